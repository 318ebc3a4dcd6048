/*
 * Shows a vertical wheel list whose selected item sits in the middle row. It keeps only the rows
 * around the selection as children, rebuilding them through populate whenever the selected
 * position changes. The pixel offset mOffset moves all rows together during a drag and stays
 * within half an item. Touch moves feed scrollByDistance. On release, a Scroller animates mOffset
 * back to 0, and only when it finishes does computeScroll report the selection. In cyclic mode,
 * positions wrap around the adapter count.
 */
package com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * 竖向滚动、选中项停在中间的列表.
 * 只放可见的几项子view,每个子view的tag是它在本view里的下标;拖动松手后对齐到最近一项并回调选中.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    private Adapter mAdapter;
    private int mSelectedPosition = -1;
    /**
     * This is the child index of the row for mSelectedPosition, set by populate. It is -1 when
     * there are no children. Near the list ends in non-cyclic mode it can be 0, because fewer rows
     * exist above.
     */
    private int mSelectedChildIndex = -1;
    private float mOffset;           // 拖动的偏移(px),向下为正
    /**
     * Starts at 42 dp. It is overwritten by any child whose own LayoutParams carry a positive
     * height, and every row is then measured and laid out at this one height.
     */
    private int mItemHeight;
    private boolean mScrollCycle = false;
    private float mLastY;
    private float mDownY;
    private int mTouchSlop;
    private boolean mDragging;
    private Scroller mScroller;
    /**
     * The Scroller always starts at 0, so this holds the last Y it produced. That turns the
     * absolute getCurrY values into deltas added to mOffset.
     */
    private int mLastScrollerY;

    /**
     * Keeps the selection valid after data changes: -1 when empty, clamped to count-1 when the
     * list shrank, and 0 when it was unset. The rows are then rebuilt. No selection callback fires
     * here.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getCount();
            if (count == 0) {
                mSelectedPosition = -1;
            } else if (mSelectedPosition >= count) {
                mSelectedPosition = count - 1;
            } else if (mSelectedPosition < 0) {
                mSelectedPosition = 0;
            }
            populate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        // For example, at density 3 this is 126 px.
        mItemHeight = (int) (42 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 是否循环滚动
     */
    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        populate();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Resets to the first item without firing the listener.
        mSelectedPosition = getCount() > 0 ? 0 : -1;
        mOffset = 0;
        populate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public View getSelectedView() {
        if (mSelectedChildIndex < 0 || mSelectedChildIndex >= getChildCount()) {
            return null;
        }
        return getChildAt(mSelectedChildIndex);
    }

    /**
     * 选中position项
     *
     * @param animate 为兼容调用保留,选中总是立即生效
     */
    public void setSelection(int position, boolean animate) {
        // With an empty adapter the call is ignored. Otherwise the position is clamped, e.g. with
        // count 10, 15 becomes 9 and -2 becomes 0. The listener fires only if the clamped value
        // differs.
        int count = getCount();
        if (count == 0) {
            return;
        }
        position = Math.max(0, Math.min(count - 1, position));
        boolean changed = position != mSelectedPosition;
        mSelectedPosition = position;
        mOffset = 0;
        populate();
        if (changed) {
            fireOnSelected();
        }
    }

    /**
     * 中间上下各能放几项
     */
    private int getHalfVisibleCount() {
        // Before the first layout the height is 0, so five rows are assumed. Example: height 210
        // and item 42 give 5 rows, and 5/2+1 = 3 rows each side, 7 in all. That is one more than
        // fits, so partly shown rows are covered while dragging.
        int height = getHeight() > 0 ? getHeight() : mItemHeight * 5;
        return (height / mItemHeight) / 2 + 1;
    }

    /**
     * Callers reach this only with count > 0, which the modulo needs. A non-cyclic out-of-range
     * position returns -1, and populate skips it.
     */
    private int toPosition(int position) {
        int count = getCount();
        if (mScrollCycle) {
            // The double modulo keeps negatives in range: count 5 and position -1 give (-1 + 5) %
            // 5 = 4.
            return ((position % count) + count) % count;
        }
        return (position >= 0 && position < count) ? position : -1;
    }

    /**
     * 按当前选中项重新放子view
     */
    private void populate() {
        // Every rebuild discards all rows. The adapter is asked for fresh views with a null
        // convertView, so nothing is recycled.
        removeAllViewsInLayout();
        mSelectedChildIndex = -1;
        int count = getCount();
        if (count == 0 || mSelectedPosition < 0) {
            requestLayout();
            invalidate();
            return;
        }
        int half = getHalfVisibleCount();
        for (int i = -half; i <= half; i++) {
            int position = toPosition(mSelectedPosition + i);
            if (position < 0) {
                continue;
            }
            View child = mAdapter.getView(position, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Views without their own params get full width and the current item height.
                params = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
            } else if (params.height > 0) {
                mItemHeight = params.height;
            }
            int index = getChildCount();
            // The tag is the child's index within this view, as a string.
            child.setTag(String.valueOf(index));
            // i == 0 is the selected position, so its child becomes the center row.
            if (i == 0) {
                mSelectedChildIndex = index;
            }
            addViewInLayout(child, index, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Under an UNSPECIFIED height the view asks for five rows. Each child is forced to the
        // full width and exactly mItemHeight.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mItemHeight * 5 : MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, so populate runs after this layout pass with the new height. That way the number
        // of rows kept matches what now fits.
        if (h != oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    populate();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: height 210, item 42 and offset 10 give a center top of (210-42)/2 + 10 = 94,
        // and the row above is then placed at 52.
        int centerTop = (b - t - mItemHeight) / 2 + (int) mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = centerTop + (i - mSelectedChildIndex) * mItemHeight;
            child.layout(0, top, r - l, top + mItemHeight);
        }
    }

    /**
     * 拖动dy像素;越过半项时换选中项
     */
    private void scrollByDistance(float dy) {
        if (getCount() == 0) {
            return;
        }
        mOffset += dy;
        boolean changed = false;
        // A downward drag past half an item selects the previous position. Example: item 42 and
        // offset 30 exceed 21, so the offset becomes -12 and the position drops by one. In
        // non-cyclic mode this stops at position 0.
        while (mOffset > mItemHeight / 2f && (mScrollCycle || mSelectedPosition > 0)) {
            mOffset -= mItemHeight;
            mSelectedPosition = toPosition(mSelectedPosition - 1);
            changed = true;
        }
        while (mOffset < -mItemHeight / 2f && (mScrollCycle || mSelectedPosition < getCount() - 1)) {
            mOffset += mItemHeight;
            mSelectedPosition = toPosition(mSelectedPosition + 1);
            changed = true;
        }
        // The clamp to ±half an item lets the first or last row move at most half a row past
        // center.
        float limit = mItemHeight / 2f;
        mOffset = Math.max(-limit, Math.min(limit, mOffset));
        // Rows are rebuilt only when the position changed; otherwise only the offset is laid out
        // again. No callback fires during the drag.
        if (changed) {
            populate();
        } else {
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                if (getParent() != null) {
                    // Keeps an enclosing scroll container from taking the vertical drag away from
                    // the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollByDistance(event.getY() - mLastY);
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // 对齐到最近一项
                mLastScrollerY = 0;
                // Animates over 200 ms from 0 to -mOffset, e.g. an offset of 15 gives dy -15, so
                // the rows settle on the center. This also runs after a tap with no drag. The
                // listener is then called again with the unchanged selection when the animation
                // ends.
                mScroller.startScroll(0, 0, 0, (int) -mOffset, 200);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            mOffset += y - mLastScrollerY;
            mLastScrollerY = y;
            requestLayout();
            // Setting the offset to exactly 0 drops any leftover from the integer deltas before
            // the selection is reported.
            if (mScroller.isFinished()) {
                mOffset = 0;
                requestLayout();
                fireOnSelected();
            } else {
                // Keeps computeScroll being called on the following frames until the Scroller
                // finishes.
                postInvalidate();
            }
        }
    }

    /**
     * Used for children that arrive without their own layout params.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
