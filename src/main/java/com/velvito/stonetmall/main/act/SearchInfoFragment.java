/*
 * Shows a combined search-results page that, for one keyword, fetches and renders up to eight
 * result sections: stone with two advert slots, finished products, products, markets, companies,
 * supply/demand posts, cases and an industry-search list. The requests run one after another. Each
 * network callback fills its list, rebuilds its section and posts a message code to mHandler, and
 * mHandler starts the next request and appends a tab to the host SearchMainActivity when the
 * section has rows. The order is: first advert, second advert, stones, finished products,
 * products, markets, companies, supply/demand, cases, control info, then the no-data check. Tab
 * clicks scroll to a section through smoothScrollTo, and manual scrolling highlights the matching
 * tab through the scroll listeners. A one-second debounced Runnable clears every section and
 * restarts the whole chain when the host reports a keyword change.
 */
package com.velvito.stonetmall.main.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.Item;
import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.view.widget.ScrolledView;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.act.SearchInfoMapActivity;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.domain.SouSouListEntity;
import com.velvito.stonetmall.chatui.utils.DateUtils;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.velvito.stonetmall.main.entity.SearchStoneAdvertEntity;
import com.velvito.stonetmall.main.entity.SearchStoneSecondAdvertEntity;
import com.velvito.stonetmall.titoollib.utils.Util;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that must be hosted by SearchMainActivity, because onActivityCreated casts the activity
 * to it, and getMarketData further casts it to BaseDotActivity to read the location. All list
 * fields and the date formatter are created in onActivityCreated, so no request or layout method
 * may run before it.
 */
