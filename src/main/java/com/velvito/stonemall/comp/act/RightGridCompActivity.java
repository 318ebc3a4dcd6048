/*
 * Shows a filter screen with two grids, one of company types and one of regions, each filled from
 * a web request and preselected from the "type" and "city" intent extras. Each grid renders a
 * visible list that is either the first 12 loaded entries or all of them. The expand toggles swap
 * that list's contents in place, while the selected position, kept as one index per grid, keeps
 * pointing at the same entry. The adapters highlight that index and copy its name into the grid's
 * label, and confirming posts both label texts on the default EventBus and closes the screen.
 */
package com.velvito.stonemall.comp.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.common.NoScrollGridView;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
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

public class RightGridCompActivity extends Activity implements View.OnClickListener{

	private Context mContext;
	private UrlPresenter mPresenter;

	private View mBack;
	private RelativeLayout moreCityLayout;
	private RelativeLayout moreTypeLayout;
	private TextView mTvType;
	private NoScrollGridView mNsgvType;
	private TextView mTvCity;
	private NoScrollGridView mNsgvCity;
	private RelativeLayout mBtnReset;
	private RelativeLayout mBtnSure;
	private ImageView mCityImage;
	
	private View mScrollView;
	private View mButtomView;
	/**
	 * Whether each grid currently shows its full list rather than the 12-entry prefix.
	 */
	private boolean showAllType = false;
	private boolean showAllCity = false;
	
	/**
	 * Full lists as loaded, each starting with a fixed leading entry ahead of the server entries.
	 */
	private List<PopWindowEntity> areaPopData;
	private List<PopWindowEntity> cyPopData;
	//筛选出来的
	private List<PopWindowEntity> lookAreaPopData;
	private List<PopWindowEntity> lookCyPopData;

	/**
	 * Index of the highlighted cell. It is valid in both the full and the visible list because the
	 * visible list is always a prefix of the full one or the full list itself.
	 */
	private int typeChoosePosition;
	private int cityChoosePosition;
	
	private String mType = "";
	private String mArea = "";
	private CommonAdapter<PopWindowEntity> typeAdapter;
	private CommonAdapter<PopWindowEntity> cityAdapter;
	
	private static final int REQUEST_CODE_TYPE = 1001;
	
	/**
	 * Receives the region list: builds areaPopData, shows its first 12 entries, creates the city
	 * adapter, then applies the preselection from the intent.
	 */
	public CommonView areaCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>(){

		@Override
		public void getDataList(
				ArrayList<StoneColorTypeTextureEntity> dataArraylist) {
			PopWindowEntity firstEntity = new PopWindowEntity();
			firstEntity.setName("全部");
			areaPopData.add(firstEntity);
			for(int i=0;i<dataArraylist.size();i++){
				PopWindowEntity entity = new PopWindowEntity();
				entity.setName(dataArraylist.get(i).getClassName());
				areaPopData.add(entity);
			}
			// The visible list starts as the first 12 entries, which are the leading entry plus 11
			// regions.
			lookAreaPopData.addAll(areaPopData.subList(0, 12));
			initCityAdapter();
			cityAdapter.notifyDataSetChanged();
			initAreaPosition();// 初始化地区的选中
		}

		@Override
		public void showError(Object msg) {
			StringUtil.showToast(msg.toString());
		}
		
	};
	
