/*
 * Serves a small generated MP4 from a local HTTP server and plays it through the ijkplayer
 * plugin's platform view, checking what the Dart side sees. The checks cover state codes, time and
 * volume events, sizing of the video frame, and moving the shared player view into a floating
 * SmallMoveView and back. Each view is opened by id and answers on the channel
 * jsbc_ijkplayer_platform_view_ plus that id; small-window calls go through the plugin channel
 * instead. Main-looper time only moves when a test calls idle, so timed events arrive then;
 * network loading is waited on with await, which polls in real time.
 */
package com.torvenia.ijkplayer_flutter_plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;
import com.sun.net.httpserver.HttpServer;
import com.torvenia.ijkplayer_flutter_plugin.ijk.FullVideoView;
import com.torvenia.ijkplayer_flutter_plugin.ijk.IjkPlayVideoView;
import com.torvenia.ijkplayer_flutter_plugin.ijk.MyViewFlutterPlugin;
import com.torvenia.ijkplayer_flutter_plugin.ijk.IjkSingPlayVideoView;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlatformUtils;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlayerUtils;
import com.torvenia.ijkplayer_flutter_plugin.utils.SmallMoveView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;

/** The ijkplayer plugin driven from the Dart side of the Flutter stand-in, on a 1080x1920 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class IjkplayerFlutterPluginTest {
    /**
     * View type the player factory is registered under; createPlatformView uses it to build each
     * view.
     */
    private static final String TYPE = "plugins.ijkplayer_flutter_platform_view";
    /**
     * The plugin's own channel: it carries setPlayUrl, isHaveSmallVideo and closeVideo, and
     * receives backToLive and closeVideo from native code.
     */
    private static final String PLUGIN = "ijkplayer_flutter_plugin";
    private HttpServer server;
    private String url;
    private ActivityController<FlutterDeliveryActivity> controller;
    private DartExecutor dart;
    /**
     * Root view of the last platform view made by open; the fill-mode test looks up its video box
     * here.
     */
    private View view;

    @Before
    public void setUp() throws IOException {
        // A 10 s, 1280x720 MP4 header served on 127.0.0.1.
        byte[] mp4 = cat(box("ftyp", "isom".getBytes(), ints(0)),
                box("moov", box("mvhd", ints(0, 0, 0, 1000, 10000), new byte[80]),
                        box("trak", box("tkhd", ints(0, 0, 0, 1, 0, 0), new byte[52], ints(1280 << 16, 720 << 16)))),
                box("mdat", new byte[64]));
        // Port 0 lets the system pick a free port, which the URL below reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> {
            // The exact length is sent, so the player gets a Content-Length header instead of a
            // chunked body.
            ex.sendResponseHeaders(200, mp4.length);
            ex.getResponseBody().write(mp4);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        // A 9:16 standard frame; the fill-mode sizes below are derived from it.
        PlayerUtils.standWidth = 9;
        PlayerUtils.standHeight = 16;
        FlutterDeliveryActivity.Companion.setActivityIsLife(false);
        Intent intent = FlutterDeliveryActivity.startFlutterDelivery(RuntimeEnvironment.getApplication(), null, false);
        // setup() runs create, start and resume, so the engine exists before its Dart executor is
        // read.
        controller = Robolectric.buildActivity(FlutterDeliveryActivity.class, intent).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        // The activity goes down through its whole lifecycle and the server stops with no delay
        // before the next test.
        controller.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void platformViewPlaysPausesSeeksAndStops() throws Exception {
        String ch = open(1);
        // getVideoSize answers the pixel size of the served file; getState answers "2" while
        // playing.
        assertEquals("{\"width\":1280,\"height\":720}", call(ch, "getVideoSize", null));
        assertEquals("2", call(ch, "getState", null));
        // 2600 ms of looper time; timeChanged reports whole seconds, so 2.6 s shows as currentTime
        // 2 and the 10 s length as duration 10.
        idle(2600);
        JSONObject time = new JSONObject((String) last(ch, "timeChanged"));
        assertEquals(10, time.getInt("duration"));
        assertEquals(2, time.getInt("currentTime"));

        call(ch, "pause", null);
        assertEquals("paused", last(ch, "stateChanged"));
        assertEquals("3", call(ch, "getState", null));
        idle(3000);
        // While paused, 3000 ms pass and getVideoInfo still reports 2600; unlike timeChanged, it
        // counts milliseconds.
        assertEquals(2600, new JSONObject(call(ch, "getVideoInfo", null)).getInt("currentTime"));

        // seekTo takes seconds: 6 becomes currentTime 6000 ms, and the state goes back to "2", so
        // a seek resumes playback.
        call(ch, "seekTo", map("second", 6));
        assertEquals("2", call(ch, "getState", null));
        JSONObject info = new JSONObject(call(ch, "getVideoInfo", null));
        assertEquals(6000, info.getInt("currentTime"));
        assertEquals(10000, info.getInt("duration"));

        call(ch, "stop", null);
        assertEquals("stopped", last(ch, "stateChanged"));
        assertEquals("4", call(ch, "getState", null));
    }

    @Test
    public void playbackToTheEndReportsStopped() throws Exception {
        String ch = open(2);
        // 10500 ms runs past the 10 s length, so reaching the end of the file itself reports
        // stopped.
        idle(10500);
        assertEquals("stopped", last(ch, "stateChanged"));
        assertEquals("4", call(ch, "getState", null));
        call(ch, "stop", null);
        // A stop after the end releases the shared player, leaving PlayerUtils with none.
        assertNull(PlayerUtils.getInstance().getPlayer());
        // A method the view channel does not know is answered as not implemented rather than left
        // without a reply.
        assertTrue(dart.invokeFromDart(ch, "nope", null).notImplemented);
    }

    @Test
    public void unreachableUrlReportsError() throws Exception {
        // Built without isInstance or a height. Port 1 on the loopback address has no listener, so
        // loading fails.
        dart.createPlatformView(TYPE, 3, map("width", 360));
        String ch = "jsbc_ijkplayer_platform_view_3";
        call(ch, "setNetworkDataSource", map("url", "http://127.0.0.1:1/none.mp4"));
        // The failure comes from the network side rather than from looper time, hence await; the
        // error leaves state "0".
        await(() -> "error".equals(last(ch, "stateChanged")));
        assertEquals("0", call(ch, "getState", null));
    }

    @Test
    public void setFillModeCoversTheFrameAndSetFrameReshapesIt() throws Exception {
        String ch = open(4);
        View box = view.findViewById(R.id.rl_video);
        // Fill mode 1 covers the 9:16 frame of 1080x1920: the 16:9 video is scaled to the full
        // height, 1920 * 16 / 9 = 3413.3, kept as 3413 wide.
        call(ch, "setFillMode", map("mode", 1));
        // Portrait 9:16 frame on 1080x1920: the 16:9 video covers its height, 3413x1920.
        assertEquals(3413, box.getLayoutParams().width);
        assertEquals(1920, box.getLayoutParams().height);
        // Mode 0 with a 16:9 frame fits the width: 1080 * 9 / 16 = 607.5, kept as 607. The height
        // is passed as the double 9.0 and is accepted as well.
        call(ch, "setFrame", map("mode", 0, "width", 16, "height", 9.0));
        assertEquals(1080, box.getLayoutParams().width);
        assertEquals(607, box.getLayoutParams().height);
    }

    @Test
    public void volumeIsReportedAfterIsShowAudioVolume() throws Exception {
        String ch = open(6);
        // Volume events start only after isShowAudioVolume turns them on; the first, "0", arrives
        // after about a second of looper time.
        call(ch, "isShowAudioVolume", map("on", true));
        idle(1100);
        assertEquals("0", last(ch, "volumeChanged"));
        // setVolume takes a value from 0 to 1 and reports it as a percent, so 1 gives "100".
        call(ch, "setVolume", map("volume", 1));
        idle(500);
        assertEquals("100", last(ch, "volumeChanged"));
        call(ch, "setVolume", map("volume", 0));
        idle(600);
        assertEquals("0", last(ch, "volumeChanged"));
    }

    @Test
    public void setPlayUrlMovesThePlayerToTheSmallWindowAndBack() throws Exception {
        open(7);
        // fullVideoView is the one player view shared by the platform view and the small window;
        // home is the parent it must return to.
        FullVideoView player = PlayerUtils.getInstance().fullVideoView;
        ViewGroup home = (ViewGroup) player.getParent();
        SmallMoveView small = toSmallWindow();
        // The window takes the 360x640 px size the view was opened with.
        assertEquals(360, small.getLayoutParams().width);
        assertEquals(640, small.getLayoutParams().height);

        // A drag from (900,1700) to (600,1200) gives dx -300 and dy -500, about 583 px, well past
        // the touch slop. The window therefore moves by that amount from translation 0, and the
        // gesture is not counted as a tap.
        touch(player, MotionEvent.ACTION_DOWN, 900, 1700);
        touch(player, MotionEvent.ACTION_MOVE, 600, 1200);
        touch(player, MotionEvent.ACTION_UP, 600, 1200);
        assertEquals(-300f, small.getTranslationX(), 0.1f);
        assertEquals(-500f, small.getTranslationY(), 0.1f);
        // A drag sends nothing to Dart.
        assertTrue(calls(PLUGIN).isEmpty());
        // Down and up at one point stay within the slop, so this counts as a tap and sends
        // backToLive.
        touch(player, MotionEvent.ACTION_DOWN, 600, 1200);
        touch(player, MotionEvent.ACTION_UP, 600, 1200);
        assertEquals("[backToLive]", calls(PLUGIN).toString());

        // Child 1 is the close button that initChildView adds after the player. Clicking it puts
        // the player back home, removes the window and sends closeVideo to Dart.
        small.getChildAt(1).performClick();
        assertSame(home, player.getParent());
        assertNull(small.getParent());
        assertEquals("[backToLive, closeVideo]", calls(PLUGIN).toString());

        toSmallWindow();
        // closeVideo from Dart also brings the player home but sends no call back, so the count
        // stays at the two earlier calls.
        call(PLUGIN, "closeVideo", null);
        assertSame(home, player.getParent());
        assertEquals(2, calls(PLUGIN).size());
    }

    @Test
    public void setPlayUrlTwiceOpensOneWindowAndEveryCallIsAnswered() throws Exception {
        open(9);
        // Every plugin call must reply even with null arguments, both before a window exists and
        // while one is open.
        assertTrue(dart.invokeFromDart(PLUGIN, "setPlayUrl", null).replied);
        // This is the second setPlayUrl; the check in small() fails if a second window has
        // appeared.
        toSmallWindow();
        assertTrue(dart.invokeFromDart(PLUGIN, "isHaveSmallVideo", null).replied);
        assertTrue(dart.invokeFromDart(PLUGIN, "closeVideo", null).replied);
    }

    @Test
    public void isHaveSmallVideoRebuildsTheWindowForTheNewFrame() throws Exception {
        String ch = open(8);
        SmallMoveView first = toSmallWindow();
        call(ch, "setFrame", map("mode", 0, "width", 16, "height", 9));
        // After the frame turns 16:9, isHaveSmallVideo replaces the window with a new
        // SmallMoveView sized 640x360, the old 360x640 swapped. The new window still holds the
        // same player view as its first child.
        call(PLUGIN, "isHaveSmallVideo", null);
        // 500 ms of looper time lets the delayed rebuild run.
        idle(500);
        SmallMoveView second = small();
        assertNotSame(first, second);
        assertEquals(640, second.getLayoutParams().width);
        assertEquals(360, second.getLayoutParams().height);
        assertSame(PlayerUtils.getInstance().fullVideoView, second.getChildAt(0));
    }

    @Test
    public void platformUtilsBuildsOneViewAndRebindsItForTheNextId() throws Exception {
        // Built directly for id 10 with empty params and a 1080x1920 size; asking again for id 11
        // returns the same view object, now answering on id 11's channel.
        IjkPlayVideoView view = PlatformUtils.getInstance().setIjkPlayVideoView(controller.get(), 10, dart, map(), 1080, 1920);
        assertSame(view, PlatformUtils.getInstance().setIjkPlayVideoView(controller.get(), 11, dart, map(), 1080, 1920));
        String ch = "jsbc_ijkplayer_platform_view_11";
        call(ch, "setNetworkDataSource", map("url", url));
        await(() -> "playing".equals(last(ch, "stateChanged")));
        View layout = view.getView().findViewById(R.id.video_layout);
        assertEquals(1080, layout.getLayoutParams().width);
        // A 16:9 fit to the 1080 width gives 1080 * 9 / 16 = 607.5, kept as 607.
        assertEquals(607, layout.getLayoutParams().height);
        // Seeking to 4 s and then 1000 ms of playback leaves the view at 5000 ms.
        call(ch, "seekTo", map("second", 4));
        idle(1000);
        assertEquals(5000, ((tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView) view.getView()
                .findViewById(R.id.ijk_view)).getCurrentPosition());
    }

    @Test
    public void playVideoViewSizesFromCreationParamsAndAnswersCalls() throws Exception {
        // Constructed directly, with width 1080 and height 1920 taken from its creation params;
        // the layout comes out the same as with the size arguments above.
        IjkPlayVideoView view = new IjkPlayVideoView(controller.get(), 12, dart, map("width", 1080, "height", 1920));
        String ch = "jsbc_ijkplayer_platform_view_12";
        assertTrue(dart.invokeFromDart(ch, "setNetworkDataSource", map("url", url)).replied);
        await(() -> "playing".equals(last(ch, "stateChanged")));
        View layout = view.getView().findViewById(R.id.video_layout);
        assertEquals(1080, layout.getLayoutParams().width);
        assertEquals(607, layout.getLayoutParams().height);
        assertEquals("2", call(ch, "getState", null));
    }

    @Test
    public void registerWithRegistersTheFactoryOnce() {
        // A fresh engine, separate from the activity's, so only the registrations made here exist.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        ShimPluginRegistry registry = new ShimPluginRegistry(engine);
        MyViewFlutterPlugin.registerWith(registry);
        // A second registerWith on the same registry must not fail, and the factory still builds
        // IjkSingPlayVideoView views for TYPE.
        MyViewFlutterPlugin.registerWith(registry);
        assertTrue(engine.getDartExecutor().createPlatformView(TYPE, 1, map()) instanceof IjkSingPlayVideoView);
        // The plugin registered through a registrar answers getPlatformVersion with "Android "
        // plus the release.
        IjkplayerFlutterPlugin.registerWith(registry.registrarFor(IjkplayerFlutterPlugin.class.getName()));
        assertEquals("Android " + android.os.Build.VERSION.RELEASE,
                engine.getDartExecutor().invokeFromDart(PLUGIN, "getPlatformVersion", null).result);
    }

    private String open(int id) throws Exception {
        // Each view is opened as an instance at 360x640 and waits until the player reports
        // playing, so callers start from state "2".
        view = dart.createPlatformView(TYPE, id, map("isInstance", true, "width", 360, "height", 640)).getView();
        String ch = "jsbc_ijkplayer_platform_view_" + id;
        assertTrue(dart.invokeFromDart(ch, "setNetworkDataSource", map("url", url)).replied);
        await(() -> "playing".equals(last(ch, "stateChanged")));
        return ch;
    }

    private SmallMoveView toSmallWindow() {
        // The window appears after a delay; 520 ms of looper time lets it show, and the player
        // must then sit inside it.
        call(PLUGIN, "setPlayUrl", null);
        idle(520);
        SmallMoveView small = small();
        assertSame(small, PlayerUtils.getInstance().fullVideoView.getParent());
        return small;
    }

    private SmallMoveView small() {
        // Scans the activity's content for SmallMoveView children and fails on none or on more
        // than one.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        SmallMoveView found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SmallMoveView) {
                assertNull("one window at a time", found);
                found = (SmallMoveView) content.getChildAt(i);
            }
        }
        assertNotNull(found);
        return found;
    }

    private String call(String channel, String method, Object args) {
        DartExecutor.Reply reply = dart.invokeFromDart(channel, method, args);
        // Runs work the handler posted before the result is read. The result is cast to String, so
        // this helper suits only methods that answer with a string.
        shadowOf(Looper.getMainLooper()).idle();
        return (String) reply.result;
    }

    /**
     * Names of the calls native code made to Dart on that channel, in order.
     */
    private List<String> calls(String channel) {
        List<String> names = new ArrayList<>();
        for (MethodCall c : dart.callsToDart(channel)) {
            names.add(c.method);
        }
        return names;
    }

    /**
     * Arguments of the latest call of that method, or null if there was none.
     */
    private Object last(String channel, String method) {
        Object found = null;
        for (MethodCall c : dart.callsToDart(channel)) {
            if (c.method.equals(method)) {
                found = c.arguments;
            }
        }
        return found;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now and metaState is 0; the looper is then idled so any
        // work the listeners posted runs.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        // Advances main-looper time and runs the tasks due within it; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 500 times with 10 ms real sleeps, about 5 s, because loading runs on other
     * threads; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Pairs the arguments as key, value; an odd count throws ArrayIndexOutOfBoundsException at the
     * last key.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Each int becomes 4 big-endian bytes, as DataOutputStream writes them.
     */
    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        for (int v : values) {
            out.writeInt(v);
        }
        return b.toByteArray();
    }

    /**
     * The size field counts itself and the 4-byte type as well: a 64-byte mdat body gives 64 + 8 =
     * 72.
     */
    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = cat(parts);
        return cat(ints(body.length + 8), type.getBytes(), body);
    }

    /**
     * Joins the parts in the order given.
     */
    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            b.write(p, 0, p.length);
        }
        return b.toByteArray();
    }
}
