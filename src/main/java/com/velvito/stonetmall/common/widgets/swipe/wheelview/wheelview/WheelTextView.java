/*
 * Provides a text view for one wheel row; it can be created only from code, since its sole
 * constructor takes just a Context.
 */
package com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 滚轮里的一项文字
 */
public class WheelTextView extends AppCompatTextView {

    public WheelTextView(Context context) {
        super(context);
    }
}
