/*
 * Forwards two kinds of events from the scroll view to optional listeners set after inflation:
 * onScrollChanged passes the new top offset on, and onTouchEvent reports each finger move before
 * the normal scrolling runs. Each listener is a single slot, so setting one replaces the previous
 * one and passing null turns it off.
 */
package com.velvito.stm.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position and finger drags.
 * <p>
 * OnVerticalScrollDistanceListener gets the new scrollY on every scroll, whether it comes from a
 * drag, a fling or smoothScrollTo. OnTouchMoveListener fires on each ACTION_MOVE of a finger, so a
 * listener can tell user scrolling from scrolling started in code.
 */
public class ScrolledView extends ScrollView {

    private OnTouchMoveListener onTouchMoveListener;
    private OnVerticalScrollDistanceListener onVerticalScrollDistanceListener;

    public ScrolledView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The t != oldt check skips changes that are only horizontal, so the listener sees only
        // vertical movement; super runs first, so the scroll state is already updated when the
        // listener runs.
        if (onVerticalScrollDistanceListener != null && t != oldt) {
            onVerticalScrollDistanceListener.onVerticalScrolled(t);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener is told before super handles the move, so it runs ahead of the scroll that
        // this drag causes.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && onTouchMoveListener != null) {
            onTouchMoveListener.onTouchMove();
        }
        // Returning super's result keeps the normal drag and fling scrolling intact.
        return super.onTouchEvent(ev);
    }

    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }

    public void setOnVerticalScrollDistanceListener(OnVerticalScrollDistanceListener onVerticalScrollDistanceListener) {
        this.onVerticalScrollDistanceListener = onVerticalScrollDistanceListener;
    }

    public interface OnTouchMoveListener {
        void onTouchMove();
    }

    public interface OnVerticalScrollDistanceListener {
        void onVerticalScrolled(int position);
    }
}
