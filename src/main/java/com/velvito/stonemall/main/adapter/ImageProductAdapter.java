/*
 * Shows product images in an adapter-backed list or grid with one image view per item. Each item
 * is inflated once from main_product_items, and its image view is cached in a ViewHolder kept in
 * the view's tag. Every bind loads the item's URL through Setting.loadImage1.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.Images;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageProductAdapter extends BaseAdapter {

	private List<Images> list;
	private Context mContext;

	private FinalBitmap fb;// 图片加载
	private int mType;
	private WindowManager wm;

	public ImageProductAdapter(Context context, List<Images> list) {
		this.mContext = context;
		this.list = list;

		fb = MyApp.getInstance().getSetting().fb;
		wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The type value is only stored, and getView does not read it.
	 */
	public ImageProductAdapter(Context context, List<Images> list, int type) {
		this.mContext = context;
		this.list = list;
		this.mType = type;

		fb = MyApp.getInstance().getSetting().fb;
		wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Images entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if(convertView != null) {
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.main_product_items, null);
			holder.imageView = (ImageView) view.findViewById(R.id.main_product_imageviews);
			view.setTag(holder);
		}
		// The inflated layout params are reapplied unchanged, so the item keeps the size defined
		// in the layout.
		android.view.ViewGroup.LayoutParams ps = holder.imageView.getLayoutParams();
		holder.imageView.setLayoutParams(ps);
		Setting.loadImage1(mContext, list.get(position).getImgURL(), holder.imageView);
		return view;
	}

	public static class ViewHolder {
		public ImageView imageView;
	}

}
