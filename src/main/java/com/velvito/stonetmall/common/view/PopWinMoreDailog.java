/*
 * Shows a full-screen popup with a two-level category picker. Top-level entries, those whose
 * parent id is "0", fill the left list, and the children of the chosen left entry fill the right
 * list. The constructor builds the left list once from the flat data list. Choosing a left row, by
 * click or through setLeftData, refills the shared right list. Choosing a right row, by click or
 * through setRightData, passes that entry and the stored left name to the callback. A right-list
 * click or a touch that reaches the root view dismisses the popup.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.main.adapter.ProductClassAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类弹框
 * 
 */
@SuppressLint("ViewConstructor")
public class PopWinMoreDailog extends PopupWindow {
	private View view;
	private ItemInfoInterface itemInfoInterface;// 接口
	private Context context;
	private String leftName;
	private ProductClassAdapter leftAdapter;
	private ProductClassAdapter rightAdapter;
	private List<ProductClassEntity> leftDataList;
	private List<ProductClassEntity> rightDataList;
	private List<ProductClassEntity> dataList;
	private String mGroupName, mChildName;

	/**
	 * While this is false, initUI sets the content layout's height to three tenths of the display
	 * height.
	 */
	private boolean isHeight = false;

	/**
	 * The callback receives the chosen child entry and the name of the left entry it belongs to.
	 */
	public interface ItemInfoInterface {
		void getItem(ProductClassEntity onerowEntity, String widthgroupname);
	}

	@SuppressWarnings("deprecation")
	public PopWinMoreDailog(Context context, List<ProductClassEntity> dataList, ItemInfoInterface itemInfoInterface, String mGroupName, String mChildName) {
		this.context = context;
		this.itemInfoInterface = itemInfoInterface;
		this.dataList = dataList;
		this.mGroupName = mGroupName;
		this.mChildName = mChildName;
		initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_more, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		setAnimationStyle(R.anim.push_bottom_in);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		if (!isHeight) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The multiply happens before the divide, so the result is truncated only once. For
			// example, a 1920-pixel display gives 1920 * 3 / 10 = 576.
			int height = wm.getDefaultDisplay().getHeight() * 3 / 10;
			View layout = view.findViewById(R.id.pop_more_layout);
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			params.height = height;
		}

		ListView leftListView = (ListView) view.findViewById(R.id.pop_more_left_listview);
		ListView rightListView = (ListView) view.findViewById(R.id.pop_more_right_listview);

		leftDataList = new ArrayList<>();
		rightDataList = new ArrayList<>();

		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getClass_parent_id().equals("0")) {
				ProductClassEntity entity = dataList.get(i);
				leftDataList.add(entity);
				String classinfo = "";
				// Scans the whole list again for children of this entry and builds up their names,
				// each followed by "、". For children named A and B, the class info ends as "A、B、".
				// An entry with no children keeps its existing class info.
				for (int j = 0; j < dataList.size(); j++) {
					if (entity.getClass_id().equals(dataList.get(j).getClass_parent_id())) {

						classinfo = classinfo + dataList.get(j).getClass_name() + "、";
						entity.setClassInfo(classinfo);
					}
				}

			}
		}
		leftAdapter = new ProductClassAdapter(context, leftDataList, false, true);
		// This adapter holds the same rightDataList object, so later clears and refills show up
		// once it is notified.
		rightAdapter = new ProductClassAdapter(context, rightDataList, true, false);
		leftListView.setAdapter(leftAdapter);
		rightListView.setAdapter(rightAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The list is cleared first so that children of the previous choice do not stay
				// mixed in with the new ones.
				rightDataList.clear();
				leftAdapter.setLeftName("");
				rightAdapter.setRightName("");
				ProductClassEntity onerowEntity = leftDataList.get(position);
				leftName = onerowEntity.getClass_name();
				for (int i = 0; i < dataList.size(); i++) {
					if (onerowEntity.getClass_id().equals(dataList.get(i).getClass_parent_id())) {
						rightDataList.add(dataList.get(i));
					}
				}
				// The old right position is cleared because it pointed into the previous child
				// list.
				rightAdapter.setSelected(-1);
				leftAdapter.setSelected(position);
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				rightAdapter.setSelected(position);
				rightAdapter.notifyDataSetChanged();
				// The popup closes right after reporting the choice.
				itemInfoInterface.getItem(rightDataList.get(position), leftName);//点击每个条目后进行相应的操作
				dismiss();
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}

	/**
	 * Selects the first left row whose name equals class_name and loads its children, as a click
	 * would. Unlike a click, it leaves the right selection as it was. If no row matches, it
	 * empties the right list and clears the left selection, but leftName keeps its last value.
	 */
	public void setLeftData(String class_name){
		int leftPosition = -1;
		for(int i=0;i<leftDataList.size();i++){
			if(leftDataList.get(i).getClass_name().equals(class_name)){
				leftPosition = i;
				break;
			}
		}

		if(leftPosition != -1){
			rightDataList.clear();
			leftAdapter.setLeftName("");
			rightAdapter.setRightName("");
			ProductClassEntity onerowEntity = leftDataList.get(leftPosition);
			leftName = onerowEntity.getClass_name();
			for (int i = 0; i < dataList.size(); i++) {
				if (onerowEntity.getClass_id().equals(dataList.get(i).getClass_parent_id())) {
					rightDataList.add(dataList.get(i));
				}
			}
			leftAdapter.setSelected(leftPosition);
			leftAdapter.notifyDataSetChanged();
			rightAdapter.notifyDataSetChanged();
		}else {
			rightDataList.clear();
			leftAdapter.setLeftName("");
			rightAdapter.setRightName("");
			leftAdapter.setSelected(leftPosition);
			leftAdapter.notifyDataSetChanged();
			rightAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Looks for a match only among the children loaded at the moment, so call setLeftData first. A
	 * match is highlighted and reported through the callback without closing the popup. No match
	 * sets the selection to -1, which clears the highlight.
	 */
	public void setRightData(String class_name){
		int rightPosition = -1;
		for(int i=0;i<rightDataList.size();i++){
			if (rightDataList.get(i).getClass_name().equals(class_name)){
				rightPosition = i;
				break;
			}
		}
		rightAdapter.setSelected(rightPosition);
		rightAdapter.notifyDataSetChanged();
		if(rightDataList.size()>0){
			if(rightPosition != -1){
				itemInfoInterface.getItem(rightDataList.get(rightPosition), leftName);
			}
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		// On API 24 and above, the height becomes the display height minus Tools.dp2px(127) pixels
		// before the popup is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - Tools.dp2px(127.0F);
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}

	public ProductClassAdapter getLeftAdatper() {
		return leftAdapter;
	}

	public ProductClassAdapter getRightAdapter() {
		return rightAdapter;
	}

}
