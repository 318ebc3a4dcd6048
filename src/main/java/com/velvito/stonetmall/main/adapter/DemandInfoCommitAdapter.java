/*
 * Generic BaseAdapter for a list of items of type T whose rows all share one layout. getView gets
 * a ViewHolder for that layout id through ViewHolder.get. It passes that holder, the position and
 * the item to the subclass's convert, then returns the holder's root view, so subclasses only
 * implement convert.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class DemandInfoCommitAdapter<T> extends BaseAdapter {

	public Context mContext;
	public List<T> mDatas;
	public LayoutInflater mInflater;
	public final int mItemLayoutId;

	public DemandInfoCommitAdapter(Context context, List<T> mDatas,
			int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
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
		final ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, position, getItem(position));
		return viewHolder.getConvertView();
	}

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
	}

	/**
	 * Fills the holder for one row; despite its name, the second argument receives the row
	 * position from getView.
	 */
	public abstract void convert(ViewHolder helper, int itemType, T item);

}
