/*
 * Integer ids from 0 to 11, each used once, name the share targets and the other actions grouped
 * with them, such as collecting, font size, reporting and deleting a post.
 */
package com.android.jsbcmasterapp.view.share;

public class ShareConfig {
    /**
     * 分享平台id
     */
    public static final int SHARE_PLATFORM_WX_MOMENTS = 0; //微信朋友圈

    public static final int SHARE_PLATFORM_WX_FRIENDS = 1; //微信好友

    public static final int SHARE_PLATFORM_QQ = 2;  //qq好友

    public static final int SHARE_PLATFORM_SINA = 3;  //新浪微博
    public static final int SHARE_PLATFORM_POSTER = 4; //保存到本地

    public static final int SHARE_PLATFORM_COLLECT = 5;   //收藏

    public static final int SHARE_PLATFORM_FONTSIZE = 6;    //字体设置

    public static final int SHARE_PLATFORM_ADD_SCREEN = 7;   //加到首屏

    public static final int SHARE_PLATFORM_URL = 8;   //复制链接

    public static final int SHARE_PLATFORM_REPORT = 9;    //举报

    /**
     * These last two drop the SHARE_PLATFORM_ prefix but continue the same numbering.
     */
    public static final int SHARE_POST_DELETE = 10; //删除帖子

    public static final int OPEN_WXMINIPROGRAM = 11;//打开微信小程序
}
