/*
 * Shows the user's personal lists in one of several modes chosen by the "type" extra (recommended,
 * collected, history or own releases), with radio tabs for stones, companies, products, cases and
 * supply/demand posts. Each tab owns a list, an adapter and a CommonView callback. query() picks
 * the fetch method from the checked tab, that method picks a URL from mType and builds a presenter
 * around the tab's callback, and the callback refills the list, toggles the shared no-data view,
 * notifies the adapter and stops the loading and refresh state. Only products and posts in release
 * mode are paged: a page counter decides between replacing and appending, and the response's total
 * decides whether pull-to-load stays on. EventBus is registered in initUI and unregistered in
 * onDestroy, and a product-refresh event resets every page and reloads.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.mine.adapter.CaseCollectAdapter;
import com.velvito.stonemall.mine.adapter.CompCollectAdapter;
import com.velvito.stonemall.mine.adapter.DemandCollectAdapter;
import com.velvito.stonemall.mine.entity.MyCollectCaseEntity;
import com.velvito.stonemall.stone.adapter.NewStoneAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.PiaStoneDetailActivity;
import com.velvito.stonetmall.main.act.ProductReleaseActivity;
import com.velvito.stonetmall.main.act.ReleaseDemandActivity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyStoneListActivity extends AbsSubNewActivity {

	/** 推荐 */
	public final static int TYPE_RECOMMENT = 1;
	/** 收藏 */
	public final static int TYPE_COLLECT = 2;
	/** 浏览历史 */
	public final static int TYPE_HISTORY = 3;
	/** 发布信息 */
	public final static int TYPE_RELEASE = 4;

	public final static int TYPE_IS_DATE = 8;
	// 页面
	private XListView mListView;
	private View noDataView;
	// 按钮
	private RadioGroup mRadioGroup;
	private RadioButton mStoneButton;
	private RadioButton mCompButton;
	private RadioButton mBrandButton;
	private RadioButton mCaseButton;
	private RadioButton mDemandInfoButton;
	// 数据
	private List<SearchCompEntity> mCompanylist;
	private List<SearchStoneEntity> mStoneList;
	private List<BrandEntity> mBrandList;
	private List<DemandInfoEntity> mDemandInfoList;
	private List<MyCollectCaseEntity> mCaseList;

	// 适配器
	public final static int ADAPTER_TYPE_STONE = 1;
	public final static int ADAPTER_TYPE_BRAND = 2;
	public final static int ADAPTER_TYPE_COMP = 3;
	public final static int ADAPTER_TYPE_DEMAND = 4;
	public final static int ADAPTER_TYPE_CASE = 5;
	private NewStoneAdapter mStoneAdapter;
	private NewBrandAdapter mBrandAdapter;
	private CompCollectAdapter mCompAdapter;
	private DemandCollectAdapter mDemandInfoAdapter;
	private CaseCollectAdapter mCaseAdapter;
	/**
	 * Which adapter is on the list view, as one of the ADAPTER_TYPE values. Item clicks and
	 * refreshNoFindView branch on it. It starts at stone to match the adapter attached first in
	 * initUI, and release mode moves it to demand.
	 */
	private int currentAdapter = ADAPTER_TYPE_STONE;

	private Resources mRes;
	/**
	 * Mode read from the "type" extra in initUI. It is 0 when the extra is absent; then no title
	 * is set, and every query except the case query matches no branch and fetches nothing.
	 */
	private int mType;

	// 翻页
	private int stonePage = 1;
	private int compPage = 1;
	/**
	 * brandPage and demandInfoPage build the release-mode URLs, and they decide whether a result
	 * replaces the list (page 1) or extends it (later pages).
	 */
	private int brandPage = 1;
	private int demandInfoPage = 1;

	/**
	 * Prompt used in release mode when the product or post list is empty; refreshNoFindView sets
	 * its text through mReleaseInfo and its click target.
	 */
	private View noFindView;
	private TextView mReleaseInfo;
	private ImageView noDataImg;
	private TextView noDataText;
	private TextView noSendBtn;

	/**
	 * Callback for collected companies. Their request carries no page number, so each result
	 * replaces the list instead of appending to it.
	 */
	public CommonView companyView = new CommonView<List<SearchCompEntity>>() {

		@Override
		public void showError(Object errorMsg) {
			// On failure only the loading and refresh state is stopped and the message is toasted;
			// the list keeps what it held before.
			setIsLoadingAnim(false);
			mListView.stopRefresh();
			StringUtil.showToast("获取企业数据失败:" + errorMsg.toString());
		}

		@Override
		public void getDataList(List<SearchCompEntity> mList) {
			// The list is refilled in place, so the object handed to mCompAdapter in initUI stays
			// the one that is updated.
			mCompanylist.clear();
			mCompanylist.addAll(mList);
			// An empty result hides the list and shows the shared no-data view; a non-empty one
			// does the reverse.
			if (mCompanylist.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			// 收藏列表的 id 取自 markEid
			if (mType == TYPE_COLLECT) {
				// The item click reads companyId, so markEid has to be copied in before the
				// adapter is notified.
				for (int i = 0; i < mCompanylist.size(); i++) {
					mCompanylist.get(i).setCompanyId(
							mCompanylist.get(i).getMarkEid());
				}
			}
			mCompAdapter.notifyDataSetChanged();
			setIsLoadingAnim(false);
			mListView.stopRefresh();
		}
	};

	/**
	 * Same flow as companyView, for collected stones. Here the loading and refresh state is
	 * cleared before the list is rebuilt rather than after.
	 */
	public CommonView stoneView = new CommonView<List<SearchStoneEntity>>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
			StringUtil.showToast("获取石材数据失败:" + errorMsg.toString());
		}

		@Override
		public void getDataList(List<SearchStoneEntity> mList) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
			mStoneList.clear();
			mStoneList.addAll(mList);
			if (mStoneList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			// In collect mode the stone id comes from markEid; that is the id onStoneClick sends
			// to the detail screen.
			if (mType == TYPE_COLLECT) {
				for (int i = 0; i < mStoneList.size(); i++) {
					mStoneList.get(i).setStoneId(
							mStoneList.get(i).getMarkEid());
				}
			}
			mStoneAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Callback for collected products. It appends unless brandPage is 1, but in collect mode
	 * onLoadMore never advances brandPage and query() resets it. As a result, each result here
	 * replaces the list.
	 */
	public CommonView brandView = new CommonView<List<BrandEntity>>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
			StringUtil.showToast("获取石材数据失败:" + errorMsg.toString());
		}

		@Override
		public void getDataList(List<BrandEntity> mList) {
			setIsLoadingAnim(false);
			if (brandPage == 1) {
				mBrandList.clear();
			}
			mBrandList.addAll(mList);
			if (mBrandList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			// markEid becomes product_id. That is the value the item click sends as "proId" and
			// that the refresh event compares against.
			if (mType == TYPE_COLLECT) {
				for (int i = 0; i < mBrandList.size(); i++) {
					mBrandList.get(i).setProduct_id(
							mBrandList.get(i).getMarkEid());
				}
			}
			mBrandAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		}
	};

	/**
	 * Callback for collected supply/demand posts. Like brandView, it appends only past page 1, and
	 * demandInfoPage stays at 1 in collect mode because onLoadMore does not advance it there.
	 */
	public CommonView demandView = new CommonView<List<DemandInfoEntity>>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
			StringUtil.showToast("获取石材数据失败:" + errorMsg.toString());
		}

		@Override
		public void getDataList(List<DemandInfoEntity> mList) {
			setIsLoadingAnim(false);
			if (demandInfoPage == 1) {
				mDemandInfoList.clear();
			}
			mDemandInfoList.addAll(mList);
			if (mDemandInfoList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			KLog.e("MyStoneList", "mDemandInfoList.size"+mDemandInfoList.size());
			// markEid is copied into postId, which the item click passes on as "postId".
			if (mType == TYPE_COLLECT) {
				for (int i = 0; i < mDemandInfoList.size(); i++) {
					mDemandInfoList.get(i).setPostId(
							mDemandInfoList.get(i).getMarkEid());
				}
			}
			mDemandInfoAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		}
	};

	/**
	 * Callback for the user's own products in release mode. The response arrives as a raw string
	 * and is parsed here into a BasePageResponse: its rows are this page's items and its total is
	 * the full count.
	 */
	public CommonView brandProductView = new CommonView<String>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
			StringUtil.showToast("数据加载失败:" + errorMsg.toString());
		}

		@Override
		public void getDataList(String mResult) {
			// The anonymous TypeToken subclass keeps the nested generic type, which a class
			// literal would lose to erasure. That lets Gson build BrandEntity objects inside the
			// list.
			Type listType = new TypeToken<BasePageResponse<List<BrandEntity>>>() {
			}.getType();
			BasePageResponse<List<BrandEntity>> mEntity = (BasePageResponse<List<BrandEntity>>) GsonUtils
					.getMutileBean(mResult, listType);
			// Page 1 starts a fresh list; later pages, requested by onLoadMore, are appended.
			if (brandPage == 1) {
				mBrandList.clear();
			}
			mBrandList.addAll(mEntity.getRows());
			// Runs after the rows are merged, so the empty-prompt check sees the new size.
			refreshNoFindView(ADAPTER_TYPE_BRAND);
			if (mBrandList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			// Pull-to-load stays on while fewer items are held than the total. Example with a
			// total of 25 and pages of 10 rows: sizes 10 and 20 keep it on, and the third page
			// brings the size to 25, which switches it off.
			if (mBrandList.size() < mEntity.getTotal()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
			mBrandAdapter.notifyDataSetChanged();

			setIsLoadingAnim(false);
			mListView.stopRefresh();
		}
	};

	/**
	 * Release-mode counterpart of brandProductView for the user's own posts. It applies the same
	 * page-1 reset, empty prompt and total check. Its failure path only stops the loading and
	 * refresh state and shows no toast.
	 */
	public CommonView demandInfoView = new CommonView<String>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
		}

		@Override
		public void getDataList(String mResult) {
			Type objectType = new TypeToken<BasePageResponse<List<DemandInfoEntity>>>() {
			}.getType();
			BasePageResponse<List<DemandInfoEntity>> mEntity = (BasePageResponse<List<DemandInfoEntity>>) GsonUtils
					.getMutileBean(mResult, objectType);
			if (demandInfoPage == 1) {
				mDemandInfoList.clear();
			}
			mDemandInfoList.addAll(mEntity.getRows());
			refreshNoFindView(ADAPTER_TYPE_DEMAND);
			if (mDemandInfoList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			// More pages are offered only while the merged list is shorter than the reported
			// total.
			if (mDemandInfoList.size() < mEntity.getTotal()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}

			mDemandInfoAdapter.notifyDataSetChanged();

			setIsLoadingAnim(false);
			mListView.stopRefresh();
		}
	};

	/**
	 * Callback for collected cases. The list is always replaced, and entries keep their own
	 * mark_eid, which the item click sends as "id". Failure shows no toast.
	 */
	public CommonView caseView = new CommonView<List<MyCollectCaseEntity>>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			mListView.stopRefresh();
		}

		@Override
		public void getDataList(List<MyCollectCaseEntity> mList) {
			mCaseList.clear();
			mCaseList.addAll(mList);
			if (mCaseList.size() != 0) {
				noDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			mCaseAdapter.notifyDataSetChanged();

			setIsLoadingAnim(false);
			mListView.stopRefresh();
		}
	};

	@Override
	public int getLayoutResourceId() {

		return R.layout.my_stonelist_activity;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	/**
	 * Registers for EventBus events, binds the views, creates the five lists and their adapters,
	 * and then applies the mode. The lists are created before the adapters that are built around
	 * them.
	 */
	@Override
	public void initUI() {
		EventBus.getDefault().register(this);
		mListView = (XListView) findViewById(R.id.mystonelist_xlistview);
		mStoneButton = (RadioButton) findViewById(R.id.mystonelist_stone);
		mCompButton = (RadioButton) findViewById(R.id.mystonelist_company);
		mBrandButton = (RadioButton) findViewById(R.id.mystonelist_product);
		mCaseButton = (RadioButton) findViewById(R.id.mystonelist_case);
		mDemandInfoButton = (RadioButton) findViewById(R.id.mystonelist_supply);
		// Pull-to-load starts off. A tab change or a paged release-mode response turns it on.
		mListView.setPullLoadEnable(false);
		mRadioGroup = (RadioGroup) findViewById(R.id.mystonelist_radiogroup);
		mType = getIntent().getIntExtra("type", 0);
		mCompanylist = new ArrayList<SearchCompEntity>();
		mStoneList = new ArrayList<SearchStoneEntity>();
		mBrandList = new ArrayList<BrandEntity>();
		mDemandInfoList = new ArrayList<DemandInfoEntity>();
		mCaseList = new ArrayList<MyCollectCaseEntity>();

		mCompAdapter = new CompCollectAdapter(this, mCompanylist);
		mStoneAdapter = new NewStoneAdapter(this, mStoneList);
		mBrandAdapter = new NewBrandAdapter(mBrandList, this,mType);
		// The product adapter's top click opens the product's company page. The size check only
		// guards against an empty list, and position is used as given, with no offset.
		mBrandAdapter.setTopClickListener(new NewBrandAdapter.TopClickListener() {
			@Override
			public void onClickListener(int position) {
				if (mBrandList.size() != 0) {
					Intent intent = new Intent(MyStoneListActivity.this,
							NewCompDetailsActivity.class);
					intent.putExtra("compId", mBrandList.get(position).getCompany_id());
					intent.putExtra("compName", mBrandList.get(position)
							.getCompany_name());
					navigatorTo(NewCompDetailsActivity.class, intent);
				}
			}
		});
		mDemandInfoAdapter = new DemandCollectAdapter(this, mDemandInfoList,
				1);
		mCaseAdapter = new CaseCollectAdapter(this, mCaseList);

		// Stone is the default tab, so its adapter is attached first; release mode swaps in the
		// post adapter below.
		mListView.setAdapter(mStoneAdapter);

		mRes = getResources();
		noFindView = findViewById(R.id.nofind);
		mReleaseInfo = (TextView) findViewById(R.id.tv_release);
		// 设置标题
		String title = "";
		// Only release mode changes the tabs. Stone and company are hidden because neither has a
		// release-mode query, and the supply tab is checked. The tab listener is attached later in
		// initListener, so this setChecked triggers none of its work, and currentAdapter and the
		// adapter have to be set by hand.
		if (mType == TYPE_RECOMMENT) {// 推荐
			title = "推荐给我";
		} else if (mType == TYPE_COLLECT) {// 收藏
			title = "我的收藏";
		} else if (mType == TYPE_HISTORY) {// 浏览历史
			title = "浏览历史";
		} else if (mType == TYPE_RELEASE) {// 我的发布
			mStoneButton.setVisibility(View.GONE);
			mCompButton.setVisibility(View.GONE);
			title = "我的发布";
			mDemandInfoButton.setChecked(true);
			currentAdapter = ADAPTER_TYPE_DEMAND;
			mListView.setAdapter(mDemandInfoAdapter);
		}
		// The shared empty view shows the collection image and text in every mode, and its send
		// button stays hidden.
		noDataView = this.findViewById(R.id.include);
		noDataImg = (ImageView) findViewById(R.id.iv_no_data_img);
		noDataText = (TextView) findViewById(R.id.tv_no_data_text);
		noSendBtn = (TextView) findViewById(R.id.tv_send_button);
		noDataImg.setImageResource(R.drawable.blank_icon_collection3x);
		noDataText.setText(R.string.no_collection);
		noSendBtn.setVisibility(View.GONE);
		setTitleText(title);
		// Runs last, so the mode setup above never reaches the tab-change listener.
		initListener();
	}

	/**
	 * Unregistering before super.onDestroy stops EventBus from delivering events to the destroyed
	 * activity.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * greenrobot EventBus delivers EventMsg here on the main thread because of the method name.
	 * Only the product-refresh message acts: it drops the cached image of the matching product,
	 * resets all page counters and reloads the checked tab.
	 */
	public void onEventMainThread(EventMsg msg) {
		int type = msg.msg;
		switch (type) {
			case Contents.MSG_PRODUCT_REFURSH_INFO:
				Bundle bundle = msg.data;
				// A null bundle or an empty proId skips the cache step, but the reload below still
				// runs.
				if (bundle != null && !bundle.getString("proId").equals("")) {
					for (int i = 0; i < mBrandList.size(); i++) {
						if (mBrandList.get(i).getProduct_id()
								.equals(bundle.getString("proId"))) {
							// Every product whose id matches has its product_image passed to
							// clearCache.
							MyApp.getInstance().getSetting().fb
									.clearCache(mBrandList.get(i)
											.getProduct_image());
						}
					}
				}
				// All counters go back to 1, so the reload replaces lists instead of appending to
				// them.
				stonePage = 1;
				compPage = 1;
				brandPage = 1;
				demandInfoPage = 1;
				query();
				break;
			 default:
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the foreground, including the first start, so the checked tab is
		// fetched again every time.
		query();
	}

	/**
	 * Dispatches to the fetch method of the checked tab. Products and posts reset their page to 1
	 * first so the result replaces the list; the other tabs are not paged. If no button is
	 * checked, nothing is fetched.
	 */
	private void query() {
		if (mStoneButton.isChecked()) {
			queryStoneList();
		} else if (mCompButton.isChecked()) {
			queryCompanyList();
		} else if (mBrandButton.isChecked()) {
			brandPage = 1;
			queryBrandList();
		} else if (mDemandInfoButton.isChecked()) {
			demandInfoPage = 1;
			queryDemandInfoList();
		} else if (mCaseButton.isChecked()) {
			queryCaseInfoList();
		}
	}

	/**
	 * Cases use one URL with no mode switch, so this is the only query that runs for every mType,
	 * 0 included. Like the others, it stores a new presenter in mPresenter, built with the tab's
	 * callback, an empty container, the element class and MyApp.BACK_LIST, and then hands it the
	 * URL.
	 */
	private void queryCaseInfoList() {
		String mUrl = WebService.getMyMarkCaseList();
		setIsLoadingAnim(true);
		mPresenter = new CommonPresenterImpl<List<MyCollectCaseEntity>>(
				caseView, new ArrayList<MyCollectCaseEntity>(),
				MyCollectCaseEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(mUrl);
	}

	/**
	 * Only collect and release modes send a request; recommend, history and any other mode fall
	 * through with no loading state. Collect uses a list presenter with demandView. Release asks
	 * for the current page as a raw string, which is handled by demandInfoView.
	 */
	private void queryDemandInfoList() {
		String mUrl;
		switch (mType) {
			case TYPE_RECOMMENT:// 推荐
				break;
			case TYPE_COLLECT:// 收藏
				mUrl = WebService.getMyMarkSupplyDemandList();
				setIsLoadingAnim(true);
				mPresenter = new CommonPresenterImpl<List<DemandInfoEntity>>(
						demandView, new ArrayList<DemandInfoEntity>(),
						DemandInfoEntity.class, MyApp.BACK_LIST);
				mPresenter.getUrlData(mUrl);
				break;
			case TYPE_HISTORY:// 浏览历史
				break;
			case TYPE_RELEASE:// 我的发布
				// The page goes into the URL as text; for example, after two load-mores it asks
				// for page "3".
				mUrl = WebService.getMySupplyDemandList(demandInfoPage + "");
				setIsLoadingAnim(true);
				mPresenter = new CommonPresenterImpl<String>(demandInfoView,
						new String(),
						MyApp.BACK_STRING);
				mPresenter.getUrlData(mUrl);
				break;
		}
	}

	/**
	 * Same split as for posts. Collect fetches the collected products through brandView. Release
	 * fetches brandPage of the user's own products as a string through brandProductView, with
	 * "DESC" passed as the second argument.
	 */
	private void queryBrandList() {
		String mUrl;
		switch (mType) {
			case TYPE_RECOMMENT:// 推荐
				break;
			case TYPE_COLLECT:// 收藏
				mUrl = WebService.getMyMarkProductList();
				setIsLoadingAnim(true);
				mPresenter = new CommonPresenterImpl<List<BrandEntity>>(
						brandView, new ArrayList<BrandEntity>(),
						BrandEntity.class, MyApp.BACK_LIST);
				mPresenter.getUrlData(mUrl);
				break;
			case TYPE_HISTORY:// 浏览历史
				break;
			case TYPE_RELEASE:// 我的发布
				mUrl = WebService.getMyProductList(String.valueOf(brandPage),
						"DESC");
				setIsLoadingAnim(true);
				mPresenter = new CommonPresenterImpl<String>(
						brandProductView, new String(),
						MyApp.BACK_STRING);
				mPresenter.getUrlData(mUrl);
				break;
		}
	}

	/**
	 * Companies are fetched only in collect mode; every other mode leaves the list as it is.
	 */
	private void queryCompanyList() {
		String mUrl;
		switch (mType) {
			case TYPE_RECOMMENT:// 推荐
				break;

			case TYPE_COLLECT:// 收藏

				mUrl = WebService.getMyMarkCompanyList();
				setIsLoadingAnim(true);
				mPresenter = new CommonPresenterImpl<List<SearchCompEntity>>(
						companyView, new ArrayList<SearchCompEntity>(),
						SearchCompEntity.class, MyApp.BACK_LIST);
				mPresenter.getUrlData(mUrl);
				break;
			case TYPE_HISTORY:// 浏览历史
				break;
			case TYPE_RELEASE:// 我的发布
				break;
		}

	}

	/**
	 * Stones, too, are fetched only from the collect URL.
	 */
	private void queryStoneList() {
		String mUrl;
		switch (mType) {
			case TYPE_RECOMMENT:// 推荐
				break;

			case TYPE_COLLECT:// 收藏
				mUrl = WebService.getMyMarkStoneList();
				setIsLoadingAnim(true);
				mPresenter = new CommonPresenterImpl<List<SearchStoneEntity>>(
						stoneView, new ArrayList<SearchStoneEntity>(),
						SearchStoneEntity.class, MyApp.BACK_LIST);
				mPresenter.getUrlData(mUrl);
				break;

			case TYPE_HISTORY:// 浏览历史
				break;

			case TYPE_RELEASE:// 我的发布
				break;
		}

	}

	/**
	 * Wires the stone click, the list item click, pull refresh and load-more, and the tab change.
	 * All of them read the shared lists and page counters and call back into the same query
	 * methods.
	 */
	private void initListener() {
		mStoneAdapter
				.setOnStoneClickListener(new NewStoneAdapter.OnStoneClickListener() {

					@Override
					public void onStoneClick(int position) {
						// Opens stone detail through IntentUtil with the clicked stone's id and
						// name; in collect mode that id is the markEid copied in stoneView.
						IntentUtil.toStoneDetailActivity(true,
								MyStoneListActivity.this, mStoneList.get(
										position).getStoneId(), mStoneList
										.get(position).getStoneName());

					}
				});

		// Branches on currentAdapter rather than on the checked button, so the two must be kept in
		// step. Each branch reads its list at position - 1, so the row reported as position 1 maps
		// to element 0. Stone rows have no branch here; they use the adapter's own listener.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View view,
									int position, long paramLong) {
				if (currentAdapter == ADAPTER_TYPE_BRAND) {
					Intent intent = new Intent(MyStoneListActivity.this,
							NewProductDetailActivity.class);
					intent.putExtra("proId", mBrandList.get(position - 1)
							.getProduct_id());
					intent.putExtra("proName", mBrandList.get(position - 1)
							.getProduct_title());
					navigatorTo(NewProductDetailActivity.class, intent);
				} else if (currentAdapter == ADAPTER_TYPE_COMP) {
					Intent intent = new Intent(MyStoneListActivity.this,
							NewCompDetailsActivity.class);
					intent.putExtra("compId", mCompanylist.get(position - 1)
							.getCompanyId());
					intent.putExtra("compName", mCompanylist.get(position - 1)
							.getCompanyName());
					navigatorTo(NewCompDetailsActivity.class, intent);
				} else if (currentAdapter == ADAPTER_TYPE_DEMAND) {
					// postType goes through nullToZero before the comparison. Type "3" opens
					// PiaStoneDetailActivity, and every other type opens the generic post detail.
					if (StringUtil.nullToZero(mDemandInfoList.get(position - 1).getPostType())
							.equals("3")) {
						Intent intent = new Intent(MyStoneListActivity.this,
								PiaStoneDetailActivity.class);
						intent.putExtra("postId",
								mDemandInfoList.get(position - 1).getPostId());
						navigatorTo(PiaStoneDetailActivity.class, intent);
					} else {
						Intent intent = new Intent(MyStoneListActivity.this,
								NewDemandInfoDetailActivity.class);
						intent.putExtra("postId",
								mDemandInfoList.get(position - 1).getPostId());
						// Type "2" gets the purchase-request title; any other type gets the supply
						// title.
						if (StringUtil.nullToZero(mDemandInfoList.get(position - 1).getPostType()).equals("2")){
							intent.putExtra("title", "求购信息");}
						else {
							intent.putExtra("title", "供货信息");
						}
						navigatorTo(NewDemandInfoDetailActivity.class, intent);
					}

				} else if (currentAdapter == ADAPTER_TYPE_CASE) {
					// Case rows send their mark_eid as the "id" extra.
					Intent intent = new Intent(MyStoneListActivity.this,
							CaseDetailActivity.class);
					intent.putExtra("id", mCaseList.get(position - 1)
							.getMark_eid());
					navigatorTo(CaseDetailActivity.class, intent);
				}

			}
		});

		// Pull-down mirrors query(): products and posts restart at page 1, and the other tabs
		// fetch their whole list again.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (mStoneButton.isChecked() == true) {
					queryStoneList();
				} else if (mCompButton.isChecked() == true) {
					queryCompanyList();
				} else if (mBrandButton.isChecked() == true) {
					brandPage = 1;
					queryBrandList();
				} else if (mDemandInfoButton.isChecked() == true) {
					demandInfoPage = 1;
					queryDemandInfoList();
				} else if (mCaseButton.isChecked() == true) {
					queryCaseInfoList();
				}
			}

			@Override
			public void onLoadMore() {
				// Only the brand and supply tabs outside collect mode load another page; every other
				// tab just switches pull-to-load off.
				if (mStoneButton.isChecked() == true) {
					mListView.setPullLoadEnable(false);
				} else if (mCompButton.isChecked() == true) {
					mListView.setPullLoadEnable(false);
				} else if (mBrandButton.isChecked() == true) {
					if (mType == TYPE_COLLECT) {
						mListView.setPullLoadEnable(false);
					} else {
						// The page is raised before the fetch, so queryBrandList builds the next
						// page's URL and brandProductView appends because the page is no longer 1.
						brandPage++;
						queryBrandList();
					}
				} else if (mDemandInfoButton.isChecked() == true) {
					if (mType == TYPE_COLLECT) {
						mListView.setPullLoadEnable(false);
					} else {
						demandInfoPage++;
						queryDemandInfoList();
					}
				} else {
					mListView.setPullLoadEnable(false);
				}
			}
		});

		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup paramRadioGroup,
												 int paramInt) {
						{
							// Every tab change turns pull-to-load on. A load-more on an unpaged
							// tab, or a paged response that reaches its total, turns it back off.
							mListView.setPullLoadEnable(true);
							switch (paramInt) {
								// Each case colours its own button blue and the rest grey, and
								// attaches its adapter. It fetches only when its list is empty and
								// sets the empty view from the list as it stands, so a filled list
								// is shown from memory with no new request.
								case R.id.mystonelist_stone:
									mStoneButton.setTextColor(mRes
											.getColor(R.color.city_text_blue));
									mCompButton.setTextColor(mRes
											.getColor(R.color.gery_subtitle));
									mBrandButton.setTextColor(mRes
											.getColor(R.color.gery_subtitle));
									mDemandInfoButton.setTextColor(mRes.getColor(R.color.gery_subtitle));
									mCaseButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mListView.setAdapter(mStoneAdapter);
									mStoneAdapter.notifyDataSetChanged();
									if (mStoneList.isEmpty()) {
										queryStoneList();
									}
									currentAdapter = ADAPTER_TYPE_STONE;
									if (mStoneList.size() != 0) {
										noDataView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									} else {
										mListView.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
									}
									break;
								case R.id.mystonelist_company:
									mStoneButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mCompButton.setTextColor(mRes
											.getColor(R.color.city_text_blue));
									mBrandButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mDemandInfoButton.setTextColor(mRes.getColor(R.color.gery_subtitle));
									mCaseButton.setTextColor(mRes.getColor(R.color.gery_subtitle));
									mListView.setAdapter(mCompAdapter);
									mCompAdapter.notifyDataSetChanged();
									if (mCompanylist.isEmpty()) {
										queryCompanyList();
									}
									currentAdapter = ADAPTER_TYPE_COMP;
									if (mCompanylist.size() != 0) {
										noDataView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									} else {
										mListView.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
									}
									break;
								case R.id.mystonelist_product:
									mStoneButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mCompButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mBrandButton.setTextColor(mRes
											.getColor(R.color.city_text_blue));
									mDemandInfoButton.setTextColor(mRes.getColor(R.color.gery_subtitle));
									mCaseButton.setTextColor(mRes.getColor(R.color.gery_subtitle));
									if (mBrandList.isEmpty()) {
										queryBrandList();
									}
									currentAdapter = ADAPTER_TYPE_BRAND;
									mListView.setAdapter(mBrandAdapter);
									mBrandAdapter.notifyDataSetChanged();
									if (mBrandList.size() != 0) {
										noDataView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									} else {
										mListView.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
									}
									break;
								case R.id.mystonelist_case:
									mStoneButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mCompButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mBrandButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mDemandInfoButton.setTextColor(mRes.getColor(R.color.gery_subtitle));
									mCaseButton.setTextColor(mRes
											.getColor(R.color.city_text_blue));
									if (mCaseList.isEmpty()) {
										queryCaseInfoList();
									}
									currentAdapter = ADAPTER_TYPE_CASE;
									mListView.setAdapter(mCaseAdapter);
									mCaseAdapter.notifyDataSetChanged();
									if (mCaseList.size() != 0) {
										noDataView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									} else {
										mListView.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
									}

									break;
								case R.id.mystonelist_supply:
									mStoneButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mCompButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mBrandButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mDemandInfoButton.setTextColor(mRes
											.getColor(
													R.color.city_text_blue));
									mCaseButton
											.setTextColor(mRes
													.getColor(R.color.gery_subtitle));
									mListView
											.setAdapter(mDemandInfoAdapter);
									mDemandInfoAdapter
											.notifyDataSetChanged();
									if (mDemandInfoList.isEmpty()) {
										queryDemandInfoList();
									}
									currentAdapter = ADAPTER_TYPE_DEMAND;
									if (mDemandInfoList.size() != 0) {
										noDataView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
									} else {
										mListView.setVisibility(View.GONE);
										noDataView.setVisibility(View.VISIBLE);
									}
									break;
								default:
									break;
							}
							// The release prompt is refreshed only in release mode, for the tab
							// just selected.
							if (mType == TYPE_RELEASE) {
								refreshNoFindView(currentAdapter);
							}
						}

					}
				});
	}

	/**
	 * Shows or hides the release prompt for the given tab type; the parameter shadows the field of
	 * the same name. Only product and post do anything, and the other types leave noFindView
	 * unchanged. The click listener is set again on every call, so the prompt leads to the release
	 * screen of the type passed last.
	 */
	private void refreshNoFindView(int currentAdapter) {
		switch (currentAdapter) {
			case ADAPTER_TYPE_BRAND:
				if (mBrandList.size() == 0) {
					noFindView.setVisibility(View.VISIBLE);
					mReleaseInfo.setText("没有产品，立即去发布!");
					noFindView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Releasing a product needs a bound company: companyInfo must exist
							// and its company_id, after nullToZero, must not be "0". Otherwise the
							// user is told to bind a company and sent to ToBeCompanyActivity.
							if (null != MyApp.getInstance().companyInfo&&!StringUtil.nullToZero(MyApp.getInstance().
									companyInfo.getCompany_id()).equals("0")) {
								Intent intent = new Intent(
										MyStoneListActivity.this,
										ProductReleaseActivity.class);
								navigatorTo(ProductReleaseActivity.class,intent);
							} else {
								StringUtil.showToast("请先绑定企业");
								Intent intent = new Intent(
										MyStoneListActivity.this, ToBeCompanyActivity.class);
								navigatorTo(ToBeCompanyActivity.class,intent);
							}
						}
					});

				} else {
					noFindView.setVisibility(View.GONE);
				}
				break;

			case ADAPTER_TYPE_STONE:
				break;
			case ADAPTER_TYPE_COMP:
				break;
			case ADAPTER_TYPE_DEMAND:
				// Posts need no company check; an empty list links straight to
				// ReleaseDemandActivity.
				if (mDemandInfoList.size() == 0) {
					noFindView.setVisibility(View.VISIBLE);
					mReleaseInfo.setText("没有供求，立即去发布!");
					noFindView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									MyStoneListActivity.this,
									ReleaseDemandActivity.class);
							navigatorTo(ReleaseDemandActivity.class,intent);
						}
					});
				} else {
					noFindView.setVisibility(View.GONE);
				}
				break;
			case ADAPTER_TYPE_CASE:

				break;
		}
	}

}
