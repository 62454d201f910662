/*
 * Shows one activity item passed as the "data" argument. It fills the header text views, loads the
 * item's detail page into an X5WebView, and sizes that view to the page height that the page
 * reports back through a JavaScript bridge. Sign-up and like state live in the static maps
 * SignUp.saveSignUp and SignUp.savePrise, keyed by item id, so the state persists across screens
 * while the process runs. onViewCreated must run initView first, because it reads the arguments
 * that initListener and initData depend on. The page's load-finished hook then triggers
 * wosuBridge.
 */
package com.android.masterapp.jiangningwmsj880a0e;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareConfig;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.android.masterapp.jiangningwmsj880a0e.model.Model;
import com.android.masterapp.jiangningwmsj880a0e.views.SignUp;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CivilizationTalkDetailFragment extends BaseFragment {
    private X5WebView civilization_webview;
    private String id;
    private ImageView image_prise;
    private TextView tv_title;
    private TextView tv_start_time;
    private TextView tv_count;
    private TextView tv_address;
    private TextView tv_prise_count;
    private TextView tv_place;
    private LinearLayout ll_prise;
    private TextView tv_sign_up;
    private boolean isSignUp;
    private boolean isPrise;
    private ImageView image_share;
    /**
     * This bean is changed in place (enrollPeople, likeCount), and the same object is the value
     * stored in the SignUp maps.
     */
    private Model.DataBean dataBean;
    private ImageView image_back;
    private ShareDialog shareDialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("civilizationtalk_detail_fragment"), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. initView sets the views and dataBean, the listeners dereference both,
        // and initData starts the page load that fires the client callbacks.
        initView(view);
        initListener();
        initData();

    }

    private void initView(View view) {
        image_back = (ImageView) getView(view, Res.getWidgetID("image_back"));
        tv_count = (TextView) getView(view, Res.getWidgetID("tv_count"));
        tv_title = (TextView) getView(view, Res.getWidgetID("tv_title"));
        tv_start_time = (TextView) getView(view, Res.getWidgetID("tv_start_time"));
        tv_address = (TextView) getView(view, Res.getWidgetID("tv_address"));
        tv_place = (TextView) getView(view, Res.getWidgetID("tv_place"));
        tv_prise_count = (TextView) getView(view, Res.getWidgetID("tv_prise_count"));
        image_prise = (ImageView) getView(view, Res.getWidgetID("image_prise"));
        image_share = (ImageView) getView(view, Res.getWidgetID("image_share"));
        ll_prise = (LinearLayout) getView(view, Res.getWidgetID("ll_prise"));
        tv_sign_up = (TextView) getView(view, Res.getWidgetID("tv_sign_up"));
        civilization_webview = (X5WebView) getView(view, Res.getWidgetID("civilization_webview"));
        civilization_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The name "jsbridge" must match the object the onPageFinished script calls,
        // jsbridge.wosuBridge(...).
        civilization_webview.addJavascriptInterface(this, "jsbridge");
        id = getArguments().getString("id");
        dataBean = (Model.DataBean) getArguments().getSerializable("data");
        // The id comes from the bean, so the "data" argument is required here.
        id = String.valueOf(dataBean.getId());
        //根据id进行判断 取消报名或者报名  此处通过内存存储报名的bean  自己可以通过数据库存储  看项目需求
        if (SignUp.saveSignUp.containsKey(dataBean.getId())) {
            //在这里 有报名过  我在内存中保存 说明此次已经报名  刷新界面
            dataBean.enrollPeople = SignUp.saveSignUp.get(dataBean.getId()).enrollPeople;
            tv_sign_up.setText("已报名");
        }
        //根据id进行判断 取消点赞或者点赞  此处通过内存存储点赞的bean  自己可以通过数据库存储  看项目需求
        if (SignUp.savePrise.containsKey(dataBean.getId())) {
            //在这里 有点赞过 说明此次已经点赞 先刷新界面
            dataBean.likeCount = SignUp.savePrise.get(dataBean.getId()).likeCount;
            image_prise.setImageResource(Res.getDrawableID("big_like_press"));
        }
        if (dataBean != null) {
            tv_prise_count.setText(String.valueOf(dataBean.getLikeCount()));
            // Example: needPeople 10 and enrollPeople 3 produce a line that contains 10 and then
            // 3.
            tv_count.setText("活动需" + dataBean.getNeedPeople() + "人" + " 已报名" + dataBean.getEnrollPeople() + "人");
            if (!TextUtils.isEmpty(dataBean.getTitle())) {
                tv_title.setText(dataBean.getTitle());
            }
            // beginTime is passed as a string to Utils and formatted with "yyyy-MM-dd HH:mm".
            tv_start_time.setText("开始时间：" + Utils.changeTimestamp2Date(String.valueOf(dataBean.getBeginTime()), "yyyy-MM-dd HH:mm"));
            if (!TextUtils.isEmpty(dataBean.getAddress())) {
                tv_address.setText("活动地址：" + dataBean.getAddress());
            }
            if (!TextUtils.isEmpty(dataBean.getSiteName())) {
                tv_place.setText(dataBean.getSiteName());
            }
        }
    }

    private void initListener() {
        civilization_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the loading indicator that initData showed before starting the load.
                dismissLoading();
                // Calls the page's wosuBridgeComplete function. The second script then asks the
                // page to pass its body height in CSS pixels to wosuBridge.
                view.loadUrl("javascript:wosuBridgeComplete()");
                super.onPageFinished(view, url);
                view.loadUrl("javascript:jsbridge.wosuBridge(document.body.getBoundingClientRect().height)");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true with no action drops any navigation, so taps on links inside the
                // page do not leave the detail page.
                return true;
            }
        });
        civilization_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // On each progress update the height goes back to WRAP_CONTENT until wosuBridge
                // applies the exact height the page reported.
                ViewGroup.LayoutParams layoutParams = civilization_webview.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                civilization_webview.setLayoutParams(layoutParams);
                super.onProgressChanged(view, newProgress);
            }

        });
        tv_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据id进行判断 取消报名或者报名  此处通过内存存储报名的bean  自己可以通过数据库存储  看项目需求
                if (SignUp.saveSignUp.containsKey(dataBean.getId())) {
                    //在这里 有报名过  说明此次操作时取消报名
                    dataBean.enrollPeople = dataBean.enrollPeople - 1;
                    ToastUtils.showShort(getActivity(), "取消报名");
                    SignUp.saveSignUp.remove(dataBean.getId());
                    tv_count.setText("活动需" + dataBean.getNeedPeople() + "人" + " 已报名" + dataBean.getEnrollPeople() + "人");
                    tv_sign_up.setText("报名");
                } else {
                    if (!SignUp.saveSignUp.containsKey(dataBean.getId())) {
                        dataBean.enrollPeople = dataBean.enrollPeople + 1;
                        // Signing up adds one (e.g. 3 to 4) and stores this same bean. Later
                        // screens for the id then copy its enrollPeople in initView.
                        SignUp.saveSignUp.put(dataBean.getId(), dataBean);
                    }
                    tv_sign_up.setText("已报名");
                    tv_count.setText("活动需" + dataBean.getNeedPeople() + "人" + " 已报名" + dataBean.getEnrollPeople() + "人");
                    ToastUtils.showShort(getActivity(), "报名成功");
                }
                isSignUp = true;
            }
        });
        ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set to pressed before the check, so both branches leave it pressed.
                image_prise.setImageResource(Res.getDrawableID("big_like_press"));
                //根据id进行判断 是否已点赞  此处通过内存存储点赞的bean  自己可以通过数据库存储  看项目需求
                if (SignUp.savePrise.containsKey(dataBean.getId())) {
                    //在这里 有点赞过 只提示已点赞
                    ToastUtils.showShort(getActivity(), "已点赞");

                } else {
                    if (dataBean != null) {
                        if (!SignUp.savePrise.containsKey(dataBean.getId())) {
                            // The first like raises the count by one, e.g. 12 to 13, and stores
                            // the bean so that reopened screens show 13.
                            dataBean.likeCount = dataBean.likeCount + 1;
                            SignUp.savePrise.put(dataBean.getId(), dataBean);
                        }
                        tv_prise_count.setText(dataBean.getLikeCount() + "");
                    }
                    ToastUtils.showShort(getActivity(), "点赞成功");
                }
                isPrise = true;
            }
        });
        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });

    }

    /**
     * The page reports its body height (CSS px) here once it has finished; the web view is sized
     * to it.
     */
    @JavascriptInterface
    public void wosuBridge(final float height) {
        // Methods exposed through addJavascriptInterface are called off the UI thread, so the
        // layout change is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = civilization_webview.getLayoutParams();
                // Converts CSS pixels to device pixels, e.g. 800 × density 2.75 = 2200 px, with
                // the fraction cut off by the int cast.
                layoutParams.height = (int) (height * getResources().getDisplayMetrics().density);
                civilization_webview.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onBackPress() {
        super.onBackPress();
        //这里写自己的返回逻辑 目前是activity 所以关闭activity即可
        getActivity().finish();
    }


    /**
     * 分享
     */
    public void share() {
        if (dataBean == null) {
            ToastUtils.showToast(getActivity(), "获取数据为空");
            return;
        }
        // The shared link is the same detail page path that initData loads, with the item id
        // appended.
        String url = "http://www.civic-portal.example/page/html/detail.html?type=0&id=" + dataBean.getId();
        // The bean's title is passed for both title and description, and its picture is passed as
        // the image.
        shareDialog = new ShareDialog(getActivity(), false, dataBean.getTitle(), dataBean.getTitle(), dataBean.getPicture(), url);
        // Passes the collect, font-size and poster platform codes to the dialog as filterPlatform.
        shareDialog.filterPlatform = new int[]{ShareConfig.SHARE_PLATFORM_COLLECT, ShareConfig.SHARE_PLATFORM_FONTSIZE, ShareConfig.SHARE_PLATFORM_POSTER};
        shareDialog.show();
    }


    private void initData() {
        if (dataBean != null) {
            // The indicator is dismissed in onPageFinished.
            showLoading(getActivity(), R.string.loading);
            civilization_webview.loadUrl("https://www.civic-portal.example/page/html/detail.html?type=0&id=" + dataBean.getId());
        }

    }

}
