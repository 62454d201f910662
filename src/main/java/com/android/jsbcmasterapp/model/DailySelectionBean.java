package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * Daily picks block of a channel page.
 */
public class DailySelectionBean extends BaseBean {
    public ArrayList<NewsListBean> daySelectedList;
}
