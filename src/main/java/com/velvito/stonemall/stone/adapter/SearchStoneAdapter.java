/*
 * Lists searched stones one per row, each with a name and an image. Only the first row shows the
 * section title, and only the last row shows the "more" link and the right arrow. The single
 * listener set from outside is attached to the more link, which carries its row position as its
 * tag.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchStoneAdapter extends BaseAdapter{
	private Context context;
	private List<SearchStoneEntity> dataList;
	/**
	 * Holds only the holder of the row bound most recently; each getView call overwrites it.
	 */
	private SearchStoneHold hold = null;
	private FinalBitmap fb;
	private View.OnClickListener onClickListener;

	public SearchStoneAdapter(Context context, List<SearchStoneEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
		Setting setting = MyApp.getInstance().getSetting();
		fb = setting.fb;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hold = new SearchStoneHold();
			convertView = View.inflate(context, R.layout.search_info_listview_stone, null);
			hold.title = (TextView) convertView.findViewById(R.id.search_info_listview_stone_title);
			hold.layout = (LinearLayout) convertView.findViewById(R.id.search_info_listview_stone_layout);
			hold.image = (ImageView) convertView.findViewById(R.id.search_info_listview_stone_img);
			hold.name = (TextView) convertView.findViewById(R.id.search_info_listview_stone_name);
			hold.moreLayout = (LinearLayout) convertView.findViewById(R.id.search_info_listview_stone_more);
			hold.iconRight = (ImageView) convertView.findViewById(R.id.search_info_listview_stone_icon_right);
			convertView.setTag(hold);
		} else {
			hold = (SearchStoneHold) convertView.getTag();
		}
		// Every row's more layout gets the tag and the listener, although only the last-row branch
		// makes it visible. The listener reads the tag to get the position.
		hold.moreLayout.setTag(position);
		hold.moreLayout.setOnClickListener(onClickListener);
		SearchStoneEntity data = dataList.get(position);
		hold.name.setText(data.getStoneName());
		// The branches are exclusive. With a single result, position 0 takes the first branch
		// only, so the "more" link is not made visible. The middle and last branches hide the title.
		if(position == 0){
			hold.title.setVisibility(View.VISIBLE);
			hold.moreLayout.setVisibility(View.GONE);
			hold.iconRight.setVisibility(View.GONE);
		}else if(dataList.size() - 1 == position){
			hold.title.setVisibility(View.GONE);
			hold.moreLayout.setVisibility(View.VISIBLE);
			hold.iconRight.setVisibility(View.VISIBLE);
		}else {
			hold.iconRight.setVisibility(View.GONE);
			hold.moreLayout.setVisibility(View.GONE);
			hold.title.setVisibility(View.GONE);
		}
		// The stored image path is passed through Setting.getRealUrl, and FinalBitmap loads the
		// result into the image view.
		fb.display(hold.image, Setting.getRealUrl(data.getStoneImage()));
		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	public static class SearchStoneHold {
		public TextView title;
		public LinearLayout layout;
		public ImageView image;
		public TextView name;
		public LinearLayout moreLayout;
		public ImageView iconRight;
	}

	/**
	 * 点击“更多”所执行的动作
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}


}
