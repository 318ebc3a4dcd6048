/*
 * Layers an ImageView drawn through one shared Matrix under a BorderView that paints the frame
 * from mClipRect. setSrcImg marks the image for fitting; onLayout recomputes the square frame and,
 * once per new bitmap, scales and centres the image. Touch events then pan or pinch-zoom by
 * posting changes to the same matrix. clip renders the ImageView as currently transformed and cuts
 * out mClipRect, so the result is in screen pixels, not source pixels.
 */
package com.velvito.stonemall.imgedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 图片裁剪区：图片可拖动、双指缩放，中间有一个正方形的裁剪框，clip 返回框内的图像。
 */
public class ClipImageLayout extends RelativeLayout {

	private ImageView mImageView;
	private BorderView mBorderView;
	private Bitmap mBitmap;
	/**
	 * Holds the image's position and zoom; every gesture posts onto it and then applies it to the
	 * ImageView again.
	 */
	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	// 裁剪框距左右两边的距离
	private int mHorizontalPadding;
	private Rect mClipRect = new Rect();
	/**
	 * Set by setSrcImg and cleared once the fit is applied, so later layout passes keep the user's
	 * pan and zoom.
	 */
	private boolean mNeedFit;
	/**
	 * A value of -1 means the next single-finger move only records a position and does not pan.
	 */
	private float mLastX;
	private float mLastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		mImageView = new ImageView(context);
		// The MATRIX scale type makes the ImageView draw with mMatrix instead of its own fitting.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mBorderView = new BorderView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mImageView, lp);
		// Added after the ImageView, so the mask and frame draw on top of the image.
		addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales around the pinch centre, so the point between the fingers stays in place;
				// factors above 1 zoom in and factors below 1 zoom out.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setSrcImg(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		mNeedFit = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The frame side is the width minus the padding on both sides; for example, a 1080-wide
		// view with 60 px padding gives a side of 960.
		int side = getWidth() - 2 * mHorizontalPadding;
		// Centres the frame vertically: a 1800-high view gives top (1800-960)/2 = 420, so the
		// frame spans 420 to 1380.
		int top = (getHeight() - side) / 2;
		mClipRect.set(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
		// The getWidth() > 0 check waits for a real layout; until then mNeedFit stays true and the
		// fit runs on a later pass.
		if (mNeedFit && mBitmap != null && getWidth() > 0) {
			mNeedFit = false;
			// 图片缩放到正好盖住裁剪框，并居中
			float scale = Math.max((float) side / mBitmap.getWidth(), (float) side / mBitmap.getHeight());
			mMatrix.reset();
			mMatrix.postScale(scale, scale);
			// Centring in the view also centres the image over the frame: in the example, the x
			// offset is (1080-1920)/2 = -420 and the y offset is (1800-960)/2 = 420.
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
			mImageView.setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first, so pinches are seen even while the switch
		// below handles dragging.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A finger joining or leaving resets the drag anchor, so the next one-finger move
				// does not jump by the distance from an older finger position.
				mLastX = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning only with one finger and no active pinch keeps scaling and dragging from
				// both moving the matrix on the same event.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					// After a reset, the first move only records the position; for example, a last
					// point of (100,200) followed by (130,180) pans by (30,-20).
					if (mLastX >= 0) {
						mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
						mImageView.setImageMatrix(mMatrix);
					}
					mLastX = event.getX();
					mLastY = event.getY();
				}
				break;
		}
		// Consumes every event, so the rest of the gesture keeps coming to this layout.
		return true;
	}

	/**
	 * 裁剪：把当前显示的图片画出来，取裁剪框里的部分。
	 */
	public Bitmap clip() {
		// Draws only the ImageView and not the border, so the mask and frame never appear in the
		// result.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mImageView.draw(canvas);
		// Cut from the full-view bitmap; any part of the frame that the image does not cover comes
		// out transparent.
		return Bitmap.createBitmap(bitmap, mClipRect.left, mClipRect.top, mClipRect.width(), mClipRect.height());
	}

	/**
	 * 裁剪框：框外半透明遮罩，白色边线。
	 */
	private class BorderView extends View {

		private Paint mPaint = new Paint();

		public BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#aa000000"));
			// The four rectangles cover the areas above, below, left of and right of the frame
			// without overlapping, so the mask is evenly dark and the frame itself stays clear.
			canvas.drawRect(0, 0, getWidth(), mClipRect.top, mPaint);
			canvas.drawRect(0, mClipRect.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mPaint);
			canvas.drawRect(mClipRect.right, mClipRect.top, getWidth(), mClipRect.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(3);
			canvas.drawRect(mClipRect, mPaint);
		}
	}
}
