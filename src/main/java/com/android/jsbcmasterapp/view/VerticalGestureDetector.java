/*
 * Passes every touch event to a GestureDetector before its children see it. When a fling ends, it
 * compares the horizontal and vertical travel and calls one of the OnGesture methods. Only the
 * two-argument constructor exists, so the view is meant to be inflated from a layout.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that reports a swipe over it as up, down, left or right, while its children still get
 * their taps.
 */
public class VerticalGestureDetector extends FrameLayout {

    public interface OnGesture {
        void up();

        void down();

        void left();

        void right();
    }

    /**
     * When null, flings are ignored and report as unhandled.
     */
    private OnGesture onGesture;
    private final GestureDetector detector;

    public VerticalGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can pass a null start event, and then no direction can be worked
                // out.
                if (onGesture == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger distance decides the direction, and a tie counts as vertical. Screen
                // y grows downward, so dx=30, dy=-120 calls up().
                if (Math.abs(dy) >= Math.abs(dx)) {
                    if (dy < 0) onGesture.up();
                    else onGesture.down();
                } else {
                    if (dx < 0) onGesture.left();
                    else onGesture.right();
                }
                return true;
            }
        });
    }

    public void setOnGesture(OnGesture onGesture) {
        this.onGesture = onGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, so a fling still registers when a child handles the
        // taps.
        detector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Keeps receiving the gesture even when no child takes the down event.
        return true;
    }
}
