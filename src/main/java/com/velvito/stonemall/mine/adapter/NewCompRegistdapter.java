/*
 * Binds company search results to list rows showing name, area, logo and several badge images,
 * each row with a bind button. A click on that button passes the row's company id and name to the
 * BindClickListener given through setbindClickListener. onClick calls that listener with no null
 * check, so it must be set before any button can be pressed.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewCompRegistdapter extends BaseAdapter {

	private Context mContext;
	public FinalBitmap fb;
	private List<SearchCompEntity> mList;
	public NewCompRegistdapter(Context context,List<SearchCompEntity> list){
		super();
		mContext = context;
		fb = MyApp.getInstance().getSetting().fb;
		this.mList = list;
	}
	/**
	 * Read when a bind button is clicked, not when rows are bound, so a listener set after rows
	 * appear still gets the clicks.
	 */
	private BindClickListener bindClickListener;
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_similar_stone, null);
			holder.market = (ImageView) convertView.findViewById(R.id.iv_market);
			holder.companyName = (TextView) convertView.findViewById(R.id.tv_commpany_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_km);
			holder.bind = (TextView) convertView.findViewById(R.id.tv_bind);
			holder.company = (ImageView) convertView.findViewById(R.id.iv_company);
			holder.okCompany = (ImageView) convertView.findViewById(R.id.iv_okcompany);
			holder.grow = (ImageView) convertView.findViewById(R.id.iv_grow);
			holder.vip=(ImageView)convertView.findViewById(R.id.iv_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind rather than only at inflation; the distance text is
		// hidden on each row.
		holder.bind.setVisibility(View.VISIBLE);
		final SearchCompEntity entity = mList.get(position);
		// A null market level clears the image, so a recycled row does not keep the previous
		// company's badge.
		if(entity.getMarket_level()!=null){
			Tools.setVipMarketImage(entity.getMarket_level(), holder.market);
		}else{
			holder.market.setImageDrawable(null);
		}
		Tools.setVipImage(entity.getCompanyLevel(), holder.vip);
		// Cleared before setGrowImage so the old petal image is gone even if that helper sets
		// nothing for this value.
		holder.grow.setImageDrawable(null);
		Tools.setGrowImage(entity.getCompany_growth_petals(),holder.grow);

		// Any value other than "0" counts as licensed; a null value would make equals throw.
		if(!entity.getCompanyLicenceOk().equals("0")){
			holder.okCompany.setImageResource(R.drawable.icon_authenticate);
		}else{
			holder.okCompany.setImageResource(R.drawable.icon_authenticate_def);
		}
		fb.display(holder.company, Setting.getRealUrl(entity.getCompanyImage()));
		holder.address.setText(entity.getCompanyArea());
		holder.distance.setVisibility(View.GONE);
		holder.companyName.setText(entity.getCompanyName());

		// A fresh listener is attached on each bind and captures this row's entity, so a recycled
		// view reports the company it currently shows.
		holder.bind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				bindClickListener.OntopicClickListener(entity.getCompanyId(),entity.getCompanyName());
			}
		});
		return convertView;
	}
	public void setbindClickListener(BindClickListener bindClickListener){
		this.bindClickListener = bindClickListener;
	}
	public interface BindClickListener{
		public void OntopicClickListener(String companyId,String companyName);
	}
	public class ViewHolder{
		public ImageView vip,grow,company,okCompany,market;
		public TextView address,companyName,distance,bind;
	}
}
