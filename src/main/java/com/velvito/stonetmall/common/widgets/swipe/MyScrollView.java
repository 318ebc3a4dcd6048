/*
 * A ScrollView with no added behaviour, built from layout XML through its two-argument
 * constructor.
 */
package com.velvito.stonetmall.common.widgets.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面的ScrollView
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
