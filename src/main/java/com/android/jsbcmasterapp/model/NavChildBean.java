/*
 * Public-field container for a navigation page: four NewsListBean lists, a ChildListBean list,
 * calendar data, a square section and a daily selection.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

public class NavChildBean extends BaseBean {

    public ArrayList<NewsListBean>  childrenNav;

    public  ArrayList<NewsListBean> articles;

    public  ArrayList<NewsListBean> menuList;

    public  ArrayList<NewsListBean> topBanners;

  public ArrayList<ChildListBean> childList;

   public CalendarData calendarData;

    public   SquareBean square;

  public   DailySelectionBean davSelected;



}
