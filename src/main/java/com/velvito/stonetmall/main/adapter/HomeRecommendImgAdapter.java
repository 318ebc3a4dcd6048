/*
 * Shows up to three image URLs as thumbnails, with an optional recommend badge. getCount caps the
 * rows at three, and getView reuses row views through a tagged ViewHolder. setRecommend toggles
 * whether the badge can appear.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.widgets.swipe.GlideRoundTransform;

import java.util.List;

public class HomeRecommendImgAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private boolean isRecommend = false;

	public HomeRecommendImgAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Example: five URLs give a count of three, two give two, and a null list gives zero.
		return list != null ? Math.min(list.size(), 3) : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// A new row inflates the layout and caches both image views in the tag, while a recycled
		// row reads them back. The badge visibility below is therefore set on every call, and it
		// shows only when this position is the list's last index.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_product_items2, null);
			vHolder.imageView = (ImageView) convertView.findViewById(R.id.main_product_imageviews);
			vHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.ic_search_listcom_recommend);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// 推荐时在最后一张图片上显示推荐标识
		if (isRecommend && position == list.size() - 1) {
			vHolder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			vHolder.recommendIcon.setVisibility(View.GONE);
		}
		String imageUrl = list.get(position);
		// Loads through Glide with the context held by Config, skipping the memory cache, applying
		// GlideRoundTransform with 4 and showing a placeholder. The URL first passes through
		// Setting.getRealUrl.
		Glide.with(Config.context)
				.load(Setting.getRealUrl(imageUrl))
				.skipMemoryCache(true) //禁用内存缓存功能
				.transform(new BitmapTransformation[]{new GlideRoundTransform(mContext,4)})
				.placeholder(R.drawable.default_pic_small)
				.into(vHolder.imageView);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView,recommendIcon;
	}

	public void setRecommend(boolean recommend) {
		this.isRecommend = recommend;
	}
}
