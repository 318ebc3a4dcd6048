/*
 * Supplies the title tabs and the underline indicator for a CommonNavigator, linking each tab to a
 * ViewPager page. Titles come from setData, which also records their count; tapping a title moves
 * the pager to that position, and the indicator line uses the same blue as the selected title.
 */
package com.velvito.stonemall.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.widgets.swipe.StmLinePagerIndicator;
import com.velvito.stonetmall.common.widgets.swipe.StmPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class RecognitionCommonNavigatorAdapter extends CommonNavigatorAdapter {
    /**
     * Starts at 2 and is replaced by the title count when setData is called.
     */
    private int itemCount = 2;
    public List<String> titles;

    public Context context;
    public ViewPager viewPager;

    public RecognitionCommonNavigatorAdapter(Context context,ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Stays at zero until setData supplies titles, so the navigator builds no tabs before
        // then.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        StmPagerTitleView simplePagerTitleView = new StmPagerTitleView(context);
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setTextSize(17);
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.black3b3b3b));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.blue27aedd));

        // Screen width is split evenly by the title count; for example, 1080 px with 3 titles
        // gives 360 px.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int paddingLeft = (width / itemCount);

        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so each tab's click handler keeps its own page index.
                viewPager.setCurrentItem(position);
            }
        });

        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        StmLinePagerIndicator indicator = new StmLinePagerIndicator(context);
        indicator.setColors(context.getResources().getColor(R.color.blue27aedd));
        // With MODE_WRAP_CONTENT the indicator line is as wide as the title text rather than the
        // whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);

        return indicator;
    }

    /**
     * titles must be non-null; the list is kept by reference, so later changes to it show up in
     * getCount and getTitleView.
     */
    public void setData(List<String> titles) {
        itemCount = titles.size();
        this.titles = titles;
    }
}
