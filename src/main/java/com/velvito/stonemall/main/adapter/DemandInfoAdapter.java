/*
 * Binds a list of DemandInfoEntity posts to list rows, reusing inflated rows through a holder kept
 * in each row's tag. Each row shows the post title with an optional keyword highlight, a type
 * icon, the location, a formatted modification time and a thumbnail loaded through the shared
 * FinalBitmap. Each row's more view carries its position as a tag, so one shared click listener
 * can tell the rows apart.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 供求信息列表 适配器
 * 
 */
public class DemandInfoAdapter extends BaseAdapter {
	private Context context;
	private List<DemandInfoEntity> dataList;
	private SimpleDateFormat sdf;
	private String colorString;
	private String keyWord;
	/**
	 * Set to -1, to the given type, or to 22 by the keyword constructor. The switch in getView has
	 * only a default branch, so every value inflates the same row layout.
	 */
	private int mType = -1;
	private View.OnClickListener onClickListener;

	/**
	 * Image loader taken from the app-wide setting when the adapter is built, and used for every
	 * row's thumbnail.
	 */
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

	public DemandInfoAdapter(Context context, List<DemandInfoEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
		sdf = new SimpleDateFormat("yyyyMMdd");

	}

	public DemandInfoAdapter(Context context, List<DemandInfoEntity> dataList, int type) {
		this.context = context;
		this.dataList = dataList;
		sdf = new SimpleDateFormat("yyyyMMdd");
		mType = type;
	}

	public DemandInfoAdapter(Context context, List<DemandInfoEntity> dataList, String keyWord, String colorString) {
		this.context = context;
		this.dataList = dataList;
		sdf = new SimpleDateFormat("yyyyMMdd");
		this.colorString = colorString;
		this.keyWord = keyWord;
		mType = 22;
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
		return position;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	private void changeKeywordColor(TextView textView, String text) {
		// Colours only the first match of keyWord, using colorString, or the fixed default when
		// colorString is empty. colorString must be a form Color.parseColor accepts, or it throws.
		// Example: text "granite slab" with keyword "slab" gives index 8 and colours characters 8
		// to 11. With no keyword or no match, the plain text is set instead.
		if (StringUtil.isNotNull(text)) {
			if (StringUtil.isNotNull(keyWord)) {
				int index = text.indexOf(keyWord);
				if (index >= 0) {
					// 创建一个 SpannableString对象
					SpannableStringBuilder sb = new SpannableStringBuilder(text);
					// 设置字体颜色
					sb.setSpan(new ForegroundColorSpan(Color.parseColor(TextUtils.isEmpty(colorString) ? "#0e97e6" : colorString)), index,
							index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					textView.setText(sb);
					return;
				}
			}
			textView.setText(text);
		} else {
			textView.setText("");
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SearchDemandHold infoHold = null;
		View view = null;
		// A new row has its layout inflated and its child views looked up once; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			infoHold = new SearchDemandHold();
			switch (mType) {
			default:
				view = View.inflate(context, R.layout.search_info_listview_gqinfo, null);
				break;
			}
			infoHold.titleView = (TextView) view.findViewById(R.id.search_info_listview_gqinfo_title);
			infoHold.nameView = view.findViewById(R.id.search_info_listview_gqinfo_name);
			infoHold.logoImage = view.findViewById(R.id.iv_demand_logo);
			infoHold.timeView = view.findViewById(R.id.tv_time);
			infoHold.areaView = view.findViewById(R.id.tv_area);
			infoHold.typeImage = view.findViewById(R.id.iv_type);
			infoHold.moreView = view.findViewById(R.id.search_info_listview_gqinfo_more);
			view.setTag(infoHold);
		} else {
			view = convertView;
			infoHold = (SearchDemandHold) view.getTag();
		}

		// The tag and listener are set again on every bind because recycled rows move between
		// positions. A listener given after rows are bound reaches those rows only when they are
		// bound again.
		infoHold.moreView.setTag(Integer.valueOf(position));
		infoHold.moreView.setOnClickListener(onClickListener);
		DemandInfoEntity bean = dataList.get(position);
		String username = bean.getUser_name();
		String isTop = bean.getPost_top();// 是否置顶
		UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
		final String userId = userInfo != null ? userInfo.getUserName() : "";
		String type = StringUtil.nullToZero(bean.getPostType());

		// Types "2" and "1" each pick an icon; any other value leaves the icon the recycled row
		// showed before.
		if (type.equals("2")) {
			infoHold.typeImage.setImageResource(R.drawable.my_icon_qiugou);
		} else if (type.equals("1")) {
			infoHold.typeImage.setImageResource(R.drawable.my_icon_gongqiu);
		}

		changeKeywordColor(infoHold.nameView, bean.getPostTitle());
		
		infoHold.areaView.setText(bean.getPostLocation());
		infoHold.timeView.setText(Config.formartData(bean.getPostModified()));
		// Concatenating with an empty string turns the thumbnail value into a String before
		// Setting builds the full URL.
		fb.display(infoHold.logoImage, Setting.getRealUrl("" + bean.getPost_small_image()));

		return view;
	}

	/**
	 * Changes the highlight colour and redraws the rows through notifyDataSetChanged.
	 */
	public void refreshAdapter(String colorString) {
		this.colorString = colorString;
		notifyDataSetChanged();
	}

	private void showTopAtView(String isTop, String username, String userId, TextView moreView, DemandInfoEntity bean) {
		moreView.setVisibility(View.VISIBLE);
		if ("1".equals(isTop)) {
			// 置顶
			moreView.setText("已置顶");
			moreView.setBackgroundResource(R.drawable.topat_bntbg_isset_shape);
			moreView.setTextColor(Color.parseColor("#f78c48"));
		} else {
			moreView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(userId) && userId.equals(username)) {
				// 去置顶
				moreView.setText("去置顶");
				moreView.setBackgroundResource(R.drawable.orange_bntbg_normal_shape);
				moreView.setTextColor(Color.parseColor("#ffffff"));
			} else {
				moreView.setVisibility(View.GONE);
			}

		}
	}

	public static class SearchDemandHold {
		public TextView titleView;
		public TextView nameView;
		public TextView timeView;
		public TextView areaView;
		public ImageView typeImage;
		public ImageView logoImage;
		public View moreView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
