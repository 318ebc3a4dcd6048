/*
 * Adapts a list of label strings for HorizonAdapter, inflating item_demand_title for each holder
 * and setting its text. When the system locale's language is English, the text size is set to 12.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvito.stonemall.mine.utils.widget.HorizonAdapter;
import com.velvito.stonetmall.R;

import java.util.ArrayList;

public class HorizonLabelAdapter extends HorizonAdapter

{
	private LayoutInflater inflater;
	private ArrayList<String> list;
	
	public HorizonLabelAdapter(Context context, ArrayList<String> list) {
		inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public void onBindHolder(Holder holder, int position) {
		((TextView) holder.itemView).setText(list.get(position));
		// Reads the device-wide locale from Resources.getSystem, not the app's own configuration.
		String language = Resources.getSystem().getConfiguration().locale.getLanguage();
		if ("en".equals(language)){
			((TextView) holder.itemView).setTextSize(12);
		}
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * The inflated item_demand_title root must be a TextView, because onBindHolder casts itemView
	 * to one.
	 */
	@Override
	public Holder onCreateHolder(ViewGroup parent, int type) {
		return new ViewHolder(inflater.inflate(R.layout.item_demand_title,
				parent, false));

	}

	public static final class ViewHolder extends Holder {

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}
}
