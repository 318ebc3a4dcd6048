/*
 * A plain View with no extra behaviour, used as a placeholder that a layout sizes to the status
 * bar.
 */
package com.velvito.stonetmall.ScrollTitleBarUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态栏占位View
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
