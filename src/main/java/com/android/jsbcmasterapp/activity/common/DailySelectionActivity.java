/*
 * Shows the backend's daily picks as a vertical list of cards, built in code with no layout file.
 * onCreate sets up a RecyclerView whose anonymous adapter reads the list field, then requests the
 * first page of 20 picks. The response's "data" array is parsed into NewsListBean items, appended
 * to that same list, and the adapter is told to redraw. The list therefore starts empty and fills
 * once, when the request succeeds.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.holder.DailySelectionItemHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily picks from the backend, one DailySelectionItemHolder card each.
 */
public class DailySelectionActivity extends Activity {
    /**
     * Shared by the adapter and the response callback. Being final, it is never replaced, only
     * appended to, so the adapter reads its current contents.
     */
    private final ArrayList<NewsListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final BaseViewHolderAdapter adapter = new BaseViewHolderAdapter(this) {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DailySelectionItemHolder(context,
                        LayoutInflater.from(context).inflate(Res.getLayoutID("daily_selection_item"), parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                holder.refreshUi(position, list.get(position));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);

        // Only the first page is requested, with orderIndex 0 and pageSize 20 appended as query
        // parameters to the DAILY_SELECTION url.
        String url = Uri.parse(Urls.DAILY_SELECTION).buildUpon().appendQueryParameter("orderIndex", "0")
                .appendQueryParameter("pageSize", "20").build().toString();
        ApiRequest.getInstace().getCall(this, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String body) {
                try {
                    // A body that is not JSON, or not a JSON object, throws here and is only
                    // logged, which leaves the list unchanged.
                    List<NewsListBean> data = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"),
                            new TypeToken<ArrayList<NewsListBean>>() {
                            }.getType());
                    // Gson gives null when the body has no "data" member, and then nothing is
                    // added.
                    if (data != null) {
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the list empty, so the screen stays blank.
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
