/*
 * Shows a list of collected supply and demand posts, each with a title, image, type icon,
 * modification time and divider. mType, set at construction, picks the full image when it is 1 and
 * the small image otherwise; images load through the app-wide FinalBitmap. Row views are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DemandCollectAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DemandInfoEntity> mList;
	/**
	 * The holder of the row most recently bound, reassigned on each getView call.
	 */
	private ViewHolder viewHolder;

	/**
	 * Taken from the app's Setting at construction, so every instance shares that image loader.
	 */
	public FinalBitmap fb;
	private int mType;

	private SimpleDateFormat sdf;

	public DemandCollectAdapter(Context context, List<DemandInfoEntity> list,
			int type) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mType = type;
		fb = MyApp.getInstance().getSetting().fb;
		sdf = new SimpleDateFormat("yyyyMMdd");
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return mList != null ? mList.size() : 0;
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
		public TextView tvName,tvTime;
		public ImageView ivDemand,ivType;
		public View line;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_demand_info_collect, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_demand_name);
			viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.ivDemand = (ImageView) convertView
					.findViewById(R.id.iv_demand);
			viewHolder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DemandInfoEntity demandInfoEntity = mList.get(position);
		viewHolder.tvName.setText(demandInfoEntity.getPostTitle());

		// The divider is hidden only under the last row. A recycled view bound at any other
		// position shows it again.
		if(position == mList.size()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		KLog.e("LZP", "地址" + demandInfoEntity.getPost_small_image());
		if (1 == mType) {
			// Concatenating "" turns a null path into the text "null" before getRealUrl builds the
			// URL.
			fb.display(viewHolder.ivDemand, Setting.getRealUrl(demandInfoEntity.getPost_image()+""));
		} else {
			fb.display(viewHolder.ivDemand, Setting.getRealUrl(demandInfoEntity.getPost_small_image()+""));
		}

		// nullToZero lets a null post type be compared. Only "2" and "1" set an icon, so any other
		// value leaves the background the view already had.
		if(StringUtil.nullToZero(demandInfoEntity.getPostType()).equals("2")){
			viewHolder.ivType.setBackgroundResource(R.drawable.my_icon_qiugou);
		}else if(StringUtil.nullToZero(demandInfoEntity.getPostType()).equals("1")){
			viewHolder.ivType.setBackgroundResource(R.drawable.my_icon_gongqiu);
		}
		// The time text changes only when a modified time is present.
		if(StringUtil.isNotNull(demandInfoEntity.getPostModified())){
			viewHolder.tvTime.setText(demandInfoEntity.getPostModified());
		}

		return convertView;
	}

}
