/*
 * Lists strings in rows inflated from a layout id the caller supplies. That layout's root must be
 * a RelativeLayout holding a TextView txtNewsSource and an ImageView iv_img. The first row gets a
 * smaller left margin and a different text colour from the rest. Each bind attaches a click
 * handler that passes the row view and its position to the registered listener.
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

/**
 * 适配器
 * 
 */
public class CollectionListAdapter extends ArrayAdapter<String> {
	public Context context;
	private ArrayList<String> list;
	private onItemClickListener mOnItemClickListener;
	public int layoutId;
	/**
	 * Holder of the row bound last; getView reassigns it each call.
	 */
	public Holder holder;
	public View view;
	public int currPosition = 0;

	public int getCurrentPosition() {
		return currPosition;
	}


	public static interface onItemClickListener {
		public void onItemClickListener(View view, int position);
	}



	public CollectionListAdapter(Context context, int layoutId, ArrayList<String> list) {
		// The built-in layout given to the superclass is never inflated, because getView always
		// inflates layoutId itself.
		super(context, android.R.layout.simple_list_item_1, list);
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
	}

	public View getView(int position, View v, ViewGroup parent) {
		final RelativeLayout clickedLayout;
		if (v == null) {
			clickedLayout = (RelativeLayout) View.inflate(context, layoutId, null);
			holder = new Holder();
			holder.ivImg = (ImageView) clickedLayout.findViewById(R.id.iv_img);
			holder.title = (TextView) clickedLayout
					.findViewById(R.id.txtNewsSource);

			clickedLayout.setTag(holder);

		} else {
			clickedLayout = (RelativeLayout) v;
			view = clickedLayout;
			holder = (Holder) clickedLayout.getTag();
		}
		// The handler is attached on every bind, so a recycled row reports its current position.
		// The listener must be set before any row is clicked, since it is called without a null
		// check.
		clickedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnItemClickListener.onItemClickListener(clickedLayout, position);

			}
		});

		holder.title.setGravity(Gravity.CENTER_VERTICAL);
		// Row 0 is indented 50 pixels and coloured blue27aedd. Every other row is indented 65
		// pixels and coloured gray8e8e93. Both cases build new params, so a recycled row never
		// keeps the other style.
		if (position==0){
			RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(50,0,0,0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


			holder.title.setLayoutParams(layoutParams);
			holder.title.setTextColor(context.getResources().getColor(R.color.blue27aedd));
		}else {
			RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(65,0,0,0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.title.setLayoutParams(layoutParams);
			holder.title.setTextColor(context.getResources().getColor(R.color.gray8e8e93));
		}



		String item= getItem(position);


		holder.title.setText(item);
		return clickedLayout;
	}

	public class Holder {
		public TextView title;
		public ImageView ivImg;

		private Holder() {
		}
	}


	/**
	 * Counts the list passed to the constructor directly, so that list must not be null.
	 */
	public int getCount() {
		return list.size();
	}





	public String getItem(int position) {
		return list.get(position);
	}



	public void setOnItemClickListener(
			onItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

}
