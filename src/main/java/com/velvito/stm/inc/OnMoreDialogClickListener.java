/*
 * Callbacks for four actions on an item at a position; two of them also pass a checked state.
 */
package com.velvito.stm.inc;

public interface OnMoreDialogClickListener {
    void onZan(boolean isChecked, int position);

    void onCollection(boolean isChecked, int position);

    void onComment(int position);

    void onShare(int position);
}
