/*
 * Lets the user reorder a RecyclerView by dragging items up or down. The callback keeps its own
 * list of the items, filled through setDataList, and swaps entries in that list as the drag moves.
 * It notifies the adapter and passes the reordered list to an optional move listener. Swiping is
 * turned off.
 */
package com.velvito.stonetmall.main.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    /**
     * A separate list: setDataList copies the caller's items in, so the caller's list isn't
     * reordered directly and must be reloaded here whenever the adapter's data changes.
     */
    private List<T> listData = new ArrayList<>();

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Passing 0 as the swipe flags turns swiping off, so onSwiped is not reached through
        // swipes.
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        //拖动时的回调，重写该方法可以实现数据交换
        Collections.swap(listData, fromPosition, toPosition);
        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        if (listener != null)
            listener.move(listData);
        return true;
    }

    public void setDataList(List<T> dataList) {
        listData.clear();
        listData.addAll(dataList);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
//左右滑动时的回调，通过重写该方法可以实现删除数据
    }

    private itemMoveListener listener;

    public void setMoveListener(itemMoveListener<T> listener) {

        this.listener = listener;
    }

    public interface itemMoveListener<T> {
        void move(List<T> dataList);

    }
}
