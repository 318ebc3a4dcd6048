package com.velvito.stonetmall.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到底时回调加载更多的RecyclerView.加载中或setCanLoadMore(false)时不再回调,加载完调loadFinished()
 */
public class PullUpLoadMoreRecyclerView extends RecyclerView {

    private OnPullUpLoadMoreListener mListener;
    private boolean canLoadMore = true;
    private boolean isLoading = false;

    public PullUpLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullUpLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (canLoadMore && !isLoading && mListener != null) {
            isLoading = true;
            mListener.onPullUpLoadMore();
        }
    }

    public void setOnPullUpLoadMoreListener(OnPullUpLoadMoreListener listener) {
        mListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 一次加载结束(成功或失败)
     */
    public void loadFinished() {
        isLoading = false;
    }

    public interface OnPullUpLoadMoreListener {
        void onPullUpLoadMore();
    }
}
