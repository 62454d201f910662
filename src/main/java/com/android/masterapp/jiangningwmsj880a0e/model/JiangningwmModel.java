/*
 * Adds no fields or methods; it only subclasses NewsListBean in this package.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import com.android.jsbcmasterapp.model.NewsListBean;

public class JiangningwmModel extends NewsListBean{
}
