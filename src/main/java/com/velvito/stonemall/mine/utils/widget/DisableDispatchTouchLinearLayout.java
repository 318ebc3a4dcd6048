/*
 * Blocks every touch for the whole subtree: dispatchTouchEvent reports each event as consumed
 * without calling the superclass, so neither the children nor this layout's own listeners receive
 * any touch.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class DisableDispatchTouchLinearLayout extends LinearLayout {
    public DisableDispatchTouchLinearLayout(Context context) {
        super(context);
    }

    public DisableDispatchTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableDispatchTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableDispatchTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without super means the parent treats the gesture as handled here, and
        // child views never see it.
        return true;
    }
}
