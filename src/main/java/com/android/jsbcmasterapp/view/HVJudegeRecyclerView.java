package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list inside the vertical news list: it keeps a mostly horizontal drag for itself and
 * hands a mostly vertical one back to the parents, so the outer list still scrolls.
 */
public class HVJudegeRecyclerView extends RecyclerView {
    private float downX, downY;

    public HVJudegeRecyclerView(Context context) {
        super(context);
    }

    public HVJudegeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(
                    Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
        }
        return super.dispatchTouchEvent(ev);
    }
}
