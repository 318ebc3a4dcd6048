/*
 * Shows collected companies as list rows with name, province plus city, logo, and VIP, growth and
 * licence badges. The distance field is hidden. Logos load through the app-wide FinalBitmap
 * instance, using the stored image path resolved by Setting.getRealUrl. The rows are recycled
 * through a holder kept in each view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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

/**
 * 我的收藏列表展示的适配器
 * 
 */
public class CompCollectAdapter extends BaseAdapter {
	private List<SearchCompEntity> mList; // 数据集合
	private Context mContext; // 上下文
	/**
	 * Holder of the row bound last; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder;// ViewHolder显示的内容
	/**
	 * Taken from the app's settings when the adapter is built, so the application instance must
	 * already be set up.
	 */
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	private LayoutInflater mInflater;

	public CompCollectAdapter(Context context, List<SearchCompEntity> list) {
		super();
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; otherwise the holder is read
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_similar_stone, null);
			viewHolder.companyName = (TextView) convertView
					.findViewById(R.id.tv_commpany_name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.tv_km);
			viewHolder.logo = (ImageView) convertView
					.findViewById(R.id.iv_company);
			viewHolder.okBadge = (ImageView) convertView
					.findViewById(R.id.iv_okcompany);
			viewHolder.growBadge = (ImageView) convertView
					.findViewById(R.id.iv_grow);
			viewHolder.vipBadge = (ImageView) convertView
					.findViewById(R.id.iv_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchCompEntity searchEntity = mList.get(position);
		Tools.setVipImage(searchEntity.getCompanyLevel(), viewHolder.vipBadge);
		Tools.setGrowImage(searchEntity.getCompany_growth_petals(), viewHolder.growBadge);
		// Any licence value other than "0" shows the verified badge, and "0" shows the default
		// one. The value must not be null, because equals is called on it.
		if (!searchEntity.getCompanyLicenceOk().equals("0")) {
			viewHolder.okBadge.setImageResource(R.drawable.icon_authenticate);
		} else {
			viewHolder.okBadge.setImageResource(R.drawable.icon_authenticate_def);
		}
		fb.display(viewHolder.logo, Setting.getRealUrl(searchEntity.getCompanyImage()));
		// Province and city are joined with no separator; for example, "A" and "B" show as "AB".
		viewHolder.address.setText(searchEntity.getCompanyProv() + searchEntity.getCompanyCity());
		// Distance is hidden for every collected company.
		viewHolder.distance.setVisibility(View.GONE);
		viewHolder.companyName.setText(searchEntity.getCompanyName());
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem reads the list without this check.
		if (mList != null) {
			return mList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView companyName;// 公司名称
		public TextView address;// 地址
		public TextView distance;// 距离
		public ImageView logo;// 公司logo
		public ImageView okBadge;// 是否认证
		public ImageView growBadge;// 成长花
		public ImageView vipBadge;// 是否VIP

	}

}
