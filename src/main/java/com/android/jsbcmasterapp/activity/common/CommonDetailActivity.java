package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Detail screen opened by NewsListBean.Route: hosts the page its "bean" extra's articleType names
 * (ModuleConfig.classNames), or NotFoundFragment, with all extras as the page's arguments.
 */
public class CommonDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NewsListBean bean = (NewsListBean) getIntent().getSerializableExtra("bean");
            Fragment fragment = bean == null ? new NotFoundFragment() : bean.redirectDetailByArticle(bean);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
