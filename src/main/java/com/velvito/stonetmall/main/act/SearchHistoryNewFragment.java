/*
 * Runs the search page's idle panel: it shows locally saved search history for the main search and
 * a grid of interest-word ads that can be reshuffled or tapped to open a detail page. onCreateView
 * builds the views, binds the ad adapter to interestDataList and starts the ad load;
 * onActivityCreated then fills the history from the activity's fdb database. The ad load chains
 * two requests: the word list (interestWordView) and the ads for one matched word
 * (interestDataView), with word and stone lists kept in Config.sp between runs. All network
 * requests share the single mPresenter field.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.city.MeasureGridView;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.SearchHistoryGridAdapter;
import com.velvito.stonetmall.main.adapter.SearchInterestingGridAdapter;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;
import com.velvito.stonetmall.main.entity.SearchInterestingEntity;
import com.velvito.stonetmall.main.utils.FragmentUtils;
import com.velvito.stonetmall.main.view.FlowContentLayout;
import com.socks.library.KLog;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Relies on its host being a SearchMainNewActivity, since onCreateView casts getActivity() to that
 * type and later code reads its flagPage, fdb and search box.
 */
public class SearchHistoryNewFragment extends Fragment {
    private SearchMainNewActivity searchMainActivity;
    private FlowContentLayout flowContentLayout;
    /**
     * Keywords currently shown in the history flow layout, rebuilt by initHistoryData and emptied
     * by the delete dialog.
     */
    private List<String> historyStrlist;
    public RelativeLayout interestAllLayout;
    /**
     * Replaced by a new presenter on every request, so it only ever refers to the most recent
     * call.
     */
    private UrlPresenter mPresenter;
    private MeasureGridView interestGridView;
    private ImageView changeLayout;
    private AlertDialog mAlert;
    private String mMarkId;
    private String mCompId;
    private String mCompanyId;
    private String mProId;
    /**
     * Page size of the ad grid: both the paging in interestDataView and the reshuffle take at most
     * this many entries.
     */
    private static final int INTEREST_DISPLAY_COUNT = 9;
    /**
     * Pool that the reshuffle picks from; each non-empty ad response is appended, not replacing
     * earlier ones.
     */
    private List<SearchInterestingEntity> allInterestDataList;
    /**
     * Shown ads; the adapter holds this very instance, so it is only ever cleared and refilled in
     * place, never reassigned, or notifyDataSetChanged would show stale data.
     */
    private List<SearchInterestingEntity> interestDataList;
    private SearchHistoryGridAdapter mGridAdapter;
    private SearchInterestingGridAdapter mInterestGridAdapter;

    /**
     * Start (inclusive) and end (exclusive) of the slice of an ad response to show; both advance
     * by INTEREST_DISPLAY_COUNT after each paged response.
     */
    private int pageIndex = 0;
    private int cutterPageIndex = INTEREST_DISPLAY_COUNT;

