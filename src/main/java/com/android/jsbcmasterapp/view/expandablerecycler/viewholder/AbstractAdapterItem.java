package com.android.jsbcmasterapp.view.expandablerecycler.viewholder;

import android.view.View;

/**
 * An item of a recycler list: its view, view binding and update by model and position.
 */
public interface AbstractAdapterItem {
    View getLayoutResId();

    void onBindViews(View rootView);

    void onSetViews();

    void onUpdateViews(Object model, int index);
}
