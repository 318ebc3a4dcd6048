/*
 * A swipe-to-reveal container. The last child is the surface the user drags left, and the first
 * child is a menu pinned to the right edge whose measured width is the full drag distance.
 * ViewDragHelper captures only the surface, holds it between closed and fully open, and on release
 * settles it through open() or close(), which record the state and notify listeners. A
 * GestureDetector, fed from both touch paths, reports double taps and whether they hit the
 * surface.
 */
package com.velvito.stonetmall.common.widgets.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑露出菜单的布局:最后一个子view是表层(内容),第一个子view是底层(菜单,靠右摆放).
 */
public class SwipeLayout extends FrameLayout {

    private ViewDragHelper mDragHelper;
    private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private DoubleClickListener mDoubleClickListener;
    private GestureDetector mGestureDetector;
    /**
     * Logical state. It changes as soon as a slide starts, before the animation ends, and onLayout
     * uses it to keep an open surface shifted.
     */
    private boolean mOpen = false;

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, mDragHelperCallback);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleClickListener != null) {
                    View surface = getSurfaceView();
                    Rect rect = new Rect();
                    if (surface != null) {
                        surface.getHitRect(rect);
                    }
                    // The hit rect follows the surface's current position, so when the layout is
                    // open a tap on the exposed menu counts as off the surface.
                    boolean onSurface = surface != null && rect.contains((int) e.getX(), (int) e.getY());
                    mDoubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                }
                return true;
            }
        });
    }

    private View getSurfaceView() {
        // With a single child, that child is the surface and there is no menu, so the drag
        // distance is 0 and dragging is refused.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    public void open() {
        View surface = getSurfaceView();
        // The surface's target left edge is the padding minus the menu width. computeScroll drives
        // the slide frame by frame, and only when the helper reports motion.
        if (surface != null && mDragHelper.smoothSlideViewTo(surface, getPaddingLeft() - getDragDistance(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        setOpen(true);
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface != null && mDragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        setOpen(false);
    }

    /**
     * Listeners fire only on a real change, so repeated open() or close() calls notify once.
     */
    private void setOpen(boolean open) {
        if (mOpen == open) {
            return;
        }
        mOpen = open;
        for (SwipeListener listener : mSwipeListeners) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // 菜单靠右
            int width = bottomView.getMeasuredWidth();
            int r = getMeasuredWidth() - getPaddingRight();
            // FrameLayout has already placed the menu by its gravity. This moves it so its right
            // edge meets the right padding, keeping its vertical position.
            bottomView.layout(r - width, bottomView.getTop(), r, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        // Without this, any relayout would put an open surface back at the closed position while
        // mOpen stays true.
        if (surface != null && mOpen) {
            int offset = -getDragDistance();
            surface.layout(getPaddingLeft() + offset, surface.getTop(), getPaddingLeft() + offset + surface.getMeasuredWidth(), surface.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        // Always consuming the event keeps the move and up events of a drag coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - getDragDistance();
            return Math.max(min, Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                // Once dragging starts, this stops a scrolling parent such as a list from taking
                // over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int distance = getDragDistance();
            int offset = getPaddingLeft() - releasedChild.getLeft();
            // A leftward fling opens and any rightward fling closes. With no fling, it opens when
            // dragged past half the menu: a 200 px menu dragged 120 px opens, and dragged 90 px
            // closes.
            if (xvel < 0 || (xvel == 0 && offset > distance / 2)) {
                open();
            } else {
                close();
            }
        }
    };

    /**
     * 打开、关闭的回调
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        /**
         * @param surface 是否双击在表层上
         */
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }
}
