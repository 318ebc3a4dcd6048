/*
 * Base RecyclerView holder for search result rows, requiring every subclass to accept a row click
 * listener through setOnItemClickListener.
 */
package com.velvito.stonetmall.main.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnItemClickListener;

public abstract class SearchTypeBaseHolder extends RecyclerView.ViewHolder {
    public SearchTypeBaseHolder(Context context, @NonNull View itemView) {
        super(itemView);
    }

    public abstract void setOnItemClickListener(OnItemClickListener itemClickListener);
}
