package com.android.jsbcmasterapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's one resource table. Each getXxxID returns 0 when no
 * resource of that name and type exists.
 */
public class Res {
    private static Context context;

    /**
     * Called by MyApplication before any screen runs.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name) {
        return getId(name, "layout");
    }

    public static int getWidgetID(String name) {
        return getId(name, "id");
    }

    public static int getAnimID(String name) {
        return getId(name, "anim");
    }

    public static int getMipMapID(String name) {
        return getId(name, "mipmap");
    }

    public static int getDrawableID(String name) {
        return getId(name, "drawable");
    }

    public static int getDimenID(String name) {
        return getId(name, "dimen");
    }

    public static int getStringID(String name) {
        return getId(name, "string");
    }

    public static int getColor(String name) {
        return context.getResources().getColor(getId(name, "color"));
    }

    public static Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getId(name, "drawable"));
    }
}
