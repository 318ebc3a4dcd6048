/*
 * Backs a grid in one of three data modes fixed by type: 0 shows entity names from dataList, 1
 * shows the city of each ContentSearchEntity in mHotList, and any other value makes getCount and
 * getItem read the plain strings in mCityName. getView inflates base_pop_gridview for mode 0 and
 * test_item_layout for modes 1 and 2. In mode 0, the index passed to setSelected is drawn in
 * orange, and isVisiImg with classTxt decides whether each cell shows an image and where the image
 * comes from. updateGridView swaps in a new city list and redraws.
 */
package com.velvito.stonemall.main.adapter;

import android.annotation.SuppressLint;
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
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.SetImgUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.ContentSearchEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SelectGridPopWinAdapter extends BaseAdapter {
	private Context context;
	/**
	 * -1 matches no cell, so no text is orange until setSelected is called.
	 */
	private int selected = -1;
	private List<PopWindowEntity> dataList;
	private List<String> mCityName;
	private boolean isVisiImg;
	/**
	 * Compared with equals in mode 0 when isVisiImg is true, so it must be non-null then.
	 */
	private String classTxt;
	private FinalBitmap fb;
	private int mDataFormType;
	private List<ContentSearchEntity> mHotList;

	public SelectGridPopWinAdapter(Context context, List<PopWindowEntity> dataList, List<ContentSearchEntity> list,
								   List<String> cityName,boolean isVisiImg,String classTxt,int type) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.mHotList = list;
		this.mCityName = cityName;
		this.isVisiImg = isVisiImg;
		this.classTxt = classTxt;
		mDataFormType = type;
		fb = MyApp.getInstance().getSetting().fb;
	}

	@Override
	public int getCount() {
		if (mDataFormType == 0){
			return dataList.size();
		}else if (1 == mDataFormType){
			return mHotList.size();
		}else {
			return mCityName.size();
		}

	}

	@Override
	public Object getItem(int position) {
		if (mDataFormType == 0){
			return dataList.get(position);
		}else if (1 == mDataFormType){
			return mHotList.get(position);
		}else {
			return mCityName.get(position);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mDataFormType == 0){
			PopWindowHold holder = null;
			if (null == convertView) {
				holder = new PopWindowHold();
				convertView = View.inflate(context, R.layout.base_pop_gridview, null);
				holder.text = (TextView) convertView.findViewById(R.id.pop_grid_txt);
				holder.img = (ImageView) convertView.findViewById(R.id.pop_grid_img);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.pop_grid_layout);
				convertView.setTag(holder);
			} else {
				holder = (PopWindowHold) convertView.getTag();
			}
			if(dataList.size() != 0){
				PopWindowEntity entity = dataList.get(position);
				holder.text.setText(entity.getName());
				if (position == selected) {
					holder.text.setTextColor(context.getResources().getColor(com.hyphenate.easeui.R.color.orange));
				} else {
					holder.text.setTextColor(context.getResources().getColor(R.color.black_3333333));
				}
				// With images on, the image is visible and the cell background transparent, and
				// classTxt picks the source. For the first two labels, a non-empty logo URL is
				// loaded through FinalBitmap; otherwise SetImgUtil picks a drawable from the
				// entity name. For the third label, the name alone picks the drawable. Any other
				// label leaves the image as it was.
				if(isVisiImg){
					holder.img.setVisibility(View.VISIBLE);
					holder.layout.setBackgroundColor(Color.TRANSPARENT);
					if(classTxt.equals("颜色")){
						if(StringUtil.isNotNull(entity.getLogoUrl())){
							// Appending the empty string turns a null logo into "null" before
							// getRealUrl builds the address.
							fb.display(holder.img,Setting.getRealUrl(entity.getLogoUrl()+""));
						}else{
							holder.img.setImageDrawable(context.getResources().getDrawable(SetImgUtil.getColorValue(entity.getName())));
						}
					}else if(classTxt.equals("分类")){
						if(StringUtil.isNotNull(entity.getLogoUrl())){
							fb.display(holder.img,
									Setting.getRealUrl(entity.getLogoUrl()+""));
						}else{
							holder.img.setImageDrawable(context.getResources().getDrawable(SetImgUtil.getTypeImg(entity.getName())));
						}
					}else if(classTxt.equals("排序")){
						holder.img.setImageDrawable(context.getResources().getDrawable(SetImgUtil.getSortImg(entity.getName())));
					}
				}else{
					// Without images, each cell gets the grey rounded background and fixed layout
					// params: full width, 80 pixels tall, and margins of 0 left, 10 top, 30 right
					// and 20 bottom.
					holder.img.setVisibility(View.GONE);
					holder.layout.setBackgroundResource(R.drawable.gery_round_shape);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80);
					lp.setMargins(0, 10, 30, 20);
					holder.layout.setLayoutParams(lp);
				}
			}
		}

		// Modes 1 and 2 share one layout. Single-line, centred text is set once at inflation, and
		// recycled cells keep it.
		if (1 == mDataFormType || 2 == mDataFormType){
			PopWindowHold holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.test_item_layout, null);
				holder = new PopWindowHold();
				holder.text = (TextView) convertView.findViewById(R.id.tv_name);
				holder.text.setSingleLine(true);
				holder.text.setGravity(Gravity.CENTER);
				convertView.setTag(holder);
			}else {
				holder = (PopWindowHold) convertView.getTag();
			}
			if (1 == mDataFormType){
				ContentSearchEntity entity = mHotList.get(position);
				holder.text.setText(entity.getCity());
			}else {
				holder.text.setText(mCityName.get(position));
			}
		}

		return convertView;
	}

	/**
	 * Replaces the list that getCount, getItem and getView read when the mode is neither 0 nor 1,
	 * then redraws.
	 */
	public void updateGridView(List<String> cityName){
		mCityName = cityName;
		notifyDataSetChanged();
	}

	/**
	 * Only mode 0 reads selected when colouring text.
	 */
	public void setSelected(int position) {
		selected = position;
	}

	public static class PopWindowHold {
		public LinearLayout layout;
		public TextView text;
		public ImageView img;
	}

}
