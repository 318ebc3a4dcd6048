/*
 * Progress bar that paints its progress as a white percentage label centred over the bar.
 * setProgress formats the label before delegating to the base class, and onDraw measures the label
 * to centre it.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private Paint mPaint;
    private String str;

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public TextProgressBar(Context context) {
        super(context);
        initText();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // Subtracting the text bounds' centre from the view's centre offsets for glyphs drawn
        // above the baseline, so the label sits centred.
        this.mPaint.getTextBounds(this.str, 0, this.str.length(), rect);
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.str, x, y, this.mPaint);
    }

    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(Color.WHITE);
        // The text size is 35 raw pixels and is not density-scaled.
        this.mPaint.setTextSize(35);
    }

    @Override
    public void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);

    }

    private void setText(int progress) {
        // The percentage truncates toward zero: progress 1 of max 3 gives 33.33, shown as 33%.
        int i = (int) ((progress * 1.0f / getMax()) * 100);
        this.str = String.valueOf(i) + "%";
    }
}
