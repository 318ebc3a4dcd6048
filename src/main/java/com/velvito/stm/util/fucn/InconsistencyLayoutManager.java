/*
 * Lays out a RecyclerView as a normal linear list, but a layout pass that hits an index error is
 * abandoned and logged instead of crashing the app.
 */
package com.velvito.stm.util.fucn;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 防止 RecyclerView 数据与界面不一致时崩溃的 LinearLayoutManager
 * <p>
 * When the adapter's data changed without the matching notify call, RecyclerView throws
 * "IndexOutOfBoundsException: Inconsistency detected" while laying out. This manager catches it,
 * so that row is skipped for this pass and the next notify lays the list out again.
 */
public class InconsistencyLayoutManager extends LinearLayoutManager {

    /**
     * Arguments go straight to LinearLayoutManager, so orientation and reverse layout behave as in
     * the parent.
     */
    public InconsistencyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and printed; any other exception from the
        // parent layout still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
