/*
 * Draws a popup list of entity names whose look depends on the string set through setLayoutParm.
 * "top" and "topImg" give a padded, vertically centred row with no separator image, and "topImg"
 * adds a colour swatch from StringUtil.getColorValue. Any other value shows lineImg only on the
 * second-to-last row. Every row but the last shows its divider, and the row passed to setSelected
 * has orange text. setLayoutParm must be called before rows are drawn, because getView calls
 * equals on the stored value.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.List;

public class SelectPopWinAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 matches no row, so no text is orange until setSelected is called.
	 */
	private int selected = -1;
	private List<PopWindowEntity> dataList;
	private boolean isImg;
	/**
	 * Must be non-null before getView runs, since it is compared with equals on every row.
	 */
	private String layoutParm;

	public SelectPopWinAdapter(Context context, List<PopWindowEntity> dataList) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopWindowHold holder = null;
		if (null == convertView) {
			holder = new PopWindowHold();
			convertView = View.inflate(context, R.layout.base_pop_listview, null);
			holder.text = (TextView) convertView.findViewById(R.id.pop_txt);
			holder.line = (ImageView) convertView.findViewById(R.id.pop_line);
			holder.lineImg = (ImageView) convertView.findViewById(R.id.pop_line_img);
			holder.img = (ImageView) convertView.findViewById(R.id.pop_img);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.pop_layout);
			convertView.setTag(holder);
		} else {
			holder = (PopWindowHold) convertView.getTag();
		}

		// With 5 rows, the divider shows on rows 0 to 3 and is hidden on row 4.
		if (dataList.size() - 1 == position) {
			holder.line.setVisibility(View.GONE);
		} else{
			holder.line.setVisibility(View.VISIBLE);
		}

		if (position == selected) {
			holder.text.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.orange));
		} else {
			holder.text.setTextColor(context.getResources().getColor(R.color.black_3333333));
		}

		PopWindowEntity entity = dataList.get(position);
		holder.text.setText(entity.getName());

		if(getLayoutParm().equals("top")||getLayoutParm().equals("topImg")){
			holder.lineImg.setVisibility(View.GONE);
			holder.layout.setGravity(Gravity.CENTER_VERTICAL);
			holder.layout.setPadding(25, 15, 0, 0);
			if(getLayoutParm().equals("topImg")){
				// A non-empty result is parsed by Color.parseColor as the swatch colour. An empty
				// one hides the swatch with INVISIBLE, which keeps its space in the layout.
				String color = StringUtil.getColorValue(entity.getName());
				if(!color.equals("")){
					holder.img.setVisibility(View.VISIBLE);
					holder.img.setBackgroundColor(Color.parseColor(color));
				}else{
					holder.img.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.img.setVisibility(View.GONE);
			}
		}else{
			// With 5 rows, lineImg shows only on row 3; with a single row, no position matches and
			// it never shows.
			if (dataList.size() - 2 == position){
				holder.lineImg.setVisibility(View.VISIBLE);
			}else {
				holder.lineImg.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void setSelected(int position) {
		selected = position;
	}

	public static class PopWindowHold {
		public LinearLayout layout;
		public TextView text;
		public ImageView lineImg;
		public ImageView line;
		public ImageView img;
	}

	public boolean isImg() {
		return isImg;
	}

	public void setImg(boolean isImg) {
		this.isImg = isImg;
	}

	public String getLayoutParm() {
		return layoutParm;
	}

	public void setLayoutParm(String layoutParm) {
		this.layoutParm = layoutParm;
	}
}
