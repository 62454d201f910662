/*
 * Binds a three-image news row. The constructor looks up the views and fixes the size of the three
 * thumbnail slots once. Each refreshUi call fills up to three slots from the bean's thumbnailsJson
 * list, hiding any slot it has no URL for, then sets source, time, read count, footer, checkbox
 * and divider through NewsHolderUtil. A click routes through the bean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 三图条目ViewHolder
 *
 **/
public class ImagesHolder extends BaseViewHolder {

    private TextView tv_title;
    private ItemColorFilterImageView imageLeft, imageCenter, imageRight;

    private TextView tv_source, tv_time, tv_readNum, tv_footer;
    private CheckBox cb_select;
    private View list_divider;

    private LinearLayout ll_readNum;

    public ImagesHolder(Context context, View itemView) {
        super(context, itemView);
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        imageLeft = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("imageLeft"));
        imageCenter = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("imageCenter"));
        imageRight = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("imageRight"));
        tv_source = (TextView) itemView.findViewById(Res.getWidgetID("tv_source"));
        tv_time = (TextView) itemView.findViewById(Res.getWidgetID("tv_time"));
        tv_readNum = (TextView) itemView.findViewById(Res.getWidgetID("tv_readNum"));
        tv_footer = (TextView) itemView.findViewById(Res.getWidgetID("tv_footer"));
        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID("cb_select"));
        list_divider = itemView.findViewById(Res.getWidgetID("list_divider"));

        ll_readNum = (LinearLayout) itemView.findViewById(Res.getWidgetID("ll_readNum"));
        setViewSize(imageLeft);
        setViewSize(imageCenter);
        setViewSize(imageRight);
    }

    /**
     * Each slot is one third of (screen width − 50dp), using integer division, and its height is
     * 0.7 of that. For example, with 1080px at density 3: (1080 − 150) / 3 = 310 wide and 217
     * high. Because this runs only in the constructor, the sizes stay fixed for the life of the
     * holder.
     */
    private void setViewSize(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (MyApplication.width - Utils.dip2px(context, 50)) / 3;
        layoutParams.height = (int) (((MyApplication.width - Utils.dip2px(context, 50)) / 3) * 0.7);
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshUi(final int position, final BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;
        tv_title.setText(bean.title);

        // Each URL is trimmed before loading, so every entry used must be non-null.
        if (bean.thumbnailsJson != null) {

            if (bean.thumbnailsJson.size() > 0) {
                NewsHolderUtil.showPicWithUrl(context, bean.thumbnailsJson.get(0).trim(), imageLeft,true);
                imageLeft.setVisibility(View.VISIBLE);

                // The later slots are reset to INVISIBLE first, and the checks below show them
                // again only when there are enough URLs. With two URLs, for example, left and
                // center are shown and right stays hidden. INVISIBLE keeps each slot's space, so
                // the images stay in their columns.
                imageCenter.setVisibility(View.INVISIBLE);
                imageRight.setVisibility(View.INVISIBLE);
            }

            if (bean.thumbnailsJson.size() > 1) {
                NewsHolderUtil.showPicWithUrl(context, bean.thumbnailsJson.get(1).trim(), imageCenter,true);
                imageCenter.setVisibility(View.VISIBLE);
            }

            if (bean.thumbnailsJson.size() > 2) {
                NewsHolderUtil.showPicWithUrl(context, bean.thumbnailsJson.get(2).trim(), imageRight,true);
                imageRight.setVisibility(View.VISIBLE);
            }
        }
        // A row without pictures shows none of those a recycled row had.
        if (bean.thumbnailsJson == null || bean.thumbnailsJson.isEmpty()) {
            imageLeft.setVisibility(View.INVISIBLE);
            imageCenter.setVisibility(View.INVISIBLE);
            imageRight.setVisibility(View.INVISIBLE);
        }

        NewsHolderUtil.showSource(tv_source, bean);
        NewsHolderUtil.showPublishTime(tv_time, bean);
        NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
        // Unlike the single-image row, the footer here is set with the bean's status as well.
        NewsHolderUtil.setFooter(context, bean.footer, tv_footer, bean.status);

        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);

        //分割线高度
        NewsHolderUtil.setDividerHeight(context, list_divider);
        // The listener is replaced on every bind, and the click goes through NoDoubleListener's
        // onNoDoubleClick.
        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

}
