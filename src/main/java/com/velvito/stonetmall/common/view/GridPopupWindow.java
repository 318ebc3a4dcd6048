/*
 * Full-screen popup showing a grid of options over a translucent backdrop. Each constructor stores
 * its list and then calls init, which inflates the layout, builds a PopWindowTwoAdapter and wires
 * the caller's item-click listener to the grid. mType 1 selects the adapter's string-list form,
 * and any other value selects the entity-list form. A touch that reaches the content view
 * dismisses the popup, and on API 24 and up showAsDropDown resizes it to fit below the anchor.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velvito.stonemall.main.adapter.PopWindowTwoAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.ArrayList;
import java.util.List;

public class GridPopupWindow extends PopupWindow  {
	
	private GridView listView ;
	private Context context ;
    private PopWindowTwoAdapter adapter ;
    private View view ;
    /**
     * Both lists start empty, so the constructor that doesn't assign one hands nothing stale to
     * init.
     */
    private List<PopWindowEntity> dataList = new ArrayList<PopWindowEntity>();
	private List<String> mList = new ArrayList<String>();
	private int mType;

	private int typePosition=0;
	
	public GridPopupWindow(Context context, AdapterView.OnItemClickListener listener, List<PopWindowEntity> list) {
		this.dataList = list ;
		this.context = context ;
		init(context, listener);
	}



	/**
	 * The only constructor that sets mType; the fields must be assigned before init because init
	 * reads mType and the lists.
	 */
	public GridPopupWindow(Context context, AdapterView.OnItemClickListener listener, List<String> list,int type) {
		mList = list ;
		mType=type;
		this.context = context ;
		init(context, listener);
	}


	public GridPopupWindow(Context context, AdapterView.OnItemClickListener listener, List<PopWindowEntity> list,int position, int type) {
		this.dataList = list ;
		this.context = context ;
		typePosition=position;
		init(context, listener);
	}
	
	public PopWindowTwoAdapter getAdapter() {
		return adapter;
	}

	private void init(Context context, AdapterView.OnItemClickListener listener){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.grid_pop_item, null);
		setContentView(view);
		listView = (GridView) view.findViewById(R.id.pop_gridview);
		if(mType==1){
			adapter = new PopWindowTwoAdapter(context, mList,mType);
		}else{
			adapter = new PopWindowTwoAdapter(context, dataList);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		/**  设置 */
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.anim.push_bottom_in);
		/** 设置  */
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		/** 触摸  */
		view.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on any touch action, including the first down, and returns true to
				// consume the event.
				dismiss();
				float height = view.findViewById(R.id.pop_layout).getTop();
				float y = event.getY();
				int action = event.getAction();
				return true;
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor) {
		// The height is set explicitly to the pixels from the anchor's bottom to the screen
		// bottom; a 1920-px screen with an anchor ending at 400 gives 1520. With typePosition 1 it
		// is screen height minus 127 dp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(typePosition==1?anchor.getResources().getDisplayMetrics().heightPixels-Tools.dp2px(127):h);
		}
		super.showAsDropDown(anchor);
	}
}
