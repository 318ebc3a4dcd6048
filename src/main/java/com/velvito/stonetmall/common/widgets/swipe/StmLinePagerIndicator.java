/*
 * A LinePagerIndicator subclass that adds nothing beyond being created with a context.
 */
package com.velvito.stonetmall.common.widgets.swipe;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 首页分类导航下面的指示线
 */
public class StmLinePagerIndicator extends LinePagerIndicator {

    public StmLinePagerIndicator(Context context) {
        super(context);
    }
}
