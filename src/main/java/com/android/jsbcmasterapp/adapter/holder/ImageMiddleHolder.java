/*
 * Binds a single-image news row. The constructor looks up the head block, title, image, summary,
 * footer, source, time, read-count, checkbox and divider views. refreshUi casts the item to
 * NewsListBean and sets the image height from the screen width for the two middle-image show
 * types. It then fills the text and image views through NewsHolderUtil and sends clicks to the
 * bean's Route method. For any other show type, the head block visibility and image height are
 * left as they were.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.ViewTypeConst;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 单图条目ViewHolder
 *
 **/
public class ImageMiddleHolder extends BaseViewHolder {

    private RelativeLayout rl_head;
    private ImageView iv_head;
    private TextView tv_name, tv_focus;

    private TextView tv_title;
    private ItemGifColorFilterImageView iv_image;
    private TextView tv_footer;
    private TextView tv_source, tv_time, tv_readNum;
    private CheckBox cb_select;
    private TextView tv_summary;
    private View list_divider;

    private LinearLayout ll_readNum;

    public ImageMiddleHolder(Context context, View itemView) {
        super(context, itemView);
        rl_head = (RelativeLayout) itemView.findViewById(Res.getWidgetID("rl_head"));
        iv_head = (ImageView) itemView.findViewById(Res.getWidgetID("iv_head"));
        tv_name = (TextView) itemView.findViewById(Res.getWidgetID("tv_name"));
        tv_focus = (TextView) itemView.findViewById(Res.getWidgetID("tv_focus"));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_footer = (TextView) itemView.findViewById(Res.getWidgetID("tv_footer"));
        tv_source = (TextView) itemView.findViewById(Res.getWidgetID("tv_source"));
        tv_time = (TextView) itemView.findViewById(Res.getWidgetID("tv_time"));
        tv_readNum = (TextView) itemView.findViewById(Res.getWidgetID("tv_readNum"));
        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID("cb_select"));
        tv_summary = (TextView) itemView.findViewById(Res.getWidgetID("tv_summary"));
        list_divider = itemView.findViewById(Res.getWidgetID("list_divider"));
        ll_readNum = (LinearLayout) itemView.findViewById(Res.getWidgetID("ll_readNum"));

    }

    @Override
    public void refreshUi(final int position, final BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;
        // For JSBCShowTypeImageMiddle the height is (screen width − 30dp) × 0.29, truncated to
        // int. For example, (1080 − 90) × 0.29 = 287.1 gives 287.
        if (bean.showType == ViewTypeConst.JSBCShowTypeImageMiddle) {
            rl_head.setVisibility(View.GONE);
            int height = (int) ((MyApplication.width - Utils.dip2px(context, 30)) * 0.29);
            // The cast needs iv_image's parent to be a RelativeLayout; any other parent would make
            // it throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            params.height = height;
            iv_image.setLayoutParams(params);
        } else if (bean.showType == ViewTypeConst.JSBCShowTypeImageMiddleStandard) {
            rl_head.setVisibility(View.GONE);
            int height = (int) ((MyApplication.width - Utils.dip2px(context, 30)) * 0.56);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            params.height = height;
            iv_image.setLayoutParams(params);
        }

        tv_title.setText(bean.title);
        // The summary is shown only when it is neither null nor empty. Otherwise it is set to
        // GONE, so the space collapses and a recycled row does not show an old summary.
        if (!TextUtils.isEmpty(bean.summary)) {
            tv_summary.setText(bean.summary);
            tv_summary.setVisibility(View.VISIBLE);
        } else {
            tv_summary.setVisibility(View.GONE);
        }

        NewsHolderUtil.showGifImage(context, iv_image, bean,true);
        NewsHolderUtil.setFooterCommon(bean.footer, tv_footer);
        NewsHolderUtil.showSource(tv_source, bean);
        NewsHolderUtil.showPublishTime(tv_time, bean);
        NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);

        // Ties the selection checkbox to this bean and to checkAllChooseListener, which comes from
        // BaseViewHolder.
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);


        //分割线高度
        NewsHolderUtil.setDividerHeight(context, list_divider);
        // The click goes through NoDoubleListener's onNoDoubleClick. The listener is replaced on
        // each bind, so it always routes the bean currently shown.
        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

}
