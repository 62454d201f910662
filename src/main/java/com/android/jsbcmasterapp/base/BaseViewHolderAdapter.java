package com.android.jsbcmasterapp.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter of BaseViewHolder rows, holding the context they are made with.
 */
public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }
}
