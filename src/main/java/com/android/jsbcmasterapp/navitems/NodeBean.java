package com.android.jsbcmasterapp.navitems;

import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Routes a navitems entry: a node (extraJsonBean.articleType ArticleType.Node) opens as that
 * node's channel page; anything else routes as a NewsListBean.
 */
public class NodeBean extends NewsListBean {

    @Override
    public void Route(Context context, NewsListBean bean) {
        if (bean != null && bean.extraJsonBean != null && bean.extraJsonBean.articleType == ArticleType.Node) {
            ChannelItem channel = new ChannelItem();
            channel.id = bean.extraJsonBean.id;
            context.startActivity(new Intent(context, ItemActivity.class)
                    .putExtra("channel", channel).putExtra("title", bean.title));
            return;
        }
        super.Route(context, bean);
    }
}
