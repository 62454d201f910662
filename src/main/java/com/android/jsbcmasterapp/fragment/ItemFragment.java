/*
 * Shows one news channel as a pull-to-refresh list whose header holds a looping banner, a paged
 * button grid with dots, a scrolling headline strip, a daily-selection strip, today's date and a
 * search row. Once the view is built, the channel's cached first page is drawn if one exists, and
 * a network load follows either way. checkVersion fills the server list first when Urls.serverMap
 * is empty, then initData requests a page. Its callback fills bannerList, menuList and
 * newsListBeans and redraws the header and the list adapter. Pull-to-refresh and the reload button
 * ask for the first page again, and load-more asks for the page after the last loaded article.
 * Under the "colorbg" module style, colors parsed from banner images tint the header and go out as
 * local broadcasts as the banner slides and the list scrolls.
 */
package com.android.jsbcmasterapp.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.adapter.GridViewAdapter;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.CacheUtils;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PaletteUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.WrapContentHeightViewPager;
import com.android.jsbcmasterapp.view.ColorInfo;
import com.android.jsbcmasterapp.view.VerticalGestureDetector;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import demo.android.com.devlib.utils.TextFontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;

@SuppressLint("ValidFragment")
public class ItemFragment extends BaseFragment {
    /**
     * Request code sent with the camera permission request from the scan button; the request goes
     * through ActivityCompat on the host activity, so the result is delivered there.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
    private XRecyclerView recyclerView;
    private LinearLayout ll_dot;
    private TextView tv_out_title;
    private WrapContentHeightViewPager viewPager;

    private ChannelItem channel;
    /**
     * Buttons per grid row, passed to setNumColumns; taken from channel.buttonRowCount in
     * initView, or 4 when that is 0.
     */
    private int number_columns = 4;
    /**
     * Rows per grid page, taken from channel.buttonColumnCount in initView, or 2 when that is 0.
     */
    private int columns = 2;
    /**
     * Recomputed in initView once the channel is known: 4 per row by 2 rows gives 8 buttons a
     * page. setGridView and the grid click handler both depend on it.
     */
    private int item_grid_num = number_columns * columns;//每页总数
    private MainGridAdapter mainGridAdapter;
    /**
     * Grid buttons from the last first-page response; a load-more keeps it, so setGridView then
     * rebuilds the same pages.
     */
    private List<NewsListBean> menuList = new ArrayList<>();
    /**
     * One MyGridView per grid page, handed to mAdapter; each setGridView call clears and refills
     * it.
     */
    private List<View> gridList = new ArrayList<View>();
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private ViewPagerAdapter mAdapter;
    /**
     * Banner page views in pager order; the loop jump in initPagerScrollListener uses its size to
     * find the real last page.
     */
    private List<View> imageList = new ArrayList<View>();
    private LinearLayout banner_dot;
    private WrapContentHeightViewPager cardViewPager;
    private WrapContentHeightViewPager imageViewPager;
    private ViewPagerAdapter imageAdapter;
    private RelativeLayout rl_grid;
    private RelativeLayout rl_banner;
    private int count;
    /**
     * Child index of the highlighted banner dot; it starts at 1 because child 0 is the hidden loop
     * copy of the last banner.
     */
    private int bannerCurIndex = 1;
    /**
     * Child index of the highlighted grid-page dot in ll_dot.
     */
    private int curIndex = 0;
    /**
     * True while the card pager is the one shown; the auto-play handler uses it to pick which
     * pager to advance.
     */
    private boolean isCardBanner = false;
    private TextView tv_date;
    private TextView tv_day_number;

    private NewsAdapter newsAdapter;


    /**
     * Articles behind the list. MainGridAdapter receives this same list when it is built and
     * NewsAdapter gets it through its list field, so the list is changed in place and the adapter
     * is then notified.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    /**
     * Cursor sent with each request: 0 for the first page, otherwise taken from the last loaded
     * article.
     */
    private long orderIndex;//排序索引


    private ArrayList<NewsListBean> tempList = new ArrayList<>();

    private TextView top_search_tv;
    /**
     * Banners of the current first page, padded for looping: with two or more banners a copy of
     * the last goes to index 0 and a copy of the first to the end, so A,B,C becomes C,A,B,C,A.
     */
    private ArrayList<NewsListBean> bannerList = new ArrayList<>();
    private LinearLayout ll_no_data;
    private RelativeLayout rl_out_title;
    /**
     * Read from the arguments; when true the plain (non-colorbg) header hides its search row.
     */
    public boolean isHideSearch = false;

    /**
     * Sum of every vertical scroll delta of the list, used to tell whether the list is still
     * within 50dp of where it started.
     */
    private int mDistanceY;
    private View banner_divider;
    private TextView tv_reload;
    private LinearLayout ll_no_net;
    /**
     * Key looked up in ModuleConfig.modulesMap to get the style stored in moduleName.
     */
    public String TAG = "home";

    private boolean isFromActivity = false;
    private FrameLayout frameLayout;
    private ViewFlipper viewFlipper_recommend;
    private LinearLayout ll_recommend;
    private ImageView hot_recommend_img;
    private VerticalGestureDetector gesture;
    private View view_recommend;
    private FrameLayout daily_frameLayout;
    private ViewFlipper viewFlipper_daily;
    private LinearLayout ll_daily_section;
    private VerticalGestureDetector daily_gesture;
    private View view_daily;
    private ItemGifColorFilterImageView iv_daily;
    private ImageView iv_daily_shadow;

    private View header;
    private RelativeLayout head_rl_search;
    private ImageView image_scan;
    /**
     * Colored strip behind the banner in the colorbg style; it is looked up in the fragment's own
     * layout, not the header, and stays null in the other style.
     */
    public View head_half_bg_color;

    /**
     * Copied from the first banner in addNormalBannerData or addCardBannerData; a value of 1
     * starts the auto-play loop.
     */
    public int bannerAutoPlay;
    /**
     * 0 shows the banner title over the image in the outer title bar; any other value uses the
     * layouts with the title and a position counter under the image and shows banner_divider.
     */
    public int bannerTitlePosition = 0;

