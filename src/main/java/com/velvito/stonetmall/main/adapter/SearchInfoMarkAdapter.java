/*
 * Binds market search results into list rows. Each row shows the company name with the keyword
 * colored, a one-line summary of land area and settled merchants, an activity badge, a supplier
 * count and a logo. Rows reuse recycled views through a holder kept in the tag. refreshAdapter
 * swaps the keyword and redraws the list.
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

public class SearchInfoMarkAdapter extends BaseAdapter {

	private Context context;
	private List<AllSearchMarkEntity> dataList;
	private String keyWord,colorString;
	private FinalBitmap finalBitmap;	

	public SearchInfoMarkAdapter(Context context,
			List<AllSearchMarkEntity> list, String keyWord,String colorString) {
		this.context = context;
		this.dataList = list;
		this.colorString = colorString;
		this.keyWord = keyWord;	
		finalBitmap = MyApp.getInstance().getSetting().fb;
	
	}

	/**
	 * Colors the first match of keyWord in content, so keyWord must be non-null here. An empty
	 * keyword matches at 0 and gives a zero-length span, so the text looks plain.
	 */
	private void changeKeywordColor(TextView tv, String content) {
		int index = content.indexOf(keyWord);
		if (index >= 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					content);
			// The default color is written back into the field, so once set it is reused by every
			// later call.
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
		public TextView isAct;
		public View more, topLine, moreLine;
	}

	@Override
	public View getView(final int position, View v, ViewGroup viewGroup) {
		SearchCompHold hold = null;

		// Views are inflated and looked up only when no recycled view is offered; otherwise the
		// holder stored in the tag is reused.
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
			hold.isAct = (TextView) v.findViewById(R.id.tv_is_act);
			v.setTag(hold);
		} else {
			hold = (SearchCompHold) v.getTag();
		}
		

		AllSearchMarkEntity entity = dataList.get(position);	
			
		changeKeywordColor(hold.title, entity.getCompany_name());
		
		// Area size "50", unit "X" and company count "120" build "占地规模:  50多X, 入驻商户:  120家". A
		// missing value falls back to the fixed 未设置 or 0家 text.
		StringBuffer content= new StringBuffer();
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

		// The badge is hidden only when the event count is exactly "0". A missing count leaves its
		// visibility as it was.
		if (StringUtil.isNotNull(entity.getMarket_event_count())) {
			if (("0").equals(entity.getMarket_event_count())) {
				hold.isAct.setVisibility(View.GONE);
			} else {
				hold.isAct.setVisibility(View.VISIBLE);

			}
		}
		hold.content.setText(content.toString());
		// Supplier text appears when a supply count is present. Whether it is hidden depends on
		// the company count being "0".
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
	
		// Concatenation turns a null image into "null" before loadImage1 is called.
		Setting.loadImage1(context, entity.getCompany_image()+"", hold.logo);
		return v;
	}
	/**
	 * Unlike setKeyWord, this also calls notifyDataSetChanged, so visible rows are bound again
	 * with the new highlight.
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
