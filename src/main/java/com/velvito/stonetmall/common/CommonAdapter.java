/*
 * Adapts DemandInfoCommitAdapter so subclasses implement convert with the item before the
 * position. The parent's convert(helper, position, item) forwards with the arguments reordered,
 * and getCount treats a null data list as empty.
 */
package com.velvito.stonetmall.common;

import android.content.Context;

import com.velvito.stonetmall.main.adapter.DemandInfoCommitAdapter;
import com.velvito.stonetmall.main.adapter.ViewHolder;

import java.util.List;

/**
 * 列表、网格的通用适配器：每行用 itemLayoutId 布局，子类在 convert 中填充（带行位置）。
 */
public abstract class CommonAdapter<T> extends DemandInfoCommitAdapter<T> {

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void convert(ViewHolder helper, int position, T item) {
        convert(helper, item, position);
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