    /**
     * Palette color for each banner image URL. A loop copy shares its original's URL, so a lookup
     * for a copy page still finds a color even though none is stored while the copy loads.
     */
    private HashMap<String, Integer> colorList = new HashMap<>();
    /**
     * Auto-play: message 1 moves the shown banner pager one page on and posts itself again after
     * 3000 ms. It repeats until a touch or onDestroy removes the pending message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!isCardBanner) {
                    imageViewPager.setCurrentItem(currentPosition + 1);
                } else {
                    cardViewPager.setCurrentItem(currentPosition + 1);
                }
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    };
    /**
     * Last page selected in the active banner pager, read by the auto-play step and by the loop
     * jump.
     */
    int currentPosition;
    /**
     * Keeps setLoop from starting a second auto-play chain when the banner is set again; two
     * chains would each advance the pager every 3000 ms.
     */
    private boolean isStart = false;

    int layout_id;

    /**
     * Adds the title bar's center and right views, reads channel and isHideSearch from the
     * arguments, then picks the layout by node type: 1 list, 2 flow, 3 grid, any other value list.
     * channel is assigned only here, and all later code reads it.
     */
    @Override
    protected int getLayoutId() {
        View titleCtral = LayoutInflater.from(getActivity())
                .inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(titleCtral);
        View titleRight = LayoutInflater.from(getActivity())
                .inflate(Res.getLayoutID("default_back_layout"), null);
        addBarRight(titleRight);

        // With no arguments a new empty ChannelItem is used, so the NodeType switch below has an
        // object to read.
        if (channel == null) {
            channel = new ChannelItem();
        }
        if (getArguments() != null) {
            channel = (ChannelItem) getArguments().getSerializable("ChannelItem");
            isHideSearch = getArguments().getBoolean("isHideSearch");
        }
        switch (channel.NodeType) {
            case 1:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeList"));
                break;
            case 2:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeFlow"));
                break;
            case 3:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeGrid"));
                break;
            default:
                layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeList"));
                break;
        }
        return layout_id;
    }

    /**
     * The order matters: initView builds the header and adapters that loadCache fills, and
     * initListener needs head_rl_search, ll_daily_section and tv_reload found by initView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadCache();
        initListener();
    }

    private void initView(View view) {
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
            isFromActivity = getArguments().getBoolean("isFromActivity");
        }
        // The fragment's title bar and its divider are shown only when the isFromActivity argument
        // is true.
        if (isFromActivity) {
            linear_bar.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else {
            linear_bar.setVisibility(View.GONE);
        }

        // A count of 0 falls back to 4 buttons per row and 2 rows, giving 8 buttons a page.
        number_columns = (channel.buttonRowCount == 0 ? 4 : channel.buttonRowCount);
        columns = (channel.buttonColumnCount == 0 ? 2 : channel.buttonColumnCount);
        item_grid_num = number_columns * columns;

        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        //recycler View设置适配器
        setRecyclerViewType();

        // The "colorbg" style picks the tinted header with the scan button and the color strip;
        // any other value, or none, picks the plain header.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();
        colorList.clear();
        if (TextUtils.isEmpty(moduleName) || !moduleName.equals("colorbg")) {
            header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("news_header"), null);
            banner_divider = getView(header, Res.getWidgetID("banner_divider"));
            head_rl_search = getView(header, Res.getWidgetID("head_rl_search"));
            // The plain header shows its search row only when the home style is "topbar" and the
            // arguments did not ask to hide search.
            if ("topbar".equals(ModuleConfig.modulesMap.get("home").getStyle()) && !isHideSearch) {
                head_rl_search.setVisibility(View.VISIBLE);
            } else {
                head_rl_search.setVisibility(View.GONE);
            }
        } else {
            head_half_bg_color = getView(view, Res.getWidgetID("head_half_bg_color"));
            header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("news_style_five_header"), null);
            banner_divider = getView(header, Res.getWidgetID("banner_divider"));
            image_scan = getView(header, Res.getWidgetID("image_scan"));
            head_rl_search = getView(header, Res.getWidgetID("head_rl_search"));
            // Without camera permission the tap only requests it; when permission is held it opens
            // the scanner activity.
            image_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                    } else {
                        startActivity(new Intent(getActivity(), CaptureActivity.class)
                                .putExtra("result_open", "com.android.jsbcmasterapp.activity.common.WebJSActivity")
                                .putExtra("result_key", "url"));
                    }
                }
            });
            // The tinted header shows search only on the channel at index 0, when the home style
            // is colorbg and the channel does not hide search.
            if ("colorbg".equals(ModuleConfig.modulesMap.get("home").getStyle()) && !channel.isHideSearch && channel.index == 0) {
                head_rl_search.setVisibility(View.VISIBLE);
            } else {
                head_rl_search.setVisibility(View.GONE);
            }
        }



        tv_date = getView(header, Res.getWidgetID("tv_date"));
        tv_day_number = getView(header, Res.getWidgetID("tv_day_number"));
        // The header shows the current month and year followed by a dot, with the day number in
        // its own view.
        tv_date.setText(Utils.getMonthYear(System.currentTimeMillis()) + ".");
        tv_day_number.setText(Utils.getDay(System.currentTimeMillis()));

        //搜索
        top_search_tv = getView(header, Res.getWidgetID("top_search_tv"));
        // The search hint shows the part of the saved "hotsearch" value before its first comma, or
        // the whole value when it has no comma.
        if (top_search_tv != null) {
            String obtainData_hot = Utils.obtainData(getActivity(), "hotsearch", null);
            if (JsonUtils.checkStringIsNull(obtainData_hot)) {
                String[] split = obtainData_hot.split(",");
                top_search_tv.setText(split[0]);
            }
        }
        //头条滚动消息
        ll_recommend = header.findViewById(Res.getWidgetID("ll_recommend"));
        hot_recommend_img = header.findViewById(Res.getWidgetID("hot_recommend_img"));
        gesture = header.findViewById(Res.getWidgetID("gesture"));
        frameLayout = header.findViewById(Res.getWidgetID("frame_layout"));
        //每日甄选
        daily_gesture = header.findViewById(Res.getWidgetID("daily_gesture"));
        daily_frameLayout = header.findViewById(Res.getWidgetID("daily_frame_layout"));
        ll_daily_section = header.findViewById(Res.getWidgetID("ll_daily_section"));
        iv_daily = header.findViewById(Res.getWidgetID("iv_daily"));
        iv_daily_shadow = header.findViewById(Res.getWidgetID("iv_daily_shadow"));

        //轮播图
        rl_banner = header.findViewById(Res.getWidgetID("rl_banner"));
        rl_grid = header.findViewById(Res.getWidgetID("rl_grid"));
        cardViewPager = header.findViewById(Res.getWidgetID("cardViewPager"));
        imageViewPager = header.findViewById(Res.getWidgetID("imageViewPager"));
        //轮播图小圆点
        banner_dot = header.findViewById(Res.getWidgetID("banner_dot"));
        rl_out_title = header.findViewById(Res.getWidgetID("rl_out_title"));
        tv_out_title = header.findViewById(Res.getWidgetID("tv_title"));
        //圆点页数
        viewPager = header.findViewById(Res.getWidgetID("viewPager"));
        ll_dot = header.findViewById(Res.getWidgetID("ll_dot"));
        // The grid pager keeps this one adapter for the fragment's life, and setGridView hands it
        // new pages.
        mAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        // The header is added as an XRecyclerView header, so it scrolls along with the articles.
        recyclerView.addHeaderView(header);
    }

    /**
     * Builds a fresh adapter and shows one of the two pagers: bannerStyle 2 or 3 use the
     * full-width image pager, any other value uses the card pager with the outer title hidden. The
     * data methods run before the auto-play check because they are what copy bannerAutoPlay from
     * the first banner.
     */
    private void setBannerAdapter(int bannerStyle, int bannerTitlePosition) {//设置banner数据
        imageAdapter = new ViewPagerAdapter();
        this.bannerTitlePosition = bannerTitlePosition;
        if (bannerTitlePosition == 1) {
            banner_divider.setVisibility(View.VISIBLE);
        } else {
            banner_divider.setVisibility(View.GONE);
        }
        if (bannerStyle == 2 || bannerStyle == 3) {
            imageViewPager.setAdapter(imageAdapter);
            cardViewPager.setVisibility(View.GONE);
            imageViewPager.setVisibility(View.VISIBLE);
            isCardBanner = false;
            initPagerScrollListener(imageViewPager);
        } else {
            cardViewPager.setAdapter(imageAdapter);
            cardViewPager.setVisibility(View.VISIBLE);
            imageViewPager.setVisibility(View.GONE);
            rl_out_title.setVisibility(View.GONE);
            isCardBanner = true;
            initPagerScrollListener(cardViewPager);
        }
        if (!isCardBanner) {
            if (bannerTitlePosition == 0) {
                rl_out_title.setVisibility(View.VISIBLE);
            } else {
                rl_out_title.setVisibility(View.GONE);
            }
            addNormalBannerData();
        } else {
            addCardBannerData();
        }
        if (bannerAutoPlay == 1) {
            setLoop();
        }
    }


