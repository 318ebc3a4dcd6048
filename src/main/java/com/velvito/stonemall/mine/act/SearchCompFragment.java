/*
 * Shows up to three stones, then up to three products, then up to three cases that match a keyword
 * searched inside one company, each section added as rows to one shared container. Loading runs as
 * a chain. onCreateView starts the stone request. Its callback renders stones and requests
 * products. The product callback renders products, and initBrandLayout then requests cases. The
 * case callback renders cases and chooses between the results container and the no-data panel.
 * Because each step starts the next only from a success callback, sections always appear in that
 * order, and a failed request or unparseable stone data ends the chain.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.NewBrandEntity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.SearchInfoDetailActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.InCompCaseEntity;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchCompFragment extends Fragment {

	/**
	 * Single parent for every row of all three sections; rows are only appended, never removed, so
	 * each section follows the one rendered before it.
	 */
	private LinearLayout layoutContainer;
	private LinearLayout ll_no_data;
	private Activity mActivity;
	private View inflate;
	/**
	 * Each of the three lists is cleared and refilled by its own callback and holds at most three
	 * entries.
	 */
	private List<SearchStoneEntity> mStoneList;
	private List<BrandEntity> mBrandList;
	private List<SearchCaseEntity> caseData;
	/**
	 * Both ids come from the fragment arguments; mCompId is compared against each result's company
	 * id to decide whether the group-company badge is shown.
	 */
	private String mMarkId;
	private String mCompId;
	/**
	 * Untrimmed search text, refreshed by getStoneList and getProductList and read later by
	 * getCaseList, so the case query uses the text as it was when products were requested.
	 */
	private String searchEdit;

	/**
	 * Trimmed search text used only for highlighting; it is read once in onCreateView.
	 */
	private String keyWord;
	private String mStoneMoreUrl;

	private Resources res;
	private UrlPresenter mPresenter;
	private SearchMainActivity searchMainActivity;
	private SimpleDateFormat sdf;
	private String colorString = "#27AEDD";
	private TextView tv_no_data;

	/**
	 * Colours the first occurrence of keyWord inside value. For example, keyWord "ab" in "xaby"
	 * gives indexOf 1 and a span over characters 1 to 3, so only "ab" is coloured. Text without
	 * the keyword is set unstyled.
	 */
	private void changeKeywordColor(TextView textView, String value) {
		if (value.contains(keyWord)) {
			int start = value.indexOf(keyWord);
			SpannableStringBuilder style = new SpannableStringBuilder(value);
			// colorString is copied from MainActivity and may be null there, so the default colour
			// is restored before Color.parseColor uses it.
			if (colorString == null) {
				colorString = "#27AEDD";
			}
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor(colorString)), start, start
							+ keyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
		} else {
			textView.setText(value);
		}
	}

	/**
	 * Reads arguments and views, captures the keyword, and starts the request chain with the stone
	 * search; the returned view is empty until callbacks fill it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mStoneList = new ArrayList<>();
		mBrandList = new ArrayList<>();
		caseData = new ArrayList<>();
		// getArguments() is dereferenced directly, so this fragment must be created with a Bundle
		// holding "markId" and "compId".
		Bundle args = getArguments();
		mMarkId = args.getString("markId");
		mCompId = args.getString("compId");
		colorString= MainActivity.colorString;
		mActivity = getActivity();
		res = getResources();
		// The cast ties this fragment to SearchMainActivity, whose search box, loading indicator
		// and navigation helpers are used throughout.
		searchMainActivity = (SearchMainActivity) mActivity;
		sdf = new SimpleDateFormat("yyyyMMdd");
		inflate = inflater.inflate(R.layout.fragment_search_market, container,
				false);
		layoutContainer = (LinearLayout) inflate
				.findViewById(R.id.search_info_container);

		ll_no_data = (LinearLayout) inflate.findViewById(R.id.ll_no_data);
		// The no-data panel's intent row is hidden, so only the text set below shows when nothing
		// matches.
		inflate.findViewById(R.id.rl_no_data_intent).setVisibility(View.GONE);

		tv_no_data = (TextView) inflate.findViewById(R.id.tv_no_data);
		tv_no_data.setText("暂无搜索结果");
		colorString= MainActivity.colorString;
		keyWord = searchMainActivity.getEditSearch().getText().toString().trim();
		// Only the stone request starts here; products and cases are requested later from the
		// callbacks.
		getStoneList();
		return inflate;
	}

	/**
	 * Requests page 1 with 3 rows of company cases, using searchEdit as last stored by
	 * getProductList.
	 */
	private void getCaseList() {
		String url = WebService.getCompanyCaseListByQuery2(mCompId, URLEncoder.encode(searchEdit),
				1, 3);
		mPresenter = new CommonPresenterImpl<>(
				caseCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Last link of the chain. It fills caseData and renders cases, then uses all three lists to
	 * decide what is visible.
	 */
	public CommonView caseCallback = new CommonView<String>() {

		@Override
		public void getDataList(String modules) {
			// Parsed rows replace the list; a null rows field leaves it empty rather than failing.
			caseData.clear();
			InCompCaseEntity mainActDto = Config.gson.fromJson(modules,
					InCompCaseEntity.class);
			List<SearchCaseEntity> caselist = mainActDto.getRows();
			if (caselist != null) {
				caseData.addAll(caselist);
			}
			initCaseLayout();
			// Only when stones, products and cases are all empty is the container swapped for the
			// no-data panel; one result in any section keeps the container shown.
			if (mBrandList.size() == 0
					&& mStoneList.size() == 0
					&& caseData.size() == 0) {
				layoutContainer.setVisibility(View.GONE);
				ll_no_data.setVisibility(View.VISIBLE);
				// The empty-result keyword is passed back to the host activity only in this
				// branch.
				searchMainActivity.uploadKeyword();
			} else {
				layoutContainer.setVisibility(View.VISIBLE);
				ll_no_data.setVisibility(View.GONE);
			}
			if (MyApp.getInstance().ctrlInfoEntity != null) {
				String is_open = MyApp.getInstance().ctrlInfoEntity
						.getCtrl_show_map_search();
				if (is_open.equals("1")) {

				}
			}
		}

		@Override
		public void showError(Object error) {
			System.out
					.println("数据加载失败：" + error.toString());
			StringUtil.showToast("数据加载失败:" + error.toString());
		}

	};

	/**
	 * Second request in the chain, called from stoneCallback after stones are rendered; searchEdit
	 * is re-read here and later reused by getCaseList.
	 */
	private void getProductList() {
		searchEdit = searchMainActivity.getEditSearch().getText().toString();
		// 全网搜 企业内部搜索条件
		String url = WebService.getCompanyProductListByQuery2(URLEncoder.encode(searchEdit),
				mCompId);
		mPresenter = new CommonPresenterImpl<>(
				productCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * Accepts either a paged wrapper with rows or a bare JSON array. It tries the wrapper first
	 * and falls back to the array. Null comes back if neither parses, or if the wrapper carried no
	 * rows.
	 */
	private List<SearchStoneEntity> getRowsFromJsonData(String jsonData) {
		List<SearchStoneEntity> rows = null;
		try {
			BasePageResponse<List<SearchStoneEntity>> response = GsonUtils
					.getMutileBean(
							jsonData,
							new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
							}.getType());
			rows = response.getRows();
		} catch (Exception e) {
			// Parsing the wrapper throws when the payload is a bare array, so the array form is
			// tried next; a second failure is swallowed and leaves rows null.
			try {
				rows = GsonUtils.getMutileBean(jsonData,
						new TypeToken<List<SearchStoneEntity>>() {
						}.getType());
			} catch (Exception ex) {
			}
		}
		return rows;
	}

	/**
	 * Starts the chain. The URL is kept in mStoneMoreUrl and the search text is stored in
	 * searchEdit for the later requests.
	 */
	private void getStoneList() {
		searchEdit = searchMainActivity.getEditSearch().getText().toString();
		// 全网搜 企业内部搜索条件
		mStoneMoreUrl = WebService.getCompanyStoneList2(URLEncoder.encode(searchEdit), mCompId);
		mPresenter = new CommonPresenterImpl<>(
				stoneCallback, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(mStoneMoreUrl);
	}

	/**
	 * First callback: it stops the loading indicator, keeps at most three stones, renders them,
	 * then requests products.
	 */
	public CommonView stoneCallback = new CommonView<String>() {
		@Override
		public void getDataList(String modules) {
			searchMainActivity.setIsLoadingAnim(false);
			mStoneList.clear();
			 List<SearchStoneEntity> mainActDto = getRowsFromJsonData(modules);
			// Returning here skips both getProductList and, through it, the case request, so no
			// later section or no-data panel is shown.
			if (null == mainActDto) {
				return;
			}
			// Only the first three rows are kept. A response of five stones keeps indexes 0, 1 and
			// 2, while one of two keeps both.
			if (mainActDto.size() >= 3) {
				List<SearchStoneEntity> demoList = new ArrayList<>();
				demoList.add(mainActDto.get(0));
				demoList.add(mainActDto.get(1));
				demoList.add(mainActDto.get(2));
				mStoneList.addAll(demoList);

			} else {
				mStoneList.addAll(mainActDto);
			}
			initStoneLayout();
			// The product request is made only after stone rows are in the container, so products
			// render below stones.
			getProductList();
		}

		@Override
		public void showError(Object error) {
			searchMainActivity.setIsLoadingAnim(false);
			StringUtil.showToast(error.toString());
		}
	};

	/**
	 * Second callback: it keeps at most three products and renders them. initBrandLayout then
	 * triggers the case request.
	 */
	public CommonView productCallback = new CommonView<String>() {
		@Override
		public void getDataList(String modules) {
			searchMainActivity.setIsLoadingAnim(false);
			mBrandList.clear();
			NewBrandEntity mainActDto = Config.gson.fromJson(modules,
					NewBrandEntity.class);
			List<BrandEntity> demoList = mainActDto.getRows();
			// getRows() is used without a null check, unlike the case callback.
			if (demoList.size() >= 3) {
				List<BrandEntity> list = new ArrayList<>();
				list.add(demoList.get(0));
				list.add(demoList.get(1));
				list.add(demoList.get(2));
				mBrandList.addAll(list);

			} else {
				mBrandList.addAll(demoList);
			}
			initBrandLayout();

		}

		@Override
		public void showError(Object error) {
			StringUtil.showToast(error.toString());
		}
	};

	/**
	 * Builds one row per product and appends it. Each row carries its list index as a tag for its
	 * click handler. The case request runs at the end, whatever happens while rendering.
	 */
	private void initBrandLayout() {

		try {
			for (int i = 0; i < mBrandList.size(); i++) {
				LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
				View view = layoutInflater.inflate(
						R.layout.search_info_listview_brand, null);
				LinearLayout group = (LinearLayout) view
						.findViewById(R.id.search_info_listview_brand_layout);
				TextView title = (TextView) view
						.findViewById(R.id.search_info_listview_brand_title);

				ImageView brandImg = (ImageView) view
						.findViewById(R.id.search_info_listview_brand_img);
				TextView level = (TextView) view.findViewById(R.id.tv_vip);
				TextView time = (TextView) view.findViewById(R.id.tv_time);

				TextView name = (TextView) view
						.findViewById(R.id.search_info_listview_brand_name);

				TextView shopName = (TextView) view
						.findViewById(R.id.search_info_listview_brand_shopname);
				TextView tv_is_new_product = (TextView) view
						.findViewById(R.id.tv_is_new_product);
				View more = view.findViewById(R.id.search_info_listview_brand_more);
				View topLine = view.findViewById(R.id.top_line);
				View moreLine = view.findViewById(R.id.more_line);

				TextView tv_group_comp = (TextView) view
						.findViewById(R.id.tv_group_comp);
				// The index tag lets the shared click logic look up the tapped product in
				// mBrandList.
				group.setTag(i);
				title.setText(getString(R.string.main_brand));
				// Only the last row gets the "more" link, its divider and a 15-pixel bottom margin
				// that separates this section from the next.
				if (mBrandList.size() - 1 == i) {
					moreLine.setVisibility(View.VISIBLE);
					more.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					p.setMargins(0, 0, 0, 15);
					view.setLayoutParams(p);
					// "More" opens the full result screen with markMore true. It passes both ids
					// and the untrimmed search text after saving the trimmed keyword to history.
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
							Intent intent = new Intent(mActivity,
									SearchInfoDetailActivity.class);
							intent.putExtra("title", "商圈");
							intent.putExtra("markMore", true);
							intent.putExtra("markId", mMarkId);
							intent.putExtra("compId", mCompId);
							intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText()
									.toString());
							searchMainActivity.navigatorTo(SearchInfoDetailActivity.class,intent);
						}
					});
				} else {
					moreLine.setVisibility(View.GONE);
				}
				// Only the first row shows the section title and top divider, so each section has
				// one header.
				if (i == 0) {
					topLine.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
				} else {
					topLine.setVisibility(View.GONE);
				}
				BrandEntity entity = mBrandList.get(i);
				// The group-company badge is hidden for products of the searched company itself
				// and shown for all others.
				if (mBrandList.get(i).getCompany_id().equals(mCompId)) {
					tv_group_comp.setVisibility(View.GONE);
				} else {
					tv_group_comp.setVisibility(View.VISIBLE);
				}
				String company_level = entity.getCompany_level();
				// The new-product badge is only ever switched on, never off.
				if ("1".equals(entity.getProduct_is_new())) {
					tv_is_new_product.setVisibility(View.VISIBLE);
				}
				// A missing level shows "V0" on a grey background; otherwise the level follows
				// "V".
				if (StringUtil.isNotNull(company_level)) {
					level.setText("V" + company_level);
				} else {
					level.setText("V0");
					level.setBackgroundColor(res.getColor(com.hyphenate.easeui.R.color.btn_gray_pressed_status));
				}
				// Time is formatted only when the modified string is longer than 10 characters, so
				// a bare date leaves the time field unset.
				if (StringUtil.nullToSpace(entity.getProduct_modified())
						.length() > 10) {
					// The first ten characters with dashes removed become an eight-digit yyyyMMdd
					// number, and today's number in the same format is subtracted. The result is
					// the gap between those numbers, not a count of calendar days.
					int temp = Integer.parseInt(entity.getProduct_modified()
							.substring(0, 10).replaceAll("-", ""))
							- Integer.parseInt(sdf.format(new Date()));
					// A gap of 0 shows characters 11 to 16 (the HH:mm part). A gap of 1 to 3 shows
					// "N天前", so a modified day two above today's within a month gives "2天前". Any
					// other gap shows the date part.
					if (temp < 4 && temp >= 0) {
						if (temp == 0) {
							time.setText(entity.getProduct_modified().substring(
									11, 16));
						} else {
							time.setText(temp + "天前");
						}
					} else {
						time.setText(entity.getProduct_modified().substring(0,
								10));
					}
				}
				changeKeywordColor(name, entity.getProduct_title());
				shopName.setText(entity.getCompany_name());
				Setting.loadImage1(getActivity(), entity.getProduct_image(), brandImg);
				layoutContainer.addView(view);
				group.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
						// The tag read back from the clicked view picks the product whose id opens
						// the detail screen.
						if (mBrandList.size() > 0) {

							Intent intent = new Intent(mActivity,
									NewProductDetailActivity.class);
							intent.putExtra("proId",
									mBrandList.get((int) v.getTag()).getProduct_id());
							searchMainActivity.navigatorTo(NewProductDetailActivity.class,intent);
						}
					}
				});
			}
		} catch (Exception ex) {
			HsitException.getInstance().dealException(ex);
		}
		// This call is outside the try, so the case request still runs after a rendering
		// exception.
		getCaseList();
	}

	/**
	 * Builds stone rows the same way as product rows. The "more" link opens the full list with
	 * markMore false, and a row tap opens the stone detail.
	 */
	private void initStoneLayout() {

		try {
			for (int i = 0; i < mStoneList.size(); i++) {
				LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
				View view = layoutInflater.inflate(
						R.layout.search_info_listview_stone, null);
				LinearLayout group = (LinearLayout) view
						.findViewById(R.id.search_info_listview_stone_layout);
				TextView title = (TextView) view
						.findViewById(R.id.search_info_listview_stone_title);

				ImageView stoneImg = (ImageView) view
						.findViewById(R.id.search_info_listview_stone_img);
				TextView name = (TextView) view
						.findViewById(R.id.search_info_listview_stone_name);
				TextView lookMore = (TextView) view
						.findViewById(R.id.tv_look_more);

				TextView otherName = (TextView) view
						.findViewById(R.id.search_info_listview_stone_other_name);
				View more = view.findViewById(R.id.search_info_listview_stone_more);
				View topLine = view.findViewById(R.id.top_line);
				View moreLine = view.findViewById(R.id.more_line);
				TextView tv_group_comp = (TextView) view
						.findViewById(R.id.tv_group_comp);
				group.setTag(i);
				title.setText(getString(R.string.main_stone));
				lookMore.setText(R.string.more_stone);
				if (mStoneList.size() - 1 == i) {
					moreLine.setVisibility(View.VISIBLE);
					more.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					p.setMargins(0, 0, 0, 15);
					view.setLayoutParams(p);
					more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
							Intent intent = new Intent(mActivity,
									SearchInfoDetailActivity.class);
							intent.putExtra("title", "石材");
							intent.putExtra("markMore", false);
							intent.putExtra("compId", mCompId);
							intent.putExtra("markId", mMarkId);
							intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText()
									.toString());
							searchMainActivity.navigatorTo(SearchInfoDetailActivity.class,intent);
						}

					});
				} else {
					moreLine.setVisibility(View.GONE);
				}
				if (i == 0) {
					topLine.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
				} else {
					topLine.setVisibility(View.GONE);
				}
				if (mStoneList.get(i).getCompanyId().equals(mCompId)) {
					tv_group_comp.setVisibility(View.GONE);
				} else {
					tv_group_comp.setVisibility(View.VISIBLE);
				}
				String stoneName = mStoneList.get(i).getStoneName();
				String stoneAlias = mStoneList.get(i).getStoneAlias();
				// The alias line is filled, with the keyword highlighted, only when an alias
				// exists; otherwise the layout's default for that text stays.
				if (StringUtil.isNotNull(stoneAlias)) {
					changeKeywordColor(name, stoneName);
					changeKeywordColor(otherName, "别名:" + stoneAlias);
				} else {
					changeKeywordColor(name, stoneName);
				}
				Setting.loadImage1(getActivity(), mStoneList.get(i).getStoneImage(), stoneImg);
				layoutContainer.addView(view);

				// The stone detail receives the stone id and name looked up through the row's
				// index tag, with markStone 0 and both ids.
				group.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
						Intent intent = new Intent(getActivity(),
								NewStoneDetailActivity.class);
						intent.putExtra("stoneId", mStoneList
								.get((int) v.getTag()).getStoneId());
						intent.putExtra("markStone", 0);
						intent.putExtra("markId", mMarkId);
						intent.putExtra("compId", mCompId);
						intent.putExtra("stoneName", mStoneList
								.get((int) v.getTag()).getStoneName());
						searchMainActivity.navigatorTo(NewStoneDetailActivity.class,intent);
					}
				});
			}
		} catch (Exception ex) {
			HsitException.getInstance().dealException(ex);
		}

	}
	/**
	 * Builds case rows. Each entity is captured in a final local for its click handler instead of
	 * an index tag, while ll_name is still tagged.
	 */
	private void initCaseLayout() {
		try {
			for (int j = 0; j < caseData.size(); j++) {
				LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
				View view = layoutInflater.inflate(
						R.layout.search_info_listview_case_info, null);
				LinearLayout ll_name = (LinearLayout) view
						.findViewById(R.id.common_detail_demand);

				TextView title = (TextView) view
						.findViewById(R.id.search_info_listview_case_info_title);

				ImageView c_img = (ImageView) view
						.findViewById(R.id.iv_case_logo);
				TextView c_name = (TextView) view
						.findViewById(R.id.search_info_listview_case_info_name);
				TextView time = (TextView) view.findViewById(R.id.tv_time);

				View more = view.findViewById(R.id.search_info_listview_case_info_more);
				View topLine = view.findViewById(R.id.top_line);
				View moreLine = view.findViewById(R.id.more_line);
				TextView isRecommend = (TextView) view.findViewById(R.id.tv_is_recommend);

				TextView tv_group_comp = (TextView) view
						.findViewById(R.id.tv_group_comp);
				ll_name.setTag(j);
				final SearchCaseEntity caseAdapterEntity = caseData.get(j);
				if (caseData.get(j).getCompany_id().equals(mCompId)) {
					tv_group_comp.setVisibility(View.GONE);
				} else {
					tv_group_comp.setVisibility(View.VISIBLE);
				}
				Setting.loadImage1(getActivity(), caseAdapterEntity.getCase_image()
						+ "", c_img);
				changeKeywordColor(c_name, caseAdapterEntity.getCase_title());
				// Any value other than "0" shows the recommended badge.
				isRecommend.setVisibility(caseAdapterEntity.getCase_recommend()
						.equals("0") ? View.GONE : View.VISIBLE);
				// The same eight-digit date gap as for products, but without a length check, so
				// case_modified must hold at least 16 characters for the HH:mm branch.
				int temp = Integer.parseInt(caseAdapterEntity.getCase_modified()
						.substring(0, 10).replaceAll("-", ""))
						- Integer.parseInt(sdf.format(new Date()));
				if (temp < 4 && temp >= 0) {
					if (temp == 0) {
						time.setText(caseAdapterEntity.getCase_modified().substring(11, 16));
					} else {
						time.setText(temp + "天前");
					}
				} else {
					time.setText(caseAdapterEntity.getCase_modified().substring(0, 10));
				}
				if (j == 0) {
					topLine.setVisibility(View.VISIBLE);
					title.setVisibility(View.VISIBLE);
				} else {
					topLine.setVisibility(View.GONE);
				}
				layoutContainer.addView(view);

				ll_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
						Intent intent = new Intent(getActivity(),
								CaseDetailActivity.class);
						intent.putExtra("id",
								caseAdapterEntity.getCase_id());
						searchMainActivity.navigatorTo(CaseDetailActivity.class,intent);
					}
				});

				// The last case row gets the "more" link, which opens the in-company case list
				// with compId and the current search text.
				if (caseData.size() - 1 == j) {
					more.setVisibility(View.VISIBLE);
					moreLine.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					p.setMargins(0, 0, 0, 15);
					view.setLayoutParams(p);
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									SearchInfoDetailActivity.class);
							intent.putExtra("title", "企业内案例");
							intent.putExtra("compId", mCompId);
							intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText()
									.toString());
							searchMainActivity.navigatorTo(SearchInfoDetailActivity.class,intent);
						}
					});
				} else {
					moreLine.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			HsitException.getInstance().dealException(ex);

		}
	}
}
