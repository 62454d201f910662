package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static final String PREFS_NAME = "jsbc_data";
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads a string saved in the app's preferences, or defValue when none is saved.
     */
    public static String obtainData(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * e.g. "2024.05"
     */
    public static String getMonthYear(long time) {
        return new SimpleDateFormat("yyyy.MM", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Day of month, two digits.
     */
    public static String getDay(long time) {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * False when called again within a second of the last call that returned true.
     */
    public static synchronized boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Turns an icon name into the lower-case suffix of a drawable name.
     */
    public static String exChange(String str) {
        return str == null ? "" : str.toLowerCase(Locale.ROOT);
    }

    public static void resetViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Formats a millisecond timestamp given as text; text that is not a number gives "".
     */
    public static String changeTimestamp2Date(String timestamp, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(timestamp)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
