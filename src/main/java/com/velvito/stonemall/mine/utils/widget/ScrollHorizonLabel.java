/*
 * Extends the label row so that it reports when scrolling reaches either end. On every scroll
 * change it compares the horizontal offset with zero and with the content width minus the
 * control's width. It notifies the registered listener only at those two points, and does nothing
 * when no listener is set.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScrollHorizonLabel extends HorizonLabel {
    public interface OnScrollToLeftAndRightListener {
        /**
         * 滑到头回调
         *
         * @param isLeft 滑动头是否在左边
         * @param isRight 滑动头是否在右边
         */
        void onScroll(boolean isLeft, boolean isRight);
    }

    private OnScrollToLeftAndRightListener listener;
    public ScrollHorizonLabel(Context context) {
        super(context);
    }

    public ScrollHorizonLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHorizonLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Reported on every scroll change that lands at offset 0, not only the first.
            if (getScrollX() == 0) {
                listener.onScroll(true,false);
            }else {
                View child = getChildAt(0);
                // The right end needs exact equality, e.g. content 900 wide in a 360-wide view
                // gives a scroll of 540; padding is not taken into account.
                if (child != null && child.getMeasuredWidth() == getScrollX() + getMeasuredWidth()) {
                    listener.onScroll(false,true);
                }
            }


        }
    }
    public void setOnScrollToLeftAndRightListener(OnScrollToLeftAndRightListener listener){
        this.listener = listener;
    }
}
