/*
 * Fills an adapter with the entries that are neither switched off nor filtered, when the dialog is
 * first created. The dialog gives itself to the adapter as the select listener.
 * sharePlatformSelect then closes the sheet and shares by platform id. The constructors only store
 * the text, the link and which entries to hide.
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom share sheet: the ShareConfig platforms, less those in filterPlatform or switched off by
 * the constructor flags. A choice shares the title and link: WeChat through its SDK, copy link to
 * the clipboard, any other through the system share sheet.
 */
public class ShareDialog extends Dialog implements SharePlatformSelectListener {
    /**
     * PLATFORMS, ICONS and NAMES are parallel tables: index i of each describes the same entry.
     * Adding or reordering an entry means changing all three together.
     */
    private static final int[] PLATFORMS = {ShareConfig.SHARE_PLATFORM_WX_MOMENTS, ShareConfig.SHARE_PLATFORM_WX_FRIENDS,
            ShareConfig.SHARE_PLATFORM_QQ, ShareConfig.SHARE_PLATFORM_SINA, ShareConfig.SHARE_PLATFORM_POSTER,
            ShareConfig.SHARE_PLATFORM_COLLECT, ShareConfig.SHARE_PLATFORM_FONTSIZE, ShareConfig.SHARE_PLATFORM_URL};
    private static final String[] ICONS = {"share_wx_moments", "share_wx_friends", "share_qq", "share_sina",
            "share_poster", "share_collect", "share_fontsize", "share_url"};
    private static final String[] NAMES = {"朋友圈", "微信好友", "QQ", "微博", "海报", "收藏", "字体设置", "复制链接"};

    /** Platform ids left out of the sheet; set before show(). */
    public int[] filterPlatform;
    /**
     * Filled by the public constructor from its show flags and checked against each platform in
     * onCreate.
     */
    private final List<Integer> switchedOff = new ArrayList<>();
    private final String title;
    private final String content;
    private final String url;
    /**
     * Stays 0 unless the Activity constructor marks the item as collected; handed to the adapter
     * unchanged.
     */
    private int isFavourited;

    /**
     * Shared by both public constructors. It stores only the text and link used when sharing.
     */
    private ShareDialog(Context context, String title, String content, String url) {
        super(context);
        this.title = title;
        this.content = content;
        this.url = url;
    }

    /**
     * false switches off the poster, collect and font size entries.
     */
    public ShareDialog(Context context, String title, String content, String thumb, String url,
                       boolean showPoster, boolean showCollect, boolean showFontSize) {
        // For example, showPoster false plus filterPlatform {QQ} leaves six entries, which the
        // four-column grid shows as rows of 4 and 2.
        this(context, title, content, url);
        if (!showPoster) switchedOff.add(ShareConfig.SHARE_PLATFORM_POSTER);
        if (!showCollect) switchedOff.add(ShareConfig.SHARE_PLATFORM_COLLECT);
        if (!showFontSize) switchedOff.add(ShareConfig.SHARE_PLATFORM_FONTSIZE);
    }

    /**
     * isCollected shows the collect entry as already collected.
     */
    public ShareDialog(Activity activity, boolean isCollected, String title, String content, String picture, String url) {
        this(activity, title, content, url);
        isFavourited = isCollected ? 1 : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        SharePlatfromAdapter adapter = new SharePlatfromAdapter(getContext());
        // The three adapter lists grow in step, so position n in each refers to the same platform.
        // The id is stored as text.
        adapter.iconRes = new ArrayList<>();
        adapter.textRes = new ArrayList<>();
        adapter.indexRes = new ArrayList<>();
        adapter.IsFavourited = isFavourited;
        adapter.sharePlatformSelectListener = this;
        // Table order sets grid order: moments come first and copy link comes last.
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (!switchedOff.contains(PLATFORMS[i]) && !isFiltered(PLATFORMS[i])) {
                adapter.iconRes.add(ICONS[i]);
                adapter.textRes.add(NAMES[i]);
                adapter.indexRes.add(String.valueOf(PLATFORMS[i]));
            }
        }
        RecyclerView list = findViewById(R.id.share_platform_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Pins the sheet to the bottom at full width, with its height following the grid.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null filterPlatform hides nothing.
     */
    private boolean isFiltered(int platform) {
        if (filterPlatform != null) {
            for (int id : filterPlatform) {
                if (id == platform) return true;
            }
        }
        return false;
    }

    @Override
    public void sharePlatformSelect(int platform) {
        // The sheet closes before any share starts. getContext still works after dismiss.
        dismiss();
        Context context = getContext();
        // WeChat friends go to WXSceneSession, the chat list, and moments go to WXSceneTimeline.
        if (platform == ShareConfig.SHARE_PLATFORM_WX_FRIENDS || platform == ShareConfig.SHARE_PLATFORM_WX_MOMENTS) {
            ShareUtils.shareWebToWx(context, platform == ShareConfig.SHARE_PLATFORM_WX_FRIENDS
                    ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, title, content, url);
        } else if (platform == ShareConfig.SHARE_PLATFORM_URL) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Title is the clip's label and the URL is its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            ToastUtils.showShort(context, "链接已复制");
        } else {
            // The text is the title, a space, then the URL, for targets that read only EXTRA_TEXT.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + url);
            // NEW_TASK is added because the dialog's context need not be an Activity.
            context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
