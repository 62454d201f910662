package com.android.jsbcmasterapp.utils;

import java.util.HashMap;

/**
 * Backend endpoints. Every answer is {"code":200,"msg":..,"data":..}; the system property
 * ApiRequest.BACKEND_PROPERTY sends every request to another scheme, host and port.
 */
public class Urls {

    /**
     * Server settings, empty until HomBiz.appServion has loaded them.
     */
    public static HashMap<String, String> serverMap = new HashMap<>();

    public static final String HOST = "http://www.backend.example";

    //服务器配置 data: {serverMap:{..}, version:{AppVersionBean}}
    public static final String APP_SERVER = HOST + "/api/app/server.do";

    //栏目新闻 ?channelId=&orderIndex=&pageSize= data: NavChildBean; orderIndex 0 is the first page
    public static final String NAV_NEWS = HOST + "/api/news/navNews.do";

    //关注 / 取消关注 ?publisherId=&publisherType=
    public static final String REPORTER_COLLECTION = HOST + "/api/publisher/subscribe.do";

    public static final String REPORTER_CANCEL_COLLECTION = HOST + "/api/publisher/unsubscribe.do";

    //直播账号绑定检查: code 200 when the signed-in uid is bound
    public static final String LIVE_INFO = HOST + "/api/live/userInfo.do";

    //搜索 ?keyword=&orderIndex=&pageSize= data: [NewsListBean], paged like NAV_NEWS
    public static final String SEARCH = HOST + "/api/news/search.do";

    //每日甄选 ?orderIndex=&pageSize= data: [NewsListBean], paged like NAV_NEWS
    public static final String DAILY_SELECTION = HOST + "/api/news/dailySelection.do";
}
