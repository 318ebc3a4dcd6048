/*
 * Supplies the tab titles and underline indicator for a MagicIndicator CommonNavigator that is
 * tied to a ViewPager. setData stores the titles and their count, and getCount reports that count.
 * The navigator then calls getTitleView for each position, and each title gets an equal share of
 * the screen width. Tapping a title moves the shared ViewPager to the same position, so titles and
 * pages must line up by index.
 */
package com.velvito.stonetmall.main.adapter;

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

public class SupplyCommonNavigatorAdapter extends CommonNavigatorAdapter {
    public Context context;
    /**
     * Number of tabs that share the screen width; starts at 3 and is replaced by the title count
     * in setData.
     */
    private int itemCount = 3;
    public List<String> titles;
    public ViewPager viewPager;

    public SupplyCommonNavigatorAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        StmLinePagerIndicator indicator = new StmLinePagerIndicator(context);
        indicator.setColors(context.getResources().getColor(R.color.white));
        // Wrap-content mode sizes the underline to the title content rather than the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {

        StmPagerTitleView titleView = new StmPagerTitleView(context);
        titleView.setText(titles.get(position));
        titleView.setTextSize(15f);

        titleView.setNormalColor(context.getResources().getColor(R.color.black3b3b3b));
        titleView.setSelectedColor(context.getResources().getColor(R.color.blue27aedd));

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Example: on a 1080-pixel-wide display with four titles, each tab is 270 pixels wide.
        int width = wm.getDefaultDisplay().getWidth() / itemCount;
        titleView.setWidth(width);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per title, so each title always selects its own page.
                viewPager.setCurrentItem(position);
            }
        });

        return titleView;
    }

    @Override
    public int getCount() {
        // Until setData runs there are no titles, so the count is 0 and no title view is
        // requested.
        return titles == null ? 0 : titles.size();
    }

    public void setData(List<String> titles) {
        // Must run before titles are drawn; an empty list sets itemCount to 0 and makes getCount 0
        // as well.
        itemCount = titles.size();
        this.titles = titles;
    }
}
