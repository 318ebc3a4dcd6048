/*
 * Lists seller entries for finished products in a RecyclerView, with an optional footer row after
 * them. Three flags decide the footer: getItemCount adds the extra row when any of them is set,
 * and getItemViewType makes that last row a loading footer when mLoading is set or an end footer
 * when mFoot is set. Both footers use CommonLoadingHolder bound to the current load state, but
 * only the loading footer gets the reload listener. The setters only store values, so callers
 * notify the adapter after changing them.
 */
package com.velvito.stm.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedProductProviderEntity;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.holder.CommonLoadingHolder;
import com.velvito.stm.holder.FinishedProductProviderHolder;
import com.velvito.stm.inc.OnReloadListener;

import java.util.ArrayList;

/**
 * 成品卖方adapter
 */
public class FinishedProductProviderAdapter extends RecyclerView.Adapter {
    private ArrayList<FinishedProductProviderEntity> list;

    public FinishedProductProviderAdapter(ArrayList<FinishedProductProviderEntity> list) {
        this.list = list;
    }

    /**
     * These view types come from the flags in this adapter and not from the entries.
     */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_END = 3;

    private boolean mLoading;// 正在加载中
    private boolean mFoot;// 网络请求成功 到底
    /**
     * Starts as LOADING, and whichever footer row is bound next shows it.
     */
    private LoadState loadState = LoadState.LOADING;
    private FinishedProductProviderHolder.OnItemClickListener onItemClickListener;
    private OnReloadListener onReloadListener;
    private boolean mNoData;

    @Override
    public int getItemCount() {
        // Adds one footer row after the content when the loading, end or no-data flag is set. For
        // example, 10 entries with mFoot give 11 rows, and the footer is at position 10.
        if (mFoot || mNoData || mLoading) return list.size() + 1;
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be a footer. mLoading is checked before mFoot, so when both are
        // set the footer is the loading one. For example, 10 entries with mLoading set give
        // TYPE_LOADING at position 10 and TYPE_CONTENT at positions 0 to 9.
        if (position + 1 == getItemCount()) {
            if (mLoading) {
                //正在加载时，最后一项显示加载中的底部
                return TYPE_LOADING;
            } else if (mFoot) {
                //数据已加载完毕时，最后一项显示到底的底部
                return TYPE_END;
            }
        }
        return TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOADING:
                CommonLoadingHolder footViewHolder = CommonLoadingHolder.createInstance(parent);
                footViewHolder.setOnReloadListener(onReloadListener);
                return footViewHolder;
            case TYPE_END:
                // The end footer is built without a reload listener, so it shows the load state
                // but gets no reload action from this adapter.
                return CommonLoadingHolder.createInstance(parent);
            default: {
                FinishedProductProviderHolder holder = FinishedProductProviderHolder.createInstance(parent.getContext(), parent);
                holder.setOnItemClickListener(onItemClickListener);
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder iHolder, int position) {
        if (iHolder instanceof FinishedProductProviderHolder) {
            FinishedProductProviderHolder holder = (FinishedProductProviderHolder) iHolder;
            // The row position is passed to the holder together with its entry.
            holder.bind(list.get(position), position);
        }else if (iHolder instanceof CommonLoadingHolder) {
            CommonLoadingHolder holder = (CommonLoadingHolder)iHolder;
            // Both footers are bound to the same loadState, so a change to it reaches whichever
            // footer is bound next.
            holder.bind(loadState);
        }
    }

    /**
     * Changing a footer flag changes getItemCount, so callers must notify the adapter afterwards
     * to keep RecyclerView's row count in step.
     */
    public void setFoot(boolean foot) {
        mFoot = foot;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setOnItemClickListener(FinishedProductProviderHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }
}
