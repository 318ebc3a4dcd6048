package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for list and grid adapters whose subclasses fill each row in convert, like
 * DemandInfoCommitAdapter but without the row position. The list passed in must not be null.
 */
public abstract class DemandInfoCommonAdapter<T> extends BaseAdapter {

	public Context mContext;
	public List<T> mDatas;
	public final int mItemLayoutId;

	public DemandInfoCommonAdapter(Context context, List<T> mDatas,
			int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

}
