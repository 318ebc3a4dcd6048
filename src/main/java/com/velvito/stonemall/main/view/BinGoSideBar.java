/*
 * Takes over the parent's single letter callback in the constructor and forwards events to the
 * hosting context instead of to a listener field, so a later call to
 * setOnTouchingLetterChangedListener would replace this forwarding. lastLetter links the two
 * paths: the letter callback stores it, and dispatchTouchEvent reports it when the finger lifts.
 */
package com.velvito.stonemall.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 字母索引条（同 SideBar 的画法和手势），回调给实现了 OnTouchLetterChangedListener 的所在界面：
 * 滑到新字母时 onTouchLetterChanged（字母及其下标），松开时 onTouchActionUp（最后的字母）。
 */
public class BinGoSideBar extends SideBar {

	/**
	 * Null until the first letter is touched, so an up event with no letter touched is not
	 * reported.
	 */
	private String lastLetter;

	public BinGoSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BinGoSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				lastLetter = s;
				if (getContext() instanceof OnTouchLetterChangedListener) {
					int index = 0;
					// Linear search of the parent's letters array; if s is not found, index ends
					// equal to letters.length.
					while (index < letters.length && !letters[index].equals(s)) {
						index++;
					}
					((OnTouchLetterChangedListener) getContext()).onTouchLetterChanged(s, index);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// super runs first, so any letter change it reports during this event is stored in
		// lastLetter before the up check reads it.
		boolean result = super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && lastLetter != null
				&& getContext() instanceof OnTouchLetterChangedListener) {
			((OnTouchLetterChangedListener) getContext()).onTouchActionUp(lastLetter);
		}
		return result;
	}

	public interface OnTouchLetterChangedListener {
		void onTouchLetterChanged(String s, int index);

		void onTouchActionUp(String letter);
	}
}
