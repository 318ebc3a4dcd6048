/*
 * Binds a flat list of stones to a list view two per row, with the stone at index 2r on the left
 * of row r and the stone at 2r+1 on the right. getView inflates a row or reuses one and its
 * holder, then fills each half with a name, an optional alias and an image. Each image is tagged
 * with its stone id, so the two click listeners set from outside can tell which stone was tapped.
 * Names and aliases pass through changeKeywordColor, which colours the first match of keyWord.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewStoneInfoAdapter extends BaseAdapter {

	private Context context;
	private List<SearchStoneEntity> dataList;
	/**
	 * Holds only the holder of the row bound most recently; each getView call overwrites it.
	 */
	private SearchStoneHold hold = null;
	private FinalBitmap fb;
	private View.OnClickListener onClickListener1, onClickListener2;
	/**
	 * colorString is the colour text passed to Color.parseColor, and keyWord is the text
	 * highlighted in names and aliases.
	 */
	private String colorString, keyWord;
	private int type;

	public NewStoneInfoAdapter(Context context, List<SearchStoneEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
		Setting setting = MyApp.getInstance().getSetting();
		fb = setting.fb;
	}

	public NewStoneInfoAdapter(Context context, List<SearchStoneEntity> dataList, String keyWorld, String colorString) {
		this.context = context;
		this.dataList = dataList;
		Setting setting = MyApp.getInstance().getSetting();
		fb = setting.fb;
		this.colorString = colorString;
		keyWord = keyWorld;
		type = 3;
	}

	@Override
	public int getCount() {
		// Rounds the pair count up: 6 stones give 3 rows, and 5 stones give 2 + 1 = 3 rows, the
		// last holding one stone.
		if(dataList.size() % 2 == 0){
			return dataList.size() / 2;
		}else {
			return dataList.size() / 2 + 1;
		}


	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Only stores the keyword; rows already on screen keep their old highlight until the adapter
	 * is refreshed and they are rebound.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	//改变关键字颜色
	private void changeKeywordColor(TextView view, String stoneName) {
		// Falls back to a fixed blue when no colour was given, and keeps it in the field so later
		// calls skip this step.
		if (StringUtil.isNull(colorString)) {
			colorString = "#27AEDD";
		}
		// indexOf finds only the first occurrence, so one span is set. Example: the name "Black
		// Galaxy" with the keyword "Gal" gives index 6 and colours characters 6 to 9. For an
		// alias, the offsets count from the start of the "别名:" prefixed text.
		int index = stoneName.indexOf(keyWord);
		if (index >= 0) {
			SpannableStringBuilder spannableString = new SpannableStringBuilder(stoneName);
			ForegroundColorSpan colorspan = new ForegroundColorSpan(Color.parseColor(colorString));
			spannableString.setSpan(colorspan, index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(spannableString);
		} else {
			view.setText(stoneName);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hold = new SearchStoneHold();
			convertView = View.inflate(context, R.layout.item_stone_listview, null);
			hold.letter = (TextView) convertView.findViewById(R.id.stone_item_letter);
			hold.name = (TextView) convertView.findViewById(R.id.stone_item_txt);
			hold.alias = (TextView) convertView.findViewById(R.id.stone_alias_item_txt);
			hold.moreButton = (TextView) convertView.findViewById(R.id.stone_item_bntgetmore);
			hold.image = (ImageView) convertView.findViewById(R.id.stone_item_img);
			hold.nameRight = (TextView) convertView.findViewById(R.id.stone_item_txt1);
			hold.aliasRight = (TextView) convertView.findViewById(R.id.stone_alias_item_txt1);
			hold.imageRight = (ImageView) convertView.findViewById(R.id.stone_item_img1);
			hold.leftLayout = (RelativeLayout) convertView.findViewById(R.id.stone_listview_left);
			hold.rightLayout = (RelativeLayout) convertView.findViewById(R.id.stone_listview_right);
			convertView.setTag(hold);
		} else {
			hold = (SearchStoneHold) convertView.getTag();
		}
		//数据条数为奇数时，最后一行右侧隐藏
		if (dataList.size() % 2  == 1 && position == (dataList.size() / 2 )) {
			hold.rightLayout.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set in both branches because a recycled row may have been hidden when
			// it served an earlier last row.
			hold.rightLayout.setVisibility(View.VISIBLE);
			SearchStoneEntity rightStone = dataList.get(position * 2 + 1);
			String stoneName = rightStone.getStoneName();
			String stoneAlias = rightStone.getStoneAlias();
			if (StringUtil.isNotNull(stoneAlias)) {
				// 关键字变色
				changeKeywordColor(hold.nameRight, stoneName);
				String alias = "别名:" + stoneAlias;
				changeKeywordColor(hold.aliasRight, alias);
			} else {
				changeKeywordColor(hold.nameRight, stoneName);
				// Clearing the alias stops a recycled row from showing the alias of a previous
				// stone.
				hold.aliasRight.setText("");
			}
			Setting.loadImage(context, rightStone.getStoneImage(), hold.imageRight);
			// The stone id is kept as the image's tag for onClickListener2 to read.
			hold.imageRight.setTag(rightStone.getStoneId());
			hold.imageRight.setOnClickListener(onClickListener2);
		}
		SearchStoneEntity leftStone = dataList.get(position * 2);
		String stoneName = leftStone.getStoneName();
		String stoneAlias = leftStone.getStoneAlias();
		if (StringUtil.isNotNull(stoneAlias)) {
			// 关键字变色
			changeKeywordColor(hold.name, stoneName);
			changeKeywordColor(hold.alias, "别名:" + stoneAlias);
		} else {
			changeKeywordColor(hold.name, stoneName);
			hold.alias.setText("");
		}
		Setting.loadImage(context, leftStone.getStoneImage(), hold.image);
		hold.image.setTag(leftStone.getStoneId());
		hold.image.setOnClickListener(onClickListener1);
		return convertView;
	}

	public static class SearchStoneHold {
		public TextView letter;
		public TextView name;
		public TextView alias;
		public TextView nameRight;
		public TextView aliasRight;
		public TextView moreButton;
		public ImageView image;
		public ImageView imageRight;
		public RelativeLayout leftLayout, rightLayout;
	}

	/**
	 * 点击左侧图片所执行的动作
	 */
	public void setOnClickListener1(View.OnClickListener onClickListener1) {
		this.onClickListener1 = onClickListener1;
	}

	public void setOnClickListener2(View.OnClickListener onClickListener2) {
		this.onClickListener2 = onClickListener2;
	}
}
