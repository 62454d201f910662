package com.android.jsbcmasterapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.List;

/**
 * Plain app settings. Colours are "#RRGGBB" text; an unset colour reads as the default.
 */
public class AppSettingConfig {
    public static boolean DEBUGMODE = false;
    public static String thirdProductAppId = "jsbc-mall";
    public static String thirdAppId = "jsbc-app";
    public static String tenantId = "1";
    public static String appLiveSecret = "jsbc-live";
    /** 1: the app's own sign-in screen handles login for the live-shopping page. */
    public static int loginAction = 1;
    public static String bottomColor;
    public static String bottomBarBg;
    public static String tabTextColor;
    public static String sTabTextColor;
    public static String sLineColor;
    public static ThemeBean theme;

    private static final String DEFAULT_TEXT_COLOR = "#666666";
    private static final String DEFAULT_SELECT_COLOR = "#E8322D";

    /**
     * Remote tab icons by tab position, selected and unselected.
     */
    public static class ThemeBean {
        public List<String> selectArray;
        public List<String> unselectArray;
    }

    public static int getBottomColor() {
        return parse(bottomColor, "#FFFFFF");
    }

    public static String getBottomBarBg() {
        return bottomBarBg;
    }

    public static int getTabTextColor() {
        return parse(tabTextColor, DEFAULT_TEXT_COLOR);
    }

    public static int getsTabTextColor() {
        return parse(sTabTextColor, DEFAULT_SELECT_COLOR);
    }

    public static int getsLineColor() {
        return parse(sLineColor, DEFAULT_SELECT_COLOR);
    }

    private static int parse(String color, String def) {
        return Color.parseColor(TextUtils.isEmpty(color) ? def : color);
    }
}
