/*
 * Reorders the adapter's picture cells by long-press horizontal dragging; swiping does nothing. It
 * keeps its own copy of the items, filled by replaceData, and swaps entries in that copy as a drag
 * passes over cells. Each time a drag settles, the copy goes to the subclass through
 * onItemDragEnd. replaceData must run before dragging, or every move is refused.
 */
package com.velvito.stonemall.mine.act;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.photoLookUtil.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PhotoViewCoversItemDragCallback extends ItemTouchHelper.Callback {
    private PhotoRecyclerDragAdapter adapter;
    private   List<ImageItem> list = new ArrayList<ImageItem>();
    public PhotoViewCoversItemDragCallback(PhotoRecyclerDragAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs after every drag, even one that moved nothing, so subclasses may receive
        // an unchanged list.
        onItemDragEnd(list);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only left and right drags are allowed; swipe flags are 0.
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Sources or targets at or past the copy's size, such as the add slot, refuse the move. With an empty
        // copy, nothing can move.
        if(source.getAdapterPosition() >= list.size() || target.getAdapterPosition() >= list.size()){
            return false;
        }
        // Only the animation and this copy change; Bimp's shared list is untouched until the
        // subclass acts in onItemDragEnd.
        adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        Collections.swap(this.list, source.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    public void replaceData(List<ImageItem> mList) {
        // The list object is kept and only its contents are replaced, so it mirrors the given
        // items at call time.
        this.list.clear();
        this.list.addAll(mList);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    public abstract void onItemDragEnd(List<ImageItem> mList);
}
