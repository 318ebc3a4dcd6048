/*
 * Adds spacing to a RecyclerView grid: items spanning the whole row get no offset, while ordinary
 * cells get a 4dp gap below and share each horizontal gap so all columns keep the same width.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页商品网格的间距:占满一行的头部/尾部不留间距,格子之间留4dp
 */
public class GridMainItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridMainItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        // 4dp converted to pixels and rounded to the nearest pixel.
        this.spacing = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        // Example with 2 columns and 12px: column 0 gets left 12 and right 6, and column 1 gets
        // left 6 and right 12, so each cell loses 18px and the inner gap is 12px.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
