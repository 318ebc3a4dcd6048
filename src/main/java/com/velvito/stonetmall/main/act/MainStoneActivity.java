/*
 * Shows a list of stones passed in through the "dataList" parcelable extra, arranged two per row
 * by the first letter of each name's pinyin, with a letter side bar that jumps through the list.
 * filterData converts names to pinyin, sorts them, and pairs neighbouring entries that share a
 * first letter into StoneGroup rows. Rows that continue a letter already begun are marked with
 * position 1. The two adapter click listeners open NewStoneDetailActivity for the left or right
 * cell. The side-bar callbacks scroll to a letter's first row and briefly show the touched letter.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.main.view.BinGoSideBar;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.adapter.StoneAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.StoneGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.util.PinyinUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainStoneActivity extends AbsSubActivity implements BinGoSideBar.OnTouchLetterChangedListener {

	private EditText editSearch;
	private XListView listView;
	private StoneAdapter adapter;

	private List<StoneGroup> groupDataList;
	private ArrayList<SearchStoneEntity> dataList;

	private LinearLayout layoutContaner;
	private TextView txtTitle;

	@Override
	public int getLayoutResourceId() {
		return R.layout.asscite_stone;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public void initUI() {
		setTitleText("主营石材");

		listView = (XListView) findViewById(R.id.asscite_stone_listview);
		txtTitle = (TextView) findViewById(R.id.asscite_stone_txt);

		editSearch = (EditText) findViewById(R.id.asscite_stone_editText);
		// The search box and its container are hidden, so this screen only lists the stones it was
		// given.
		editSearch.setVisibility(View.GONE);
		layoutContaner = (LinearLayout) findViewById(R.id.asscite_stone_continer);
		layoutContaner.setVisibility(View.GONE);

		groupDataList = new ArrayList<StoneGroup>();
		adapter = new StoneAdapter(this, groupDataList, 2);
		listView.setAdapter(adapter);

		// Pull-to-refresh and load-more are off because all data comes from the intent.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		adapter.setOnClickListener1(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainStoneActivity.this, NewStoneDetailActivity.class);
				String id = (String) v.getTag();
				for (StoneGroup group : groupDataList) {
					if (group.getLeftData() != null && group.getLeftData().getStoneId() == id) {
						intent.putExtra("stoneName", group.getLeftData().getStoneName());
						navigatorTo(NewStoneDetailActivity.class, intent);
					}
				}

			}
		});

		adapter.setOnClickListener2(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainStoneActivity.this, NewStoneDetailActivity.class);
				String id = (String) v.getTag();
				for (StoneGroup group : groupDataList) {
					if (group.getRightData() != null && group.getRightData().getStoneId() == id) {
						intent.putExtra("stoneName", group.getRightData().getStoneName());
						navigatorTo(NewStoneDetailActivity.class, intent);
					}
				}
			}
		});
		filterData();
	}

	private void filterData() {

		dataList = getIntent().getParcelableArrayListExtra("dataList");
		// A missing extra returns before the clear, leaving the empty list created in initUI.
		if (dataList == null) {
			return;
		}
		groupDataList.clear();
		if (dataList.size() == 0) {
			return;
		}

		for (SearchStoneEntity entity : dataList) {
			// The pinyin string stored as stoneLetter drives both the sort order and the
			// first-letter grouping below.
			entity.setStoneLetter(PinyinUtil.getPinYin(entity.getStoneName()));
		}

		Collections.sort(dataList, new Comparator<SearchStoneEntity>() {
			@Override
			public int compare(SearchStoneEntity lhs, SearchStoneEntity rhs) {
				return lhs.getStoneLetter().compareTo(rhs.getStoneLetter());
			}
		});

		// The loop empties dataList, taking one or two entries per row. Sorted "an", "bai", "bei",
		// "bo" gives rows A[an], B[bai, bei] and B[bo].
		while (dataList.size() > 0) {
			StoneGroup group = new StoneGroup();
			char p = dataList.get(0).getStoneLetter().toUpperCase().charAt(0);
			group.setName("" + p);
			group.setLeftData(dataList.get(0));
			// A second entry joins the row only when its first letter matches; otherwise it starts
			// the next row on the following pass.
			if (dataList.size() > 1) {
				char p1 = dataList.get(1).getStoneLetter().toUpperCase().charAt(0);
				if (p == p1) {
					group.setRightData(dataList.get(1));
					dataList.remove(1);
				}

			}
			dataList.remove(0);
			groupDataList.add(group);
		}

		// Starting at 1 leaves the first row of every letter at its default position, and only the
		// following rows of the same letter get 1.
		for (int i = 1; i < groupDataList.size(); i++) {
			StoneGroup group = groupDataList.get(i);
			String s = group.getName();
			if (s.equals(groupDataList.get(i - 1).getName())) {
				group.setPosition(1);
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTouchActionUp(String letter) {
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(letter);
		// The overlay letter is hidden again 2000 ms after the finger lifts.
		txtTitle.postDelayed(new Runnable() {

			@Override
			public void run() {
				txtTitle.setVisibility(View.GONE);
			}
		}, 2000);
	}

	@Override
	public void onTouchLetterChanged(String s, int index) {
		// The break stops at the first row whose name equals the touched letter, and the selection
		// is set one past that row's index.
		for (int i = 0; i < groupDataList.size(); i++) {
			if (TextUtils.equals(groupDataList.get(i).getName(), s)) {
				listView.setSelection(i + 1);
				break;
			}
		}
	}

}
