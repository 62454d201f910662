/*
 * Exercises NewsAdapter and the pages its rows open, against a BackendServer started for each
 * test. setUp publishes the server address through a system property, builds a bare
 * FragmentActivity and an unattached RecyclerView, and loads the first page of items into
 * adapter.list. Tests bind holders directly, tap views and read the next started Intent from the
 * activity's shadow. await pumps the main looper until background results land. tearDown clears
 * the property and stops the server, so no test sees another's server.
 */
package com.android.jsbcmasterapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.activity.common.CommonDetailActivity;
import com.android.jsbcmasterapp.activity.MainActivity;
import com.android.jsbcmasterapp.activity.common.ItemActivity;
import com.android.jsbcmasterapp.activity.common.LateralSlidingActivity;
import com.android.jsbcmasterapp.adapter.holder.ImageMiddleHolder;
import com.android.jsbcmasterapp.adapter.holder.ImagesHolder;
import com.android.jsbcmasterapp.adapter.holder.InteractiveLiveHolder;
import com.android.jsbcmasterapp.adapter.holder.LateralSlidingHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;
import com.android.jsbcmasterapp.fragment.ItemFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.ViewTypeConst;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsRowsTest {
    private BackendServer backend;
    private FragmentActivity activity;
    /**
     * Never laid out or attached. It serves only as the parent passed to createViewHolder.
     */
    private RecyclerView parent;
    private NewsAdapter adapter;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        System.setProperty(ApiRequest.BACKEND_PROPERTY, backend.start(0));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NewsAdapter(activity);
        adapter.list = channelOne();
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
        backend.stop();
    }

    private ArrayList<NewsListBean> channelOne() throws InterruptedException {
        final NavChildBean[] page = new NavChildBean[1];
        // The callback stores into a one-element array because a lambda may only capture
        // effectively final locals. It fires on the main looper, which is why await idles the
        // looper.
        HomBiz.getInstance().obtainNavNews(activity, "1", 0, 20, (code, msg, data) -> page[0] = data);
        await(() -> page[0] != null);
        return page[0].articles;
    }

    /**
     * Polls up to 250 times, sleeping 20 ms each time (about 5 s in all), and idles the main
     * looper so posted callbacks run. The final assert turns a timeout into a test failure instead
     * of a hang.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Goes through getItemViewType, createViewHolder and bindViewHolder as RecyclerView would, but
     * without layout, so any position can be bound even if it would be off-screen.
     */
    private BaseViewHolder bind(RecyclerView.Adapter<BaseViewHolder> rows, RecyclerView in, int position) {
        BaseViewHolder holder = rows.createViewHolder(in, rows.getItemViewType(position));
        rows.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Strip adapters are typed only as RecyclerView.Adapter, so the holder type is asserted by an
     * unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<BaseViewHolder> cards(RecyclerView strip) {
        return (RecyclerView.Adapter<BaseViewHolder>) strip.getAdapter();
    }

    /**
     * Fails the test with a ClassCastException or NullPointerException if the id is missing or is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener synchronously. getNextStartedActivity consumes that Intent
     * and returns null when nothing was started.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOfEachShowTypeRenderTheirData() {
        // An added row of this type reaches the default branch, where source and footer are not
        // checked for it.
        adapter.list.add(new NewsListBean(ViewTypeConst.JSBCShowTypeStandardImage));
        int images = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            NewsListBean bean = adapter.list.get(i);
            BaseViewHolder row = bind(adapter, parent, i);
            switch (bean.showType) {
                case ViewTypeConst.JSBCShowTypeThreeImages:
                    assertEquals(ImagesHolder.class, row.getClass());
                    assertEquals(View.VISIBLE, row.item.findViewById(R.id.imageRight).getVisibility());
                    images++;
                    break;
                case ViewTypeConst.JSBCShowTypeInterfaceLiveVideo:
                    assertEquals(InteractiveLiveHolder.class, row.getClass());
                    // The watch count is expected as the raw number followed by the 人 suffix.
                    assertEquals(bean.viewCount + "人", text(row.item, R.id.tv_watch_num));
                    assertEquals(View.VISIBLE, row.item.findViewById(R.id.iv_type).getVisibility());
                    break;
                case ViewTypeConst.JSBCShowTypeLateralSliding:
                    assertEquals(LateralSlidingHolder.class, row.getClass());
                    RecyclerView cards = row.item.findViewById(R.id.vp_special);
                    assertEquals(bean.extraJsonBean.list.size(), cards.getAdapter().getItemCount());
                    BaseViewHolder card = bind(cards(cards), cards, 0);
                    assertEquals(bean.extraJsonBean.list.get(0).title, text(card.item, R.id.tv_item_title));
                    // Skips the title check below, which does not apply to the strip row.
                    continue;
                default:
                    assertEquals(ImageMiddleHolder.class, row.getClass());
                    if (bean.showType != ViewTypeConst.JSBCShowTypeStandardImage) {
                        assertEquals(bean.articleFrom, text(row.item, R.id.tv_source));
                        assertEquals(bean.footer, text(row.item, R.id.tv_footer));
                    }
            }
            // A null title is expected to show as empty text.
            assertEquals(bean.title == null ? "" : bean.title, text(row.item, R.id.tv_title));
        }
        // The loaded page is expected to hold exactly four three-image rows, so this count depends
        // on the server's data.
        assertEquals(4, images);
    }

    @Test
    public void tappingRowsOpensDetailPageWithTheBean() {
        // Row 1 is expected to carry globalId 1001. Its detail Intent carries the whole bean as a
        // Serializable extra and no from_list flag.
        Intent detail = tap(bind(adapter, parent, 1).item);
        assertEquals(CommonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, ((NewsListBean) detail.getSerializableExtra("bean")).globalId);
        assertTrue(!detail.hasExtra("from_list"));
        // Building the detail page from that very Intent is expected to show NotFoundFragment,
        // with the id passed on as the string "1001".
        Fragment page = Robolectric.buildActivity(CommonDetailActivity.class, detail).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof NotFoundFragment);
        assertEquals("1001", page.getArguments().getString("id"));

        // Row 4 is the strip row. Tapping its first card sets both flags, unlike a plain row tap.
        RecyclerView cards = bind(adapter, parent, 4).item.findViewById(R.id.vp_special);
        BaseViewHolder card = bind(cards(cards), cards, 0);
        Intent fromCard = tap(card.itemView);
        assertEquals(1500, ((NewsListBean) fromCard.getSerializableExtra("bean")).globalId);
        assertTrue(fromCard.getBooleanExtra("from_list", false));
        assertTrue(fromCard.getBooleanExtra("isImageTranslucentTheme", false));
    }

    @Test
    public void pullingTheStripOnTheChannelPageOpensItsItemsAsRows() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Waits until the adapter reports 1 + 10 + 1 = 12 items before scrolling.
        await(() -> list.getAdapter().getItemCount() == 1 + 10 + 1);
        // Scrolling brings the strip row into the layout. srh_banner then exists only once that
        // row is bound.
        list.scrollToPosition(5);
        await(() -> main.findViewById(R.id.srh_banner) != null);
        RecyclerView strip = main.findViewById(R.id.vp_special);
        strip.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        View pulled = main.findViewById(R.id.srh_banner);
        long t = SystemClock.uptimeMillis();
        // DOWN at x = 300 and UP at x = 20 on the same y, 100 ms apart with no MOVE events, form a
        // 280 px pull to the left. It is expected to open LateralSlidingActivity.
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(LateralSlidingActivity.class.getName(), more.getComponent().getClassName());

        LateralSlidingActivity page = Robolectric.buildActivity(LateralSlidingActivity.class, more).setup().get();
        // Reaches the list as the second child of the content view's first child, so this line
        // depends on the page's view order.
        RecyclerView rows = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(4, rows.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition works here because setup() has already laid out the new
        // page.
        assertEquals("右滑推荐1", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        assertEquals("江宁大学城迎来科技节", ((TextView) ((ViewGroup) page.findViewById(R.id.linear_center)).getChildAt(0)).getText().toString());
        ((BaseViewHolder) rows.findViewHolderForAdapterPosition(0)).item.performClick();
        assertEquals(1500, ((NewsListBean) shadowOf(page).getNextStartedActivity().getSerializableExtra("bean")).globalId);
        ((ViewGroup) page.findViewById(R.id.linear_left)).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mallRowOpensFlutterPageOnlyWithProductAppId() {
        // A mall row is routed by articleType alone; the show type only has to give an
        // ImageMiddleHolder.
        NewsListBean mall = new NewsListBean(ViewTypeConst.JSBCShowTypeImageMiddle);
        mall.articleType = ArticleType.LiveMallDetail;
        adapter.list.add(0, mall);
        assertEquals(FlutterDeliveryActivity.class.getName(), tap(bind(adapter, parent, 0).item).getComponent().getClassName());
        String appId = AppSettingConfig.thirdProductAppId;
        // Clearing the static app id sends the same row to the generic detail page. The finally
        // block restores it, so code run later in this process sees the old value.
        AppSettingConfig.thirdProductAppId = null;
        try {
            assertEquals(CommonDetailActivity.class.getName(), tap(bind(adapter, parent, 0).item).getComponent().getClassName());
        } finally {
            AppSettingConfig.thirdProductAppId = appId;
        }
    }

    @Test
    public void miniProgramRowOpensNoScreenAndItemActivityShowsTheChannel() {
        NewsListBean mini = new NewsListBean(ViewTypeConst.JSBCShowTypeImageMiddle);
        mini.articleType = ArticleType.OPEN_WXMINIPROGRAM;
        mini.extraId = "gh_0001";
        adapter.list.add(0, mini);
        // A mini-program row starts no activity at all, so tap returns null.
        assertNull(tap(bind(adapter, parent, 0).item));

        ChannelItem channel = new ChannelItem();
        channel.id = 1;
        channel.NodeType = 1;
        // The channel travels as an extra. ItemActivity is expected to show the passed title and
        // make the title bar visible.
        Intent intent = new Intent(activity, ItemActivity.class).putExtra("title", "记者详情").putExtra("channel", channel);
        Fragment page = Robolectric.buildActivity(ItemActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("记者详情", ((ItemFragment) page).tv_title.getText().toString());
        assertEquals(View.VISIBLE, ((ItemFragment) page).linear_bar.getVisibility());
    }

    @Test
    public void publisherHeaderFollowsAndUnfollows() throws Exception {
        // Row 0 is expected to have a publisher that starts out unfollowed.
        BaseViewHolder row = bind(adapter, parent, 0);
        View followed = row.itemView.findViewById(R.id.tv_have_attention);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rl_head).getVisibility());
        assertEquals(adapter.list.get(0).publisher.title, text(row.itemView, R.id.tv_name));
        assertEquals(View.GONE, followed.getVisibility());

        row.itemView.findViewById(R.id.rl_attention).performClick();
        // Following is asynchronous: the marker appears only after the server replies. Reloading
        // the page shows the server kept isSubscribe = 1.
        await(() -> followed.getVisibility() == View.VISIBLE);
        assertEquals(1, channelOne().get(0).publisher.isSubscribe);

        row.itemView.findViewById(R.id.rl_attention).performClick();
        // A second click unfollows: the marker hides, the follow button shows again and a reload
        // gives isSubscribe = 0.
        await(() -> followed.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_attention).getVisibility());
        assertEquals(0, channelOne().get(0).publisher.isSubscribe);

        // The reporter page is not part of this program: its fallback opens, from any context
        Application app = activity.getApplication();
        // Makes Robolectric reject Intents for activities that do not resolve, so a bad target
        // fails here instead of passing silently.
        shadowOf(app).checkActivities(true);
        adapter.list.get(0).redirectPublisher(app);
        assertEquals(ItemActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadMoreDropsRowsAlreadyShownRefreshKeepsAll() {
        // shown holds beans 0 to 2. incoming holds beans 2 to 4 plus bean 4 again.
        ArrayList<NewsListBean> shown = new ArrayList<>(adapter.list.subList(0, 3));
        ArrayList<NewsListBean> incoming = new ArrayList<>(adapter.list.subList(2, 5));
        incoming.add(adapter.list.get(4));
        // With true, bean 2 is dropped as already shown and bean 4's second copy is dropped as a
        // duplicate. That leaves beans 3 and 4, ids 1003 and 1004. With false, the same list
        // instance comes back untouched.
        ArrayList<NewsListBean> toAdd = adapter.setRefreshData(true, shown, incoming);
        assertEquals(2, toAdd.size());
        assertEquals(1003, toAdd.get(0).globalId);
        assertEquals(1004, toAdd.get(1).globalId);
        assertSame(incoming, adapter.setRefreshData(false, shown, incoming));
    }
}
