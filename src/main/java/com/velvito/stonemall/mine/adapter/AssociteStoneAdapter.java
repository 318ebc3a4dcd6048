/*
 * Binds a list of linked stone entries into an AdapterView, each row showing a name and an image
 * loaded through the app-wide FinalBitmap. Only the last row carries the add control. It becomes
 * visible once a limit object has been supplied through setmStoneLimit. Tapping it either opens
 * the add screen with the current list and remaining count, or shows a toast when nothing is left.
 * The context passed in must be an AssocitesStoneActivity, because the click handler casts it in
 * order to navigate.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.mine.act.AssocitesStoneActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.util.StringUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AssociteStoneAdapter extends BaseAdapter {

	private List<SearchStoneEntity> mList;

	private FinalBitmap fb;
	private Context mContext;
	/**
	 * Remaining-quota data. While it is null the add control is hidden; the click handler reads it
	 * at click time rather than at bind time.
	 */
	private VipDataEntity mStoneLimit;

	public AssociteStoneAdapter(Context context, List<SearchStoneEntity> list) {
		mContext = context;
		mList = list;
		fb = MyApp.getInstance().getSetting().fb;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.my_associte_stone_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.my_associte_stone_item_name);
			holder.image = (ImageView) view.findViewById(R.id.my_associte_stone_item_image);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		SearchStoneEntity stone = mList.get(position);
		fb.display(holder.image, Setting.getRealUrl(stone.getStoneImage()));
		holder.nameText.setText(stone.getStoneName());

		// Only the last position gets the add control, so an empty list never shows it.
		if (mList.size() - 1 == position) {
			if (mStoneLimit != null) {
				view.findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.GONE);
			}
			view.findViewById(R.id.asscite_stone_add_layout_comp_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					KLog.e("StoneAdapter", " mList.size()"+mList.size()+"mStoneLimit.getLeft()"+mStoneLimit.getLeft());
					// Navigation goes ahead only when the remaining count, after
					// StringUtil.nullToZero, parses to a nonzero integer. For example "3" opens
					// the add screen with limit 3, while "0" shows the toast instead.
					if (Integer.valueOf(StringUtil.nullToZero(mStoneLimit.getLeft())) != 0) {
						Intent intent = new Intent(mContext, AddAssociteStoneActivity.class);
						// The cast needs mList to be an ArrayList whose elements are Parcelable,
						// otherwise a ClassCastException is thrown here.
						intent.putParcelableArrayListExtra("companyStone", (ArrayList<? extends Parcelable>) mList);
						intent.putExtra("limit", mStoneLimit == null ? 0 : Integer.valueOf(mStoneLimit.getLeft()));
						((AssocitesStoneActivity) mContext).navigatorTo(AddAssociteStoneActivity.class, intent);
					} else {
						StringUtil.showToast("您关联的石材数量已达上限，开通或升级VIP可享受更多服务");
					}
				}
			});

		} else {
			// Rows that are not last hide the control explicitly, because a recycled view may have
			// been the last row before.
			view.findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Does not refresh the list, so the add control only changes when rows are next bound, for
	 * example after notifyDataSetChanged.
	 */
	public void setmStoneLimit(VipDataEntity stoneLimit) {
		this.mStoneLimit = stoneLimit;
	}

	public class ViewHolder {
		public TextView nameText;
		public ImageView image;
	}
}
