package com.android.jsbcmasterapp.view.share;

/**
 * Told which ShareConfig platform id was chosen in the share grid.
 */
public interface SharePlatformSelectListener {
    void sharePlatformSelect(int platform);
}
