/*
 * Binds each SearchHistoryEntity in the given list to a row that shows its keyword, recycling row
 * views with a HistoryHold cached in the tag. The list is kept by reference, so changes the caller
 * makes to it show after notifyDataSetChanged.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;

import java.util.List;

/**
 * 搜索历史记录列表的adapter
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<SearchHistoryEntity> dataList;

	public SearchHistoryAdapter(Context context, List<SearchHistoryEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HistoryHold hold;
		// A view passed in for reuse already carries its HistoryHold, so only new rows are
		// inflated and looked up.
		if (null == v) {
			hold = new HistoryHold();
			v = View.inflate(context, R.layout.search_info_history_listview, null);
			hold.historyText = (TextView) v.findViewById(R.id.search_info_hisotry_listview_txt);
			v.setTag(hold);
		} else {
			hold = (HistoryHold) v.getTag();
		}
		// Row text is set on each bind, so a recycled row never shows an older keyword.
		hold.historyText.setText(dataList.get(position).getKeyWord());
		return v;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class HistoryHold {
		public TextView historyText;
	}
}
