package com.torvenia.yzwebview_flutter_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;


import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;
import com.youzan.androidsdk.YouzanSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class YzWebViewPlatformViewTest {
    private static final String SHOP = "http://127.0.0.1/shop/";
    private ActivityController<FlutterDeliveryActivity> controller;
    private DartExecutor dart;
    private final String channel = "yzwebview_flutter_plugin_4";
    private WebView web;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(YouzanSDK.class, "token", null); // no user signed in yet
        controller = Robolectric.buildActivity(FlutterDeliveryActivity.class, FlutterDeliveryActivity
                .startFlutterDelivery(RuntimeEnvironment.getApplication(), null, false)).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        web = dart.createPlatformView("plugins.yzwebview_flutter_platform_view", 4, new HashMap<>())
                .getView().findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void shopViewLoadsReloadsAndNavigatesItsHistory() {
        ShadowWebView shadow = shadowOf(web);
        assertTrue(dart.invokeFromDart(channel, "setURL", Collections.singletonMap("url", SHOP + "goods/1")).replied);
        assertEquals(SHOP + "goods/1", shadow.getLastLoadedUrl());
        assertTrue(dart.invokeFromDart(channel, "reload", null).replied);
        assertTrue(dart.invokeFromDart(channel, "nope", null).notImplemented);
        assertEquals(1, shadow.getReloadInvocations());

        assertEquals(false, dart.invokeFromDart(channel, "canGoBack", null).result);
        // the web engine's history after the user followed a link
        shadow.pushEntryToHistory(SHOP + "goods/1");
        shadow.pushEntryToHistory(SHOP + "cart");
        assertEquals(true, dart.invokeFromDart(channel, "canGoBack", null).result);
        assertEquals(false, dart.invokeFromDart(channel, "canGoForward", null).result);

        assertTrue(dart.invokeFromDart(channel, "goBack", null).replied);
        assertEquals(SHOP + "goods/1", web.getUrl());
        assertEquals(false, dart.invokeFromDart(channel, "canGoBack", null).result);
        assertEquals(true, dart.invokeFromDart(channel, "canGoForward", null).result);

        assertTrue(dart.invokeFromDart(channel, "goForward", null).replied);
        assertEquals(SHOP + "cart", web.getUrl());
        assertEquals(false, dart.invokeFromDart(channel, "canGoForward", null).result);
    }

    @Test
    public void signInPageSendsNeedLoginUntilTheCookieTokenIsSet() {
        List<MethodCall> toDart = dart.callsToDart(channel);
        dart.invokeFromDart(channel, "setURL", Collections.singletonMap("url", SHOP + "login"));
        assertEquals(1, toDart.size());
        assertEquals("needLogin", toDart.get(0).method);
        assertEquals(null, toDart.get(0).arguments);
        assertEquals("需要登录", ShadowToast.getTextOfLatestToast());

        Map<String, Object> cookie = new HashMap<>();
        cookie.put("cookie_key", "open_cookie_test");
        cookie.put("cookie_value", "token-1");
        assertTrue(dart.invokeFromDart(channel, "setCookie", cookie).replied);
        // a link to the sign-in page now passes without asking Dart
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SHOP + "login");
        assertEquals(1, toDart.size());
    }
}
