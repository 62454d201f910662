package com.android.jsbcmasterapp.model;

/**
 * @description: 新闻详情类型
 */

public class ArticleType {
    //普通图文
    public static final int GraphText = 10;
    //链接
    public static final int Link = 20;
    //图集
    public static final int PicSet = 30;
    //视频
    public static final int Video = 40;
    //音频
    public static final int Audio = 50;
    //专辑
    public static final int AudioAlbum = 51;
    //电台直播
    public static final int AudioLive = 81;
     //电视直播
    public static final int TVLive = 80;
    //聚合直播
    public static final int Live = 70;
    //特稿
    public static final int Feature = 60;
    //专栏
    public static final int Column = 61;
    //问政
    public static final int Question = 90;
    //政务
    public static final int PublicService = 91;
    //节点
    public static final int Node = 100;
    //消息中心
    public static final int MessageCenter = 110;
   //记者节点
    public static final int PublisherIndex = 120;
    //记者详情
    public static final int PublisherDetail = 121;
    //ONSCENE列表
    public static final int OnScene = 122;
    //SECTIONLIST
    public static final int SECTIONLIST = 130;
    //OPEN_WXMINIPROGRAM
    public static final int OPEN_WXMINIPROGRAM = 140;
    //live mall index
    public static final int LiveMallIndex = 160;
    //live mall detail
    public static final int LiveMallDetail = 161;
}
