/*
 * A NestedScrollView that passes every scroll change to one optional listener and can report
 * whether the end of its content has been reached.
 */
package com.velvito.stonetmall.ScrollTitleBarUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 重写ScrollView，滑动时回调 ScrollViewListener
 */

public class GradationScrollView extends NestedScrollView {

    /**
     * Holds at most one listener; setting a new one replaces the old one, and null turns
     * forwarding off.
     */
    private ScrollViewListener scrollViewListener = null;

    public GradationScrollView(Context context) {
        super(context);
    }

    public GradationScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollViewListener {

        void onScrollChanged(GradationScrollView scrollView, int x, int y,
                             int oldx, int oldy);

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 是否已滚到底
     */
    public boolean isAtBottom() {
        View child = getChildAt(getChildCount() - 1);
        // The view counts as at the bottom when the last child's bottom edge is at or above the
        // visible bottom. For example, with bottom 2000, height 800 and scrollY 1200, the
        // difference is 0, so it returns true. With no children it also returns true.
        return child == null || child.getBottom() - (getHeight() + getScrollY()) <= 0;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is called after the superclass has handled the change, so it receives the
        // already-updated offsets.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
