/*
 * Binds one news entry into a card row of a list. The constructor looks up the image, title,
 * summary, rank tag and card body views once. Each refreshUi call casts the item to NewsListBean,
 * sizes the card to the screen, fills the views and sends clicks to the bean's own Route method.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import ren.solid.library.utils.ViewUtils;

public class DailySelectionItemHolder extends BaseViewHolder {
    private RelativeLayout relate_body;
    private ItemGifColorFilterImageView news_image;
    private CTextView tv_title;
    private CTextView tv_tag;
    private CTextView tv_summary;

    public DailySelectionItemHolder(Context context, View itemView) {
        super(context, itemView);
        news_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = (CTextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        tv_summary = (CTextView) itemView.findViewById(Res.getWidgetID("tv_summary"));
        tv_tag = (CTextView) itemView.findViewById(Res.getWidgetID("tv_tag"));
        relate_body = (RelativeLayout) itemView.findViewById(Res.getWidgetID("relate_body"));
    }

    @Override
    public void refreshUi(final int position, final BaseBean data) {
        final NewsListBean bean = (NewsListBean) data;
        tv_title.setText(bean.title);
        ViewGroup.LayoutParams layoutParams = relate_body.getLayoutParams();
        // The card is the screen width less 30dp, and its height keeps a 345:175 ratio. For
        // example, a 1080px screen at density 3 gives a width of 990 and a height of 990*175/345 =
        // 502 after integer division.
        layoutParams.width = MyApplication.width - ViewUtils.dp2px(context, 30);
        layoutParams.height = layoutParams.width * 175 / 345;
        relate_body.setLayoutParams(layoutParams);
        NewsHolderUtil.showGifImage(context, news_image, bean,true);
        // The expression is evaluated left to right, so position + 1 is added as an int before it
        // becomes a string. The tag therefore shows a 1-based rank: position 0 shows "1".
        tv_tag.setText(position + 1 + "");
        tv_summary.setText(bean.summary);
        // A new listener is set on every bind, so a recycled row routes to the bean it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.Route(context, bean);
            }
        });
    }

}
