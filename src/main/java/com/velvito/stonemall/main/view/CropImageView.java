/*
 * Keeps two rectangles in view coordinates: mImageRect, where the bitmap is drawn, and mCropRect,
 * the frame inside it. layoutRects computes both lazily, from onDraw or getCropImage, whenever
 * mImageRect is empty; setDrawable and size changes empty it to force a recompute. Drags move only
 * mCropRect, and getCropImage maps it back to source-bitmap pixels through the display scale.
 */
package com.velvito.stonemall.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片的 View：图片按比例居中显示，上面有一个固定大小的裁剪框，手指拖动可移动裁剪框
 * （不超出图片）；getCropImage 返回裁剪框下面那块原图。
 */
public class CropImageView extends View {

	private BitmapDrawable mDrawable;
	// 裁剪框的大小（View 上的像素）
	private int mCropWidth;
	private int mCropHeight;
	// 图片在 View 上的显示区域
	private Rect mImageRect = new Rect();
	// 裁剪框在 View 上的位置
	private Rect mCropRect = new Rect();
	private Paint mShadowPaint = new Paint();
	private Paint mBorderPaint = new Paint();
	private float mLastX;
	private float mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mShadowPaint.setColor(Color.parseColor("#99000000"));
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(3);
	}

	/**
	 * @param drawable   要裁剪的图片
	 * @param cropWidth  裁剪框宽
	 * @param cropHeight 裁剪框高
	 */
	public void setDrawable(BitmapDrawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;
		// Emptying mImageRect makes the next draw or crop redo the layout for the new bitmap and
		// frame size.
		mImageRect.setEmpty();
		requestLayout();
		invalidate();
	}

	/**
	 * 按图片的显示区域把裁剪框居中放好，框大于图片时缩到图片大小。
	 */
	private void layoutRects() {
		// Before the view is measured there is nothing to fit, so the rects stay empty and layout
		// is tried again on the next draw.
		if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int bw = mDrawable.getBitmap().getWidth();
		int bh = mDrawable.getBitmap().getHeight();
		// The smaller ratio fits the whole bitmap inside the view; for example, a 2000x1000 bitmap
		// in a 1000x1500 view gives min(0.5, 1.5) = 0.5, shown at 1000x500.
		float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
		int w = (int) (bw * scale);
		int h = (int) (bh * scale);
		// Centres the image: in the example, left is 0 and top is (1500-500)/2 = 500.
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		mImageRect.set(left, top, left + w, top + h);
		mDrawable.setBounds(mImageRect);

		// Clamping keeps the frame inside the image; a 600x800 request on the 1000x500 image
		// becomes 600x500.
		int cw = Math.min(mCropWidth, w);
		int ch = Math.min(mCropHeight, h);
		// Centres the frame on the image: a centre of (500, 750) gives left 200 and top 500.
		int cl = mImageRect.centerX() - cw / 2;
		int ct = mImageRect.centerY() - ch / 2;
		mCropRect.set(cl, ct, cl + cw, ct + ch);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change makes the fitted rects out of date; onDraw rebuilds them at the new size.
		mImageRect.setEmpty();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null) {
			return;
		}
		if (mImageRect.isEmpty()) {
			layoutRects();
		}
		mDrawable.draw(canvas);
		// 裁剪框外面盖一层半透明阴影
		canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadowPaint);
		canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadowPaint);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses getAction rather than getActionMasked, so pointer-down and pointer-up events of
		// extra fingers fall through to super.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The delta is measured from the previous event, then the anchor moves to the
				// current point.
				int dx = (int) (event.getX() - mLastX);
				int dy = (int) (event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
				// 移动后仍要留在图片区域内
				dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
				dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
				mCropRect.offset(dx, dy);
				invalidate();
				return true;
		}
		// Any other event goes to the normal View handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 返回裁剪框所对应的原图区域。
	 */
	public Bitmap getCropImage() {
		if (mImageRect.isEmpty()) {
			layoutRects();
		}
		Bitmap src = mDrawable.getBitmap();
		// One ratio serves both axes because the image was scaled uniformly; in the example, 2000
		// / 1000 = 2.
		float ratio = (float) src.getWidth() / mImageRect.width();
		// The frame's offset within the image times the ratio gives source pixels: frame left 200
		// maps to x 400, and a top offset of 0 maps to y 0.
		int x = (int) ((mCropRect.left - mImageRect.left) * ratio);
		int y = (int) ((mCropRect.top - mImageRect.top) * ratio);
		// The min keeps the cut from running past the bitmap edge after rounding; a 600x500 frame
		// at (400, 0) gives 1200x1000.
		int w = Math.min((int) (mCropRect.width() * ratio), src.getWidth() - x);
		int h = Math.min((int) (mCropRect.height() * ratio), src.getHeight() - y);
		return Bitmap.createBitmap(src, x, y, w, h);
	}
}
