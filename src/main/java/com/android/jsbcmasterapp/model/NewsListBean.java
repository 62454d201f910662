/*
 * Models one news list entry and routes a tap on it to a screen. Route picks the target by
 * articleType: with thirdProductAppId set, the live mall types go to FlutterDeliveryActivity; the
 * mini program type opens the program named by extraId through ShareUtils; every other type starts
 * CommonDetailActivity with extras filled by setParams, which subclasses override. redirect calls
 * a Route method on another class by reflection and falls back to this Route.
 * redirectDetailByArticle builds a detail Fragment from the ModuleConfig class-name map, and
 * redirectPublisher opens the reporter page for publisher.
 */
package com.android.jsbcmasterapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.flutterdelivery.FlutterDeliveryActivity;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsListBean extends BaseBean {

    public String title;

    public int status;

    public int articleType;

    public String summary;

    public int commentCount;

    public boolean isHideContent;

    public String imageUrl;

    public long globalId;

    public String _id;

    public String nodeName;

    public long publishTime;

    public String extraId;

    public String articleCover;

    public String publishId;

    public int isStatusChange;

    public int showType;

    public int serviceType;

    public long viewCount;

    public double bannerRatio;

    public String articleFrom;

    public ExtraJsonBean extraJsonBean;

    public String title1;

    public String footer;

    public String href;

    public String footer1;

    public long globalId1;

    public int allowLike;

    public int allowComment;

    public String articleFrom1;

    public int articleType1;

    public ExtraJsonBean extraJsonBean1;

    public long publishTime1;

    public long orderIndex;

    public ArrayList<String> thumbnailsJson;

    public ArrayList<String> thumbnailsJson1;

    public String orderIndex1;

    public boolean isSelected = false;

    public boolean isVisible = false;

    public boolean showHead = false;

    public boolean isPrised;

    public int likeCount;

    public boolean hasMoreTopic;

    public double ratio;

    public int bannerStyle;

    public  ArrayList<NewsListBean> childList;

    public int  bannerTitlePosition;

    public NewsListBean() {
    }

    public int bannerAutoPlay;

    public NewsListBean(int showType) {
        this.showType = showType;
    }

    public boolean isTitle;
    public PubLishBean publisher;

    /**
     * Returns globalId as decimal text, e.g. 12345 becomes "12345". setParams stores this text
     * under both id and globalId_string.
     */
    public String getGlobalId() {
        return String.valueOf(globalId);
    }

    public void Route(Context context, NewsListBean bean) {
        // A null bean ends routing with no screen opened.
        if (null == bean) {
            return;
        }
        //商品标签 ------
        if (!TextUtils.isEmpty(AppSettingConfig.thirdProductAppId)) {
            // Live mall routing applies only when thirdProductAppId is non-empty. Otherwise these
            // two types fall through to the generic detail activity below.
            if (ArticleType.LiveMallIndex == bean.articleType || ArticleType.LiveMallDetail == bean.articleType) {
                //直播商品详情转发
                if (ArticleType.LiveMallIndex == bean.articleType) {
                    FlutterDeliveryActivity.startFlutterDelivery(context, null,true);
                } else {
                    // Detail case: passes route livelist with globalId as liveId, e.g. globalId 42
                    // gives liveId "42".
                    Map<String, String> params = new HashMap<>();
                    params.put("route", "livelist");
                    params.put("liveId", "" + bean.globalId);
                    FlutterDeliveryActivity.startFlutterDelivery(context, params,true);
                }
                return;
            }
        }

        //---appId 小程序点击唤醒小程序
        if (ArticleType.OPEN_WXMINIPROGRAM == bean.articleType) {
            // Mini program items always return here, even with an empty extraId, so they never
            // reach the detail activity.
            if (!TextUtils.isEmpty(bean.extraId)) {
                ShareUtils.openWxMiniprogram(bean.extraId, null);
            }
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.CommonDetailActivity");
        Bundle bundle = new Bundle();
        // setParams is called on this object, not on bean, so the override of the receiver (e.g.
        // LateralSlidingBean) decides the extra flags.
        setParams(bundle, bean);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        //动画:从右侧滑入
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    public Fragment redirectDetailByArticle(NewsListBean bean) {
        // bean must be non-null, since it is read before the try.
        int type = bean.articleType;
        Fragment fragment;
        try {
            // An unmapped type, an unknown class, a failed instantiation or a class that is not a
            // Fragment all end in the catch and yield NotFoundFragment.
            Class clazz = Class.forName(ModuleConfig.classNames.get(type));
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
        }
        return fragment;
    }

    public void setParams(Bundle bundle, NewsListBean bean) {
        // Writes the whole bean, its id twice as text, and articleType under the lowercase key
        // articletype.
        bundle.putSerializable("bean", bean);
        bundle.putString("id", bean.getGlobalId());
        bundle.putString("globalId_string", bean.getGlobalId());
        bundle.putInt("articletype", bean.articleType);
    }

    public void redirect(Context context, NewsListBean bean, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // getDeclaredMethod finds only a Route declared on that class itself, not an inherited
            // one. A missing method, a missing accessible no-arg constructor, or an exception
            // thrown inside that Route all fall back to this object's Route.
            Method method = clazz.getDeclaredMethod("Route", Context.class, NewsListBean.class);
            method.invoke(clazz.newInstance(), context, bean);
        } catch (Exception e) {
            e.printStackTrace();
            Route(context, bean);
        }
    }

    public void redirectPublisher(Context context) {
        // Without a publisher nothing is opened.
        if (null == publisher) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.onscene.activitys.ReporterDetailActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", publisher);
            // publisher.categoryId is passed as text under both id and globalId_string, the same
            // keys setParams uses.
            bundle.putString("id", "" + publisher.categoryId);
            bundle.putString("globalId_string", "" + publisher.categoryId);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If starting the reporter page throws, e.g. because the activity cannot be found,
            // ItemActivity opens instead with a fixed title and a newly constructed ChannelItem.
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.ItemActivity");
            intent.putExtra("title", "记者详情");
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", new ChannelItem());
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
