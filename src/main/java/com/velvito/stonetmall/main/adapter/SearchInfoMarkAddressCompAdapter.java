/*
 * Binds market results into the shared mark row layout with the address shown and the yellow
 * section hidden. There is no keyword coloring: the company name is set as plain text. Each row
 * gets a summary of land area and merchants, a supplier count, an activity badge and a logo. The
 * logo is loaded via Setting.loadImage1 from a URL resolved by getRealUrl.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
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

public class SearchInfoMarkAddressCompAdapter extends BaseAdapter {

	private Context context;
	private List<AllSearchMarkEntity> dataList;
	private FinalBitmap finalBitmap;

	public SearchInfoMarkAddressCompAdapter(Context context,
			List<AllSearchMarkEntity> list) {
		this.context = context;
		this.dataList = list;
		finalBitmap = MyApp.getInstance().getSetting().fb;
	}
	/**
	 * Takes the same arguments as the sibling adapters' constructors, but keyWord and colorString
	 * are not stored, so nothing is highlighted.
	 */
	public SearchInfoMarkAddressCompAdapter(Context context,
			List<AllSearchMarkEntity> list, String keyWord,String colorString) {
		this.context = context;
		this.dataList = list;
		finalBitmap = MyApp.getInstance().getSetting().fb;
	
	}

	public static class SearchCompHold {
		public LinearLayout markLayout;
		public LinearLayout yellowLayout;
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

		// The view and holder are created only when nothing is recycled; otherwise the tagged
		// holder is reused.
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
			hold.yellowLayout = (LinearLayout) v.findViewById(R.id.ll_yellow);
			hold.isAct = (TextView) v.findViewById(R.id.tv_is_act);
			v.setTag(hold);
		} else {
			hold = (SearchCompHold) v.getTag();
		}
		// Both are reset on every bind, so a recycled row always hides ll_yellow and shows the
		// address.
		hold.yellowLayout.setVisibility(View.GONE);
		hold.address.setVisibility(View.VISIBLE);

		AllSearchMarkEntity entity = dataList.get(position);
		StringBuffer content= new StringBuffer();
		hold.address.setText(entity.getAddress());
		// With size "50" and unit "X" present, the summary begins "占地规模:  50多X, ". Otherwise it
		// begins with the 未设置 fallback.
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
		hold.content.setText(content.toString());
		// Supplier text uses a literal label here, not R.string.supplier. It is hidden when the
		// company count is "0".
		if(StringUtil.isNotNull(entity.getMarket_supply_company_count())){
			if(("0").equals(entity.getMarket_company_count())){
				hold.compCount.setVisibility(View.GONE);
			}else{
				hold.compCount.setVisibility(View.VISIBLE);
				hold.compCount.setText("供应商"+entity.getMarket_supply_company_count());
			}
			

		}else{
			hold.compCount.setVisibility(View.GONE);
		}

		// When the event count is missing, isAct is hidden.
		if (StringUtil.isNotNull(entity.getMarket_event_count())) {
			if (("0").equals(entity.getMarket_event_count())) {
				hold.isAct.setVisibility(View.GONE);
			} else {
				hold.isAct.setVisibility(View.VISIBLE);

			}
		} else {
			hold.isAct.setVisibility(View.GONE);
		}
	
		// getRealUrl receives the raw image value, without the "" concatenation the sibling
		// adapters use.
		Setting.loadImage1(context,Setting.getRealUrl(entity.getCompany_image()), hold.logo);
		// Plain setText, so the keyword passed to the constructor never affects the title.
		hold.title.setText(entity.getCompany_name());
		return v;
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
}
