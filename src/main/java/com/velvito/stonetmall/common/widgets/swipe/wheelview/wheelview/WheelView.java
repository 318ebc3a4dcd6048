/*
 * Extends the wheel list by drawing two thin lines above and below the center row. They are drawn
 * after the children, so they appear on top of the rows.
 */
package com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮:选中项停在中间,上下画两条线框住
 */
public class WheelView extends TosGallery {

    private Paint mLinePaint;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        // The stroke is one dp wide.
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        android.view.View selected = getSelectedView();
        if (selected != null) {
            int itemHeight = selected.getHeight();
            // The lines come from the view's height and the selected child's height, not from that
            // child's position. So they stay fixed while the rows move during a drag. Example:
            // height 210 and item 42 put them at 84 and 126.
            float top = (getHeight() - itemHeight) / 2f;
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);
        }
    }
}
