/*
 * Shows a grid of PopWindowEntity items in a full-width popup with a translucent dark background,
 * and passes taps to the caller's item-click listener. Each constructor stores its inputs in
 * fields and then calls init, which reads them to choose a layout and an adapter. A nonzero
 * typeCity selects the city layout and SelectGridPopWinCityAdapter; otherwise isFullWrap chooses
 * between two plain layouts backed by SelectGridPopWinAdapter. init also sizes the grid from the
 * item count and the screen height, and showAsDropDown resets the popup height on newer platform
 * versions.
 */
package com.velvito.stonetmall.common.view;

import android.annotation.SuppressLint;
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

import com.velvito.stonemall.imgedit.MaxHeightGridView;
import com.velvito.stonemall.main.adapter.SelectGridPopWinAdapter;
import com.velvito.stonemall.main.adapter.SelectGridPopWinCityAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.lansara.basetool.tool.screen.XXScreenUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SelectGridPopWin extends PopupWindow {

	private View view;
	private List<PopWindowEntity> dataList;
	private Context context;
	private GridView listView;
	private SelectGridPopWinAdapter adapter;
	private SelectGridPopWinCityAdapter cityAdapter;
	private boolean isVisiImg;
	private String classTxt;
	private LayoutInflater inflater;
	//城市的布局 辅助下
	private int typeCity = 0;

	/**
	 * Only consulted when typeCity is 0, where true picks base_grid_pop2 instead of base_grid_pop.
	 */
	private boolean isFullWrap = false;

	/**
	 * Builds the list from parallel arrays: each name becomes one entity, and codes are attached
	 * only when both arrays have equal length, so 3 names with 2 codes give three entities with
	 * names but no codes. A null names array gives an empty grid.
	 */
	public SelectGridPopWin(Context context, AdapterView.OnItemClickListener itemsOnClick,
							String[] codes, String[] names, boolean isVisiImg, String classTxt) {
		this.dataList = new ArrayList<PopWindowEntity>();
		this.context = context;
		this.isVisiImg = isVisiImg;
		this.classTxt = classTxt;
		this.inflater = LayoutInflater.from(context);
		if (null != names) {
			for (int i = 0; i < names.length; i++) {
				PopWindowEntity entity = new PopWindowEntity();
				if (codes.length == names.length) {
					entity.setCode(codes[i]);
				}
				entity.setName(names[i]);
				this.dataList.add(entity);
			}
		}

		init(itemsOnClick);
	}

	/**
	 * Keeps the caller's list reference as the data; typeCity and isFullWrap stay at their
	 * defaults, so the plain layout and adapter are used.
	 */
	public SelectGridPopWin(Context context, AdapterView.OnItemClickListener itemsOnClick,
							List<PopWindowEntity> data, boolean isVisiImg, String classTxt) {
		this.dataList = data;
		this.context = context;
		this.isVisiImg = isVisiImg;
		this.classTxt = classTxt;
		this.inflater = LayoutInflater.from(context);
		init(itemsOnClick);
	}


	 // 城市的列表布局
	public SelectGridPopWin(Context context, AdapterView.OnItemClickListener itemsOnClick, List<PopWindowEntity> data,
                            boolean isVisiImg, String classTxt, int typeCity) {
        this.dataList = data;
        this.context = context;
        this.isVisiImg = isVisiImg;
        this.classTxt = classTxt;
        // Must be set before init runs, because init branches on it three times; any nonzero value
        // selects the city variant.
        this.typeCity = typeCity;
        this.inflater = LayoutInflater.from(context);
        init(itemsOnClick);
    }

    public SelectGridPopWin(Context context, AdapterView.OnItemClickListener itemsOnClick, List<PopWindowEntity> data,
							boolean isVisiImg, String classTxt, boolean isFullWrap) {
		this.dataList = data;
		this.context = context;
		this.isVisiImg = isVisiImg;
		this.classTxt = classTxt;
		this.isFullWrap = isFullWrap;
		this.inflater = LayoutInflater.from(context);
		init(itemsOnClick);
	}

	private void init(AdapterView.OnItemClickListener itemsOnClick) {
		if (typeCity != 0) {
			view = inflater.inflate(R.layout.base_grid_pop3, null);
		} else if (isFullWrap) {
			view = inflater.inflate(R.layout.base_grid_pop2, null);
		} else {
			view = inflater.inflate(R.layout.base_grid_pop, null);
		}
		setContentView(view);
		listView = (GridView) view.findViewById(R.id.pop_gridview);
		if (typeCity != 0) {
			cityAdapter = new SelectGridPopWinCityAdapter(context, dataList, classTxt);
			listView.setAdapter(cityAdapter);
		} else {
			adapter = new SelectGridPopWinAdapter(context, dataList, null,
					null, isVisiImg, classTxt, 0);
			listView.setAdapter(adapter);
		}
		// 如果菜单小于两个就显示两列
		if (dataList.size() <= 2) {
			// Two or fewer items force two columns, overriding the layout's column count.
			listView.setNumColumns(2);
		}
		if (isVisiImg) {
			listView.setPadding(0, 40, 0, 0);
		}
		listView.setOnItemClickListener(itemsOnClick);
		/* 设置弹出窗口特征 */
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// This WRAP_CONTENT is replaced by an explicit height when showAsDropDown runs on API 24
		// or later.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.anim.push_bottom_in);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		if (typeCity != 0) {
			// The cast requires the pop_gridview in base_grid_pop3 to be a MaxHeightGridView; its
			// cap is one third of the screen height from XXScreenUtil.
			MaxHeightGridView gridView = (MaxHeightGridView) listView;
			gridView.setMaxHeight(XXScreenUtil.getScreenHeight(context) / 3);
		} else {
			// Plain grids fix the pop_layout height from the display height: fewer than 16 items
			// get 3/15 of it, otherwise 3/5, so a 1920-pixel display gives 384 or 1152 pixels. The
			// LayoutParams that pop_layout received from inflation are changed in place.
			if (dataList.size() < 16) {
				int h = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 3 / 15;
				View layout = view.findViewById(R.id.pop_layout);
				ViewGroup.LayoutParams lp = layout.getLayoutParams();
				lp.height = h;

			} else {
				int h = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 3 / 5;
				View layout = view.findViewById(R.id.pop_layout);
				ViewGroup.LayoutParams lp = layout.getLayoutParams();
				lp.height = h;
			}
		}

		// Any touch reaching the root view dismisses the popup; returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {// 触摸控件就消失

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor) {
        // On API 24 and later the height becomes the display height in pixels minus
        // Tools.dp2px(127), set before the popup is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//解决7.0窗口高度问题
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(height - Tools.dp2px(127));
        }
        super.showAsDropDown(anchor);
	}

	/**
	 * Null whenever typeCity is nonzero, since init then creates only the city adapter.
	 */
	public SelectGridPopWinAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Null unless typeCity is nonzero.
	 */
	public SelectGridPopWinCityAdapter getCityAdapter() {
		return cityAdapter;
	}
}
