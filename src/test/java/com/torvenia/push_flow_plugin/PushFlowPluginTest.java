package com.torvenia.push_flow_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;


import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;
import com.pedro.rtplibrary.rtmp.RtmpCamera1;
import com.torvenia.push_flow_plugin.rtmptype.AudioLiveRtmp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class PushFlowPluginTest {
    private static final String VIEW_TYPE = "plugins.push_flow_platform_view";
    private ActivityController<FlutterDeliveryActivity> controller;
    private DartExecutor dart;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        controller = Robolectric.buildActivity(FlutterDeliveryActivity.class, FlutterDeliveryActivity
                .startFlutterDelivery(RuntimeEnvironment.getApplication(), null, false)).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.close();
    }

    @Test
    public void videoPushStreamsToServerMutesFlipsAndStops() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("cameraFacing", 0);
        PushFlowPlatformView view = (PushFlowPlatformView) dart.createPlatformView(VIEW_TYPE, 1, args);
        String channel = "push_flow_platform_view_1";
        List<MethodCall> toDart = dart.callsToDart(channel);
        // the host camera offers 320x240 and 640x480, none 16:9: the first is taken
        assertEquals("resolution", toDart.get(0).method);
        JSONObject size = new JSONObject((String) toDart.get(0).arguments);
        assertEquals(320, size.getInt("width"));
        assertEquals(240, size.getInt("height"));

        surfaceChanged((SurfaceView) view.getView());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // cameraFacing 0: front

        assertTrue(dart.invokeFromDart(channel, "setPushURL", url()).replied);
        assertTrue(dart.invokeFromDart(channel, "nope", null).notImplemented);
        dart.invokeFromDart(channel, "start", null);
        Socket client = server.accept();
        awaitState(toDart, "start");

        RtmpCamera1 camera = ReflectionHelpers.getField(view.getLive(), "rtmpCamera1");
        dart.invokeFromDart(channel, "muted", Collections.singletonMap("on", false));
        assertTrue(camera.isAudioMuted());
        dart.invokeFromDart(channel, "muted", Collections.singletonMap("on", true));
        assertFalse(camera.isAudioMuted());

        dart.invokeFromDart(channel, "cameraFliped", null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // the server drops the connection
        client.close();
        awaitState(toDart, "stop");
        assertFalse(camera.isStreaming());

        // started again, then stopped from Dart: the server sees the connection end
        dart.invokeFromDart(channel, "start", null);
        client = server.accept();
        awaitState(toDart, "start");
        dart.invokeFromDart(channel, "stop", null);
        awaitState(toDart, "stop");
        assertEquals(-1, readWithTimeout(client));
        assertFalse(camera.isStreaming());
    }

    @Test
    public void videoPushWithoutReachableServerTellsDartNothingAndCanStartAgain() throws Exception {
        PushFlowPlatformView view = (PushFlowPlatformView) dart.createPlatformView(VIEW_TYPE, 2, null);
        String channel = "push_flow_platform_view_2";
        List<MethodCall> toDart = dart.callsToDart(channel);
        RtmpCamera1 camera = ReflectionHelpers.getField(view.getLive(), "rtmpCamera1");
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = probe.getLocalPort();
        }
        dart.invokeFromDart(channel, "setPushURL", Collections.singletonMap("url", "rtmp://127.0.0.1:" + closedPort + "/live/x"));
        dart.invokeFromDart(channel, "start", null);
        await(() -> !camera.isStreaming());
        assertEquals(1, toDart.size()); // only "resolution"

        dart.invokeFromDart(channel, "setPushURL", url());
        dart.invokeFromDart(channel, "start", null);
        try (Socket client = server.accept()) {
            awaitState(toDart, "start");
        }
    }

    @Test
    public void audioPushStreamsMutesAndStops() throws Exception {
        PushFlowPlatformView view = (PushFlowPlatformView) dart.createPlatformView(VIEW_TYPE, 3,
                Collections.singletonMap("type", "audio"));
        String channel = "push_flow_platform_view_3";
        List<MethodCall> toDart = dart.callsToDart(channel);
        AudioLiveRtmp audio = (AudioLiveRtmp) view.getLive();
        assertTrue(toDart.isEmpty()); // no camera, no resolution

        assertTrue(dart.invokeFromDart(channel, "setPushURL", url()).replied);
        assertTrue(dart.invokeFromDart(channel, "nope", null).notImplemented);
        dart.invokeFromDart(channel, "start", null);
        Socket client = server.accept();
        awaitState(toDart, "start");

        dart.invokeFromDart(channel, "muted", Collections.singletonMap("on", false));
        assertTrue(audio.getRtmpOnlyAudio().isAudioMuted());
        dart.invokeFromDart(channel, "muted", Collections.singletonMap("on", true));
        assertFalse(audio.getRtmpOnlyAudio().isAudioMuted());

        dart.invokeFromDart(channel, "stop", null);
        awaitState(toDart, "stop");
        assertEquals(-1, readWithTimeout(client));
        assertFalse(audio.getRtmpOnlyAudio().isStreaming());
    }

    private Map<String, Object> url() {
        return Collections.singletonMap("url", "rtmp://127.0.0.1:" + server.getLocalPort() + "/live/stream?k=key");
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static void surfaceChanged(SurfaceView view) {
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
    }

    private static int readWithTimeout(Socket client) throws Exception {
        client.setSoTimeout(5000);
        try (InputStream in = client.getInputStream()) {
            return in.read();
        }
    }

    private static void awaitState(List<MethodCall> toDart, String state) throws InterruptedException {
        await(() -> {
            MethodCall last = toDart.isEmpty() ? null : toDart.get(toDart.size() - 1);
            return last != null && last.method.equals("stateChanged") && state.equals(last.arguments);
        });
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
