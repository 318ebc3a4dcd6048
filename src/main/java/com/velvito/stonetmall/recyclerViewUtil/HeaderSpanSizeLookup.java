/*
 * Gives header and footer positions of a HeaderAndFooterRecyclerViewAdapter the configured span
 * size, normally the grid's span count so they fill a row, and every other position a single span.
 */
package com.velvito.stonetmall.recyclerViewUtil;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager里HeaderView和FooterView占满一行
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
