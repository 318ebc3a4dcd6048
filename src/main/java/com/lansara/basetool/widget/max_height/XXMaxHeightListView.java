/*
 * ListView that caps its height at maxHeight by rewriting the height spec before measuring.
 */
package com.lansara.basetool.widget.max_height;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可限制最大高度的 ListView，内容不足时按内容高度显示
 */
public class XXMaxHeightListView extends ListView {

    private int maxHeight; // 最大高度（px），0 表示不限制

    public XXMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // An AT_MOST spec lets the list wrap its content up to maxHeight and replaces whatever
            // height the parent asked for, even an exact one: with maxHeight 600, content of 400
            // measures 400 and content of 900 measures 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
