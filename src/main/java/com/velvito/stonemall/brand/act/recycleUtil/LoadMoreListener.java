/*
 * Callback interface whose single onLoadMore method signals a load-more request.
 */
package com.velvito.stonemall.brand.act.recycleUtil;

/**
 * 上拉加载更多监听事件
 */

public interface LoadMoreListener {
    void onLoadMore();
}
