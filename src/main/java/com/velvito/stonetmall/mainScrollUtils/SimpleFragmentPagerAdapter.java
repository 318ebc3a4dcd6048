/*
 * Backs a ViewPager with a fixed list of fragments and titles passed in by the caller.
 */
package com.velvito.stonetmall.mainScrollUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组Fragment和标题的ViewPager适配器
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so any change to the list needs notifyDataSetChanged on this
     * adapter.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is in the
        // FragmentManager yet, so the listed instance is used once per position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // null when no titles were given or the list is shorter than the pages, so a tab can show
        // an empty title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
