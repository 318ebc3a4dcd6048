/*
 * Base adapter that keeps its own copy of a data list. Subclasses supply view holders and binding,
 * reading items by position through getData.
 */
package com.velvito.stonetmall.tiviewlib.view.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带一个数据列表的RecyclerView适配器
 *
 * @param <VH> ViewHolder
 * @param <T>  数据类型
 */
public abstract class ItemAdapterAbs<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private List<T> mDataList = new ArrayList<T>();

    /**
     * 换掉全部数据并刷新
     */
    public void setDataList(List<T> dataList) {
        // The caller's list is copied, so its later changes are not seen; null simply empties the
        // adapter.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
