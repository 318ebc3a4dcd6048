/*
 * Adds a single header or footer View to a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter. Other adapters and a missing adapter are ignored.
 */
package com.velvito.stonetmall.recyclerViewUtil;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView设置HeaderView的工具类,adapter须是HeaderAndFooterRecyclerViewAdapter
 */
public class RecyclerViewUtils {

    /**
     * 设置HeaderView
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter == null || !(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // 只保留一个HeaderView
        if (headerAndFooterAdapter.getHeaderViewsCount() == 0) {
            // Later calls are ignored once a header exists, so the first View passed stays.
            headerAndFooterAdapter.addHeaderView(view);
        }
    }

    /**
     * 设置FooterView
     */
    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter == null || !(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Footers follow the same rule. RecyclerViewStateUtils relies on this when it adds a
        // LoadingFooter, which only lands if no footer is present yet.
        if (headerAndFooterAdapter.getFooterViewsCount() == 0) {
            headerAndFooterAdapter.addFooterView(view);
        }
    }
}
