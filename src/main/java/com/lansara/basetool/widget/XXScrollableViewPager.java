/*
 * Switches swipe paging on or off by passing touch handling to ViewPager or refusing it.
 */
package com.lansara.basetool.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager，关闭后只能通过 setCurrentItem 切换页面
 */
public class XXScrollableViewPager extends ViewPager {

    private boolean scrollEnable = true;

    public XXScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, touches are never intercepted, so they reach the pages' own children.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves swipes unhandled; setCurrentItem still changes
        // pages, because it does not depend on touch events.
        return scrollEnable && super.onTouchEvent(ev);
    }
}
