/*
 * Binds one card in a horizontal strip: cover image, title, publish time, publisher name and
 * avatar. A click copies the NewsListBean into a LateralSlidingBean through a Gson round trip and
 * uses that bean's Route method.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.LateralSlidingBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.CircleImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LateralSlidingItemHolder extends BaseViewHolder {
    private ItemGifColorFilterImageView news_image;
    private CTextView tv_title;
    private CTextView tv_name;
    private CTextView tv_time;
    private CircleImageView civHeader;

    public LateralSlidingItemHolder(Context context, View itemView) {
        super(context, itemView);
        news_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_item_image"));
        tv_title = (CTextView) itemView.findViewById(Res.getWidgetID("tv_item_title"));
        tv_name = (CTextView) itemView.findViewById(Res.getWidgetID("tv_item_name"));
        tv_time = (CTextView) itemView.findViewById(Res.getWidgetID("tv_item_time"));
        civHeader = (CircleImageView) itemView.findViewById(Res.getWidgetID("civ_item_header"));
    }

    @Override
    public void refreshUi(final int position, final BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;
        tv_title.setText(bean.title);
        NewsHolderUtil.showGifImage(context, news_image, bean,true);
        //时间
        NewsHolderUtil.showPublishTime(tv_time, bean);
        //作者
        if (bean.publisher != null) {
            // TextUtils.isEmpty covers both null and "", so either case clears the name.
            if (TextUtils.isEmpty(bean.publisher.title)) {
                tv_name.setText("");
            } else {
                tv_name.setText(bean.publisher.title);
            }
            ImageLoader.getInstance().displayImage(bean.publisher.photo, civHeader, MyApplication.initDisplayImageOptions(context));
        } else {
            tv_name.setText("");
            ImageLoader.getInstance().displayImage("", civHeader, MyApplication.initDisplayImageOptions(context));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The JSON round trip copies each field whose name matches into a new
                // LateralSlidingBean, which supplies its own Route behaviour. Route is still
                // passed the original bean. The serialization runs again on every click.
                String s = new Gson().toJson(bean);
                LateralSlidingBean lateralSlidingBean = new Gson().fromJson(s, LateralSlidingBean.class);
                lateralSlidingBean.Route(context, bean);
            }
        });
    }
}
