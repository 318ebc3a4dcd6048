/*
 * Adds grid spacing to RecyclerView items: every item gets a left and a bottom gap, except that
 * the left gap is dropped for items at the start of a row. The row length is spaceCount, so it
 * must match the layout's span count, and it must not be zero.
 */
package com.velvito.stonetmall.main.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    public int spaceHorizontal, spaceVertical;
    public int spaceCount;

    public GridDividerDecoration(int space, int spaceCount) {
        this.spaceHorizontal = space;
        this.spaceVertical = space;
        this.spaceCount = spaceCount;
    }

    public GridDividerDecoration(int spaceHorizontal, int spaceVertical, int spaceCount) {
        this.spaceHorizontal = spaceHorizontal;
        this.spaceVertical = spaceVertical;
        this.spaceCount = spaceCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //不是第一个的格子都设一个左边和底部的间距
        outRect.left = spaceHorizontal;
        outRect.bottom = spaceVertical;

        //每行有spaceCount个，所以每行第一个都是spaceCount的倍数，把左边距设为0
        if (parent.getChildLayoutPosition(view) % spaceCount == 0) {
            outRect.left = 0;
        }
    }
}
