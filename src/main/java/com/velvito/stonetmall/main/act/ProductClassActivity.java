/*
 * Two-pane picker for product categories. initUI creates the lists and adapters, wires both
 * ListViews and then calls initData, which loads every category from the server. productClassView
 * splits them into top-level entries (parent id "0") on the left and, for the selected one, its
 * children on the right. Picking a left entry rebuilds the right list, and picking a right entry
 * posts the chosen names and both positions on EventBus and closes the screen. The positions can
 * come back as intent extras to restore the earlier choice.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.main.adapter.ProductClassAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductClassActivity extends BaseDotActivity {
	/** 所有类型集合 */
	private List<ProductClassEntity> dataList = null;
	/** 左边集合 */
	private List<ProductClassEntity> leftDataList = null;
	/** 右边集合 */
	private List<ProductClassEntity> rightDataList = null;
	/**
	 * Both adapters are given leftDataList and rightDataList at creation. The code changes those
	 * lists in place and then calls notifyDataSetChanged, rather than handing over new lists.
	 */
	private ProductClassAdapter leftAdapter, rightAdapter;
	/** 当前一级类型名 */
	private String parentType = "";
	/** 当前二级类型名 */
	private String childType = "";
	/**
	 * Selected positions in the left and right lists. They are read from the leftLocation and
	 * rightLocation extras and written back into the result bundle.
	 */
	private int mLeftLocation = 0;
	private int mRightLocation = 0;
	public CommonView productClassView = new CommonView<ArrayList<ProductClassEntity>>() {
		@Override
		public void getDataList(ArrayList<ProductClassEntity> requestList) {
			// Every reply entry is added to dataList. The scan below compares each top-level entry
			// with every entry, so the work grows with the square of the count.
			dataList.addAll(requestList);
			for (int i = 0; i < dataList.size(); i++) {
				if(dataList.get(i).getClass_parent_id().equals("0")){
					ProductClassEntity entity = dataList
							.get(i);
					leftDataList.add(entity);
					// Builds the subtitle of a top-level entry from its children's names, each
					// followed by "、". For example, children A and B give "A、" and then "A、B、",
					// and the entity ends up with the full string.
					String classinfo = "";
					for(int j =0 ; j< dataList.size(); j++){
						if(entity.getClass_id().equals(dataList.get(j).getClass_parent_id())){
							classinfo += dataList.get(j).getClass_name()+"、";
							entity.setClassInfo(classinfo);
						}
					}
				}
			}
			// Restores the earlier left selection, falling back to the first category when it is
			// out of range, and stops early when there are no top-level categories.
			if (leftDataList.isEmpty()) {
				leftAdapter.notifyDataSetChanged();
				return;
			}
			// For example, a saved left index of 5 with only 3 top-level categories falls back to
			// 0. The right index is dropped too, since it belonged to the old parent.
			if (mLeftLocation >= leftDataList.size()) {
				mLeftLocation = 0;
				mRightLocation = 0;
			}
			leftAdapter.setSelected(mLeftLocation);
			ProductClassEntity entity = leftDataList
					.get(mLeftLocation);
			parentType = entity.getClass_name();
			for (int i = 0; i < dataList.size(); i++) {
				if(entity.getClass_id().equals(dataList.get(i).getClass_parent_id())){
					rightDataList.add(dataList.get(i));
				}
			}
			KLog.e("ProductClass", "mRightLocation+"+mRightLocation);
			// A right index of 0 is treated the same as no earlier choice, so the right list
			// starts with nothing highlighted.
			if(mRightLocation==0){
				rightAdapter.setSelected(-1);
			}else{
				rightAdapter.setSelected(mRightLocation);
			}
			leftAdapter.notifyDataSetChanged();
			rightAdapter.notifyDataSetChanged();
		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast("产品分类：" + error.toString());
		}
	};

	private void initData() {
		String url = WebService.getProductTypeList();
		mPresenter = new CommonPresenterImpl(productClassView,
				new ArrayList(), ProductClassEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	public void initUI() {
		// 获取转递值
		Intent typeIntent = getIntent();
	
		((TextView) findViewById(R.id.tv_title)).setText(R.string.choose_of_product);
		// The lists must exist before the adapters below are built over them and before initData
		// starts the request whose callback fills them.
		mLeftLocation = typeIntent.getIntExtra("leftLocation",0);
		mRightLocation = typeIntent.getIntExtra("rightLocation",0);
		dataList = new ArrayList<>();
		leftDataList = new ArrayList<>();
		rightDataList = new ArrayList<>();

		// 实例对象
		LinearLayout popmoreLla = (LinearLayout) findViewById(R.id.pop_more_layout);
		ListView popmoreLlb = (ListView) findViewById(R.id.pop_more_left_listview);
		ListView popmoreLlc = (ListView) findViewById(R.id.pop_more_right_listview);

		// 设置全屏
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popmoreLla.setLayoutParams(lp);// 设置宽高都是全屏
		leftAdapter = new ProductClassAdapter(this, leftDataList, false, true);
		rightAdapter = new ProductClassAdapter(this, rightDataList, true, false);
		
		popmoreLlb.setAdapter(leftAdapter);
		popmoreLlc.setAdapter(rightAdapter);

		/** 点击左边列表 */
		popmoreLlb.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The right side is rebuilt from dataList by matching class_parent_id to the
				// clicked entry's class_id. Its selection is cleared because the old index refers
				// to the previous parent's children.
				rightDataList.clear();
				ProductClassEntity entity = leftDataList
						.get(position);
				for (int i = 0; i < dataList.size(); i++) {
					if(entity.getClass_id().equals(dataList.get(i).getClass_parent_id())){
						rightDataList.add(dataList.get(i));
					}
				}
				mLeftLocation = position;
				parentType = leftDataList.get(position).getClass_name();
				rightAdapter.setSelected(-1);
				leftAdapter.setSelected(position);
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}
		});

		/** 点击右边列表 */
		popmoreLlc.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				rightAdapter.setSelected(position);
				rightAdapter.notifyDataSetChanged();
				// childType and parentType go into the event under "subtype" and "type". The
				// positions use the same keys initUI reads, so a caller can pass them back to
				// reopen with this selection.
				childType = rightDataList.get(position).getClass_name();
				mRightLocation = position;
				
				Bundle bundle = new Bundle();
				bundle.putString("subtype", childType);//二级类型名
				bundle.putString("type", parentType);//一级类型名
				bundle.putInt("leftLocation", mLeftLocation);
				bundle.putInt("rightLocation", position);
				EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_CLASS_INFO, bundle));
				finish();
			}
		});

		findViewById(R.id.iv_left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI, which looks up its views.
		setContentView(R.layout.product_class_layout);
		initUI();
	}
}
