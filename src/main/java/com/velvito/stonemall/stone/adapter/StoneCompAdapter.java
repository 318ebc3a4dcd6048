/*
 * Binds a list of company entities to list rows, one entity per row. Each row view inflates
 * comp_listview once, and its child views are cached in a StoneCompHold stored as the view's tag,
 * so recycled rows skip the lookups. getView fills the cached views with the name, level badge,
 * licence icon, growth badge, area and distance, picking backgrounds from the same normalized
 * values it displays. Images load through the FinalBitmap instance taken from the app's Setting at
 * construction.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.StoneCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StoneCompAdapter extends BaseAdapter {
	private Context context;
    private List<StoneCompEntity> dataList=null;
	private FinalBitmap fb;
	/**
	 * Holder for one row's child views; it is created only when a row is inflated and is read back
	 * from the tag on every later bind.
	 */
	static public class StoneCompHold{
		 public TextView nameView;
		 public ImageView imageView;
		 public TextView levelView;
		 public ImageView identityIcon;
		 public TextView growView;
		 public TextView addressView;
		 public TextView distanceView;
	 }
	

		public StoneCompAdapter(Context ctx,List<StoneCompEntity> datas){
			this.context=ctx;
			// The list is kept by reference, so getCount and getView always read its current
			// contents.
			this.dataList=datas;
			Setting setting = MyApp.getInstance().getSetting();
			this.fb=setting.fb;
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
			// The position doubles as the id, so ids shift whenever entries are inserted or
			// removed before a row.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			StoneCompHold hold=null;
			View stoneListView=view;
			if(stoneListView==null){
				hold=new StoneCompHold();
				// Inflating with a null parent leaves the list to supply layout params when it
				// attaches the row.
				stoneListView=View.inflate(context, R.layout.comp_listview, null);
		        hold.imageView=(ImageView) stoneListView.findViewById(R.id.comp_listview_img);
		        hold.nameView=(TextView) stoneListView.findViewById(R.id.comp_listview_name);
		        hold.levelView = (TextView) stoneListView.findViewById(R.id.comp_listview_txt1);
		        hold.identityIcon = (ImageView) stoneListView.findViewById(R.id.comp_listview_imgidentity);
		        hold.growView = (TextView) stoneListView.findViewById(R.id.comp_listview_txt3);
		        hold.addressView = (TextView) stoneListView.findViewById(R.id.comp_listview_address);
		        hold.distanceView = (TextView) stoneListView.findViewById(R.id.comp_listview_mm);
		        stoneListView.setTag(hold);
			}else{
				hold=(StoneCompHold) stoneListView.getTag();
			}
			StoneCompEntity company = dataList.get(position);
			hold.nameView.setText(company.getCompanyName());
			// The badge text and the color test below both use the nullToZero result, so they
			// always agree: a level value of "3" shows "V3" on orange, and "0" shows "V0" on gray.
			hold.levelView.setText("V"+ StringUtil.nullToZero(company.getCompanyLevel()));
			if(StringUtil.nullToZero(company.getCompanyLevel()).equals("0")){
				hold.levelView.setBackgroundResource(R.drawable.bg_gray_small);
			}else{
				hold.levelView.setBackgroundResource(R.drawable.bg_orange_small);
			}
			// Only the exact string "1" selects the confirmed-licence icon; any other value gets
			// the unselected icon.
			if(company.getCompany_licence_ok().equals("1")){
				hold.identityIcon.setBackgroundResource(R.drawable.public_icn_id_selection);
			}else{
				hold.identityIcon.setBackgroundResource(R.drawable.public_icn_id_unselection_check);
			}
			if(StringUtil.nullToZero(company.getCompany_grow()).equals("0")){
				hold.growView.setBackgroundResource(R.drawable.bg_gray_small);
			}else{
				hold.growView.setBackgroundResource(R.drawable.public_icn_green);
			}
			hold.growView.setText("成长值 "+StringUtil.nullToZero(company.getCompany_grow()));
			hold.addressView.setText(company.getCompanyArea());
			// The stored image path is passed through Setting.getRealUrl before FinalBitmap loads
			// it into the possibly recycled ImageView.
			fb.display(hold.imageView, Setting.getRealUrl(company.getCompanyImage()));
			// Visibility is set on every bind, so a recycled row never keeps a hidden distance
			// view.
			hold.distanceView.setVisibility(View.VISIBLE);
			hold.distanceView.setText(company.getDistance());
			return stoneListView;
		}

}
