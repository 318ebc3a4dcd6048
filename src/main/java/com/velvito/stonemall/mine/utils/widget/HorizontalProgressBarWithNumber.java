/*
 * ProgressBar that draws itself in onDraw with one shared Paint. onMeasure fits the height to the
 * larger of bar and text and stores mRealWidth. onDraw then writes the percentage at the progress
 * point, with the reached line before it and the unreached line after. Sizes are converted from dp
 * and sp once in the constructor, and colour and stroke width are set again before each segment,
 * because the Paint is shared.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written on it: the reached part, then the number,
 * then the part still to go.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mReachedColor = 0xFFFF6C00;
    private int mUnReachedColor = 0xFFE5E5E5;
    /**
     * The text uses the same colour as the reached part.
     */
    private int mTextColor = mReachedColor;
    private int mBarHeight;
    private int mTextSize;
    private int mTextOffset;
    private int mRealWidth;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBarHeight = dp2px(2);
        mTextSize = sp2px(10);
        mTextOffset = dp2px(5);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        setIndeterminate(false);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // descent minus ascent is the full text height, since ascent is negative.
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            height = getPaddingTop() + getPaddingBottom() + Math.max(mBarHeight, textHeight);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
        // Stored for onDraw; the bar, the text and the unreached part all fit in this width
        // without the padding.
        mRealWidth = width - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // A max of zero or less falls back to 100, so the division below never divides by zero.
        int max = getMax() > 0 ? getMax() : 100;
        float ratio = getProgress() * 1.0f / max;
        // Truncated, not rounded: progress 37 of max 60 gives ratio 0.616 and the text "61%".
        String text = (int) (ratio * 100) + "%";
        float textWidth = mPaint.measureText(text);
        // Half of descent plus ascent is negative, and drawing at its negation centres the text on
        // the line at y 0.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;

        boolean noNeedUnReached = false;
        float progressPosX = (int) (mRealWidth * ratio);
        // Near the end the text would pass the right edge, so it is pinned there and no unreached
        // part is drawn.
        if (progressPosX + textWidth > mRealWidth) {
            progressPosX = mRealWidth - textWidth;
            noNeedUnReached = true;
        }

        // 已完成部分
        float endX = progressPosX - mTextOffset / 2;
        // endX stops half the text gap before the text, with integer halving, so a 5 px gap leaves
        // 2 px; at small progress endX is zero or negative and the line is skipped.
        if (endX > 0) {
            mPaint.setColor(mReachedColor);
            mPaint.setStrokeWidth(mBarHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }
        // 进度数字
        mPaint.setColor(mTextColor);
        canvas.drawText(text, progressPosX, -textHeight, mPaint);
        // 未完成部分
        if (!noNeedUnReached) {
            float start = progressPosX + mTextOffset / 2 + textWidth;
            mPaint.setColor(mUnReachedColor);
            mPaint.setStrokeWidth(mBarHeight);
            canvas.drawLine(start, 0, mRealWidth, 0, mPaint);
        }
        canvas.restore();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
