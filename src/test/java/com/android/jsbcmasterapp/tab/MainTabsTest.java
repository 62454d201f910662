/*
 * Robolectric tests with native graphics that drive MainActivity's bottom tab bar and the first
 * channel page against a local BackendServer. The tabs come from ModuleConfig.moduleBean.tabs, and
 * TabFragment keeps each page it creates, hiding it rather than dropping it when another tab is
 * tapped. The bar reacts to local broadcasts sent on one action, with an integer "action" extra
 * selecting the change. Network answers arrive on other threads, so waitFor alternates one 16 ms
 * looper frame with a 20 ms real sleep until a condition holds or 10 seconds pass. Other tests
 * open the search screen, the daily picks list and the QR scanner from the launcher page.
 */
package com.android.jsbcmasterapp.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.activity.MainActivity;
import com.android.jsbcmasterapp.activity.common.DailySelectionActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.fragment.CommonTabFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The tab bar and the channel page from the launcher, against the backend stand-in (channel 1: list, 16 articles; 2: flow, 26). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
    /**
     * Started fresh for each test on a free port.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        Urls.serverMap.clear(); // as in a fresh process: settings load with the first page
        backend = new BackendServer();
        // The returned address becomes the backend property that requests are sent to.
        System.setProperty(ApiRequest.BACKEND_PROPERTY, backend.start(0));
    }

    @After
    public void stopBackend() {
        // Stopped before the property is cleared.
        backend.stop();
        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
    }

    @Test
    public void tabsFromConfigAndTapsSwitchCachedPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = main.findViewById(R.id.bottom_menu);
        // The config gives three tabs, the second titled "视频".
        assertEquals(3, bar.getChildCount());
        assertEquals("视频", ((TextView) bar.getChildAt(1).findViewById(R.id.menu_text)).getText().toString());
        // The first fragment in the manager is the TabFragment, whose fragment field holds the
        // page now shown.
        TabFragment tab = (TabFragment) main.getSupportFragmentManager().getFragments().get(0);
        Fragment news = tab.fragment;
        assertTrue(news instanceof CommonTabFragment);
        assertEquals(R.drawable.select_xinwen, iconOf(bar, 0));

        bar.getChildAt(1).performClick();
        Fragment video = tab.fragment;
        assertNotSame(news, video);
        // The news page is hidden, not removed, so switching back returns the same instance.
        assertTrue(news.isHidden());
        assertEquals(R.drawable.unselect_xinwen, iconOf(bar, 0));
        assertEquals(R.drawable.select_shipin, iconOf(bar, 1));
        XRecyclerView flow = video.getView().findViewById(R.id.recyclerView);
        assertTrue(flow.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // 23 rows: the 21 items of one flow page plus the list's header and footer rows.
        waitFor("flow page of 21", () -> flow.getAdapter().getItemCount() == 1 + 21 + 1);

        bar.getChildAt(0).performClick();
        assertSame(news, tab.fragment);
        assertFalse(news.isHidden());

        bar.getChildAt(2).performClick(); // a module page is cached too
        Fragment volunteer = tab.fragment;
        bar.getChildAt(0).performClick();
        bar.getChildAt(2).performClick();
        assertSame(volunteer, tab.fragment);
    }

    @Test
    public void localBroadcastsChangeTheBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept to compare with the page shown after broadcast 111.
        TabFragment tab = (TabFragment) main.getSupportFragmentManager().getFragments().get(0);
        ViewGroup bar = main.findViewById(R.id.bottom_menu);
        View barLayout = main.findViewById(R.id.bottom_menu_layout);
        Fragment news = tab.fragment;

        // 1003 with isFullScreen true hides the whole bar layout, and false shows it again.
        send(main, new Intent().putExtra("action", 1003).putExtra("isFullScreen", true));
        assertEquals(View.GONE, barLayout.getVisibility());
        send(main, new Intent().putExtra("action", 1003).putExtra("isFullScreen", false));
        assertEquals(View.VISIBLE, barLayout.getVisibility());

        // 119 rebuilds the bar from the config: a "user" tab whose module is missing
        ModuleBean user = new ModuleBean();
        user.moduleName = "user";
        user.title = "我的";
        // Adding to the config alone changes nothing until broadcast 119 rebuilds the bar.
        ModuleConfig.moduleBean.tabs.add(user);
        send(main, new Intent().putExtra("action", 119));
        assertEquals(4, bar.getChildCount());
        send(main, new Intent().putExtra("action", 101).putExtra("isShow", true));
        // 101 with isShow true lights the red dot only on the "user" item, at index 3.
        assertEquals(View.VISIBLE, bar.getChildAt(3).findViewById(R.id.tv_circle).getVisibility());
        assertEquals(View.GONE, bar.getChildAt(0).findViewById(R.id.tv_circle).getVisibility());

        bar.getChildAt(3).performClick();
        // A tab whose module has no page gets a NotFoundFragment.
        assertTrue(tab.fragment instanceof NotFoundFragment);
        // 111 goes back to the defaultSelect tab
        send(main, new Intent().putExtra("action", 111));
        assertSame(news, tab.fragment);
        assertEquals(R.drawable.select_xinwen, iconOf(bar, 0));

        // Past the fifth tab, "user" has no item in the bar to show the red dot on
        for (int i = 0; i < 2; i++) {
            ModuleBean policy = new ModuleBean();
            policy.moduleName = "policy";
            // Inserting at index 3 twice gives news, video, volunteer, policy, policy, user;
            // "user" becomes the sixth tab.
            ModuleConfig.moduleBean.tabs.add(3, policy);
        }
        send(main, new Intent().putExtra("action", 119));
        send(main, new Intent().putExtra("action", 101).putExtra("isShow", true));
        // Six tabs in the config, five items in the bar, and broadcast 101 still goes through
        // without error.
        assertEquals(5, bar.getChildCount());
    }

    @Test
    public void newsChannelLoadsMoreRefreshesAndReopensFromCache() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView list = main.findViewById(R.id.recyclerView);
        // 12 rows: 10 articles of the first page plus header and footer.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 1 + 10 + 1);
        ViewPager banner = main.findViewById(R.id.imageViewPager);
        // The banner adapter reports 3 + 2 pages for the first page's banners.
        assertEquals(3 + 2, banner.getAdapter().getCount());
        assertEquals("春日江宁", ((TextView) main.findViewById(R.id.rl_out_title).findViewById(R.id.tv_title)).getText().toString());
        ViewGroup menu = main.findViewById(R.id.viewPager);
        // The menu entries span two pages, with one dot per page.
        assertEquals(2, ((ViewPager) menu).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_dot)).getChildCount());
        ViewGroup headlines = (ViewGroup) ((ViewGroup) main.findViewById(R.id.frame_layout)).getChildAt(0);
        assertEquals(3, headlines.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_daily_section).getVisibility());
        ((ViewPager) menu).setCurrentItem(1);

        // Scrolled to the end, again if the first page's server answer came in between
        waitFor("second page", () -> {
            if (list.getAdapter().getItemCount() == 1 + 16 + 1) return true;
            // A scroll is started only when the list is idle, so a running smooth scroll is not
            // restarted on every poll.
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            return false;
        });

        list.scrollToPosition(0);
        waitFor("top", () -> !list.canScrollVertically(-1));
        // Pulled down at the top (again while a load is still running, which the list ignores)
        float pull = 100 * main.getResources().getDisplayMetrics().density;
        waitFor("refreshed first page", () -> {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
            // The up event comes 100 ms after the down event at the same x, pulled down by the
            // full distance.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 10 + pull, 0));
            return list.getAdapter().getItemCount() == 1 + 10 + 1;
        });
        // The menu stays on its second page, and so does its highlighted dot
        assertEquals(1, ((ViewPager) menu).getCurrentItem());
        View secondDot = ((ViewGroup) main.findViewById(R.id.ll_dot)).getChildAt(1).findViewById(R.id.iv_dot);
        // The second dot's background was made from the red line shape.
        assertEquals(R.drawable.line_red_shape, shadowOf(secondDot.getBackground()).getCreatedFromResId());

        // Reopened with the backend gone, the cached first page shows
        System.setProperty(ApiRequest.BACKEND_PROPERTY, "http://127.0.0.1:1");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        XRecyclerView cached = again.findViewById(R.id.recyclerView);
        // The cached first page gives the same 12 rows.
        assertEquals(1 + 10 + 1, cached.getAdapter().getItemCount());
        assertEquals(5, ((ViewPager) again.findViewById(R.id.imageViewPager)).getAdapter().getCount());
        // With cached data shown, the no-data view stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.ll_no_data).getVisibility());

        // Its view made again, as a channel pager does, shows the cache once, not twice
        TabFragment tab = (TabFragment) again.getSupportFragmentManager().getFragments().get(0);
        Fragment page = tab.fragment.getChildFragmentManager().getFragments().get(0);
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        // Detaching and attaching at once makes the fragment build its view again.
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        idle();
        // Still 12 rows, not 22, so the cache is not added a second time.
        assertEquals(1 + 10 + 1, ((XRecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(5, ((ViewPager) again.findViewById(R.id.imageViewPager)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void unknownChannelShowsNoDataView() {
        // The first tab is pointed at channel 99, which the backend has no articles for.
        ModuleConfig.moduleBean.tabs.get(0).extend.globalId = "99";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("no-data view", () -> main.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // With no data, the banner area is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.rl_banner).getVisibility());
    }

    @Test
    public void colorbgTakesTheFirstBannerPictureColour() {
        // A one-element array so the anonymous receiver can write to it; 0 means no colour has
        // come yet.
        final int[] broadcast = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent.getIntExtra("color_bg", 0);
            }
        }, new IntentFilter("com.android.jsbcmasterapp.fragment.update_color_action"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("banner colour", () -> broadcast[0] != 0);
        // The stand-in draws each picture in one colour taken from its name's hash
        int expected = "b0.png".hashCode() & 0xFFFFFF;
        assertEquals(Color.red(expected), Color.red(broadcast[0]), 8);
        assertEquals(Color.green(expected), Color.green(broadcast[0]), 8);
        assertEquals(Color.blue(expected), Color.blue(broadcast[0]), 8);
        View band = main.findViewById(R.id.head_half_bg_color);
        // The band under the header is painted with the same colour that was broadcast.
        assertEquals(broadcast[0], ((ColorDrawable) band.getBackground()).getColor());

        // The shown channel hides the band once the list scrolls past 50 dp, and shows it again
        XRecyclerView list = main.findViewById(R.id.recyclerView);
        // 400 px is past 50 dp at any density below 8, so the band turns invisible.
        list.scrollBy(0, 400);
        assertEquals(View.INVISIBLE, band.getVisibility());
        list.scrollBy(0, -400);
        // Scrolling back above 50 dp shows the band again.
        assertEquals(View.VISIBLE, band.getVisibility());
    }

    @Test
    public void searchBarAndDailySectionOpenTheirListsFromTheBackend() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("first page", () -> main.findViewById(R.id.ll_daily_section).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.head_rl_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // The saved hot searches (from the server settings) give the hint, searched when the box is empty
        assertEquals("文明城市", ((TextView) search.findViewById(R.id.et_search)).getHint().toString());
        // Searching with an empty box uses the hint term.
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_search);
        waitFor("search rows", () -> found.getAdapter().getItemCount() > 0);
        // The first result row's title contains the hint term.
        assertTrue(((NewsAdapter) found.getAdapter()).list.get(0).title.contains("文明城市"));

        main.findViewById(R.id.ll_daily_section).performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(DailySelectionActivity.class.getName(), started.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(DailySelectionActivity.class, started).setup().get()
                .findViewById(android.R.id.content);
        // The daily screen's content view holds its list as its first child.
        RecyclerView daily = (RecyclerView) content.getChildAt(0);
        // Eight picks come from the backend.
        waitFor("8 daily picks", () -> daily.getAdapter().getItemCount() == 8);
    }

    @Test
    public void scanButtonAsksForTheCameraThenOpensTheCodesUrl() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.image_scan).performClick();
        // The permission request appears as a started activity with the request-permissions
        // action, and CAMERA is the first permission asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted, the second tap starts the capture screen.
        main.findViewById(R.id.image_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame: width×height luma bytes plus half as many chroma bytes, e.g. 640×480
        // gives 307,200 + 153,600 = 460,800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        capture.onPreviewFrame(frame, camera);
        // An all-zero frame holds no code, so the screen stays open.
        assertFalse(capture.isFinishing());
        // A square code as tall as the preview, so it fits within the frame.
        BitMatrix code = new QRCodeWriter().encode("https://news.example/a", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: 0 (black) for set modules and 255 (white)
                // elsewhere, including columns past the code's width.
                frame[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        capture.onPreviewFrame(frame, camera);
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/a", web.getStringExtra("url"));
        // A decoded URL opens WebJSActivity with it and closes the scanner.
        assertTrue(capture.isFinishing());
    }

    /**
     * Gives the resource id the tab icon's drawable was made from, to tell the selected and
     * unselected icons apart.
     */
    private static int iconOf(ViewGroup bar, int i) {
        ImageView img = bar.getChildAt(i).findViewById(R.id.menu_img);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static void send(Context context, Intent extras) {
        // Sets the action the app's receiver listens on; the extras pick the change.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                extras.setAction("com.android.jsbcmasterapp.localbroadcast_action"));
        // Local broadcasts are delivered through the main looper, so one frame of idling runs the
        // receivers before the test checks the bar.
        idle();
    }

    private static void idle() {
        // Advances the clock one 16 ms frame and runs whatever falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Checks before each step, so a condition already true costs nothing; after 10 s of wall time
     * it fails, naming what it waited for. The real sleep gives network threads time between
     * frames.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle();
            SystemClock.sleep(20);
        }
    }
}
