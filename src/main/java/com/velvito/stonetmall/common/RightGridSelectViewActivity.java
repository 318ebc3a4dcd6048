/*
 * Runs a product filter screen with three single-choice grids: product type, region and tag.
 * onCreate binds the views and adapters, then starts three presenter requests. Their callbacks
 * (typeView, cityView, labelView) fill the full lists, copy the part to show into the look* lists
 * the adapters display, and highlight the entry that matches the names passed in the launching
 * intent. Type choice goes through RightListSelectViewActivity and returns in onActivityResult.
 * The confirm button posts the chosen names on the default EventBus and closes the screen.
 */
package com.velvito.stonetmall.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RightGridSelectViewActivity extends Activity implements View.OnClickListener {

	/**
	 * areaPopData and cyPopData hold every entry built by the region and type callbacks, with the
	 * "全部" entry at index 0.
	 */
	private List<PopWindowEntity> areaPopData = new ArrayList<>();
	private List<PopWindowEntity> cyPopData = new ArrayList<>();
	private List<PopWindowEntity> labelData = new ArrayList<>();
	/**
	 * Lists handed to the adapters. The region and type lists hold at most the first 12 entries
	 * unless the region grid is expanded, while the label list gets every tag.
	 */
	private List<PopWindowEntity> lookAreaPopData = new ArrayList<>();
	private List<PopWindowEntity> lookCyPopData = new ArrayList<>();
	private List<PopWindowEntity> lookLabelData = new ArrayList<>();
	private CommonAdapter<PopWindowEntity> cityAdapter;
	private CommonAdapter<PopWindowEntity> typeAdapter;
	private CommonAdapter<PopWindowEntity> labelAdapter;
	/**
	 * Each is an index into the matching look* list, not the full list. The adapters highlight the
	 * cell whose position equals it, so a value outside the list, such as -1, highlights nothing.
	 */
	private int cityChoosePosition;
	private int typeChoosePosition;
	private int labelChoosePosition;

	private Context mContext;
	private boolean showAllType = false;
	private boolean showAllCity = false;

	private View mBack;
	private RelativeLayout mBtnReset;
	private RelativeLayout mBtnSure;
	private TextView mTvCity;
	private TextView mTvType;
	private NoScrollGridView mNsgvCity;
	private NoScrollGridView mNsgvType;
	private ImageView mCityImage;
	/**
	 * Names to preselect. They are read from the launching intent in initGetIntent and become null
	 * when the intent lacks the extra.
	 */
	private String mCityName = "";
	private String mGroupName = "";
	private String mChildName = "";
	private String mLabel = "";
	private String mTypeName = "";
	private UrlPresenter mPresenter;
	private RelativeLayout moreCityLayout;
	private View mScrollView, mButtomView;
	/**
	 * Request code shared by both ways of opening the type list, and checked in onActivityResult.
	 */
	private static final int REQUEST_CODE_TYPE = 1001;
	private NoScrollGridView mNsgvLabel;
	private TextView tvLabel;

	public CommonView labelView = new CommonView<String>() {
		@Override
		public void getDataList(String arrayList) {
			PopWindowEntity objectPopWindowEntity = new PopWindowEntity();
			objectPopWindowEntity.setName("全部");
			lookLabelData.add(objectPopWindowEntity);
			// The response is parsed as a bracketed, quoted, comma-separated list. For example,
			// ["A","B"] becomes A,B after stripping and splits into A and B, giving the entries
			// 全部, 新品种, A, B at indexes 0 to 3.
			String[] split = arrayList.replace("\"", "").replace("[", "").replace("]", "").split(",");
			PopWindowEntity popWindowEntity1 = new PopWindowEntity();
			popWindowEntity1.setName("新品种");
			// a non-null image marks the entry with the "new" badge
			popWindowEntity1.setImg("");
			lookLabelData.add(popWindowEntity1);
			for (String s : split) {
				PopWindowEntity popWindowEntity = new PopWindowEntity();
				popWindowEntity.setName(Config.decodeUnicode(s));
				lookLabelData.add(popWindowEntity);
			}
			labelAdapter.notifyDataSetChanged();
			initLabelPosition();
		}

		@Override
		public void showError(Object msg) {
		}
	};

	public CommonView cityView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
		@Override
		public void getDataList(ArrayList<StoneColorTypeTextureEntity> arrayList) {
			// Index 0 is the "全部" entry, followed by one entry per class name from the server, in
			// server order.
			PopWindowEntity objectPopWindowEntity = new PopWindowEntity();
			objectPopWindowEntity.setName("全部");
			areaPopData.add(objectPopWindowEntity);
			for (int i = 0; i < arrayList.size(); i++) {
				PopWindowEntity ob = new PopWindowEntity();
				ob.setName(arrayList.get(i).getClassName());
				areaPopData.add(ob);
			}
			// Only the first 12 entries show until the fold toggle expands the grid. With 5 server
			// entries plus "全部", all 6 show.
			lookAreaPopData.addAll(areaPopData.subList(0, Math.min(12, areaPopData.size())));
			cityAdapter.notifyDataSetChanged();
			initAreaPosition();
		}

		@Override
		public void showError(Object msg) {
			StringUtil.showToast(msg.toString());
		}
	};

	/**
	 * Searches the full region list for mCityName and stops at the first match. If the match is at
	 * index 12 or beyond, for example 15, the collapsed grid does not contain it. The grid is then
	 * expanded to the full list so that index 15 is valid in lookAreaPopData. With no match,
	 * cityChoosePosition keeps its earlier value.
	 */
	private void initAreaPosition() {
		for (int i = 0; i < areaPopData.size(); i++) {
			if (areaPopData.get(i).getName().equals(mCityName)) {
				cityChoosePosition = i;
				if (i >= 12) {
					showAllCity = true;
					lookAreaPopData.clear();
					mCityImage.setImageResource(R.drawable.details_btn_foldup2x);
					lookAreaPopData.addAll(areaPopData);
					cityAdapter.notifyDataSetChanged();
				} else {
					cityAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	public CommonView typeView = new CommonView<ArrayList<ProductClassEntity>>() {
		@Override
		public void getDataList(ArrayList<ProductClassEntity> arrayList) {
			PopWindowEntity objectPopWindowEntity = new PopWindowEntity();
			// Code "-1" marks the "全部" entry, which has no class id.
			objectPopWindowEntity.setCode("-1");
			objectPopWindowEntity.setName("全部");
			cyPopData.add(objectPopWindowEntity);
			for (int i = 0; i < arrayList.size(); i++) {

				// Only classes whose parent id is "0" become cells. Other classes are skipped.
				if(arrayList.get(i).getClass_parent_id().equals("0")){

					PopWindowEntity ob = new PopWindowEntity();
					ob.setCode(arrayList.get(i).getClass_id());
					ob.setName(arrayList.get(i).getClass_name());
					ob.setLogoUrl(arrayList.get(i).getClass_logo());
					ob.setStatus(arrayList.get(i).getClass_star());
					cyPopData.add(ob);
				}

			}
			lookCyPopData.addAll(cyPopData.subList(0, Math.min(12, cyPopData.size())));
			typeAdapter.notifyDataSetChanged();
			initTypePosition();
		}

		@Override
		public void showError(Object msg) {
			StringUtil.showToast(msg.toString());
		}
	};

	/**
	 * The test on "" is true only when mGroupName is the empty string. In that case the cell is
	 * matched by child name, otherwise by group name. Only the displayed type cells are searched.
	 * Without a match, typeChoosePosition keeps its prior value: 0 at start, -1 after
	 * onActivityResult.
	 */
	private void initTypePosition() {
		for (int i = 0; i < lookCyPopData.size(); i++) {
			if ("".endsWith(mGroupName)) {
				if (lookCyPopData.get(i).getName().equals(mChildName)) {
					typeChoosePosition = i;
					break;
				}
			} else {
				if (lookCyPopData.get(i).getName().equals(mGroupName)) {
					typeChoosePosition = i;
					break;
				}
			}
		}
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes the first tag whose name equals mLabel. Without a match the position stays at 0, the
	 * "全部" entry.
	 */
	private void initLabelPosition() {
		for (int i = 0; i < lookLabelData.size(); i++) {
			if (lookLabelData.get(i).getName().equals(mLabel)) {
				labelChoosePosition = i;
				break;
			}
		}
		labelAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike the region and label adapters, this one does not write the header text. mTvType is
	 * set from the intent or the activity result.
	 */
	private void initTypeAdapter() {
		typeAdapter = new CommonAdapter<PopWindowEntity>(mContext, lookCyPopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder helper, final PopWindowEntity item, int position) {
				TextView tv_title = helper.getView(R.id.text);

				if (typeChoosePosition == position) {
					helper.getConvertView().setBackgroundResource(R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					tv_title.setTextColor(getResources().getColor(R.color.city_text_blue));
				} else {
					helper.getConvertView().setBackgroundResource(R.drawable.white_item_round_shape);
					tv_title.setTextColor(getResources().getColor(R.color.black_3333333));
				}
				tv_title.setText(item.getName());
			}
		};
		mNsgvType.setAdapter(typeAdapter);
	}

	private void initLabelAdapter() {
		labelAdapter = new CommonAdapter<PopWindowEntity>(mContext, lookLabelData, R.layout.list_item_filter) {
			@Override
			@SuppressLint("WrongConstant")
			public void convert(ViewHolder helper, final PopWindowEntity item, int position) {
				TextView tv_title = helper.getView(R.id.text);
				ImageView iv_new = helper.getView(R.id.iv_new);
				if (labelChoosePosition == position) {
					helper.getConvertView().setBackgroundResource(R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					tv_title.setTextColor(getResources().getColor(R.color.city_text_blue));
					// Drawing the selected cell also copies its name into the label header, so
					// after any refresh the header follows labelChoosePosition.
					tvLabel.setText(item.getName());
				} else {
					helper.getConvertView().setBackgroundResource(R.drawable.white_item_round_shape);
					tv_title.setTextColor(getResources().getColor(R.color.black_3333333));
				}
				// Server tags never get an image, so among the entries built here only the "新品种"
				// one shows the badge.
				if (item.getImg() == null) {
					iv_new.setVisibility(View.GONE);
				} else {
					iv_new.setVisibility(View.VISIBLE);
				}
				tv_title.setText(item.getName());
			}
		};
		mNsgvLabel.setAdapter(labelAdapter);
	}

	private void initCityAdapter() {
		cityAdapter = new CommonAdapter<PopWindowEntity>(mContext, lookAreaPopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder helper, final PopWindowEntity item, int position) {
				TextView tv_title = helper.getView(R.id.text);
				if (cityChoosePosition == position) {
					helper.getConvertView().setBackgroundResource(R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					tv_title.setTextColor(getResources().getColor(R.color.city_text_blue));
					// The region header likewise follows the highlighted cell whenever it is
					// drawn.
					mTvCity.setText(item.getName());
				} else {
					helper.getConvertView().setBackgroundResource(R.drawable.white_item_round_shape);
					tv_title.setTextColor(getResources().getColor(R.color.black_3333333));
				}
				tv_title.setText(item.getName());
			}
		};
		mNsgvCity.setAdapter(cityAdapter);
	}

	private void initView() {
		tvLabel = findViewById(R.id.tv_label);
		mNsgvLabel = findViewById(R.id.nsgv_label);
		mBack = findViewById(R.id.back);

		moreCityLayout = (RelativeLayout) findViewById(R.id.select_city_all_layout);

		mTvType = (TextView) findViewById(R.id.tv_type);
		mNsgvType = (NoScrollGridView) findViewById(R.id.nsgv_type);

		mTvCity = (TextView) findViewById(R.id.tv_city);
		mNsgvCity = (NoScrollGridView) findViewById(R.id.nsgv_city);

		mBtnReset = (RelativeLayout) findViewById(R.id.btn_reset);
		mBtnSure = (RelativeLayout) findViewById(R.id.btn_sure);
		mCityImage = (ImageView) findViewById(R.id.iv_city_right);
		mScrollView = findViewById(R.id.scrollView);
		mButtomView = findViewById(R.id.buttom_layout);

		// The adapters are created before onCreate starts any request, because the callbacks call
		// notifyDataSetChanged on them.
		initLabelAdapter();

		initCityAdapter();

		initTypeAdapter();

		mNsgvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, RightListSelectViewActivity.class);
				// Removing "全部" means a tap on the first cell sends an empty group name.
				intent.putExtra("groupName", lookCyPopData.get(position).getName().replace("全部", ""));
				startActivityForResult(intent, REQUEST_CODE_TYPE);
			}
		});

		mNsgvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A region tap selects directly, without opening another screen.
				cityChoosePosition = position;
				mTvCity.setText(lookAreaPopData.get(cityChoosePosition).getName());
				cityAdapter.notifyDataSetChanged();
			}
		});
		mNsgvLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				labelChoosePosition = position;
				tvLabel.setText(lookLabelData.get(labelChoosePosition).getName());
				labelAdapter.notifyDataSetChanged();
			}
		});
		mTvType.setOnClickListener(this);
		moreCityLayout.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TYPE) {
			mChildName = data.getStringExtra("childName");
			mGroupName = data.getStringExtra("groupName");
			mTvType.setText(mChildName);
			// Resetting to -1 first means that if neither returned name matches a displayed cell,
			// no type cell stays highlighted.
			typeChoosePosition = -1;
			initTypePosition();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// Position 0 is the "全部" entry in each list. mChildName and mCityName are left as they
			// were, because the confirm button reads the child and city from the header texts
			// instead.
			case R.id.btn_reset:
				cityChoosePosition = 0;
				mTvCity.setText("全部");
				cityAdapter.notifyDataSetChanged();
				mGroupName = "";
				typeChoosePosition = 0;
				mTvType.setText("全部");
				typeAdapter.notifyDataSetChanged();
				mLabel = "";
				labelChoosePosition = 0;
				tvLabel.setText("全部");
				labelAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_sure:
				// City, child and label come from the header texts, so they read "全部" when nothing
				// specific is chosen. typeName is passed through unchanged from the intent.
				Bundle bundle = new Bundle();
				bundle.putString("cityName", mTvCity.getText().toString());
				bundle.putString("groupName", mGroupName);
				bundle.putString("childName", mTvType.getText().toString());
				bundle.putString("labelName", tvLabel.getText().toString());
				bundle.putString("typeName", mTypeName);
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_PRODUCT_FILTER_SUCCESS, bundle));
				finish();
				break;

			case R.id.select_city_all_layout:
				// Collapsing keeps at most the first 12 regions and leaves cityChoosePosition
				// unchanged. A selection at index 12 or beyond stays in the header but has no
				// highlighted cell until the grid is expanded again.
				if (showAllCity) {
					showAllCity = false;
					lookAreaPopData.clear();
					mCityImage.setImageResource(R.drawable.details_btn_unfolded2x);
					if (areaPopData.size() < 12) {
						lookAreaPopData.addAll(areaPopData.subList(0, areaPopData.size()));
					} else {
						lookAreaPopData.addAll(areaPopData.subList(0, 12));
					}
					cityAdapter.notifyDataSetChanged();
				} else {
					showAllCity = true;
					lookAreaPopData.clear();
					mCityImage.setImageResource(R.drawable.details_btn_foldup2x);
					lookAreaPopData.addAll(areaPopData);
					cityAdapter.notifyDataSetChanged();
				}
				break;

			case R.id.tv_type:
				// Tapping the header opens the list without a group name, unlike a tap on a grid
				// cell.
				startActivityForResult(new Intent(mContext, RightListSelectViewActivity.class), REQUEST_CODE_TYPE);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_grid_select_view);
		mContext = this;
		initView();
		// The callbacks look up mCityName, mGroupName, mChildName and mLabel, which initGetIntent
		// sets only after these requests have been started.
		initPopData();
		initLabelData();
		initGetIntent();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Both panels are hidden whenever the activity is paused, for example while
		// RightListSelectViewActivity is in front, and shown again in onResume.
		mScrollView.setVisibility(View.GONE);
		mButtomView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		mScrollView.setVisibility(View.VISIBLE);
		mButtomView.setVisibility(View.VISIBLE);
	}

	private void initGetIntent() {
		Intent intent = getIntent();
		mCityName = intent.getStringExtra("cityName");
		mGroupName = intent.getStringExtra("groupName");
		mChildName = intent.getStringExtra("childName");
		mLabel = intent.getStringExtra("labelName");
		mTypeName = intent.getStringExtra("typeName");
		// Shows the child name if it is present, else the group name, else "全部". For example, an
		// empty child with group "X" shows "X".
		mTvType.setText(TextUtils.isEmpty(mChildName) ? TextUtils.isEmpty(mGroupName) ? "全部" : mGroupName : TextUtils.isEmpty(mChildName) ? mGroupName : mChildName);
	}

	private void initPopData() {
		String getPlantAllCode = WebService.getProductTypeList();
		String prov_list = WebService.getProvList();
		// Each request gets its own presenter tied to its own callback. mPresenter keeps only the
		// last one created.
		mPresenter = new CommonPresenterImpl<>(typeView, new ArrayList<ProductClassEntity>(), ProductClassEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(getPlantAllCode);
		mPresenter = new CommonPresenterImpl<>(cityView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(prov_list);
	}

	private void initLabelData() {
		String url = WebService.getProductTagList();
		// The tag list comes back as one raw string, which labelView parses into entries.
		mPresenter = new CommonPresenterImpl<>(labelView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
}
