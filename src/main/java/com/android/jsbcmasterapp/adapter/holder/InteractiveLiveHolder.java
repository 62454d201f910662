/*
 * Binds a live-room row. The constructor sizes the cover image and the bg_view to the full screen
 * width. refreshUi fills the title, checkbox, cover, viewer count and a status badge chosen from
 * extraJsonBean.roomStatus, and sends clicks to the bean's Route method.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;

public class InteractiveLiveHolder extends BaseViewHolder {
    private CheckBox cb_select;
    private TextView tv_title;
    private ItemGifColorFilterImageView iv_image;
    private TextView tv_watch_num;
    private ItemColorFilterImageView iv_type;
    private View bg_view;

    public InteractiveLiveHolder(Context context, View itemView) {
        super(context, itemView);
        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID("cb_select"));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_watch_num = (TextView) itemView.findViewById(Res.getWidgetID("tv_watch_num"));
        iv_type = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_type"));
        bg_view = itemView.findViewById(Res.getWidgetID("bg_view"));

        setViewSize(iv_image);
        setViewSize(bg_view);
    }

    /**
     * Width is the full screen width and height is 0.56 of it, truncated to int. For example, 1080
     * gives 604. The image and bg_view get the same size.
     */
    private void setViewSize(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = MyApplication.width;
        layoutParams.height = (int) (((MyApplication.width)) * 0.56);
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshUi(int position, BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;
        tv_title.setText(bean.title);
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
        NewsHolderUtil.showGifImage(context, iv_image, bean,false);
        // Shows viewCount followed by the character 人; for example, 1200 gives "1200人".
        tv_watch_num.setText(String.valueOf(bean.viewCount) + "人");

        // A roomStatus of 1, 2 or 3 picks the preview, live or review icon. Any other value, or a
        // missing extraJsonBean, sets the badge to GONE, so a recycled row does not keep an old
        // badge.
        if (bean.extraJsonBean != null) {
            if (bean.extraJsonBean.roomStatus == 1) {//预告
                iv_type.setImageResource(Res.getMipMapID("icon_preview"));
                iv_type.setVisibility(View.VISIBLE);
            } else if (bean.extraJsonBean.roomStatus == 2) {//直播
                iv_type.setImageResource(Res.getMipMapID("icon_live"));
                iv_type.setVisibility(View.VISIBLE);
            } else if (bean.extraJsonBean.roomStatus == 3) {//回顾
                iv_type.setImageResource(Res.getMipMapID("icon_review"));
                iv_type.setVisibility(View.VISIBLE);
            } else {
                iv_type.setVisibility(View.GONE);
            }
        } else {
            iv_type.setVisibility(View.GONE);
        }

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
