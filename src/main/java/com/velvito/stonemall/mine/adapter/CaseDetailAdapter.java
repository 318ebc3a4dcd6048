/*
 * Binds case-detail entries to list rows that show a title and an image, for a plain
 * ListView-style adapter. Each entry is shown as a product when it has a product id, otherwise as
 * a stone when it has a stone id. Product rows also send one recommendation exposure event per
 * distinct product id. The set of reported ids lives as long as the adapter, and getView both
 * checks it and adds to it.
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
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例中能展示的适配器
 * 
 */
public class CaseDetailAdapter extends BaseAdapter {
	private List<CaseStoneProductEntity> mDetailList; // 数据集合
	private Context mContext; // 上下文
	/**
	 * Holds whichever row holder getView bound last; it is reassigned on every call, so it only
	 * means anything inside that call.
	 */
	private ViewHolder viewHolder;// ViewHolder显示的内容
	/**
	 * Product ids already reported as exposed. Scrolling a row back into view calls getView again,
	 * and this list keeps the event from being sent twice.
	 */
	private List<String> mReportedProductIDs; // 已经曝光的产品ID列表

	public CaseDetailAdapter(Context context,
			List<CaseStoneProductEntity> detailList) {
		mContext = context;
		mDetailList = detailList;
		mReportedProductIDs = new ArrayList<String>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no view to recycle; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_case_detail_layout, null);
			viewHolder.caseName = (TextView) convertView
					.findViewById(R.id.tv_case_name);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_case_image);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CaseStoneProductEntity caseStoneProductEntity = mDetailList
				.get(position);
		// The product id is tested first, so an entry carrying both ids is shown as a product and
		// the stone fields are ignored.
		if (StringUtil.isNotNull(caseStoneProductEntity.getProduct_id())) {// 如果包含产品
			viewHolder.caseName.setText(caseStoneProductEntity.getProduct_title());
			String image = "";
			image += caseStoneProductEntity.getProduct_image();
			GlideUtil.showImg(mContext, image, viewHolder.image, R.drawable.default_pic_small);
			// For example, if product "p1" is bound, scrolled away and bound again, the first bind
			// adds "p1" and sends the event, and the second finds it in the list and sends
			// nothing.
			if (!mReportedProductIDs.contains(caseStoneProductEntity.getProduct_id())) {
				mReportedProductIDs.add(caseStoneProductEntity.getProduct_id());
				RecUtils.onRecExposeEvent(null, IdWrapper.product(caseStoneProductEntity.getProduct_id()), ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, Scenes.PRODUCT_CASE_DETAIL);
			}

		} else if (StringUtil.isNotNull(caseStoneProductEntity.getStone_id())) {// 如果包含石材
			viewHolder.caseName.setText(caseStoneProductEntity.getStone_name());
			String image = "";
			image += caseStoneProductEntity.getStone_image();
			GlideUtil.showImg(mContext, image, viewHolder.image, R.drawable.default_pic_small);

		}

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty. getItem has no such check and reads the list directly.
		if (mDetailList != null) {
			return mDetailList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView caseName;// 案例名称
		public ImageView image;// 图片布局
		public View line;// 分割线

		private ViewHolder() {
		}
	}

}
