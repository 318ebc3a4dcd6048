/*
 * Turns touches on an ImageView into a zoom-and-pan image matrix. Pinches go to a scale detector,
 * and taps, double taps, long presses and drags go to a gesture detector; every gesture edits
 * mSuppMatrix. mBaseMatrix fits the drawable inside the view and is rebuilt when the layout or the
 * image changes. The drawn matrix is always base followed by supp, and checkAndDisplayMatrix
 * clamps it to the view before handing it to the image.
 */
package com.velvito.stonetmall.common.view.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上手势缩放:双指缩放、双击放大/还原、放大后拖动,单击回调OnViewTapListener.
 * 图片先按FIT_CENTER放进view,缩放倍数相对于这个大小.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Scales are relative to the fitted size, so 1 means the whole image fits the view.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();    // 图片FIT_CENTER时的矩阵
    private final Matrix mSuppMatrix = new Matrix();    // 用户的缩放和拖动
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float scale = getScale();
                // The step is skipped only when the scale is already at a limit and the pinch
                // pushes further past it; a pinch back toward the range is still applied.
                if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
                    // Clamps the result. For example, scale 3.5 with factor 1.3 gives 4.55, so the
                    // step scales by 4/3.5 and lands exactly on 4.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
                    mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击在原始大小和放大之间切换
                if (getScale() < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, their movement is left to the scale detector instead of
                // also panning.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Distances are the previous position minus the current one, so they are negated
                // to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 图片放大且没拖到边时,不让ViewPager翻页
                ViewParent parent = mImageView.getParent();
                RectF rect = getDisplayRect();
                if (parent != null && rect != null) {
                    // A drag to the right (negative distance) with the left edge within 1px of the
                    // view's left has nothing more to show that way; the right edge works the
                    // same. In that case the parent may take the gesture.
                    boolean atEdge = (distanceX < 0 && rect.left >= -1) || (distanceX > 0 && rect.right <= mImageView.getWidth() + 1);
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE && !atEdge);
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * 图片换了以后重新计算
     */
    public void update() {
        mSuppMatrix.reset();
        updateBaseMatrix(mImageView.getDrawable());
    }

    /**
     * Reads only the user zoom, from the x scale of mSuppMatrix, which only ever receives uniform
     * scales and translations.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * 以(focalX, focalY)为中心缩放到scale倍
     */
    public void setScale(float scale, float focalX, float focalY) {
        float current = getScale();
        // Scales around the focal point by the ratio of the target to the current value; for
        // example, going from 1 to 2 posts a 2x scale.
        mSuppMatrix.postScale(scale / current, scale / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed, so the view keeps its normal touch
        // handling.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Decided at the first touch, so a zoomed image stops the parent from intercepting
            // before onScroll can decide.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // The scale detector runs first, so its in-progress state is current when the gesture
        // detector calls onScroll.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Before the first layout the view has no size and the base matrix stays identity, so the
        // matrix is rebuilt whenever the bounds change.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(mImageView.getDrawable());
        }
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user matrix after the fit, so user scale and pan work in view
        // space.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 拖动不超出边界,小于view时居中
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float deltaX = 0, deltaY = 0;
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            // Example: in a view 1000 high, an image 600 high at top 100 gives deltaY 100 and is
            // centred at top 200. An image taller than the view with a gap above it is pulled up
            // by that gap.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            // The correction goes into mSuppMatrix, so later gestures start from the clamped
            // position.
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private void updateBaseMatrix(Drawable d) {
        if (d == null) {
            return;
        }
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        mBaseMatrix.reset();
        // Stays identity when the view is not laid out yet or the drawable has no positive
        // intrinsic size.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the image. For example, a 2000x1000
            // drawable in a 1000x1000 view is scaled by 0.5 to 1000x500 and shifted down 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    /**
     * 单击图片的回调
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
