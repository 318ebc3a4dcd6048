/*
 * Supplies a two-page fragment pager for one company's details. Page 0 is the product list and
 * page 1 is the stone list. Both fragments receive the company id and name as "compId" and
 * "compName" arguments.
 */
package com.velvito.stonemall.comp.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvito.stonemall.comp.act.CompDetailProductListFragment;
import com.velvito.stonemall.comp.act.CompDetailStoneListFragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are created once in the constructor. getItem hands back these same instances,
     * and the count is always 2.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    public ViewPagerAdapter(FragmentManager fm, String compId, String compName) {
        super(fm);
        KLog.e("LZP", "mCompId1" + compId);
        Fragment productFragment = new CompDetailProductListFragment();//商品
        // Each fragment gets its own Bundle, so changing one fragment's arguments does not affect
        // the other.
        Bundle bundle = new Bundle();
        bundle.putString("compId", compId);
        bundle.putString("compName", compName);
        productFragment.setArguments(bundle);
        mFragments.add(productFragment);

        Fragment stoneFragment = new CompDetailStoneListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("compId", compId);
        bundle1.putString("compName", compName);
        stoneFragment.setArguments(bundle1);
        mFragments.add(stoneFragment);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // i must be 0 or 1; any other index throws IndexOutOfBoundsException.
        return mFragments.get(i);
    }
}
