package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

public class JsonUtils {

    /**
     * True for a usable string: not null, not empty and not the text "null".
     */
    public static boolean checkStringIsNull(String str) {
        return !TextUtils.isEmpty(str) && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * The int under key, or 0 when it is missing, null or not a number.
     */
    public static int validIntIsNull(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return 0;
        }
        return json.optInt(key, 0);
    }

    /**
     * The URL-decoded string under key, or "" when it is missing or null. Text that is not valid
     * URL encoding is returned as it is.
     */
    public static String validStringIsNull(JSONObject json, String key) {
        String value = validStringIsNullNoDecode(json, key);
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The string under key as it is, or "" when it is missing or null.
     */
    public static String validStringIsNullNoDecode(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
