package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view for still and animated pictures. NewsHolderUtil.showImage hands each still
 * bitmap it sets to picLoadListener.
 */
public class ItemGifColorFilterImageView extends SimpleDraweeView {

    public interface OnPicLoadListener {
        /**
         * Called on the main thread with the picture's size and bitmap.
         */
        void loadComplate(int w, int h, Bitmap bitmap);
    }

    public OnPicLoadListener picLoadListener;

    public ItemGifColorFilterImageView(Context context) {
        super(context);
    }

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
