/*
 * Builds a market-owner management screen that shows counts of linked merchants and stones, the
 * top market posts and the market's event list, and routes taps to the matching edit or detail
 * screens. Each data block is fetched by building a CommonPresenterImpl around one CommonView
 * callback, which fills its part of the layout when the response arrives. initUI loads the counts
 * and top posts once, while onResume reloads the event-feature status, linked-stone list and stone
 * limit on every return to the screen. Event-feature status goes through two steps: marketInfoView
 * records the status and then requests the event list, whose callback picks the final layout.
 * EventBus messages trigger partial reloads of the same blocks.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MarkPostListEntity;
import com.velvito.stonemall.mine.entity.MyStoneMarketEventModel;
import com.velvito.stonemall.mine.entity.MyStoneMarketInfoEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.widget.dialog.ConfirmCanDialog;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyMarkActivity extends AbsSubNewActivity {

	private LinearLayout llActLayt;
	private ImageView ivAddAct;
	private RelativeLayout mAddVarietyLayout;
	private RelativeLayout rlOpenAct;
	private RelativeLayout mAddShoperLayout;
	private RelativeLayout rlBottom;
	private ImageView iv1;
	private LinearLayout llToMarketExclusive;
	private RelativeLayout mSendActionLayout;
	private LinearLayout mAddActionLayout;
	private RelativeLayout rltype;
	private RelativeLayout rlShoper;
	private TextView tvActBlock;
	private TextView tvMid;
	private TextView tvAct;
	private RelativeLayout rlActLeftTop;

	private ImageView mIvShoper;
	private ImageView mIvShoperEdit;
	private TextView mTvShoperNumber;
	private ImageView mIvVariety;
	private ImageView mIvVarietyEdit;
	private TextView mTvVarietyNumber;
	private ImageView mIvShoperAction;
	private ImageView mIvShoperActionEdit;
	private RelativeLayout rlAct;
	private RelativeLayout rlMid;
	private RelativeLayout rlmarket;

	private List<MarkPostListEntity> mList;
	private TextView mTvTitle;
	private TextView mTvTime;
	public List<MyStoneMarketEventModel.RowsBean> rows;
	private ImageView mIvLogo;
	/**
	 * Number of pinned posts requested from the server for the top list.
	 */
	private String topNum = "3";
	/**
	 * Copy of status used only to drive setActView.
	 */
	private String actStatus = "0";
	/**
	 * True when adding events is allowed; set from the market status and then possibly overridden
	 * by the control flag in actListView.
	 */
	private boolean isOpenAct = false;
	private ConfirmCanDialog aboutHintDialog;
	private ArrayList<SearchStoneEntity> mBindList;
	private VipDataEntity mStoneLimit;
	private List<SearchStoneEntity> mSelectList;
	/**
	 * Passed to MyActActivity; computed from the feature end time each time market info loads.
	 */
	private boolean isExpire = false;
	public MyStoneMarketEventModel marketEventModel;
	private int pageIndex = 1;
	/**
	 * Market event-feature status, -1 until the market-info response arrives; forwarded to
	 * OpenActActivity.
	 */
	private String status = "-1";
	private String mMarkState;
	/**
	 * Starts equal to NOOPENSTRING and is replaced by the server's end time on each market-info
	 * response.
	 */
	private String exprieTime = "0000-00-00 00:00:00";
	private final String NOOPENSTRING = "0000-00-00 00:00:00";

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_my_mark;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public void initUI() {
		// The right nav button opens the settings screen; the counts and top list are fetched here
		// once, and the remaining blocks are fetched in onResume.
		setTitleText(getString(R.string.my_mark));
		this.initRightNavButton2(this.getString(com.hyphenate.easeui.R.string.setting),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyMarkActivity.this, MyMarkSettingActivity.class);
						MyMarkActivity.this.navigatorTo(MyMarkSettingActivity.class, intent);
					}
				}, true, R.color.city_text_blue);
		mList = new ArrayList<>();
		mBindList = new ArrayList<>();
		mSelectList = new ArrayList<>();

		// Registration must come before any post that should reach onEventMainThread; initView has
		// to run before initListener and the fetches, since both use the views it looks up.
		EventBus.getDefault().register(this);
		initView();
		initListener();
		initStoneNum();
		initShopNum();
		initMarkList();
	}


	public void initView() {
		rlBottom = (RelativeLayout) this.findViewById(com.hyphenate.easeui.R.id.rl_bottom);
		iv1 = (ImageView) this.findViewById(R.id.iv_1);
		rlActLeftTop = (RelativeLayout) this.findViewById(R.id.rl_act_left_top);
		rlAct = (RelativeLayout) this.findViewById(R.id.rl_act_right);
		rlmarket = (RelativeLayout) this.findViewById(R.id.rl_market_right);
		rltype = (RelativeLayout) this.findViewById(R.id.rl_type_right);
		rlShoper = (RelativeLayout) this.findViewById(R.id.rl_shoper_right);
		llActLayt = (LinearLayout) this.findViewById(R.id.ll_act_layout);
		rlOpenAct = (RelativeLayout) this.findViewById(R.id.open_act);
		ivAddAct = (ImageView) this.findViewById(R.id.iv_market_action_edit);

		tvActBlock = (TextView) this.findViewById(R.id.tv_act_block);
		rlMid = (RelativeLayout) this.findViewById(R.id.rl_act_mid);
		tvMid = (TextView) this.findViewById(R.id.tv_mid);
		tvAct = (TextView) this.findViewById(R.id.tv_act);

		llToMarketExclusive = (LinearLayout) this.findViewById(R.id.ll_to_market_exclusive);
		//商家
		mIvShoper = (ImageView) this.findViewById(R.id.iv_shoper);
		mIvShoperEdit = (ImageView) this.findViewById(R.id.iv_shoper_edit);
		mTvShoperNumber = (TextView) this.findViewById(R.id.tv_shoper_number);
		mAddShoperLayout = (RelativeLayout) this.findViewById(R.id.add_shoper_layout);
		//品种
		mIvVariety = (ImageView) this.findViewById(R.id.iv_variety);
		mIvVarietyEdit = (ImageView) this.findViewById(R.id.iv_variety_edit);
		mTvVarietyNumber = (TextView) this.findViewById(R.id.tv_variety_number);
		mAddVarietyLayout = (RelativeLayout) this.findViewById(R.id.add_variety_layout);
		//品种和市场活动列表
		mAddActionLayout = (LinearLayout) this.findViewById(R.id.add_action_layout);
		mSendActionLayout = (RelativeLayout) this.findViewById(R.id.send_action_layout);


		mIvShoperAction = (ImageView) this.findViewById(R.id.iv_shoper_action);
		mIvShoperActionEdit = (ImageView) this.findViewById(R.id.iv_shoper_action_edit);
	}

	/**
	 * EventBus delivers these on the main thread, so the reloads below may touch views directly;
	 * unknown messages are ignored.
	 */
	public void onEventMainThread(EventMsg eventMsg) {
		switch (eventMsg.msg) {
			case Contents.EVENT_SEND_MARK_COMP_LIST_CHANGE:
				initShopNum();
				break;
			case Contents.EVENT_MSG_ADD_ASSOCITE_STONE:
			case Contents.EVENT_SEND_MARK_STONE_CHANGE:
				initStoneNum();
				break;
			case Contents.EVENT_MY_MARK_REFRESH:
				initStoneNum();
				initMarkList();
				initShopNum();
				break;
			case Contents.EVENT_SEND_MARK_ACTION_SUCCESS:
				initMarkList();
				break;
		}
	}

	private void initListener() {
		// The event list screen gets the expiry flag and, only once the event list has loaded, the
		// parsed model as a serializable extra.
		rlAct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, MyActActivity.class);
				intent.putExtra("isexpire", isExpire);
				if (marketEventModel != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", marketEventModel);
					intent.putExtras(bundle);
				}
				navigatorTo(MyActActivity.class, intent);
			}
		});
		// Both the top-left block and the iv1 image lead to the same feature-opening page.
		rlActLeftTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toOpenAct();
			}
		});
		iv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toOpenAct();
			}
		});
		rlOpenAct.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, AddActTitleActivity.class);
				navigatorTo(AddActTitleActivity.class, intent);
			}
		});
		llToMarketExclusive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, MarketExclusiveActivity.class);
				navigatorTo(MarketExclusiveActivity.class, intent);
			}
		});

		// The merchant and market rows open the same screen and differ only by intentType: 2 here,
		// 1 for the market row.
		rlShoper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, MarkActionActivity.class);
				intent.putExtra("intentType", 2);
				navigatorTo(MarkActionActivity.class, intent);
			}
		});

		// Both stone entries first show a confirmation dialog; the type chooses the target screen.
		rltype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAboutHintDialog(1);
			}
		});

		mAddShoperLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, AddCommercialNearActivity.class);
				navigatorTo(AddCommercialNearActivity.class, intent);
			}
		});

		mAddVarietyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAboutHintDialog(2);
			}
		});

		rlmarket.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, MarkActionActivity.class);
				intent.putExtra("intentType", 1);
				navigatorTo(MarkActionActivity.class, intent);
			}
		});

		mSendActionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMarkActivity.this, AllReleaseActivity.class);
				intent.putExtra("IntentType", "action");
				navigatorTo(AllReleaseActivity.class, intent);
			}
		});
	}

	//初始化活动
	private void initActView() {
		// First step of the event chain: marketInfoView stores the status, then requests the event
		// list.
		String url = WebService.getMyStoneMarketInfo();
		// mPresenter is replaced on every request; responses still reach the right block because
		// each request carries its own CommonView.
		mPresenter = new CommonPresenterImpl(marketInfoView,
				new MyStoneMarketInfoEntity(), MyStoneMarketInfoEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	public CommonView marketInfoView = new CommonView<MyStoneMarketInfoEntity>() {

		@Override
		public void getDataList(MyStoneMarketInfoEntity mySMIEntity) {
			// Status, expiry and isOpenAct are all updated before the event list is requested,
			// because actListView reads isOpenAct.
			status = mySMIEntity.getShow_event_feature();
			exprieTime = mySMIEntity.getMarket_event_feature_endtime();
			isExpire = Config.isExpire(exprieTime);
			actStatus = status;
			setActView(actStatus);
			// A status other than 1 leaves isOpenAct unchanged here, so a true value from an
			// earlier load stays until the control flag resets it.
			if ("1".equals(status)) {
				isOpenAct = true;
			}
			getMyStoneMarketEventList();
		}

		@Override
		public void showError(Object e) {
			StringUtil.showToast(e.toString());
		}
	};

	/**
	 * Status 1 and 4 show the placeholder text with the list hidden, and differ in whether the
	 * event row stays visible; 2 and 3 render the list with different button labels. Any other
	 * status leaves the views as they were.
	 */
	private void setActView(String status) {
		if ("1".equals(status)) {
			rlAct.setVisibility(View.VISIBLE);
			tvMid.setText("市场企业主可通过图文添加活动信息");
			tvAct.setText("+ 发布活动");
			rlMid.setVisibility(View.VISIBLE);
			llActLayt.setVisibility(View.GONE);
		} else if ("2".equals(status)) {
			tvAct.setText("+ 发布活动");
			actView();
		} else if ("3".equals(status)) {
			tvAct.setText("+ 重新启用");
			actView();
		} else if ("4".equals(status)) {
			tvAct.setText("+ 重新启用");
			rlAct.setVisibility(View.GONE);
			tvMid.setText("市场企业主可通过图文添加活动信息");
			rlMid.setVisibility(View.VISIBLE);
			llActLayt.setVisibility(View.GONE);
		}

	}

	/**
	 * Renders up to three events into llActLayt, clearing it first so repeated loads do not stack
	 * items. rows comes from the event-list response; if this runs before that arrives, the
	 * exception is passed to HsitException and the list stays empty.
	 */
	private void actView() {
		rlAct.setVisibility(View.VISIBLE);
		rlMid.setVisibility(View.GONE);
		llActLayt.setVisibility(View.VISIBLE);
		llActLayt.removeAllViews();
		try {
			// For example, 5 rows give 3 items and 2 rows give 2.
			int num = rows.size() > 3 ? 3 : rows.size();
			for (int i = 0; i < num; i++) {
				View view = LayoutInflater.from(MyMarkActivity.this).inflate(
						R.layout.item_mark_shoper, null);
				final MyStoneMarketEventModel.RowsBean rowsBean = rows.get(i);
				mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
				mTvTitle = (TextView) view.findViewById(R.id.tv_title);
				mTvTime = (TextView) view.findViewById(R.id.tv_time);
				View line = view.findViewById(R.id.line);

				view.setTag(i);

				fb.display(mIvLogo, Setting.getRealUrl("" + rowsBean.getEvent_small_image()));
				mTvTitle.setText(rowsBean.getEvent_title());
				// The divider is hidden only on the item that is last in rows as a whole, so with
				// more than three rows all three shown items keep their divider.
				if (i == (rows.size() - 1)) {
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}
				mTvTime.setVisibility(View.GONE);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// rowsBean is captured per item, so each item opens its own event
						// regardless of later reloads.
						Config.toActDetailActivity(instance, rowsBean.getEvent_id());
					}
				});

				llActLayt.addView(view);
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * Final layout for the event block, chosen by actListView: 1 means adding is allowed and there
	 * are no events, 2 means allowed with events, 0 means not allowed with no events, and 3 means
	 * not allowed with events. In cases 0 and 3 the open button is hidden and the bottom bar is
	 * shown.
	 */
	private void setActView2(String status) {
		if ("1".equals(status)) {
			rlAct.setVisibility(View.VISIBLE);
			tvMid.setText("市场企业主可通过图文添加活动信息");
			tvAct.setText("+ 发布活动");
			rlMid.setVisibility(View.VISIBLE);
			llActLayt.setVisibility(View.GONE);
			rlOpenAct.setVisibility(View.VISIBLE);
		} else if ("2".equals(status)) {
			tvAct.setText("+ 发布活动");
			rlOpenAct.setVisibility(View.VISIBLE);
			actView();
		} else if ("0".equals(status)) {
			rlBottom.setVisibility(View.VISIBLE);
			rlAct.setVisibility(View.GONE);
			tvAct.setText("+ 发布活动");
			rlMid.setVisibility(View.VISIBLE);
			llActLayt.setVisibility(View.GONE);
			rlOpenAct.setVisibility(View.GONE);
		} else if ("3".equals(status)) {
			rlBottom.setVisibility(View.VISIBLE);
			tvAct.setText("+ 发布活动");
			rlOpenAct.setVisibility(View.GONE);
			actView();
		}

	}

	/**
	 * Passes the current status so the opened page reflects the latest market-info response, or -1
	 * before it arrives.
	 */
	public void toOpenAct() {
		Intent intent = new Intent(MyMarkActivity.this, OpenActActivity.class);
		intent.putExtra("URL", "https://www.market.example//pg/web/app/openeventfeature.html?status=");
		intent.putExtra("status", status);
		navigatorTo(OpenActActivity.class, intent);

	}


	/**
	 * 初始化市场活动列表
	 */
	private void getMyStoneMarketEventList() {
		String url = WebService.getMyStoneMarketEventList(pageIndex);
		// Requests the raw string, which the callback parses itself with Config.gson.
		mPresenter = new CommonPresenterImpl(actListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView actListView = new CommonView<String>() {

		@Override
		public void getDataList(String mySMEModel) {
			marketEventModel = Config.gson.fromJson(mySMEModel, MyStoneMarketEventModel.class);
			setIsLoadingAnim(false);
			// rows is stored before the layout is chosen because actView reads it.
			rows = marketEventModel.getRows();

			// The global control flag overrides the status-based isOpenAct only when it is exactly
			// 1 or 0; any other value keeps the earlier result.
			String ctrl_add_stonemarket_event = MyApp.getInstance().ctrlInfoEntity.getCtrl_add_stonemarket_event();
			if ("1".equals(ctrl_add_stonemarket_event)) {//可以添加
				isOpenAct = true;
			} else if ("0".equals(ctrl_add_stonemarket_event)) {//不可以添加
				isOpenAct = false;
			}

			// The four branches cover every combination of total and isOpenAct, so exactly one
			// runs; for example, total 4 with adding disallowed selects state 3.
			if (marketEventModel.getTotal() == 0 && isOpenAct) {
				setActView2("1");
			} else if (marketEventModel.getTotal() != 0 && isOpenAct) {
				setActView2("2");
			} else if (!isOpenAct && marketEventModel.getTotal() == 0) {
				setActView2("0");
			} else if (!isOpenAct && marketEventModel.getTotal() != 0) {
				setActView2("3");
			}
		}

		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取活动列表失败：" + e.toString());
		}
	};

	/**
	 * 获取置顶的石材行情
	 */
	private void initMarkList() {
		// Requests the top three posts as a raw JSON string.
		String url = WebService.getTopOfMyStoneMarketPostList(topNum);
		mPresenter = new CommonPresenterImpl(topMarkListView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView topMarkListView = new CommonView<String>() {

		@Override
		public void getDataList(String topMarkList) {
			setIsLoadingAnim(false);
			// Cleared before adding so a reload replaces the list instead of appending to it.
			mList.clear();
			List<MarkPostListEntity> markList = (List<MarkPostListEntity>) GsonUtils.getMutileBean(
					topMarkList, new TypeToken<List<MarkPostListEntity>>() {
					}.getType());
			mList.addAll(markList);
			initData();
		}

		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);
		}
	};

	/**
	 * 初始化置顶部分
	 */
	private void initData() {
		// Rebuilds the pinned-post rows from mList, clearing old rows first; any exception while
		// binding is passed to HsitException, which leaves a partially built list.
		mAddActionLayout.removeAllViews();
		try {
			for (int i = 0; i < mList.size(); i++) {
				View view = LayoutInflater.from(MyMarkActivity.this).inflate(
						R.layout.item_mark_shoper, null);
				MarkPostListEntity entity = mList.get(i);
				mIvLogo = (ImageView) view.findViewById(R.id.iv_logo);
				mTvTitle = (TextView) view.findViewById(R.id.tv_title);
				mTvTime = (TextView) view.findViewById(R.id.tv_time);
				View line = view.findViewById(R.id.line);
				view.setTag(i);

				fb.display(mIvLogo, Setting.getRealUrl("" + entity.getPost_image()));
				mTvTitle.setText(entity.getPost_title());
				if (i == (mList.size() - 1)) {
					line.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
				}
				// Keeps only the first 10 characters, so a 19-character timestamp is cut to its
				// date part, while shorter values are shown as they are.
				if (entity.getPost_modified().length() > 10) {
					mTvTime.setText(entity.getPost_modified().substring(0, 10));
				} else {
					mTvTime.setText(entity.getPost_modified());
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyMarkActivity.this,
								NewDemandInfoDetailActivity.class);
						// The post is looked up by the view's tag index in mList at click time, so
						// it reads whatever mList holds when the tap happens.
						intent.putExtra("postId", mList.get((int) v.getTag()).getPost_id());
						intent.putExtra("title",
								MyMarkActivity.this.getString(R.string.action_detial));
						navigatorTo(NewDemandInfoDetailActivity.class, intent);
					}
				});

				mAddActionLayout.addView(view);
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}


	//获取该用户下已关联石材的商家列表
	private void getBindCompanyStoneList() {
		// Fills mBindList, which the type-2 dialog branch passes on as the company stone list.
		String url = WebService.getBindCompanyStoneList();
		mPresenter = new CommonPresenterImpl(bindStoneListView, new ArrayList(), SearchStoneEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	public CommonView bindStoneListView = new CommonView<List<SearchStoneEntity>>() {
		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);
			StringUtil.showToast("关联石材失败:" + e.toString());
		}

		@Override
		public void getDataList(List<SearchStoneEntity> backList) {
			setIsLoadingAnim(false);
			// The list is replaced on each successful response; on error it keeps its previous
			// contents.
			mBindList.clear();
			mBindList.addAll(backList);
		}

	};

	//获取关联石材数量上限
	private void getAddStoneLimit() {
		// Loads the VIP stone limit used to work out how many more stones may be linked.
		String url = WebService.getAddStoneMarketStoneLimit();
		mPresenter = new CommonPresenterImpl(stoneLimitView, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	public CommonView stoneLimitView = new CommonView<VipDataEntity>() {
		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取关联石材限制失败：" + e.toString());
		}

		@Override
		public void getDataList(VipDataEntity vipData) {
			setIsLoadingAnim(false);
			mStoneLimit = vipData;

		}
	};

	@Override
	public void onResume() {
		// All three requests run before super.onResume, on every return to this screen.
		initActView();
		getBindCompanyStoneList();
		getAddStoneLimit();
		super.onResume();
	}

	/**
	 * Builds a new confirm dialog each time; only the confirm button navigates, and it dismisses
	 * the dialog first.
	 */
	private void showAboutHintDialog(final int type) {
		aboutHintDialog = new ConfirmCanDialog(this);
		TextView contentTextView = aboutHintDialog.getContentTextView();
		TextView confirmTextView = aboutHintDialog.getConfirmTextView();
		TextView cancelTextView = aboutHintDialog.getCancelTextView();
		contentTextView.setText("此修改只对10.3.1之前的版本有效\n是否继续添加");
		cancelTextView.setText("取消");
		cancelTextView.setTextColor(this.getResources().getColor(R.color.gray8e8e93));
		confirmTextView.setText("继续");
		confirmTextView.setTextColor(this.getResources().getColor(R.color.blue27aedd));
		confirmTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutHintDialog.dismiss();
				switch (type) {
					case 1:
						Intent newIntent = new Intent(MyMarkActivity.this, NewAssocitesStoneActivity.class);
						newIntent.putExtra("intentType", 2);
						// Request code 10086 ties the result to this callback; the stone count is
						// reloaded whatever the result code.
						navigatorForResultTo(NewAssocitesStoneActivity.class, newIntent, 10086, new BaseDotActivity.BackActivityResult() {
							@Override
							public void backResult(int requestCode, int resultCode, Intent data) {
								switch (requestCode) {
									case 10086:    //刷新数据
										initStoneNum();
										break;
								}
							}
						});
						break;
					case 2:
						Intent intent = new Intent(MyMarkActivity.this, AddAssociteStoneActivity.class);
						// Remaining allowance is the limit minus the shown count, for example
						// limit 20 and count 5 give 15, or 0 when the limit has not loaded yet.
						// Integer.valueOf throws NumberFormatException if either text is not
						// numeric.
						intent.putParcelableArrayListExtra("companyStone", mBindList);
						intent.putExtra("limit", mStoneLimit == null ? 0 :
								Integer.valueOf(mStoneLimit.getLimit()) -
										Integer.valueOf(mTvVarietyNumber.getText().toString().trim()));
						intent.putExtra("type", 1);
						intent.putExtra("intentType", 2);
						intent.putExtra("compType", 2);
						navigatorTo(AddAssociteStoneActivity.class, intent);
						break;
				}
			}
		});
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutHintDialog.dismiss();
			}
		});
		aboutHintDialog.show();
	}

	/**
	 * 关联石材数
	 */
	private void initStoneNum() {
		// The server returns the count as a plain string, which is shown as is and later parsed by
		// the dialog.
		String url = WebService.getCountOfMyStoneMarketStone();
		mPresenter = new CommonPresenterImpl(stoneNumView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView stoneNumView = new CommonView<String>() {

		@Override
		public void getDataList(String stoneNum) {
			setIsLoadingAnim(false);
			mTvVarietyNumber.setText(stoneNum);
		}

		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);
		}
	};

	/**
	 * 市场商家数
	 */
	private void initShopNum() {
		// Reloaded on start and on the merchant-list change and refresh events.
		String url = WebService.getCountOfMyStoneMarketCompany();
		mPresenter = new CommonPresenterImpl(shopNumView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView shopNumView = new CommonView<String>() {

		@Override
		public void getDataList(String shopNum) {
			setIsLoadingAnim(false);
			mTvShoperNumber.setText(shopNum);
		}

		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);
		}
	};

	/**
	 * Parses a JSON list of stone ids and wraps each one in a SearchStoneEntity appended to
	 * mSelectList. The list is never cleared here, so repeated responses add duplicates.
	 */
	public CommonView stoneIdsView = new CommonView<String>() {

		@Override
		public void getDataList(String stoneIds) {
			setIsLoadingAnim(false);
			List<String> beanList = (List<String>) GsonUtils.getBeanList(stoneIds);
			for (int i = 0; i < beanList.size(); i++) {
				SearchStoneEntity entity = new SearchStoneEntity();
				entity.setStoneId(beanList.get(i));

				mSelectList.add(entity);
			}
		}

		@Override
		public void showError(Object e) {
			setIsLoadingAnim(false);

		}
	};
}
