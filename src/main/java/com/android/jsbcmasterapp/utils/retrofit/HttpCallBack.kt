package com.android.jsbcmasterapp.utils.retrofit

interface HttpCallBack {

    // current and total are byte counts; total is -1 when the server sends no length
    fun onLoading(isComplete: Boolean, current: Long, total: Long)

    // The download failed; no file is left
    fun onFailure(t: Throwable)
}
