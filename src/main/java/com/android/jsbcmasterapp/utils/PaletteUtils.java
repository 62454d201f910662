package com.android.jsbcmasterapp.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

/**
 * Picks a picture's main colour.
 */
public class PaletteUtils {

    /**
     * The vibrant colour of the bitmap, else its dominant colour, else grey.
     */
    public static int parseColor(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        return palette.getVibrantColor(palette.getDominantColor(Color.GRAY));
    }
}
