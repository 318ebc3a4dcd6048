/*
 * Serves a caller-supplied list of fragments to a view pager, one page per entry, with the page
 * count taken from XXListUtil.size of that list.
 */
package com.velvito.stm.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lansara.basetool.tool.XXListUtil;

import java.util.ArrayList;

public class SupplyDemandFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public SupplyDemandFragmentPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return XXListUtil.size(fragments);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
