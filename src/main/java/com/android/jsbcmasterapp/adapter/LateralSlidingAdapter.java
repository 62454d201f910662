/*
 * Turns the strip's beans into cards. Each position inflates news_item_lateral_sliding_card into a
 * LateralSlidingItemHolder and hands it the bean at that position.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.adapter.holder.LateralSlidingItemHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * Cards of the horizontal strip; a null list shows none.
 */
public class LateralSlidingAdapter extends BaseViewHolderAdapter {
    private final List<NewsListBean> list;

    public LateralSlidingAdapter(Context context, List<NewsListBean> list) {
        super(context);
        // The caller's list is kept as is, not copied, so changes to it show once the adapter is
        // notified.
        this.list = list;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LateralSlidingItemHolder(context,
                LayoutInflater.from(context).inflate(R.layout.news_item_lateral_sliding_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // Because the count is 0 for a null list, onBindViewHolder is never asked for a position
        // in that case.
        return list == null ? 0 : list.size();
    }
}
