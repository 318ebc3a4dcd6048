/*
 * Thin subclass of XXPullUpLoadMoreRecyclerView that adds a two-argument constructor, delegating
 * with defStyle 0. It re-declares the parent's load-more listener interface under this package.
 */
package com.velvito.stonetmall.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

/**
 * 滑到底时回调加载更多的RecyclerView.加载中或setCanLoadMore(false)时不再回调,加载完调loadFinished()
 */
public class PullUpLoadMoreRecyclerView extends XXPullUpLoadMoreRecyclerView {

    public PullUpLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnPullUpLoadMoreListener extends XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener {
    }
}
