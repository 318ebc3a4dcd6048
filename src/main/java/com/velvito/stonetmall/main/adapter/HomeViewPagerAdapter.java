/*
 * Supplies the five home pages to a ViewPager, creating each fragment once in the constructor and
 * returning the same instance for its position. The order of the adds fixes the page positions,
 * from 0 for TwoFragment to 4 for ChoiceCaseListFragment.
 */
package com.velvito.stonetmall.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvito.stonemall.brand.act.BrandFragment;
import com.velvito.stonemall.comp.act.CompanyFragment;
import com.velvito.stonetmall.main.act.TwoFragment;
import com.velvito.stonetmall.main.fg.ChoiceCaseListFragment;
import com.velvito.stonetmall.main.fg.MarkListFragment;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public HomeViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments.add(new TwoFragment());
		mFragments.add(new BrandFragment());
		mFragments.add(new MarkListFragment());
		mFragments.add(new CompanyFragment());
		mFragments.add(new ChoiceCaseListFragment());
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

}
