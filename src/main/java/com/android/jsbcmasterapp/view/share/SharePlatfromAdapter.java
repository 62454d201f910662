/*
 * Shows a row of share targets, one item per entry in three parallel string lists, and reports the
 * chosen target's numeric code to a listener. Each position reads the same index from iconRes
 * (mipmap name), textRes (label) and indexRes (platform code as text). The item count comes from
 * iconRes, so textRes and indexRes must hold at least as many entries. The inner holder draws each
 * item, sets its width and attaches the click handler.
 */
package com.android.jsbcmasterapp.view.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class SharePlatfromAdapter extends BaseViewHolderAdapter {
    /**
     * Only the value 1 changes anything: the collect entry then shows "btn_collected" instead of
     * its own icon name.
     */
    public int IsFavourited;
    public List<String> iconRes;
    public List<String> textRes;
    /**
     * Every entry must parse as an int. Both refreshUi and the click handler call Integer.parseInt
     * on it, and that throws on anything else.
     */
    public List<String> indexRes;
    /**
     * Optional. When it is null, taps on an item do nothing.
     */
    public SharePlatformSelectListener sharePlatformSelectListener;

    public SharePlatfromAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SharePlatfromViewHolder(context,
                View.inflate(context, Res.getLayoutID("share_platform_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // No bean is passed. The holder reads everything from the adapter's lists by position.
        holder.onUpdateUi(position, null);
    }

    @Override
    public int getItemCount() {
        // A null iconRes gives an empty list rather than an exception.
        return iconRes == null ? 0 : iconRes.size();
    }

    class SharePlatfromViewHolder extends BaseViewHolder {
        ImageView share_platform_icon;
        TextView share_platform_text;
        View sahreplatfotm_item;
        LinearLayout ll_item;

        public SharePlatfromViewHolder(Context context, View itemView) {
            super(context, itemView);
            share_platform_icon = (ImageView) getView(itemView, Res.getWidgetID("share_platform_icon"));
            share_platform_text = (TextView) getView(itemView, Res.getWidgetID("share_platform_text"));
            sahreplatfotm_item = getView(itemView, Res.getWidgetID("sahreplatfotm_item"));
            ll_item = (LinearLayout) getView(itemView, Res.getWidgetID("ll_item"));
        }

        @Override
        public void refreshUi(final int position, BaseBean data) {
            // Example: if indexRes holds the code for SHARE_PLATFORM_COLLECT at this position and
            // IsFavourited is 1, "btn_collected" is loaded instead of iconRes.get(position).
            if (ShareConfig.SHARE_PLATFORM_COLLECT == Integer.parseInt(indexRes.get(position))) {
                share_platform_icon.setImageResource(Res.getMipMapID(IsFavourited == 1 ? "btn_collected" : iconRes.get(position)));
            } else {
                share_platform_icon.setImageResource(Res.getMipMapID(iconRes.get(position)));
            }
            share_platform_text.setText(textRes.get(position));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            // Integer division of the app's screen width, e.g. 1080 / 4 = 270 px, so four items
            // span the width.
            layoutParams.width = BaseApplication.width / 4;
            ll_item.setLayoutParams(layoutParams);
            // A new listener is set on every bind and captures this bind's position.
            sahreplatfotm_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //5 从收藏
                    if (sharePlatformSelectListener != null) {
                        // indexRes is read again at tap time, so replacing the adapter's list
                        // after binding changes the code that is reported.
                        sharePlatformSelectListener.sharePlatformSelect(Integer.parseInt(SharePlatfromAdapter.this.indexRes.get(position)));
                    }
                }
            });
        }
    }

}
