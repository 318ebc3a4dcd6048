/*
 * Lays children out left to right and wraps to a new line when the next child does not fit.
 * onMeasure runs the wrap rule to find the width of the longest line and the summed height of all
 * lines, and onLayout places children with the same rule against the laid-out width. Gone children
 * are skipped in both passes, and spacing is added only between children and between lines, never
 * at the edges.
 */
package com.lansara.basetool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，放不下时换行。
 * setMargins 设置子 View 之间的水平、垂直间距（px）。
 */
public class XXFlowLayout extends ViewGroup {

    private int horizontalSpacing; // 水平间距
    private int verticalSpacing; // 垂直间距

    public XXFlowLayout(Context context) {
        this(context, null);
    }

    public XXFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param horizontal 同一行相邻子 View 的间距
     * @param vertical   相邻两行的间距
     */
    public void setMargins(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is unspecified, no line limit applies, so every child is measured onto
        // one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean firstLine = true;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild passes the parent's specs minus its padding, so each child is measured
            // against the full content width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A line's first child never wraps, so a child wider than the limit sits alone on its
            // line. With a limit of 100, spacing 10 and widths 40, 40, 30: 40+10+40 = 90 fits, and
            // 90+10+30 = 130 wraps the third child.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                // verticalSpacing goes only before lines after the first, so two lines of 20px
                // each with spacing 8 use 48px.
                usedHeight += (firstLine ? 0 : verticalSpacing) + lineHeight;
                firstLine = false;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The loop only closes a line when wrapping, so the last line is added here; with no
        // visible children the size is just the padding.
        if (lineWidth > 0) {
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += (firstLine ? 0 : verticalSpacing) + lineHeight;
        }

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // resolveSize caps the wanted size at the spec size under AT_MOST and uses the spec size
        // under EXACTLY.
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so the right limit comes from the width r - l
        // rather than from r.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the spacing after the previous child, so this is the same fit
            // test as in onMeasure.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
