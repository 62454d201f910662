/*
 * Checks that ApiRequest.getCall follows the backend system property: with it set to a local
 * BackendServer, a request aimed at an unused port is answered by that server, and with it cleared
 * the same request fails. The get helper issues one call, then sleeps and drains the main looper
 * until a callback fills the answer array or ten seconds pass. tearDown clears the property so
 * later tests start without a redirect.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    // Nothing listens on port 1, so the URL answers only when the setting redirects it
    private static final String URL = "http://127.0.0.1:1/api/news/dailySelection.do?pageSize=2";

    private BackendServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // Port 0 lets the server pick a free port; start returns the base address that the
        // property is set to.
        base = server.start(0);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
        server.stop();
    }

    @Test
    public void backendSettingRedirectsRequestsAndAnswersComeOnTheMainThread() throws Exception {
        System.setProperty(ApiRequest.BACKEND_PROPERTY, base);
        Object[] answer = get(URL);
        assertEquals(true, answer[0]);
        // The body's own code field is checked here, not the code passed to the callback; two
        // items come back for pageSize=2.
        assertEquals(200, new JSONObject((String) answer[2]).getInt("code"));
        assertEquals(2, new JSONObject((String) answer[2]).getJSONArray("data").length());
        // Callbacks are delivered on the main looper.
        assertSame(Looper.getMainLooper(), answer[3]);

        System.clearProperty(ApiRequest.BACKEND_PROPERTY);
        answer = get(URL);
        // Without the property the request goes to port 1, and the failure reports code -1.
        assertEquals(false, answer[0]);
        assertEquals(-1, answer[1]);
    }

    /** {success, code, text, looper} of one getCall. */
    static Object[] get(String url) throws InterruptedException {
        // answer[0] stays null until a callback arrives, which is what the polling loop below
        // watches.
        final Object[] answer = new Object[4];
        ApiRequest.getInstace().getCall(RuntimeEnvironment.getApplication(), url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String body) {
                set(answer, true, code, body);
            }

            @Override
            public void onFailure(int code, String msg) {
                set(answer, false, code, msg);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Callbacks posted to the main looper run only when the test idles it, so the loop
        // alternates a short sleep with draining it, bounded by ten seconds.
        while (answer[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", answer[0]);
        return answer;
    }

    private static void set(Object[] answer, boolean ok, int code, String text) {
        answer[1] = code;
        answer[2] = text;
        answer[3] = Looper.myLooper();
        // The flag is written last, so once the polling loop sees it the other three slots are
        // already filled.
        answer[0] = ok;
    }
}
