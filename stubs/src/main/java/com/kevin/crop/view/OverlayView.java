// Stand-in for the crop library com.kevin.crop (a uCrop variant), which no registry here serves:
// dims everything outside the crop frame and draws the frame and, if asked, its grid.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Dims the view outside the crop rectangle, or outside an oval inside it, then draws lines at
 * thirds of the frame and the frame outline in a 1dp white stroke. Nothing is drawn until
 * setCropRect gives a non-empty rectangle, and layout attributes are not read.
 */
public class OverlayView extends View {

    private final RectF cropRect = new RectF();
    private final Path clip = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dimmedColor = Color.parseColor("#8C000000");
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
        invalidate();
    }

    /**
     * Leaves an oval inside the frame clear instead of the whole frame.
     */
    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        this.ovalDimmedLayer = ovalDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRect.isEmpty()) {
            return;
        }
        clip.reset();
        if (ovalDimmedLayer) {
            clip.addOval(cropRect, Path.Direction.CW);
        } else {
            clip.addRect(cropRect, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip, Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restoreToCount(save);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, linePaint);
        }
    }
}
