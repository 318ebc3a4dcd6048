/*
 * Fills a grid of single-line, centred entity names. A marker icon shows on each cell whose entity
 * has a non-null image, and the cell whose index was passed to setSelected gets a highlighted
 * background and blue text while the others get a grey background and dark text.
 */
package com.velvito.stonemall.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.List;

public class SelectGridPopWinCityAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 leaves every cell unhighlighted until setSelected is called.
	 */
	private int selected = -1;
	private List<PopWindowEntity> dataList;
	public SelectGridPopWinCityAdapter(Context context, List<PopWindowEntity> dataList, String mCity) {
		super();
		this.context = context;
		this.dataList = dataList;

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

	@SuppressLint({ "ResourceAsColor", "NewApi", "WrongConstant" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopWindowHold holder = null;
		// Single-line and centred text are set only when a cell is inflated, since recycled cells
		// keep those settings.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.test_item_layout, null);
			holder = new PopWindowHold();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.name.setSingleLine(true);
			holder.name.setGravity(Gravity.CENTER);
			holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(holder);
		}else {
			holder = (PopWindowHold) convertView.getTag();
		}
		PopWindowEntity entity = dataList.get(position);
		// Only a null image hides the icon; any other value shows it.
		if (entity.getImg() != null){
			holder.newIcon.setVisibility(View.VISIBLE);
		}else {
			holder.newIcon.setVisibility(View.GONE);
		}
		holder.name.setText(entity.getName());
		// Both branches set background and text colour so a recycled cell never keeps another
		// position's highlight.
		if (position == selected) {
			holder.name.setBackgroundColor(context.getResources().getColor(R.color.right_btn_reset_bg));
			holder.name.setTextColor(context.getResources().getColor(R.color.city_text_blue));
		} else {
			holder.name.setBackgroundColor(context.getResources().getColor(com.hyphenate.easeui.R.color.gray_pressed));
			holder.name.setTextColor(context.getResources().getColor(R.color.black_3333333));
		}



		return convertView;
	}

	public void setSelected(int position) {
		selected = position;
	}

	public static class PopWindowHold {
		public TextView name;
		public ImageView newIcon;
	}

}
