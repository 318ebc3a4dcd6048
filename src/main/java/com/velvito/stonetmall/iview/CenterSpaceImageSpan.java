/*
 * Provides an image span whose reported width includes a right margin and whose line metrics are
 * centered on the drawable. draw then places the drawable in the vertical middle of the line,
 * whatever alignment was passed in.
 */
package com.velvito.stonetmall.iview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 和文字垂直居中、右边留出空白的ImageSpan
 */
public class CenterSpaceImageSpan extends ImageSpan {

    private int mMarginRight;

    /**
     * @param drawable          图片,须已setBounds
     * @param verticalAlignment ImageSpan的对齐方式(绘制时总是居中)
     * @param marginRight       右边留白(px)
     */
    public CenterSpaceImageSpan(Drawable drawable, int verticalAlignment, int marginRight) {
        super(drawable, verticalAlignment);
        this.mMarginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the drawable's right bound plus the margin, e.g. bounds ending at 40 with
        // margin 8 take 48 px.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: drawable height 40 and font height 32 give top 12 and bottom 28. The line
            // then reaches 28 above and 12 below the baseline, which gives the drawable its full
            // 40 px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right + mMarginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Example: a line from 0 to 48 and a drawable bottom of 40 give an offset of (48 - 40) / 2
        // = 4.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
