/*
 * Shows a list of labels with a parallel list of Boolean flags, one per label at the same index,
 * and lets the user toggle each row on or off with at most six selected at once. The flags list is
 * changed in place, so the caller's list reflects taps directly and getSelectList reports it as
 * text.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;

import java.util.ArrayList;

public class AppSiteAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<String> lists;
	private ArrayList<Boolean> selectList;
	
	public AppSiteAdapter(Context context, ArrayList<String> lists, ArrayList<Boolean> selectList) {
		this.lists = lists;
		this.selectList = selectList;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return "";
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// Each call inflates a fresh row; the recycled view argument is not used.
		View view = LayoutInflater.from(arg2.getContext()).inflate(R.layout.item_app_site, null, false);
		final RelativeLayout relativeLayout = view.findViewById(R.id.rl_bg);
		final TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(lists.get(position));
		// The row's starting colours come from the flag at the same position, so selectList must
		// be at least as long as lists.
		setbgColor(selectList.get(position),relativeLayout,textView);
		for (int i = 0; i < selectList.size(); i++) {
			if (lists.get(position).equals(selectList.get(i))) {
				setbgColor(true,relativeLayout,textView);
				break;
			}
		}

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When six flags are already true, a tap may only clear the current row; on an
				// unselected row it shows a toast and leaves the flag unchanged.
				if (getSelectIndex(selectList) == 6) { // 已经有6个被选中了
					if (selectList.get(position)) { // 当前已选中，可以取消选中
					} else { // 当前未选中，不允许再选中
						Config.Toast("最多只能选6个~");
						return;
					}
				}
				selectList.set(position, !selectList.get(position));
				setbgColor(selectList.get(position),relativeLayout,textView);
			}
		});
		return view;
	}

	public String getSelectList() {
		// Returns the list's toString form, e.g. "[true, false, true]".
		return selectList.toString();
	}

	/**
	 * Only the labels are replaced and the flag list is kept, so callers must keep its length in
	 * step with the new labels.
	 */
	public void setData(ArrayList<String> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public int getSelectIndex(ArrayList<Boolean> selectFlags) {
		int j = 0;
		// Counts the true flags; for [true, false, true] the result is 2.
		for (int i = 0; i < selectFlags.size(); i++) {
			if (selectFlags.get(i).booleanValue()) {
				j++;
			}
		}
		return j;
	}

	public void setbgColor(boolean isSelected,RelativeLayout relativeLayout,TextView textView){
		if (isSelected){
			relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_c3));
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_grayf5_c3));
			textView.setTextColor(mContext.getResources().getColor(R.color.gery_subtitle));
		}
	}
}
