/*
 * Only forwards the two-argument constructor so it can be inflated from layout XML; all measuring
 * comes from the parent class.
 */
package com.velvito.stonemall.city;

import android.content.Context;
import android.util.AttributeSet;

import com.velvito.stonetmall.common.view.GridViewForScrollview;

/**
 * 放在 ListView/ScrollView 里、按全部内容高度测量的 GridView，即 GridViewForScrollview。
 */
public class MeasureGridView extends GridViewForScrollview {

    public MeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