    /**
     * Starts at most one auto-play chain for the fragment, and wires touch pausing at the same
     * moment.
     */
    private void setLoop() {
        if (!isStart) {
            handler.sendEmptyMessageDelayed(1, 3000);
            ViewPagerTouchEvent();
            isStart = true;
        }
    }

    /**
     * Pauses auto-play while a finger is on the image pager and resumes it 3000 ms after release.
     * Returning false leaves the event to the pager, so swiping still works. Only the image pager
     * gets this listener.
     */
    public void ViewPagerTouchEvent() {
        imageViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-play step, so the handler no longer moves a pager once the
        // fragment is destroyed.
        handler.removeMessages(1);
    }

    private void initPagerScrollListener(final WrapContentHeightViewPager pager) {
        // One listener per pager, however often the banner is set again.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // In colorbg style the header color blends between the current and next banner as
                // the pager drags. ColorUtils.blendARGB mixes them by positionOffset, so at offset
                // 0.25 the result is three quarters the current color. The blend is applied to the
                // strip and search row and broadcast with update_color_action.
                if (isVisible && !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                    // Keeping position below colorList.size() keeps position + 1 inside
                    // bannerList. With banners A,B,C padded to five pages and all three colors
                    // parsed, positions 0 to 2 blend and position 3 does not.
                    if (position < colorList.size()) {
                        NewsListBean bean = bannerList.get(position);
                        NewsListBean bean1 = bannerList.get(position + 1);
                        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0
                                && bean1.thumbnailsJson != null && bean1.thumbnailsJson.size() > 0) {
                            String url = bean.thumbnailsJson.get(0);
                            String url1 = bean1.thumbnailsJson.get(0);
                            Object color = colorList.get(url);
                            Object nextColor = colorList.get(url1);
                            // A color is absent until its image has loaded and been parsed, so the
                            // blend waits until both ends are known.
                            if (color != null && nextColor != null) {
                                int evaluate = ColorUtils.blendARGB(colorList.get(url), colorList.get(url1), positionOffset);
                                head_half_bg_color.setBackgroundColor(evaluate);
                                head_rl_search.setBackgroundColor(evaluate);
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_color_action")
                                                .putExtra("color_bg", evaluate));
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling settles on a loop copy, the pager jumps without animation to the
                // real page. With C,A,B,C,A, page 0 goes to page 3 and page 4 goes to page 1, so
                // swiping past either end seems endless.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (currentPosition == 0) {
                            pager.setCurrentItem(imageList.size() - 2, false);
                        } else if (currentPosition == imageList.size() - 1) {
                            pager.setCurrentItem(1, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Follows the user-visible hint; color blending and the scroll color broadcasts run only while
     * it is true.
     */
    protected boolean isVisible;

    /**
     * On becoming visible in colorbg style with more than one banner, this returns the image pager
     * to the first real banner. Once every real banner's color is parsed (colorList size equals
     * the padded size minus 2), it broadcasts that banner's color with
     * update_recycling_color_action.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            if (isVisible && bannerList != null && bannerList.size() > 1 && !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                imageViewPager.setCurrentItem(1);
                if (colorList.size() == (bannerList.size() - 2)) {
                    NewsListBean bean = bannerList.get(1);
                    if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                        String url = bean.thumbnailsJson.get(0);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_recycling_color_action")
                                .putExtra("color_bg", colorList.get(url)));
                    }
                }
            }
        } else {
            isVisible = false;
        }
    }

    /**
     * Chooses layout manager and adapter from the node type. Each branch creates exactly one of
     * newsAdapter and mainGridAdapter, and the refresh code notifies whichever one is non-null.
     */
    private void setRecyclerViewType() {
        if (channel.NodeType == 1) {//新闻列表
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            recyclerView.setAdapter(newsAdapter);
        } else if (channel.NodeType == 2) {//新闻流式布局
            // Flow layout: 5dp side margins and two staggered columns. With GAP_HANDLING_NONE the
            // manager does not close gaps by itself, so span assignments are invalidated here and
            // again on each scroll state change.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            int dip2px = Utils.dip2px(getActivity(), 5);
            layoutParams.setMargins(dip2px, 0, dip2px, 0);
            recyclerView.setLayoutParams(layoutParams);

            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            staggeredGridLayoutManager.invalidateSpanAssignments();
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(), newsListBeans, false);
            recyclerView.setAdapter(mainGridAdapter);

        } else if (channel.NodeType == 3) {//新闻九宫格布局
            // Grid layout with three columns, sharing newsListBeans with MainGridAdapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(), newsListBeans, true);
            recyclerView.setAdapter(mainGridAdapter);
        } else {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            recyclerView.setAdapter(newsAdapter);
        }

    }


    /**
     * The reload button and pull-to-refresh ask for the first page, and load-more asks for the
     * next. All of them go through checkVersion, so the server list is fetched first when it is
     * missing.
     */
    private void initListener() {

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion(false);
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                checkVersion(false);
            }

            @Override
            public void onLoadMore() {
                checkVersion(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (staggeredGridLayoutManager != null) {
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                }
                PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader
                        .getInstance(), true, true);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mDistanceY sums every dy, so it follows the list's offset from where it started.
                // The threshold is 50dp, for example 150 px at density 3.
                mDistanceY += dy;
                int sliding = Utils.dip2px(getActivity(), 50);//滑动零界点
                if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                    // This runs only in colorbg style, only with the scan button shown, and only
                    // while the fragment is visible.
                    if (image_scan != null && image_scan.getVisibility() == View.VISIBLE && isVisible) {
                        if (mDistanceY <= sliding) {
                            // Visibility is checked first, so each broadcast goes out once per
                            // crossing of the threshold rather than on every scroll event.
                            if (head_half_bg_color.getVisibility() != View.VISIBLE) {
                                head_half_bg_color.setVisibility(View.VISIBLE);
                                // Only the channel at index 0 sends flag false when the list
                                // returns within the threshold.
                                if (channel != null && channel.index == 0) {
                                    LocalBroadcastManager.getInstance(getActivity())
                                            .sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_slide_color_action").putExtra("flag", false));
                                }
                                if (bannerList != null && bannerList.size() > 0) {
                                    int currentItem = imageViewPager.getCurrentItem();
                                    // The current banner's color is sent again only when the pager
                                    // is past page 0, below colorList.size(), and every real
                                    // banner's color is parsed.
                                    if (colorList.size() > currentItem && currentItem > 0) {
                                        if (colorList.size() == bannerList.size() - 2) {
                                            NewsListBean bean = bannerList.get(currentItem);
                                            if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                                                String url = bean.thumbnailsJson.get(0);
                                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_recycling_color_action")
                                                        .putExtra("color_bg", colorList.get(url)));
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // INVISIBLE hides the strip but keeps its layout space; flag true is
                            // sent for any channel.
                            if (head_half_bg_color.getVisibility() != View.INVISIBLE) {
                                head_half_bg_color.setVisibility(View.INVISIBLE);
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_slide_color_action").putExtra("flag", true));
                            }
                        }
                    }
                }
            }
        });

        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // The daily selection screen is started by class name rather than by class reference.
        ll_daily_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.android.jsbcmasterapp.activity.common.DailySelectionActivity");
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 检查版本
     */
    public void checkVersion(final boolean isMore) {
        // When the server map is still empty it is filled first. initData then runs whatever the
        // result code is, so a failed lookup still leads to a page request.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(getActivity(),
                    new OnHttpRequestListener<AppVersionBean>() {
                        @Override
                        public void onResult(int code, String msg, AppVersionBean data) {
                            initData(isMore);
                        }
                    });
        } else {
            initData(isMore);
        }

    }

    /**
     * The cache key is "newslist_" plus the channel id, the same key initData writes. With a
     * cached page, setCacheData draws it and then calls checkVersion(false), so a network load
     * follows in both branches.
     */
    private void loadCache() {
        Object cacheData = CacheUtils.getInstance().readObjectFromFile(getActivity(), "newslist_" + channel.id);
        if (cacheData != null) {
            NavChildBean cache = (NavChildBean) cacheData;
            setCacheData(cache);
        } else {
            //如果未找到缓存文件进行网络请求
            checkVersion(false);
        }
    }

    /**
     * Fills the screen from the cached first page. It replaces what bannerList, menuList and
     * newsListBeans held, as a view made again keeps the fragment's lists.
     */
    private void setCacheData(NavChildBean data) {
        //头部轮播
        if (data.topBanners == null || data.topBanners.size() == 0) {
            // With no cached banners the outer title, the divider and, in colorbg style, the
            // tinted strip are hidden. The banner pager keeps whatever it already had.
            rl_out_title.setVisibility(View.GONE);
            banner_divider.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                head_half_bg_color.setVisibility(View.GONE);
            }
        } else {
            bannerList.clear();
            bannerList.addAll(data.topBanners);
            // This uses the same loop padding as initData: three banners become five pages. A
            // single banner is not padded and gets no dots.
            if (bannerList.size() >= 2) {
                NewsListBean bean = bannerList.get(0);
                NewsListBean bean1 = bannerList.get(bannerList.size() - 1);
                bannerList.add(bean);
                bannerList.add(0, bean1);
            }
            // Style and title position come from the first unpadded banner.
            setBannerAdapter(data.topBanners.get(0).bannerStyle, data.topBanners.get(0).bannerTitlePosition);
        }

        //每日甄选
        if (data.davSelected == null) {
            ll_daily_section.setVisibility(View.GONE);
        } else {
            // A selection object with an empty list leaves the section as it was.
            if (data.davSelected.daySelectedList != null && data.davSelected.daySelectedList.size() > 0) {
                ll_daily_section.setVisibility(View.VISIBLE);
                if (daily_frameLayout != null) {
                    daily_frameLayout.removeAllViews();
                }
                setDailySelection(data.davSelected.daySelectedList);
            }
        }
        //头条滚动消息
        if (data.square == null || data.square.squareLines == null || data.square.squareLines.size() <= 0) {
            ll_recommend.setVisibility(View.GONE);
        } else {
            ll_recommend.setVisibility(View.VISIBLE);
            // The old flipper views are removed before setRecommend adds a new flipper.
            frameLayout.removeAllViews();
            setRecommend(data.square.squareLines);
            if (data.square.squareStyle != null && JsonUtils.checkStringIsNull(data.square.squareStyle.nodePic)) {
                ImageLoader.getInstance().displayImage(data.square.squareStyle.nodePic, hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
            }
        }

        //九宫格数据
        if (data.menuList == null || data.menuList.size() <= 0) {
            rl_grid.setVisibility(View.GONE);
        } else {
            menuList.clear();
            menuList.addAll(data.menuList);
            setGridView();
            rl_grid.setVisibility(View.VISIBLE);
        }

        // An empty cached article list leaves newsListBeans untouched.
        if (data.articles == null || data.articles.size() == 0) {

        } else {
            if (channel.NodeType == 1) {
                if (newsAdapter != null) {
                    // For the list type, the adapter's setRefreshData returns the articles to
                    // show, and these replace data.articles before they are copied in.
                    data.articles = newsAdapter.setRefreshData(false, newsListBeans, data.articles);
                }
            }

            if (channel.NodeType == 2 || channel.NodeType == 3) {
                // initData writes the cache before it calls setRatio, so the channel ratio is
                // applied again here on reading.
                setRatio(data.articles);
            }

            newsListBeans.clear();
            newsListBeans.addAll(data.articles);
        }

        // The adapter that setRecyclerViewType created is notified; NewsAdapter also has its list
        // field pointed at newsListBeans.
        if (mainGridAdapter != null) {
            mainGridAdapter.notifyDataSetChanged();
        } else {
            newsAdapter.list = newsListBeans;
            newsAdapter.notifyDataSetChanged();
        }
        checkVersion(false);
    }

    /**
     * @param isMore true 表示加载更多
     */
    private void initData(final boolean isMore) {
        // With no network and nothing on screen, the spinner is stopped at once, but the request
        // below is still made. In any other case the no-network view is hidden.
        int state = NetTools.getInstance().getNetworkState(getActivity());
        if (state == NetTools.NONE && newsListBeans.size() == 0) {//没有网络
            refreshComplete(isMore);
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        // Load-more continues from the last article: its orderIndex1 parsed as a long when not
        // empty, else its orderIndex. For example orderIndex1 "1500" sends 1500. A refresh, or a
        // load-more with no articles, sends 0.
        if (isMore) {
            if (newsListBeans == null || newsListBeans.isEmpty()) {
                orderIndex = 0;
            } else {
                orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size() - 1).orderIndex1)
                        ? newsListBeans.get(newsListBeans.size() - 1).orderIndex
                        : Long.valueOf(newsListBeans.get(newsListBeans.size() - 1).orderIndex1);
            }
        } else {
            orderIndex = 0;
        }
        // Flow and grid channels ask for 21 items a page; list and other channels ask for 10.
        HomBiz.getInstance().obtainNavNews(getActivity(), String.valueOf(channel.id), orderIndex,
                channel.NodeType == 2 || channel.NodeType == 3 ? 21 : 10, new OnHttpRequestListener<NavChildBean>() {
                    @SuppressLint("VisibleForTests")
                    @Override
                    public void onResult(int code, String msg, NavChildBean data) {
                        // The spinner stops before the response is read, whether or not data came
                        // back.
                        refreshComplete(isMore);
                        if (data != null) {
                            //头部轮播
                            if (data.topBanners == null || data.topBanners.size() == 0) {
                                // A load-more response leaves the banner alone; a refresh without
                                // banners hides the outer title and divider.
                                if (!isMore) {
                                    rl_out_title.setVisibility(View.GONE);
                                    banner_divider.setVisibility(View.GONE);
                                }
                            } else {
                                if (!isMore) {
                                    bannerList.clear();
                                    bannerList.addAll(data.topBanners);
                                    if (bannerList.size() >= 2) {
                                        NewsListBean bean = bannerList.get(0);
                                        NewsListBean bean1 = bannerList.get(bannerList.size() - 1);
                                        bannerList.add(bean);
                                        bannerList.add(0, bean1);
                                    }
                                    setBannerAdapter(data.topBanners.get(0).bannerStyle, data.topBanners.get(0).bannerTitlePosition);
                                }
                            }

                            //每日甄选
                            if (data.davSelected != null) {
                                // The daily section is rebuilt only on refresh and only when its
                                // list is non-empty; otherwise it stays as it was.
                                if (data.davSelected.daySelectedList != null && data.davSelected.daySelectedList.size() > 0) {
                                    if (!isMore) {
                                        ll_daily_section.setVisibility(View.VISIBLE);
                                        if (daily_frameLayout != null) {
                                            daily_frameLayout.removeAllViews();
                                        }
                                        setDailySelection(data.davSelected.daySelectedList);
                                    }
                                }
                            }
                            //头条滚动消息
                            if (data.square != null) {
                                if (data.square.squareLines == null || data.square.squareLines.size() <= 0) {
                                    if (!isMore) {
                                        ll_recommend.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (!isMore) {
                                        ll_recommend.setVisibility(View.VISIBLE);
                                        frameLayout.removeAllViews();
                                        setRecommend(data.square.squareLines);
                                    }
                                }
                                // The headline icon is reloaded on every response that has a
                                // square style with a picture, load-more included.
                                if (data.square.squareStyle != null && JsonUtils.checkStringIsNull(data.square.squareStyle.nodePic)) {
                                    ImageLoader.getInstance().displayImage(data.square.squareStyle.nodePic, hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
                                }
                            } else {
                                if (!isMore) {
                                    ll_recommend.setVisibility(View.GONE);
                                }
                            }

                            //九宫格数据
                            if (data.menuList != null && data.menuList.size() > 0) {
                                // On load-more the stored menu is kept, yet the grid is still
                                // rebuilt and shown whenever the response carries menu items.
                                if (!isMore) {
                                    menuList.clear();
                                    menuList.addAll(data.menuList);
                                }
                                setGridView();
                                rl_grid.setVisibility(View.VISIBLE);
                            } else {
                                if (!isMore) {
                                    rl_grid.setVisibility(View.GONE);
                                }
                            }

                            if (data.articles == null || data.articles.size() == 0) {
                                // A successful (code 200) empty first page clears the list. An
                                // empty load-more or a non-200 reply keeps what is shown.
                                if (code == 200 && !isMore) {
                                    newsListBeans.clear();
                                    if (mainGridAdapter != null) {
                                        mainGridAdapter.notifyDataSetChanged();
                                    } else {
                                        newsAdapter.list = newsListBeans;
                                        newsAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (channel.NodeType == 1) {
                                    if (newsAdapter != null) {
                                        // setRefreshData receives isMore and the current list, and
                                        // returns the articles to append.
                                        data.articles = newsAdapter.setRefreshData(isMore, newsListBeans, data.articles);
                                    }
                                }
                                // A refresh clears the old list and stores the whole response as
                                // the channel's first page; load-more pages are not written to the
                                // cache.
                                if (!isMore) {
                                    newsListBeans.clear();
                                    //第一页数据进行缓存
                                    CacheUtils.getInstance().writeObjectToFile(getActivity(), "newslist_" + channel.id, data);
                                }
                                if (channel.NodeType == 2 || channel.NodeType == 3) {
                                    setRatio(data.articles);
                                }
                                newsListBeans.addAll(data.articles);
                                if (mainGridAdapter != null) {
                                    mainGridAdapter.notifyDataSetChanged();
                                } else {
                                    newsAdapter.list = newsListBeans;
                                    newsAdapter.notifyDataSetChanged();
                                }
                            }

                            // The banner row, the grid and the no-data view follow whether any
                            // article is loaded at all, not whether banners came back.
                            if (newsListBeans.size() > 0) {
                                rl_banner.setVisibility(View.VISIBLE);
                                ll_no_data.setVisibility(View.GONE);
                            } else {
                                rl_banner.setVisibility(View.GONE);
                                rl_grid.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no response body, the no-data view appears only when a refresh
                            // leaves the list empty.
                            if (!isMore && newsListBeans.size() == 0) {
                                rl_banner.setVisibility(View.GONE);
                                rl_grid.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Copies the channel's ratio onto each bean of a flow or grid page.
     */
    private void setRatio(ArrayList<NewsListBean> beans) {
        for (NewsListBean bean : beans) {
            bean.ratio = channel.ratio;
        }
    }

    //DailySelection
    private void setDailySelection(ArrayList<NewsListBean> daySelectedList) {
        // Layouts without the daily gesture view skip the whole section.
        if (daily_gesture == null) {
            return;
        }
        //设置手势监听器
        daily_gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {

            // An up swipe shows the next title with the bottom-to-top animation, and a down swipe
            // the previous one with top-to-bottom. Stopping and restarting the flipper resets its
            // automatic interval. Left and right swipes are ignored.
            @Override
            public void up() {
                viewFlipper_daily.stopFlipping();
                viewFlipper_daily.setInAnimation(getActivity(),
                        Res.getAnimID("in_bottomtop"));
                viewFlipper_daily.setOutAnimation(getActivity(),
                        Res.getAnimID("out_bottomtop"));
                viewFlipper_daily.showNext();
                viewFlipper_daily.startFlipping();
            }

            @Override
            public void right() {

            }

            @Override
            public void left() {

            }

            @Override
            public void down() {
                viewFlipper_daily.stopFlipping();
                viewFlipper_daily.setInAnimation(getActivity(),
                        Res.getAnimID("in_topbottom"));
                viewFlipper_daily.setOutAnimation(getActivity(),
                        Res.getAnimID("out_topbottom"));
                viewFlipper_daily.showPrevious();
                viewFlipper_daily.startFlipping();
            }
        });
        // Each call inflates a new flipper and adds it to daily_frameLayout, which callers empty
        // first. The swipe handlers above read viewFlipper_daily when a swipe happens, so they
        // reach this newest flipper.
        view_daily = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_daily = view_daily.findViewById(Res.getWidgetID("homepage_notice_recommend"));
        daily_frameLayout.addView(view_daily);
        fillDailyFlipper(daySelectedList);
    }

    /**
     * Adds one tappable title per item and shows an image. Only with more than one item does it
     * start flipping every 3000 ms, loading the next image each time an in-animation starts.
     */
    private void fillDailyFlipper(final ArrayList<NewsListBean> daySelectedList) {
        for (int i = 0; i < daySelectedList.size(); i++) {
            addDailyLayout(daySelectedList.get(i));
        }

        showDailyImage(daySelectedList);

        if (daySelectedList.size() > 1) {
            viewFlipper_daily.setInAnimation(getActivity(),
                    Res.getAnimID("in_bottomtop"));
            viewFlipper_daily.setOutAnimation(getActivity(),
                    Res.getAnimID("out_bottomtop"));
            viewFlipper_daily.setFlipInterval(3000);//设置两个View直接切换的时间间隔
            viewFlipper_daily.startFlipping();//开始切换
            viewFlipper_daily.getInAnimation().setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            showDailyImage(daySelectedList);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    }
            );
        }
    }

    int index = 0;

    /**
     * Advances the shared index before loading and wraps after the last item: with three items and
     * index 0 it loads item 1, then 2, then 0. The index is a field, so it carries over when the
     * section is rebuilt. An item with no thumbnail keeps the previous image.
     */
    public void showDailyImage(ArrayList<NewsListBean> daySelectedList) {
        if (index < daySelectedList.size() - 1) {
            index += 1;
        } else {
            index = 0;
        }
        if (daySelectedList.get(index).thumbnailsJson.size() > 0) {

            // setAutoPlayAnimations makes Fresco play animated images such as GIFs as soon as they
            // load.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(daySelectedList.get(index).thumbnailsJson.get(0))) //设置uri
                    .setAutoPlayAnimations(true)
                    .build();
            iv_daily.setController(controller);
        }
    }

    /**
     * Tapping a title calls Route on its own bean.
     */
    private void addDailyLayout(final NewsListBean bean) {
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_daily"), null);
        TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(bean.title);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新闻详情
                bean.Route(getActivity(), bean);
            }
        });
        viewFlipper_daily.addView(view);
    }

    //头条滚动消息
    private void setRecommend(final ArrayList<NewsListBean> recommendList) {
        //设置手势监听器
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {

            // Same swipe handling as the daily section, applied to the headline flipper.
            @Override
            public void up() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(),
                        Res.getAnimID("in_bottomtop"));
                viewFlipper_recommend.setOutAnimation(getActivity(),
                        Res.getAnimID("out_bottomtop"));
                viewFlipper_recommend.showNext();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void right() {

            }

            @Override
            public void left() {

            }

            @Override
            public void down() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(),
                        Res.getAnimID("in_topbottom"));
                viewFlipper_recommend.setOutAnimation(getActivity(),
                        Res.getAnimID("out_topbottom"));
                viewFlipper_recommend.showPrevious();
                viewFlipper_recommend.startFlipping();
            }
        });
        // A new headline flipper goes into frameLayout, which callers empty first; the swipe
        // handlers read viewFlipper_recommend when a swipe happens.
        view_recommend = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_recommend = view_recommend.findViewById(Res.getWidgetID("homepage_notice_recommend"));
        frameLayout.addView(view_recommend);
        fillRecommendFlipper(recommendList);
    }

    /**
     * Headlines flip every 4000 ms, and only when there are at least two.
     */
    private void fillRecommendFlipper(ArrayList<NewsListBean> recommendList) {
        for (int i = 0; i < recommendList.size(); i++) {
            addLayout(recommendList.get(i));
        }
        if (recommendList.size() > 1) {
            viewFlipper_recommend.setInAnimation(getActivity(),
                    Res.getAnimID("in_bottomtop"));
            viewFlipper_recommend.setOutAnimation(getActivity(),
                    Res.getAnimID("out_bottomtop"));
            viewFlipper_recommend.setFlipInterval(4000);//设置两个View直接切换的时间间隔
            viewFlipper_recommend.startFlipping();//开始切换
        }

    }

    private void addLayout(final NewsListBean bean) {
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_recommend"), null);
        TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(bean.title);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新闻详情
                bean.Route(getActivity(), bean);
            }
        });
        viewFlipper_recommend.addView(view);
    }

    /**
     * A finished refresh also scrolls back to the top; a finished load-more only ends its loading
     * state.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
            recyclerView.scrollToPosition(0);
        }

    }

    /**
     * Builds one page for each banner that has a thumbnail, choosing the layout by title position
     * and style 3. The adapter, starting page and dots are refreshed on every pass of the loop, so
     * after the last pass they cover the whole list. setBannerDot, given the last bean, sets the
     * outer title to it: with C,A,B,C,A that is the copy of A, which matches page 1.
     */
    private void addNormalBannerData() {
        if (bannerList == null || bannerList.size() <= 0) {
            return;
        }
        imageList.clear();
        count = bannerList.size();
        // Colors are parsed again for the new set of images.
        colorList.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            View view;
            final NewsListBean bean = bannerList.get(i);
            if (i == 0) {
                bannerAutoPlay = bean.bannerAutoPlay;
            }
            if (bannerTitlePosition == 0) {
                // Style 3 with the title over the image makes the outer title bar 50dp high with
                // 15dp side margins, at the bottom of its parent.
                if (bean.bannerStyle == 3) {
                    view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style"), null);
                    rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow_five_style"));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 50));
                    layoutParams.setMargins(Utils.dip2px(getActivity(), 15), 0, Utils.dip2px(getActivity(), 15), 0);
                    layoutParams.alignWithParent = true;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rl_out_title.setLayoutParams(layoutParams);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                    rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow"));
                }
            } else {
                if (bean.bannerStyle == 3) {
                    view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style_title_bottom"), null);
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
                }
                TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
                TextView tv_position = view.findViewById(Res.getWidgetID("tv_position"));
                tv_title.setText(bean.title);
                TextFontUtils.setFonts(getActivity(), tv_title);
                // Counter text is set for i from 0 to size minus 2: with five padded pages, page 1
                // shows 1/3 and page 3 shows 3/3, and the last copy is left unset.
                if (i <= bannerList.size() - 2) {
                    tv_position.setText(i + "/" + (bannerList.size() - 2));
                }
            }
            ItemGifColorFilterImageView imageView = view.findViewById(Res.getWidgetID("image"));
            // Image height follows the banner ratio at screen width: a width of 1080 and a
            // bannerRatio of 0.5 give 540 px.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = MyApplication.width;
            layoutParams.height = (int) (MyApplication.width * bean.bannerRatio);
            imageView.setLayoutParams(layoutParams);

            // In colorbg style the tinted strip is sized like the first banner's image.
            if (i == 0 && !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                if (image_scan != null && image_scan.getVisibility() == View.VISIBLE) {
                    ViewGroup.LayoutParams colorLayout = head_half_bg_color.getLayoutParams();
                    colorLayout.width = MyApplication.width;
                    colorLayout.height = (int) (MyApplication.width * bean.bannerRatio);
                    head_half_bg_color.setLayoutParams(colorLayout);
                }
            }
            // Only beans with at least one thumbnail get a page and a click handler.
            if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                loadImageAndParseColor(bean.thumbnailsJson.get(0), i, imageView, bean.bannerStyle == 3);
                //头条模块去除标题显示
                RelativeLayout relativeLayout = view.findViewById(Res.getWidgetID("rl_in_title"));
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
                // The click reads bannerList at the same index when tapped. A loop copy there is
                // the same object as its original, so both route the same banner.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //头条详情
                        NewsListBean bean = bannerList.get(finalI);
                        bean.Route(getActivity(), bean);
                    }
                });
                imageList.add(view);
            }
            imageAdapter.add(imageList);
            imageViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
            setBannerDot(bannerList.size(), bean);
        }
    }

    /**
     * Card banners get a page for every bean: the title sits inside the card when the title
     * position is 0, otherwise under it with a counter.
     */
    private void addCardBannerData() {
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        imageList.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            View view;
            final NewsListBean bean = bannerList.get(i);
            if (i == 0) {
                bannerAutoPlay = bean.bannerAutoPlay;
            }
            if (bannerTitlePosition == 0) {
                view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                RelativeLayout relativeLayout = view.findViewById(Res.getWidgetID("rl_in_title"));
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
                TextView tv_title = view.findViewById(Res.getWidgetID("tv_title"));
                TextView tv_position = view.findViewById(Res.getWidgetID("tv_position"));
                tv_title.setText(bean.title);
                TextFontUtils.setFonts(getActivity(), tv_title);
                if (i <= bannerList.size() - 2) {
                    tv_position.setText(i + "/" + (bannerList.size() - 2));
                }
            }
            ItemGifColorFilterImageView imageView = view.findViewById(Res.getWidgetID("image"));
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = MyApplication.width;
            layoutParams.height = (int) (MyApplication.width * bean.bannerRatio);
            imageView.setLayoutParams(layoutParams);

            if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                loadImageAndParseColor(bean.thumbnailsJson.get(0), i, imageView, false);
            }
            TextView textView = view.findViewById(Res.getWidgetID("tv_in_title"));
            if (textView != null) {
                textView.setText(bean.title);
            }
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //头条详情
                    NewsListBean bean = bannerList.get(finalI);
                    bean.Route(getActivity(), bean);
                }
            });
            imageList.add(view);
        }
        imageAdapter.add(imageList);
        // Keeping three pages off screen and not clipping children lets neighbouring cards draw
        // beside the current one.
        cardViewPager.setOffscreenPageLimit(3);
        cardViewPager.setClipChildren(false);
        cardViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
        // Style 1 uses CoverFlow with its default scale and margins from dimension resources;
        // other card styles use a 10 px margin and scale 0.
        if (bannerList.get(0).bannerStyle == 1) {
            new CoverFlow.Builder().with(cardViewPager).pagerMargin(getResources()
                    .getDimensionPixelSize(Res.getDimenID("pager_margin")))
                    .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize"))).build();
        } else {
            new CoverFlow.Builder().with(cardViewPager).pagerMargin(10).scale(0f)
                    .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize"))).build();
        }
    }

    /**
     * Registers a callback on the image view before starting the load. In colorbg style, the
     * bitmap of each real page yields a palette color that is stored under its URL. The page at
     * index 1, the first real banner, also colors the search row and the tinted strip and
     * broadcasts that color, so the header starts in the first banner's color.
     */
    private void loadImageAndParseColor(final String url, final int index, ItemGifColorFilterImageView bannerView, boolean isFive) {
        bannerView.picLoadListener = new ItemGifColorFilterImageView.OnPicLoadListener() {
            @Override
            public void loadComplate(int w, int h, Bitmap bitmap) {
                if (bitmap == null) return;
                if (!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
                    ColorInfo colorInfo = new ColorInfo();
                    int color = 0;
                    // the first and last pages are loop copies, so no color is stored for them
                    if (index == 0 || index == bannerList.size() - 1) {

                    } else {
                        colorInfo.setImgUrl(url);
                        color = PaletteUtils.parseColor(bitmap);
                        colorInfo.setVibrantColor(color);
                        colorList.put(url, colorInfo.getVibrantColor());
                    }

                    if (index >= 1) {
                        if (index == 1) {
                            LocalBroadcastManager.getInstance(getActivity())
                                    .sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_color_action").putExtra("color_bg", color));
                            head_rl_search.setBackgroundColor(color);
                            if (head_half_bg_color != null) {
                                head_half_bg_color.setBackgroundColor(color);
                            }
                        }
                    }
                }
            }
        };
        NewsHolderUtil.showImage(getActivity(), bannerView, url, true, false);
    }

    /**
     * Adds one dot per padded page and hides the two loop copies, so three banners give five dots
     * with three visible. Index 1 starts highlighted and tinted. This dot listener runs alongside
     * the one added in initPagerScrollListener.
     */
    private void setBannerDot(int dataSize, NewsListBean bean) {
        if (dataSize < 2) {
            return;
        }
        banner_dot.removeAllViews();
        for (int i = 0; i < dataSize; i++) {
            View dotView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("banner_dot"), null);
            if (i == 0 || i == dataSize - 1) {
                dotView.setVisibility(View.GONE);
            }
            banner_dot.addView(dotView);
        }
        bannerCurIndex = 1;
        final View itemView = banner_dot.getChildAt(1).findViewById(Res.getWidgetID("iv_dot"));
        itemView.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
        setShapeColor(itemView);

        tv_out_title.setText(bean.title);

        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On each selection the previously highlighted dot turns white, the new one turns
                // red and is tinted, and the outer title follows the selected banner.
                banner_dot.getChildAt(bannerCurIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("circle_white_shape"));
                final View itemView = banner_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                itemView.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
                setShapeColor(itemView);
                bannerCurIndex = position;

                tv_out_title.setText(bannerList.get(position).title);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Tints the dot's shape with the app line color; the cast requires the dot's background to be
     * a GradientDrawable.
     */
    private void setShapeColor(View view) {
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
        myGrad.setColor(AppSettingConfig.getsLineColor());
    }

    /**
     * Splits menuList into pages of item_grid_num buttons, rounding up: at 8 a page, 11 buttons
     * give 2 pages, 16 give 2 and 17 give 3. Each page's GridViewAdapter receives the full list
     * plus its page number.
     */
    private void setGridView() {
        if (gridList.size() > 0) {
            gridList.clear();
        }
        final int pagerCount;
        if (menuList.size() % item_grid_num == 0) {// 如果条目数量正好是每页条目数的倍数
            pagerCount = menuList.size() / item_grid_num;
        } else {
            pagerCount = menuList.size() / item_grid_num + 1;
        }
        for (int i = 0; i < pagerCount; i++) {
            final MyGridView gridView = new MyGridView(getActivity());
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            gridView
                    .setSelector(drawable);// 将GridView中的selector颜色设置为透明,去除默认选中的背景色
            gridView.setFocusable(false);// 去除默认焦点
            GridViewAdapter adapter = new GridViewAdapter(getActivity(), menuList, i,
                    number_columns, item_grid_num);
            gridView.setNumColumns(number_columns);
            gridView.setAdapter(adapter);
            gridList.add(gridView);
            final int finalI = i;

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                        long arg3) {
                    // Fast repeated taps are ignored. The page number times the page size plus the
                    // tapped position gives the menu index: page 1, position 2, at 8 a page is
                    // item 10.
                    if (Utils.isNotFastClick()) {
                        NewsListBean bean = menuList.get(finalI * item_grid_num + index);
                        bean.Route(getActivity(), bean);
                    }
                }
            });
        }
        mAdapter.add(gridList);
        setOvalLayout(pagerCount);
    }

    /**
     * 设置小圆点
     */
    private void setOvalLayout(int pagerCount) {
        // Old dots are removed first, so a single page ends up with no dots at all.
        ll_dot.removeAllViews();
        if (pagerCount < 2) {
            return;
        }
        for (int i = 0; i < pagerCount; i++) {
            View dotView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("dot"), null);
            ll_dot.addView(dotView);
        }
        // The page the pager shows starts highlighted, as a refresh or load-more may keep a later one.
        curIndex = viewPager.getCurrentItem();
        final View itemView = ll_dot.getChildAt(curIndex)
                .findViewById(Res.getWidgetID("iv_dot"));
        itemView.setBackgroundResource(Res.getDrawableID("line_red_shape"));
        setShapeColor(itemView);
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Moves the highlight from the old page's dot to the new one and records the
                    // new page in curIndex.
                    @Override
                    public void onPageSelected(int arg0) {
						ll_dot.getChildAt(curIndex)
                                .findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(
										Res.getDrawableID("line_white_shape"));
						final View itemView = ll_dot.getChildAt(arg0)
                                .findViewById(Res.getWidgetID("iv_dot"));
						itemView.setBackgroundResource(
								Res.getDrawableID("line_red_shape"));
						setShapeColor(itemView);
						curIndex = arg0;
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
    }

}
