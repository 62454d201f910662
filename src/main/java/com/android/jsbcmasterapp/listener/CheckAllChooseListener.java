package com.android.jsbcmasterapp.listener;

/**
 * Told when the select check boxes of a list become all checked or not.
 */
public interface CheckAllChooseListener {
    void checkAllChoose(boolean isCheckAll);
}
