/*
 * Calls a listener once the list is scrolled toward its end and the last item shows. The scroll
 * listener checks visibility, and loadMore guards the call with canLoadMore, isLoading and a
 * non-null listener. Each call sets isLoading, and further scrolls are ignored until the caller
 * reports loadFinished(). Callers therefore follow the order: set listener, receive
 * onPullUpLoadMore, load, call loadFinished, and call setCanLoadMore(false) when nothing remains.
 */
package com.lansara.basetool.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 上拉加载更多的 RecyclerView：向上滑到最后一项时回调 OnPullUpLoadMoreListener。
 * 回调后处于加载中，直到调用 loadFinished()；setCanLoadMore(false) 后不再回调（没有更多数据）。
 */
public class XXPullUpLoadMoreRecyclerView extends RecyclerView {

    private boolean canLoadMore = true;
    private boolean isLoading;
    private OnPullUpLoadMoreListener onPullUpLoadMoreListener;

    public XXPullUpLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXPullUpLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 只有向上滑（dy > 0）才触发
                if (dy > 0 && isLastItemVisible()) {
                    loadMore();
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        LayoutManager layoutManager = getLayoutManager();
        // With no layout manager or no items this returns false, so an empty list never asks for
        // more.
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        // Layout managers other than the linear and staggered kinds (GridLayoutManager counts as
        // linear) keep NO_POSITION, which is -1, so they never reach the last index.
        int lastVisible = NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One position is returned per span and the largest is used: with [18, 19] and 20
            // items, 19 >= 19 means the last item is visible.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        return lastVisible >= layoutManager.getItemCount() - 1;
    }

    private void loadMore() {
        if (!canLoadMore || isLoading || onPullUpLoadMoreListener == null) {
            return;
        }
        // Set before the callback so scroll events that arrive during loading are ignored until
        // loadFinished().
        isLoading = true;
        onPullUpLoadMoreListener.onPullUpLoadMore();
    }

    /**
     * 本次加载结束（成功或失败），之后可再次触发加载
     */
    public void loadFinished() {
        isLoading = false;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // isLoading is not reset here, so loadFinished() is still needed after the last load.
        this.canLoadMore = canLoadMore;
    }

    public void setOnPullUpLoadMoreListener(OnPullUpLoadMoreListener onPullUpLoadMoreListener) {
        this.onPullUpLoadMoreListener = onPullUpLoadMoreListener;
    }

    public interface OnPullUpLoadMoreListener {
        void onPullUpLoadMore();
    }
}
