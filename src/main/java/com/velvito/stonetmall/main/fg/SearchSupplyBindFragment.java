/*
 * Sets up a paged tab view for supply search: a MagicIndicator tab strip built from three titles
 * is bound to a ViewPager whose pages come from SupplyViewPagerAdapter. initTitleData fills the
 * titles before navigatorAdapter.setData receives them, and the navigator is set on the indicator
 * before ViewPagerHelper.bind links tab taps and page swipes. Selecting a page records a type
 * string for that position in the type field.
 */
package com.velvito.stonetmall.main.fg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.adapter.SupplyCommonNavigatorAdapter;
import com.velvito.stonetmall.main.adapter.SupplyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class SearchSupplyBindFragment extends Fragment {

	public View rootView;
	private CommonNavigator commonNavigator;
	private List<String> mTitleDataList;
	public MagicIndicator magicIndicator;
	private SupplyCommonNavigatorAdapter navigatorAdapter;
	public ViewPager viewPager;
	public SupplyViewPagerAdapter supplyViewPagerAdapter;
	/**
	 * Type for the selected page; starts as product to match page 0 before any selection event.
	 */
	private  String type ="product";

	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_supply_bind
				, container, false);
		initUI();
		return rootView;
	}

	private void initUI() {
		magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		mTitleDataList = new ArrayList<>();
		// Titles must exist before they are handed to the navigator adapter below.
		initTitleData();

		commonNavigator = new CommonNavigator(getActivity());
		navigatorAdapter = new SupplyCommonNavigatorAdapter(getActivity(), viewPager);
		navigatorAdapter.setData(mTitleDataList);
		commonNavigator.setAdapter(navigatorAdapter);

		// Pages are managed by the activity's fragment manager rather than this fragment's child
		// manager.
		supplyViewPagerAdapter = new SupplyViewPagerAdapter(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(supplyViewPagerAdapter);
		magicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(magicIndicator, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Maps position to type: 0 product, 1 case, 2 event; any other position leaves
				// type as it was.
				switch (position){
					case 0:
						type = "product";
						break;
					case 1:
						type = "case";
						break;
					case 2:
						type = "event";
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	/**
	 * The order of these titles sets the tab order, matching positions 0 to 2 in onPageSelected.
	 */
	private void initTitleData() {
		mTitleDataList.add("商圈");
		mTitleDataList.add("案例");
		mTitleDataList.add("市场活动");
	}

}
