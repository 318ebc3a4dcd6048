/*
 * Lets the user long-press a cover and drag it left or right to reorder it, keeping its own copy
 * of the list. replaceData must be given the same items, in the same order, as the adapter,
 * because adapter positions are used as indexes into that copy. A trailing add-photo entry can
 * neither be dragged nor be dropped onto. When the drag ends, the reordered list is handed to the
 * subclass through onItemDragEnd.
 */
package com.velvito.stonemall.mine.act;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.CompanyImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CompanyCoversItemDragCallback extends ItemTouchHelper.Callback {

    private List<CompanyImageEntity> list = new ArrayList<>();

    private CompanyCoversAdapter adapter;

    public CompanyCoversItemDragCallback(CompanyCoversAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed left and right. No swipe directions are passed, so items cannot be
        // swiped away.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The add cell is pinned only when it is the last item; checking both the source and the
        // target keeps it at the end.
        if (source.getAdapterPosition() == list.size()-1 && list.get(list
                .size()-1).isForAdd()){
            return false;
        }
        if (target.getAdapterPosition() == list.size()-1 && list.get(list
                .size()-1).isForAdd()){
            return false;
        }
        // Only this callback's list is reordered. The adapter is just told that the item moved.
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Removing and then inserting shifts the items in between. For example, moving from 0 to 2
        // turns [A,B,C] into [B,C] and then into [B,C,A].
        list.add(to, list.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void replaceData(List<CompanyImageEntity> data) {
        // The references are copied, so changes made later to the caller's list are not seen here.
        list.clear();
        list.addAll(data);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs whenever an interaction finishes, even if nothing moved. The subclass receives the
        // live internal list, not a copy.
        super.clearView(recyclerView, viewHolder);
        // 拖动结束后，回调
        onItemDragEnd(list);
    }


    /**
     * 拖动结束，返回更改后的数据
     */
    public abstract void onItemDragEnd(List<CompanyImageEntity> list);
}
