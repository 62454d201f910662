/*
 * Hosts a YouzanBrowser web view inside a Flutter platform view and drives it over a method
 * channel that belongs to this one view. The constructor initializes the Youzan SDK, inflates the
 * layout that holds the browser, subscribes the event listeners, and then opens the channel with
 * this object as its handler. Calls from Dart reach onMethodCall, which maps each method name to a
 * browser action or query and sends back one reply. The only event passed back to Dart is the
 * login-required event, and dispose tears the view down.
 */
package com.torvenia.yzwebview_flutter_plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAddToCartEvent;
import com.youzan.androidsdk.event.AbsAddUpEvent;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsBuyNowEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsOfCartModel;
import com.youzan.androidsdk.model.goods.GoodsOfSettleModel;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanBrowser;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;
import java.util.Map;

public class YzWebViewPlatformView implements MethodChannel.MethodCallHandler, PlatformView {

    private View mView;

    private YouzanBrowser mWebView;

    public Context context;
    public int viewId;
    public BinaryMessenger messenger;
    public MethodChannel channel;

    public YzWebViewPlatformView(Context context, int viewId, BinaryMessenger messenger, final Map<String, Object> args) {

        this.context = context;
        this.viewId = viewId;
        this.messenger = messenger;

        // The SDK is initialized again for every view this class creates, before the browser is
        // inflated and used.
        YouzanSDK.init(context, "YOUR_YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());

        // The layout is inflated with no parent, so Flutter can attach the returned root view
        // itself through getView.
        mView = LayoutInflater.from(context).inflate(R.layout.item_platform_view, null);
        mWebView = (YouzanBrowser)mView.findViewById(R.id.webView);

        initListener();

        // The channel name includes the view id, so each embedded view has its own channel; for
        // example, view id 3 listens on yzwebview_flutter_plugin_3.
        channel = new MethodChannel(messenger, "yzwebview_flutter_plugin_" + viewId);

        channel.setMethodCallHandler(this);

    }

    private void initListener() {
        // The auth listener reads the channel field when the event fires, not when it is
        // subscribed, so subscribing here before the channel is assigned still compiles.
        mWebView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean needLogin) {
                Log.d("webview==========", "登录回调");
                if (needLogin) {
                    Toast.makeText(context, "需要登录", Toast.LENGTH_LONG).show();
                    Log.d("webview==========", "需要登录");
                    // Passes no arguments; the Dart side only learns that a login is needed.
                    channel.invokeMethod("needLogin", null);
                }
            }
        });

        // These remaining subscriptions only log an event or do nothing at all, so these events
        // never reach Dart.
        mWebView.subscribe(new AbsAddToCartEvent() {
            @Override
            public void call(Context context, GoodsOfCartModel goodsOfCartModel) {
                //加入购物车回调
                Log.d("webview==========", "购物车回调");
            }
        });

        mWebView.subscribe(new AbsAddUpEvent() {
            @Override
            public void call(Context context, List<GoodsOfSettleModel> goodsOfSettleModelList) {
                //结算商品信息回调
            }
        });

        mWebView.subscribe(new AbsBuyNowEvent() {
            @Override
            public void call(Context context, GoodsOfCartModel goodsOfCartModel) {
                //立即购买回调
            }
        });

        mWebView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int i) throws ActivityNotFoundException {
                //拉起三方应用的intent回调
            }
        });

        mWebView.subscribe(new AbsPaymentFinishedEvent() {
            @Override
            public void call(Context context, TradePayFinishedModel tradePayFinishedModel) {
                //订单支付完成回调
            }
        });

        mWebView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel goodsShareModel) {
                //分享事件回调
            }
        });

        mWebView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                //WebView状态事件回调
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void dispose() {
        // The browser is destroyed before the handler is detached.
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Detaching the handler stops further Dart calls from reaching the destroyed browser.
        channel.setMethodCallHandler(null);
    }

    /**
     * Each branch replies once. Actions that break out of the switch share the null success at the
     * end, the two queries return their own booleans, and unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "setURL":
                // The url argument is passed to loadUrl as it was received.
                String url = call.argument("url");
                mWebView.loadUrl(url);
                break;
            case "reload":
                Log.d("webview==========", "reload");
                mWebView.reload();
                break;
            case "goBack":
                mWebView.goBack();
                break;
            case "goForward":
                mWebView.goForward();
                break;
            // These queries return early so they don't also trigger the shared null reply after
            // the switch.
            case "canGoBack":
                result.success(mWebView.canGoBack());
                return;
            case "canGoForward":
                result.success(mWebView.canGoForward());
                return;
            // Reads both the cookie_key and cookie_value arguments as strings and builds one token
            // from them.
            case "setCookie":
                Log.d("webview==========cookie_key===",call.argument("cookie_key").toString());
                YouzanToken token = new YouzanToken();
                token.setCookieKey(call.argument("cookie_key").toString());
                token.setCookieValue(call.argument("cookie_value").toString());
                // The token is synced both to the SDK and to this browser instance.
                YouzanSDK.sync(context, token);
                mWebView.sync(token);
                break;
            default:
                result.notImplemented();
                return;
        }
        // Reached only by the action commands: setURL, reload, goBack, goForward and setCookie.
        result.success(null);
    }
}
