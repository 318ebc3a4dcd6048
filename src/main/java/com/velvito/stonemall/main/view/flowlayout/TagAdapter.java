/*
 * Holds the list behind a tag layout and asks subclasses to build one view per item.
 */
package com.velvito.stonemall.main.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器：每个数据项由 getView 生成一个标签 View。
 */
public abstract class TagAdapter<T> {

	private List<T> mTagDatas;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		// A null list counts as zero items, so setAdapter then adds no tags.
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		// There is no null or range check here; position must be below getCount().
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
