/*
 * A RecyclerView whose rows can be swiped left to reveal up to three buttons placed after the
 * content in each row's item_layout. On touch down, the row under the finger is found and its
 * buttons are sized, labelled and wired; their total width becomes the swipe limit. Horizontal
 * moves past the touch slop scroll item_layout's content, and on release the row snaps fully open
 * or closed. Only one row stays open: touching anywhere else first closes it and swallows that
 * gesture. Taps and button clicks go to the OnItemClickListener.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;

/**
 * 可以左滑item显示按钮的RecyclerView.
 * item布局里横向的LinearLayout(item_layout)放内容,后面跟着按钮item_finish、item_edit、item_delete,
 * 按钮的文字和宽度由setText/setWidth设置(没设置的用布局里的),宽度为0的按钮不显示.
 */
public class ItemRemoveRecyclerView extends RecyclerView {

    /**
     * Distance in px a finger must move before the gesture counts as a drag rather than a tap.
     */
    private int mTouchSlop;
    /**
     * The down coordinates stay fixed for the whole gesture and serve the slop checks, while
     * mLastX follows each handled MOVE so scrolling is applied in increments.
     */
    private int mDownX, mDownY, mLastX;
    private View mTouchView;              // 当前触摸的item
    private LinearLayout mItemLayout;     // 当前触摸的item里的item_layout
    private LinearLayout mOpenedLayout;   // 已经滑开的item_layout
    private int mMaxLength;               // 按钮的总宽度
    private boolean isDragging;           // 正在横向拖动
    private boolean isClosing;            // 这次触摸只用来关掉已滑开的item

    private String mFinishText, mEditText, mDeleteText;
    private int mFinishWidth = -1, mEditWidth = -1, mDeleteWidth = -1; // -1:没设置

    private OnItemClickListener mListener;

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 两个按钮:编辑、删除
     */
    public void setText(String editText, String deleteText) {
        this.mEditText = editText;
        this.mDeleteText = deleteText;
    }

    /**
     * 三个按钮:完成、编辑、删除
     */
    public void setText(String finishText, String editText, String deleteText) {
        this.mFinishText = finishText;
        this.mEditText = editText;
        this.mDeleteText = deleteText;
    }

    /**
     * 两个按钮的宽度(px):编辑、删除
     */
    public void setWidth(int editWidth, int deleteWidth) {
        // The two-button form hides the finish button by giving it width 0.
        this.mFinishWidth = 0;
        this.mEditWidth = editWidth;
        this.mDeleteWidth = deleteWidth;
    }

