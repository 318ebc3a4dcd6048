/*
 * Spaces the cells of a RecyclerView grid by a fixed pixel gap, splitting each horizontal gap
 * between neighbouring cells so all columns end up the same width; includeEdge decides whether the
 * outer border also gets the gap.
 */
package com.velvito.stonetmall.iview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表item之间的间距,各列宽度相同
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * @param spanCount   列数
     * @param spacing     间距(px)
     * @param includeEdge 四周边缘是否也留间距
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offset.
        if (position < 0) {
            return;
        }
        // Assumes every item takes one span, so the column follows directly from the adapter
        // position.
        int column = position % spanCount;

        if (includeEdge) {
            // With 3 columns and 9px, lefts are 9, 6, 3 and rights 3, 6, 9, so inner gaps are 9px
            // and every cell loses 12px.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the same 3 columns and 9px give lefts 0, 3, 6 and rights 6, 3, 0, and
            // the first row gets no top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
