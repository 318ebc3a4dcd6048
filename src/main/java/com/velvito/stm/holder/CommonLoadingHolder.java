/*
 * Footer row for a paged list that shows one of three panels: loading, no more data, or load
 * failed with a tap to retry. bind hides all three panels and then reveals the one that matches
 * the given LoadState. Taps on the failed panel go to whatever OnReloadListener is current.
 */
package com.velvito.stm.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.LoadState;
import com.velvito.stm.inc.OnReloadListener;
import com.hyphenate.easeui.R;

public class CommonLoadingHolder extends RecyclerView.ViewHolder {//加载Holder

    private LinearLayout ll_loading;
    private LinearLayout ll_load_end;
    private LinearLayout ll_load_failed;

    private OnReloadListener onReloadListener;

    private CommonLoadingHolder(@NonNull View itemView) {
        super(itemView);

        ll_loading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
        ll_load_end = (LinearLayout) itemView.findViewById(com.velvito.stonetmall.R.id.ll_load_end);
        ll_load_failed = (LinearLayout) itemView.findViewById(com.velvito.stonetmall.R.id.ll_load_failed);
    }

    public static CommonLoadingHolder createInstance(@NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(com.velvito.stonetmall.R.layout.item_common_loading, parent, false);//加载
        return new CommonLoadingHolder(itemView);
    }

    public void bind(LoadState loadState) {
        // All panels are hidden first because a recycled holder may still show the panel from its
        // previous state. A state other than the three handled below leaves them all hidden.
        ll_loading.setVisibility(View.GONE);
        ll_load_failed.setVisibility(View.GONE);
        ll_load_end.setVisibility(View.GONE);

        ll_load_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so setOnReloadListener may be called
                // before or after bind.
                if (null != onReloadListener) {
                    onReloadListener.onReload();
                }
            }
        });

        // loadState must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (loadState) {
            case LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                break;
            case NO_MORE_DATA:
                ll_load_end.setVisibility(View.VISIBLE);
                break;
            case LOAD_FAILED:
                ll_load_failed.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        onReloadListener = reloadListener;
    }
}
