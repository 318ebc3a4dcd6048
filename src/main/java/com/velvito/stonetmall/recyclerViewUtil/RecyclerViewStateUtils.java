/*
 * Creates or updates a LoadingFooter as the first footer of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter, and reads or changes its state. Only the Activity-taking
 * setFooterViewState creates the footer, attaches the retry listener and scrolls to it. The
 * two-argument overloads act only on a LoadingFooter already present.
 */
package com.velvito.stonetmall.recyclerViewUtil;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分页加载时设置列表底部LoadingFooter的状态,adapter须是HeaderAndFooterRecyclerViewAdapter
 */
public class RecyclerViewStateUtils {

    /**
     * 设置footer的状态
     *
     * @param instance      context
     * @param recyclerView  recyclerView
     * @param pageSize      分页展示时,recyclerView每一页的数量;不满一页时不显示footer
     * @param state         footer的状态
     * @param errorListener footer为NetWorkError状态时的点击事件
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        // A null or finishing Activity is skipped, since a new LoadingFooter would be built from
        // it.
        if (instance == null || instance.isFinishing()) {
            return;
        }

        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter == null || !(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

        // 只有一页的时候,就别加什么FooterView了
        if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < pageSize) {
            // Reached when the inner adapter holds fewer items than one page, e.g. 7 items with
            // pageSize 10, so short lists never get a footer.
            return;
        }

        LoadingFooter footerView;

        // 已经有footerView了
        if (headerAndFooterAdapter.getFooterViewsCount() > 0 && headerAndFooterAdapter.getFooterView() instanceof LoadingFooter) {
            footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
            footerView.setState(state);

            if (state == LoadingFooter.State.NetWorkError) {
                // For the other states, setState has already cleared any earlier retry listener.
                footerView.setOnClickListener(errorListener);
            }
            // Scrolls to the last adapter position, which is the footer, so its new state is in
            // view.
            recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
        } else {
            footerView = new LoadingFooter(instance);
            footerView.setState(state);

            if (state == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(errorListener);
            }

            // setFooterView adds the view only when the adapter has no footer yet.
            RecyclerViewUtils.setFooterView(recyclerView, footerView);
            // getItemCount now includes the footer just added, so this targets it.
            recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
        }
    }

    /**
     * 获取当前RecyclerView.FooterView的状态
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            if (((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
                View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
                if (footerView instanceof LoadingFooter) {
                    return ((LoadingFooter) footerView).getState();
                }
            }
        }

        // This is also the result when the adapter is not wrapped or the first footer is not a
        // LoadingFooter.
        return LoadingFooter.State.Normal;
    }

    /**
     * 设置当前RecyclerView.FooterView的状态
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        // Changes an existing LoadingFooter only. It never creates one and never sets a click
        // listener, so NetWorkError here keeps whatever listener was attached before.
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            if (((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
                View footerView = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
                if (footerView instanceof LoadingFooter) {
                    ((LoadingFooter) footerView).setState(state);
                }
            }
        }
    }
}
