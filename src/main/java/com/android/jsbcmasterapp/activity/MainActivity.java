package com.android.jsbcmasterapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;
import com.android.jsbcmasterapp.tab.TabFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Launcher: shows the bottom tab bar (TabFragment) as the whole screen. A tapped live-show
 * reminder opens it with the live page's route in JPush's extras; the live page opens above.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TabFragment()).commit();
            openReminder(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openReminder(intent);
    }

    /**
     * The extras of MyMethodChannelHandler's addNotification: {"activity":"flutterActivity",
     * "liveId":..,"route":..}.
     */
    private void openReminder(Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extras);
            if ("flutterActivity".equals(json.optString("activity"))) {
                Map<String, String> params = new HashMap<>();
                params.put("route", json.optString("route"));
                params.put("liveId", json.optString("liveId"));
                FlutterDeliveryActivity.startFlutterDelivery(this, params, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
