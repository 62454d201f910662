package com.android.jsbcmasterapp.model;

/**
 * Sub-channel entry of a channel page.
 */
public class ChildListBean extends BaseBean {
}
