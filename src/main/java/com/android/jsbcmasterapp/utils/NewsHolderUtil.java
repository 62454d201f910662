/*
 * Binds the shared parts of news list rows from a NewsListBean. Still and animated pictures load
 * through Fresco into ItemGifColorFilterImageView, and plain pictures through Universal Image
 * Loader into ItemColorFilterImageView. The text lines hide their views when the value is empty or
 * zero. The choose-mode check box writes its state back into the bean. The methods are static and
 * independent and are called for each row as it is bound, so each one sets both content and
 * visibility; this undoes whatever an earlier row left on a recycled view.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared binding steps of the news rows: images, the source / time / read-count line, footer tag,
 * divider and the select check box.
 */
public class NewsHolderUtil {

    /**
     * When the view has no layout params yet, it keeps its current height.
     */
    public static void setDividerHeight(Context context, View divider) {
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        if (params != null) {
            params.height = context.getResources().getDimensionPixelSize(R.dimen.news_divider_height);
            divider.setLayoutParams(params);
        }
    }

    /**
     * publishTime is in milliseconds; 0 (unset) shows nothing.
     */
    public static void showPublishTime(TextView tv, NewsListBean bean) {
        // A new formatter is made on each call, in the device's locale and time zone; for example,
        // 5 March at 14:07 shows "03-05 14:07". A negative time also shows nothing.
        tv.setText(bean.publishTime > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(bean.publishTime)) : "");
    }

    public static void showSource(TextView tv, NewsListBean bean) {
        tv.setText(bean.articleFrom);
        // The text is set even when it is empty, so a recycled row does not keep an earlier row's
        // source.
        tv.setVisibility(TextUtils.isEmpty(bean.articleFrom) ? View.GONE : View.VISIBLE);
    }

    public static void showReadCount(LinearLayout ll, TextView tv, NewsListBean bean) {
        tv.setText(String.valueOf(bean.viewCount));
        // A count of 0 hides the whole group, icon and all, not just the number.
        ll.setVisibility(bean.viewCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The footer is a short tag such as 专题; none hides it.
     */
    public static void setFooterCommon(String footer, TextView tv) {
        tv.setText(footer);
        tv.setVisibility(TextUtils.isEmpty(footer) ? View.GONE : View.VISIBLE);
    }

    public static void setFooter(Context context, String footer, TextView tv, int status) {
        setFooterCommon(footer, tv);
    }

    /**
     * The box shows only while the list is in choose mode (bean.isVisible) and writes the choice
     * into bean.isSelected. A row only knows that an unchecked box leaves the list not all chosen.
     */
    public static void setCheckedLogic(CheckBox checkBox, final NewsListBean bean, final CheckAllChooseListener listener) {
        checkBox.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
        // The old listener is removed first, so setChecked below cannot fire a recycled row's
        // listener and write this row's state into another row's bean.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(bean.isSelected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bean.isSelected = isChecked;
                if (!isChecked && listener != null) {
                    listener.checkAllChoose(false);
                }
            }
        });
    }

    /**
     * The row's picture: its first thumbnail, else imageUrl; animated images play.
     */
    public static void showGifImage(Context context, ItemGifColorFilterImageView view, NewsListBean bean, boolean isCorner) {
        // An empty or missing thumbnail list falls back to imageUrl; if that is empty too,
        // showImage clears the picture.
        String url = bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0 ? bean.thumbnailsJson.get(0) : bean.imageUrl;
        showImage(context, view, url, true, isCorner);
    }

    /**
     * Loads url through Fresco. Once a still bitmap is set it goes to the view's picLoadListener.
     */
    public static void showImage(Context context, final ItemGifColorFilterImageView view, String url, boolean autoPlay, boolean isCorner) {
        // When there are no corners the rounding is set to null, so a recycled view loses rounding
        // left by an earlier row.
        view.getHierarchy().setRoundingParams(isCorner
                ? RoundingParams.fromCornersRadius(context.getResources().getDimension(R.dimen.news_image_corner)) : null);
        // An empty url gives a null URI, which shows no picture; other urls are trimmed of
        // surrounding spaces. The old controller lets Fresco reuse the view's current controller
        // instead of building a new one for each bind.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url.trim()))
                .setAutoPlayAnimations(autoPlay)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        // Animated images are not CloseableBitmap, so only still pictures reach
                        // the listener; failed loads never call onFinalImageSet.
                        if (info instanceof CloseableBitmap && view.picLoadListener != null) {
                            Bitmap bitmap = ((CloseableBitmap) info).getUnderlyingBitmap();
                            view.picLoadListener.loadComplate(info.getWidth(), info.getHeight(), bitmap);
                        }
                    }
                })
                .build());
    }

    public static void showPicWithUrl(Context context, String url, ItemColorFilterImageView view, boolean isCorner) {
        // When corners are wanted, the app's shared options are cloned into a new builder, so
        // adding the rounded displayer leaves the shared options unchanged.
        DisplayImageOptions options = MyApplication.initDisplayImageOptions(context);
        if (isCorner) {
            options = new DisplayImageOptions.Builder().cloneFrom(options)
                    .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.news_image_corner)))
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
