/*
 * Binds market search results in the same row layout as SearchInfoMarkAdapter and also shows each
 * market's address. Each row has the company name with the keyword colored, a summary of land area
 * and merchants, an activity badge, a supplier count and a logo. The logo is loaded through the
 * shared FinalBitmap from a URL resolved by Setting.getRealUrl. refreshAdapter changes the keyword
 * and redraws; setKeyWord only stores it.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchInfoMarkAddressAdapter extends BaseAdapter {

	private Context context;
	private List<AllSearchMarkEntity> dataList;
	private String keyWord, colorString;
	private FinalBitmap finalBitmap;

	public SearchInfoMarkAddressAdapter(Context context,
							   List<AllSearchMarkEntity> list, String keyWord,String colorString) {
		this.context = context;
		this.dataList = list;
		this.colorString = colorString;
		this.keyWord = keyWord;
		finalBitmap = MyApp.getInstance().getSetting().fb;

	}

	/**
	 * Colors only the first keyWord match: "Stone City Stone" with "Stone" spans 0 to 5. keyWord
	 * must be non-null for indexOf.
	 */
	private void changeKeywordColor(TextView tv, String content) {
		int index = content.indexOf(keyWord);
		if (index >= 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					content);
			// The fallback color is saved into the field, so it applies to all later rows too.
			if(StringUtil.isNull(colorString)){
				colorString="#27AEDD";
			}
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					Color.parseColor(colorString));
			builder.setSpan(redSpan, index, index + keyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);
		} else {
			tv.setText(content);
		}

	}

	public static class SearchCompHold {
		public LinearLayout markLayout;
		public TextView markTitle;
		public ImageView logo;
		public TextView title;
		public TextView content;
		public TextView type;
		public TextView compCount;
		public TextView address;
		public TextView isAct;
		public View more, topLine, moreLine;
	}

	@Override
	public View getView(final int position, View v, ViewGroup viewGroup) {
		SearchCompHold hold = null;

		// New holders are built only when no recycled view arrives; reused views bring their
		// holder through the tag.
		if (v == null) {
			hold = new SearchCompHold();
			v = View.inflate(context, R.layout.search_info_listview_mark, null);
			hold.markLayout = (LinearLayout) v
					.findViewById(R.id.search_info_listview_mark_layout);
			hold.markTitle = (TextView) v.findViewById(R.id.search_info_listview_mark_title);
			hold.logo = (ImageView) v.findViewById(R.id.iv_logo);
			hold.title = (TextView) v.findViewById(R.id.tv_title);
			hold.content = (TextView) v.findViewById(R.id.tv_contant);
			hold.type = (TextView) v.findViewById(R.id.tv_type);
			hold.compCount = (TextView) v.findViewById(R.id.tv_comp_count);
			hold.more = v.findViewById(R.id.search_info_listview_mark_more);
			hold.topLine = v.findViewById(R.id.top_line);
			hold.moreLine = v.findViewById(R.id.more_line);
			hold.address = (TextView) v.findViewById(R.id.tv_address);
			hold.isAct = (TextView) v.findViewById(R.id.tv_is_act);
			v.setTag(hold);
		} else {
			hold = (SearchCompHold) v.getTag();
		}
		// Made visible on each bind. The same layout also serves SearchInfoMarkAdapter, which
		// never touches tv_address.
		hold.address.setVisibility(View.VISIBLE);

		AllSearchMarkEntity entity = dataList.get(position);
		changeKeywordColor(hold.title, entity.getCompany_name());
		// The summary shows area size and unit when both are present, then the merchant count.
		// Fixed fallback text replaces either part when its value is missing.
		StringBuffer content= new StringBuffer();
		hold.address.setText(entity.getAddress());
		if(StringUtil.isNotNull(entity.getMarket_area_size())&&StringUtil.isNotNull(entity.getMarket_area_unit())){
			content.append("占地规模:  "+entity.getMarket_area_size()+"多"+entity.getMarket_area_unit()+", ");
		}else{
			content.append("占地规模:  未设置, ");
		}
		if(StringUtil.isNotNull(entity.getMarket_company_count())){
			content.append("入驻商户:  "+entity.getMarket_company_count()+"家");
		}else{
			content.append("入驻商户:  0家");
		}

		// The badge shows for any non-empty count other than "0". With no count, its visibility is
		// left as the recycled view had it.
		if (StringUtil.isNotNull(entity.getMarket_event_count())) {
			if (("0").equals(entity.getMarket_event_count())) {
				hold.isAct.setVisibility(View.GONE);
			} else {
				hold.isAct.setVisibility(View.VISIBLE);

			}
		}
		hold.content.setText(content.toString());
		// The supply count decides whether supplier text is set. The company count being "0"
		// decides whether it is hidden.
		if(StringUtil.isNotNull(entity.getMarket_supply_company_count())){
			if(("0").equals(entity.getMarket_company_count())){
				hold.compCount.setVisibility(View.GONE);
			}else{
				hold.compCount.setVisibility(View.VISIBLE);
				hold.compCount.setText(context.getString(R.string.supplier)+entity.getMarket_supply_company_count());
			}


		}else{
			hold.compCount.setVisibility(View.GONE);
		}

		// Concatenation turns a null image into "null" before getRealUrl. FinalBitmap then loads
		// the resolved URL into the logo view.
		finalBitmap.display(hold.logo,
				Setting.getRealUrl(entity.getCompany_image() + ""));
		return v;
	}
	/**
	 * Stores the new keyword and calls notifyDataSetChanged, so each visible row is bound again
	 * and recolored.
	 */
	public void refreshAdapter(String keyWord) {
		this.keyWord = keyWord;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Stores the keyword without redrawing; rows already shown keep the old highlight.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
