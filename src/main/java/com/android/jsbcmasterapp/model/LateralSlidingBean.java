/*
 * Overrides setParams so that items of this type add two extra Bundle flags before the base bean,
 * id and type extras are written.
 */
package com.android.jsbcmasterapp.model;

import android.os.Bundle;

public class LateralSlidingBean extends NewsListBean {


    @Override
    public void setParams(Bundle bundle, NewsListBean bean) {
        //右滑开启二级页左侧区域点击可关闭
        bundle.putBoolean("from_list", true);
        //半透明主题
        bundle.putBoolean("isImageTranslucentTheme", true);
        super.setParams(bundle, bean);
    }


}
