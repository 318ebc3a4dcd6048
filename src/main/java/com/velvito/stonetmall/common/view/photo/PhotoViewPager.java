/*
 * A ViewPager whose touch interception and touch handling catch IllegalArgumentException from the
 * superclass, log it and report the event as not handled, so paging keeps working through
 * multi-finger gestures.
 */
package com.velvito.stonetmall.common.view.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放PhotoView的ViewPager:双指缩放时ViewPager可能抛出IllegalArgumentException,这里吞掉
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false here means the pager does not intercept, and the child keeps the
            // gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
