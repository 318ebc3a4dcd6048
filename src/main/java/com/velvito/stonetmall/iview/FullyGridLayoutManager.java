/*
 * Makes a grid RecyclerView as tall as all its rows, using the first item's height times the row
 * count, so it can sit fully inside a scrolling parent. The size is computed once. After a
 * positive height has been stored, later measures reuse it unchanged, even if the items change.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义LayoutManager 继承GridLayoutManager,可以让RecyclerView完整显示我们的条目.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public FullyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if(measuredHeight>0){
            // With no items, both values remain 0 and the list measures as empty; each measure
            // then tries again.
            setMeasuredDimension(measuredWidth,measuredHeight);
        }else{
            //通过从回收中获取一个view来进行测量
            View view = state.getItemCount() > 0 ? recycler.getViewForPosition(0) : null;
            if (view != null){
                //测量子view
                measureChild(view, 0, 0);
                //获取测量出来的宽度
                measuredWidth = View.MeasureSpec.getSize(widthSpec);
                measuredHeight = view.getMeasuredHeight();
                //高度 = 单个条目高度 * 行数
                measuredHeight = ((state.getItemCount() + getSpanCount() - 1) / getSpanCount())*measuredHeight;
            }
            setMeasuredDimension(measuredWidth,measuredHeight);
        }
    }
}
