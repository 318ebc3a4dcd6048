/*
 * Scrolls a RecyclerView with a LinearLayoutManager so that a chosen position comes into view; the
 * two-argument form puts the position at the top with offset 0.
 */
package com.velvito.stonetmall.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleScrollUtil {
    /**
     * 移动到指定位置的方法
     *
     * @param mRecyclerView
     * @param n
     */
    public static void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // A position at or before the first visible item, or after the last one, goes through
        // scrollToPosition; a position in between is scrolled by the item's top so it reaches the
        // top edge.
        if (n <= firstItem) {
            //如果跳转位置在第一个可见位置之前 则使用scrollToPosition 不需要做其他处理
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //如果要跳转的位置在第一个可见项之后，最后一个可见项之前
            //获取要跳转的position 在当前屏幕中的top 然后使用scrollBy来滑动
            int movePosition = n - firstItem;
            // getChildAt counts attached children from the first visible item, so the index is n
            // minus firstItem. E.g. with first 10 and n 12, child 2 is item 12.
            int top = mRecyclerView.getChildAt(movePosition).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            //如果要跳转位置在最后可见项之后，则使用scrollToPosition
            mRecyclerView.scrollToPosition(n);

        }

    }

    public static void MoveToPosition(LinearLayoutManager manager, int n) {
        //跳转到指定位置
        manager.scrollToPositionWithOffset(n, 0);
        // Set after the scroll and left on, so it also affects later layouts done by this manager.
        manager.setStackFromEnd(true);

    }

}
