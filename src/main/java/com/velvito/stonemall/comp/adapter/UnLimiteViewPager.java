/*
 * Feeds a ViewPager that seems endless over a fixed list of views. The count is reported as
 * Integer.MAX_VALUE, and each page position maps to the view at position % list size, so the same
 * View objects repeat in a cycle.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.velvito.stonetmall.R;

import java.util.List;

/**
 * 无限循环的 ViewPager 适配器，按位置对列表长度取模循环显示 View
 */

public class UnLimiteViewPager extends PagerAdapter {
    private List<View> vList;
    public Context context;
    private View view;

    public UnLimiteViewPager(Context context, List<View> views) {
        this.vList = views;
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // Uses the same modulo mapping as instantiateItem. An empty list makes % throw
        // ArithmeticException.
        container.removeView(vList.get(position % vList.size()));
    }

    public void setData(List<View> views) {
        vList = views;
        notifyDataSetChanged();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // With 3 views, position 7 gives 7 % 3 = 1, the second view.
        View view = vList.get(position % vList.size());
        // Positions that differ by a multiple of the list size share one View. addView throws
        // IllegalStateException if the view still has a parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the page key, so identity comparison matches
        // a page to its view.
        return arg0 == arg1;
    }
}
