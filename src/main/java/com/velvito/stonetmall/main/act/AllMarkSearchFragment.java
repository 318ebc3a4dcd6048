/*
 * Shows stone-market search results for the keyword in the host SearchMainActivity's search box.
 * On creation it sends two requests. One fills markData and adds up to three preview rows to
 * layoutContainer. The other loads a paged list into searchResults, which the XListView shows
 * through mAdapter. The sort popup and the area popup rewrite sortName/sortOrder or selectArea,
 * reset pageIndex to 1 and reload the paged list; pulling to load more advances pageIndex instead.
 * Both result callbacks check markData and searchResults together to choose between the list and
 * the no-data panel, and two further requests fill the area popup's option lists.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.SelectPopupTwoGridWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.SearchInfoMarkAddressCompAdapter;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;
import com.velvito.stonetmall.main.entity.HotCityEntity;
import com.velvito.stonetmall.main.entity.MarkListEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AllMarkSearchFragment extends Fragment {
    private XListView mListview;
    private LinearLayout mGeneralLayout;
    private TextView mTvGeneral;
    private ImageView mIvGeneral;
    private LinearLayout mAreaLayout;
    private TextView mTvArea;
    private ImageView mIvArea;
    private View inflate;
    private LinearLayout ll_no_data;
    private TextView tv_no_data;
    private LinearLayout layoutSelect;
    private PopupWindow mWindow;
    private TextView mTvGeneralSort;
    private ImageView mIvGeneralSort;
    private RelativeLayout mGeneralSortLayout;
    private TextView mTvKmSort;
    private ImageView mIvKmSort;
    private RelativeLayout mKmSortLayout;
    private LinearLayout mGeneralButtomLayout;
    private SelectPopupTwoGridWindow selectAreaPopWin;
    /**
     * Pipe-separated sort fields and directions for the paged list, matched by position: the
     * default means market_level DESC, then distance ASC. The distance option swaps both strings.
     */
    private String sortName = "market_level|distance", sortOrder = "DESC|ASC";
    /**
     * Refreshed from the search box at the start of each request and read later by
     * changeKeywordColor, so highlighting uses the keyword of the latest request.
     */
    private String keyWord = "";
    private RelativeLayout rl_no_data_intent;
    /**
     * Province options for the area popup: a leading entry named 全部 followed by the server's
     * province names. The list object is handed to selectAreaPopWin in initPop, so entries added
     * later by areaCallback go into the same list the popup holds.
     */
    private ArrayList<PopWindowEntity> areaPopData;
    /**
     * Hot-city options for the area popup. Each entry carries both a display name and a province,
     * which the hot-city click handler reads separately.
     */
    private List<PopWindowEntity> areaHotPopData;
    /**
     * Area filter sent with the paged-list request; an empty string is what the 全部 option turns
     * into.
     */
    private String selectArea = "";
    private SearchInfoMarkAddressCompAdapter mAdapter;
    private Resources mRes;
    /**
     * Reassigned by each of the four loaders, so it only ever refers to the presenter of the most
     * recent request.
     */
    private UrlPresenter mPresenter;
    private ArrayList<MarkListEntity> markList;
    private LocationService locationSvc;
    private Activity mActivity;
    /**
     * One-based page number of the paged list. It is reset to 1 by every filter, sort or refresh
     * action and incremented only by load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * 查询内容布局
     */
    private LinearLayout layoutContainer;
    private SearchMainActivity searchMainActivity;
    /**
     * Rows from the preview request. Only the first three are rendered, and the list also counts
     * toward the empty-state check.
     */
    private List<AllSearchMarkEntity> markData = new ArrayList<AllSearchMarkEntity>();
    // 排序字段
    private String sort_name = "company_level|company_modified|company_grow";
    // 排序方式
    private String sort_other = "DESC|DESC|DESC";
    /**
     * Accumulated rows of the paged list and the backing list of mAdapter. It is cleared only when
     * a page-1 response arrives.
     */
    public List<AllSearchMarkEntity> searchResults = new ArrayList<AllSearchMarkEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every later lookup depends on this order: views first, then popups, then the data loads.
        // initListView must run before initMarkList because markListCallback calls mAdapter.
        inflate = inflater.inflate(R.layout.fragment_all_mark_search, container, false);
        layoutContainer = (LinearLayout) inflate
                .findViewById(R.id.search_info_container);
        locationSvc = MyApp.getInstance().getSetting().locationSvc;
        mActivity = getActivity();
        // The host must be a SearchMainActivity, or this cast throws; the fragment reads the
        // search box and navigates through it.
        searchMainActivity = (SearchMainActivity) mActivity;
        mRes = searchMainActivity.getResources();
        // The option lists are created before initPop because the area popup is constructed with
        // these exact list objects.
        areaPopData = new ArrayList<PopWindowEntity>();
        areaHotPopData = new ArrayList<PopWindowEntity>();
        markList = new ArrayList<MarkListEntity>();
        initView(inflate);
        initPop();
        initPopData();
        initPopHotData();
        initListView();
        initListener();
        // Two independent loads start here. Either callback may arrive first, and the one that
        // arrives last decides whether the no-data panel shows.
        initMarkList();
        initGetStoneMarketListByStoneName();
        return inflate;
    }

    /**
     * Sends the preview request for the current keyword: page 1, 10 rows, sorted by
     * sort_name/sort_other, with the device's longitude and latitude. Keyword and sort strings are
     * URL-encoded before going into the URL. The response arrives in stoneMarketCallback.
     */
    private void initGetStoneMarketListByStoneName() {
        keyWord = searchMainActivity.getEditSearch().getText().toString()
                .trim();
        final String url = WebService.getStoneMarketListByStoneName(URLEncoder.encode(keyWord), URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), 1, 10, locationSvc.getLongitude(),
                locationSvc.getLatitude(), "2");
        mPresenter = new CommonPresenterImpl<String>(stoneMarketCallback,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Builds areaPopData from the province response. The 全部 entry is added first, so popup
     * position 0 means "no area filter".
     */
    public CommonView areaCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {

        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> b) {
            PopWindowEntity allEntity = new PopWindowEntity();
            allEntity.setName("全部");
            areaPopData.add(allEntity);
            for (int i = 0; i < b.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(b.get(i).getClassName());
                areaPopData.add(popWindowEntity);
            }
        }

        @Override
        public void showError(Object b) {
            StringUtil.showToast(b.toString());
        }
    };

    /**
     * Requests the province list as a parsed list of StoneColorTypeTextureEntity; only each
     * element's class name is used, by areaCallback.
     */
    private void initPopData() {
        String url = WebService.getProvList();
        mPresenter = new CommonPresenterImpl<>(areaCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    private void initListener() {
        // Each opener switches its arrow icon to the unfolded state and drops its popup below the
        // select bar. The popup's dismiss listener restores the folded icon.
        mGeneralLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIvGeneral.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                mWindow.showAsDropDown(layoutSelect);
            }
        });

        mAreaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIvArea.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                selectAreaPopWin.showAsDropDown(layoutSelect);
            }
        });
    }

    /**
     * Builds both popups. mWindow holds two sort options, comprehensive and distance.
     * selectAreaPopWin shows the province list and the hot-city list as two grids, each with its
     * own click handler. Every option click dismisses the popup, updates the header label, resets
     * pageIndex to 1 and reloads the paged list.
     */
    private void initPop() {
        View rootView = LayoutInflater.from(searchMainActivity).inflate(
                R.layout.mark_list_pop_itemlayout, null, false);
        mTvGeneralSort = (TextView) rootView.findViewById(R.id.tv_general_sort);
        mIvGeneralSort = (ImageView) rootView.findViewById(R.id.iv_general_sort);
        mGeneralSortLayout = (RelativeLayout) rootView.findViewById(R.id.general_sort_layout);
        mTvKmSort = (TextView) rootView.findViewById(R.id.tv_km_sort);
        mIvKmSort = (ImageView) rootView.findViewById(R.id.iv_km_sort);
        mKmSortLayout = (RelativeLayout) rootView.findViewById(R.id.km_sort_layout);
        mGeneralButtomLayout = (LinearLayout) rootView.findViewById(R.id.general_buttom_layout);
        mWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background together with setOutsideTouchable lets a touch outside the
        // window dismiss mWindow.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        mWindow.setTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mIvGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mWindow.dismiss();
            }
        });

        selectAreaPopWin = new SelectPopupTwoGridWindow(searchMainActivity, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                mIvArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
                // The label shows the chosen name as-is, including 全部, while the filter value has
                // 全部 removed. Choosing the first entry therefore sends an empty area and clears
                // the filter.
                selectArea = areaPopData.get(position).getName();
                mTvArea.setText(selectArea);
                mTvArea.setTextColor(mRes.getColor(R.color.city_text_blue));

                selectArea = selectArea.replace("全部", "");
                pageIndex = 1;
                initMarkList();
            }
        }, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                mIvArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
                // Hot-city clicks filter by the entry's province but label the header with the
                // city name, so the label and the filter value can differ.
                selectArea = areaHotPopData.get(position).getProv();
                String area = areaHotPopData.get(position).getName();
                mTvArea.setText(area);
                mTvArea.setTextColor(mRes.getColor(R.color.city_text_blue));
                pageIndex = 1;
                initMarkList();
            }
        }, areaPopData, areaHotPopData);
        selectAreaPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mIvArea.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectAreaPopWin.dismiss();
            }
        });

        mGeneralSortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIvGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mWindow.dismiss();
                // Restores the default order: market_level descending, then distance ascending.
                // The check icon and the blue text move to the comprehensive option.
                sortName = "market_level|distance";
                sortOrder = "DESC|ASC";
                mTvGeneral.setText(R.string.comprehensive);
                mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));

                mTvKmSort.setTextColor(mRes.getColor(R.color.black_3333333));
                mTvGeneralSort.setTextColor(mRes.getColor(R.color.city_text_blue));

                mIvKmSort.setVisibility(View.GONE);
                mIvGeneralSort.setVisibility(View.VISIBLE);
                pageIndex = 1;
                initMarkList();
            }
        });

        mKmSortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIvGeneral.setImageResource(R.drawable.common_btn_choose_foldup2x);
                mWindow.dismiss();
                // Distance first, ascending, with market level as the tie-breaker. The check icon
                // and the blue text move to the distance option.
                sortName = "distance|market_level";
                sortOrder = "ASC|DESC";
                mTvGeneral.setText("距离");
                mTvGeneral.setTextColor(mRes.getColor(R.color.city_text_blue));

                mTvGeneralSort.setTextColor(mRes.getColor(R.color.black_3333333));
                mTvKmSort.setTextColor(mRes.getColor(R.color.city_text_blue));

                mIvGeneralSort.setVisibility(View.GONE);
                mIvKmSort.setVisibility(View.VISIBLE);
                pageIndex = 1;
                initMarkList();
            }
        });
    }

    /**
     * Only looks up views and wires the no-data panel's link; the rest of the header wiring
     * happens in initListener once the popups exist.
     */
    private void initView(View inflate) {
        ll_no_data = (LinearLayout) inflate.findViewById(R.id.ll_no_data);
        rl_no_data_intent = (RelativeLayout) inflate.findViewById(R.id.rl_no_data_intent);
        tv_no_data = (TextView) inflate.findViewById(R.id.tv_no_data);
        tv_no_data_search_content = (TextView) inflate.findViewById(R.id.tv_search_content);
        tv_no_data_search_hint = (TextView) inflate.findViewById(R.id.tv_search_hint);
        mTvGeneral = (TextView) inflate.findViewById(R.id.tv_general);
        mIvGeneral = (ImageView) inflate.findViewById(R.id.iv_general);
        mGeneralLayout = (LinearLayout) inflate.findViewById(R.id.general_layout);
        mTvArea = (TextView) inflate.findViewById(R.id.tv_area);
        mIvArea = (ImageView) inflate.findViewById(R.id.iv_area);
        mAreaLayout = (LinearLayout) inflate.findViewById(R.id.area_layout);
        mListview = (XListView) inflate.findViewById(R.id.listview);
        layoutSelect = (LinearLayout) inflate.findViewById(R.id.select_layout);

        rl_no_data_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-data link hands control back to the host, which switches to its general
                // search fragment.
                searchMainActivity.jumpToSearchInfoFragment();
            }
        });
    }

    /**
     * Adds size preview rows from markData to layoutContainer; the caller caps size at 3. Row 0
     * also shows the section title and top line. The last row shows the "more" link, its divider
     * and a 15-pixel bottom margin, and opening it saves the keyword and goes to
     * SearchInfoDetailActivity with title 市场. With size 1, the single row takes both the first-row
     * and the last-row treatment.
     */
    private void initMarkLayout(int size) {
        try {
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(mActivity).inflate(
                        R.layout.search_info_listview_mark, null);
                LinearLayout markLayout = (LinearLayout) view.findViewById(R.id.search_info_listview_mark_layout);
                TextView markTitle = (TextView) view.findViewById(R.id.search_info_listview_mark_title);
                ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_contant);
                TextView tvType = (TextView) view.findViewById(R.id.tv_type);
                TextView tvCompCount = (TextView) view.findViewById(R.id.tv_comp_count);
                View moreLayout = view.findViewById(R.id.search_info_listview_mark_more);
                View topLine = view.findViewById(R.id.top_line);
                View moreLine = view.findViewById(R.id.more_line);
                TextView tvAct = (TextView) view.findViewById(R.id.tv_is_act);
                // The tag records the row index on the clickable area; the click handler itself
                // uses the captured markEntity.
                markLayout.setTag(i);

                if (size - 1 == i) {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreLine.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(0, 0, 0, 15);
                    view.setLayoutParams(param);
                    moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                            Intent intent = new Intent(mActivity, SearchInfoDetailActivity.class);
                            intent.putExtra("title", "市场");
                            intent.putExtra("keyWord", searchMainActivity.getEditSearch().getText().toString());
                            searchMainActivity.navigatorTo(SearchInfoDetailActivity.class, intent);
                        }
                    });
                } else {
                    moreLine.setVisibility(View.GONE);
                }

                if (i == 0) {
                    topLine.setVisibility(View.VISIBLE);
                    markTitle.setVisibility(View.VISIBLE);
                } else {
                    topLine.setVisibility(View.GONE);
                }

                final AllSearchMarkEntity markEntity = markData.get(i);
                changeKeywordColor(tvTitle, markEntity.getCompany_name());
                StringBuffer sb = new StringBuffer();

                // Builds the summary line, for example size 5 and unit 亩 give 占地规模:  5多亩, . A
                // missing size or unit shows 未设置, and a missing company count shows 0家.
                if (StringUtil.isNotNull(markEntity.getMarket_area_size()) && StringUtil.isNotNull(markEntity.getMarket_area_unit())) {
                    sb.append("占地规模: " + " " + markEntity.getMarket_area_size() + "多" + markEntity.getMarket_area_unit() + ", ");
                } else {
                    sb.append("占地规模: " + " 未设置, ");
                }
                if (StringUtil.isNotNull(markEntity.getMarket_company_count())) {
                    sb.append("入驻商户: " + " " + markEntity.getMarket_company_count() + "家");
                } else {
                    sb.append("入驻商户: " + " 0家");
                }
                tvContent.setText(sb.toString());

                // The supplier label is hidden when the supply count is missing or when the
                // company count equals "0". Otherwise it shows the supplier string followed by the
                // supply count.
                if (StringUtil.isNotNull(markEntity.getMarket_supply_company_count())) {
                    if ("0".equals(markEntity.getMarket_company_count())) {
                        tvCompCount.setVisibility(View.GONE);
                    } else {
                        tvCompCount.setVisibility(View.VISIBLE);
                        tvCompCount.setText(getString(R.string.supplier) + markEntity.getMarket_supply_company_count());
                    }
                } else {
                    tvCompCount.setVisibility(View.GONE);
                }
                // The event badge is switched only when an event count is present: hidden for "0",
                // shown for any other value. With no count, the layout's default visibility stays.
                if (StringUtil.isNotNull(markEntity.getMarket_event_count())) {
                    if ("0".equals(markEntity.getMarket_event_count())) {
                        tvAct.setVisibility(View.GONE);
                    } else {
                        tvAct.setVisibility(View.VISIBLE);
                    }
                }
                Setting.loadImage1(ivLogo.getContext(), Setting.getRealUrl(markEntity.getCompany_image()), ivLogo);
                layoutContainer.addView(view);
                markLayout.setOnClickListener(new View.OnClickListener() {
                    // 点击跳转到市场页面
                    @Override
                    public void onClick(View v) {
                        // Saves the keyword before leaving. The target screen receives an empty
                        // stoneId, markStone = 1, the company and market ids, and the keyword as
                        // stoneName.
                        searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                        try {
                            Intent intent = new Intent(getActivity(),
                                    NewStoneDetailActivity.class);

                            intent.putExtra("stoneId", "");
                            intent.putExtra("compId", markEntity.getCompany_id());
                            intent.putExtra("markStone", 1);
                            intent.putExtra("markId", markEntity.getMarket_id());
                            intent.putExtra("stoneName", keyWord);
                            searchMainActivity.navigatorTo(
                                    NewStoneDetailActivity.class, intent);
                        } catch (Exception e) {
                            // navigation failures are ignored
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while building rows stops the loop, so rows added before the failure
            // stay in the container.
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Load-more is enabled from the start and pull-to-refresh is disabled; markListCallback
     * re-decides load-more after each page. Both listener methods stop their indicator right after
     * initMarkList returns, without waiting for the response.
     */
    private void initListView() {
        mAdapter = new SearchInfoMarkAddressCompAdapter(searchMainActivity, searchResults);
        mListview.setAdapter(mAdapter);
        mListview.setPullLoadEnable(true);
        mListview.setPullRefreshEnable(false);
        mListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                initMarkList();
                mListview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page. The new rows are appended because the callback clears
                // searchResults only when pageIndex is 1.
                pageIndex++;
                initMarkList();
                mListview.stopLoadMore();
            }
        });
        mListview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Subtracts one from the click position to index searchResults, treating
                        // position 0 as a non-data row of the XListView. Opens
                        // NewCompDetailsActivity with the company id and name, then saves the
                        // keyword.
                        final AllSearchMarkEntity compEntity = searchResults.get(position - 1);
                        Intent intent = new Intent(searchMainActivity, NewCompDetailsActivity.class);
                        intent.putExtra("compId", compEntity.getCompany_id());
                        intent.putExtra("compName", compEntity.getCompany_name());
                        if (!(searchMainActivity instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                        searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                    }
                });

        // Lets the host activity force a reload of page 1, for example after the search text
        // changes.
        searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {

            @Override
            public void refurshInterface() {
                pageIndex = 1;
                initMarkList();
            }
        });
    }


    // 根据不同的查询条件，加载不同的数据
    private void initMarkList() {
        // Sends the paged-list request with the current keyword, area filter, sort pair, page,
        // page size 15 and the device location. The response arrives in markListCallback.
        keyWord = searchMainActivity.getEditSearch().getText().toString()
                .trim();
        final String url = WebService.getStoneMarketList(keyWord, selectArea, sortName, sortOrder, pageIndex, pageSize, locationSvc.getLongitude(),
                locationSvc.getLatitude(), "2", "");
        mPresenter = new CommonPresenterImpl<String>(markListCallback,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    /**
     * 改变字体颜色
     *
     * @param mTextView
     * @param text
     */
    private void changeKeywordColor(TextView mTextView, String text) {
        // Colours the first occurrence of the keyword in text with MainActivity.colorString. For
        // example, text 东方石材市场 with keyword 石材 gets index 2, length 2, and the span covers 2 to 4.
        // An empty keyword matches at index 0 with a zero-length span, so the text looks plain.
        if (text.contains(keyWord)) {
            int index = text.indexOf(keyWord);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    Color.parseColor(MainActivity.colorString));
            int len = keyWord.length();
            style.setSpan(foregroundColorSpan, index, index + len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(style);
        } else {
            mTextView.setText(text);
        }
    }

    /**
     * Converts each MarkListEntity into an AllSearchMarkEntity, joining province, city and area
     * into one address string. Fields such as event and supplier counts are not copied.
     */
    public CommonView markListCallback = new CommonView<String>() {

        @Override
        public void getDataList(String b) {
            // A page-1 response replaces the list; a response for any later page appends to it.
            if (pageIndex == 1) {
                searchResults.clear();
            }
            BasePageResponse<List<MarkListEntity>> mBasePageResponse = GsonUtils.getMutileBean(b, new TypeToken<BasePageResponse<List<MarkListEntity>>>() {
            }.getType());
            List<MarkListEntity> rows = mBasePageResponse.getRows();
            if (mBasePageResponse.getRows() != null) {
                for (MarkListEntity entity : rows) {
                    AllSearchMarkEntity allSearchMarkEntity = new AllSearchMarkEntity();
                    allSearchMarkEntity.setCompany_id(entity.getCompany_id());
                    allSearchMarkEntity.setCompany_image(entity.getCompany_image());
                    allSearchMarkEntity.setMarket_area_size(entity.getMarket_area_size());
                    allSearchMarkEntity.setMarket_area_unit(entity.getMarket_area_unit());
                    allSearchMarkEntity.setMarket_company_count(entity.getMarket_company_count());
                    allSearchMarkEntity.setMarket_id(entity.getMarket_id());
                    allSearchMarkEntity.setCompany_name(entity.getCompany_name());
                    allSearchMarkEntity.setAddress(entity.getCompany_prov() + entity.getCompany_city() + entity.getCompany_area());
                    searchResults.add(allSearchMarkEntity);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // The no-data panel shows only when both the paged list and the preview are empty. In
            // that case the host also receives the keyword through uploadKeyword.
            if (searchResults.size() == 0 && markData.size() == 0) {
                mListview.setVisibility(View.GONE);
                layoutSelect.setVisibility(View.GONE);
                setNoDataVisibility(View.VISIBLE);
                searchMainActivity.uploadKeyword();
            } else {
                layoutSelect.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                setNoDataVisibility(View.GONE);
            }
            // Load-more stays on only if this page returned rows and fewer rows than the server
            // total have been collected. With a total of 40 and pages of 15, the counts go 15, 30,
            // 40, so load-more turns off after the third page.
            if (rows != null && rows.size() != 0 && searchResults.size() < mBasePageResponse.getTotal()) {
                mListview.setPullLoadEnable(true);
            } else {
                mListview.setPullLoadEnable(false);
            }
        }

        @Override
        public void showError(Object b) {
            StringUtil.showToast("数据加载失败:" + b.toString());
        }
    };

    /**
     * Fills areaHotPopData, keeping both name and province. The hot-city handler later filters by
     * the province and shows the name.
     */
    public CommonView hotCityCallback = new CommonView<ArrayList<HotCityEntity>>() {

        @Override
        public void getDataList(ArrayList<HotCityEntity> b) {
            for (int i = 0; i < b.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(b.get(i).getName());
                popWindowEntity.setProv(b.get(i).getProv());
                areaHotPopData.add(popWindowEntity);
            }
        }

        @Override
        public void showError(Object b) {
            StringUtil.showToast(b.toString());
        }
    };


    private TextView tv_no_data_search_content;
    private TextView tv_no_data_search_hint;

    /**
     * Removes excuesWord and its following 、 from the fixed category list, then deletes the last
     * remaining 、. For 市场 the result is 石材、成品、企业、商圈、供求、案例等. The same last-separator deletion runs
     * even when excuesWord is not in the list.
     */
    private String getNoDataSearchHint(String excuesWord) {
        StringBuilder hintWord = new StringBuilder("石材、成品、市场、企业、商圈、供求、案例、等".replace(excuesWord + "、", ""));
        int lastIndexOf = hintWord.lastIndexOf("、");
        if (lastIndexOf != -1) {
            hintWord = hintWord.deleteCharAt(lastIndexOf);
        }
        return hintWord.toString();
    }

    /**
     * Requests hot areas as a parsed HotCityEntity list for hotCityCallback.
     */
    private void initPopHotData() {
        String url = WebService.getStoneMarketHotAreas();
        mPresenter = new CommonPresenterImpl<ArrayList<HotCityEntity>>(hotCityCallback, new ArrayList<HotCityEntity>(), HotCityEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Refills the panel's message, searched text and hint on every call, even when hiding it, so
     * the panel always reflects the current search box.
     */
    private void setNoDataVisibility(int visibility) {
        tv_no_data.setText(searchMainActivity.getResources().getString(
                R.string.search_mark_txt));
        tv_no_data_search_content.setText(searchMainActivity.getEditSearch().getText().toString().trim());
        tv_no_data_search_hint.setText(getNoDataSearchHint("市场"));
        ll_no_data.setVisibility(visibility);
    }

    /**
     * Replaces markData with the preview response and renders at most three rows: 2 rows give 2, 7
     * rows give 3. It then runs the same empty-state check as markListCallback, but never calls
     * uploadKeyword.
     */
    public CommonView stoneMarketCallback = new CommonView<String>() {

        @Override
        public void getDataList(String b) {
            KLog.e("DEV", "市场列表" + b);
            markData.clear();
            BasePageResponse<List<AllSearchMarkEntity>> mBasePageResponse = GsonUtils.getMutileBean(b, new TypeToken<BasePageResponse<List<AllSearchMarkEntity>>>() {
            }.getType());
            List<AllSearchMarkEntity> markListEntity = mBasePageResponse.getRows();
            if (markListEntity != null) {
                markData.addAll(markListEntity);
            }
            if (markData.size() <= 3) {
                initMarkLayout(markData.size());
            } else {
                initMarkLayout(3);
            }

            if (searchResults.size() == 0 && markData.size() == 0) {
                mListview.setVisibility(View.GONE);
                layoutSelect.setVisibility(View.GONE);
                setNoDataVisibility(View.VISIBLE);
            } else {
                layoutSelect.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                setNoDataVisibility(View.GONE);
            }
        }

        @Override
        public void showError(Object b) {
        }
    };
}
