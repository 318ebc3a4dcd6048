/*
 * Supplies title views for a MagicIndicator CommonNavigator tied to a ViewPager. There is one
 * colour-changing title per string passed to setData, each as wide as the screen divided by the
 * number of titles. Tapping a title switches the ViewPager to that page. Until setData is called,
 * getCount returns 0, so no titles are requested.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyCommonNavigatorAdapter extends CommonNavigatorAdapter {

    public   Context  context;
    public   List<String> titles;
   public    ViewPager   viewPager;
    /**
     * Number of equal columns the screen width is split into; it stays 5 until setData replaces it
     * with the title count.
     */
    private int  itemCount=5;
    public  MyCommonNavigatorAdapter(Context   context, ViewPager   viewPager)
    {
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        // ColorTransitionPagerTitleView blends between the normal and selected colours as the
        // pager scrolls.
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.black_3333333));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.city_text_blue));
        simplePagerTitleView.setText(titles.get(position));
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Each title gets an equal share of the display width; for example, 1080px and four titles
        // give 270px each.
        int width = wm.getDefaultDisplay().getWidth();
        simplePagerTitleView.setWidth(width/itemCount);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this title was created.
                viewPager.setCurrentItem(position);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(context.getResources().getColor(R.color.city_text_blue));
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        return null;
    }

    public   void  setData(List<String> titles)
    {
        // itemCount and titles are updated together, so the title widths always match the number
        // of titles.
        this.itemCount = titles.size();
        this.titles = titles;
    }
}
