/*
 * A plain data holder with public fields and no methods. NewsListBean refers to it through
 * extraJsonBean and extraJsonBean1, and its list field holds further NewsListBean entries, so the
 * two types can nest into a tree of items.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

public class ExtraJsonBean extends BaseBean{

  public  long updateTime;

  public   String  nodeName;

    public  int  nodeType;

    public   int nodeExpansion;

    public   int articleId;

    public  int buttonColumnCount;

    public  int buttonRowCount;

    public  String moduleName;

    public   String  icon;

    public   int articleType;

    public int  defaultSelect;

    public String  url;

    public String  name;

    public  String  nodePic;

    public String  describe;


    public int  id;

    public  int roomStatus;

    public List<NewsListBean> list;

    public String playing;

    public String nextPlay;

    public double ratio ;

    public   long orderNumber;



}