    /**
     * Hides the soft keyboard only when the input method is active and the focused view exists and
     * has a window token, so it does nothing when nothing is focused.
     */
    public void hintKb() {
        InputMethodManager imm = (InputMethodManager) searchMainActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && searchMainActivity.getCurrentFocus() != null) {
            if (searchMainActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(searchMainActivity
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Must run before initHistoryData, which clears and fills historyStrlist and the flow layout
     * set here.
     */
    public void initHistoryView(View layout) {
        flowContentLayout = layout.findViewById(R.id.layout_search_info_history);
        historyStrlist = new ArrayList<String>();

    }

    /**
     * Requests the full word list and, when a cached word list already exists, picks an ad word
     * from the cache at once; interestWordView covers the case where the cache is still empty.
     */
    private void InterestData() {
        getAllAdsInsterestWordList();
        String cacheData = Config.sp.getInterestADCacheData();
        String goodsId = "";
        // The cached values look like bracketed, comma-separated lists; brackets are stripped and
        // the rest is split on commas.
        if (!"".equals(cacheData)) {
            String[] interestStrArray = Config.sp.getInterestADCacheData().replace("[", "").replace("]", "").split(",");
            String[] interestStoneArray = Config.sp.getInterestStoneCacheData().replace("[", "").replace("]", "").split(",");

            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < interestStrArray.length; i++) {
                // Each cached word is unicode-decoded and stripped of quotes; the map uses the
                // word as both key and value, so it serves as a lookup set.
                String mapKey = FragmentUtils.unicodeToString(interestStrArray[i]).replace("\"", "");
                map.put(mapKey, mapKey);
            }
            new StringBuilder().append("time1:").append(new Date().getTime());
            // Scans the stone cache from its end, so the last stone entry that (spaces removed) is
            // also a cached word wins; for stones [a, b, c] with words {a, c}, c is chosen.
            for (int i = interestStoneArray.length - 1; i >= 0; i--) {
                String goodsIds = map.get(interestStoneArray[i].replace(" ", ""));
                if (goodsIds != null) {
                    goodsId = goodsIds;
                    break;
                }
            }
            // Runs even when nothing matched, in which case the ad request is made with an empty
            // id.
            getInteresingData(goodsId);
            new StringBuilder().append("interestAd:").append(goodsId);

        }
    }

    /**
     * Records an ad click; on success adClickView opens a product or company page from the mProId
     * or mCompanyId fields.
     */
    private void adClickRecord(String adId) {
        String url = WebService.newAdClick(adId);
        mPresenter = new CommonPresenterImpl<String>(adClickView, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Product id takes priority over company id; if neither field holds a value, the successful
     * response does nothing.
     */
    public CommonView adClickView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            if (StringUtil.isNotNull(mProId)) {

                Intent intent = new Intent(searchMainActivity,
                        NewProductDetailActivity.class);
                intent.putExtra("proId", mProId);
                searchMainActivity.navigatorTo(NewProductDetailActivity.class,
                        intent);
            } else if (StringUtil.isNotNull(mCompanyId)) {
                Intent intent = new Intent(searchMainActivity,
                        NewCompDetailsActivity.class);
                intent.putExtra("compId", mCompanyId);
                searchMainActivity.navigatorTo(NewCompDetailsActivity.class,
                        intent);
            }
        }

        @Override
        public void showError(Object errorInfo) {
        }
    };
    /**
     * Receives the ads for the matched word: an empty list hides the whole interest section,
     * otherwise one page of at most nine is shown.
     */
    public CommonView interestDataView = new CommonView<List<SearchInterestingEntity>>() {
        @Override
        public void getDataList(List<SearchInterestingEntity> data) {
            if (data.size() == 0) {
                interestAllLayout.setVisibility(View.GONE);
                interestGridView.setVisibility(View.GONE);
            } else {
                // Appended to the reshuffle pool before paging, so the pool keeps every ad
                // received so far.
                allInterestDataList.addAll(data);
                KLog.e("LZP", "data.size" + data.size());
                interestDataList.clear();

                // Resets the window to the first page when the response is too short to reach the
                // current end; with 20 ads the windows go 0–9, 9–18, then back to 0–9.
                if (data.size() < cutterPageIndex) {
                    pageIndex = 0;
                    cutterPageIndex = INTEREST_DISPLAY_COUNT;
                }
                // Only responses longer than one page are sliced, and each shown entry is a copy
                // of the field values rather than the response object itself.
                if (data.size() > INTEREST_DISPLAY_COUNT) {
                    for (int i = pageIndex; i < cutterPageIndex; i++) {
                        SearchInterestingEntity interestingEntity = new SearchInterestingEntity();
                        interestingEntity.setAd_image(data.get(i).getAd_image());
                        interestingEntity.setAd_value(data.get(i).getAd_value());
                        interestingEntity
                                .setAd_position(data.get(i).getAd_position());
                        interestingEntity.setCompany_id(data.get(i)
                                .getCompany_id());
                        interestingEntity.setProduct_id(data.get(i)
                                .getProduct_id());
                        interestingEntity.setAd_title(data.get(i).getAd_title());
                        interestingEntity.setAd_id(data.get(i).getAd_id());
                        interestingEntity.setStone_id(data.get(i).getStone_id());
                        interestingEntity
                                .setFinished_stone_id(data.get(i)
                                        .getFinished_stone_id());
                        interestDataList.add(interestingEntity);
                    }
                    pageIndex += INTEREST_DISPLAY_COUNT;
                    cutterPageIndex += INTEREST_DISPLAY_COUNT;
                } else {
                    // Nine or fewer ads are shown whole and leave the paging window unchanged.
                    interestDataList.addAll(data);
                }
                mInterestGridAdapter.notifyDataSetChanged();

            }
        }

        @Override
        public void showError(Object errorInfo) {
            StringUtil.showToast(errorInfo.toString());
        }
    };
    /**
     * Handles the fresh word list from the server: ad matching happens here only while no word
     * list is cached yet, so a first run still gets ads while later runs, already served from
     * cache by InterestData, do not request them twice.
     */
    public CommonView interestWordView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            String goodsId = "";

            if ("".equals(Config.sp.getInterestADCacheData())) {
                // Both arrays come from the same server string, so the matched word is the last
                // word in the list.
                String[] interestStrArray = data.replace("[", "").replace("]", "").split(",");
                String[] interestStoneArray = data.replace("[", "").replace("]", "").split(",");

                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < interestStrArray.length; i++) {
                    String mapKey = FragmentUtils.unicodeToString(interestStrArray[i]).replace("\"", "");
                    map.put(mapKey, mapKey);
                }
                new StringBuilder().append("time1:").append(new Date().getTime());
                for (int i = interestStoneArray.length - 1; i >= 0; i--) {
                    String goodsIds = map.get(interestStoneArray[i].replace(" ", ""));
                    if (goodsIds != null) {
                        goodsId = goodsIds;
                        break;
                    }
                }
                getInteresingData(goodsId);
                new StringBuilder().append("interestAd:").append(goodsId);
                new StringBuilder().append("服务器的兴趣词广告：").append(Config.sp.getInterestADCacheData());
            }
            // Always stores the new word list and the current time in milliseconds, whether or not
            // matching ran, so the next InterestData call reads this data.
            Config.sp.setInterestAdCacheTime(new Date().getTime() + "");
            Config.sp.setInterestADCacheData(data);
        }

