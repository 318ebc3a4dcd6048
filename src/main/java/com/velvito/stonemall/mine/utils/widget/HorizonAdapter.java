/*
 * Defines a RecyclerView-style adapter contract for a horizontal list: the host asks getItemCount
 * for the number of items, creates a Holder for each view type, then binds each position into its
 * holder.
 */
package com.velvito.stonemall.mine.utils.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class HorizonAdapter {
    /**
     * Wraps a row's root view so the bind step can reach the view created for it.
     */
    public static class Holder {
        public View itemView;

        public Holder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * 创建Holder
     */

    public abstract Holder onCreateHolder(ViewGroup parent, int viewType);

    /**
     * 绑定Holder
     */

    public abstract void onBindHolder(Holder holder, int position);

    /**
     * Item数量
     */

    public abstract int getItemCount();

    /**
     * ItemType
     */

    public int getItemViewType(int position) {

        // Returning 0 for every position means one view type unless a subclass overrides this.
        return 0;
    }
}
