/*
 * Callback contract that receives a non-null RecyclerView view holder.
 */
package com.velvito.stm.inc;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface OnViewRecycledListener {
    void onViewRecycled(@NonNull RecyclerView.ViewHolder holder);
}
