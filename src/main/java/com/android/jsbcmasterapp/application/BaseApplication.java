package com.android.jsbcmasterapp.application;

import android.app.Application;

/**
 * Holds the screen width in pixels, read by layouts that size themselves from it.
 */
public class BaseApplication extends Application {
    public static int width;
}
