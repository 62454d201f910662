/*
 * Pairs a base URL string with a list of SelectAreaBean entries; both fields are public and stay
 * null until assigned.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class SelectBean extends BaseBean{

    public String OssBaseUrl;

    public List<SelectAreaBean> areaBeanList;

}
