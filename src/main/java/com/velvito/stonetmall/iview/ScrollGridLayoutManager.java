/*
 * A GridLayoutManager whose vertical scrolling can be switched off at runtime with
 * setScrollEnabled.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 可以关掉竖向滚动的GridLayoutManager(嵌在可滚动的父布局里时用)
 */
public class ScrollGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled, the RecyclerView cannot scroll vertically at all; otherwise the normal
        // orientation check applies.
        return isScrollEnabled && super.canScrollVertically();
    }
}
