/*
 * Supplies a list of text labels to an AdapterView, one recycled cell per string, with the entry
 * at the chosen position drawn in orange and every other entry in dark grey. setSelected only
 * records that position and does not notify the list, so the new colour shows up the next time
 * cells are bound.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewCollectPopAdapter extends BaseAdapter {
	private List<String> dataList;
	private FinalBitmap fb;
	private Context context;
    /**
     * -1 matches no position, so no cell is highlighted until setSelected is called.
     */
    private int selected = -1;
	public NewCollectPopAdapter(Context context,
			List<String> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		fb = MyApp.getInstance().getSetting().fb;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopWindowHold hold = null;
		// A new cell is inflated and its three views are looked up once; a recycled cell gets its
		// PopWindowHold back from the view tag.
		if (convertView == null) {
			hold = new PopWindowHold();
			convertView = View.inflate(context, R.layout.base_pop_gridview,
					null);
			hold.text = (TextView) convertView.findViewById(R.id.pop_grid_txt);
			hold.image = (ImageView) convertView.findViewById(R.id.pop_grid_img);
			hold.layout = (LinearLayout) convertView.findViewById(R.id.pop_grid_layout);
			convertView.setTag(hold);
		} else {
			hold = (PopWindowHold) convertView.getTag();
		}
		hold.text.setText(dataList.get(position));
		// The colour is set in both branches because a recycled cell may still carry the highlight
		// of the row it showed before.
		if (position == selected) {
			hold.text.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.orange));
		} else {
			hold.text.setTextColor(context.getResources().getColor(R.color.black_3333333));
		}
		hold.image.setVisibility(View.VISIBLE);
		hold.layout.setBackgroundColor(0);
		return convertView;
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

	public static class PopWindowHold {
		public TextView text;
		public ImageView image;
		public LinearLayout layout;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
}
