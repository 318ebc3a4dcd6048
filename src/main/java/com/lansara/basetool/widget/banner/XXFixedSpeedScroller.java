/*
 * Forces every animated scroll it runs to last mDuration milliseconds. initViewPagerScroll puts
 * this instance into a ViewPager's private mScroller field, after which the pager's page
 * animations run through startScroll here.
 */
package com.lansara.basetool.widget.banner;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 固定时长的 Scroller，用于控制 ViewPager 翻页动画的速度
 */
public class XXFixedSpeedScroller extends Scroller {

    private int mDuration = 1000; // 翻页时长（ms）

    public XXFixedSpeedScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * ViewPager 翻页时调用，忽略传入的时长，一律用 mDuration
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller asks for is dropped, so a 300ms request still takes mDuration,
        // 1000ms by default.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * 把本 Scroller 设给 viewPager（替换其私有的 mScroller）
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // The field is looked up by its private name; if the lookup or assignment throws, the
            // error is only printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
