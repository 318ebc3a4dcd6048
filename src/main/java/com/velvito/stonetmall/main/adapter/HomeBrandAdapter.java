/*
 * Shows brand entries as list rows and tracks which products stayed on screen long enough to count
 * as an exposure. collect records the first time a row's item is seen, keyed by the item's
 * hashCode in shownList. After more than three seconds, doReport sends one recommendation exposure
 * event for that product and marks it reported, so it is sent at most once. onDetachFromWindow
 * runs doReport over every position, and a row can only be reported after collect was called for
 * it.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.Exposure;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.main.entity.HomeBrandEntity;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeBrandAdapter extends BaseAdapter {
	private List<HomeBrandEntity>dataList;
	private Context context;
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	/**
	 * 商圈推荐的产品浏览记录
	 */
	private SparseArray<Exposure> shownList = new SparseArray<Exposure>();
	private SimpleDateFormat sdf;

	public HomeBrandAdapter(Context context, List<HomeBrandEntity>dataList) {
		this.context=context;
		this.dataList=dataList;
		sdf = new SimpleDateFormat("yyyyMMdd");
	}
	/**
	 * Only the first call for an item stores a start time, so the three-second window counts from
	 * first sight. Any exception, such as a position past the end, is printed and swallowed.
	 */
	public void collect(int position) {
		try {
			if (CollectionUtils.isNotEmpty(dataList)) {
				HomeBrandEntity item = dataList.get(position);
				if (item != null && canCollect(item.hashCode())) {
					shownList.put(item.hashCode(), new Exposure(item.getProduct_id(), System.currentTimeMillis()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean canCollect(int code) {
		if (shownList.get(code) == null) {
			return true;
		}
		return false;
	}

	/**
	 * Example: an item collected at 10000 ms and checked at 13500 ms is 3500 ms old, over 3000, so
	 * it is reported and flagged. Checked at 12000 ms, or at exactly 13000, nothing happens and it
	 * stays eligible for a later call.
	 */
	public void doReport(int i) {
		try {
			if (CollectionUtils.isNotEmpty(dataList)) {
				HomeBrandEntity item = dataList.get(i);
				if (item != null && canReport(item.hashCode())) {
					Exposure exposure = shownList.get(item.hashCode());
					if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
						exposure.setReport(true);
						RecUtils.onRecExposeEvent(null, IdWrapper.product(exposure.getId()), ItemType.SHANG_QUAN, null, BizId.OTHER, Scenes.PRODUCT_LIST_DOWN_REC);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * False when the item was never collected or was already reported; a true result guarantees
	 * doReport a non-null exposure.
	 */
	private boolean canReport(int code) {
		if (shownList.get(code) == null || shownList.get(code).isReport()) {
			return false;
		}
		return true;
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
		SearchHistoryHold shh;
		View findViewById = null;
		int num=dataList.get(position).getLists().size();
		// 布局随图片数量而不同，每次都重新加载
		shh = new SearchHistoryHold();
		// Three or more images use the three-image layout with the first three images. One or two
		// use the single-image layout with only the first, and zero uses the single-image layout
		// with nothing loaded.
		if(num>=3){
			convertView = View.inflate(context,R.layout.item_home_brand, null);
			findViewById = convertView.findViewById(R.id.iv_1);
			shh.imageView1 = (ImageView) findViewById;
			findViewById = convertView.findViewById(R.id.iv_2);
			shh.imageView2 = (ImageView) findViewById;
			findViewById = convertView.findViewById(R.id.iv_3);
			shh.imageView3 = (ImageView) findViewById;
		}else{
			convertView = View.inflate(context,R.layout.item_home_brand_1, null);
			findViewById = convertView.findViewById(R.id.iv_4);
			shh.imageView4 = (ImageView) findViewById;
		}
		// These four text views are looked up in either layout, so both layouts must contain all
		// four ids.
		findViewById = convertView.findViewById(R.id.tv_hot);
		shh.hotText = (TextView) findViewById;
		findViewById = convertView.findViewById(R.id.tv_title);
		shh.titleText = (TextView) findViewById;
		findViewById = convertView.findViewById(R.id.tv_user);
		shh.userText = (TextView) findViewById;
		findViewById = convertView.findViewById(R.id.tv_time);
		shh.timeText = (TextView) findViewById;
		HomeBrandEntity model=dataList.get(position);
		if(num>=3){
			Setting.loadImage1(context,""+model.getLists().get(0),shh.imageView1);
			Setting.loadImage1(context,""+model.getLists().get(1),shh.imageView2);
			Setting.loadImage1(context,""+model.getLists().get(2),shh.imageView3);
		}else if(num>0){
			Setting.loadImage1(context,""+model.getLists().get(0),shh.imageView4);
		}
		final String url=num>0?model.getLists().get(0):null;
		// The hot label is shown only when getHot is exactly the string "1"; any other value,
		// including null, hides it.
		if("1".equals(model.getHot())){ shh.hotText.setVisibility(View.VISIBLE); }else{ shh.hotText.setVisibility(View.GONE);}
		shh.titleText.setText(model.getTitle());
		shh.timeText.setText(Config.formartData(model.getProduct_modified()));
		shh.userText.setText(model.getUser());
		return convertView;
	}
	public static class SearchHistoryHold {
		public ImageView imageView1,imageView2,imageView3,imageView4;
		public TextView userText,timeText,hotText,titleText;
	}
	/**
	 * Flushes pending exposures for all current rows, reporting only those collected more than
	 * three seconds earlier and not yet reported.
	 */
	public void onDetachFromWindow() {
		for (int i = 0; i < dataList.size(); i++) {
			doReport(i);
		}
	}
}
