/*
 * Shows a single-column list of PopWindowEntity items in a full-screen popup with a translucent
 * dark background, positioned according to topOrBtm. Both constructors fill the fields and then
 * call init. init inflates base_pop, attaches SelectPopWinAdapter and the caller's click listener,
 * then either pins pop_layout to the bottom or sizes it from the item count.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvito.stonemall.main.adapter.SelectPopWinAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectPopupWindow extends PopupWindow {
	private View view;
	private List<PopWindowEntity> dataList = new ArrayList<PopWindowEntity>();
	private Context context;
	private ListView listView;
	private SelectPopWinAdapter adapter;
	/**
	 * Position mode: the exact value "buttom" pins the list to the bottom, and any other value
	 * uses top placement. It is also passed to the adapter.
	 */
	private String topOrBtm;

	public SelectPopupWindow(Context context, AdapterView.OnItemClickListener itemsOnClick,
							 List<PopWindowEntity> data, String topOrBtm) {
		this.dataList = data;
		this.context = context;
		this.topOrBtm = topOrBtm;
		init(context, itemsOnClick);
	}

	private void init(Context context, AdapterView.OnItemClickListener itemsOnClick) {
		LayoutInflater infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = infalter.inflate(R.layout.base_pop, null);
		setContentView(view);
		listView = (ListView) view.findViewById(R.id.pop_list);
		adapter = new SelectPopWinAdapter(context, dataList);
		// The adapter receives the position mode before it is attached to the list.
		adapter.setLayoutParm(topOrBtm);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemsOnClick);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.anim.push_bottom_in);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// topOrBtm must be non-null, since equals is called on it; bottom mode wraps pop_layout's
		// content and aligns it to the parent's bottom.
		if (topOrBtm.equals("buttom")) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			view.findViewById(R.id.pop_layout).setLayoutParams(params);
		} else {
			// Top placement: fewer than 6 items let pop_layout wrap its content, while 6 or more
			// get a fixed 3/5 of the display height, for example 1152 pixels on a 1920-pixel
			// display.
			if (dataList.size() < 6) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				view.findViewById(R.id.pop_layout).setLayoutParams(params);
			} else {
				int h = ((WindowManager) context.getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
						* 3 / 5;

				View layout = view
						.findViewById(R.id.pop_layout);
				ViewGroup.LayoutParams p = layout.getLayoutParams();
				p.height = h;
			}
		}

		// Any touch reaching the root dismisses the popup and is consumed.
		view.setOnTouchListener(new View.OnTouchListener() {// 触摸控件就消失

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				getView(SelectPopupWindow.this).findViewById(
						R.id.pop_layout).getTop();
				event.getY();
				event.getAction();
				return true;
			}
		});

	}

	public static View getView(SelectPopupWindow selectPopupWindow) {
		return selectPopupWindow.view;
	}

	/**
	 * Builds entities from parallel arrays: every name becomes an entity, codes are set only when
	 * both arrays have equal length, and a null names array leaves the list empty.
	 */
	public SelectPopupWindow(Context context, AdapterView.OnItemClickListener itemsOnClick,
							 String[] codes, String[] names, String topOrBtm) {
		this.dataList = new ArrayList<PopWindowEntity>();
		this.topOrBtm = topOrBtm;
		this.context = context;
		if (null != names) {
			for (int i = 0; i < names.length; i++) {
				PopWindowEntity entity = new PopWindowEntity();
				if (codes.length == names.length) {
					entity.setCode(codes[i]);
				}
				entity.setName(names[i]);
				dataList.add(entity);
			}
		}

		init(context, itemsOnClick);
	}

	public SelectPopWinAdapter getAdapter() {
		return adapter;
	}

}
