/*
 * Sends GET and JSON POST requests through one shared OkHttp client and hands each answer back on
 * the main thread. getCall and postJsonCall build the request with builder(), which may add the
 * uid header, then enqueue() runs it on OkHttp's threads and answer() posts the result through a
 * main-looper handler. Every request passes the REDIRECT interceptor, which reads the backend
 * property again for each call, so changing the property needs no new client.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.jsbcmasterapp.utils.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP calls whose answers arrive on the main thread. With sendUid true the signed-in uid
 * goes along in the "uid" header.
 */
public class ApiRequest {

    /**
     * System property naming a base such as http://127.0.0.1:8080; when set, every request keeps
     * its path and query but goes to that scheme, host and port.
     */
    public static final String BACKEND_PROPERTY = "jsbc.backend";

    /**
     * Created on the first getInstace call and shared after that, so every caller uses the same
     * client and connection pool.
     */
    private static ApiRequest instance;

    private OkHttpClient client;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onSuccess gets a 2xx status and the body text. onFailure gets other statuses with their
     * body, or -1 with the exception message when no answer arrived.
     */
    public interface OnResponeListener {
        void onSuccess(int code, String body);

        void onFailure(int code, String msg);
    }

    public static synchronized ApiRequest getInstace() {
        if (instance == null) {
            instance = new ApiRequest();
        }
        return instance;
    }

    /**
     * REDIRECT is static, so it is already set when the class loads, before this constructor can
     * use it.
     */
    private ApiRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(REDIRECT)
                .build();
    }

    /**
     * Applies BACKEND_PROPERTY to a request; unset, the request goes where it says.
     */
    public static final Interceptor REDIRECT = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String base = System.getProperty(BACKEND_PROPERTY);
            if (TextUtils.isEmpty(base)) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.get(base);
            HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    /**
     * Sends the uid by default.
     */
    public void getCall(Context context, String url, OnResponeListener listener) {
        getCall(context, url, true, listener);
    }

    public void getCall(Context context, String url, boolean sendUid, OnResponeListener listener) {
        enqueue(builder(context, url, sendUid).get().build(), listener);
    }

    public void postJsonCall(Context context, String url, JSONObject json, boolean sendUid, OnResponeListener listener) {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());
        enqueue(builder(context, url, sendUid).post(body).build(), listener);
    }

    private Request.Builder builder(Context context, String url, boolean sendUid) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null context or an empty saved uid means the request goes out with no uid header.
        if (sendUid && context != null) {
            String uid = Utils.obtainData(context, "uid", "");
            if (!TextUtils.isEmpty(uid)) {
                builder.header("uid", uid);
            }
        }
        return builder;
    }

    private void enqueue(Request request, final OnResponeListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                answer(listener, false, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the finally block closes the response. Closing
                    // releases the connection whichever branch ran.
                    answer(listener, response.isSuccessful(), response.code(), response.body().string());
                } catch (IOException e) {
                    answer(listener, false, -1, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void answer(final OnResponeListener listener, final boolean ok, final int code, final String text) {
        // A null listener gets nothing, and nothing is posted to the main thread.
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(code, text);
                } else {
                    listener.onFailure(code, text);
                }
            }
        });
    }
}
