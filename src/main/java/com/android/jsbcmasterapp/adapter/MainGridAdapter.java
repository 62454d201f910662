/*
 * Binds NewsListBean items to picture cards from main_grid_item. Each card has an aspect-sized
 * image, a line-limited title, and a tap that routes to the item's page. The same adapter serves
 * both layouts; only the isGrid flag set at construction changes the title's line limit.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

/**
 * Picture cards for the flow (two staggered columns) and grid (three columns) channel layouts. The
 * picture is bean.ratio times as high as it is wide (square when unset); grid cards keep the title
 * to one line, flow cards to two.
 */
public class MainGridAdapter extends RecyclerView.Adapter<MainGridAdapter.Holder> {
    private final Context context;
    private final List<NewsListBean> list;
    private final boolean isGrid;

    public MainGridAdapter(Context context, List<NewsListBean> list, boolean isGrid) {
        this.context = context;
        this.list = list;
        this.isGrid = isGrid;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(Res.getLayoutID("main_grid_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NewsListBean bean = list.get(position);
        holder.tv_title.setText(bean.title);
        holder.tv_title.setMaxLines(isGrid ? 1 : 2);
        // For example, a ratio of 1.5 sets an aspect of about 0.667. A ratio of 0 or below falls
        // back to 1 instead of being divided into.
        holder.iv_image.setAspectRatio(bean.ratio > 0 ? (float) (1 / bean.ratio) : 1f);
        NewsHolderUtil.showGifImage(context, holder.iv_image, bean, true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean itself decides where a tap goes. The listener is replaced on every
                // bind, so a reused card never opens a former item.
                bean.Route(context, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemGifColorFilterImageView iv_image;
        final TextView tv_title;

        Holder(View itemView) {
            super(itemView);
            // Views are looked up by name through Res once per holder, not on every bind.
            iv_image = itemView.findViewById(Res.getWidgetID("iv_image"));
            tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
        }
    }
}
