package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Login state: a user is signed in while a uid is stored.
 */
public class Configs {

    public static final String LOGIN_ACTIVITY = "com.android.jsbcmasterapp.login.LoginActivity";

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(Utils.obtainData(context, "uid", ""));
    }

    /**
     * When signed out, opens the sign-in screen (loginAction 1) and its result comes back to the
     * activity under requestCode.
     */
    public static boolean isLogin(Context context, int requestCode) {
        if (isLogin(context)) {
            return true;
        }
        if (AppSettingConfig.loginAction == 1 && context instanceof Activity) {
            Intent intent = new Intent();
            intent.setClassName(context, LOGIN_ACTIVITY);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
        return false;
    }
}
