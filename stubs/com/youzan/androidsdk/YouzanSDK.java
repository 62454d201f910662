// Stand-in for com.youzan.androidsdk.YouzanSDK of the Youzan shop SDK: keeps the synced sign-in token
// that every YouzanBrowser starts with. There is no shop service to register the client id with.
package com.youzan.androidsdk;

import android.content.Context;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {
    private static YouzanToken token;

    public static void init(Context context, String clientId, YouZanSDKX5Adapter adapter) {
    }

    public static void sync(Context context, YouzanToken token) {
        YouzanSDK.token = token;
    }

    public static YouzanToken token() {
        return token;
    }
}
