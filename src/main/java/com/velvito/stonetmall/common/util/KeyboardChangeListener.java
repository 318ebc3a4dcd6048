/*
 * Registers itself on the activity content view's global layout as soon as it is built. It reports
 * only when the shown or hidden state flips, not every height change while the keyboard is open.
 */
package com.velvito.stonetmall.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出和收起：比较界面可见区域与整个界面的高度差，
 * 高度差超过界面高度的1/4时认为键盘弹出。
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mContentView;
    private boolean mIsShow = false;
    private KeyBoardListener mKeyBoardListener;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        mContentView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = mContentView.getRootView().getHeight();
        // Keyboard height is the part of the root view below the visible frame. Example: root 2340
        // px and visible bottom 1500 give 840, which is over 2340 / 4 = 585, so the keyboard
        // counts as shown.
        int keyboardHeight = rootHeight - rect.bottom;
        boolean isShow = keyboardHeight > rootHeight / 4;
        // A listener set later receives only the next flip, not the current state.
        if (isShow != mIsShow) {
            mIsShow = isShow;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否弹出
         * @param keyboardHeight 键盘高度（px），收起时为0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
