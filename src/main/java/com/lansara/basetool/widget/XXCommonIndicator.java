/*
 * Draws a row of dots and highlights one of them. setIndicatorSize changes the count and triggers
 * a new measure, because the width depends on the count. scrollTo only moves the highlight and
 * redraws. Both onMeasure and onDraw use the same content width, made of the dot diameters plus
 * the gaps between dots.
 */
package com.lansara.basetool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lansara.basetool.tool.screen.XXPixelUtil;

/**
 * 圆点页码指示器：setIndicatorSize 设置圆点个数，scrollTo 选中某一个
 */
public class XXCommonIndicator extends View {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = 0x80ffffff;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius; // 圆点半径
    private final int gap; // 圆点间距

    private int indicatorSize; // 圆点个数
    private int currentPosition; // 选中位置

    public XXCommonIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXCommonIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = XXPixelUtil.dp2px(context, 3);
        gap = XXPixelUtil.dp2px(context, 6);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorSize(int size) {
        // A negative count becomes 0, and a selection beyond the new count falls back to the first
        // dot.
        indicatorSize = Math.max(0, size);
        if (currentPosition >= indicatorSize) {
            currentPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 选中第 position 个圆点，超出范围的不处理
     */
    public void scrollTo(int position) {
        // Selecting the current dot again returns early, so no redraw is scheduled.
        if (position < 0 || position >= indicatorSize || position == currentPosition) {
            return;
        }
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6px and the gap 12px, so 3 dots need 3*12 + 2*12 = 60px
        // before padding.
        int contentWidth = indicatorSize <= 0 ? 0 : indicatorSize * radius * 2 + (indicatorSize - 1) * gap;
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorSize <= 0) {
            return;
        }
        int contentWidth = indicatorSize * radius * 2 + (indicatorSize - 1) * gap;
        // 圆点整体居中
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f + radius;
        // Dots are centered vertically inside the padded area, whatever height the parent gives.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < indicatorSize; i++) {
            paint.setColor(i == currentPosition ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(startX + i * (radius * 2 + gap), cy, radius, paint);
        }
    }
}
