/*
 * Exercises three utility areas under Robolectric: a channel page written through CacheUtils and
 * read back with its nested article, publisher, square style and daily selection intact; JsonUtils
 * checks on plain strings and on JSONObject fields; and click throttling through NoDoubleListener
 * and Utils.isNotFastClick.
 */
package com.android.jsbcmasterapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.DailySelectionBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.SquareBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    /**
     * The Robolectric application supplies the Context that the cache and the view below need.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedChannelPageSurvivesRoundTrip() {
        NavChildBean page = new NavChildBean();
        // The constructor argument is read back as showType, so the round trip has to keep it: 4
        // in, 4 out.
        NewsListBean article = new NewsListBean(4);
        article.title = "t1";
        article.publisher = new PubLishBean();
        article.publisher.publisherId = "p9";
        page.articles = new ArrayList<>();
        page.articles.add(article);
        page.square = new SquareBean();
        page.square.squareStyle = new SquareBean.SquareStyle();
        page.square.squareStyle.nodePic = "http://127.0.0.1/p.png";
        page.davSelected = new DailySelectionBean();
        // The daily selection copies the article list, so the same article object is reachable
        // twice in the written object graph.
        page.davSelected.daySelectedList = new ArrayList<>(page.articles);

        CacheUtils cache = CacheUtils.getInstance();
        // Nothing is stored under this key yet, so the first read must return null rather than
        // throw.
        assertNull(cache.readObjectFromFile(context, "newslist_7"));
        assertTrue(cache.writeObjectToFile(context, "newslist_7", page));
        // The read returns a plain Object, so the caller casts it back to the type it wrote.
        NavChildBean read = (NavChildBean) cache.readObjectFromFile(context, "newslist_7");
        assertEquals("t1", read.articles.get(0).title);
        assertEquals(4, read.articles.get(0).showType);
        assertEquals("p9", read.articles.get(0).publisher.publisherId);
        assertEquals("http://127.0.0.1/p.png", read.square.squareStyle.nodePic);
        assertEquals("t1", read.davSelected.daySelectedList.get(0).title);
    }

    @Test
    public void jsonChecks() throws Exception {
        // checkStringIsNull gives false for null, empty and the literal text null, and true for
        // ordinary text.
        assertFalse(JsonUtils.checkStringIsNull(null));
        assertFalse(JsonUtils.checkStringIsNull(""));
        assertFalse(JsonUtils.checkStringIsNull("null"));
        assertTrue(JsonUtils.checkStringIsNull("a"));

        // The JSON holds an int code, an explicit null, a percent-encoded message and a Data
        // string whose escaped JSON contains a plus sign and a percent sign.
        JSONObject json = new JSONObject("{\"ReturnCode\":200,\"n\":null,\"Msg\":\"%E6%88%90%E5%8A%9F\",\"Data\":\"[{\\\"a\\\":\\\"1+1%\\\"}]\"}");
        assertEquals(200, JsonUtils.validIntIsNull(json, "ReturnCode"));
        // An explicit JSON null and an absent key both fall back to 0.
        assertEquals(0, JsonUtils.validIntIsNull(json, "n"));
        assertEquals(0, JsonUtils.validIntIsNull(json, "missing"));
        assertEquals("成功", JsonUtils.validStringIsNull(json, "Msg"));
        // A JSON null read as a string falls back to the empty string, not to the text null.
        assertEquals("", JsonUtils.validStringIsNull(json, "n"));
        // Under standard URL decoding the plus would become a space and the trailing percent sign
        // is not a valid escape, so only a call that skips decoding can return this text
        // unchanged.
        assertEquals("[{\"a\":\"1+1%\"}]", JsonUtils.validStringIsNullNoDecode(json, "Data"));
    }

    @Test
    public void noDoubleListenerIgnoresQuickSecondTap() {
        // A one-element array lets the anonymous listener update a counter owned by the enclosing
        // method.
        final int[] taps = {0};
        View view = new View(context);
        view.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                taps[0]++;
            }
        });
        view.performClick();
        // The second click comes with no time passing, so the listener drops it and the count
        // stays at 1.
        view.performClick();
        assertEquals(1, taps[0]);
        // Advancing the main looper clock by MIN_CLICK_DELAY_TIME lets the next click count again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NoDoubleListener.MIN_CLICK_DELAY_TIME));
        view.performClick();
        assertEquals(2, taps[0]);

        // With no clock advance between them, the first call reports a slow click and the
        // immediate second call a fast one.
        assertTrue(Utils.isNotFastClick());
        assertFalse(Utils.isNotFastClick());
    }
}
