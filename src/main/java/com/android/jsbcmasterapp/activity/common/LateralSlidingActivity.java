/*
 * Builds its screen in code as a vertical column: a title bar on top and, below it, a news list
 * filled once from the "data" bean's extraJsonBean.list. Nothing is fetched; the rows are the ones
 * the bean already carries, shown by NewsAdapter with its usual per-showType holders.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseToolBar;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * The whole of a lateral strip (LateralSlidingHolder's "data" bean) as news rows, under a title
 * bar with the row's title and a back button.
 */
public class LateralSlidingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsListBean data = (NewsListBean) getIntent().getSerializableExtra("data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BaseToolBar toolBar = new BaseToolBar(this);
        // The back button closes only this screen.
        toolBar.showBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null title leaves the bar's title unset.
        if (data.title != null) {
            toolBar.setTitle(data.title);
        }
        root.addView(toolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NewsAdapter adapter = new NewsAdapter(this);
        // Either extraJsonBean or its list may be missing, and then the list shows no rows.
        if (data.extraJsonBean != null && data.extraJsonBean.list != null) {
            adapter.list.addAll(data.extraJsonBean.list);
        }
        recyclerView.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list take all the height the bar leaves.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
