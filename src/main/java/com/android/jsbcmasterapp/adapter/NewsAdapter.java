/*
 * Shows a list of NewsListBean rows, choosing a holder and layout from each row's showType. Three
 * showTypes have their own holder, and every other value falls back to ImageMiddleHolder.
 * getItemViewType and onCreateViewHolder must list the same showTypes, because the type one
 * returns is the key the other switches on. setRefreshData is a helper for callers loading pages:
 * it picks which incoming rows to add. Callers fill or replace list directly, since the field is
 * public.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.adapter.holder.ImageMiddleHolder;
import com.android.jsbcmasterapp.adapter.holder.ImagesHolder;
import com.android.jsbcmasterapp.adapter.holder.InteractiveLiveHolder;
import com.android.jsbcmasterapp.adapter.holder.LateralSlidingHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.ViewTypeConst;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * News list rows, one holder per showType; a showType without a holder of its own shows as a
 * single-image row.
 */
public class NewsAdapter extends BaseViewHolderAdapter {
    public ArrayList<NewsListBean> list = new ArrayList<>();

    public NewsAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the incoming rows to add. A refresh replaces the list, so all are kept; a load more
     * drops rows already shown (same globalId), which a page by orderIndex repeats when articles
     * were published in between.
     */
    public ArrayList<NewsListBean> setRefreshData(boolean isMore, List<NewsListBean> shown, ArrayList<NewsListBean> incoming) {
        if (!isMore) {
            return incoming;
        }
        // The set of seen ids starts with the shown rows; HashSet.add returns false for an id
        // already present.
        HashSet<Long> ids = new HashSet<>();
        for (NewsListBean bean : shown) {
            ids.add(bean.globalId);
        }
        ArrayList<NewsListBean> toAdd = new ArrayList<>();
        for (NewsListBean bean : incoming) {
            // This also drops repeats within incoming itself. For example, shown ids {1,2,3} with
            // incoming {3,4,4,5} give 4 and 5.
            if (ids.add(bean.globalId)) {
                toAdd.add(bean);
            }
        }
        return toAdd;
    }

    @Override
    public int getItemViewType(int position) {
        int showType = list.get(position).showType;
        switch (showType) {
            case ViewTypeConst.JSBCShowTypeThreeImages:
            case ViewTypeConst.JSBCShowTypeInterfaceLiveVideo:
            case ViewTypeConst.JSBCShowTypeLateralSliding:
                // The showType itself is the view type, so it reaches onCreateViewHolder
                // unchanged.
                return showType;
            default:
                // Every unlisted showType shares this one view type, so their holders are recycled
                // among them.
                return ViewTypeConst.JSBCShowTypeImageMiddle;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case ViewTypeConst.JSBCShowTypeThreeImages:
                return new ImagesHolder(context, inflater.inflate(R.layout.news_item_images, parent, false));
            case ViewTypeConst.JSBCShowTypeInterfaceLiveVideo:
                return new InteractiveLiveHolder(context, inflater.inflate(R.layout.news_item_interactive_live, parent, false));
            case ViewTypeConst.JSBCShowTypeLateralSliding:
                return new LateralSlidingHolder(context, inflater.inflate(R.layout.news_item_lateral_sliding, parent, false));
            default:
                return new ImageMiddleHolder(context, inflater.inflate(R.layout.news_item_image_middle, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // The list is public and may be set from outside, so null counts as empty.
        return list == null ? 0 : list.size();
    }
}
