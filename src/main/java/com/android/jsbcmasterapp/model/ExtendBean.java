package com.android.jsbcmasterapp.model;

/**
 * Extra settings of a tab; globalId is the channel id as decimal text.
 */
public class ExtendBean extends BaseBean {
    public String globalId;
}