	/**
	 * Selects the first region whose name equals the "city" extra. For a match at index 15 the
	 * grid switches to the full list so the highlighted cell is on screen, while index 5 stays in
	 * the 12-entry view. With no match the position keeps its previous value, 0 by default.
	 */
	private void initAreaPosition(){
		for(int i=0;i<areaPopData.size();i++){
			if(areaPopData.get(i).getName().equals(mArea)){
				cityChoosePosition = i;
				if(cityChoosePosition >= 12){
					showAllCity = true;
					lookAreaPopData.clear();
					lookAreaPopData.addAll(areaPopData);
					cityAdapter.notifyDataSetChanged();
				}else{
					cityAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	/**
	 * Receives the type list. Unlike regions, the leading entry gets code "-1" and each entry also
	 * carries a logo URL and star status.
	 */
	public CommonView typeCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>(){

		@Override
		public void getDataList(
				ArrayList<StoneColorTypeTextureEntity> dataArraylist) {
			PopWindowEntity firstEntity = new PopWindowEntity();
			firstEntity.setCode("-1");
			firstEntity.setName("全部");
			cyPopData.add(firstEntity);
			for(int i=0;i<dataArraylist.size();i++){
				PopWindowEntity entity = new PopWindowEntity();
				entity.setName(dataArraylist.get(i).getClassName());
				entity.setLogoUrl(dataArraylist.get(i).getClass_logo());
				entity.setStatus(dataArraylist.get(i).getClass_star());
				cyPopData.add(entity);
			}
			// At most 12 entries are taken: lookCyPopData is a prefix of cyPopData,
			// so positions line up in both lists.
			lookCyPopData.addAll(cyPopData.subList(0, Math.min(12, cyPopData.size())));
			initTypeAdapter();
			typeAdapter.notifyDataSetChanged();
			initTypePosition();// 初始化类型的选中
		}

		@Override
		public void showError(Object msg) {
			StringUtil.showToast(msg.toString());
		}
		
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the extras are read before the requests start, because the callbacks
		// compare against mArea and mType, and the views exist before any adapter is attached to
		// them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_grid_comp);
		mContext = this;
		initGetIntent();
		initView();
		initPopData();
	}
	
	
	private void initGetIntent() {
		Intent intent = getIntent();
		mArea = intent.getStringExtra("city");
		mType = intent.getStringExtra("type");
	}



	@Override
	public void onPause() {
		super.onPause();
		// The scroll area and bottom bar are hidden whenever the activity is paused and shown
		// again on resume.
		mScrollView.setVisibility(View.GONE);
		mButtomView.setVisibility(View.GONE);

	}
	@Override
	public void onResume() {
		super.onResume();
		mScrollView.setVisibility(View.VISIBLE);
		mButtomView.setVisibility(View.VISIBLE);
	}
	
	private void initView() {
		mBack = findViewById(R.id.back);
		moreCityLayout = (RelativeLayout) findViewById(R.id.select_city_all_layout);
		moreTypeLayout = (RelativeLayout) findViewById(R.id.select_type_all_layout);
		mTvType = (TextView) findViewById(R.id.tv_type);
		mNsgvType = (NoScrollGridView) findViewById(R.id.nsgv_type);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mNsgvCity = (NoScrollGridView) findViewById(R.id.nsgv_city);
		mBtnReset = (RelativeLayout) findViewById(R.id.btn_reset);
		mBtnSure = (RelativeLayout) findViewById(R.id.btn_sure);
		mCityImage = (ImageView)findViewById(R.id.iv_city_right);
		mScrollView = findViewById(com.kevin.crop.R.id.scrollView);
		mButtomView = findViewById(R.id.buttom_layout);
		mNsgvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes the visible list, which shares its positions with
				// the full list, so the stored index stays correct across expand and collapse.
				typeChoosePosition = arg2;
				mTvType.setText(lookCyPopData.get(arg2).getName());
				typeAdapter.notifyDataSetChanged();
			}
		});
		mNsgvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				cityChoosePosition = arg2;
				mTvCity.setText(lookAreaPopData.get(arg2).getName());
				cityAdapter.notifyDataSetChanged();
			}
		});
		mTvType.setOnClickListener(this);
		moreCityLayout.setOnClickListener(this);
		moreTypeLayout.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void initPopData(){
		// The lists must exist before either request is made, since the callbacks append to them.
		areaPopData = new ArrayList<PopWindowEntity>();
		cyPopData = new ArrayList<PopWindowEntity>();
		lookAreaPopData = new ArrayList<PopWindowEntity>();
		lookCyPopData = new ArrayList<PopWindowEntity>();
		String typeUrl = WebService.getCompanyTypeList();
		String areaUrl = WebService.getProvList();
		mPresenter = new CommonPresenterImpl<>(
				typeCallback, new ArrayList<StoneColorTypeTextureEntity>(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(typeUrl);
		// mPresenter is replaced, so afterwards it holds only the region presenter; the type
		// request was already issued through the first instance.
		mPresenter = new CommonPresenterImpl<>(
				areaCallback, new ArrayList<StoneColorTypeTextureEntity>(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(areaUrl);
	}

	/**
	 * Same preselection as for regions, but matched against the "type" extra and expanding the
	 * type grid when the match sits at index 12 or beyond.
	 */
	private void initTypePosition(){
		for(int i=0;i<cyPopData.size();i++){
			if(cyPopData.get(i).getName().equals(mType)){
				typeChoosePosition = i;
				if(typeChoosePosition >= 12){
					showAllType = true;
					lookCyPopData.clear();
					lookCyPopData.addAll(cyPopData);
					typeAdapter.notifyDataSetChanged();
				}else{
					typeAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	private void initTypeAdapter() {
		// The adapter is bound to lookCyPopData itself, so clearing and refilling that list
		// followed by notifyDataSetChanged is enough to switch views.
		typeAdapter = new CommonAdapter<PopWindowEntity>(mContext, lookCyPopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder holder, PopWindowEntity item, int position) {
				TextView tvContext = holder.getView(androidx.media.R.id.text);
				if (typeChoosePosition == position) {
					holder.getConvertView().setBackgroundResource(R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					tvContext.setTextColor(getResources().getColor(R.color.city_text_blue));
					// The label is filled during rendering, so it follows whichever cell is drawn
					// as selected.
					mTvType.setText(item.getName());
				} else {
					holder.getConvertView().setBackgroundResource(R.drawable.white_item_round_shape);
					tvContext.setTextColor(getResources().getColor(R.color.black_3333333));
				}
				tvContext.setText(item.getName());
			}
		};
		mNsgvType.setAdapter(typeAdapter);
	}
	private void initCityAdapter(){
		cityAdapter = new CommonAdapter<PopWindowEntity>(mContext, lookAreaPopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder holder, PopWindowEntity item, int position) {
				TextView tvContext = holder.getView(androidx.media.R.id.text);
				if (cityChoosePosition == position) {
					holder.getConvertView().setBackgroundResource(R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					tvContext.setTextColor(getResources().getColor(R.color.city_text_blue));
					mTvCity.setText(item.getName());
				} else {
					holder.getConvertView().setBackgroundResource(R.drawable.white_item_round_shape);
					tvContext.setTextColor(getResources().getColor(R.color.black_3333333));
				}
				tvContext.setText(item.getName());
			}
		};
		mNsgvCity.setAdapter(cityAdapter);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.select_type_all_layout:
			// 展开或关闭
			if (showAllType) {
				showAllType = false;
				lookCyPopData.clear();
				// Again at most 12 entries. A typeChoosePosition of 12 or more stays set
				// but is no longer shown.
				lookCyPopData.addAll(cyPopData.subList(0, Math.min(12, cyPopData.size())));
				// typeAdapter is null until the type data arrives; the list swap still happens but
				// nothing is redrawn.
				if(typeAdapter != null){
					typeAdapter.notifyDataSetChanged();
				}
			} else {
				showAllType = true;
				lookCyPopData.clear();
				lookCyPopData.addAll(cyPopData);
				if(typeAdapter != null){
					typeAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.select_city_all_layout:
			// Until the region data arrives the toggle does nothing except show a toast.
			if (cityAdapter != null) {
				if (showAllCity) {
					showAllCity = false;
					lookAreaPopData.clear();
					// The arrow icon reflects the state the next tap would produce.
					mCityImage.setImageResource(R.drawable.details_btn_unfolded2x);
					lookAreaPopData.addAll(areaPopData.subList(0, 12));
					cityAdapter.notifyDataSetChanged();
				} else {
					showAllCity = true;
					lookAreaPopData.clear();
					mCityImage.setImageResource(R.drawable.details_btn_foldup2x);
					lookAreaPopData.addAll(areaPopData);
					cityAdapter.notifyDataSetChanged();
				}
			}else {
				StringUtil.showToast("等待数据加载...");
			}
			break;
		case R.id.btn_reset:
			// Index 0 is the leading entry. The labels are cleared here, but once a grid redraws,
			// its adapter writes that entry's name back into the label.
			cityChoosePosition = 0;
			mTvCity.setText("");
			if(cityAdapter != null){
				cityAdapter.notifyDataSetChanged();
			}

			typeChoosePosition = 0;
			mTvType.setText("");
			if(typeAdapter != null){
				typeAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.btn_sure:
			Bundle bundle = new Bundle();
			// The label texts are sent, not the positions, under the keys "type" and "area", even
			// though the region came in under the "city" key.
			bundle.putString("type",mTvType.getText().toString());
			bundle.putString("area",mTvCity.getText().toString());
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_COMPANY_FILTER_SUCCESS, bundle));
			finish();
			break;
			case R.id.back:
				finish();
				break;
		}
	}


}
