/*
 * A RecyclerView that reports upward scroll by its first child's position and measures itself to
 * its full content height.
 */
package com.velvito.stonemall.brand.iview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TabLinearRecyclerView extends RecyclerView {
    public TabLinearRecyclerView(Context context) {
        super(context);
    }

    public TabLinearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // check if scrolling up
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // Same as original || (first child exists and its top is negative), so a child at top
            // -8 still counts as scrollable upward.
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }

    public TabLinearRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is dropped for AT_MOST at Integer.MAX_VALUE >> 2 (536870911),
        // which fits the 30 size bits of a MeasureSpec, so the list grows to fit all its content;
        // width passes through unchanged.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
