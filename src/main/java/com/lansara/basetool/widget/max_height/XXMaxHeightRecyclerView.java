/*
 * RecyclerView that caps its height at maxHeight by rewriting the height spec before measuring.
 */
package com.lansara.basetool.widget.max_height;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可限制最大高度的 RecyclerView，内容不足时按内容高度显示
 */
public class XXMaxHeightRecyclerView extends RecyclerView {

    private int maxHeight; // 最大高度（px），0 表示不限制

    public XXMaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // A maxHeight of 0 or less keeps the parent's spec; otherwise the view wraps its
            // content up to maxHeight, so 900px of items with maxHeight 600 measures 600 and the
            // rest scrolls.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
