package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.android.jsbcmasterapp.base.BaseToolBar;

/**
 * Title bar whose last right-hand view (a drop-down menu) stays last; BaseToolBar does the work.
 */
public class SlideMenuCenterToolBar extends BaseToolBar {
    public SlideMenuCenterToolBar(Context context) {
        super(context);
    }

    public SlideMenuCenterToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
