/*
 * Hosts the board screen: activity_jiangning is its layout, and initData puts a new
 * JiangjingwmBoardFragment into frame_body, which does all loading and filtering; initViews and
 * initListener do nothing.
 */
package com.android.masterapp.jiangningwmsj880a0e;

import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class JiangjingwmBoardActivtiy extends BaseCompatActivity {
    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return R.layout.activity_jiangning;
    }

    @Override
    protected void initData() {
        JiangjingwmBoardFragment f = new JiangjingwmBoardFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_body, f)
                .commit();
    }
}
