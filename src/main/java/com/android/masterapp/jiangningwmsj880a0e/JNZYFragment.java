/*
 * Shows a paged list of activities below a header with a banner, three totals and four shortcut
 * entries. Pull-to-refresh asks JNZYBiz for page 0, replaces the list and reloads the totals.
 * Load-more asks for the page after beginNum and appends the rows. The rows are shared with
 * JNZYIndexAdapter by handing it the same list reference. The header shortcuts open a board
 * activity, two web pages in WebJSActivity, or a map screen reached by reflection.
 */
package com.android.masterapp.jiangningwmsj880a0e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.masterapp.jiangningwmsj880a0e.model.JNZYBiz;
import com.android.masterapp.jiangningwmsj880a0e.model.JNZYIndexAdapter;
import com.android.masterapp.jiangningwmsj880a0e.model.Model;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class JNZYFragment extends BaseFragment {

    private XRecyclerView listview;
    private JNZYIndexAdapter adapter;
    private TextView event_num_text;
    private TextView people_num_text;
    private TextView group_num_text;
    private View zyfw_text;
    private View zyzzc_text;
    private View xxqg_text;
    private View wmdjt_text;
    /**
     * The last page number whose load left the list non-empty. Load-more starts from it.
     */
    private int beginNum;
    /**
     * The adapter holds this same reference, so appending here and notifying redraws the rows.
     */
    private List<Model.DataBean> mlist;
    /**
     * The page number of the request in flight. It is promoted to beginNum only on a non-empty
     * result.
     */
    int tempNo;
    private Integer selected[] = new Integer[]{};
    private JNZYBiz biz;
    /**
     * False while a list request is outstanding, and true once its callback has run.
     */
    private boolean isComplate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jnzy_index_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = view.findViewById(R.id.listview);
        //设置加载更多可用
        listview.setLoadingMoreEnabled(true);
        ViewTool.setListviewStyleVertical(getActivity(), listview);
        View headView = View.inflate(getActivity(), R.layout.jnzy_index_head_layout, null);
        listview.addHeaderView(headView);
        ImageView img = headView.findViewById(R.id.head_img);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // The banner keeps a 1080:600 ratio to the screen width, e.g. 1080 px gives 600 and 720 px
        // gives 400.
        params.height = MyApplication.width * 600 / 1080;
        img.setLayoutParams(params);
        adapter = new JNZYIndexAdapter(getActivity());
        listview.setAdapter(adapter);
        Glide.with(getActivity()).load("https://media.example/images/banner.jpg").into(img);
        //下拉刷新与加载更多
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
        event_num_text = (TextView) getView(headView,R.id.event_num_text);
        people_num_text = (TextView) getView(headView,R.id.people_num_text);
        group_num_text = (TextView) getView(headView,R.id.group_num_text);
        zyfw_text = getView(headView,R.id.zyfw_text);
        zyzzc_text = getView(headView,R.id.zyzzc_text);
        xxqg_text = getView(headView,R.id.xxqg_text);
        wmdjt_text = getView(headView,R.id.wmdjt_text);
        initListener();
        biz = new JNZYBiz();
        // biz must exist before this call, because refreshData(false) calls initIndexNum, which
        // uses it.
        refreshData(false);
    }

    private void initListener() {
        zyfw_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), JiangjingwmBoardActivtiy.class));
            }
        });
        zyzzc_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url","https://media.example/practice/index.html"));
            }
        });
        xxqg_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url","https://www.xuexi.cn/"));
            }
        });
        wmdjt_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //此处使用反射 获取参数打开我的文明地图
                    Class clz = Class.forName("com.android.jsbcmasterapp.navitems.NodeBean");
                    Object newInstance = clz.newInstance();
                    NewsListBean bean = new NewsListBean();
                    bean.globalId = 27401L;
                    bean.extraJsonBean = new ExtraJsonBean();
                    bean.extraJsonBean.articleType = ArticleType.Node;
                    bean.extraJsonBean.id = 27401;
                    //此处是文明地图的id
                    bean.extraJsonBean.articleId = 27401;
                    bean.extraJsonBean.moduleName = "navitems";
                    Method startNewsMethod = clz.getMethod("Route", new Class[]{Context.class, NewsListBean.class});
                    // Route is called on a fresh NodeBean instance with the activity and the
                    // prepared bean.
                    startNewsMethod.invoke(newInstance, new Object[]{getActivity(), bean});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initIndexNum() {
        biz.indexNum(getActivity(), new JNZYBiz.OnIndexNumListener() {
            @Override
            public void onIndexNum(int all_activity, int all_registered, int all_group) {
                event_num_text.setText(String.valueOf(all_activity));
                people_num_text.setText(String.valueOf(all_registered));
                group_num_text.setText(String.valueOf(all_group));
            }
        });

    }

    private void refreshData(boolean isMore) {
        // Example: with beginNum 2, load-more requests page 3. A refresh requests page 0 and also
        // reloads the header totals.
        tempNo = beginNum;
        if (isMore) {
            tempNo++;
        } else {
            tempNo = 0;
            initIndexNum();
        }
        isComplate = false;
        JNZYBiz.getInstance().listData(getActivity(), tempNo, new JNZYBiz.OnListDataListener() {
            @Override
            public void onListData(Model model) {
                if (model != null) {
                    if (isMore) {
                        // An empty or null page on load-more leaves the current rows untouched.
                        if (model.getData() != null && !model.getData().isEmpty()) {
                            if (mlist == null)
                                mlist = new ArrayList<>();
                            mlist.addAll(model.getData());
                        }
                    } else {
                        // A refresh replaces the rows with whatever came back, which may be null
                        // or empty.
                        mlist = model.getData();
                    }
                    adapter.mlist = mlist;
                    adapter.notifyDataSetChanged();
                    // This checks the whole list, not the new page. After earlier rows exist, an
                    // empty page still moves beginNum forward, e.g. to 3, so the next load-more
                    // asks for page 4.
                    if (mlist != null && !mlist.isEmpty())
                        beginNum = tempNo;
                }
                isComplate = true;
                // Runs even when model is null, so the refresh or load-more indicator always
                // stops.
                listview.refreshOrLoadMoreComplate(isMore);
            }
        });
    }

}
