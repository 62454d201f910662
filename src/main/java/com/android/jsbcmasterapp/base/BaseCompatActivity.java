/*
 * Template for activities: subclasses supply a layout id and three steps, which onCreate runs
 * after setting the layout.
 */
package com.android.jsbcmasterapp.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Sets the layout from getContentViews, then runs initViews, initListener and initData.
 */
public abstract class BaseCompatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViews());
        // Views are found first, then listeners set, then data loaded, so initData may rely on
        // both earlier steps.
        initViews();
        initListener();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract int getContentViews();

    protected abstract void initData();
}
