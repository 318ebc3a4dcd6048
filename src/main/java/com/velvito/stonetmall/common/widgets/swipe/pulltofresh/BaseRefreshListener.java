package com.velvito.stonetmall.common.widgets.swipe.pulltofresh;

/**
 * 下拉刷新、上拉加载的回调
 */
public interface BaseRefreshListener {

    /**
     * 下拉刷新
     */
    void refresh();

    /**
     * 上拉加载更多
     */
    void loadMore();
}
