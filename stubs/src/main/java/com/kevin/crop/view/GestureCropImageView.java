// Stand-in for the crop library com.kevin.crop (a uCrop variant), which no registry here serves:
// the picture under the crop frame. One finger moves it, two fingers zoom it (and turn it when
// rotation is on); on release it is moved back to cover the frame. cropImage returns the part of
// the picture inside the frame.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {

    // The picture can be zoomed in up to this many times the zoom that just covers the frame.
    private static final float MAX_ZOOM = 10f;

    private final RectF cropRect = new RectF();
    private final float framePadding;
    private final ScaleGestureDetector scaleDetector;
    private OverlayView overlayView;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private boolean placePending;
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private float lastAngle;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float maxScale = coverScale() * MAX_ZOOM;
                if (getCurrentScale() * factor > maxScale) {
                    factor = maxScale / getCurrentScale();
                }
                currentMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(currentMatrix);
                if (transformImageListener != null) {
                    transformImageListener.onScale(getCurrentScale());
                }
                return true;
            }
        });
    }

    void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
        overlayView.setCropRect(cropRect);
    }

    /**
     * Width divided by height of the crop frame; 0 takes the picture's own ratio.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateCropRect();
        if (imageWidth > 0) {
            setImageToWrapCropBounds();
        }
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || cropRect.isEmpty()) {
            updateCropRect();
        }
        if (placePending) {
            placeImage();
        }
    }

    @Override
    protected void onImageLoaded() {
        updateCropRect();
        placeImage();
    }

    private void updateCropRect() {
        float width = getWidth() - 2 * framePadding;
        float height = getHeight() - 2 * framePadding;
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = targetAspectRatio;
        if (ratio <= 0) {
            ratio = imageWidth > 0 && imageHeight > 0 ? imageWidth / (float) imageHeight : 1f;
        }
        float frameWidth = width;
        float frameHeight = width / ratio;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * ratio;
        }
        float left = (getWidth() - frameWidth) / 2;
        float top = (getHeight() - frameHeight) / 2;
        cropRect.set(left, top, left + frameWidth, top + frameHeight);
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
    }

    /**
     * Zooms a newly loaded picture so that it just covers the frame, centred on it.
     */
    private void placeImage() {
        if (cropRect.isEmpty() || imageWidth <= 0) {
            placePending = true;
            return;
        }
        placePending = false;
        float scale = coverScale();
        currentMatrix.setScale(scale, scale);
        currentMatrix.postTranslate(cropRect.centerX() - imageWidth * scale / 2, cropRect.centerY() - imageHeight * scale / 2);
        setImageMatrix(currentMatrix);
    }

    private float coverScale() {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return 1f;
        }
        return Math.max(cropRect.width() / imageWidth, cropRect.height() / imageHeight);
    }

    /**
     * Zooms in and moves the picture as little as needed for it to cover the whole frame.
     */
    public void setImageToWrapCropBounds() {
        if (cropRect.isEmpty() || imageWidth <= 0) {
            return;
        }
        RectF shown = new RectF(0, 0, imageWidth, imageHeight);
        currentMatrix.mapRect(shown);
        float grow = Math.max(cropRect.width() / shown.width(), cropRect.height() / shown.height());
        if (grow > 1f) {
            currentMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            shown.set(0, 0, imageWidth, imageHeight);
            currentMatrix.mapRect(shown);
        }
        float dx = 0;
        float dy = 0;
        if (shown.left > cropRect.left) {
            dx = cropRect.left - shown.left;
        } else if (shown.right < cropRect.right) {
            dx = cropRect.right - shown.right;
        }
        if (shown.top > cropRect.top) {
            dy = cropRect.top - shown.top;
        } else if (shown.bottom < cropRect.bottom) {
            dy = cropRect.bottom - shown.bottom;
        }
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
    }

    /**
     * A double tap does nothing here. uCrop's GestureCropImageView zooms in on one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        int count = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        for (int i = 0; i < count; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }
        focusX /= count;
        focusY /= count;
        float angle = count >= 2 ? angle(event) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger put down or lifted changes the focus point: that move only takes the
                // new point as the start.
                if (count == lastPointerCount) {
                    currentMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                    if (rotateEnabled && count >= 2) {
                        currentMatrix.postRotate(angle - lastAngle, focusX, focusY);
                        if (transformImageListener != null) {
                            transformImageListener.onRotate(getCurrentAngle());
                        }
                    }
                    setImageMatrix(currentMatrix);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
            default:
                break;
        }
        lastPointerCount = count;
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastAngle = angle;
        return true;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * The part of the picture inside the frame, at the picture's own resolution, scaled down to
     * fit the largest result size when one is set. Null when no picture is shown.
     */
    public Bitmap cropImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty() || imageWidth <= 0) {
            return null;
        }
        setImageToWrapCropBounds();
        float scale = getCurrentScale();
        float outWidth = cropRect.width() / scale;
        float outHeight = cropRect.height() / scale;
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            float fit = Math.min(1f, Math.min(maxResultImageSizeX / outWidth, maxResultImageSizeY / outHeight));
            outWidth *= fit;
            outHeight *= fit;
        }
        int width = Math.max(1, Math.round(outWidth));
        int height = Math.max(1, Math.round(outHeight));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(width / cropRect.width(), height / cropRect.height());
        canvas.translate(-cropRect.left, -cropRect.top);
        canvas.concat(currentMatrix);
        drawable.draw(canvas);
        return result;
    }
}
