// Stand-in for RWidgetHelper's RImageView (com.ruffian.library.widget), which no registry here
// serves: an ImageView whose picture is clipped to the corner radius set through its helper.
package com.ruffian.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Helper helper = new Helper();
    private float corner;

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        // Attributes written in the layout are not read here, so the corner radius stays 0 until
        // setCorner is called; RWidgetHelper's RImageView also takes its corner radius from XML.
        super(context, attrs);
    }

    public Helper getHelper() {
        return helper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (corner <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, corner, corner, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    public class Helper {

        /**
         * Sets the radius of all four corners, in pixels.
         */
        public void setCorner(float radius) {
            corner = radius;
            invalidate();
        }
    }
}
