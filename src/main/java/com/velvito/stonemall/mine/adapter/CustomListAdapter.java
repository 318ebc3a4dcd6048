/*
 * Shows a list of strings in rows inflated from a caller-given layout. The layout's root must be a
 * RelativeLayout holding the views iv_img and txtNewsSource. The first row's title gets a smaller
 * left margin and a different color from every later row. Each tap on a row is passed, with its
 * position, to the listener set by setOnItemClickListener, which must be set before the first tap.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter<String> {

	private ArrayList<String> list;
	public Context context;
	/**
	 * The most recently recycled row and the most recently bound holder. Each getView call
	 * overwrites them.
	 */
	public View view;
	public Holder holder;
	public int layoutId;
	/**
	 * Starts at 0 and is returned unchanged by getCurrentPosition.
	 */
	public int currPosition = 0;

	private onItemClickListener mOnItemClickListener;

	public interface onItemClickListener {
		void onItemClick(int position);
	}

	public class Holder {
		public TextView title;
		public ImageView ivImg;

		private Holder() {}
	}

	public CustomListAdapter(Context context, int layoutId,
			ArrayList<String> list) {
		// The built-in layout given to the superclass is not used for rows; getView inflates
		// layoutId instead.
		super(context, android.R.layout.simple_list_item_1, list);
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The cast needs the layout root to be a RelativeLayout. The else branch casts
			// recycled views the same way.
			convertView = (RelativeLayout) View
					.inflate(context, layoutId, null);
			holder = new Holder();
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.txtNewsSource);
			convertView.setTag(holder);
		} else {
			RelativeLayout clickedView = (RelativeLayout) convertView;
			view = clickedView;
			holder = (Holder) clickedView.getTag();
		}

		// Set again on every bind, so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnItemClickListener.onItemClick(position);
			}
		});

		holder.title.setGravity(Gravity.CENTER_VERTICAL);
		// Position 0 uses margin 40 and color blue27aedd; every other row uses margin 55 and
		// blue_92cee3. Both branches set the params and the color, so recycling never carries the
		// first row's style onto another row.
		if (position == 0) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(40, 0, 0, 0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.title.setLayoutParams(layoutParams);
			
			holder.title.setTextColor(context.getResources().getColor(R.color.blue27aedd));
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(55, 0, 0, 0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.title.setLayoutParams(layoutParams);
			
			holder.title.setTextColor(context.getResources().getColor(R.color.blue_92cee3));
		}

		String item = getItem(position);
		holder.title.setText(item);

		return convertView;
	}

	public int getCurrentPosition() {
		return currPosition;
	}

	public void setOnItemClickListener(onItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

}
