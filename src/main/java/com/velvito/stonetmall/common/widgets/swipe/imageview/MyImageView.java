/*
 * An AppCompatImageView with no added behaviour, built from layout XML through its two-argument
 * constructor.
 */
package com.velvito.stonetmall.common.widgets.swipe.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 页面里显示图片的ImageView
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
