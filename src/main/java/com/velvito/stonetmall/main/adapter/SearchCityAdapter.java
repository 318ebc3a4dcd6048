/*
 * Lists plain strings as rows of the search_info_history_listview layout, reusing each recycled
 * row view through a SearchCityHold kept in its tag.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import java.util.List;

/**
 * 历史记录的adapter
 */
public class SearchCityAdapter extends BaseAdapter {
	private Context context;
	private List<String> dataList;
		
	public SearchCityAdapter(Context context,List<String> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		SearchCityHold hold ;
		// A null view means there is nothing to reuse, so a row is inflated and its TextView
		// cached in the tag; later calls only read the tag.
		if (null == v) {
			hold = new SearchCityHold();
			v = View.inflate(context, R.layout.search_info_history_listview, null);
			hold.historyText = (TextView) v.findViewById(R.id.search_info_hisotry_listview_txt);

			v.setTag(hold);
		}else{
			hold = (SearchCityHold) v.getTag();
		}
		hold.historyText.setText(dataList.get(position));
		return v;
	}
	
	/**
	 * Replaces the list reference without copying it, then notifies so the host redraws.
	 */
	public void updateGridView(List<String> mList) {  
	    this.dataList = mList;  
	    this.notifyDataSetChanged();  
	}  

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class SearchCityHold {
		public TextView historyText;
	}
}
