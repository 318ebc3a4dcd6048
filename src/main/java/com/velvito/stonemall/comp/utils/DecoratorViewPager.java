/*
 * A ViewPager that sizes itself to its content and takes touches away from a scrolling parent.
 * onMeasure measures every child with unbounded height, records each height, and sets its own
 * height to the tallest. resetHeight and newResetHeight instead write a single page's height into
 * the layout params. Both cast those params to LinearLayout.LayoutParams. Once setNestedpParent
 * has supplied a parent, every dispatched, intercepted or handled touch asks that parent not to
 * intercept, so swipes reach the pager inside a scrolling container.
 */
package com.velvito.stonemall.comp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DecoratorViewPager extends ViewPager {

    /**
     * Maps a page position to a view through setObjectForPosition; a second put for the same
     * position replaces the first.
     */
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<>();
    private int height = 0;
    private int current;
    private boolean scrollble = true;
    private ViewGroup parent;
    /**
     * Holds the heights measured in onMeasure; newResetHeight reads them by page index.
     */
    private List<Integer> heights = new ArrayList<>();

    public DecoratorViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the heights from the last measure pass instead of measuring again. An index beyond the
     * list or layout params that are not LinearLayout params throw, and the empty catch swallows
     * the exception, leaving the height unchanged.
     */
    public void newResetHeight(int current) {
        this.current = current;
        LinearLayout.LayoutParams layoutParams;
        try {
            layoutParams = (LinearLayout.LayoutParams) DecoratorViewPager.this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights.get(current));
            } else {
                layoutParams.height = heights.get(current);
            }
            DecoratorViewPager.this.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View tfv =(getChildAt(i));
            // An UNSPECIFIED height lets each child report its full content height.
            tfv.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int h = tfv.getMeasuredHeight();
            // add(i, h) inserts rather than replaces and shifts older values right. Indices below
            // the child count therefore always hold the latest pass: two passes over three
            // children leave six entries, the newest three first.
            heights.add(i, h);
            if (h > maxHeight) {
                maxHeight = h;
            }
        }
        // The pager becomes exactly as tall as its tallest page; children measuring 300 and 500
        // give 500.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != parent) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Measures the child at index current again at the pager's measured width; does nothing when
     * current is not below the child count.
     */
    public void resetHeight(int current) {
        this.current = current;
        if (getChildCount() > current) {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = (LinearLayout.LayoutParams) DecoratorViewPager.this.getLayoutParams();
            View child = getChildAt(current);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            DecoratorViewPager.this.setLayoutParams(layoutParams);
        }


    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setNestedpParent(ViewGroup parent) {
        this.parent = parent;
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }


    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    private boolean isPagingEnabled = true;

}
