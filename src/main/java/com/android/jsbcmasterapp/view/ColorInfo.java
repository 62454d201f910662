package com.android.jsbcmasterapp.view;

/**
 * A picture's URL with the colour parsed from it.
 */
public class ColorInfo {
    private String imgUrl;
    private int vibrantColor;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getVibrantColor() {
        return vibrantColor;
    }

    public void setVibrantColor(int vibrantColor) {
        this.vibrantColor = vibrantColor;
    }
}
