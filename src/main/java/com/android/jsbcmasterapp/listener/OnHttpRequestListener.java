package com.android.jsbcmasterapp.listener;

/**
 * Result of a request: the code (200 on success), a message and the parsed data, which may be null.
 */
public interface OnHttpRequestListener<T> {
    void onResult(int code, String msg, T data);
}
