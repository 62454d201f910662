/*
 * Wraps a caller-supplied item view inside a shared base layout that adds a publisher header row,
 * and drives binding for subclasses. onUpdateUi fills the header through setReportHeader, which
 * calls refreshUi, then calls onUpdateViews, which sets the divider and debug label and calls
 * refreshUi again. The header's follow control calls HomBiz, and on success updates the bean and,
 * if the row still shows that bean, the follow labels.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.expandablerecycler.viewholder.AbstractAdapterItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements AbstractAdapterItem {
    public View item;
    protected Context context;
    protected LayoutInflater inflater;
    protected View line;
    public int playIndex = -1;
    public boolean isVisible = false;
    public CheckAllChooseListener checkAllChooseListener;
    private RelativeLayout rl_head;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_source;
    private TextView tv_time;
    private TextView tv_attention, tv_have_attention;
    private RelativeLayout rl_attention;
    public BaseViewHolder(Context context, View item) {
        // itemView is the inflated base layout, not the item passed in; the item is nested inside
        // it below.
        super(LayoutInflater.from(context).inflate(R.layout.base_layout, null));
        LinearLayout ll_base = (LinearLayout) itemView.findViewById(R.id.ll_base);
        rl_head = (RelativeLayout) itemView.findViewById(R.id.rl_head);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_source = (TextView) itemView.findViewById(R.id.tv_source);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_attention = (TextView) itemView.findViewById(R.id.tv_attention);
        tv_have_attention = (TextView) itemView.findViewById(R.id.tv_have_attention);
        rl_attention = (RelativeLayout) itemView.findViewById(R.id.rl_attention);
        // A view can have only one parent, and adding one that is still attached throws
        // IllegalStateException, so it is detached first.
        if (item.getParent() != null) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        ll_base.addView(item);
        this.item = item;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The divider is looked up by name inside the item and may be absent, in which case
        // divider handling is skipped.
        line = item.findViewById(Res.getWidgetID("list_divider"));
        if (line != null) {
            NewsHolderUtil.setDividerHeight(context, line);
        }
    }

    /**
     * Unchecked cast: a view of a different type throws ClassCastException at the caller's
     * assignment.
     */
    protected <T extends View> T getView(View parentView, int id) {
        return (T) parentView.findViewById(id);
    }

    /**
     * The context must be an Activity, or the cast throws after the activity has already been
     * started.
     */
    public void startActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
    }

    @Override
    public View getLayoutResId() {
        // Returns the wrapped item, not the base layout that is the holder's itemView.
        return item;
    }

    @Override
    public void onSetViews() {

    }

    /**
     * Header first, then item views; refreshUi is reached from each step.
     */
    public void onUpdateUi(int index, BaseBean baseBean) {
        setReportHeader(index, baseBean);
        onUpdateViews(baseBean, index);
    }

    /**
     * 此方法，用作判断是否更改底部线
     * @param model             数据
     * @param index             条目位置
     */
    @Override
    public void onUpdateViews(Object model, int index) {
        // Models that are not NewsListBean skip to refreshUi, and the model must be a BaseBean, or
        // the cast below throws.
        if (model instanceof NewsListBean) {
            NewsListBean bean = (NewsListBean) model;
            if (AppSettingConfig.DEBUGMODE) {
                TextView artcleType = (TextView) item.findViewById(R.id.artcle_type);
                if (artcleType != null) {
                    artcleType.setText("articleType:" + bean.articleType);
                }
            }
            //避免，有多图专题的时候，隐身线
            if (line != null) {
                // Beans flagged hasMoreTopic hide the divider; all others show it, resetting
                // recycled rows.
                if (bean.hasMoreTopic) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
        refreshUi(index, (BaseBean) model);
    }

    /**
     * 头部信息
     * @param i
     * @param baseBean
     */
    private void setReportHeader(int i, BaseBean baseBean) {
        if (baseBean != null && baseBean instanceof NewsListBean) {
            final NewsListBean bean = (NewsListBean) baseBean;
            // The header shows only for publisher types 2000 and 2001; other NewsListBeans hide
            // it, and non-NewsListBean models leave its visibility unchanged.
            if (bean.publisher != null && (bean.publisher.publisherType == 2000 || bean.publisher.publisherType == 2001)) {
                rl_head.setVisibility(View.VISIBLE);
                // Marks the item shown, so a late follow reply changes only its own row's views.
                rl_head.setTag(bean);
                ImageLoader.getInstance().displayImage(bean.publisher.photo, iv_head, MyApplication.initDisplayImageOptions(context));
                rl_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.redirectPublisher(context);
                    }
                });
                tv_name.setText(bean.publisher.title);
                tv_source.setText(bean.publisher.summary);
                NewsHolderUtil.showPublishTime(tv_time, bean);
                // A value of 1 shows the followed label; any other value shows the follow button.
                if (bean.publisher.isSubscribe == 1) {
                    tv_have_attention.setVisibility(View.VISIBLE);
                    tv_attention.setVisibility(View.GONE);
                } else {
                    tv_have_attention.setVisibility(View.GONE);
                    tv_attention.setVisibility(View.VISIBLE);
                }
                rl_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A value of 0 sends a follow request; any other value sends a cancel
                        // request.
                        if (bean.publisher.isSubscribe == 0) {
                            HomBiz.getInstance().reporterCollection(context, bean.publisher.publisherId, bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
                                @Override
                                public void onResult(int code, String msg, BaseBean result) {
                                    // Only code 200 updates the bean and labels; any other code
                                    // leaves both unchanged.
                                    if (code == 200) {
                                        bean.publisher.isSubscribe = 1;
                                        if (rl_head.getTag() == bean) {
                                            tv_have_attention.setVisibility(View.VISIBLE);
                                            tv_attention.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });

                        } else {
                            HomBiz.getInstance().reporterCancelCollection(context, bean.publisher.publisherId, bean.publisher.publisherType, new OnHttpRequestListener<BaseBean>() {
                                @Override
                                public void onResult(int code, String msg, BaseBean result) {
                                    if (code == 200) {
                                        bean.publisher.isSubscribe = 0;
                                        if (rl_head.getTag() == bean) {
                                            tv_have_attention.setVisibility(View.GONE);
                                            tv_attention.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                rl_head.setVisibility(View.GONE);
            }
        }
        // Runs for every model, including null and ones that are not NewsListBean.
        refreshUi(i, baseBean);
    }

    /**
     * @param index
     * @param baseBean 更新ui
     */
    public abstract void refreshUi(int index, BaseBean baseBean);

    @Override
    public void onBindViews(View rootView) {

    }

    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        // Stored for subclasses; this class never calls it.
        this.checkAllChooseListener = checkAllChooseListener;
    }
}
