/*
 * Shows two grids of PopWindowEntity items, a full list and a hot list, in one full-screen popup
 * with a translucent dark background. The constructor stores both lists and calls init. init
 * inflates two_grid_pop, gives each grid its own SelectGridPopWinCityAdapter and click listener,
 * and fixes the content area at three fifths of the display height. showAsDropDown replaces the
 * full-screen height on newer platform versions.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonemall.main.adapter.SelectGridPopWinCityAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupTwoGridWindow extends PopupWindow {
	private View view;
	private List<PopWindowEntity> dataList = new ArrayList<PopWindowEntity>();
	private Context context;
	private GridView mAllGridView;
	private GridView mHotGridView;
	private SelectGridPopWinAdapter adapter;
	private SelectGridPopWinCityAdapter cityAdapter;
	private TextView mTvHot;
	private List<PopWindowEntity> mDataHotList;
	private SelectGridPopWinCityAdapter hotCityAdapter;

	/**
	 * itemsOnClick serves the full grid and itemsOnClickHot serves the hot grid; both lists are
	 * kept as given and wrapped by adapters in init.
	 */
	public SelectPopupTwoGridWindow(Context context, AdapterView.OnItemClickListener
			itemsOnClick, AdapterView.OnItemClickListener itemsOnClickHot,
                                    List<PopWindowEntity> data,
                                    List<PopWindowEntity> hotData) {
		this.dataList = data;
		this.mDataHotList = hotData;
		this.context = context;
		init(context, itemsOnClick, itemsOnClickHot);
	}

	private void init(Context context, AdapterView.OnItemClickListener
			itemsOnClick, AdapterView.OnItemClickListener itemsOnClickHot) {
		LayoutInflater infalter = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = infalter.inflate(R.layout.two_grid_pop, null);
		setContentView(view);
		mAllGridView = (GridView) view.findViewById(R.id.pop_gridview);
		mHotGridView = (GridView) view.findViewById(R.id.pop_hot_gridview);
		// Both grids use 10 dp of horizontal spacing converted to pixels, plus 40 raw pixels of
		// top padding set below.
		mAllGridView.setHorizontalSpacing(XXPixelUtil.dp2px(context, 10));
		mHotGridView.setHorizontalSpacing(XXPixelUtil.dp2px(context, 10));
		mTvHot = (TextView) view.findViewById(R.id.tv_hot);
		// Both city adapters receive an empty classTxt.
		cityAdapter = new SelectGridPopWinCityAdapter(context, dataList, "");
		hotCityAdapter = new SelectGridPopWinCityAdapter(context,
				mDataHotList, "");
		mAllGridView.setAdapter(cityAdapter);
		mHotGridView.setAdapter(hotCityAdapter);
		mAllGridView.setPadding(0, 40, 0, 0);
		mAllGridView.setOnItemClickListener(itemsOnClick);
		mHotGridView.setPadding(0, 40, 0, 0);
		mHotGridView.setOnItemClickListener(itemsOnClickHot);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.anim.push_bottom_in);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// The content height is 3/5 of the display height, for example 1152 pixels on a 1920-pixel
		// display; this changes the LayoutParams that pop_layout received from inflation.
		int h = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 3
				/ 5;
		View layout = view.findViewById(
				R.id.pop_layout);
		ViewGroup.LayoutParams p = layout.getLayoutParams();
		p.height = h;

		// Any touch reaching the root dismisses the popup, and returning true consumes the event.
		view.setOnTouchListener(new View.OnTouchListener() {// 触摸控件就消失

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				getView(SelectPopupTwoGridWindow.this).
						findViewById(R.id.pop_layout).getTop();
				event.getY();
				event.getAction();
				return true;
			}
		});

	}

	/**
	 * Static accessor for the inflated root view, used by the touch listener.
	 */
	public static View getView(SelectPopupTwoGridWindow selectPopupWindow) {
		return selectPopupWindow.view;
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and later the height becomes the display height minus Tools.dp2px(127) pixels,
		// overriding the MATCH_PARENT set in init.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//解决7.0窗口高度问题
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels;
			setHeight(height - Tools.dp2px(127));
		}
		super.showAsDropDown(anchor);
	}

	public SelectGridPopWinAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Adapter of the full grid.
	 */
	public SelectGridPopWinCityAdapter getCityAdapter() {
		return cityAdapter;
	}

	/**
	 * Adapter of the hot grid.
	 */
	public SelectGridPopWinCityAdapter getHotCityAdapter() {
		return hotCityAdapter;
	}


}
