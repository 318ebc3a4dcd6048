/*
 * Clips its own drawing, background included, and all children to a rounded rectangle of the given
 * radius.
 */
package com.lansara.basetool.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角 RelativeLayout：按 radius 裁剪自身和所有子 View
 */
public class XXRoundRelativeLayout extends RelativeLayout {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int radius; // 圆角半径（px）

    public XXRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no positive radius the layout draws normally, without building a path.
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt from the current size on every draw, so resizing needs no extra
        // handling.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring to the same count keeps the clip from reaching anything drawn after
        // this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
