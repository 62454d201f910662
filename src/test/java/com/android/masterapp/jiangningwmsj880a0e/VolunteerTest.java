/*
 * Runs the volunteer screens end to end under Robolectric against a local BackendServer: the index
 * tab inside MainActivity, the board JiangjingwmBoardActivtiy and CivilizationTalkDetailActivity.
 * The server starts once per class; before each test the backend property is pointed at it,
 * SignUp.saveSignUp and SignUp.savePrise are emptied and Glide's URL loader is swapped for one
 * that fails at once. Tests drive views by clicks, scrolls and touch events, then poll with
 * waitFor, which advances the main looper 16 ms at a time until a condition holds or ten seconds
 * pass. Some tests repoint the property mid-test at a closed port or a server that answers without
 * data.
 */
package com.android.masterapp.jiangningwmsj880a0e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.activity.MainActivity;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.android.masterapp.jiangningwmsj880a0e.model.JNZYIndexAdapter;
import com.android.masterapp.jiangningwmsj880a0e.model.Model;
import com.android.masterapp.jiangningwmsj880a0e.views.SignUp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The volunteer index, activity board and activity detail against the backend stand-in (stubs/backend/backend_data.json: 14 activities, 6 sites). */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest {
    /**
     * Static because one server serves the whole class; base is its address, used as the backend
     * property.
     */
    private static BackendServer backend;
    private static String base;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new BackendServer();
        base = backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared here as well as reset in each setUp, so test classes run later do not inherit
        // the redirect.
        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
    }

    @Before
    public void setUp() {
        // Reset every time because some tests repoint the property mid-test.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, base);
        // State kept in these static collections would otherwise carry one test's clicks into the
        // next.
        SignUp.saveSignUp.clear();
        SignUp.savePrise.clear();
        // Installed before any screen opens, so every image load fails fast instead of waiting on
        // the network.
        glideOffline();
    }

    @Test
    public void indexTabShowsTotalsAndHotActivitiesAndLoadsMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(com.android.jsbcmasterapp.R.id.bottom_menu);
        // The third bottom tab opens the volunteer index.
        tabs.getChildAt(2).performClick();
        // The totals view may not exist yet, so it is null-checked before its text is compared.
        waitFor("totals", () -> main.findViewById(R.id.event_num_text) != null
                && "14".equals(text(main, R.id.event_num_text)));
        assertEquals("112", text(main, R.id.people_num_text));
        assertEquals("4", text(main, R.id.group_num_text));
        View shortcut = main.findViewById(R.id.zyfw_text);
        XRecyclerView list = main.findViewById(R.id.listview);
        // header + 10 hot activities + footer
        waitFor("first page", () -> list.getAdapter().getItemCount() == 12);
        // Position 0 is the header, so row 1 is the first hot activity.
        assertEquals("社区环境清洁", text(row(list, 1), R.id.item_title));
        assertEquals("江宁", text(row(list, 1), R.id.item_tag));
        // Reaching the last item loads the next page: 14 activities plus header and footer make 16
        // items.
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 16);
        // pulling down from the top reloads the first page in place of both
        list.scrollToPosition(0);
        idle();
        // A 300 px downward drag from the top of the list triggers pull-to-refresh, and the count
        // drops back to a single page of 12.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 350, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 350, 0));
        waitFor("refresh", () -> list.getAdapter().getItemCount() == 12);

        // The shortcut was looked up before the refresh; clicking it starts the board.
        shortcut.performClick();
        assertEquals(JiangjingwmBoardActivtiy.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recycled index row whose activity has no partners shows no tag. */
    @Test
    public void indexRowWithoutPartnersShowsNoTag() {
        // The adapter is bound directly, with no RecyclerView, to check what a reused holder
        // shows.
        JNZYIndexAdapter adapter = new JNZYIndexAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        // The second element is empty JSON, so Gson leaves its partner list null.
        adapter.mlist = new Gson().fromJson("[{\"listActivityPartners\":[{\"partnersName\":\"江宁团区委\"}]},{}]",
                new TypeToken<List<Model.DataBean>>() { }.getType());
        // One holder is bound to both rows in turn, as a list does when it reuses a view; the
        // parent is passed as null.
        BaseViewHolder holder = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // The tag shown for the first row is hidden again for the second.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_tag).getVisibility());
    }

    @Test
    public void mapShortcutOpensTheNodeChannelWithItsRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(com.android.jsbcmasterapp.R.id.bottom_menu)).getChildAt(2).performClick();
        waitFor("shortcuts", () -> main.findViewById(R.id.wmdjt_text) != null);
        // The shortcut starts ItemActivity with a channel extra; that intent is then used to build
        // the activity for real.
        main.findViewById(R.id.wmdjt_text).performClick();
        Intent node = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), node.getComponent().getClassName());
        assertEquals(27401, ((ChannelItem) node.getSerializableExtra("channel")).id);
        ItemActivity page = Robolectric.buildActivity(ItemActivity.class, node).setup().get();
        XRecyclerView rows = page.findViewById(com.android.jsbcmasterapp.R.id.recyclerView);
        // header + 3 articles + footer
        waitFor("node rows", () -> rows.getAdapter().getItemCount() == 5);
        // Row 1 is the first article, after the header.
        assertEquals("文明实践站点分布一览", text(row(rows, 1), com.android.jsbcmasterapp.R.id.tv_title));
    }

    @Test
    public void boardPagesFiltersBySiteAndSignsUp() {
        JiangjingwmBoardActivtiy board = Robolectric.buildActivity(JiangjingwmBoardActivtiy.class).setup().get();
        XRecyclerView list = board.findViewById(R.id.xrlv_list);
        // The board has no header: 10 activities plus the load-more footer at position 10 make 11
        // items, and the second page gives 14 plus the footer, 15.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 15);

        board.findViewById(R.id.tv_shaixuan).performClick();
        // The popup can appear only after the site list request returns, so it is polled for.
        waitFor("site dialog", () -> popup() != null && popup().isShowing());
        ViewGroup sites = popup().getContentView().findViewById(R.id.mulTextView);
        assertEquals(6, sites.getChildCount());
        TextView site = (TextView) sites.getChildAt(0);
        assertEquals("东山街道实践所", site.getText().toString());
        site.performClick();
        // A tapped site is marked by recolouring its text.
        assertEquals(board.getResources().getColor(R.color.select_area_orange), site.getCurrentTextColor());
        popup().getContentView().findViewById(R.id.tv_sure).performClick();
        assertTrue(!popup().isShowing());
        // site 1 has three activities; they replace the 14 rows
        waitFor("filtered", () -> list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(0);
        idle();
        // Position 0 is the first filtered activity, since the board list has no header.
        assertEquals("节日慰问", text(row(list, 0), R.id.tv_t_title));

        TextView button = row(list, 0).findViewById(R.id.btn_t_baoming);
        assertEquals("报名", button.getText().toString());
        // The button toggles: a second tap withdraws the sign-up and restores the label.
        button.performClick();
        assertEquals("取消报名", button.getText().toString());
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.drawable.bg_has_baoming, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals("报名", button.getText().toString());

        // The back arrow finishes the board.
        board.findViewById(R.id.iv_back).performClick();
        assertTrue(board.isFinishing());
    }

    /** With the backend unreachable the filter opens no empty dialog, and a failed load-more ends so paging goes on. */
    @Test
    public void boardOutlivesFailedRequests() {
        JiangjingwmBoardActivtiy board = Robolectric.buildActivity(JiangjingwmBoardActivtiy.class).setup().get();
        XRecyclerView list = board.findViewById(R.id.xrlv_list);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 11);
        // From here on requests go to a closed port, so both the site list and the next page fail.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, "http://127.0.0.1:1");
        board.findViewById(R.id.tv_shaixuan).performClick();
        scrollToEnd(list);
        // Position 10 is the load-more footer; it hides once the failed request ends.
        waitFor("failed load-more ends", () -> row(list, 10).getVisibility() == View.GONE);
        // With the backend restored, a second load-more succeeding shows the failed attempt did
        // not leave paging stuck.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, base);
        list.scrollToPosition(0);
        idle();
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 15);
        // The failed site request left no popup at all.
        assertNull(popup());
    }

    /** A filter answered without a data list (no activities) empties the board. */
    @Test
    public void boardFilterAnsweredWithoutDataListShowsNoRows() throws IOException {
        JiangjingwmBoardActivtiy board = Robolectric.buildActivity(JiangjingwmBoardActivtiy.class).setup().get();
        XRecyclerView list = board.findViewById(R.id.xrlv_list);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 11);
        board.findViewById(R.id.tv_shaixuan).performClick();
        waitFor("site dialog", () -> popup() != null && popup().isShowing());
        // A separate HTTP server on a free port answers every path with a success body that has no
        // Data field.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/", ex -> {
            byte[] reply = "{\"ReturnCode\":\"200\",\"Msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        noData.start();
        // Switched after the site dialog opened, so only the filter request reaches this server.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, "http://127.0.0.1:" + noData.getAddress().getPort());
        popup().getContentView().findViewById(R.id.tv_sure).performClick();
        // One item is left, the footer: the board treated the missing list as no activities.
        waitFor("no rows", () -> list.getAdapter().getItemCount() == 1);
        noData.stop(0);
    }

    @Test
    public void detailSignsUpLikesOnceSharesAndGoesBack() throws Exception {
        // openFirstRow(null) opens a fresh board without signing up and returns the intent its
        // first row starts.
        Activity detail = Robolectric.buildActivity(CivilizationTalkDetailActivity.class, openFirstRow(null)).setup().get();
        assertEquals("消防安全宣传", text(detail, R.id.tv_title));
        assertEquals("活动地址：江宁区秣陵街道服务点", text(detail, R.id.tv_address));
        assertEquals("秣陵街道实践所", text(detail, R.id.tv_place));
        assertEquals("活动需33人 已报名11人", text(detail, R.id.tv_count));

        // The finished page reports its body height through jsbridge.wosuBridge
        View body = detail.findViewById(R.id.civilization_webview);
        // The web view is reached through the wrapper's getView, and its shadow returns the object
        // registered under the name jsbridge.
        Object bridge = shadowOf((WebView) ((X5WebView) body).getView()).getJavascriptInterface("jsbridge");
        Method wosuBridge = bridge.getClass().getMethod("wosuBridge", float.class);
        // Without this annotation the method cannot be called from page JavaScript on API 17 and
        // above.
        assertTrue(wosuBridge.isAnnotationPresent(JavascriptInterface.class));
        wosuBridge.invoke(bridge, 640.5f);
        idle();
        // The reported height is multiplied by display density and truncated to int; at density
        // 1.0, 640.5 becomes 640.
        assertEquals((int) (640.5f * detail.getResources().getDisplayMetrics().density), body.getLayoutParams().height);

        // Signing up raises the count from 11 to 12; a second tap undoes both label and count.
        detail.findViewById(R.id.tv_sign_up).performClick();
        assertEquals("已报名", text(detail, R.id.tv_sign_up));
        assertEquals("活动需33人 已报名12人", text(detail, R.id.tv_count));
        detail.findViewById(R.id.tv_sign_up).performClick();
        assertEquals("报名", text(detail, R.id.tv_sign_up));
        assertEquals("活动需33人 已报名11人", text(detail, R.id.tv_count));

        detail.findViewById(R.id.ll_prise).performClick();
        detail.findViewById(R.id.ll_prise).performClick();
        assertEquals("6", text(detail, R.id.tv_prise_count));

        detail.findViewById(R.id.image_share).performClick();
        // getLatestDialog returns the dialog most recently shown, here the share sheet opened by
        // the share icon.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareDialog && shown.isShowing());
        shown.dismiss();

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** Sign-up state is shared by activity id: the detail page and the board row follow each other. */
    @Test
    public void signUpIsSharedBetweenBoardAndDetail() {
        // The controller is kept so the board can be paused and resumed later.
        ActivityController<JiangjingwmBoardActivtiy> board = Robolectric.buildActivity(JiangjingwmBoardActivtiy.class).setup();
        // Given a board, openFirstRow signs up on row 0 before opening it, so the detail starts
        // signed up.
        Intent open = openFirstRow(board.get());
        Activity detail = Robolectric.buildActivity(CivilizationTalkDetailActivity.class, open).setup().get();
        assertEquals("已报名", text(detail, R.id.tv_sign_up));
        detail.findViewById(R.id.tv_sign_up).performClick();
        detail.findViewById(R.id.image_back).performClick();
        assertTrue(detail.isFinishing());

        // Pausing and resuming gives the board its chance to refresh, after which row 0 shows the
        // withdrawal made on the detail page.
        board.pause().resume();
        idle();
        assertEquals("报名", text(row(board.get().findViewById(R.id.xrlv_list), 0), R.id.btn_t_baoming));
    }

    /** Opens the board (signing up on its first row when given) and taps that row. */
    private Intent openFirstRow(JiangjingwmBoardActivtiy board) {
        // A board passed in means the caller wants the first row signed up before it is opened.
        boolean signUp = board != null;
        if (board == null) board = Robolectric.buildActivity(JiangjingwmBoardActivtiy.class).setup().get();
        XRecyclerView list = board.findViewById(R.id.xrlv_list);
        // 11 items is the first page plus its footer.
        waitFor("board", () -> list.getAdapter().getItemCount() == 11);
        if (signUp) row(list, 0).findViewById(R.id.btn_t_baoming).performClick();
        // Tapping the row starts the detail activity; the shadow records the intent instead of
        // launching it.
        row(list, 0).performClick();
        return shadowOf(board).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        // The latest popup the application shadow has recorded, or null if none was shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for positions not laid out, so callers scroll there
        // first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(Object root, int id) {
        // Either an activity or a view can serve as the search root.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // The smooth scroll advances only as the main looper is idled, so it runs in 16 ms steps,
        // at most 200, until the list settles.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 200 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            idle();
        }
    }

    private static void idle() {
        // One 16 ms step of looper time: posted tasks and animation frames due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled before each check so callbacks from finished requests are
            // delivered; the real-time sleep lets requests outside the looper progress.
            idle();
            if (done.getAsBoolean()) return;
            // The ten-second limit is wall-clock time, not looper time.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Image URLs in the module name outside hosts: Glide fails them at once instead. */
    private static void glideOffline() {
        // replace drops the loaders registered for GlideUrl to InputStream, so every network image
        // goes through this fetcher.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int w, int h, Options options) {
                                return new LoadData<>(url, new DataFetcher<InputStream>() {
                                    @Override
                                    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                                        // Failing inside loadData reports the error at once, so no
                                        // load waits on a network timeout.
                                        callback.onLoadFailed(new IOException("offline"));
                                    }

                                    @Override
                                    public void cleanup() {
                                    }

                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public Class<InputStream> getDataClass() {
                                        return InputStream.class;
                                    }

                                    @Override
                                    public DataSource getDataSource() {
                                        return DataSource.REMOTE;
                                    }
                                });
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Accepting every URL means no URL is left for another loader.
                                return true;
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }
}
