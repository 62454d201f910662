/*
 * Robolectric tests that call HomBiz against a local BackendServer and check what its listener
 * callbacks deliver. The settings call fills Urls.serverMap and saves the hot-search entry.
 * obtainNavNews then pages a channel's articles, using the last seen orderIndex as the cursor. The
 * nested Result records the single callback and polls the main looper until it arrives or 10
 * seconds pass.
 */
package com.android.jsbcmasterapp.model.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomBizTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty(ApiRequest.BACKEND_PROPERTY, server.start(0));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
        server.stop();
    }

    @Test
    public void settingsThenChannelPagesByOrderIndex() throws Exception {
        Result<AppVersionBean> settings = new Result<>();
        HomBiz.getInstance().appServion(context, settings);
        settings.await();
        // 200 is the success code passed to onResult.
        assertEquals(200, settings.code);
        assertFalse(Urls.serverMap.isEmpty());
        assertNotNull(Urls.serverMap.get("hotsearch"));
        // The hotsearch entry from the settings is also saved under the same key.
        assertEquals(Urls.serverMap.get("hotsearch"), Utils.obtainData(context, "hotsearch", null));

        // The list page asks for 10, as ItemFragment does; later pages start after the last orderIndex
        NavChildBean first = navNews("1", 0, 10);
        assertEquals(10, first.articles.size());
        assertNotNull(first.topBanners);
        assertTrue(first.menuList.size() > 8);
        // The 10th article's orderIndex is the cursor for the next page; pages run in descending
        // orderIndex.
        long last = first.articles.get(9).orderIndex;

        NavChildBean second = navNews("1", last, 10);
        // Banners come only with the first page.
        assertNull(second.topBanners);
        // Channel 1 holds 16 articles, so after 10 the second page has 6.
        assertEquals(6, second.articles.size());
        for (NewsListBean bean : second.articles) {
            assertTrue(bean.orderIndex < last);
        }
        // Starting after the 16th article gives an empty list, not null.
        assertTrue(navNews("1", second.articles.get(5).orderIndex, 10).articles.isEmpty());
        // A page size of 21 gives 21 articles from channel 2.
        assertEquals(21, navNews("2", 0, 21).articles.size());
    }

    /**
     * Asserts success, so callers get the data or the test fails.
     */
    private NavChildBean navNews(String channel, long orderIndex, int pageSize) throws Exception {
        Result<NavChildBean> result = new Result<>();
        HomBiz.getInstance().obtainNavNews(context, channel, orderIndex, pageSize, result);
        result.await();
        assertEquals(200, result.code);
        return result.data;
    }

    /**
     * Records the one callback; done is set after code and data are stored, so await sees both.
     */
    private static class Result<T> implements com.android.jsbcmasterapp.listener.OnHttpRequestListener<T> {
        boolean done;
        int code;
        T data;

        @Override
        public void onResult(int code, String msg, T data) {
            this.code = code;
            this.data = data;
            done = true;
        }

        /**
         * Polls every 20 ms for up to 10 s, idling the main looper so callbacks posted there run,
         * then fails with "no answer".
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
        }
    }
}
