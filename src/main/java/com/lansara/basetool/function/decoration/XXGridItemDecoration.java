/*
 * Spaces and paints divider lines for a RecyclerView grid. getItemOffsets works out each item's
 * gaps from its adapter position and the span count. onDraw later fills exactly those gaps with
 * the divider colors, finding them as the space between each child's decorated bounds and its own
 * edges. Instances are made only through Builder, and a divider left null gives neither space nor
 * painting on that axis.
 */
package com.lansara.basetool.function.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansara.basetool.function.decoration.divider.XXColorDivider;

/**
 * GridLayoutManager 的分割线：行与行之间用 rowDivider，列与列之间用 columnDivider，四周不留边。
 * 每格占一个 span 时，各列宽度保持一致。
 */
public class XXGridItemDecoration extends RecyclerView.ItemDecoration {

    private final XXColorDivider rowDivider;
    private final XXColorDivider columnDivider;
    private final Paint paint = new Paint();
    /**
     * Reused by every onDraw pass to receive each child's decorated bounds, so no Rect is
     * allocated per child.
     */
    private final Rect bounds = new Rect();

    private XXGridItemDecoration(Builder builder) {
        rowDivider = builder.rowDivider;
        columnDivider = builder.columnDivider;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Any layout manager other than GridLayoutManager counts as one column, so column is always 0,
     * both horizontal offsets come out 0, and only row spacing remains.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position, so they get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        // Assumes every item occupies one span; with spanCount 3, position 7 lands in column 1.
        int column = position % spanCount;
        int columnSize = columnDivider == null ? 0 : columnDivider.getSize();
        int rowSize = rowDivider == null ? 0 : rowDivider.getSize();
        // 每格分摊 columnSize * (spanCount - 1) / spanCount，例如 3 列、间距 3px：0|2, 1|1, 2|0
        outRect.left = column * columnSize / spanCount;
        // The right offset of one column plus the left offset of the next always sums to
        // columnSize, even when it does not divide evenly: with 3 columns and 4px the columns get
        // 0|3, 1|2, 2|0, so both inner gaps are 4px.
        outRect.right = columnSize - (column + 1) * columnSize / spanCount;
        // First-row items get no top space and no item gets bottom space, so row spacing appears
        // only between rows.
        outRect.top = position >= spanCount ? rowSize : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            // bounds now covers the child plus the offsets from getItemOffsets, so every space
            // between bounds and the child's edge is a gap to fill.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            // The row strip spans the full decorated width, while the column strips start at the
            // child's top, so the strips never overlap.
            if (rowDivider != null && top > bounds.top) {
                drawRect(c, rowDivider.getColor(), bounds.left, bounds.top, bounds.right, top);
            }
            if (columnDivider != null) {
                if (left > bounds.left) {
                    drawRect(c, columnDivider.getColor(), bounds.left, top, left, bounds.bottom);
                }
                if (bounds.right > right) {
                    drawRect(c, columnDivider.getColor(), right, top, bounds.right, bounds.bottom);
                }
            }
        }
    }

    private void drawRect(Canvas c, int color, int left, int top, int right, int bottom) {
        // 透明分割线只留间距，不画
        if ((color >>> 24) == 0) {
            return;
        }
        paint.setColor(color);
        c.drawRect(left, top, right, bottom, paint);
    }

    public static class Builder {
        private XXColorDivider rowDivider;
        private XXColorDivider columnDivider;

        public Builder(Context context) {
        }

        public Builder rowDivider(XXColorDivider rowDivider) {
            this.rowDivider = rowDivider;
            return this;
        }

        public Builder columnDivider(XXColorDivider columnDivider) {
            this.columnDivider = columnDivider;
            return this;
        }

        public XXGridItemDecoration build() {
            return new XXGridItemDecoration(this);
        }
    }
}
