/*
 * Callback reporting a checked state, an item position and an integer type together.
 */
package com.velvito.stm.inc;

public interface OnSupplyDemandCommentClickListener {
    void onZan(boolean isChecked, int position, int type);
}
