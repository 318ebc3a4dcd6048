/*
 * Holds the banner's list and one change listener; setData swaps the list and calls
 * notifyDataChanged, which forwards to the listener that VerticalBannerView registers in
 * setAdapter.
 */
package com.velvito.stonetmall.VerticalBanner;

import android.view.View;

import java.util.List;

/**
 * VerticalBannerView的数据:子类生成一项的view并填数据
 *
 * @param <T> 数据类型
 */
public abstract class BaseBannerAdapter<T> {
    private List<T> mDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public BaseBannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    /**
     * 换数据,并通知VerticalBannerView
     */
    public void setData(List<T> datas) {
        this.mDatas = datas;
        notifyDataChanged();
    }

    public int getCount() {
        // A null list counts as empty, so the banner shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        // No checks here; VerticalBannerView keeps positions below getCount with a modulo.
        return mDatas.get(position);
    }

    /**
     * Package-private, so only code in this package registers; a second call replaces the first
     * listener.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * 生成一项的view
     */
    public abstract View getView(VerticalBannerView parent);

    /**
     * 把数据填进view
     */
    public abstract void setItem(View view, T data);

    interface OnDataChangedListener {
        void onChanged();
    }
}
