// Stand-in for com.youzan.androidsdkx5.YouZanSDKX5Adapter of the Youzan shop SDK, which sets up the
// Tencent X5 engine; the stand-in browser uses the host's web view, so there is nothing to set up.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
