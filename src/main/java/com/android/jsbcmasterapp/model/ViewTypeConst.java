/*
 * Integer constants naming item display styles, grouped by kind with gaps between values. All
 * current values are distinct, and the order of declaration does not follow the numbers. For
 * example, 90 and 80 are declared after 160, and 170 after 180, so a new code must be checked
 * against the whole list.
 */
package com.android.jsbcmasterapp.model;

public class ViewTypeConst {

    //右滑类型
    public static final int JSBCShowTypeLateralSliding = 62;
    //纯文本
    public static final int JSBCShowTypePureText = 0;

    public static final int JSBCShowTypeStandardImage=10;

    public static final int JSBCShowTypeStandardImageLeft=11;

    public static final int JSBCShowTypeStandardImageRight=12;


    public static final int JSBCShowTypeImageMiddle=40;

    public static final int JSBCShowTypeImageMiddleStandard=50;


    //视频
    public static final int JSBCShowTypeVideoExc = 110;

    //直播

    public static final int JSBCShowTypeBoardcastVideo=120;

    public static final int JSBCShowTypeInterfaceLiveVideo=130;


    //服务类型
    public static final int JSBCShowTypeServiceExc = 140;

    //服务类型

    public static final int JSBCShowTypeServiceBanner=150;

    //专栏入口常量

    public static final int JSBCShowTypeSpecialExc = 160;

    public static final int JSBCShowTypeThreeImages = 90;

    public static final int JSBCShowTypeThreeSmallImages = 80;

    public static final int JSBCShowTypeTVLive=200;



    public static final int JSBCShowTypeTwoSideNews=210;

    //自定义ITEM类型
    //特色专题列表类型
    public static final int JSBCSHOWTYPE_SPECIAL_TOPIC_MORE_NEWS = 90001;

    /**
     * The custom codes 90001 to 90003 sit far above every other value here, which keeps them apart
     * from the lower range.
     */
    public static final int JSBCSHOWTYPE_PUBLIC_SERVICE_EVEN = 90002;

    public static final int JSBCSHOWTYPE_PUBLIC_SERVICE_ODD = 90003;


    //现场模板
    public static final int LCShowTypeOnSiteStandard = 180;
    public static final int LCShowTypeOnSiteOnlyText = 170;
}
