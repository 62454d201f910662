package com.android.jsbcmasterapp.activity.mediaorder.model;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * Publisher of an article. publisherType 2000 and 2001 show the header; isSubscribe 1 is followed.
 */
public class PubLishBean extends BaseBean {
    public String categoryId;
    public int publisherType;
    public String photo;
    public String title;
    public String summary;
    public int isSubscribe;
    public String publisherId;
}
