/*
 * Binds company search results to reusable rows that show the name, logo, market, VIP, growth and
 * licence badges. Each recycled view inflates its row once and caches its child views in a
 * SearchCompHold tag. The four-argument constructor switches to highlight mode, where the first
 * occurrence of the keyword in each company name is tinted with the given color. The keyword can
 * later be changed with refreshAdapter, which redraws, or with setKeyWord, which does not.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CompAdapter extends BaseAdapter {

	private List<SearchCompEntity> dataList;
	private Context context;
	private FinalBitmap fb;
	private String keyWord;
	private String colorString;
	private int type = 0;// 0默认，3表示keyword改颜色

	public CompAdapter(Context context, List<SearchCompEntity> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;

		this.fb = MyApp.getInstance().getSetting().fb;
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
		SearchCompHold holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new SearchCompHold();
			convertView = View.inflate(context,
					R.layout.search_info_listview_comp, null);
			holder.marketImg = (ImageView) convertView
					.findViewById(R.id.iv_market);
			holder.businessImg = (ImageView) convertView
					.findViewById(R.id.search_info_listview_bisness_img);
			holder.businessNameTxt = (TextView) convertView
					.findViewById(R.id.search_info_listview_bisness_name);
			holder.growImg = (ImageView) convertView.findViewById(R.id.iv_grow);
			holder.okCompanyImg = (ImageView) convertView
					.findViewById(R.id.iv_okcompany);
			holder.vipImg = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.lineView = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (SearchCompHold) convertView.getTag();
		}
		SearchCompEntity entity = dataList.get(position);
		if (type == 3) {
			changeKeywordColor(holder.businessNameTxt, entity.getCompanyName());
		} else {
			holder.businessNameTxt.setText(entity.getCompanyName());
		}
		if (entity.getMarket_level() != null) {
			Tools.setVipMarketImage(entity.getMarket_level(), holder.marketImg);
		} else {
			holder.marketImg.setImageDrawable(null);
		}
		Tools.setVipImage(entity.getCompanyLevel(), holder.vipImg);

		if (entity.getCompany_growth_petals() != null) {
			Tools.setGrowImage(entity.getCompany_growth_petals(), holder.growImg);
		} else {
			holder.growImg.setImageDrawable(null);
		}

		// Any licence value other than "0" shows the authenticated icon; a null value would throw.
		if (!entity.getCompanyLicenceOk().equals("0")) {
			holder.okCompanyImg.setImageResource(R.drawable.icon_authenticate);
		} else {
			holder.okCompanyImg
					.setImageResource(R.drawable.icon_authenticate_def);
		}
		fb.display(holder.businessImg, Setting.getRealUrl(entity.getCompanyImage()));

		return convertView;
	}

	/**
	 * Updates the highlight keyword and redraws the visible rows.
	 */
	public void refreshAdapter(String keyWord) {
		this.keyWord = keyWord;
		notifyDataSetChanged();
	}

	public CompAdapter(Context context, List<SearchCompEntity> dataList,
			String keyWord, String colorString) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.colorString = colorString;
		this.keyWord = keyWord;
		type = 3;
		fb = MyApp.getInstance().getSetting().fb;
	}

	private void changeKeywordColor(TextView txt, String text) {
		// Only the first match is tinted. Example: for the text "Sun Stone Co" and the keyword
		// "Stone", the index is 4, so the span covers 4 to 9. A null keyword throws here, so
		// highlight mode needs one set.
		int colorIndex = text.indexOf(keyWord);
		if (colorIndex >= 0) {
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			if (StringUtil.isNull(colorString)) {
				// A null or empty color falls back to a default hex color, and that default is
				// kept in the field for later rows.
				colorString = "#27AEDD";
			}
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor(colorString)),
					colorIndex, colorIndex + keyWord.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setText(style);
		} else {
			txt.setText(text);
		}
	}

	/**
	 * Changes the keyword without notifying, so rows update only on the next redraw.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public static class SearchCompHold {
		public ImageView businessImg;
		public TextView businessNameTxt;
		public ImageView growImg;
		public ImageView okCompanyImg;
		public ImageView vipImg;
		public ImageView marketImg;
		public View lineView;
	}

}
