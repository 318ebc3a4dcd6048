package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height is always measured from its width.
 */
public class SquareImageView extends ImageView {
	/**
	 * 构造
	 * @param context
	 */
	public SquareImageView(Context context) {
		super(context);
	}

	/**
	 * 构造
	 * @param context
	 * @param attrs
	 */
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 高度使用宽度的测量值，保持正方形
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both sides, so an exact 200 px width gives 200 x 200
		// whatever height the layout asks for.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
