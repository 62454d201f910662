/*
 * Robolectric tests that open FlutterDeliveryActivity and act as the Dart side by invoking methods
 * on the "deliveryplugin" channel through the engine's DartExecutor. They then check the replies,
 * started activities, dialogs, orientation, permission requests, alarms and notifications that
 * each call produces. Every test starts a local BackendServer on a free port and points ApiRequest
 * at it through a system property. Every test also clears the activity's static alive flag, so
 * startFlutterDelivery builds a launch intent again. Replies that come back later are polled with
 * await, which idles the main looper between sleeps so that posted callbacks run.
 */
package com.android.jsbcmasterapp.flutterdelivery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;


import com.android.jsbcmasterapp.activity.MainActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** Drives the live-shopping page from the Dart side of the Flutter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlutterDeliveryActivityTest {
    /**
     * Application context from Robolectric, used to launch the page, save the uid and grant
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Set by open() or by a test that builds the activity from its own intent; later used to
     * pause, stop and destroy it.
     */
    private ActivityController<FlutterDeliveryActivity> controller;
    private FlutterDeliveryActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // start(0) asks for any free port, and the string it returns becomes the backend property,
        // so requests from the app reach this server.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, backend.start(0));
        // The flag is static and outlives a test; left true, startFlutterDelivery would return
        // null and open() would have no intent.
        FlutterDeliveryActivity.Companion.setActivityIsLife(false);
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so nothing later sends requests to a closed port.
        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
        backend.stop();
    }

    private void open() {
        // Launches as a plain start with no extra data, and setup() runs create, start and resume.
        Intent intent = FlutterDeliveryActivity.startFlutterDelivery(app, null, false);
        controller = Robolectric.buildActivity(FlutterDeliveryActivity.class, intent).setup();
        activity = controller.get();
    }

    private DartExecutor dart() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * invokeFromDart returns a Reply whose replied and result fields record the answer. Idling the
     * main looper runs the handler's posted work, so handlers that answer directly have replied
     * when this returns, while backend-bound ones still need await.
     */
    private DartExecutor.Reply call(String method, Object args) {
        DartExecutor.Reply reply = dart().invokeFromDart("deliveryplugin", method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Tries up to 500 times at 20 ms, about 10 s in all, idling between sleeps; the final
     * assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensOnceAndSendsRouteJsonAsInitialRoute() throws Exception {
        // A bare host activity, so the started intent can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsListBean mall = new NewsListBean();
        mall.articleType = ArticleType.LiveMallDetail;
        mall.globalId = 42;
        mall.Route(host, mall);
        Intent started = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(FlutterDeliveryActivity.class, started).setup();
        activity = controller.get();

        // While the page is alive a second launch gives no intent and starts nothing.
        assertNull(FlutterDeliveryActivity.startFlutterDelivery(host, null, true));
        assertNull(shadowOf(host).getNextStartedActivity());
        // The first call on the navigation channel carries the initial route as a JSON string.
        MethodCall initial = dart().callsToDart("flutter/navigation").get(0);
        assertEquals("setInitialRoute", initial.method);
        JSONObject json = new JSONObject((String) initial.arguments);
        assertEquals("livelist", json.getString("pagerRoute"));
        // liveId is globalId 42 turned into the string "42".
        assertEquals("42", json.getString("liveId"));
        assertEquals("deliveryplugin", json.getString("channel"));
        // No uid is saved in this test, and thirdUserId comes out as an empty string.
        assertEquals("", json.getString("thirdUserId"));

        // Once destroyed, the alive flag is off and a launch gives an intent again.
        controller.pause().stop().destroy();
        assertNotNull(FlutterDeliveryActivity.startFlutterDelivery(app, null, false));
    }

    @Test
    public void loginWhenSignedInAnswersTheBoundUid() throws Exception {
        Utils.saveData(app, "uid", "10001");
        open();
        DartExecutor.Reply reply = call("login", null);
        // The login answer comes asynchronously, hence the wait.
        await(() -> reply.replied);
        assertEquals("10001", reply.result);
    }

    @Test
    public void loginWhenSignedOutWaitsForTheSignInResult() throws Exception {
        open();
        DartExecutor.Reply cancelled = call("login", null);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Configs.LOGIN_ACTIVITY, signIn.intent.getComponent().getClassName());
        // The reply is held until the sign-in screen returns a result.
        assertFalse(cancelled.replied);
        shadowOf(activity).receiveResult(signIn.intent, FlutterDeliveryActivity.RESULT_CANCELED, null);
        // A cancelled sign-in answers "" straight away, with no wait needed.
        assertEquals("", cancelled.result);

        DartExecutor.Reply signedIn = call("login", null);
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The uid is saved before the OK result arrives, as a finished sign-in would leave it, so
        // the handler can read it.
        Utils.saveData(app, "uid", "10001");
        shadowOf(activity).receiveResult(signIn.intent, FlutterDeliveryActivity.RESULT_OK, null);
        await(() -> signedIn.replied);
        assertEquals("10001", signedIn.result);
    }

    @Test
    public void toBindAnswersSuccessOnlyForABoundUser() throws Exception {
        Utils.saveData(app, "uid", "10001");
        open();
        DartExecutor.Reply bound = call("toBind", null);
        await(() -> bound.replied);
        assertEquals("success", bound.result);

        // The uid changes without reopening the page, so the handler reads the saved uid on each
        // call: 10001 answers "success" and 20002 answers "noway".
        Utils.saveData(app, "uid", "20002");
        DartExecutor.Reply unbound = call("toBind", null);
        await(() -> unbound.replied);
        assertEquals("noway", unbound.result);
    }

    @Test
    public void webViewOpensThePageAndItsReturnSendsWebBack() throws Exception {
        open();
        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://shop.example/item/1");
        args.put("title", "item");
        args.put("token", "t");
        args.put("fromLiveRoom", true);
        call("webView", args);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebJSActivity.class.getName(), page.intent.getComponent().getClassName());
        // The page gets the url exactly as Dart sent it.
        assertEquals("https://shop.example/item/1", page.intent.getStringExtra("url"));

        shadowOf(activity).receiveResult(page.intent, FlutterDeliveryActivity.RESULT_OK, null);
        List<MethodCall> calls = dart().callsToDart("deliveryplugin");
        // The last call on the channel is taken, since the page may have sent others before.
        MethodCall back = calls.get(calls.size() - 1);
        assertEquals("webBack", back.method);
        // fromLiveRoom passed in as true comes back in the webBack JSON.
        assertTrue(new JSONObject((String) back.arguments).getBoolean("fromLiveRoom"));
    }

    @Test
    public void outAppFinishesAndAllowsANewLaunch() {
        open();
        call("outApp", null);
        assertTrue(activity.isFinishing());
        // A launch intent is given again right after the call, while the controller has not
        // destroyed the activity.
        assertNotNull(FlutterDeliveryActivity.startFlutterDelivery(app, null, false));
    }

    @Test
    public void shareShowsTheShareSheet() {
        open();
        Map<String, Object> args = new HashMap<>();
        args.put("title", "live");
        args.put("href", "https://live.example/1");
        call("share", args);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screenTurnsThePageBothWays() {
        open();
        Map<String, Object> args = new HashMap<>();
        args.put("vertical", false);
        // vertical false asks for landscape and answers "success".
        assertEquals("success", call("screen", args).result);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The configuration switches to landscape, so the next call starts from a landscape
        // screen.
        RuntimeEnvironment.setQualifiers("+land");
        args.put("vertical", true);
        assertEquals("success", call("screen", args).result);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void cameraAsksForMissingPermissionsAndAnswersWhenHeld() {
        open();
        DartExecutor.Reply asked = call("camera", null);
        // With neither permission held, the reply waits on the request for CAMERA and
        // RECORD_AUDIO, in that order.
        assertFalse(asked.replied);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Once both permissions are held, the call answers "success" at once.
        assertEquals("success", call("camera", null).result);
    }

    @Test
    public void notificationsAreScheduledShownRemovedByIdAndTappedReopenTheLivePage() throws Exception {
        open();
        // The time argument is epoch seconds as a string, one hour ahead; if now were 1000 s it
        // would be 4600, and the alarm would be due at 4,600,000 ms.
        long seconds = System.currentTimeMillis() / 1000 + 3600;
        for (String id : new String[]{"7", "8"}) {
            Map<String, Object> args = new HashMap<>();
            args.put("id", id);
            args.put("time", String.valueOf(seconds));
            args.put("title", "live " + id);
            args.put("content", "starts soon");
            args.put("url", "livelist");
            call("addNotification", args);
        }
        // removeNotification takes the bare id string, not a map.
        call("removeNotification", "7");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Of the alarms for ids 7 and 8, only the one for 8 is left.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(seconds * 1000, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        // Idling runs the work that the fired alarm posted, which posts notification 8.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("live 8", shadowOf(manager).getNotification(8).extras.getString("android.title"));
        assertNull(shadowOf(manager).getNotification(7));

        // Tapped with the app closed, then again with it open: the launcher opens the live page
        controller.pause().stop().destroy();
        // The intent the tap would send; the test then builds MainActivity from it.
        Intent tapped = shadowOf(shadowOf(manager).getNotification(8).contentIntent).getSavedIntent();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tapped).setup();
        // From a closed app, MainActivity forwards at creation to the live page; newIntent then
        // repeats the tap with the app open.
        Intent fromClosed = shadowOf(main.get()).getNextStartedActivity();
        main.newIntent(tapped);
        for (Intent live : new Intent[]{fromClosed, shadowOf(main.get()).getNextStartedActivity()}) {
            assertEquals(FlutterDeliveryActivity.class.getName(), live.getComponent().getClassName());
            JSONObject route = new JSONObject(live.getStringExtra("route"));
            assertEquals("livelist", route.getString("pagerRoute"));
            assertEquals("8", route.getString("liveId"));
        }
    }
}
