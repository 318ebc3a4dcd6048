/*
 * Adapts a list of NewsListEntity items for a ListView-style widget using head_line_item_layout,
 * showing a small image, the title, and a line with the formatted modification date and click
 * count. getView reuses a recycled row when one is passed in, reading its ViewHolder from the
 * view's tag, and only inflates and looks up child views for new rows. The shared viewHolder field
 * holds only the holder of the row currently being bound.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.entity.NewsListEntity;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<NewsListEntity> mList;
	public FinalBitmap fb;
	private SimpleDateFormat sdf;
	private ViewHolder viewHolder = null;

	public NewsListAdapter(Context context, List<NewsListEntity> list) {
		fb = MyApp.getInstance().getSetting().fb;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
		sdf = new SimpleDateFormat("yyyyMMdd");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated once and its holder is stored as the tag, so later reuse of
		// convertView skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.head_line_item_layout, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.otherData = (TextView) convertView.findViewById(R.id.tv_other_data);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.divider = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsListEntity entity = mList.get(position);
		// Prefixing "" turns a null image path into "null" before it is resolved to a full URL.
		fb.display(viewHolder.logo, Setting.getRealUrl("" + entity.getPost_small_image()));
		// The formatted date, then the click count.
		viewHolder.otherData.setText(Config.formartData(entity.getPost_modified()) + "    浏览" + entity.getPost_clicks());
		viewHolder.title.setText(entity.getPost_title().trim());
		// The last row's divider is removed with GONE so it takes no space; other rows set it
		// visible again because views are recycled.
		if (position == mList.size()-1) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return (mList != null ? mList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list changes.
		return position;
	}
	public static class ViewHolder {
		public ImageView logo;
		public TextView otherData, title;
		public View divider;
	}
}