        @Override
        public void showError(Object errorInfo) {
            StringUtil.showToast(errorInfo.toString());
        }
    };


    /**
     * Fetches the ad list for one word; the result goes to interestDataView as a list of
     * SearchInterestingEntity.
     */
    private void getInteresingData(String markId) {
        String url = WebService.getInterestWordAdList(markId);
        mPresenter = new CommonPresenterImpl<List<SearchInterestingEntity>>(interestDataView, new ArrayList<SearchInterestingEntity>(), SearchInterestingEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Fetches the word list as a raw string, handled by interestWordView.
     */
    private void getAllAdsInsterestWordList() {
        String url = WebService.getAllAdsInsterestWordList();
        mPresenter = new CommonPresenterImpl<String>(interestWordView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }



    /**
     * Rebuilds the history display from the local database; it does nothing if the activity or its
     * database is not ready, and any exception is passed to HsitException instead of being thrown.
     */
    public void initHistoryData() {
        try {
            if (searchMainActivity != null && searchMainActivity.fdb != null) {
                // Clears the flow layout state and the list first, so calling this again does not
                // pile duplicate keywords on top of the old ones.
                flowContentLayout.releaseState();
                historyStrlist.clear();
                String flag = flagData("main");
                // Only rows whose flag is the main-search code are read, in descending ID order,
                // so rows with higher IDs come first.
                List<SearchHistoryEntity> demoEntities = searchMainActivity.fdb.findAllByWhere(SearchHistoryEntity.class,
                        "flag = '" + flag + "'", " ID DESC ");
                for (SearchHistoryEntity demoEntity : demoEntities) {
                    historyStrlist.add(demoEntity.getKeyWord());
                }
                // 热词与搜索历史间距
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) interestAllLayout
                        .getLayoutParams();
                // The ad section sits 30dp below an empty history and 20dp below a non-empty one.
                if (historyStrlist.size() == 0) {
                    linearParams.topMargin = Tools.dp2px(30f);
                } else {
                    linearParams.topMargin = Tools.dp2px(20f);
                }
                interestAllLayout.setLayoutParams(linearParams);
                flowContentLayout.addViews(historyStrlist);

            }
        } catch (Exception e) {
            new StringBuilder().append("historydata error==").append(e.getMessage());
            HsitException.getInstance().dealException(e);

        }
    }

    /**
     * Runs after onCreateView, so every view this method and initHistoryData touch already exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHistoryData();
        // The activity's clear button empties the search box and asks the activity to refresh its
        // search view.
        searchMainActivity.btnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMainActivity.getEditSearch().setText("");
                searchMainActivity.updateSearchView();
            }
        });

    }

    /**
     * Sets up the lists, adapter, dialog and listeners, then starts the ad load; the lists are
     * created before the adapter because the adapter is given interestDataList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        searchMainActivity = (SearchMainNewActivity) getActivity();
        View view = inflater.inflate(R.layout.search_info_new_history,
                container, false);
        Bundle bundle = getArguments();
        // Arguments are read only for the market and in-company pages, so those pages must pass a
        // bundle or getString fails on null.
        if (searchMainActivity.flagPage.equals("market") || searchMainActivity.flagPage.equals("inComp")) {
            mMarkId = bundle.getString("markId");
            mCompId = bundle.getString("compId");
        }
        allInterestDataList = new ArrayList<SearchInterestingEntity>();
        interestDataList = new ArrayList<SearchInterestingEntity>();
        interestGridView = view.findViewById(R.id.interest_gridview);
        changeLayout = view.findViewById(R.id.change_layout);
        interestAllLayout = (RelativeLayout) view
                .findViewById(R.id.interest_layout);
        mInterestGridAdapter = new SearchInterestingGridAdapter(getActivity(),
                interestDataList);
        interestGridView.setAdapter(mInterestGridAdapter);
        // The interest-ad section is hidden on the market, in-company and supply-type pages and
        // shown on all others.
        if (searchMainActivity.flagPage.equals("market") ||
                searchMainActivity.flagPage.equals("inComp") ||
                searchMainActivity.flagPage.equals("supplyType")) {
            interestAllLayout.setVisibility(View.GONE);
            interestGridView.setVisibility(View.GONE);
        } else {
            interestAllLayout.setVisibility(View.VISIBLE);
            interestGridView.setVisibility(View.VISIBLE);

        }
        initHistoryView(view);
        initDialog();
        // The delete icon only opens the confirmation dialog; the history is removed by the
        // dialog's delete button.
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlert.show();
            }

        });

        InterestData();
        // Reshuffles the grid: picks up to nine ads at random from a copy of the pool without
        // repeats; with 5 ads in the pool all 5 are shown in random order, with 30 it shows 9
        // different ones.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKb();
                List<SearchInterestingEntity> results = new ArrayList<>();
                results.addAll(allInterestDataList);
                // With an empty pool the grid is left as it is.
                if (allInterestDataList.size() != 0) {
                    interestDataList.clear();
                    int sum = results.size();
                    if ((sum) > INTEREST_DISPLAY_COUNT) {
                        sum = INTEREST_DISPLAY_COUNT;
                    } else {
                        sum = results.size();
                    }
                    Random rm = new Random();
                    for (int i = 0; i < sum; i++) {
                        // Index is drawn from the shrinking copy, and removing the picked entry
                        // afterwards keeps the next draw from choosing it again.
                        int pointed = rm.nextInt(results.size());
                        SearchInterestingEntity interestingEntity = new SearchInterestingEntity();
                        interestingEntity.setAd_image(results.get(pointed)
                                .getAd_image());
                        interestingEntity.setAd_value(results.get(pointed)
                                .getAd_value());
                        interestingEntity.setAd_position(results.get(pointed)
                                .getAd_position());
                        interestingEntity.setCompany_id(results.get(pointed)
                                .getCompany_id());
                        interestingEntity.setProduct_id(results.get(pointed)
                                .getProduct_id());
                        interestingEntity.setAd_title(results.get(pointed)
                                .getAd_title());
                        interestingEntity.setAd_id(results.get(pointed)
                                .getAd_id());
                        interestingEntity.setStone_id(results.get(pointed)
                                .getStone_id());
                        interestingEntity.setFinished_stone_id(results.get(pointed)
                                .getFinished_stone_id());
                        interestDataList.add(interestingEntity);
                        results.remove(pointed);
                    }
                    mInterestGridAdapter.notifyDataSetChanged();
                }

            }
        });
        // Opens a detail page for the tapped ad, checking ids in a fixed order: product, then
        // stone, then finished stone, then company.
        interestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (interestDataList.size() >= 0) {
                    SearchInterestingEntity stoneEntity = interestDataList.get(position);
                    String stoneId = stoneEntity.getStone_id();
                    String compId = stoneEntity.getCompany_id();
                    String mProId = stoneEntity.getProduct_id();
                    String finishedStoneId = stoneEntity.getFinished_stone_id();
                    // An id counts only when non-empty and not "0".
                    if (XXStringUtil.isNotEmpty(mProId) && !mProId.equals("0")) {
                        Intent intent = new Intent(getActivity(),
                                NewProductDetailActivity.class);
                        intent.putExtra("proId", mProId);

                        searchMainActivity
                                .navigatorTo(NewProductDetailActivity.class,
                                        intent);
                        XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());

                    } else {
                        if (XXStringUtil.isNotEmpty(stoneId) && !stoneId.equals("0")) {// 原石
                            IntentUtil.toStoneDetailActivity(true, searchMainActivity, stoneId, null);
                            XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());
                        } else if (XXStringUtil.isNotEmpty(finishedStoneId) && !finishedStoneId.equals("0")) {// 成品
                            IntentUtil.toFinishedProductDetail(true, searchMainActivity, finishedStoneId);

                        } else {// 公司

                            // Reached when no product, stone or finished-stone id is usable; the
                            // company id is passed without being checked.
                            Intent intent = new Intent(searchMainActivity,
                                    NewCompDetailsActivity.class);
                            intent.putExtra("compId", compId);
                            searchMainActivity.navigatorTo(NewCompDetailsActivity.class,
                                    intent);
                            XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());
                        }

                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds the clear-history confirmation once; the cancel button has an empty handler.
     */
    private void initDialog() {
        mAlert = new AlertDialog(searchMainActivity);
        mAlert.setMessage(getResources().getString(R.string.is_delete_history));
        mAlert.setButton3(getResources().getString(R.string.cancel),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        mAlert.setButton2(getResources().getString(R.string.del),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes only rows tagged with the main-search code, matching the rows
                        // initHistoryData reads, then empties the list and the flow layout.
                        String flag = flagData("main");
                        searchMainActivity.fdb.deleteByWhere(SearchHistoryEntity.class, "flag = '" + flag + "'");
                        historyStrlist.clear();
                        flowContentLayout.removeAllViews();
                        flowContentLayout.releaseState();
                    }
                });

    }

    /**
     * Maps a page name to the short code stored in each history row's flag column, e.g. "main"
     * becomes "M"; a null argument throws, because a switch on a null String does.
     */
    public String flagData(String flag) {
        switch (flag) {
            case "main": {
                flag = "M";
                break;
            }
            case "buy": {// 求购
                flag = "QG";
                break;
            }
            case "supply": // 供应
                flag = "GY";
                break;
            case "brand":// 品牌
                flag = "P";
                break;
            case "comp":// 商家
                flag = "C";
                break;
            case "market":// 专业市场
                flag = "MK";
                break;
            case "allMark":// 全部市场
                flag = "AMK";
                break;
            case "stone":// 原石
                flag = "S";
                break;
            case "pia":
                flag = "XS";
                break;
            case "finishedProduct":// 成品
                flag = "FP";
                break;
            // Unknown names are returned unchanged, so flagData("other") yields "other".
            default: {
                break;
            }

        }
        return flag;
    }
}
