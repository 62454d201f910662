/*
 * Wraps two backend calls behind a single shared instance: indexNum reads three counts, and
 * listData fetches a page of rows as a Model. Each reports through its own listener interface, and
 * on failure it gives neutral values (zeros or a null model) instead of an error.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import android.content.Context;

import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JNZYBiz {

    class PostData {
        int beginNum;
        int pageLineMax;
    }

    /**
     * Holder idiom: the instance is created when JNZYBizInstance first loads, on the first call,
     * and class loading makes that creation happen once.
     */
    public static JNZYBiz getInstance() {
        return JNZYBizInstance.instance;
    }

    private static final class JNZYBizInstance {
        private static final JNZYBiz instance = new JNZYBiz();

    }

    public interface OnIndexNumListener {
        public void onIndexNum(int activityCount, int volunteerCount, int teamCount);
    }

    public void indexNum(final Context context, final OnIndexNumListener listener) {
        ApiRequest.getInstace().getCall(context, "http://www.backend.example/wmxj/content/getActivityVolunteerTeamCount.do", new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String body) {
                try {
                    // A reply without a Data object, or one that is not JSON, throws and falls to
                    // onFailure, so a failure reads as counts 0, 0, 0.
                    JSONObject jsonObject = new JSONObject(body).getJSONObject("Data");
                    if (listener != null) {
                        listener.onIndexNum(JsonUtils.validIntIsNull(jsonObject, "activityCount")
                                , JsonUtils.validIntIsNull(jsonObject, "volunteerCount")
                                , JsonUtils.validIntIsNull(jsonObject, "teamCount"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int errorno, String strMsg) {
                if (listener != null) {
                    listener.onIndexNum(0, 0, 0);
                }
            }
        });
    }

    public interface OnListDataListener {
        public void onListData(Model model);
    }

    /**
     * beginNum is sent as given, with pageLineMax fixed at 10.
     */
    public void listData(final Context context, int beginNum, final OnListDataListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            PostData p = new PostData();
            p.beginNum = beginNum;
            p.pageLineMax = 10;
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(p));
            ApiRequest.getInstace().postJsonCall(context, "http://www.backend.example/wmxj/content/getHotActivity.do", jsonObject, true, new ApiRequest.OnResponeListener() {
                @Override
                public void onSuccess(int code, String body) {
                    try {
                        Gson gson = new Gson();
                        Model model = gson.fromJson(body, Model.class);
                        listener.onListData(model);
                    } catch (Exception ex) {
                        // A body Gson cannot parse ends here as a null model, the same as a
                        // network failure.
                        onFailure(-1, null);
                    }
                }

                @Override
                public void onFailure(int errorno, String strMsg) {
                    if (listener != null) {
                        listener.onListData(null);
                    }
                }
            });
        } catch (Exception e) {
            // If building the body throws, no request is sent and the listener is never called.
            e.printStackTrace();
        }
    }
}
