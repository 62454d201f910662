/*
 * Builds and lays out a set of styled, clickable TextViews in wrapping rows. setTextViews clears
 * the children, adds count new TextViews and lets the caller fill each one in. onMeasure and
 * onLayout walk the children in order with the same wrap test: the first sizes the group and the
 * second places each child. The gap field sets the spacing between items and lines and the text
 * padding. itemClickListener is read at click time, so it can be set before or after setTextViews.
 */
package com.android.masterapp.jiangningwmsj880a0e.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.masterapp.jiangningwmsj880a0e.R;

/**
 * Wrapping group of one TextView per entry: entries run left to right and start a new line when
 * the next one does not fit.
 */
public class AreaMultipleTextView extends ViewGroup {

    public interface OnSetTextValueListener {
        void onSetTextValue(int index, TextView textView);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    /**
     * Eight dp converted to pixels, so on a density-2 screen it is 16 px. It serves as the
     * horizontal and vertical spacing between items and as the unit for text padding (32 px
     * sideways, 16 px vertically).
     */
    private final int gap;
    private OnMultipleTVItemClickListener itemClickListener;

    public AreaMultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Replaces the entries with count unselected TextViews, each filled in by the listener. */
    public void setTextViews(int count, OnSetTextValueListener listener) {
        // Old entries and their click handlers are dropped first, so calling this again replaces
        // the entries instead of appending to them.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // The loop index is copied into a final local so each click handler reports its own
            // position.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setPadding(gap * 2, gap, gap * 2, gap);
            textView.setTextColor(getResources().getColor(R.color.select_area_gray));
            textView.setBackgroundResource(R.drawable.select_area_item_bg_shape);
            // The caller runs after the default padding, colour and background are set, so it can
            // override any of them as well as set the text.
            listener.onSetTextValue(i, textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field when the click happens, so a listener set after setTextViews
                    // still receives the clicks.
                    if (itemClickListener != null) itemClickListener.onMultipleTVItemClick(v, position);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no right edge, so every item stays on one line.
        int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may take up to the full width and any height it likes. A child wider than
            // the row is handled by the wrap test below.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // An item wraps only if it is not first on its line. With a limit of 300, a gap of 16
            // and three 120 px items: x goes 0 to 136 to 272, then 272 + 120 = 392 > 300, so the
            // third item starts a new line.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > limit) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // Subtracting the trailing gap keeps the measured width from counting space after the
            // last item on a line.
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last line plus that line's tallest child plus bottom padding;
        // with no children it is just the padding.
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, with the limit taken from the width actually
        // assigned, so children land on the lines that were measured.
        int limit = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > limit) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
