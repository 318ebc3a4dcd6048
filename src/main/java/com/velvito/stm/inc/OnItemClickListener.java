/*
 * Callback contract with a single method that receives an integer position.
 */
package com.velvito.stm.inc;

public interface OnItemClickListener {
    void onItemClick(int position);
}
