/*
 * Creates its three fragments once in the constructor and serves them by index, so the page count
 * is fixed at three.
 */
package com.velvito.stonetmall.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvito.stonetmall.main.fg.SearchCaseToSupplyFragment;
import com.velvito.stonetmall.main.fg.SearchEventToSupplyFragment;
import com.velvito.stonetmall.main.fg.SearchProductToSupplyFragment;

import java.util.ArrayList;

/**
 * The three pages of the supply search binding, in the order of its titles: 0 商圈 (products),
 * 1 案例 (cases), 2 市场活动 (events).
 */
public class SupplyViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public SupplyViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments.add(new SearchProductToSupplyFragment());
		mFragments.add(new SearchCaseToSupplyFragment());
		mFragments.add(new SearchEventToSupplyFragment());
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Always returns the same instance for a position; FragmentPagerAdapter calls this only
		// when the manager has no fragment for that page yet. Positions outside 0 to 2 throw
		// IndexOutOfBoundsException.
		return mFragments.get(position);
	}

}
