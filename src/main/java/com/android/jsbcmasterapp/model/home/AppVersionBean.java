package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * Server settings answer.
 */
public class AppVersionBean extends BaseBean {
}