public class SearchInfoFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView. Most layout methods declare a local named view that
	 * hides this field.
	 */
	private View view;

	/** 滚动视图 */
	private ScrolledView scrollView;
	/** 滚动布局 */
	private LinearLayout layoutContainer;
	/** 搜索结果提示 */
	private TextView messageTxt;

	/** 石材 */
	private LinearLayout llStone;
	/** 成品 **/
	private LinearLayout llFinishedProduct;
	/** 市场 */
	private LinearLayout llMark;
	/** 企业 */
	private LinearLayout llComp;
	/** 产品 */
	private LinearLayout llProduct;
	/** 供求 */
	private LinearLayout llSupply;
	/** 行业信息 */
	private LinearLayout llCtrlInfo;
	/** 案例 */
	private LinearLayout llCase;
	/** 无数据视图 **/
	private View searchStringLayout;
	/** 无数据提示 **/
	private TextView searchString;


	/** 石材 */
	private List<SearchStoneEntity> stoneData;
	/** 成品 **/
	private List<FinishedProductEntity> finishedProductData;
	/** 市场 */
	private List<AllSearchMarkEntity> markData;
	/** 企业 */
	private List<SearchCompEntity> compData;
	/** 供求 */
	private List<SupplyDemandEntity> demandData;
	/** 商圈 */
	private List<SearchBrandEntity> brandData;
	/** 搜搜 */
	private ArrayList<SouSouListEntity> searchData;
	/** 案例 */
	private List<SearchCaseEntity> caseData;

	/** 关键字 */
	private String keyWord;
	/***
	 * 数据请求 成功标志
	 */
	private final static int DONE = 0;
	/**
	 * Message codes that drive the request chain in mHandler. Each code means one request has
	 * finished, with or without data, and tells mHandler which request to start next. DONE
	 * (stones) and DIDLOAD (second advert) are named differently, but they are links in the same
	 * chain.
	 */
	private final static int PRODUCT_DOWN = 1;
	private final static int BRAND_DONE = 2;
	private final static int MARK_DONE = 3;
	private final static int COMPS = 4;
	private final static int COMPS_DEMAND_DATA = 5;
	private final static int CASE_DONE = 6;
	private final static int STATUS_CHECK = 7;
	private final static int DIDLOAD = 8;
	/**
	 * Posted when the first search advert request ends. It is kept apart from the small codes 0 to
	 * 8 so it cannot collide with them.
	 */
	private final static int AD_DONE = 100;
	/** 排序顺序 */
	private String sort_name = "company_level|company_modified|company_grow";
	/** 排序规则 */
	private String sort_other = "DESC|DESC|DESC";

	/**
	 * Keyword that the cached mStoneAdvert belongs to. It is set after both a successful and a
	 * failed advert request, so repeating the same keyword skips both advert requests.
	 */
	private String mStoneAdvertKeyWord;
	/**
	 * First advert slot above the stone list. initStoneLayout shows it only when it has a
	 * non-empty company id and phone.
	 */
	private SearchStoneAdvertEntity mStoneAdvert;

	/**
	 * Second advert slot above the stone list. It is shown when its company id is not 0, and its
	 * show_style and jump_type choose the layout and the click target.
	 */
	private SearchStoneSecondAdvertEntity mStoneSecondAdvert;

	/** 是否由tab点击触发滚动，手动滑动时为false */
	private boolean isTabClickScrolled;

	/**
	 * Same object as searchMainActivity, kept as a plain Activity for inflating views and building
	 * intents.
	 */
	private Activity mActivity;
	/**
	 * Holds only the most recent presenter. Every request method replaces it with a new
	 * CommonPresenterImpl before calling getUrlData.
	 */
	private UrlPresenter mPresenter;

	/**
	 * Highlight color used by changeKeywordColor. onActivityCreated overwrites it with
	 * MainActivity.colorString, so this literal applies only before that call.
	 */
	private String colorString = "#27AEDD";
	/**
	 * Title TextViews of the first row of each section, captured while rows are inflated.
	 * setTitleSelect recolors them; each stays null until its section has shown at least one row.
	 */
	private TextView tv_stone, tv_finished_product, tv_market, tv_company,
			tv_brand, tv_demand, tv_case;
	private SearchMainActivity searchMainActivity;
	private Resources res;

	/**
	 * URL of the last stone request, kept so getRealOtherData can split the combined stone
	 * response with the same URL it was fetched from.
	 */
	private String urlStone;
	private String urlSouSou;
	/**
	 * Used only to debounce editRun; mHandler carries the request-chain messages instead.
	 */
	private Handler handler = new Handler();

	/**
	 * Formats today as an eight-digit yyyyMMdd number. The case, supply/demand and industry-search
	 * rows subtract a record's yyyyMMdd value from it to choose a time label.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Counts isNoData calls since the last keyword upload. It is reset only when an upload
	 * happens.
	 */
	private int noDataCount = 0;

	/**
	 * Reports an advert click by id. The result is ignored in both directions, because both
	 * callbacks are empty and the call does not block the navigation that follows it.
	 */
	private void adClickRecord(String ad_id) {
		String url = WebService.newAdClick(ad_id);
		CommonView commonViewAD = new CommonView() {
			@Override
			public void showError(Object msg) {

			}

			@Override
			public void getDataList(Object data) {

			}

		};
		mPresenter = new CommonPresenterImpl(commonViewAD, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Colors only the first occurrence of keyWord inside name. For example, name "Carrara White"
	 * and keyWord "White" give indexOf 8, so characters 8 to 13 are colored. When the keyword does
	 * not appear, the plain name is set with no span.
	 */
	private void changeKeywordColor(TextView tv, String name) {
		if (name.contains(keyWord)) {
			int keyIndex = name.indexOf(keyWord);
			SpannableStringBuilder style = new SpannableStringBuilder(name);
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor(colorString)),
					keyIndex, keyIndex + keyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(style);
		} else {
			tv.setText(name);
		}
	}

	/**
	 * Requests page 1 with 3 cases for the keyword. Both callbacks clear caseData and post
	 * CASE_DONE, so the chain continues even when the request fails.
	 */
	private void getCaseData() {
		String url = WebService.getCaseList(keyWord, 1, 3);
		CommonView commonViewCaseList = new CommonView<String>() {
			@Override
			public void showError(Object msg) {
				caseData.clear();
				mHandler.sendEmptyMessage(CASE_DONE);
			}

			@Override
			public void getDataList(String data) {
				caseData.clear();
				BasePageResponse<List<SearchCaseEntity>> caseList = GsonUtils
						.getMutileBean(data,
								new TypeToken<BasePageResponse<List<SearchCaseEntity>>>() {
								}.getType());
				// A null parse result leaves caseData empty. initCaseLayout then removes all rows
				// and inflates none, so the case section disappears.
				if (caseList != null) {
					caseData.addAll(caseList.getRows());
					KLog.e("LZP", "demandData:"+caseList.getRows().size()+":::"+demandData.size());
				}
				initCaseLayout();
				// Adds the map-search entry only when the app-wide control entity has been loaded
				// and its show_map_search flag equals "1".
				if (MyApp.getInstance().ctrlInfoEntity!=null && MyApp.getInstance().ctrlInfoEntity.getCtrl_show_map_search().equals("1")){
					initMapSearchLayout(keyWord);
				}
				mHandler.sendEmptyMessage(CASE_DONE);
			}

		};
		mPresenter = new CommonPresenterImpl(commonViewCaseList, new String(),
				null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Requests page 1 with 3 companies matching the keyword, sorted by sort_name and sort_other.
	 * The keyword and both sort strings are URL-encoded first because they contain characters such
	 * as the pipe separator.
	 */
	private void getCompData() {
		String url = WebService.getCompanyListByQuery(
				URLEncoder.encode(keyWord), "", "",
				URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), 1,
				3);
		CommonView<String> commonViewCompList = new CommonView<String>() {
			@Override
			public void showError(Object msg) {
				compData.clear();
				mHandler.sendEmptyMessage(COMPS);
			}

			@Override
			public void getDataList(String data) {
				compData.clear();
				BasePageResponse<List<SearchCompEntity>> companyList = GsonUtils
						.getMutileBean(
								data,
								new TypeToken<BasePageResponse<List<SearchCompEntity>>>() {
								}.getType());
				if (companyList != null) {
					compData.addAll(companyList.getRows());
				}
				initCompLayout();
				mHandler.sendEmptyMessage(COMPS);
			}
		};
		mPresenter = new CommonPresenterImpl(commonViewCompList, new String(),
				null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Last network step of the chain. It loads the control flags and, when vertical search is
	 * enabled, also starts the industry-search request. STATUS_CHECK is posted as soon as that
	 * request is issued, not when its reply arrives.
	 */
	private void getCtrlInfoData() {
		String surl = WebService.getCtrlInfo();

		CommonView<CtrlInfoEntity> commonView = new CommonView<CtrlInfoEntity>() {
			@Override
			public void showError(Object msg) {
				mHandler.sendEmptyMessage(STATUS_CHECK);
			}

			@Override
			public void getDataList(CtrlInfoEntity data) {
				// The string "1" enables the industry-search section. Any other value, including
				// null, leaves llCtrlInfo untouched.
				if ("1".equals(data.getCtrl_vertical_search_engine())) {
					urlSouSou = WebService.getSouSouListByQuery(keyWord, 1, 3);
					CommonView<String> commonViewSearchList = new CommonView<String>() {
						@Override
						public void showError(Object msg) {

							System.out.println("数据加载失败：" + msg.toString());
						}

						@Override
						public void getDataList(String data) {
							searchData.clear();
							BasePageResponse<List<SouSouListEntity>> companyList = GsonUtils
									.getMutileBean(
											data,
											new TypeToken<BasePageResponse<List<SouSouListEntity>>>() {
											}.getType());
							// Only rows that are not null are appended. searchData is cleared
							// before parsing, so an earlier keyword's rows never mix with the new
							// ones.
							if (companyList.getRows() != null) {
								searchData.addAll(companyList.getRows());
								KLog.e("LZP", "searchData:"+companyList.getRows().size()+":::"+searchData.size());
							}
							initSouSouLayout();
						}

					};
					mPresenter = new CommonPresenterImpl(
							commonViewSearchList, new String(), null, MyApp.BACK_STRING);
					mPresenter.getUrlData(urlSouSou);
				}
				// Reached on both branches of the flag, so isNoData runs whether or not the
				// industry-search request was started.
				mHandler.sendEmptyMessage(STATUS_CHECK);
			}

		};
		mPresenter = new CommonPresenterImpl(commonView, new CtrlInfoEntity(),
				CtrlInfoEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(surl);
	}

	/**
	 * Linear search over the tabs added so far. It returns null for a section whose tab was never
	 * added because it had no rows, and callers skip the tab update in that case.
	 */
	private Item getItemById(int id) {
		for (Item item : searchItem) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Requests up to 10 markets near the host activity's current longitude and latitude. Only the
	 * first three are rendered, but all rows stay in markData.
	 */
	private void getMarketData() {
		String url = WebService.getStoneMarketListByStoneName(
				URLEncoder.encode(keyWord), URLEncoder.encode(sort_name),
				URLEncoder.encode(sort_other), 1, 10,
				((BaseDotActivity) searchMainActivity).locationSvc
						.getLongitude(),
				((BaseDotActivity) searchMainActivity).locationSvc
						.getLatitude(), "2");
		CommonView<String> commonViewMarket = new CommonView<String>() {
			@Override
			public void showError(Object msg) {
				markData.clear();
				mHandler.sendEmptyMessage(MARK_DONE);
			}

			@Override
			public void getDataList(String data) {
				markData.clear();
				BasePageResponse<List<AllSearchMarkEntity>> companyList = GsonUtils
						.getMutileBean(
								data,
								new TypeToken<BasePageResponse<List<AllSearchMarkEntity>>>() {
								}.getType());
				// The parse result is dereferenced here without a null check, unlike the company,
				// product and case callbacks.
				List<AllSearchMarkEntity> rows = companyList.getRows();
				if (rows != null) {
					markData.addAll(rows);
				}
				// Caps the rendered rows at three. For example, 7 rows gives initMarkLayout(3),
				// and the "more" link then sits on the third row instead of the seventh.
				if (markData.size() <= 3) {
					initMarkLayout(markData.size());
				} else {
					initMarkLayout(3);
				}
				mHandler.sendEmptyMessage(MARK_DONE);
			}
		};
		mPresenter = new CommonPresenterImpl(commonViewMarket, new String(),
				null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Requests page 1 with 3 products and stores them in brandData. These are the rows shown under
	 * tab id 5 and in llProduct.
	 */
	private void getProductData() {
		String url = WebService.getProductListByQuery(keyWord, 1, 3);
		CommonView<String> commonViewBrandList = new CommonView<String>() {
			@Override
			public void showError(Object msg) {
				brandData.clear();
				mHandler.sendEmptyMessage(BRAND_DONE);
			}

			@Override
			public void getDataList(String data) {
				brandData.clear();
				BasePageResponse<List<SearchBrandEntity>> brandList = GsonUtils
						.getMutileBean(
								data,
								new TypeToken<BasePageResponse<List<SearchBrandEntity>>>() {
								}.getType());
				if (brandList != null) {
					brandData.addAll(brandList.getRows());
				}
				initBrandLayout();
				mHandler.sendEmptyMessage(BRAND_DONE);
			}
		};
		mPresenter = new CommonPresenterImpl(commonViewBrandList,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Loads the second advert slot. Both callbacks post DIDLOAD, and only DIDLOAD starts the stone
	 * request, so the stone list always waits for this request to finish.
	 */
	private void getSecondAdData() {
		String url = WebService.getSearchSecondAdInfoByQuery(keyWord);
		CommonView<String> commonViewCompList = new CommonView<String>() {
			@Override
			public void showError(Object msg) {
				mHandler.sendEmptyMessage(DIDLOAD);
			}

			@Override
			public void getDataList(String data) {
				mStoneSecondAdvert = GsonUtils.getSingleBean(data,
						SearchStoneSecondAdvertEntity.class);
				mHandler.sendEmptyMessage(DIDLOAD);
			}
		};
		mPresenter = new CommonPresenterImpl(commonViewCompList, new String(),
				null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Entry point of every search, called on first start and from editRun. It hides the no-data
	 * view, clears stoneData, reads the trimmed text from the host's search box into keyWord and
	 * broadcasts it over EventBus. It then loads the first advert, unless that advert is already
	 * cached for the same keyword.
	 */
	private void getStoneAdvertAfterGetStoneData() {
		searchStringLayout.setVisibility(View.GONE);
		stoneData.clear();
		final String searchText = searchMainActivity.getEditSearch().getText()
				.toString().trim();
		keyWord = searchText;
		EventBus.getDefault().post(new EventMsg(Contents.SEARCH_MAIN, keyWord));
		// Cache hit: the first advert is reused and the chain goes straight to getStoneData. Both
		// advert requests are skipped, so mStoneSecondAdvert also keeps its value from the
		// previous search.
		if (!TextUtils.isEmpty(mStoneAdvertKeyWord)
				&& mStoneAdvertKeyWord.equals(searchText)) {
			getStoneData();
			return;
		}
		// Cache miss: the old advert is dropped before the request so that, if the request fails,
		// initStoneLayout sees null and hides the advert.
		mStoneAdvertKeyWord = null;
		mStoneAdvert = null;
		String url = WebService.getSearchAdInfoByQuery(searchText);
		CommonView<String> commonViewCompList = new CommonView<String>() {
			@Override
			public void showError(Object msg) {
				// The keyword is recorded even on failure, so the same keyword does not retry the
				// advert request, and the chain moves on with a null advert.
				mStoneAdvertKeyWord = searchText;
				mHandler.sendEmptyMessage(AD_DONE);
			}

			@Override
			public void getDataList(String data) {
				mStoneAdvert = GsonUtils.getSingleBean(data,
						SearchStoneAdvertEntity.class);
				mStoneAdvertKeyWord = searchText;
				mHandler.sendEmptyMessage(AD_DONE);
			}
		};
		mPresenter = new CommonPresenterImpl(commonViewCompList, new String(),
				null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Requests page 1 with 3 stones through the two-part response endpoint. The reply carries both
	 * the stone rows and an optional redirect word used for the result message.
	 */
	private void getStoneData() {
		urlStone = WebService.getStoneListByQuery(keyWord, 1, 3);
		CommonView<BaseOtherResponse> afterSearveView = new CommonView<BaseOtherResponse>() {
			@Override
			public void showError(Object msg) {
				mHandler.sendEmptyMessage(DONE);
			}

			@Override
			public void getDataList(BaseOtherResponse data) {
				// Stone rows and the redirect information are read only when isError() is false.
				// Part 0 of the response holds the paged stone list and part 1 the optional JSON
				// with searchWord.
				if (!data.isError()) {
					String realData = WebService.getRealOtherData(urlStone,
							data, 0);
					try {
						BasePageResponse<List<SearchStoneEntity>> stoneList = GsonUtils
								.getMutileBean(
										realData,
										new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
										}.getType());
						if (stoneList != null) {
							stoneData.addAll(stoneList.getRows());
						}
						initStoneLayout();
					} catch (Exception e) {
						mHandler.sendEmptyMessage(DONE);
					}
					String other_datas = WebService.getRealOtherData(urlStone,
							data, 1);
					// A non-empty second part means the server searched under a different word.
					// The message tells the user which word was used; otherwise the message line
					// is hidden.
					if (StringUtil.isNotNull(other_datas)) {
						try {
							JSONObject jsonObj;
							jsonObj = new JSONObject(other_datas);
							// The prefix before searchWord is 7 characters long and the suffix
							// after it is 6. The span from 7 to length minus 6 therefore covers
							// exactly the searchWord text.
							String directMeassage = "以下为您显示“"
									+ jsonObj.getString("searchWord") + "”的搜索结果";
							SpannableString ss = new SpannableString(
									directMeassage);
							ss.setSpan(
									new ForegroundColorSpan(Color
											.parseColor("#000000")), 7, ss
											.length() - 6,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							messageTxt.setText(ss);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						messageTxt.setVisibility(View.GONE);
					}
				}
				mHandler.sendEmptyMessage(DONE);
			}
		};
		// Uses the two-argument presenter and getUrlOhterData, which deliver a BaseOtherResponse
		// instead of the plain string used by the other requests.
		mPresenter = new CommonPresenterImpl(afterSearveView, new BaseOtherResponse());
		mPresenter.getUrlOhterData(urlStone);
	}

	/**
	 * Rebuilds llProduct from brandData. It follows the same row pattern as every section: the
	 * first row shows the section title and top line, the last row shows the "more" link with a 15
	 * px bottom margin, and each row's tag is its list index, which the click handler reads back.
	 */
	private void initBrandLayout() {
		llProduct.removeAllViews();
		try {
			for (int i = 0; i < brandData.size(); i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_brand, null);
				LinearLayout llBrandItem = (LinearLayout) view
						.findViewById(R.id.search_info_listview_brand_layout);
				TextView search_info_listview_brand_title = (TextView) view
						.findViewById(R.id.search_info_listview_brand_title);
				ImageView iv_logo2 = (ImageView) view
						.findViewById(R.id.search_info_listview_brand_img);
				TextView tv_vip = (TextView) view.findViewById(R.id.tv_vip);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView search_info_listview_brand_name = (TextView) view
						.findViewById(R.id.search_info_listview_brand_name);
				TextView search_info_listview_brand_shopname = (TextView) view
						.findViewById(R.id.search_info_listview_brand_shopname);
				View search_info_listview_brand_more = view
						.findViewById(R.id.search_info_listview_brand_more);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				// The click handler reads this index back to find the product, so the row keeps no
				// direct reference to its entity.
				llBrandItem.setTag(i);
				// Tags the title with 5, the same id as the product tab in mHandler and
				// setTitleSelect.
				search_info_listview_brand_title.setTag(R.id.title, 5);

				// 设置----更多
				if (brandData.size() - 1 == i) {
					more_line.setVisibility(View.VISIBLE);
					search_info_listview_brand_more.setVisibility(View.VISIBLE);
					// Only the last row gets explicit layout params, with a 15 px bottom margin
					// that separates this section from the next one.
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					// "More" reopens SearchMainActivity in its "brand" page with the current
					// keyword, after hiding the keyboard and saving the typed text as a "main"
					// search key.
					search_info_listview_brand_more
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									searchMainActivity.saveSearchKey("main",
											searchMainActivity.getEditSearch()
													.getText().toString()
													.trim());
									Intent intent = new Intent(
											getActivity(),
											SearchMainActivity.class);
									intent.putExtra("flagPage", "brand");
									intent.putExtra("key", keyWord);
									intent.putExtra("titleType", "2");
									searchMainActivity.navigatorTo(
											SearchMainActivity.class, intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				// 设置---搜索——标题——分类
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_brand_title.setVisibility(View.VISIBLE);

					// Stores the title view for setTitleSelect. With zero rows it keeps whatever
					// view it pointed to before.
					tv_brand = search_info_listview_brand_title;
				} else {
					top_line.setVisibility(View.GONE);
				}
				// 设置---会员等级
				SearchBrandEntity mapData = brandData.get(i);
				String level = mapData.getCompanyLevel();
				// Both branches show "V" plus the level; level "0" also gets a gray background.
				// getCompanyLevel is called with no null check.
				if (!level.equals("0")) {
					tv_vip.setText("V" + level);
				} else {
					tv_vip.setText("V" + level);
					tv_vip.setBackgroundColor(res
							.getColor(R.color.btn_gray_pressed_status));
				}
				tv_time.setText(Config.formartData(mapData.getProductModified()));
				// 设置---标题
				changeKeywordColor(search_info_listview_brand_name,
						mapData.getProductTitle());
				// 设置---企业名
				search_info_listview_brand_shopname
						.setText(mapData.getCompanName());

				// 设置---图片
				Setting.loadImage1(getActivity(), mapData.getProductImage(), iv_logo2);

				llProduct.addView(view);

				// Opens the product detail for the tapped row and records a recommendation click
				// event with the product id. Any lookup failure is caught, and navigation still
				// goes ahead without the proId extra.
				llBrandItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",
								searchMainActivity.getEditSearch().getText()
										.toString().trim());
						if (brandData.size() > 0) {
							Intent intent = new Intent(mActivity,
									NewProductDetailActivity.class);
							try {
								if (brandData.get((Integer) v.getTag()) != null) {
									String productId = brandData.get((Integer) v.getTag())
											.getProductId();
									intent.putExtra("proId",
											productId);
									RecUtils.onRecClickEvent(null, IdWrapper.product(productId),
											ItemType.SHANG_QUAN, null,
											BizId.CONTENT_DETAIL, Scenes.PRODUCT_SEACH);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							searchMainActivity
									.navigatorTo(
											NewProductDetailActivity.class,
											intent);
						}
					}
				});

			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	private void initCaseLayout() {
		// Rebuilds llCase from caseData. Besides the usual first-row title and last-row "more"
		// link, it shows a recommend badge and a relative time label for each case.
		llCase.removeAllViews();
		try {

			for (int i = 0; i < caseData.size(); i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_case_info, null);
				LinearLayout common_detail_demand = (LinearLayout) view
						.findViewById(R.id.common_detail_demand);
				TextView search_info_listview_case_info_title = (TextView) view
						.findViewById(R.id.search_info_listview_case_info_title);
				ImageView iv_logo = (ImageView) view
						.findViewById(R.id.iv_case_logo);
				TextView search_info_listview_case_info_name = (TextView) view
						.findViewById(R.id.search_info_listview_case_info_name);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

				View search_info_listview_case_info_more = view
						.findViewById(R.id.search_info_listview_case_info_more);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				TextView tv_is_recommend = (TextView) view
						.findViewById(R.id.tv_is_recommend);

				// Row index tag, used by the scroll logic only through the child count; the click
				// handler captures the entity directly instead.
				common_detail_demand.setTag(i);
				// Tags the title with 7, matching the case tab id.
				search_info_listview_case_info_title.setTag(R.id.title, 7);
				// 设置---详细信息
				final SearchCaseEntity entity = caseData.get(i);

				// 设置图片
				final String picUrl = "" + entity.getCase_image();
				// The empty-string prefix turns a null image into the text "null" instead of
				// passing null to the loader.
				Setting.loadImage1(getActivity(), picUrl, iv_logo);
				// 设置标题
				changeKeywordColor(search_info_listview_case_info_name,
						entity.getCase_title());
				// 设置---是否推荐--
				tv_is_recommend.setVisibility(entity.getCase_recommend().equals(
						"0") ? View.GONE : View.VISIBLE);
				// 发布时间--日期
				int visitTime = Integer.parseInt(entity.getCase_modified()
						.substring(0, 10).replaceAll("-", ""));
				// getCase_modified is expected to start with yyyy-MM-dd and, for same-day records,
				// to have HH:mm at positions 11 to 16. Removing the dashes gives an eight-digit
				// number compared with today's. A shorter or non-numeric value throws, and the
				// catch below stops the rest of this section.
				int nowTime = Integer.parseInt(sdf.format(new Date()));
				int result = nowTime - visitTime;
				// Differences 0 to 3 give a relative label. For example, 0 shows the HH:mm part
				// and 2 shows "2天前". Negative or larger differences show the plain date, the first
				// 10 characters.
				if (result < 4 && result >= 0) {
					// 设置---时间
					if (result == 0) {
						tv_time.setText(entity.getCase_modified().substring(11,
								16));
					} else {
						tv_time.setText(result + "天前");
					}
				} else {
					tv_time.setText(entity.getCase_modified().substring(0, 10));
				}
				llCase.addView(view);

				// The entity is captured as final, so this click opens the case detail by case id
				// without an index lookup.
				common_detail_demand.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",
								searchMainActivity.getEditSearch().getText()
										.toString().trim());

						Intent intent = new Intent(getActivity(),
								CaseDetailActivity.class);
						intent.putExtra("id", entity.getCase_id());
						searchMainActivity.navigatorTo(CaseDetailActivity.class,intent);
					}
				});

				// The last row's "more" opens SearchMainActivity on its "case" page. Unlike the
				// other sections, it does not save the search key first.
				if (caseData.size() - 1 == i) {
					search_info_listview_case_info_more
							.setVisibility(View.VISIBLE);
					more_line.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_case_info_more
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									Intent intent = new Intent(getActivity(),
											SearchMainActivity.class);
									intent.putExtra("flagPage", "case");
									intent.putExtra("key", keyWord);
									intent.putExtra("titleType", "2");
									searchMainActivity.navigatorTo(
											SearchMainActivity.class, intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_case_info_title
							.setVisibility(View.VISIBLE);
					tv_case = search_info_listview_case_info_title;
				} else {
					top_line.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	private void initCompLayout() {
		// Rebuilds llComp from compData, adding level, licence, market, VIP, growth and
		// closed-down indicators to each company row.
		llComp.removeAllViews();
		try {
			for (int i = 0; i < compData.size(); i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_comp, null);
				LinearLayout llCompItem = (LinearLayout) view
						.findViewById(R.id.search_info_listview_bisness_layout);
				TextView search_info_listview_bisness_title = (TextView) view
						.findViewById(R.id.search_info_listview_bisness_title);
				ImageView iv_logo = (ImageView) view
						.findViewById(R.id.search_info_listview_bisness_img);
				TextView search_info_listview_bisness_name = (TextView) view
						.findViewById(R.id.search_info_listview_bisness_name);
				TextView search_info_listview_bisness_txt1 = (TextView) view
						.findViewById(R.id.search_info_listview_bisness_txt1);
				ImageView search_info_listview_bisness_txt2 = (ImageView) view
						.findViewById(R.id.search_info_listview_bisness_txt2);
				TextView search_info_listview_bisness_txt3 = (TextView) view
						.findViewById(R.id.search_info_listview_bisness_txt3);
				View search_info_listview_bisness_more = view
						.findViewById(R.id.search_info_listview_bisness_more);
				ImageView search_info_listview_bisness_icon_right = (ImageView) view
						.findViewById(R.id.search_info_listview_bisness_icon_right);
				ImageView iv_grow = (ImageView) view.findViewById(R.id.iv_grow);
				ImageView iv_market = (ImageView) view
						.findViewById(R.id.iv_market);
				ImageView iv_okcompany = (ImageView) view
						.findViewById(R.id.iv_okcompany);
				TextView tv_bs_close_down = (TextView) view
						.findViewById(R.id.tv_bs_close_down);
				ImageView iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				// Tag 4 matches the company tab id.
				search_info_listview_bisness_title.setTag(R.id.title, 4);
				llCompItem.setTag(i);
				// 设置----更多
				if (compData.size() - 1 == i) {
					// The last company row's "more" opens SearchInfoDetailActivity titled "企业"
					// with the untrimmed search-box text, unlike the SearchMainActivity pages the
					// other sections open.
					search_info_listview_bisness_more.setVisibility(View.VISIBLE);
					more_line.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_bisness_more
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									searchMainActivity.saveSearchKey("main",
											searchMainActivity.getEditSearch()
													.getText().toString()
													.trim());
									Intent intent = new Intent(mActivity,
											SearchInfoDetailActivity.class);
									intent.putExtra("title", "企业");
									intent.putExtra("keyWord", searchMainActivity
											.getEditSearch().getText()
											.toString());
									searchMainActivity
											.navigatorTo(
													SearchInfoDetailActivity.class,
													intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_bisness_title
							.setVisibility(View.VISIBLE);
					tv_company = search_info_listview_bisness_title;
				} else {
					top_line.setVisibility(View.GONE);
				}
				// Final so the indicator code below can use it; the click handler still looks the
				// company up again by tag index.
				final SearchCompEntity mapData = compData.get(i);
				// 设置---标题
				changeKeywordColor(search_info_listview_bisness_name,
						mapData.getCompanyName());
				search_info_listview_bisness_txt1.setText("V"
						+ mapData.getCompanyLevel());
				// Level "0" gets a flat gray background and any other level the orange badge.
				// Blank levels are passed through nullToZero before the comparison.
				if (StringUtil.nullToZero(mapData.getCompanyLevel()).equals("0")) {
					search_info_listview_bisness_txt1
							.setBackgroundColor(Color.parseColor("#AAAAAA"));
				} else {
					search_info_listview_bisness_txt1
							.setBackgroundResource(R.drawable.public_icn_org);
				}
				// A licence value other than "0" marks the id badge as selected. For "0" the badge
				// keeps its layout default.
				if (!StringUtil.nullToZero(mapData.getCompanyLicenceOk()).equals("0")) {
					search_info_listview_bisness_txt2
							.setBackgroundResource(R.drawable.public_icn_id_selection);
				}
				if (mapData.getMarket_level() != null) {
					Tools.setVipMarketImage(mapData.getMarket_level(), iv_market);
				}

				Tools.setVipImage(mapData.getCompanyLevel(), iv_vip);
				// 设置---成长
				Tools.setGrowImage(mapData.getCompany_growth_petals(), iv_grow);

				// 设置---认证
				if (!mapData.getCompanyLicenceOk().equals("0")) {
					// The licence check here has no nullToZero, so a null licence throws and the
					// catch ends the section.
					iv_okcompany.setImageResource(R.drawable.icon_authenticate);
				} else {
					iv_okcompany.setImageResource(R.drawable.icon_authenticate_def);
				}

				// 设置---停产
				tv_bs_close_down.setVisibility("1".equals(mapData.getCompany_status())
						? View.VISIBLE : View.GONE);
				// 设置---成长值
				search_info_listview_bisness_txt3.setText("成长值"
						+ mapData.getCompanyGrow());

				// 设置---图片
				Setting.loadImage1(getActivity(), mapData.getCompanyImage(), iv_logo);

				llComp.addView(view);
				// Opens company details with the company id of the tapped row. Errors are
				// swallowed, so a failed lookup simply does nothing.
				llCompItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",
								searchMainActivity.getEditSearch().getText()
										.toString().trim());
						try {
							Intent intent = new Intent(mActivity,
									NewCompDetailsActivity.class);
							intent.putExtra(
									"compId",
									compData.get((Integer) v.getTag())
											.getCompanyId());
							if (!(searchMainActivity instanceof Activity)) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							searchMainActivity
									.navigatorTo(
											NewCompDetailsActivity.class,
											intent);
						} catch (Exception e) {

						}
					}
				});
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	private void initDemandLayout() {
		// Rebuilds llSupply from demandData, which is capped at three rows. Rows show a type icon,
		// image, highlighted content, location and, for most types, a relative time.
		llSupply.removeAllViews();
		try {
			for (int i = 0; i < demandData.size(); i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_gqinfo, null);
				LinearLayout llDemand = (LinearLayout) view
						.findViewById(R.id.common_detail_demand);
				TextView search_info_listview_gqinfo_title = (TextView) view
						.findViewById(R.id.search_info_listview_gqinfo_title);
				ImageView iv_logo = (ImageView) view
						.findViewById(R.id.iv_demand_logo);
				TextView search_info_listview_gqinfo_name = (TextView) view
						.findViewById(R.id.search_info_listview_gqinfo_name);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_area = (TextView) view.findViewById(R.id.tv_area);
				View search_info_listview_gqinfo_more = view
						.findViewById(R.id.search_info_listview_gqinfo_more);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				// Tag 6 matches the supply/demand tab id.
				search_info_listview_gqinfo_title.setTag(R.id.title, 6);
				// 设置---类型
				ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
				llDemand.setTag(i);
				// 设置---更多
				if (demandData.size() - 1 == i) {
					// The last supply/demand row's "more" opens SearchMainActivity on its "buy"
					// page with the keyword.
					search_info_listview_gqinfo_more.setVisibility(View.VISIBLE);
					more_line.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_gqinfo_more
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									Intent intent = new Intent(getActivity(),
											SearchMainActivity.class);
									intent.putExtra("flagPage", "buy");
									intent.putExtra("key", keyWord);
									intent.putExtra("titleType", "2");
									searchMainActivity.navigatorTo(
											SearchMainActivity.class, intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_gqinfo_title.setVisibility(View.VISIBLE);
					tv_demand = search_info_listview_gqinfo_title;
				} else {
					top_line.setVisibility(View.GONE);
				}
				// 设置---详细信息
				SupplyDemandEntity entity = demandData.get(i);
				// The post type picks the icon through DemandUtils.
				iv_type.setImageResource(DemandUtils.getIconByPostType(entity
						.getPost_type()));
				// 设置---图片
				String picUrl = "" + entity.getPost_small_image();
				Setting.loadImage1(getActivity(), picUrl, iv_logo);
				// 设置---标题
				changeKeywordColor(search_info_listview_gqinfo_name,
						entity.getPost_content());
				tv_area.setText(entity.getPost_location());
				// No time label is set for post type "3", nor when the modified value is 10
				// characters or shorter. Longer values must start with yyyy-MM-dd so they can be
				// parsed as shown in the case section.
				if (!StringUtil.nullToZero(entity.getPost_type()).equals("3")&&
						StringUtil.nullToSpace(entity.getPost_modified()).length() > 10) {
					int visitTime = Integer.parseInt(entity
							.getPost_modified().substring(0, 10)
							.replaceAll("-", ""));

					int nowTime = Integer.parseInt(sdf.format(new Date()));
					int result = nowTime - visitTime;
					// Same day shows HH:mm, 1 to 3 days earlier shows "N天前", and anything else the
					// first 10 characters of the date.
					if (result < 4 && result >= 0) {
						// 设置---时间
						if (result == 0) {
							tv_time.setText(entity.getPost_modified()
									.substring(11, 16));
						} else {
							tv_time.setText(result + "天前");
						}
					} else {
						tv_time.setText(entity.getPost_modified().substring(0, 10));
					}
				}
				llSupply.addView(view);
				// Routes by post type: "3" opens PiaStoneDetailActivity, and any other non-blank
				// type opens NewDemandInfoDetailActivity. There "2" is titled as a purchase
				// request and the rest as supply. A blank type does nothing.
				llDemand.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",
								searchMainActivity.getEditSearch().getText()
										.toString().trim());

						if (demandData.size() != 0) {
							try {
								if (StringUtil.isNotNull(demandData.get(
										(Integer) v.getTag()).getPost_type())) {
									if (StringUtil.nullToZero(demandData
											.get((Integer) v.getTag()).getPost_type())
											.equals("3")) {
										Intent intent = new Intent(mActivity,
												PiaStoneDetailActivity.class);
										intent.putExtra("postId",
												demandData.get((Integer) v.getTag()).getPost_id());
										searchMainActivity.navigatorTo(
												PiaStoneDetailActivity.class, intent);
									} else {
										Intent intent = new Intent(mActivity,
												NewDemandInfoDetailActivity.class);
										intent.putExtra("postId",
												demandData.get((Integer) v.getTag()).getPost_id());
										if (StringUtil.nullToZero(
												demandData.get((Integer) v.getTag()).getPost_type()).equals(
												"2")) {
											searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
											intent.putExtra("title", "求购信息");
										} else {
											searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
											intent.putExtra("title", "供货信息");
										}
										searchMainActivity
												.navigatorTo(
														NewDemandInfoDetailActivity.class,
														intent);
									}
								}
							} catch (Exception e) {

							}
						}
					}
				});
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	private void initFinishedProductLayout() {
		// Rebuilds llFinishedProduct with the stone row layout, relabeling its title as finished
		// products and its "more" text to match.
		llFinishedProduct.removeAllViews();
		try {
			// The size is read once. An empty list adds no rows, so the section and its tab stay
			// hidden.
			int size = finishedProductData.size();
			for (int i = 0; i < size; i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_stone, null);
				TextView search_info_listview_stone_title = (TextView) view
						.findViewById(R.id.search_info_listview_stone_title);
				TextView tvLookMore = (TextView) view
						.findViewById(R.id.tv_look_more);
				ImageView iv_logo = (ImageView) view
						.findViewById(R.id.search_info_listview_stone_img);
				TextView search_info_listview_stone_name = (TextView) view
						.findViewById(R.id.search_info_listview_stone_name);

				View search_info_listview_stone_more = view
						.findViewById(R.id.search_info_listview_stone_more);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				TextView tvCompCount = (TextView)view
						.findViewById(R.id.tv_comp_count);
				search_info_listview_stone_title.setText("成品");
				tvLookMore.setText("查看更多成品");
				// The last finished-product row's "more" opens SearchMainActivity on its
				// "finishedProduct" page.
				if (i == size - 1) {
					search_info_listview_stone_more
							.setVisibility(View.VISIBLE);
					more_line.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_stone_more
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									searchMainActivity.saveSearchKey("main",
											searchMainActivity.getEditSearch()
													.getText().toString()
													.trim());
									Intent intent = new Intent(
											getActivity(),
											SearchMainActivity.class);
									intent.putExtra("flagPage",
											"finishedProduct");
									intent.putExtra("key", keyWord);
									intent.putExtra("titleType", "2");
									searchMainActivity.navigatorTo(
											SearchMainActivity.class, intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_stone_title.setVisibility(View.VISIBLE);

					tv_finished_product = search_info_listview_stone_title;
				} else {
					top_line.setVisibility(View.GONE);
				}
				final FinishedProductEntity finishedProductEntity = finishedProductData
						.get(i);
				String name = finishedProductEntity.getFinishedstone_name();
				// Only non-blank names go through keyword coloring. A blank name is set as is.
				if (StringUtil.isNotNull(name)) {
					changeKeywordColor(search_info_listview_stone_name,
							finishedProductEntity.getFinishedstone_name());
				} else {
					search_info_listview_stone_name.setText(name);
				}
				// The supplier count is hidden for "0" and shown with a label otherwise. A blank
				// value leaves the view in its layout state.
				String textNum = finishedProductEntity.getAd_count();
				if (StringUtil.isNotNull(textNum)) {
					if("0".equals(textNum)){
						tvCompCount.setVisibility(View.GONE);
					}else {
						tvCompCount.setVisibility(View.VISIBLE);
						tvCompCount.setText(getString(R.string.supplier) + textNum);
					}
				}
				final String picUrl = "" + finishedProductEntity.getFinishedstone_image();
				Setting.loadImage1(getActivity(), picUrl, iv_logo);
				// The whole row is clickable. Unlike the other sections, the entity is captured
				// directly, so no index tag is needed.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",
								searchMainActivity.getEditSearch().getText()
										.toString().trim());
						IntentUtil.toFinishedProductDetail(true, searchMainActivity, finishedProductEntity.getFinishedstone_id());
					}
				});
				llFinishedProduct.addView(view);
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * Appends one "map search" entry for the keyword to the end of layoutContainer. It returns
	 * early for a blank keyword or when the fragment is detached, because getResources below needs
	 * an attached fragment.
	 */
	private void initMapSearchLayout(final String keyWord) {
		if (StringUtil.isNull(keyWord)) {
			return;
		}
		if (!isAdded()){
			return;
		}

		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.search_info_map, null);
		RelativeLayout rl_map_search = (RelativeLayout) view
				.findViewById(R.id.rl_map_search);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		// The leading text before the keyword is 6 characters: a space, four characters, and an
		// opening quote.
		tv.setText(" 地图搜索“" + keyWord + "”相关的石材");
		// The click starts the map search directly with startActivity, not through the host's
		// navigatorTo, and passes the keyword as the title extra.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						SearchInfoMapActivity.class);
				intent.putExtra("title", keyWord);
				startActivity(intent);
			}
		});

		String text = tv.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.blue));
		// Colors indices 0 to 5: the leading space and the four-character label, but not the
		// quote.
		builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
		// Only the rl_map_search child is added, detached from the inflated root. Each call adds
		// one more entry; nothing in the shown code removes an earlier one.
		layoutContainer.addView(rl_map_search);
	}

	/**
	 * Renders the first count entries of markData into llMark. getMarketData has already limited
	 * count to at most three and at most the list size.
	 */
	private void initMarkLayout(int count) {
		llMark.removeAllViews();
		try {
			for (int i = 0; i < count; i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_mark, null);
				LinearLayout search_info_listview_mark_layout = (LinearLayout) view
						.findViewById(R.id.search_info_listview_mark_layout);
				TextView search_info_listview_mark_title = (TextView) view
						.findViewById(R.id.search_info_listview_mark_title);
				ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_contant = (TextView) view
						.findViewById(R.id.tv_contant);
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				TextView tvCompCount = (TextView)view.findViewById(R.id.tv_comp_count);
				View search_info_listview_mark_more = view
						.findViewById(R.id.search_info_listview_mark_more);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				TextView tv_is_act = (TextView) view.findViewById(R.id.tv_is_act);
				// Tag 3 matches the market tab id.
				search_info_listview_mark_title.setTag(R.id.title, 3);
				search_info_listview_mark_layout.setTag(i);
				// The last market row's "more" opens SearchInfoDetailActivity titled "市场" with the
				// untrimmed search-box text.
				if (count - 1 == i) {
					search_info_listview_mark_more.setVisibility(View.VISIBLE);
					more_line.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_mark_more
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									searchMainActivity.saveSearchKey("main",
											searchMainActivity.getEditSearch()
													.getText().toString()
													.trim());
									Intent intent = new Intent(
											mActivity,
											SearchInfoDetailActivity.class);
									intent.putExtra("title", "市场");
									intent.putExtra("keyWord", searchMainActivity
											.getEditSearch().getText()
											.toString());
									searchMainActivity
											.navigatorTo(
													SearchInfoDetailActivity.class,
													intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_mark_title.setVisibility(View.VISIBLE);
					tv_market = search_info_listview_mark_title;
				} else {
					top_line.setVisibility(View.GONE);
				}
				final AllSearchMarkEntity entity = markData.get(i);
				changeKeywordColor(tv_title, entity.getCompany_name());
				StringBuffer sbf = new StringBuffer();
				// Shows the activity badge when the event count is non-blank and not "0". A blank
				// count leaves the badge in its layout state.
				if (StringUtil.isNotNull(entity.getMarket_event_count())) {
					if("0".equals(entity.getMarket_event_count())){
						tv_is_act.setVisibility(View.GONE);
					}else{
						tv_is_act.setVisibility(View.VISIBLE);
					}
				}

				// Builds the summary line from two parts. The area needs both size and unit,
				// otherwise it reads "未设置". A blank merchant count becomes "0家".
				if (StringUtil.isNotNull(entity.getMarket_area_size())
						&& StringUtil.isNotNull(entity.getMarket_area_unit())) {
					sbf.append("占地规模:  ").append(entity.getMarket_area_size())
							.append("多").append(entity.getMarket_area_unit())
							.append(", ");
				} else {
					sbf.append("占地规模:  ").append("未设置").append(", ");
				}
				if (StringUtil.isNotNull(entity.getMarket_company_count())) {
					sbf.append("入驻商户:  ")
							.append(entity.getMarket_company_count()).append("家");
				} else {
					sbf.append("入驻商户:  ").append("0").append("家");
				}
				tv_contant.setText(sbf.toString());
				// Unlike the stone and finished-product rows, a blank supplier count explicitly
				// hides the view.
				if (StringUtil.isNotNull(entity.getMarket_supply_company_count())) {
					if("0".equals(entity.getMarket_supply_company_count())){
						tvCompCount.setVisibility(View.GONE);
					}else{
						tvCompCount.setVisibility(View.VISIBLE);
						tvCompCount.setText(getString(R.string.supplier) + entity.getMarket_supply_company_count());
					}
				} else {
					tvCompCount.setVisibility(View.GONE);
				}

				Setting.loadImage1(getActivity(), "" + entity.getCompany_image(), iv_logo);
				llMark.addView(view);

				// A market opens the stone detail screen in market mode: an empty stoneId,
				// markStone set to 1, the market and company ids, and the keyword as the stone
				// name.
				search_info_listview_mark_layout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								searchMainActivity.saveSearchKey("main",
										searchMainActivity.getEditSearch()
												.getText().toString().trim());
								try {
									Intent intent = new Intent(getActivity(),
											NewStoneDetailActivity.class);
									intent.putExtra("stoneId", "");
									intent.putExtra("compId",
											entity.getCompany_id());
									intent.putExtra("markStone", 1);
									intent.putExtra("markId",
											entity.getMarket_id());
									intent.putExtra("stoneName", keyWord);
									searchMainActivity
											.navigatorTo(
													NewStoneDetailActivity.class,
													intent);
								} catch (Exception e) {

								}
							}
						});
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * Wires two listeners that work together. A touch move clears isTabClickScrolled, so scrolling
	 * by the user updates the tab, while scrolling started from a tab click leaves the flag set
	 * and the tab unchanged.
	 */
	private void initScrollView() {
		scrollView.setOnTouchMoveListener(new ScrolledView.OnTouchMoveListener() {
			@Override
			public void onTouchMove() {
				isTabClickScrolled = false;
			}
		});
		scrollView
				.setOnVerticalScrollDistanceListener(new ScrolledView.OnVerticalScrollDistanceListener() {
					@Override
					public void onVerticalScrolled(int position) {
						// Sections are tested from case down to stone and the first match wins.
						// The section whose top is checked earliest and lies above the scroll
						// position is highlighted, and empty sections are skipped.
						if (!isTabClickScrolled) {
							// Section positions are relative to layoutContainer, so its own y is
							// added to compare them with the scroll view's position.
							int layoutY = (int) layoutContainer.getY();
							if (llCase.getChildCount() != 0
									&& position >= llCase.getY() + layoutY) {
								Item item = getItemById(7);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							} else if (llSupply.getChildCount() != 0
									&& position >= llSupply.getY() + layoutY) {
								Item item = getItemById(6);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							} else if (llComp.getChildCount() != 0
									&& position >= llComp.getY() + layoutY) {
								Item item = getItemById(4);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							} else if (llMark.getChildCount() != 0
									&& position >= llMark.getY() + layoutY) {
								Item item = getItemById(3);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							} else if (llProduct.getChildCount() != 0
									&& position >= llProduct.getY() + layoutY) {
								Item item = getItemById(5);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							} else if (llFinishedProduct.getChildCount() != 0
									&& position >= llFinishedProduct.getY() + layoutY) {
								Item item = getItemById(2);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							} else if (llStone.getChildCount() != 0
									&& position >= llStone.getY() + layoutY) {
								Item item = getItemById(1);
								if (item != null) {
									setTitleSelect(item);
									searchMainActivity.setTabSelect(item);
								}
							}
						}
					}
				});
	}

	private void initSouSouLayout() {
		// Rebuilds llCtrlInfo from searchData. Its first row shows an "industry search" title
		// followed by the highlighted keyword, and its last row links to SearchSouSouActivity.
		llCtrlInfo.removeAllViews();
		try {
			for (int i = 0; i < searchData.size(); i++) {
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_sousou, null);

				TextView search_info_listview_sousou_title = (TextView) view
						.findViewById(R.id.search_info_listview_sousou_title);
				TextView search_info_listview_sousou_name = (TextView) view
						.findViewById(R.id.search_info_listview_sousou_name);

				TextView searchSubTitleTxt = (TextView) view
						.findViewById(R.id.searchSubTitleTxt);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

				View search_info_listview_sousou_more = view
						.findViewById(R.id.search_info_listview_sousou_more);
				ImageView search_info_listview_sousou_icon_right = (ImageView) view
						.findViewById(R.id.search_info_listview_sousou_icon_right);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				// The tag is set on the row root, which is also the click target below, so the
				// click reads the index directly from v.
				view.setTag(i);
				// 设置----更多
				if (searchData.size() - 1 == i) {
					more_line.setVisibility(View.VISIBLE);
					search_info_listview_sousou_more.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_sousou_more
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									Intent intent = new Intent(getActivity(),
											SearchSouSouActivity.class);
									intent.putExtra("keyWord", keyWord);
									KLog.e("LZP", "进入更多传递"+keyWord);
									searchMainActivity
											.navigatorTo(
													SearchSouSouActivity.class,
													intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_sousou_title.setVisibility(View.VISIBLE);
					changeKeywordColor(search_info_listview_sousou_title,
							"行业搜索   " + keyWord);
				} else {
					top_line.setVisibility(View.GONE);
				}
				final SouSouListEntity entity = searchData.get(i);
				final String name = entity.getPage_title();
				searchSubTitleTxt.setText(entity.getPage_abstract());
				Setting.loadImage1(getActivity(), entity.getPage_image(), iv_icon);
				// Page time goes through DateUtils.getStrTime and is compared with today as in the
				// case section. Here visitTime holds today and nowTime the record date, so result
				// is still today minus the record date.
				if (StringUtil.isNotNull(entity.getPage_time())) {
					String time = DateUtils.getStrTime(entity.getPage_time());
					int visitTime = Integer.parseInt(sdf.format(new Date()));
					int nowTime = Integer.parseInt(time.substring(0, 10)
							.replaceAll("-", ""));
					int result = visitTime - nowTime;
					if (result < 4 && result >= 0) {
						// 设置---时间
						if (result == 0) {
							tv_time.setText(time.substring(11, 16));
						} else {
							tv_time.setText(result + "天前");
						}
					} else {
						// For older records the first 10 characters are shown only when the raw
						// page time is longer than 10 characters; otherwise the whole converted
						// string is shown.
						if (entity.getPage_time().length() > 10) {
							tv_time.setText(time.substring(0, 10));
						} else {
							tv_time.setText(time);
						}
					}
				}
				changeKeywordColor(search_info_listview_sousou_name, name);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(),
									SouSouDetailActivity.class);
							// The detail screen gets the page id and the keyword. Any failure in
							// the lookup is swallowed.
							intent.putExtra("id", searchData.get((Integer) v.getTag()).getPage_id());
							intent.putExtra("keyword",keyWord);
							KLog.e("LZP", "进入详情页传递"+searchData.get((Integer) v.getTag()).getPage_id()+":::"+keyWord);
							searchMainActivity
									.navigatorTo(SouSouDetailActivity.class, intent);
						} catch (Exception e) {

						}
					}
				});
				llCtrlInfo.addView(view);
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * 石材初始化
	 */
	private void initStoneLayout() {
		// Rebuilds llStone. A header row that holds only the two advert slots always comes first,
		// and the stone rows follow. Because of the header, llStone always has at least one child,
		// even with no stones.
		llStone.removeAllViews();
		try {
			// Local final copies let the click listeners capture the adverts that were current
			// when the layout was built, even if a later search replaces the fields.
			final SearchStoneAdvertEntity advert = mStoneAdvert;
			final SearchStoneSecondAdvertEntity mStoneSecondAdvert = this.mStoneSecondAdvert;
			// The first advert needs a company id to open and a phone number to dial, so it is
			// shown only when both are non-empty.
			boolean isAdded = advert != null
					&& !TextUtils.isEmpty(advert.getCompany_id())
					&& !TextUtils.isEmpty(advert.getCompany_phone());
			// This inflation is the advert header; its normal stone row part is hidden further
			// down.
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.search_info_listview_stone, null);
			if (isAdded) {
				View advertParent = view
						.findViewById(R.id.cv_search_info_listview_stone_advert_parent);
				advertParent.setVisibility(isAdded ? View.VISIBLE
						: View.GONE);
				ImageView img = (ImageView) view
						.findViewById(R.id.iv_search_info_listview_stone_advert_img);
				ImageView compImg = (ImageView) view
						.findViewById(R.id.iv_search_info_listview_stone_advert_icon);
				TextView title = (TextView) view
						.findViewById(R.id.tv_search_info_listview_stone_advert_title);
				TextView desc = (TextView) view
						.findViewById(R.id.tv_search_info_listview_stone_advert_desc);
				TextView comp = (TextView) view
						.findViewById(R.id.tv_search_info_listview_stone_advert_to_company);
				// 设置---广告图和企业图
				Setting.loadImage1(getActivity(), advert.getAd_image(), img);
				Setting.loadImage1(getActivity(), advert.getCompany_image(), compImg);
				title.setText(Util.toString(advert.getBrief_name()));
				desc.setText(Util.toString(advert.getSlogan()));
				// Tapping the advert records the click, then opens the advertised company's
				// details.
				advertParent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							adClickRecord(advert.getAd_id());
							Intent intent = new Intent(mActivity,
									NewCompDetailsActivity.class);
							intent.putExtra("compId", advert.getCompany_id());
							if (searchMainActivity == null) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// The "to company" button also records the click, then shows a call dialog for the
				// advert's phone number.
				comp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						adClickRecord(advert.getAd_id());
						Tools.showCallPhoneDialog2(getActivity(), advert.getCompany_phone(), "", false);
					}
				});
			}
			// The second slot uses a numeric company id, so 0 means no advert.
			if (mStoneSecondAdvert != null && mStoneSecondAdvert.getCompany_id() != 0) {
				View advertParent = view
						.findViewById(R.id.layout_search_info_listview_stone_secondadvert_parent);
				advertParent.setVisibility(View.VISIBLE);
				ImageView iv_search_all_secondadimg = (ImageView) advertParent
						.findViewById(R.id.iv_search_all_secondadimg);
				TextView tv_search_all_secondname = (TextView) advertParent
						.findViewById(R.id.tv_search_all_secondname);
				TextView tv_search_all_secondslogan = (TextView) advertParent
						.findViewById(R.id.tv_search_all_secondslogan);
				ImageView ivSearchAllSecondAdType2Img = advertParent.findViewById(R.id.iv_search_all_secondadimg_type2);
				TextView tvSecondAdText = advertParent.findViewById(R.id.tv_search_all_secondadtext);
				TextView tv_search_all_second2_adtext = advertParent.findViewById(R.id.tv_search_all_second2_adtext);
				// show_style 2 shows only the wide image and its label. Any other style shows the
				// small image with company name and slogan.
				if (mStoneSecondAdvert.getShow_style() == 2){
					ivSearchAllSecondAdType2Img.setVisibility(View.VISIBLE);
					tv_search_all_second2_adtext.setVisibility(View.VISIBLE);
					iv_search_all_secondadimg.setVisibility(View.GONE);
					tv_search_all_secondname.setVisibility(View.GONE);
					tv_search_all_secondslogan.setVisibility(View.GONE);
					tvSecondAdText.setVisibility(View.GONE);
					Setting.loadImage1(getActivity(), mStoneSecondAdvert.getAd_image(), ivSearchAllSecondAdType2Img);
				}else {
					ivSearchAllSecondAdType2Img.setVisibility(View.GONE);
					tv_search_all_second2_adtext.setVisibility(View.GONE);
					iv_search_all_secondadimg.setVisibility(View.VISIBLE);
					tv_search_all_secondname.setVisibility(View.VISIBLE);
					tv_search_all_secondslogan.setVisibility(View.VISIBLE);
					tvSecondAdText.setVisibility(View.VISIBLE);
					Setting.loadImage1(getActivity(), mStoneSecondAdvert.getAd_image(), iv_search_all_secondadimg);
					tv_search_all_secondname.setText(mStoneSecondAdvert.getCompany_name());
					tv_search_all_secondslogan.setText(mStoneSecondAdvert.getSlogan());
				}
				advertParent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						adClickRecord(mStoneSecondAdvert.getAd_id());
						// jump_type 1 opens company details with the id converted to a string; any
						// other value opens the advertised product.
						if (mStoneSecondAdvert.getJump_type() == 1) {
							try {
								Intent intent = new Intent(mActivity,
										NewCompDetailsActivity.class);
								if (searchMainActivity == null) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								intent.putExtra("compId", String.valueOf(mStoneSecondAdvert.getCompany_id()));
								intent.putExtra("compName", mStoneSecondAdvert.getCompany_name());
								searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							IntentUtil.toProductDetailActivity(mActivity,
									String.valueOf(mStoneSecondAdvert.getProduct_id()));
						}
					}
				});
			}
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.search_info_listview_stone_layout);
			// Hides the stone row part of the header, so only the advert cards, if any, are
			// visible in it.
			layout.setVisibility(View.GONE);
			llStone.addView(view);

			// Stone rows follow the shared row pattern; the first row's title becomes tv_stone for
			// setTitleSelect.
			for (int i = 0; i < stoneData.size(); i++) {
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.search_info_listview_stone, null);
				LinearLayout llStoneItem = (LinearLayout) view
						.findViewById(R.id.search_info_listview_stone_layout);
				TextView search_info_listview_stone_title = (TextView) view
						.findViewById(R.id.search_info_listview_stone_title);
				ImageView iv_logo = (ImageView) view
						.findViewById(R.id.search_info_listview_stone_img);
				TextView search_info_listview_stone_name = (TextView) view
						.findViewById(R.id.search_info_listview_stone_name);
				TextView search_info_listview_stone_other_name = (TextView) view
						.findViewById(R.id.search_info_listview_stone_other_name);
				View search_info_listview_stone_more = view
						.findViewById(R.id.search_info_listview_stone_more);
				View top_line = view.findViewById(R.id.top_line);
				View more_line = view.findViewById(R.id.more_line);
				TextView tvCompCount = (TextView) view.findViewById(R.id.tv_comp_count);
				ImageView search_info_listview_stone_icon_right = (ImageView) view
						.findViewById(R.id.search_info_listview_stone_icon_right);
				llStoneItem.setTag(i);
				// 设置---更多
				if (stoneData.size() - 1 == i) {
					more_line.setVisibility(View.VISIBLE);
					search_info_listview_stone_more.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					containerParams.setMargins(0, 0, 0, 15);
					view.setLayoutParams(containerParams);
					search_info_listview_stone_more
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									XXKeyboardUtil.hideKeyboard(searchMainActivity
											.getEditSearch());
									searchMainActivity.saveSearchKey("main",
											searchMainActivity.getEditSearch()
													.getText().toString()
													.trim());
									Intent intent = new Intent(
											getActivity(),
											SearchMainActivity.class);
									intent.putExtra("flagPage", "stone");
									intent.putExtra("key", keyWord);
									intent.putExtra("titleType", "2");
									searchMainActivity.navigatorTo(
											SearchMainActivity.class, intent);
								}
							});
				} else {
					more_line.setVisibility(View.GONE);
				}
				// The header is child 0, so the first stone row is child 1, but it still shows the
				// section title because i counts stones only.
				if (i == 0) {
					top_line.setVisibility(View.VISIBLE);
					search_info_listview_stone_title.setVisibility(View.VISIBLE);
					tv_stone = search_info_listview_stone_title;
				} else {
					top_line.setVisibility(View.GONE);
				}
				// 设置---标题
				String name = stoneData.get(i).getStoneName();
				String otherName = stoneData.get(i).getStoneAlias();
				// The supplier count is hidden for "0" and shown with a label otherwise. Blank
				// values leave the view as inflated.
				String textNum = stoneData.get(i).getCompany_count();
				if (StringUtil.isNotNull(textNum)) {
					if("0".equals(textNum)){
						tvCompCount.setVisibility(View.GONE);
					}else{
						tvCompCount.setVisibility(View.VISIBLE);
						tvCompCount.setText(getString(R.string.supplier) + textNum);
					}
				}
				// The alias line is filled only when an alias exists; the stone name is
				// highlighted in both branches.
				if (StringUtil.isNotNull(otherName)) {
					changeKeywordColor(search_info_listview_stone_name, name);
					changeKeywordColor(search_info_listview_stone_other_name,
							"别名:" + otherName);
				} else {
					changeKeywordColor(search_info_listview_stone_name, name);
				}

				Setting.loadImage1(getActivity(), stoneData.get(i).getStoneImage(), iv_logo);

				llStone.addView(view);
				// The stone detail screen receives the stone name and id of the tapped row, found
				// by its index tag.
				llStoneItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",
								searchMainActivity.getEditSearch().getText()
										.toString().trim());
						try {
							Intent intent = new Intent(mActivity,
									NewStoneDetailActivity.class);
							intent.putExtra("stoneName", stoneData.get((Integer) v.getTag())
									.getStoneName());
							intent.putExtra("stoneId", stoneData.get((Integer) v.getTag())
									.getStoneId());
							searchMainActivity
									.navigatorTo(
											NewStoneDetailActivity.class,
											intent);
						} catch (Exception e) {

						}
					}
				});
			}
		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * Shows the no-data view when stone, product, company, supply/demand, market, case and
	 * industry-search lists are all empty. Every sixth call that finds nothing asks the host to
	 * upload the keyword.
	 */
	private void isNoData() {
		// The counter also grows on calls that find data. For example, if call 6 has results, the
		// count reaches 7, and the next possible upload is on call 12, provided that call finds
		// nothing.
		noDataCount++;
		if (stoneData.size() == 0 && brandData.size() == 0
				&& compData.size() == 0 && demandData.size() == 0
				&& markData.size() == 0&&caseData.size()==0&&searchData.size()==0) {
			searchStringLayout.setVisibility(View.VISIBLE);
			searchString.setText(res.getString(R.string.search_txt));
			if (noDataCount % 6 == 0 && noDataCount != 0) {
				searchMainActivity.uploadKeyword();
				noDataCount =0;
			}
		} else {
			searchStringLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Runs after onCreateView, so all section containers exist when the first search starts here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Throws ClassCastException if the fragment is placed in any other activity.
		searchMainActivity = (SearchMainActivity) mActivity;
		colorString = MainActivity.colorString;
		res = getResources();
		// Tells the host that this fragment is in its loading state.
		searchMainActivity.isLoadingLayout = true;
		// The host calls this on each keyword change. Pending runs of editRun are removed and a
		// new one is posted after 1000 ms, so quick successive edits trigger only one search, one
		// second after the last.
		searchMainActivity
				.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {

					@Override
					public void refurshInterface() {
						if (editRun != null) {
							handler.removeCallbacksAndMessages(null);
						}
						handler.postDelayed(editRun, 1000);
					}
				});
		// All lists are created here and then only cleared and refilled, so the callbacks and
		// click handlers always see the same list objects.
		finishedProductData = new ArrayList<>();
		stoneData = new ArrayList<>();
		brandData = new ArrayList<>();
		compData = new ArrayList<>();
		demandData = new ArrayList<>();
		markData = new ArrayList<>();
		searchData=new ArrayList<>();
		caseData=new ArrayList<>();
		// Used as an integer: today's date formatted as yyyyMMdd is parsed with Integer.parseInt.
		sdf=new SimpleDateFormat("yyyyMMdd");
		// Starts the request chain for the keyword currently in the host's search box.
		getStoneAdvertAfterGetStoneData();
	}

	/**
	 * Binds the section containers and installs the scroll listeners. No data is requested here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.search_info, container, false);
		scrollView = (ScrolledView) view.findViewById(R.id.search_info_scroll);
		layoutContainer = (LinearLayout) view
				.findViewById(R.id.search_info_container);
		messageTxt = (TextView) view.findViewById(R.id.result_message_txt);
		searchStringLayout = view.findViewById(R.id.searchWhenNoDataView);
		searchString = (TextView) view.findViewById(R.id.tv_message);

		llStone = (LinearLayout) view.findViewById(R.id.ll_stone);
		llFinishedProduct = (LinearLayout) view
				.findViewById(R.id.ll_finished_product);
		llMark = (LinearLayout) view.findViewById(R.id.ll_mark);
		llComp = (LinearLayout) view.findViewById(R.id.ll_comp);
		llProduct = (LinearLayout) view.findViewById(R.id.ll_product);
		llSupply = (LinearLayout) view.findViewById(R.id.ll_supply);
		llCtrlInfo = (LinearLayout) view.findViewById(R.id.ll_ctrl_info);
		llCase= (LinearLayout) view.findViewById(R.id.ll_case);
		initScrollView();
		return view;
	}

	@Override
	public void onDestroy() {
		// Drops a pending debounced search so editRun cannot run after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Tabs in the order their sections finished loading. It is cleared when the stone step
	 * completes and sent whole to the host each time a tab is added.
	 */
	private ArrayList<Item> searchItem = new ArrayList<>();

	/** 各类数据依次请求，每类加载完后添加对应tab并请求下一类 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so every layout change the callbacks make before posting a code
		// is already done when the next request starts.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The first advert, whether found, failed or cached, is followed by the second
				// advert request.
				case AD_DONE:
					getSecondAdData();
					break;
				case DONE:
					// The stone tab is added unconditionally and the tab list starts over here,
					// since this is the first section of each search.
					searchItem.clear();
					searchItem.add(new Item(1, "石材"));
					searchMainActivity.addSearchTab(searchItem);
					getFinishedProductData();
					break;
				// Each later step adds its tab only when its list is non-empty, then starts the
				// next request. The tab order is therefore fixed, with empty sections left out.
				case PRODUCT_DOWN:
					if (!finishedProductData.isEmpty()){
						searchItem.add(new Item(2, "成品"));
						searchMainActivity.addSearchTab(searchItem);
					}
					getProductData();
					break;
				case BRAND_DONE:
					if (!brandData.isEmpty()){
						searchItem.add(new Item(5, "商圈"));
						searchMainActivity.addSearchTab(searchItem);
					}
					getMarketData();
					break;
				case MARK_DONE:
					if (!markData.isEmpty()){
						searchItem.add(new Item(3, "市场"));
						searchMainActivity.addSearchTab(searchItem);
					}
					getCompData();
					break;
				case COMPS:
					if (!compData.isEmpty()){
						searchItem.add(new Item(4, "企业"));
						searchMainActivity.addSearchTab(searchItem);
					}
					getSupplyDemandData();
					break;
				case COMPS_DEMAND_DATA:
					if (!demandData.isEmpty()){
						searchItem.add(new Item(6, "供求"));
						searchMainActivity.addSearchTab(searchItem);
					}
					getCaseData();
					break;
				case CASE_DONE:
					if (!caseData.isEmpty()){
						searchItem.add(new Item(7, "案例"));
						searchMainActivity.addSearchTab(searchItem);
					}
					getCtrlInfoData();
					break;
				// The last step: decides whether to show the no-data view.
				case STATUS_CHECK:
					isNoData();
					break;
				case DIDLOAD:
					// Stops the chain if the host activity is gone or finishing, so no stone
					// request starts for a closed screen.
					if ((getActivity() != null && !getActivity().isFinishing())) {
						getStoneData();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resets every captured section title to dark gray (0xff333333), then colors only the one
	 * whose id matches the item blue (0xff27aedd). Titles that were never captured are skipped.
	 */
	public void setTitleSelect(Item item) {
		if (tv_stone != null) {
			tv_stone.setTextColor(0xff333333);
		}
		if (tv_finished_product != null) {
			tv_finished_product.setTextColor(0xff333333);
		}
		if (tv_market != null) {
			tv_market.setTextColor(0xff333333);
		}
		if (tv_company != null) {
			tv_company.setTextColor(0xff333333);
		}
		if (tv_brand != null) {
			tv_brand.setTextColor(0xff333333);
		}
		if (tv_demand != null) {
			tv_demand.setTextColor(0xff333333);
		}
		if (tv_case != null) {
			tv_case.setTextColor(0xff333333);
		}
		// Ids 1 to 7 are stone, finished product, market, company, product, supply/demand and
		// case. These are the same ids mHandler gives the tabs.
		switch (item.getId()) {
			case 1:
				if (tv_stone != null) {
					tv_stone.setTextColor(0xff27aedd);
				}
				break;
			case 2:
				if (tv_finished_product != null) {
					tv_finished_product.setTextColor(0xff27aedd);
				}
				break;
			case 3:
				if (tv_market != null) {
					tv_market.setTextColor(0xff27aedd);
				}
				break;
			case 4:
				if (tv_company != null) {
					tv_company.setTextColor(0xff27aedd);
				}
				break;
			case 5:
				if (tv_brand != null) {
					tv_brand.setTextColor(0xff27aedd);
				}
				break;
			case 6:
				if (tv_demand != null) {
					tv_demand.setTextColor(0xff27aedd);
				}
				break;
			case 7:
				if (tv_case != null) {
					tv_case.setTextColor(0xff27aedd);
				}
				break;
		}
	}

	/**
	 * Scrolls to the section for the given tab id, at the container's y plus the section's y.
	 * Empty sections are ignored. llStone always contains the advert header, so the stone case
	 * scrolls even without stones.
	 */
	public void smoothScrollTo(Item item) {
		int layoutY = (int) layoutContainer.getY();
		switch (item.getId()) {
			case 1:
				if (llStone.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY + (int) llStone.getY());
				}
				break;
			case 2:
				if (llFinishedProduct.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY
							+ (int) llFinishedProduct.getY());
				}
				break;
			case 3:
				if (llMark.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY + (int) llMark.getY());
				}
				break;
			case 4:
				if (llComp.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY + (int) llComp.getY());
				}
				break;
			case 5:
				if (llProduct.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY + (int) llProduct.getY());
				}
				break;
			case 6:
				if (llSupply.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY + (int) llSupply.getY());
				}
				break;
			case 7:
				if (llCase.getChildCount() != 0) {
					scrollView.smoothScrollTo(0, layoutY + (int) llCase.getY());
				}
				break;
		}
	}

	/**
	 * Requests page 1 with 3 finished products through RxRequest. A failure clears the list so the
	 * section stays empty, and both paths post PRODUCT_DOWN.
	 */
	private void getFinishedProductData() {
		RxRequest.getFinishedStoneList(1, 3, keyWord, "", "", new RxCB<BasePageResponse<ArrayList<FinishedProductEntity>>>() {

			@Override
			public void onFailed(String msg) {
				finishedProductData.clear();
				mHandler.sendEmptyMessage(PRODUCT_DOWN);
			}

			@Override
			public void onSucceed(BasePageResponse<ArrayList<FinishedProductEntity>> data) {

				// A null response or null rows keep the old list contents; they are replaced only
				// when rows arrive.
				if (data != null) {
					if (data.getRows() != null) {
						finishedProductData.clear();
						finishedProductData.addAll(data.getRows());
					}
				}
				// Called on every success, so an empty result still removes the previous rows.
				initFinishedProductLayout();
				mHandler.sendEmptyMessage(PRODUCT_DOWN);
			}

		});
	}

	/**
	 * Requests supply/demand posts for the keyword and keeps at most the first three rows, because
	 * the service call here takes no page-size argument.
	 */
	private void getSupplyDemandData() {
		RxRequest.searchDemandInfo(1, keyWord, new RxCB<BasePageResponse<ArrayList<SupplyDemandEntity>>>() {
			@Override
			public void onFailed(String msg) {
				demandData.clear();
				mHandler.sendEmptyMessage(COMPS_DEMAND_DATA);
			}

			@Override
			public void onSucceed(BasePageResponse<ArrayList<SupplyDemandEntity>> data) {
				demandData.clear();
				if (data != null) {
					ArrayList<SupplyDemandEntity> rows = data.getRows();
					if (rows != null) {
						// For example, 5 returned rows give subList(0, 3), which keeps rows 0, 1
						// and 2.
						if (rows.size() > 3){
							demandData.addAll(rows.subList(0, 3));
						} else {
							demandData.addAll(rows);
						}
					}
				}
				initDemandLayout();
				// The next step is posted before the map-search entry is added. The case request
				// is already queued by then, while this entry is added synchronously after it.
				mHandler.sendEmptyMessage(COMPS_DEMAND_DATA);
				// Same condition as in the case callback: the entry appears only when control info
				// is loaded and its map-search flag is "1".
				if (MyApp.getInstance().ctrlInfoEntity!=null && MyApp.getInstance().ctrlInfoEntity.getCtrl_show_map_search().equals("1")){
					initMapSearchLayout(keyWord);
				}
			}
		});
	}

	/**
	 * Called by the host before a tab-driven scroll, so the scroll listener does not change the
	 * tab while that scroll runs.
	 */
	public void setTabClickScrolled(boolean tabClickScrolled) {
		isTabClickScrolled = tabClickScrolled;
	}

	/** 清空已有结果并重新搜索 */
	private Runnable editRun = new Runnable() {
		// Clears all eight section containers and hides the host's tabs before restarting the
		// chain, so no rows from the previous keyword stay visible while the new results load.
		@Override
		public void run() {
			llStone.removeAllViews();
			llFinishedProduct.removeAllViews();
			llMark.removeAllViews();
			llComp.removeAllViews();
			llCtrlInfo.removeAllViews();
			llSupply.removeAllViews();
			llCase.removeAllViews();
			llProduct.removeAllViews();
			searchMainActivity.setSearchTabVisibility(View.GONE);
			// Restarts from the advert step, which reads the current search-box text into keyWord.
			getStoneAdvertAfterGetStoneData();
		}
	};
}
