/*
 * Grid view whose measured height can be capped through setMaxHeight, with normal grid behaviour
 * otherwise.
 */
package com.velvito.stonemall.imgedit;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以设置最大高度的GridView
 *
 */
public class MaxHeightGridView extends GridView{
    private int maxHeight;

    public MaxHeightGridView(Context context) {
        super(context);
    }

    public MaxHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        // Any value above -1 replaces the parent's height spec with an AT_MOST spec of that many
        // pixels, so the grid can shrink to fit its content but never grow past the cap. A value
        // of -1 or less passes the parent's spec through unchanged.
        if(maxHeight>-1){
            height=MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }else{
            height=heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
