/*
 * Lets the user search articles by keyword and lists the first 20 results as news rows. onCreate
 * wires the search box, the search button and the keyboard's action key to search(). search()
 * takes the typed text, or the hint if the box is empty, builds the request url, and on reply
 * hands the parsed list to show(). show() replaces the adapter's whole list, so every search
 * starts over. It also turns the empty notice on when there are no results, including after a
 * failed request.
 */
package com.android.jsbcmasterapp.activity.search;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Searches the backend's articles by keyword and lists them as news rows. The first saved hot
 * search is the hint, and searching with an empty box searches for it.
 */
public class SearchActivity extends Activity {
    private EditText et_search;
    private TextView tv_empty;
    private NewsAdapter newsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("search_activity"));
        et_search = findViewById(Res.getWidgetID("et_search"));
        tv_empty = findViewById(Res.getWidgetID("tv_empty"));
        // Hot searches are one comma-separated string; e.g. "a,b,c" gives the hint "a".
        String hot = Utils.obtainData(this, "hotsearch", null);
        // The hint is set only when checkStringIsNull accepts the saved value. Otherwise the box
        // has no hint, and an empty search does nothing.
        if (JsonUtils.checkStringIsNull(hot)) {
            et_search.setHint(hot.split(",")[0]);
        }
        RecyclerView rv_search = findViewById(Res.getWidgetID("rv_search"));
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewsAdapter(this);
        rv_search.setAdapter(newsAdapter);
        findViewById(Res.getWidgetID("tv_search")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs a search and is consumed by returning true.
                search();
                return true;
            }
        });
    }

    private void search() {
        // Surrounding spaces are dropped, so a box holding only spaces counts as empty and falls
        // back to the hint.
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword) && et_search.getHint() != null) {
            keyword = et_search.getHint().toString();
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Uri.Builder encodes the keyword for the query; for example "a b" becomes keyword=a%20b,
        // sent with orderIndex 0 and pageSize 20.
        String url = Uri.parse(Urls.SEARCH).buildUpon().appendQueryParameter("keyword", keyword)
                .appendQueryParameter("orderIndex", "0").appendQueryParameter("pageSize", "20").build().toString();
        ApiRequest.getInstace().getCall(this, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String body) {
                ArrayList<NewsListBean> list = null;
                try {
                    list = new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"),
                            new TypeToken<ArrayList<NewsListBean>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unparsable body and a missing "data" member both end as an empty list, so
                // show() never receives null.
                show(list == null ? new ArrayList<NewsListBean>() : list);
            }

            @Override
            public void onFailure(int code, String msg) {
                show(new ArrayList<NewsListBean>());
            }
        });
    }

    private void show(ArrayList<NewsListBean> list) {
        // The parsed list itself becomes the adapter's list, not a copy.
        newsAdapter.list = list;
        newsAdapter.notifyDataSetChanged();
        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
