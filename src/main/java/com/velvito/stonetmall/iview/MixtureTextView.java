/*
 * A plain AppCompatTextView subclass that adds no behaviour and only gives layouts a distinct type
 * to inflate.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 点赞人名的文字显示
 */
public class MixtureTextView extends AppCompatTextView {

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
