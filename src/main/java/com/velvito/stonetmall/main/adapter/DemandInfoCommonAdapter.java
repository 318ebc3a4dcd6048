/*
 * Narrows DemandInfoCommitAdapter's three-argument convert to a two-argument one, so rows that do
 * not need their index can leave it out.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;

import java.util.List;

/**
 * Base for list and grid adapters whose subclasses fill each row in convert, like
 * DemandInfoCommitAdapter but without the row position. The list passed in must not be null.
 */
public abstract class DemandInfoCommonAdapter<T> extends DemandInfoCommitAdapter<T> {

	public DemandInfoCommonAdapter(Context context, List<T> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, int position, T item) {
		// The position is dropped here; the subclass sees only the holder and the item.
		convert(helper, item);
	}

	public abstract void convert(ViewHolder helper, T item);

}
