/*
 * Binds StoneGroup rows to a list view, each row holding a left stone and an optional right stone.
 * The adapter also acts as a SectionIndexer, mapping letters to rows by the first character of
 * each group's name. getView fills both halves and tags each image with its stone id for the two
 * click listeners set from outside. It shows an add control on the last row when that option is
 * enabled. It also wires a more button that, inside MainActivity, looks up a cached page index in
 * hashMap.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velvito.stonemall.stone.entity.StoneGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.AssociteStoneActivity;
import com.velvito.stonetmall.main.act.MainActivity;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StoneAdapter extends BaseAdapter implements SectionIndexer {
	private List<StoneGroup> list;
	private Context mContext;
	/**
	 * Maps a letter text to a page index. The map exists only for formType 3, so clearIndexCache
	 * and the more-button lookup need an adapter built with that type.
	 */
	private HashMap<String, Integer> hashMap;
	private FinalBitmap fb;
	private ViewHolder viewHolder;
	private int mFormType;
	private View.OnClickListener onClickListener1, onClickListener2;
	private boolean isVisiAddStone = false;
	private String PY;
	private int pageIndex = 1;
	private int type = 0;


	public StoneAdapter(Context context, List<StoneGroup> list, int formType) {
		mContext = context;
		this.list = list;
		Setting setting = MyApp.getInstance().getSetting();
		fb = setting.fb;
		mFormType = formType;
		// 仅此类型使用索引页码缓存
		if (formType == 3) {
			hashMap = new HashMap<String, Integer>();
		}
	}

	/**
	 * Re-enables only the more button of the holder bound last. notMoreData("") then clears PY and
	 * redraws the list.
	 */
	public void clearIndexCache() {
		hashMap.clear();
		if (viewHolder != null && viewHolder.moreButton != null) {
			viewHolder.moreButton.setClickable(true);
		}
		notMoreData("");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIsId(int viewHolderType) {this.type = viewHolderType;}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stone_listview, null);
			viewHolder.letter = (TextView) convertView.findViewById(R.id.stone_item_letter);
			viewHolder.name = (TextView) convertView.findViewById(R.id.stone_item_txt);
			viewHolder.moreButton = (TextView) convertView.findViewById(R.id.stone_item_bntgetmore);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.stone_item_img);
			viewHolder.nameRight = (TextView) convertView.findViewById(R.id.stone_item_txt1);
			viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.stone_item_img1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		StoneGroup data = list.get(position);
		// A null name leaves the text unchanged, so a recycled row can keep the name of a previous
		// stone.
		if (data.getLeftData().getStoneName() != null)
			viewHolder.name.setText(data.getLeftData().getStoneName());
		viewHolder.image.setTag(data.getLeftData().getStoneId());
		viewHolder.image.setOnClickListener(onClickListener1);

		fb.display(viewHolder.image, Setting.getRealUrl(data.getLeftData().getStoneImage()));
		// A row with no right stone hides that half and disables its image, so a recycled row
		// cannot fire onClickListener2.
		if(data.getRightData() != null){
			if (data.getRightData().getStoneName() != null) {
				viewHolder.nameRight.setText(data.getRightData().getStoneName());
			}
			viewHolder.imageRight.setTag(data.getRightData().getStoneId());
			viewHolder.nameRight.setVisibility(View.VISIBLE);
			viewHolder.imageRight.setEnabled(true);
			viewHolder.imageRight.setOnClickListener(onClickListener2);
			viewHolder.imageRight.setVisibility(View.VISIBLE);
			fb.display(viewHolder.imageRight, Setting.getRealUrl(data.getRightData().getStoneImage()));
		} else {
			viewHolder.imageRight.setVisibility(View.GONE);
			viewHolder.nameRight.setVisibility(View.GONE);
			viewHolder.imageRight.setEnabled(false);
		}

		//最后一行显示添加控件
		if (isVisiAddStone && position == list.size() - 1) {
			convertView.findViewById(R.id.stone_add_layout_comp).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.stone_add_layout_comp_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof AssociteStoneActivity) {
						((AssociteStoneActivity) mContext).goAddassocite();
					}
				}
			});
		} else {
			// Hidden explicitly because a recycled view may come from the former last row.
			convertView.findViewById(R.id.stone_add_layout_comp).setVisibility(View.GONE);
		}
		// This adapter never writes the letter view, so the key is whatever text that view holds
		// when the row is bound. The text is captured as final for the click handler.
		final String text = viewHolder.letter.getText().toString().trim();
		viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).getFragmentWithCheckedId();
					// pageIndex falls back to 1 when the letter has no cached entry; otherwise it
					// takes the cached value.
					if (hashMap.get(text) == null){
						pageIndex = 1;
					} else {
						pageIndex = hashMap.get(text);
					}
				}
			}

		});
		return convertView;
	}


	public static class ViewHolder {
		/**
		 * 下标
		 */
		public TextView letter;
		/**
		 * 石材图片左边
		 */
		public ImageView image;
		/**
		 * 石材图片右边
		 */
		public ImageView imageRight;
		/**
		 * 左边石材名字
		 */
		public TextView name;
		/**
		 * 右边石材名字
		 */
		public TextView nameRight;
		/**
		 * 获取更多按钮
		 */
		public TextView moreButton;
	}

	/**
	 * Logs the value, stores it in PY and redraws every visible row.
	 */
	public void notMoreData(String py) {
		KLog.e(py);
		PY = py;
		notifyDataSetChanged();
	}



	public void setOnClickListener1(View.OnClickListener click1) {
		onClickListener1 = click1;
	}

	public void setOnClickListener2(View.OnClickListener click2) {
		onClickListener2 = click2;
	}

	/**
	 * Does not refresh the list; the add control appears or hides on the next bind.
	 */
	public void setVisiAddStone(boolean isVisibility) {
		this.isVisiAddStone = isVisibility;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (StringUtil.isNotNull(list.get(i).getName())) {
				// 取名字首字母的大写与索引比较
				String first = list.get(i).getName();
				char initial = first.toUpperCase().charAt(0);
				if (initial == section)
					return i;
			}

		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the code of the name's first character without uppercasing it, so "Granite"
		// gives 71.
		return list.get(position).getName().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
