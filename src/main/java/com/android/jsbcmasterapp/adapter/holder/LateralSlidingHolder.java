/*
 * Shows a horizontally scrolling strip of items inside one list row. Each bind wires a horizontal
 * SmartRefresh container whose load-more gesture at the end of the strip opens a separate activity
 * with the whole entry. It then builds a new adapter over the entry's extraJsonBean list and
 * attaches it to the recycler view with a horizontal LinearLayoutManager.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.LateralSlidingAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.HVJudegeRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.expand.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class LateralSlidingHolder extends BaseViewHolder {
    private SmartRefreshHorizontal srh_banner;
    private HVJudegeRecyclerView hvJudegeRecyclerView;
    private View line;

    public LateralSlidingHolder(Context context, View itemView) {
        super(context, itemView);
        srh_banner = (SmartRefreshHorizontal) itemView.findViewById(Res.getWidgetID("srh_banner"));
        hvJudegeRecyclerView = (HVJudegeRecyclerView) itemView.findViewById(Res.getWidgetID("vp_special"));
        line = itemView.findViewById(Res.getWidgetID("view_line"));
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean news = (NewsListBean) data;
        // Pull-to-refresh is turned off; only the load-more gesture at the end of the strip is
        // used.
        srh_banner.setEnableRefresh(false);
        srh_banner.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Class.forName throws if the named class is not found. That exception is caught
                // and printed, and finishLoadMore below still runs. The bundle carries the whole
                // news bean under the key "data", so NewsListBean must be Serializable.
                try {
                    Intent intent = new Intent();
                    Class cl = Class.forName("com.android.jsbcmasterapp.activity.common.LateralSlidingActivity");
                    intent.setClass(context, cl);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", news);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the load-more state so the gesture can be made again; no extra items are
                // loaded into the strip.
                srh_banner.finishLoadMore();
            }
        });
        // A new adapter and layout manager are made on each bind. When extraJsonBean is absent,
        // null is passed and LateralSlidingAdapter decides how to handle it.
        LateralSlidingAdapter lateralSlidingAdapter = new LateralSlidingAdapter(context, news.extraJsonBean == null ? null : news.extraJsonBean.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hvJudegeRecyclerView.setLayoutManager(linearLayoutManager);
        hvJudegeRecyclerView.setAdapter(lateralSlidingAdapter);
        NewsHolderUtil.setDividerHeight(context, line);
    }
}
