/*
 * Implements both swipe callbacks as no-ops, so a subclass can override only the one it needs.
 */
package com.velvito.stonetmall.common.widgets.swipe;

/**
 * SwipeLayout.SwipeListener的空实现,按需重写
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
