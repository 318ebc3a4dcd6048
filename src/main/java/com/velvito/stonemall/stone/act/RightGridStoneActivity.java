/*
 * Side filter screen for the stone list. It reads the current colour, type, texture and initial
 * filters from the launching intent and shows each category as a grid of choices. On confirm it
 * posts the chosen names through EventBus and closes. The initial grid is built locally from a
 * fixed letter table. The type, texture and colour lists come from three presenter requests, and
 * each callback fills its data lists, builds its adapter and marks the preselected item. Every
 * category keeps a full list and a shown list (the first 12 entries until its header row expands
 * it), plus a chosen-position int that drives highlighting and the header text.
 */
package com.velvito.stonemall.stone.act;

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
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 石种列表筛选右侧布局
 */
public class RightGridStoneActivity extends Activity implements
		View.OnClickListener {

	private View mBack;
	// 全部分类的布局
	private RelativeLayout moreTypeLayout, moreTextureLayout, moreColorLayout,
			moreInitialLayout;
	// 分类
	private TextView mTvType, mTvTexture, mTvColor, mTvInitial;
	// 分类布局
	private NoScrollGridView mNsgvType, mNsgvTexture, mNsgvColor,mNsgvInitial;
	// 全部箭头
	private ImageView mTypeRight, mTextureRight, mColorRight,mInitialRight;
	// 重置、确定
	private RelativeLayout mBtnReset, mBtnSure;

	// 上个页面传过来的筛选条件
	private String mColor = "", mType = "", mTexture = "",mInitial = "";

	// pop数据
	// 类型数据
	private List<PopWindowEntity> typePopData;
	// 纹理数据
	private List<PopWindowEntity> texturePopData;
	// 颜色数据
	private List<PopWindowEntity> colorPopData;

	// 显示数据
	// 类型数据
	private List<PopWindowEntity> lookTypePopData;
	// 纹理数据
	private List<PopWindowEntity> lookTexturePopData;
	// 颜色数据
	private List<PopWindowEntity> lookColorPopData;

	// 适配器
	private CommonAdapter<PopWindowEntity> typeAdapter, textureAdapter,
			colorAdapter,initialAdapter;

	// 点击位置
	private int typeChoosePosition, textureChoosePosition, colorChoosePosition,initialChoosePosition;

	/**
	 * True while the type grid shows its full list; flipped by the header row click and combined
	 * with a size check in onClick to decide between expanding and folding.
	 */
	private boolean showAllType = false;
	private boolean showAllTexture = false;
	private boolean showAllColor = false;
	/**
	 * Unlike the other three flags, this one can also be set before any click, by
	 * initInitialPosition when the preselected letter lies beyond the first 12 entries.
	 */
	private boolean showInitial = false;
	private View mScrollView, mButtomView;

	private Context mContext;
	/**
	 * Reassigned for each of the three requests in initPopData, so after onCreate it holds the
	 * presenter of the type request.
	 */
	private UrlPresenter mPresenter;

	/**
	 * 27 entries, with "全部" at index 0 followed by A to Z; the folded grid shows indexes 0 to 11,
	 * "全部" through K.
	 */
	private String[] constChar = new String[] { "全部", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Full letter list built from constChar; lookInitialPopData is the slice actually backing
	 * initialAdapter.
	 */
	private List<PopWindowEntity> initialPopData;
	private List<PopWindowEntity> lookInitialPopData;
	private RelativeLayout moreCityLayout;
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent is read first so mInitial exists for the position lookup in initData. Views
		// come before data because initInitialPosition touches mInitialRight and the adapter is
		// set on mNsgvInitial. The network requests start last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_grid_stone);
		initGetIntent();
		initView();
		initData();
		initPopData();
	}

	/**
	 * 获得从上个页面筛选过后带过来的条件.
	 */
	private void initGetIntent() {
		// getStringExtra gives null for a missing extra, replacing the "" defaults. equals(null)
		// is false, so no item matches and the chosen position keeps its int default of 0, "全部".
		Intent intent = this.getIntent();
		mColor = intent.getStringExtra("color");
		mType = intent.getStringExtra("type");
		mTexture = intent.getStringExtra("texture");
		mInitial = intent.getStringExtra("initial");
	}

	private void initView() {
		mContext = RightGridStoneActivity.this;
		mBack = findViewById(R.id.back);

		moreTypeLayout = findViewById(R.id.select_type_all_layout);
		moreTextureLayout = findViewById(R.id.select_texture_all_layout);
		moreColorLayout = findViewById(R.id.select_color_all_layout);
		moreInitialLayout = findViewById(R.id.select_initial_all_layout);

		mTvType = findViewById(R.id.tv_type);
		mTypeRight = findViewById(R.id.iv_type_right);
		mNsgvType = findViewById(R.id.nsgv_type);

		mTvTexture = findViewById(R.id.tv_texture);
		mTextureRight = findViewById(R.id.iv_texture_right);
		mNsgvTexture = findViewById(R.id.nsgv_texture);

		mTvColor = findViewById(R.id.tv_color);
		mColorRight = findViewById(R.id.iv_color_right);
		mNsgvColor = findViewById(R.id.nsgv_color);
		
		mTvInitial = findViewById(R.id.tv_initial);
		mInitialRight = findViewById(R.id.iv_initial_right);
		mNsgvInitial = findViewById(R.id.nsgv_initial);

		mBtnReset = findViewById(R.id.btn_reset);
		mBtnSure = findViewById(R.id.btn_sure);

		mScrollView = findViewById(R.id.scrollView);
		mButtomView = findViewById(R.id.buttom_layout);
		// The position indexes the shown list but is read from the full list. This works because
		// the shown list is always a prefix of the full list, either its first 12 entries or all
		// of them. notifyDataSetChanged makes convert move the highlight.
		mNsgvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeChoosePosition = position;
				mTvType.setText(typePopData.get(position).getName());
				typeAdapter.notifyDataSetChanged();
			}
		});
		mNsgvTexture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textureChoosePosition = position;
				mTvTexture.setText(texturePopData.get(position).getName());
				textureAdapter.notifyDataSetChanged();
			}
		});
		mNsgvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				colorChoosePosition = position;
				mTvColor.setText(colorPopData.get(position).getName());
				colorAdapter.notifyDataSetChanged();
			}
		});

		// Same pattern as the type grid; the shown letters are always the leading entries of
		// initialPopData, so the position maps directly.
		mNsgvInitial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				initialChoosePosition = position;
				mTvInitial.setText(initialPopData.get(position).getName());
				initialAdapter.notifyDataSetChanged();
			}
		});

		// All four header rows, both buttons and the back view are dispatched by id in onClick.
		moreTypeLayout.setOnClickListener(this);
		moreTextureLayout.setOnClickListener(this);
		moreColorLayout.setOnClickListener(this);
		moreInitialLayout.setOnClickListener(this);

		mBtnReset.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void initData() {
		typePopData = new ArrayList<>();
		texturePopData = new ArrayList<>();
		colorPopData = new ArrayList<>();
		initialPopData = new ArrayList<>();

		lookTypePopData = new ArrayList<>();
		lookTexturePopData = new ArrayList<>();
		lookColorPopData = new ArrayList<>();
		lookInitialPopData = new ArrayList<>();

			// Builds one entity per constChar entry, 27 in all; only the name is set.
			for (int i = 0; i < constChar.length; i++) {
				PopWindowEntity entity = new PopWindowEntity();
				entity.setName(constChar[i]);
				initialPopData.add(entity);
			}
			KLog.e("LZP","initialPopData.size"+initialPopData.size());
			// addAll copies the first 12 entries out of the subList view, so later clears of the
			// shown list leave initialPopData intact.
			lookInitialPopData.addAll(initialPopData.subList(0, 12));
			initInitialAdapter();
			// Must run after initInitialAdapter, because it calls notifyDataSetChanged on
			// initialAdapter.
			initInitialPosition();
	}

	// 初始化适配器
	private void initInitialAdapter() {
		initialAdapter = new CommonAdapter<PopWindowEntity>(mContext,
				lookInitialPopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder holder, PopWindowEntity itemType,
								int position) {
				TextView view = holder.getView(R.id.text);
				// Besides highlighting, the chosen row writes its name into the header TextView,
				// so the header follows every redraw, not only clicks.
				if (initialChoosePosition == position) {
					holder.getConvertView()
							.setBackgroundResource(
									R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					view.setTextColor(getResources().getColor(
							R.color.city_text_blue));
					mTvInitial.setText(itemType.getName());
				} else {
					holder.getConvertView().setBackgroundResource(
							R.drawable.white_item_round_shape);
					view.setTextColor(getResources().getColor(
							R.color.black_3333333));
				}
				view.setText(itemType.getName());
			}
		};
		mNsgvInitial.setAdapter(initialAdapter);
	}

	//判断传进来的位置在什么地方
	private void initInitialPosition() {
		// Example: mInitial "M" is found at index 13, which is at least 12, so the whole list is
		// shown, the arrow flips and showInitial is set so the next header click folds. "C" at
		// index 3 keeps the folded 12. If nothing matches, the position stays unchanged.
		for (int i = 0; i < initialPopData.size(); i++) {
			if (initialPopData.get(i).getName().equals(mInitial)) {
				initialChoosePosition = i;
				if (i >= 12){
					showInitial=true;
				lookInitialPopData.clear();
				mInitialRight.setImageResource(R.drawable.details_btn_foldup2x);
				lookInitialPopData.addAll(initialPopData);
				initialAdapter.notifyDataSetChanged();
				}else{
					initialAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	// 加载pop数据
	private void initPopData() {
		String colorUrl = WebService.getStoneColorList();
		String textureUrl = WebService.getStoneTextureList();
		String typeUrl = WebService.getStoneTypeList();

		// The three requests are independent, each with its own callback view, so their responses
		// can arrive in any order. Each callback touches only its own category's lists and
		// adapter.
		mPresenter = new CommonPresenterImpl(colorListView, new ArrayList(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(colorUrl);

		mPresenter = new CommonPresenterImpl(textureListView, new ArrayList(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(textureUrl);

		mPresenter = new CommonPresenterImpl(typeListView, new ArrayList(),
				StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(typeUrl);

	}

	/**
	 * Puts "全部" at index 0, then one entry per server item. The type category is the only one that
	 * also copies the logo URL and the star value.
	 */
	public CommonView typeListView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {

		@Override
		public void getDataList(ArrayList<StoneColorTypeTextureEntity> list) {
			PopWindowEntity entity = new PopWindowEntity();
			entity.setName("全部");
			typePopData.add(entity);
			for (int i = 0; i < list.size(); i++) {
				entity = new PopWindowEntity();
				entity.setName(list.get(i).getClassName());
				entity.setLogoUrl(list.get(i).getClass_logo());
				entity.setStatus(list.get(i).getClass_star());
				typePopData.add(entity);
			}
			
			// Example: 15 server items give 16 entries, so the first 12 are shown. 9 server items
			// give 10 entries, all shown, and the header toggle then has nothing to do.
			if (typePopData.size() < 12) {
				lookTypePopData.addAll(typePopData);
			} else {
				lookTypePopData.addAll(typePopData.subList(0, 12));
			}
			// typeAdapter is created only here, so it stays null until this response arrives.
			initTypeAdapter();
			initTypePosition();
		}

		@Override
		public void showError(Object errorMsg) {
			// On failure a toast shows the error text; the type lists stay empty and no adapter is
			// created.
			StringUtil.showToast(errorMsg.toString());
		}
	};

	// 初始化适配器
	private void initTypeAdapter() {
		typeAdapter = new CommonAdapter<PopWindowEntity>(mContext,
				lookTypePopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder holder, PopWindowEntity itemType,
					int position) {
				TextView view = holder.getView(R.id.text);
				if (typeChoosePosition == position) {
					holder.getConvertView()
							.setBackgroundResource(
									R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					view.setTextColor(getResources().getColor(
							R.color.city_text_blue));
					mTvType.setText(itemType.getName());
				} else {
					holder.getConvertView().setBackgroundResource(
							R.drawable.white_item_round_shape);
					view.setTextColor(getResources().getColor(
							R.color.black_3333333));
				}
				view.setText(itemType.getName());
			}
		};
		mNsgvType.setAdapter(typeAdapter);
	}

	// 判断传进来的位置在什么地方
	private void initTypePosition() {
		// Matches by name against mType from the intent. Without a match the position keeps its
		// current value, 0 at start, which highlights "全部". The notify runs in both cases.
		for (int i = 0; i < typePopData.size(); i++) {
			if (typePopData.get(i).getName().equals(mType)) {
				typeChoosePosition = i;
				break;
			}
		}
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as typeListView, but only the name of each server item is kept.
	 */
	public CommonView textureListView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
		@Override
		public void getDataList(ArrayList<StoneColorTypeTextureEntity> list) {
			PopWindowEntity entity = new PopWindowEntity();
			entity.setName("全部");
			texturePopData.add(entity);
			for (int i = 0; i < list.size(); i++) {
				entity = new PopWindowEntity();
				entity.setName(list.get(i).getClassName());
				texturePopData.add(entity);
			}
			
			if (texturePopData.size() < 12) {
				lookTexturePopData.addAll(texturePopData);
			} else {
				lookTexturePopData.addAll(texturePopData.subList(0, 12));
			}
			initTextureAdapter();
			initTexturePosition();
		}

		@Override
		public void showError(Object errorMsg) {
			StringUtil.showToast(errorMsg.toString());
		}
	};

	// 初始化适配器
	private void initTextureAdapter() {
		// Mirrors initTypeAdapter; the chosen texture row is highlighted and its name copied into
		// mTvTexture.
		textureAdapter = new CommonAdapter<PopWindowEntity>(mContext,
				lookTexturePopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder holder, PopWindowEntity itemType,
					int position) {
				TextView view = holder.getView(R.id.text);
				if (textureChoosePosition == position) {
					holder.getConvertView()
							.setBackgroundResource(
									R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					view.setTextColor(getResources().getColor(
							R.color.city_text_blue));
					mTvTexture.setText(itemType.getName());
				} else {
					holder.getConvertView().setBackgroundResource(
							R.drawable.white_item_round_shape);
					view.setTextColor(getResources().getColor(
							R.color.black_3333333));
				}
				view.setText(itemType.getName());
			}
		};
		mNsgvTexture.setAdapter(textureAdapter);
	}

	// 判断传进来的位置在什么地方
	private void initTexturePosition() {
		// Matches by name against mTexture; the first match wins, and without one the position is
		// left as it was.
		for (int i = 0; i < texturePopData.size(); i++) {
			if (texturePopData.get(i).getName().equals(mTexture)) {
				textureChoosePosition = i;
				break;
			}
		}
		textureAdapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as textureListView for the colour category, again keeping only names behind a
	 * leading "全部".
	 */
	public CommonView colorListView = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
		@Override
		public void getDataList(ArrayList<StoneColorTypeTextureEntity> list) {
			PopWindowEntity entity = new PopWindowEntity();
			entity.setName("全部");
			colorPopData.add(entity);
			for (int i = 0; i < list.size(); i++) {
				entity = new PopWindowEntity();
				entity.setName(list.get(i).getClassName());
				colorPopData.add(entity);
			}
			
			if (colorPopData.size() < 12) {
				lookColorPopData.addAll(colorPopData);
			} else {
				lookColorPopData.addAll(colorPopData.subList(0, 12));
			}
			initColorAdapter();
			initColorPosition();
		}

		@Override
		public void showError(Object errorMsg) {
			StringUtil.showToast(errorMsg.toString());
		}
	};

	// 初始化适配器
	private void initColorAdapter() {
		// Mirrors the other adapters; the chosen colour row is highlighted and its name copied
		// into mTvColor.
		colorAdapter = new CommonAdapter<PopWindowEntity>(mContext,
				lookColorPopData, R.layout.list_item_filter) {
			@Override
			public void convert(ViewHolder holder, PopWindowEntity itemType,
					int position) {
				TextView view = holder.getView(R.id.text);
				if (colorChoosePosition == position) {
					holder.getConvertView()
							.setBackgroundResource(
									R.drawable.shape_ra_2dp_so_ebfaff_st_null);
					view.setTextColor(getResources().getColor(
							R.color.city_text_blue));
					mTvColor.setText(itemType.getName());
				} else {
					holder.getConvertView().setBackgroundResource(
							R.drawable.white_item_round_shape);
					view.setTextColor(getResources().getColor(
							R.color.black_3333333));
				}
				view.setText(itemType.getName());
			}
		};
		mNsgvColor.setAdapter(colorAdapter);
	}

	// 判断传进来的位置在什么地方
	private void initColorPosition() {
		// Matches by name against mColor; without a match colorChoosePosition keeps its current
		// value.
		for (int i = 0; i < colorPopData.size(); i++) {
			if (colorPopData.get(i).getName().equals(mColor)) {
				colorChoosePosition = i;
				break;
			}
		}
		colorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_reset:
			// Reset puts every category back on index 0 and clears its header. The null checks are
			// there because the three fetched categories have no adapter until their responses
			// arrive. When a grid redraws, convert writes the name of item 0 back into that
			// header.
			initialChoosePosition =0;
			mTvInitial.setText("");
			if (null!=initialAdapter){
			initialAdapter.notifyDataSetChanged();}
			typeChoosePosition = 0;
			mTvType.setText("");
			if (null != typeAdapter) {
				typeAdapter.notifyDataSetChanged();
			}

			colorChoosePosition = 0;
			mTvColor.setText("");
			if (null != colorAdapter) {
				colorAdapter.notifyDataSetChanged();
			}

			textureChoosePosition = 0;
			mTvTexture.setText("");
			if (null != textureAdapter) {
				textureAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_sure:
			// Sends the header texts rather than positions, under the same keys that initGetIntent
			// reads as extras. The screen finishes right after posting the EventMsg.
			Bundle bundle = new Bundle();
			bundle.putString("type", mTvType.getText().toString());
			bundle.putString("initial", mTvInitial.getText().toString());
			bundle.putString("color", mTvColor.getText().toString());
			bundle.putString("texture", mTvTexture.getText().toString());
			EventBus.getDefault().post(
					new EventMsg(Contents.EVENT_STONE_FILTER_SUCCESS, bundle));
			finish();
			break;
		case R.id.select_initial_all_layout:
			// Example: folded, the shown list has 12 of 27 entries, so the sizes differ and the
			// list expands. Once expanded the sizes are equal, and the "|| showInitial" part is
			// what still allows folding back to the first 12.
			if (lookInitialPopData.size() != initialPopData.size() || true ==showInitial) {
				if (showInitial) {
					showInitial = false;
					lookInitialPopData.clear();
					mInitialRight.setImageResource(R.drawable.details_btn_unfolded2x);
					lookInitialPopData.addAll(initialPopData.subList(0, 12));
					initialAdapter.notifyDataSetChanged();
				} else {
					showInitial = true;
					lookInitialPopData.clear();
					mInitialRight.setImageResource(R.drawable.details_btn_foldup2x);
					lookInitialPopData.addAll(initialPopData);
					initialAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.select_type_all_layout:
			// Example: with 10 type entries the shown list already equals the full list and
			// showAllType is false, so a click does nothing. With 16 entries a click shows all 16,
			// and the next click restores the first 12.
			if (lookTypePopData.size() != typePopData.size() || showAllType) {
				if (showAllType) {
					showAllType = false;
					lookTypePopData.clear();
					mTypeRight.setImageResource(R.drawable.details_btn_unfolded2x);
					lookTypePopData.addAll(typePopData.subList(0, 12));
					typeAdapter.notifyDataSetChanged();
				} else {
					showAllType = true;
					lookTypePopData.clear();
					mTypeRight.setImageResource(R.drawable.details_btn_foldup2x);
					lookTypePopData.addAll(typePopData);
					typeAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.select_texture_all_layout:
			// Same toggle logic for textures; the chosen position is not changed by folding, so a
			// chosen entry beyond index 11 stays selected but hidden.
			if (lookTexturePopData.size() != texturePopData.size() || showAllTexture) {
				if (showAllTexture) {
					showAllTexture = false;
					lookTexturePopData.clear();
					mTextureRight.setImageResource(R.drawable.details_btn_unfolded2x);
					lookTexturePopData.addAll(texturePopData.subList(0, 12));
					textureAdapter.notifyDataSetChanged();
				} else {
					showAllTexture = true;
					lookTexturePopData.clear();
					mTextureRight.setImageResource(R.drawable.details_btn_foldup2x);
					lookTexturePopData.addAll(texturePopData);
					textureAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.select_color_all_layout:
			// Same toggle logic for colours, driven by showAllColor and the size comparison.
			if (lookColorPopData.size() != colorPopData.size() || showAllColor) {
				if (showAllColor) {
					showAllColor = false;
					lookColorPopData.clear();
					mColorRight.setImageResource(R.drawable.details_btn_unfolded2x);
					lookColorPopData.addAll(colorPopData.subList(0, 12));
					colorAdapter.notifyDataSetChanged();
				} else {
					showAllColor = true;
					lookColorPopData.clear();
					mColorRight.setImageResource(R.drawable.details_btn_foldup2x);
					lookColorPopData.addAll(colorPopData);
					colorAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

}
