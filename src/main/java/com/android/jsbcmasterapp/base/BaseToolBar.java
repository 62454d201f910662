/*
 * Builds a toolbar from an inflated layout with left, center and right slot containers plus a
 * center body, and lets callers add, insert, replace or clear views in a slot. Each add records
 * the slot in the shared location field, inserts the view, then posts a task that sums slot child
 * widths and passes them to setSizeByLCR, a hook left empty here. initBaseViewByRoot is another
 * empty hook, run after inflation and again after clearTopBar. A SlideMenuCenterToolBar instance
 * keeps its right slot's last child last on inserts. When setStandCenter(true) was called,
 * standCenterBody gives both side slots the wider side's width so the center slot can sit
 * centered.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.SlideMenuCenterToolBar;
import com.android.jsbcmasterapp.utils.Utils;

public class BaseToolBar extends LinearLayout {
    /**
     * Icon edge in dp, used by initTopIcon and as the fallback width when an added view's layout
     * width is WRAP_CONTENT.
     */
    public int iocnSize = 30;
    private boolean standCenter;
    public LinearLayout centerBody;
    public LinearLayout centerLayout;
    public LinearLayout rightLayout;
    public static final int LOCATION_LEFT = 0;
    public static final int LOCATION_CENTER = 1;
    public static final int LOCATION_RIGHT = 2;
    public LinearLayout leftLayout;
    public int screenWidth;
    /**
     * Slot of the most recent add; resetParentSize reads it when its posted task runs, so it
     * reflects whichever add happened last at that moment.
     */
    public int location;

    public BaseToolBar(Context context) {
        super(context);
        initBaseView(context);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseView(context);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseView(context);
    }

    private void initBaseView(Context context) {
        // Inflating with this as root makes the slot containers children of the toolbar; layout
        // and widget ids are looked up by name through Res.
        LayoutInflater.from(context).inflate(Res.getLayoutID("layout_base_appbar"), this);
        leftLayout = (LinearLayout) findViewById(Res.getWidgetID("linear_left"));
        centerLayout = (LinearLayout) findViewById(Res.getWidgetID("linear_center"));
        rightLayout = (LinearLayout) findViewById(Res.getWidgetID("linear_right"));
        centerBody = (LinearLayout) findViewById(Res.getWidgetID("linear_center_body"));
        // Called from the constructors, so a subclass override runs before that subclass's own
        // field initializers.
        initBaseViewByRoot();
    }

    public void initBaseViewByRoot() {
    }

    /**
     * 清空toolbar
     */
    public void clearTopBar() {
        leftLayout.removeAllViews();
        centerLayout.removeAllViews();
        rightLayout.removeAllViews();
        // Re-running the hook lets a subclass restore its default slot contents after everything
        // is removed.
        initBaseViewByRoot();
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        centerLayout.removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(18);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Width is estimated as pixel text size times character count; at 18sp on a density-2
        // screen getTextSize is 36px, so a 5-character title gets 180px.
        params.width = (int) (text.getTextSize() * title.length());
        text.setLayoutParams(params);
        addBarView(BaseToolBar.LOCATION_CENTER, text);
    }

    /**
     * 添加视图，不设置位置
     * @param location
     * @param views
     */
    public void addBarView(int location, View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                // Index -1 selects the append path in addBarViewIndex.
                addBarViewIndex(location, view, -1);
            }
        }
    }

    /**
     * 添加视图，指定位置
     * @param location
     * @param view
     * @param index
     */
    public void addBarViewIndex(int location, final View view, int index) {
        this.location = location;
        LinearLayout parent = null;
        if (location == LOCATION_LEFT) {
            parent = leftLayout;
        } else if (location == LOCATION_CENTER) {
            parent = centerLayout;
        } else if (location == LOCATION_RIGHT) {
            parent = rightLayout;
        }

        if (parent != null) {
            if (index < 0) {
                if(this instanceof SlideMenuCenterToolBar){
                    if(location==LOCATION_RIGHT){//处理有下拉列表的情况，咱们把下拉列表放到最后一位
                        if(parent.getChildCount()==0){
                            parent.addView(view);
                        }else{
                            // Inserting before the last child keeps the existing last view (the
                            // dropdown) last; with 2 children the new view goes to index 1.
                            parent.addView(view, parent.getChildCount()-1);
                        }
                    }else{
                        parent.addView(view);
                    }
                }else{
                    parent.addView(view);
                }
            }else{//如果是指定位置的
                if(this instanceof SlideMenuCenterToolBar){//处理有下拉列表的情况，咱们把视图放到给定的位置处
                    if(location==LOCATION_LEFT){
                        // Left-slot inserts use the given index directly, so it must be between 0
                        // and the child count.
                        parent.addView(view, index);
                    }else if(location==LOCATION_RIGHT){//下拉列表保持在最后一位
                        if(parent.getChildCount()==0){
                            parent.addView(view);
                        }else{
                            if(index>=parent.getChildCount()){//当给出的位置不存在
                                // An index at or past the child count is clamped to just before
                                // the last child, e.g. index 5 with 3 children inserts at 2.
                                parent.addView(view, parent.getChildCount()-1);
                            }else{
                                parent.addView(view, index);
                            }
                        }
                    }else{
                        parent.addView(view, index);
                    }
                }else{//普通的toolbar
                    parent.addView(view, index);
                }
            }
            // Posting defers measurement until after the parent has laid out, so the children's
            // getWidth values are no longer 0.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    resetParentSize(view);
                }
            });
        }
    }

    /**
     * 替换指定位置的视图
     * @param location
     * @param v
     */
    public void repleaceTopView(final int location, final View v) {
        LinearLayout parent = null;
        if (location == LOCATION_LEFT) {
            parent = leftLayout;
        } else if (location == LOCATION_CENTER) {
            parent = centerLayout;
        } else if (location == LOCATION_RIGHT) {
            parent = rightLayout;
        }

        if (parent != null) {
            // Views are removed right away, but the replacement is added in a posted task; a null
            // view only triggers a size recompute.
            parent.removeAllViews();
            parent.post(new Runnable() {
                @Override
                public void run() {
                    if (v != null) {
                        addBarView(location, v);
                    } else {
                        resetParentSize(null);
                    }
                }
            });
        }
    }

    /**
     * 计算左中右的宽度（含新添加的视图）并交给setSizeByLCR
     */
    private void resetParentSize(View addView) {
        // Before the toolbar is laid out getWidth is 0, so the application-wide width is used
        // instead.
        screenWidth = getWidth() == 0 ? MyApplication.width : getWidth();
        int leftWidth = getLinearWidth(leftLayout);
        int centerWidth = getLinearWidth(centerLayout);
        int rightWidth = getLinearWidth(rightLayout);
        if (addView != null) {
            int addWidth = getAddViewWidth(addView);
            // Only WRAP_CONTENT is replaced here; any other negative layout constant is added to
            // the slot width as it is.
            if (addWidth == LayoutParams.WRAP_CONTENT) {
                addWidth = Utils.dip2px(getContext(), iocnSize);
            }

            if (location == LOCATION_LEFT) {
                leftWidth += addWidth;
            } else if (location == LOCATION_CENTER) {
                centerWidth += addWidth;
            } else if (location == LOCATION_RIGHT) {
                rightWidth += addWidth;
            }
        }
        setSizeByLCR(leftWidth, centerWidth, rightWidth);
    }

    /**
     * 计算布局的宽度
     * @param linearLayout
     * @return
     */
    public int getLinearWidth(LinearLayout linearLayout) {
        // Sums measured widths only, ignoring margins and padding; children not yet laid out count
        // as 0.
        int width = 0;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            width += child.getWidth();
        }
        return width;
    }

    /**
     * 获取view的宽度
     * @param view
     * @return
     */
    public int getAddViewWidth(View view) {
        int width = 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width comes, in order, from explicit layout params, then the measured width, then an
        // estimate from the children.
        if (params == null) {
            if (view.getWidth() == 0) {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        int childWidth = 0;
                        childWidth = child.getLayoutParams().width;
                        if (childWidth <= 0) {
                            if (child instanceof ImageView) {
                                // Image children without a positive layout width count as 30dp
                                // each.
                                childWidth = Utils.dip2px(getContext(), 30);
                            } else if (child instanceof TextView) {
                                TextView textView = (TextView) child;
                                String value = textView.getText().toString();
                                if (!TextUtils.isEmpty(value)) {
                                    // Text children use the same size-times-length estimate as
                                    // setTitle; empty text and other view types add 0.
                                    childWidth = (int) (textView.getTextSize() * value.length());
                                }
                            }
                        }
                        width += childWidth;
                    }
                } else {
                    width = Utils.dip2px(getContext(), 30);
                }
            } else {
                width = view.getWidth();
            }
        } else {
            // This may be a negative layout constant such as WRAP_CONTENT rather than a pixel
            // width.
            width = params.width;
        }

        return width;
    }

    /**
     * 设置lauout的宽度
     * @param linearLayout
     * @param width
     */
    public void setParamsWidth(LinearLayout linearLayout, int width) {
        LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
        // Any width of 0 or less becomes WRAP_CONTENT; the cast requires the slot's parent to be a
        // LinearLayout.
        params.width = width <= 0 ? LayoutParams.WRAP_CONTENT : width;
        linearLayout.setLayoutParams(params);
    }

    /**
     * 设置linearLayout的宽度为wrap
     * @param linearLayout
     */
    public void resetLinearParam(LinearLayout linearLayout) {
        // Replacing the params discards any margins or weight the slot had.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
    }

    /**
     * 设置默认的icon宽和高
     * @param resId
     * @return
     */
    public ImageView initTopIcon(int resId) {
        ImageView topIcon = new ImageView(getContext());
        topIcon.setImageResource(resId);
        // The MATCH_PARENT height is overwritten below, giving a square icon of iocnSize dp.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.height = Utils.dip2px(getContext(), iocnSize);
        params.width = Utils.dip2px(getContext(), iocnSize);
        topIcon.setLayoutParams(params);
        return topIcon;
    }

    /**
     * 设置左上角按钮
     * @param listener
     */
    public void showBack(OnClickListener listener) {
        leftLayout.removeAllViews();
        // Inflating with a null root ignores the layout's root layout attributes; leftLayout then
        // supplies default params on add.
        View v = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("back_layout"), null);
        v.setOnClickListener(listener);
        leftLayout.addView(v);
        //只有左上角的返回键，剩下去掉
        if (this instanceof SlideMenuCenterToolBar) {
            rightLayout.removeAllViews();
        }
    }

    /**
     * 设置toolbarcenter居中
     */
    public void standCenterBody() {
        // Does nothing unless setStandCenter(true) was called.
        if (!standCenter) return;
        int left = getLinearWidth(leftLayout);
        int center = getLinearWidth(centerLayout);
        int right = getLinearWidth(rightLayout);
        int leftRight = left > right ? left : right;
        screenWidth = getWidth() == 0 ? MyApplication.width : getWidth();
        //判断是否可以居中
        if ((leftRight * 2 + center) < (screenWidth)) { //如果可以，居中
            setParamsWidth(leftLayout, leftRight);
            setParamsWidth(rightLayout, leftRight);
            setParamsWidth(centerLayout, screenWidth - 2 * leftRight);
        } else {//否则中间使用剩余的宽度
            // Example: center 900 with sides 150 gives 1200, not under 1080, so the center gets
            // 1080-300=780; if the two sides alone fill the screen, the center keeps its own
            // width.
            int newCenter = leftRight * 2 < screenWidth ? screenWidth - leftRight * 2 : center;
            setParamsWidth(leftLayout, leftRight);
            setParamsWidth(centerLayout, newCenter);
            setParamsWidth(rightLayout, leftRight);
        }
        leftLayout.setGravity(Gravity.LEFT);
        centerLayout.setGravity(Gravity.CENTER);
    }

    /**
     * Receives the left, center and right widths from resetParentSize; subclasses override it to
     * apply them.
     */
    public void setSizeByLCR(int left, int center, int right) {
    }

    public void setStandCenter(boolean standCenter) {
        this.standCenter = standCenter;
    }
}
