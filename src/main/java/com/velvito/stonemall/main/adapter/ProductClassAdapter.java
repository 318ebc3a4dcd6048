/*
 * Draws product-class rows for either a right or a left column, chosen by isRight at construction,
 * each row showing its class name. The chosen row is found by comparing names when mRightName or
 * mLeftName (whichever matches the column) is set and not null per StringUtil. Otherwise it is the
 * index given to setSelected. On the right, the chosen row shows an underline and check icon with
 * blue text on white. On the left, the chosen row gets a white inner background and blue text
 * while the rest stay on grey #f6f6f6. upRightData narrows dataList to the children of one class
 * and refreshes the list.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductClassAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 matches no position, so until setSelected is called no row is chosen by index.
	 */
	private int selected = -1;
	private List<ProductClassEntity> dataList;
	private boolean isRight;
	private boolean isVisiImg;
	private String mLeftName;
	private String mRightName;

	public ProductClassAdapter(Context context,List<ProductClassEntity> dataList,boolean isRight , boolean isVisiImg) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.isRight = isRight;
		this.isVisiImg = isVisiImg;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PopWindowHold holder = null;
		if (null == convertView) {
			holder = new PopWindowHold();
			convertView = View.inflate(context, R.layout.pop_more_listview, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.pop_more_left_listview_layout);
			holder.name = (TextView) convertView.findViewById(R.id.pop_more_left_listview_name);
			holder.img = (ImageView) convertView.findViewById(R.id.pop_more_left_listview_img);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (PopWindowHold) convertView.getTag();
		}
		ProductClassEntity entity = dataList.get(position);
		holder.name.setText(entity.getClass_name());
		if(isRight){
			convertView.setBackgroundResource(R.color.white);
			// When a right name is set, the index in selected is ignored and every row whose class
			// name equals that name is drawn as chosen.
			if(StringUtil.isNotNull(mRightName)){
				if (mRightName.equals(dataList.get(position).getClass_name())){
					holder.line.setVisibility(View.VISIBLE);
					holder.img.setVisibility(View.VISIBLE);
					holder.img.setImageResource(R.drawable.publish_icon_choice);
					holder.name.setTextColor(context.getResources().getColor(R.color.city_text_blue));
				}else {
					holder.line.setVisibility(View.GONE);
					holder.img.setVisibility(View.GONE);
					holder.name.setTextColor(context.getResources().getColor(R.color.black_3333333));
				}
			}else {
				// Both branches reset line, icon and colour, because a recycled row may still show
				// another position's chosen state.
				if (selected == position) {
					holder.line.setVisibility(View.VISIBLE);
					holder.img.setVisibility(View.VISIBLE);
					holder.img.setImageResource(R.drawable.publish_icon_choice);
					holder.name.setTextColor(context.getResources().getColor(R.color.city_text_blue));
				} else {
					holder.line.setVisibility(View.GONE);
					holder.img.setVisibility(View.GONE);
					holder.name.setTextColor(context.getResources().getColor(R.color.black_3333333));
				}
			}

		}else{
			// The whole row is painted grey first; the inner layout is then painted white only for
			// the chosen row, which is how the left column marks it.
			convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
			// As on the right, a set left name overrides the index, and rows are matched by class
			// name with equals.
			if(StringUtil.isNotNull(mLeftName)){
				if (mLeftName.equals(dataList.get(position).getClass_name())){
					holder.layout.setBackgroundResource(R.color.white);
					holder.name.setTextColor(context.getResources().getColor(
							R.color.city_text_blue));
				}else{
					holder.layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
					holder.name.setTextColor(context.getResources().getColor(
							R.color.black_3333333));
				}

			}else{
				if (selected == position) {
					holder.layout.setBackgroundResource(R.color.white);
					holder.name.setTextColor(context.getResources().getColor(
							R.color.city_text_blue));
				} else {
					holder.layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
					holder.name.setTextColor(context.getResources().getColor(
							R.color.black_3333333));
				}
			}

		}
		return convertView;
	}



	public void setSelected(int position) {
		selected = position;
	}

	/**
	 * Keeps the entries whose parent id equals the class id of the entry at position, scanning the
	 * current dataList. For example, if that entry has class id 7, only rows with parent id 7
	 * remain. The field is then pointed at the new list and notifyDataSetChanged redraws the rows.
	 */
	private void upRightData(int position) {
		List<ProductClassEntity> rightList = new ArrayList<ProductClassEntity>();
		ProductClassEntity entity = dataList.get(position);
		for (int i = 0; i < dataList.size(); i++) {
			if (entity.getClass_id().equals(dataList.get(i).getClass_parent_id())){
				rightList.add(dataList.get(i));
			}
		}
		this.dataList = rightList;
		notifyDataSetChanged();
	}


	public static class PopWindowHold {
		public LinearLayout layout;
		public TextView name;
		public ImageView img;
		public View line;
	}

	/**
	 * Read only inside getView, so rows already on screen change only when they are redrawn.
	 */
	public void setLeftName(String mLeftName) {
		this.mLeftName = mLeftName;
	}

	public void setRightName(String mRightName) {
		this.mRightName = mRightName;
	}
}
