/*
 * Feeds a ViewPager from a fixed list of two fragments created once in the constructor, so
 * getCount is always 2 and getItem returns the same instances whenever the pager asks.
 */
package com.velvito.stonemall.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvito.stonemall.fragment.RecognitionBrandFragment;
import com.velvito.stonemall.fragment.RecognitionImgFragment;

import java.util.ArrayList;

/**
 * 图片识别结果的两页：图库、品牌，顺序与 RecognitionActivity 的标题一致。
 */
public class RecognitionViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public RecognitionViewPagerAdapter(FragmentManager fm) {
		super(fm);
		// Insertion order sets the page index: 0 is the image page and 1 is the brand page.
		mFragments.add(new RecognitionImgFragment());
		mFragments.add(new RecognitionBrandFragment());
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
