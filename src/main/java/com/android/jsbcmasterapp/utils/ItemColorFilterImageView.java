package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import demo.android.com.devlib.utils.DevConfig;

/**
 * Row image view that turns grey while the app's grey mode (DevConfig.isFilter) is on, as the tab
 * bar does with its colours.
 */
public class ItemColorFilterImageView extends ImageView {

    public ItemColorFilterImageView(Context context) {
        this(context, null);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DevConfig.isFilter) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(grey));
        }
    }
}
