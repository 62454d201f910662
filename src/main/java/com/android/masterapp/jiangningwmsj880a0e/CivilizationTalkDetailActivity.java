/*
 * Hosts CivilizationTalkDetailFragment full screen. It takes the serializable "data" extra as a
 * Model.DataBean and hands it to the fragment under the same key. It then adds the fragment into
 * the "content" container and keeps it as baseFragment, so back presses, resume and pause reach
 * the fragment.
 */
package com.android.masterapp.jiangningwmsj880a0e;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseLiveActivity;
import com.android.masterapp.jiangningwmsj880a0e.model.Model;

public class CivilizationTalkDetailActivity extends BaseLiveActivity {

    private CivilizationTalkDetailFragment detailFragment;
    private Model.DataBean bean;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen is up to the fragment, whose onBackPress
        // finishes this activity.
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initData() {
        getIntent().getStringExtra("globalId_string");
        detailFragment = new CivilizationTalkDetailFragment();
        bean = (Model.DataBean) getIntent().getSerializableExtra("data");
        Bundle bundle = new Bundle();
        // The key must match the one the fragment reads in initView, or the fragment gets a null
        // bean.
        bundle.putSerializable("data", bean);
        detailFragment.setArguments(bundle);
        // This is set before the commit so that the back, resume and pause forwarding below
        // already find the fragment.
        baseFragment = detailFragment;
        getSupportFragmentManager().beginTransaction().
                add(Res.getWidgetID("content"), detailFragment).commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseFragment != null) {
            baseFragment.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseFragment != null) {
            baseFragment.onPause();
        }
    }


}
