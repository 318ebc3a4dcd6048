/*
 * Tracks the last visible adapter position while the list scrolls. When scrolling comes to rest
 * with that position at or past the final item, it calls onLoadNextPage, an empty hook for
 * subclasses to override. onScrolled only stores the position and onScrollStateChanged reads it,
 * so the check always uses the value from the latest scroll callback.
 */
package com.velvito.stonetmall.recyclerViewUtil;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 继承自RecyclerView.OnScrollListener,滑到列表底部停下时回调onLoadNextPage,
 * 支持LinearLayoutManager、GridLayoutManager和StaggeredGridLayoutManager
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * 最后一个可见的item的位置
     */
    private int lastVisibleItemPosition;

    /**
     * 当前滑动的状态
     */
    private int currentScrollState = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so either branch would catch it.
        // Any other layout manager leaves the stored position unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null lets the layout manager allocate an array with one entry per span. The
            // largest entry is the bottom-most visible item, e.g. spans showing 18 and 19 give 19.
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMax(lastPositions);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Fires only when at least one child is laid out, the state is idle, and the last visible
        // position reaches totalItemCount - 1. With 20 items that means position 19.
        if ((visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE &&
                (lastVisibleItemPosition) >= totalItemCount - 1)) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底部时调用,子类在这里加载下一页
     */
    public void onLoadNextPage(final View view) {
    }

    private int findMax(int[] lastPositions) {
        // Expects at least one element, since the maximum is seeded from index 0.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
