/*
 * Row shown when a list is empty, displaying a single title supplied by the caller; createInstance
 * inflates the layout and bind sets the text.
 */
package com.velvito.stm.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;

public class CommonNoDataHolder extends RecyclerView.ViewHolder {//无数据的Holder

    private TextView tv_title;

    private CommonNoDataHolder(@NonNull View view) {
        super(view);
        tv_title = view.findViewById(R.id.tv_title);
    }

    public static CommonNoDataHolder createInstance(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_no_data, parent, false);
        return new CommonNoDataHolder(itemView);
    }

    /**
     * Each bind on a recycled holder replaces the previous title.
     */
    public void bind(String title) {
        tv_title.setText(title);
    }
}
