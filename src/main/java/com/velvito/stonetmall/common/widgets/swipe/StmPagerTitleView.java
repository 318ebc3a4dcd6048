/*
 * A pager title that turns bold when selected and returns to normal weight when deselected, each
 * time after the parent's own handling has run.
 */
package com.velvito.stonetmall.common.widgets.swipe;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 分类导航的标题:选中时加粗并用选中色
 */
public class StmPagerTitleView extends SimplePagerTitleView {

    public StmPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The index and count are not used; every selected title gets the same bold face.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
