/*
 * Backs a grid of ad image tiles. getView inflates interest_item_layout only for a new cell, keeps
 * its title and image views in a SearchHistoryHold stored as the view's tag, then binds the entity
 * at that position by clearing the title and loading its ad image with Glide. The count and item
 * come from the list passed in, and the item id is the position.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.entity.SearchInterestingEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchInterestingGridAdapter extends BaseAdapter {

	private Context context;
	private List<SearchInterestingEntity> dataList;
	public FinalBitmap fb;

	public SearchInterestingGridAdapter(Context context, List<SearchInterestingEntity> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		fb = MyApp.getInstance().getSetting().fb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A reused cell brings its holder back through the tag, so findViewById runs only when a
		// cell is first inflated.
		SearchHistoryHold hold;
		if (convertView == null) {
			hold = new SearchHistoryHold();
			convertView = View.inflate(context, R.layout.interest_item_layout,
					null);
			hold.title = (TextView) convertView.findViewById(R.id.tv_title);
			hold.image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(hold);
		} else {
			hold = (SearchHistoryHold) convertView.getTag();
		}

		SearchInterestingEntity entity = dataList.get(position);
		// The title is blanked on every bind, so a recycled cell never keeps text from an earlier
		// row.
		hold.title.setText("");
		new StringBuilder().append("图片地址===").append(Setting.getRealUrl("" + entity.getAd_image()));
		Glide.with(Config.context).load(Setting.getRealUrl(entity.getAd_image())).skipMemoryCache(true).error(R.drawable.default_pic_small).into(hold.image);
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

	public static class SearchHistoryHold {
		public TextView title;
		public ImageView image;
	}
}
