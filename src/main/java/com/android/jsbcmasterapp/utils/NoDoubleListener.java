package com.android.jsbcmasterapp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a tap coming within a second of the last one it passed on.
 */
public abstract class NoDoubleListener implements View.OnClickListener {
    public static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
