/*
 * Builds the tab strip for a MagicIndicator CommonNavigator on top of a ViewPager. setData
 * supplies the titles; until it is called getCount is zero, so no title views are requested.
 * Clicking a title view switches the ViewPager to its position and stores a per-tab flag string
 * through Config.sp.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.widgets.swipe.StmLinePagerIndicator;
import com.velvito.stonetmall.common.widgets.swipe.StmPagerTitleView;
import com.velvito.stonetmall.main.act.MainActivity;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HomeCommonNavigatorAdapter extends CommonNavigatorAdapter {

	private int itemCount = 5;//五个item
	public List<String> titles;
	public ViewPager viewPager;
	public Context context;

	/**
	 * The context must be a MainActivity; any other context makes the cast throw
	 * ClassCastException.
	 */
	public HomeCommonNavigatorAdapter(Context context, ViewPager viewPager) {
		this.context = context;
		this.viewPager = viewPager;
		this.mainActivity = (MainActivity) context;
	}

	private MainActivity mainActivity;

	/**
	 * Draws one line indicator in the selected-title colour, sized to the title's content width in
	 * wrap-content mode.
	 */
	@Override
	public IPagerIndicator getIndicator(Context context) {
		StmLinePagerIndicator indicator = new StmLinePagerIndicator(context);
		indicator.setColors(context.getResources().getColor(R.color.blue27aedd));
		indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
		return indicator;
	}

	@Override
	public IPagerTitleView getTitleView(final Context context, final int position) {
		StmPagerTitleView titleView = new StmPagerTitleView(context);
		// Reads titles by position, relying on setData having been called; the navigator only asks
		// for positions below getCount.
		titleView.setText(titles.get(position));
		titleView.setTextSize(15);
		titleView.setNormalColor(context.getResources().getColor(R.color.black3b3b3b));
		titleView.setSelectedColor(context.getResources().getColor(R.color.blue27aedd));
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int bili = width / itemCount;
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(position);
				// Positions 0 to 4 map to the flags main, brand, allMark, comp and case. Any other
				// position only changes the page and leaves the flag as it was.
				switch (position) {
					case 0://全部
						Config.sp.setFlag("main");
						break;
					case 1://品牌
						Config.sp.setFlag("brand");
						break;
						case 2:
							Config.sp.setFlag("allMark");
							break;
					case 3:
						Config.sp.setFlag("comp");
						break;
					case 4:
						Config.sp.setFlag("case");
						break;
				}
			}
		});

		return titleView;
	}

	/**
	 * 设置数据源
	 * @param titles
	 */
	public void setData(List<String> titles) {
		itemCount = titles.size();
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return null == titles ? 0 : titles.size();
	}
}
