// Stand-in for com.youzan.androidsdkx5.YouzanBrowser of the Youzan shop SDK: the host's web view that
// keeps the subscribed events and the synced token. A page asking for sign-in (a link or URL whose
// last path segment is "login") is not loaded; the auth events are called, with needLogin while no
// token is synced.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.Event;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    private final List<Event> events = new ArrayList<>();
    private YouzanToken token = YouzanSDK.token();

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return askedSignIn(url);
            }
        });
    }

    public void subscribe(Event event) {
        events.add(event);
    }

    public void sync(YouzanToken token) {
        this.token = token;
    }

    @Override
    public void loadUrl(String url) {
        if (!askedSignIn(url)) {
            super.loadUrl(url);
        }
    }

    private boolean askedSignIn(String url) {
        if (!"login".equals(Uri.parse(url).getLastPathSegment())) {
            return false;
        }
        for (Event event : events) {
            if (event instanceof AbsAuthEvent) {
                ((AbsAuthEvent) event).call(getContext(), token == null);
            }
        }
        return true;
    }
}
