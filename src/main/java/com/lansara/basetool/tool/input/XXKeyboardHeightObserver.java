package com.lansara.basetool.tool.input;

/**
 * 软键盘高度变化回调
 */
public interface XXKeyboardHeightObserver {

    /**
     * @param height      软键盘高度（px），关闭时接近 0
     * @param orientation 当前屏幕方向，Configuration.ORIENTATION_*
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
