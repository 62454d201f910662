/*
 * Shows a paged list of entries fetched from a backend, with a filter by site chosen in a
 * drop-down dialog. Every load goes through initData, which posts an offset, a page size of 10 and
 * the ids held in selected, then either replaces or extends dataBeans and hands it to
 * BoardAdapter. Pull-to-refresh and a confirmed filter restart at offset 0, while load-more asks
 * from the current row count. getSelectArea fetches the site list behind each SelectDialog, and
 * the picks made there become the selected array that all later pages send.
 */
package com.android.masterapp.jiangningwmsj880a0e;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.masterapp.jiangningwmsj880a0e.model.BoardAdapter;
import com.android.masterapp.jiangningwmsj880a0e.model.Model;
import com.android.masterapp.jiangningwmsj880a0e.model.SelectAreaBean;
import com.android.masterapp.jiangningwmsj880a0e.model.SelectBean;
import com.android.masterapp.jiangningwmsj880a0e.views.SelectDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiangjingwmBoardFragment extends BaseFragment {
    private ImageView iv_back, iv_right;
    private TextView tvShaixuan;
    private XRecyclerView xRecyclerView;
    private View fview;
    /**
     * Every row loaded so far, in order; its size is the offset of the next page, and BoardAdapter
     * copies it on each reply.
     */
    private ArrayList<Model.DataBean> dataBeans = new ArrayList<>();
    private BoardAdapter boardAdapter;
    /**
     * Ids of the sites picked in the last confirmed filter; empty at first, so early requests
     * carry an empty listTeamId, and refresh and load-more reuse whatever it holds.
     */
    private Integer[] selected = {};
    private SelectDialog popupWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fview = inflater.inflate(R.layout.fragment_jiangjingwm_board, null);
        // initView must run first, because the reply handlers in initData use xRecyclerView and
        // boardAdapter, which it sets.
        initView();
        initData(0, 10, selected, false);
        return fview;
    }

    private void initView() {
        iv_back = fview.findViewById(R.id.iv_back);
        iv_right = fview.findViewById(R.id.iv_right);
        tvShaixuan = fview.findViewById(R.id.tv_shaixuan);
        xRecyclerView = fview.findViewById(R.id.xrlv_list);
        boardAdapter = new BoardAdapter(getContext());
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        xRecyclerView.setAdapter(boardAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0, 10, selected, false);
            }

            @Override
            public void onLoadMore() {
                // The offset is the count already held: after two full pages dataBeans has 20
                // rows, so the next request asks beginNum 20 with 10 more.
                initData(dataBeans.size(), 10, selected, true);
            }
        });
        xRecyclerView.setFootViewText("加载中...", "已加载全部数据");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The site list is fetched on every tap, and a new SelectDialog is built from that
                // reply each time.
                getSelectArea(getContext(), new OnHttpRequestListener<List<SelectAreaBean>>() {
                    @Override
                    public void onResult(int statusCode, String resultMsg, List<SelectAreaBean> selectAreaBeans) {
                        // Without a site list (failed or unreadable reply) there is nothing to choose from.
                        if (selectAreaBeans == null) return;
                        popupWindow = new SelectDialog(getActivity(), selectAreaBeans, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Gathers the id of each site whose isSelected is set, in list
                                // order: picks with ids 3 and 7 give selected = {3, 7}, and no
                                // picks give an empty array, sent as an empty filter.
                                List<Integer> list = new ArrayList<>();
                                for (int i = 0; i < selectAreaBeans.size(); i++) {
                                    if (selectAreaBeans.get(i).isSelected) list.add(selectAreaBeans.get(i).id);
                                }
                                selected = new Integer[list.size()];
                                selected = list.toArray(selected);
                                // The new filter restarts at offset 0 and replaces the rows, since
                                // isLoadMore is false.
                                initData(0, 10, selected, false);
                                popupWindow.dismiss();
                            }
                        });
                        popupWindow.showAsDropDown(tvShaixuan);
                    }
                });
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Posts one page request and applies the reply: beginNum is the row offset, pageLineMax the
     * page size and listTeamId the site filter. With isLoadMore false the reply replaces dataBeans
     * and ends a refresh; with true it is appended and ends a load-more.
     */
    private void initData(int beginNum, int pageLineMax, Integer[] listTeamId, final boolean isLoadMore) {
        JSONObject jsonObject = new JSONObject();
        try {
            PostData p = new PostData();
            p.beginNum = beginNum;
            p.pageLineMax = pageLineMax;
            p.listTeamId = listTeamId;
            Gson gson = new Gson();
            // Gson writes PostData's field names as keys, e.g.
            // {"beginNum":0,"pageLineMax":10,"listTeamId":[]}; if this conversion throws, nothing
            // is posted.
            jsonObject = new JSONObject(gson.toJson(p));
            Log.d("=====", jsonObject.toString());
            ApiRequest.getInstace().postJsonCall(getContext(), "http://www.backend.example/wmxj/content/volunteerActivity.do", jsonObject, true, new ApiRequest.OnResponeListener() {
                @Override
                public void onSuccess(int code, String body) {
                    Log.d("=======", body);
                    // An empty body changes no rows; the loading still ends below.
                    if (!TextUtils.isEmpty(body)) {
                        Gson gson = new Gson();
                        Model model = gson.fromJson(body, Model.class);

                        // Only a refresh clears, so load-more appends the new page after the rows
                        // already held.
                        if (!isLoadMore)
                            dataBeans.clear();

                        // A reply without Data (no activities) adds no rows.
                        if (model.getData() != null)
                            dataBeans.addAll(model.getData());


                        // The adapter gets the whole list, not just the new page, and redraws
                        // every row.
                        boardAdapter.initData(dataBeans);

                        if (isLoadMore)
                            xRecyclerView.loadMoreComplete();
                        else
                            xRecyclerView.refreshComplete();
                    } else
                        xRecyclerView.refreshOrLoadMoreComplate(isLoadMore);
                }

                @Override
                public void onFailure(int errorno, String strMsg) {
                    // A failed request still ends its refresh or load-more, so paging can go on.
                    xRecyclerView.refreshOrLoadMoreComplate(isLoadMore);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request body for initData; its field names are the JSON keys the server receives.
     */
    class PostData {
        int beginNum;
        int pageLineMax;
        Integer[] listTeamId;
    }

    /**
     * Fetches the site list and reports it to listener: on success with code 200, Msg and the list
     * parsed from Data. A parse error and a network failure both give -1, the no_net text and a
     * null list.
     */
    public void getSelectArea(final Context context, final OnHttpRequestListener<List<SelectAreaBean>> listener) {
        ApiRequest.getInstace().getCall(context, "http://www.backend.example/wmxj/user/getAllPracticeSite.do", false, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int returnCode = JsonUtils.validIntIsNull(jsonObject, "ReturnCode");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "Msg");
                    //data
                    SelectBean  listAreaBeans = new SelectBean();
                    Gson gson = new Gson();
                    // Data is taken as raw JSON text and parsed with a TypeToken, so Gson builds
                    // SelectAreaBean elements rather than generic maps.
                    String dataStr = JsonUtils.validStringIsNullNoDecode(jsonObject, "Data");
                    Type type = new TypeToken<List<SelectAreaBean>>() {
                    }.getType();
                    listAreaBeans.areaBeanList = gson.fromJson(dataStr, type);
                    if (listener != null) {
                        listener.onResult(200, msg, listAreaBeans.areaBeanList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Parse errors are turned into the network-failure result, so callers see one
                    // failure shape.
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int errorno, String strMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return, so each sign-up button matches SignUp.saveSignUp as it is
        // now.
        boardAdapter.notifyDataSetChanged();
    }
}
