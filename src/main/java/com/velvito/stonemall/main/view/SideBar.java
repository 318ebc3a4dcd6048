/*
 * Draws a fixed column of index letters spaced evenly over the view's height and turns the touch
 * position into one of them. dispatchTouchEvent maps the touch y to an index and stores it in
 * choose. It then redraws so onDraw colours that letter, notifies the listener and shows the
 * letter in the optional TextView. Lifting or cancelling resets choose to -1 and hides that
 * TextView.
 */
package com.velvito.stonemall.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：手指按住或滑过某个字母时回调 OnTouchingLetterChangedListener，
 * 并在 setTextView 给的 TextView 上显示该字母，松开后隐藏。
 */
public class SideBar extends View {

	public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前按住的字母，-1 表示没有
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal slice of the height; with 27 letters and a height of 540, each
		// slice is 20 pixels.
		float singleHeight = (float) height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// The text size is whichever is smaller: 70% of a slice or 70% of the view's width.
			paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.7f));
			paint.setColor(i == choose ? Color.parseColor("#27aedd") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// The baseline sits 80% of the way down the slice, so the glyph lands roughly centred
			// in it.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int oldChoose = choose;
		// 按触点的纵坐标占总高度的比例算出字母的下标
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting does not notify the listener; it only clears the highlight and hides the
				// letter popup.
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				// Example: with a height of 540 and y 110, 110 / 540 * 27 = 5.5, which truncates
				// to 5, i.e. "F". Touches above or below the bar give indexes outside 0..26 and
				// are ignored, and moving within the same letter fires nothing.
				if (oldChoose != c && c >= 0 && c < letters.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letters[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Consuming every event keeps the whole gesture, including ACTION_MOVE and ACTION_UP,
		// coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