    /**
     * 三个按钮的宽度(px):完成、编辑、删除
     */
    public void setWidth(int finishWidth, int editWidth, int deleteWidth) {
        this.mFinishWidth = finishWidth;
        this.mEditWidth = editWidth;
        this.mDeleteWidth = deleteWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                isDragging = false;
                isClosing = false;
                // Looked up again on every DOWN; with no row under the finger mItemLayout stays
                // null, which makes isSwipe false for the whole gesture.
                mTouchView = findChildViewUnder(x, y);
                mItemLayout = null;
                if (mTouchView != null) {
                    View layout = mTouchView.findViewById(R.id.item_layout);
                    if (layout instanceof LinearLayout) {
                        mItemLayout = (LinearLayout) layout;
                        // Buttons are prepared on every touch down, so setText or setWidth changes
                        // show up the next time a row is touched.
                        prepareButtons(mTouchView);
                    }
                }
                // 点在别处时先把滑开的item关掉,这次触摸不再往下传
                if (mOpenedLayout != null && mOpenedLayout != mItemLayout) {
                    closeMenu();
                    // isClosing makes onTouchEvent swallow the rest of this gesture until UP or
                    // CANCEL.
                    isClosing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting from here on takes the gesture away from the row's child views so
                // the row itself can be dragged.
                if (isSwipe(x, y)) {
                    isDragging = true;
                    mLastX = x;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        int action = e.getAction();
        if (isClosing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isClosing = false;
            }
            return true;
        }
        // item里没有view接住DOWN时,MOVE不经过onInterceptTouchEvent,在这里开始拖动
        if (!isDragging && action == MotionEvent.ACTION_MOVE && getScrollState() != SCROLL_STATE_DRAGGING
                && isSwipe(x, y)) {
            // The scroll-state check keeps a vertical list scroll that is already under way from
            // turning into a horizontal drag.
            isDragging = true;
        }
        if (isDragging) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Scrolling item_layout's content to a positive x shifts it left to reveal the
                    // buttons. The delta is last x minus current x, so a finger moving left opens
                    // the row, and the result is clamped to 0..mMaxLength. Example: scrollX 50,
                    // mLastX 300 and x 280 give 70.
                    int scrollX = mItemLayout.getScrollX() + (mLastX - x);
                    if (scrollX < 0) {
                        scrollX = 0;
                    } else if (scrollX > mMaxLength) {
                        scrollX = mMaxLength;
                    }
                    mItemLayout.scrollTo(scrollX, 0);
                    mLastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 滑过一半就全部打开,否则收回
                    if (mItemLayout.getScrollX() >= mMaxLength / 2) {
                        // With buttons totalling 300px, a release at 150 or more opens the row
                        // fully, and a release at 149 closes it.
                        mItemLayout.scrollTo(mMaxLength, 0);
                        // Remembered so that the next touch elsewhere, or a tap, closes this row.
                        mOpenedLayout = mItemLayout;
                    } else {
                        mItemLayout.scrollTo(0, 0);
                        mOpenedLayout = null;
                    }
                    isDragging = false;
                    break;
            }
            // Dragging events are consumed here and never reach RecyclerView's own handling.
            return true;
        }
        // A tap is an UP that stays within the slop of the down point on both axes.
        if (action == MotionEvent.ACTION_UP
                && Math.abs(x - mDownX) < mTouchSlop && Math.abs(y - mDownY) < mTouchSlop) {
            // While a row is open, a tap only closes it, even a tap on the open row itself, and no
            // item click is sent.
            if (mOpenedLayout != null) {
                closeMenu();
            } else if (mListener != null && mTouchView != null) {
                int position = getChildAdapterPosition(mTouchView);
                if (position != NO_POSITION) {
                    mListener.onItemClick(mTouchView, position);
                }
            }
        }
        // Passed on so RecyclerView still handles its own vertical scrolling and flinging.
        return super.onTouchEvent(e);
    }

    /**
     * 手指从DOWN的位置横向滑过了touchSlop,且这个item有按钮可滑出
     */
    private boolean isSwipe(int x, int y) {
        int dx = x - mDownX;
        int dy = y - mDownY;
        // Needs a row with at least one visible button and mostly horizontal movement. With slop
        // 16, dx 20 and dy 10 qualifies, but dx 20 and dy 25 does not.
        return mItemLayout != null && mMaxLength > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    /**
     * 设置item里按钮的文字、宽度和点击事件
     */
    private void prepareButtons(final View itemView) {
        // Reset before summing, so a row without buttons ends at 0 and cannot be swiped.
        mMaxLength = 0;
        mMaxLength += prepareButton(itemView, R.id.item_finish, mFinishText, mFinishWidth);
        mMaxLength += prepareButton(itemView, R.id.item_edit, mEditText, mEditWidth);
        mMaxLength += prepareButton(itemView, R.id.item_delete, mDeleteText, mDeleteWidth);
    }

    /**
     * Returns the width this button adds to the swipe range, or 0 when the button is missing or
     * hidden.
     */
    private int prepareButton(final View itemView, final int id, String text, int width) {
        View button = itemView.findViewById(id);
        if (button == null) {
            return 0;
        }
        // -1 means no width was set, so the laid-out width is used; a button that has not been
        // laid out yet reports 0 and is hidden below.
        if (width < 0) {
            width = button.getWidth();
        }
        if (width <= 0) {
            button.setVisibility(GONE);
            return 0;
        }
        button.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // Updating only when the width differs avoids requesting a new layout on every touch.
        if (params != null && params.width != width) {
            params.width = width;
            button.setLayoutParams(params);
        }
        if (text != null && button instanceof TextView) {
            ((TextView) button).setText(text);
        }
        // Each touch replaces the listener, capturing this row's view; the position is read at
        // click time so it matches the row's current adapter position.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(itemView);
                // The menu is closed before the callback, and it is closed even when no listener
                // is set.
                closeMenu();
                if (mListener == null || position == NO_POSITION) {
                    return;
                }
                if (id == R.id.item_delete) {
                    mListener.onDeleteClick(position);
                } else if (id == R.id.item_edit) {
                    mListener.onEditClick(position);
                } else {
                    // Any other id that reaches this point is item_finish.
                    mListener.onFinish(position);
                }
            }
        });
        return width;
    }

    /**
     * Scrolls the open row's content back to its start and forgets the row; does nothing when no
     * row is open.
     */
    private void closeMenu() {
        if (mOpenedLayout != null) {
            mOpenedLayout.scrollTo(0, 0);
            mOpenedLayout = null;
        }
    }
}
