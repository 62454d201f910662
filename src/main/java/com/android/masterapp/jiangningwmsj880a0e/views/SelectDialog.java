/*
 * Full-screen popup that shows each SelectAreaBean's siteName in an AreaMultipleTextView and lets
 * the user toggle entries on and off. Each tap flips the bean's isSelected flag in the caller's
 * own list and recolors the tapped text view. The caller reads the choices from that same list
 * when its listener on tv_sure fires. The cancel label, or a touch released below the ll_content
 * view, dismisses the window.
 */
package com.android.masterapp.jiangningwmsj880a0e.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.masterapp.jiangningwmsj880a0e.model.SelectAreaBean;

import java.util.List;

public class SelectDialog extends PopupWindow {

    public SelectDialog(Activity context, List<SelectAreaBean> list, View.OnClickListener listener){
        super(context);
        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("item_select_window"),null);
        final AreaMultipleTextView mulTextView = (AreaMultipleTextView) view.findViewById(Res.getWidgetID("mulTextView"));
        final TextView tvCancel = (TextView) view.findViewById(Res.getWidgetID("tv_cancel"));
        TextView tvSure = (TextView) view.findViewById(Res.getWidgetID("tv_sure"));
        final RelativeLayout mainView = (RelativeLayout) view.findViewById(Res.getWidgetID("mainview"));
        // A null list counts as empty, so no items are built and the callbacks below never index
        // into it.
        int size = 0;
        if(list==null){
            size = 0;
        }else{
            size = list.size();
        }
        mulTextView.setTextViews(size, new AreaMultipleTextView.OnSetTextValueListener() {
            @Override
            public void onSetTextValue(int index, TextView textView) {
                // The list is read at the index handed back by the view, so the list must still
                // hold that position when the callback runs.
                textView.setText(list.get(index).siteName);

            }
        });

        mulTextView.setOnMultipleTVItemClickListener(new AreaMultipleTextView.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                   TextView textView = (TextView) view;
                   // The two branches must stay paired, so that the orange color and background
                   // always mean isSelected is true and the gray ones mean it is false.
                   if(!list.get(position).isSelected){
                       list.get(position).isSelected=true;
                       textView.setTextColor(Res.getColor("select_area_orange"));
                       textView.setBackground(Res.getDrawable("select_area_orange_item_bg_shape"));

                   }else{
                       list.get(position).isSelected = false;
                       textView.setTextColor(Res.getColor("select_area_gray"));
                       textView.setBackground(Res.getDrawable("select_area_item_bg_shape"));
                   }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bottom of ll_content is read on every touch, so it follows layout changes.
                // For example, with a bottom of 800, a release at y=950 dismisses the window and
                // one at y=600 does not.
                int height = view.findViewById(Res.getWidgetID("ll_content")).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on mainView, so touches do not pass through
                // to views behind it.
                return true;
            }
        });

        // The confirm label calls the caller's listener directly, and the dialog does not dismiss
        // itself, so that listener must call dismiss if needed.
        tvSure.setOnClickListener(listener);

        // Lets the popup take focus, so key events such as back go to it rather than to the
        // activity.
        this.setFocusable(true);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setOutsideTouchable(true);
    }

    /**
     * 显示PopupWindow窗口
     */
    public void showPopupWindow(View parent){
        // With NO_GRAVITY the offsets count from the window's top-left, so a parent 120 pixels
        // tall places the popup's top at y=120.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, parent.getHeight());
    }

    @Override
    public void showAsDropDown(View anchor) {

        // Shrinks the full-height popup to the space below the anchor, for example 1920 screen
        // pixels minus an anchor bottom of 300 gives a height of 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //是否是7.0及其更高的版本
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
