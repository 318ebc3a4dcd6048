/*
 * Lists either collected cases or the stone and product entries of one case, depending on which
 * constructor built the adapter. The two-argument constructor fills mList and leaves mType at 0.
 * The three-argument constructor fills mDetailList, and with type 1 it switches getCount and
 * getView to that list. Both modes reuse one row layout with the edit and delete actions hidden,
 * loading images through the shared FinalBitmap.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CaseStoneProductEntity;
import com.velvito.stonemall.mine.entity.MyCollectCaseEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CaseCollectAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView titleText;
		public TextView deleteText;
		public TextView editText;
		public ImageView image;
		public View line;
	}

	private List<MyCollectCaseEntity> mList;
	/**
	 * Image loader taken from the app-wide Setting when the adapter is created.
	 */
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder;
	/**
	 * Only the value 1 selects detail mode; any other value renders mList.
	 */
	private int mType;
	private List<CaseStoneProductEntity> mDetailList;

	public CaseCollectAdapter(Context context, List<MyCollectCaseEntity> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	public CaseCollectAdapter(Context context, List<CaseStoneProductEntity> list, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDetailList = list;
		mType = type;
	}

	@Override
	public int getCount() {
		if (mType == 1) {
			// A null list counts as empty, so the view shows no rows instead of failing.
			return mDetailList != null ? mDetailList.size() : 0;
		} else {
			return mList != null ? mList.size() : 0;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the layout params on the XML root are not applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_project_case_list, null);
			viewHolder.titleText = (TextView) view.findViewById(R.id.tv_case_name);
			viewHolder.editText = (TextView) view.findViewById(R.id.item_edit);
			viewHolder.deleteText = (TextView) view.findViewById(R.id.item_delete);
			viewHolder.image = (ImageView) view.findViewById(R.id.iv_case);
			viewHolder.line = view.findViewById(R.id.line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		if (mType == 1) {
			CaseStoneProductEntity entity = mDetailList.get(position);
			viewHolder.editText.setVisibility(View.GONE);
			viewHolder.deleteText.setVisibility(View.GONE);
			// A product id takes priority over a stone id. If neither is set, this binding leaves
			// the title and image untouched.
			if(StringUtil.isNotNull(entity.getProduct_id())){
				viewHolder.titleText.setText(entity.getProduct_title());
				fb.display(viewHolder.image, Setting.getRealUrl(entity.getProduct_image() + ""));
			}else if(StringUtil.isNotNull(entity.getStone_id())){
				viewHolder.titleText.setText(entity.getStone_name());
				fb.display(viewHolder.image, Setting.getRealUrl(entity.getStone_image() + ""));
			}
		} else {
			MyCollectCaseEntity entity = mList.get(position);
			viewHolder.editText.setVisibility(View.GONE);
			viewHolder.deleteText.setVisibility(View.GONE);
			viewHolder.titleText.setText(entity.getCase_title());
			// Appending "" turns a null image path into the text "null" before it reaches
			// Setting.getRealUrl.
			fb.display(viewHolder.image, Setting.getRealUrl(entity.getCase_image() + ""));
		}


		return view;
	}
}
