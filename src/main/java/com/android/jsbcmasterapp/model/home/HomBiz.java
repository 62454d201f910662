/*
 * Sends the home-screen GET requests through ApiRequest and turns each answer's JSON envelope into
 * a code, a message and typed data for an OnHttpRequestListener. Each public method builds its URL
 * and passes it to the private request method, which does all the parsing. appServion asks for the
 * data as a raw JsonObject so that it can copy the server map into the shared Urls.serverMap and
 * save the hot search words before it hands on the version part. The single instance keeps no
 * fields, so calls share no state except what appServion writes.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Home requests. Each listener gets the answer's code and msg and its "data" parsed, or the
 * failure's code and message with null data.
 */
public class HomBiz {

    /**
     * Created eagerly and holds no per-request data, so one instance can serve any number of calls
     * at once.
     */
    private static final HomBiz instance = new HomBiz();

    public static HomBiz getInstance() {
        return instance;
    }

    /**
     * Loads the server settings into Urls.serverMap and gives the version part.
     */
    public void appServion(final Context context, final OnHttpRequestListener<AppVersionBean> listener) {
        // The data holds two parts, serverMap and version, so it is parsed as JSON first and split
        // up below.
        request(context, Urls.APP_SERVER, JsonObject.class, new OnHttpRequestListener<JsonObject>() {
            @Override
            public void onResult(int code, String msg, JsonObject data) {
                AppVersionBean version = null;
                if (data != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass captures the generic map type, which a
                    // plain Class object cannot express.
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // When the answer has no "serverMap" key, Gson is handed a null element and
                    // returns null, which the check below handles.
                    HashMap<String, String> map = gson.fromJson(data.get("serverMap"), type);
                    if (map != null) {
                        // Keys in this answer overwrite earlier values; keys missing from it keep
                        // their old values.
                        Urls.serverMap.putAll(map);
                        // The hot search words ("a,b,c") are what the search bars show as hints
                        if (map.containsKey("hotsearch")) {
                            Utils.saveData(context, "hotsearch", map.get("hotsearch"));
                        }
                    }
                    version = gson.fromJson(data.get("version"), AppVersionBean.class);
                }
                // Called for failures too: then data is null, so version stays null and the
                // failure code and message pass through.
                listener.onResult(code, msg, version);
            }
        });
    }

    /**
     * One page of a channel: orderIndex 0 is the first page with its header blocks, later pages
     * start after the given orderIndex.
     */
    public void obtainNavNews(Context context, String channelId, long orderIndex, int pageSize, OnHttpRequestListener<NavChildBean> listener) {
        // The Uri builder encodes each value. For example, channelId "12", orderIndex 0 and
        // pageSize 20 add ?channelId=12&orderIndex=0&pageSize=20 to NAV_NEWS.
        String url = Uri.parse(Urls.NAV_NEWS).buildUpon().appendQueryParameter("channelId", channelId)
                .appendQueryParameter("orderIndex", String.valueOf(orderIndex))
                .appendQueryParameter("pageSize", String.valueOf(pageSize)).build().toString();
        request(context, url, NavChildBean.class, listener);
    }

    public void reporterCollection(Context context, String publisherId, int publisherType, OnHttpRequestListener<BaseBean> listener) {
        request(context, publisherUrl(Urls.REPORTER_COLLECTION, publisherId, publisherType), BaseBean.class, listener);
    }

    public void reporterCancelCollection(Context context, String publisherId, int publisherType, OnHttpRequestListener<BaseBean> listener) {
        request(context, publisherUrl(Urls.REPORTER_CANCEL_COLLECTION, publisherId, publisherType), BaseBean.class, listener);
    }

    /**
     * Collecting and cancelling a collection send the same two parameters and differ only in the
     * base URL.
     */
    private String publisherUrl(String url, String publisherId, int publisherType) {
        return Uri.parse(url).buildUpon().appendQueryParameter("publisherId", publisherId)
                .appendQueryParameter("publisherType", String.valueOf(publisherType)).build().toString();
    }

    private <T> void request(Context context, String url, final Class<T> type, final OnHttpRequestListener<T> listener) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String body) {
                int result;
                String msg;
                T data;
                try {
                    // A body that is not a JSON object, a missing "code" or data that does not fit
                    // type all throw and end in the catch below. The HTTP code is not used: the
                    // result code comes from the body.
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    result = json.get("code").getAsInt();
                    // "msg" is optional and becomes "". A missing "data" makes Gson return null
                    // data.
                    msg = json.has("msg") ? json.get("msg").getAsString() : "";
                    data = new Gson().fromJson(json.get("data"), type);
                } catch (Exception e) {
                    // Goes through the same failure path, so the listener gets -1, the exception
                    // text and null data; the return stops a second call.
                    onFailure(-1, e.toString());
                    return;
                }
                if (listener != null) {
                    listener.onResult(result, msg, data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(code, msg, null);
                }
            }
        });
    }
}
