/*
 * Tracks the selected ViewPager page in a public field that callers read and may also overwrite;
 * the scroll callbacks do nothing.
 */
package com.velvito.stm.listenr;

import androidx.viewpager.widget.ViewPager;

/**
 * 记录 ViewPager 当前页位置
 * <p>
 * Keeps the selected page in currentPosition, which starts at 0, the pager's first page.
 */
public class CommonPageChangeListener implements ViewPager.OnPageChangeListener {

    public int currentPosition;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes it here; scrolling alone leaves it at the last selected page.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
