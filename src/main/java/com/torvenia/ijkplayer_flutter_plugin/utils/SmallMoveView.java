package com.torvenia.ijkplayer_flutter_plugin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvenia.ijkplayer_flutter_plugin.R;

/**
 * The floating small window: a box over the activity's content that holds the player view. It
 * starts in the bottom-right corner, follows a drag within its parent, reports a tap through
 * onViewClick and its close button through onSmallClear.
 */
public class SmallMoveView extends FrameLayout {

    public interface OnSmallViewClickListener {
        void onViewClick(View view);

        void onSmallClear();
    }

    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public SmallMoveView(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Puts child into a width x height px window (the child is centred and cropped by the box).
     * The drag handling is set on the child, since the child covers the whole window.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initChildView(View child, int width, int height, final OnSmallViewClickListener listener) {
        removeAllViews();
        setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.END | Gravity.BOTTOM));
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ImageView close = new ImageView(getContext());
        close.setImageResource(R.drawable.ijk_small_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSmallClear();
            }
        });
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(size, size, Gravity.END | Gravity.TOP));
        child.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = getTranslationX();
                        startY = getTranslationY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragging |= Math.hypot(dx, dy) > touchSlop;
                        if (dragging) {
                            moveTo(startX + dx, startY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragging) {
                            listener.onViewClick(SmallMoveView.this);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    // Keeps the window inside its parent.
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        setTranslationX(Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), x)));
        setTranslationY(Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), y)));
    }
}
