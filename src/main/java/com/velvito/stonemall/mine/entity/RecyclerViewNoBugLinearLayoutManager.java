/*
 * Adds no behaviour: its only constructor hands context, orientation and reverseLayout unchanged
 * to InconsistencyLayoutManager, so every layout decision and any crash handling live in that
 * superclass.
 */
package com.velvito.stonemall.mine.entity;

import android.content.Context;

import com.velvito.stm.util.fucn.InconsistencyLayoutManager;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" layout crash; the
 * catching is InconsistencyLayoutManager's, this is the name the shop screens use for it.
 */
public class RecyclerViewNoBugLinearLayoutManager extends InconsistencyLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
