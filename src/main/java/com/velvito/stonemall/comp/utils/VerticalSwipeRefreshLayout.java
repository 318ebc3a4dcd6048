/*
 * SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways far
 * enough, so children that scroll horizontally keep the drag.
 */
package com.velvito.stonemall.comp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	private float mPrevX;
	private int mTouchSlop;
 

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
 

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) { 
			case MotionEvent.ACTION_DOWN: 
				mPrevX = event.getX(); 
			break;
 

			case MotionEvent.ACTION_MOVE: 
				final float eventX = event.getX(); 
				float xDiff = Math.abs(eventX - mPrevX);
				// horizontal drags beyond the slop are left to the children
				float touchSlop = (float) (mTouchSlop+60);
				if (xDiff > touchSlop){
					return false;
				} 
			break;
		} 
		return super.onInterceptTouchEvent(event); 
	} 
}
