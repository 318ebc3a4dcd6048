/*
 * Shows recent search keywords and a grid of interest-based ads on the search page, and sends a
 * tap to the matching search or detail screen. The host SearchMainActivity supplies flagPage, the
 * search box, the clear button, fragment switching and the fdb store. onCreateView finds the
 * views, wires the listeners and starts the ad requests; onActivityCreated then loads history
 * through initData, which relies on those views and lists already existing. History rows flagged
 * "M" are read newest first and capped at six; three are shown until the toggle expands the list.
 * Ads come from two chained requests: a site-wide interest-word list, whose text is cached in
 * Config.sp, and then the ads for one word picked from it.
 */
package com.velvito.stonetmall.main.act;

import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.velvito.stm.view.frg.DemandInfoSearchFragment;
import com.velvito.stm.view.frg.FinishedProductFragment;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.act.ProductSearchFragment;
import com.velvito.stonemall.city.MeasureGridView;
import com.velvito.stonemall.comp.act.CaseSearchFragment;
import com.velvito.stonemall.comp.act.CompSearchFragment;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.SearchHistoryAdapter;
import com.velvito.stonemall.mine.act.SearchCompFragment;
import com.velvito.stonemall.stone.act.StoneSearchFrgment;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.SearchHistoryGridAdapter;
import com.velvito.stonetmall.main.adapter.SearchInterestingGridAdapter;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;
import com.velvito.stonetmall.main.entity.SearchInterestingEntity;
import com.velvito.stonetmall.main.fg.SearchSupplyBindFragment;
import com.socks.library.KLog;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host must be a SearchMainActivity, because onCreateView casts getActivity() to it and a
 * different activity would throw ClassCastException there.
 */
public class SearchHistoryFragment extends Fragment {
    private MeasureGridView interestGridView;
    private SearchInterestingGridAdapter mInterestGridAdapter;
    private LinearLayout changeLayout;
    public RelativeLayout interestAllLayout;
    /**
     * Every non-empty ad response is appended here, and the change button draws its random picks
     * from this list.
     */
    private List<SearchInterestingEntity> allInterestDataList;

    private List<SearchInterestingEntity> interestDataList;// 展示的数据
    /**
     * Backing list of the history grid adapter; it is cleared and refilled in place and never
     * reassigned after onCreateView, so the adapter keeps seeing it.
     */
    private List<SearchHistoryEntity> dataList;
    private List<SearchHistoryEntity> allHistoryDataList;// 全部的数据
    private SearchMainActivity searchMainActivity;
    private SearchHistoryAdapter adapter;
    private SearchHistoryGridAdapter mGridAdapter;
    private AlertDialog mAlert;
    private String mCompanyId;
    private String mProId;
    private String mMarkId;
    private UrlPresenter mPresenter;
    private String mCompId;
    private ImageView ivUpDown;
    private RelativeLayout rlUpDown;
    private LinearLayout llWord;


    /**
     * pageIndex and cutterPageIndex bound the slice of ads copied for display when a response
     * holds more than six; cutterPageIndex is only ever set to 6, and pageIndex rises by 6 after
     * each such copy.
     */
    private int pageIndex = 0;
    private int cutterPageIndex = 6;

    public SearchHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast first, because each later step reads flagPage or calls other members of the host.
        searchMainActivity = (SearchMainActivity) getActivity();
        View view = inflater.inflate(R.layout.search_info_history, container, false);
        Bundle bundle = getArguments();
        // Only these two pages read markId and compId, so the arguments bundle must be present for
        // them; on other pages mMarkId and mCompId stay null.
        if (searchMainActivity.flagPage.equals("market") || searchMainActivity.flagPage.equals("inComp")) {
            mMarkId = bundle.getString("markId");
            mCompId = bundle.getString("compId");
        }

        // 展开收起
        initHistoryUpDown(view);

        // The history lists are created here and no earlier; initHistoryUpDown only registers a
        // listener, which reads them later on a tap.
        dataList = new ArrayList<SearchHistoryEntity>();
        allHistoryDataList = new ArrayList<SearchHistoryEntity>();

        // 兴趣廣告欄
        allInterestDataList = new ArrayList<SearchInterestingEntity>();
        interestDataList = new ArrayList<SearchInterestingEntity>();

        interestGridView = (MeasureGridView) view.findViewById(R.id.interest_gridview);
        changeLayout = (LinearLayout) view.findViewById(R.id.change_layout);
        interestAllLayout = (RelativeLayout) view.findViewById(R.id.interest_layout);

        // The adapter holds interestDataList itself, so later code changes that list in place and
        // calls notifyDataSetChanged instead of building a new adapter.
        mInterestGridAdapter = new SearchInterestingGridAdapter(getActivity(), interestDataList);
        interestGridView.setAdapter(mInterestGridAdapter);

        // Market, in-company and supply-type pages hide the ad area, but InterestData below still
        // sends its requests on every page.
        if (searchMainActivity.flagPage.equals("market") || searchMainActivity.flagPage.equals("inComp") || searchMainActivity.flagPage.equals("supplyType")) {
            interestAllLayout.setVisibility(View.GONE);
            interestGridView.setVisibility(View.GONE);
        } else {
            interestAllLayout.setVisibility(View.VISIBLE);
            interestGridView.setVisibility(View.VISIBLE);
        }
        // 兴趣广告接口
        InterestData();

        // The delete dialog is built once here and shown again on each tap of the delete icon.
        initDialog();

        MeasureGridView gridView = (MeasureGridView) view.findViewById(R.id.search_info_history_gridview);
        // A transparent selector removes the default highlight drawn behind a tapped history cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridAdapter = new SearchHistoryGridAdapter(getActivity(), dataList);
        gridView.setAdapter(mGridAdapter);
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.show();
            }
        });
        // Puts the tapped keyword into the search box with the cursor at its end, opens the result
        // fragment for the current page and shows the clear button. Supply, buy and pia share
        // DemandInfoSearchFragment; an unknown flagPage only hides the keyboard.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keyboard is hidden before the fragment switch so it does not stay open over
                // the results.
                XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());

                switch (searchMainActivity.flagPage) {
                    case "main":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new SearchInfoFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "finishedProduct":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new FinishedProductFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "case":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new CaseSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "allMark":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new AllMarkSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "inComp":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        // In-company and market results need the same ids this fragment received,
                        // so they are passed on in a new bundle.
                        SearchCompFragment searchCompFragment = new SearchCompFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("compId", mCompId);
                        bundle.putString("markId", mMarkId);
                        searchCompFragment.setArguments(bundle);
                        searchMainActivity.startFragment(searchCompFragment);
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "market":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        SearchMarketFragment searchMarketFragment = new SearchMarketFragment();
                        Bundle bundleMark = new Bundle();
                        bundleMark.putString("markId", mMarkId);
                        bundleMark.putString("compId", mCompId);
                        searchMarketFragment.setArguments(bundleMark);
                        searchMainActivity.startFragment(searchMarketFragment);
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "comp":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new CompSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "supply":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new DemandInfoSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "buy":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new DemandInfoSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "pia":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new DemandInfoSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "stone":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new StoneSearchFrgment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "brand":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        searchMainActivity.startFragment(new ProductSearchFragment());
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    case "supplyType":
                        searchMainActivity.getEditSearch().setText(dataList.get(i).getKeyWord());
                        searchMainActivity.getEditSearch().setSelection(dataList.get(i).getKeyWord().length());
                        SearchSupplyBindFragment supplyBindFragment = new SearchSupplyBindFragment();
                        searchMainActivity.startFragment(supplyBindFragment);
                        searchMainActivity.getBtnClear().setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                searchMainActivity.hintKb();
            }
        });
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the keyboard before the ads are redrawn.
                hintKb();

                // Picks come from a copy, so removing a drawn ad never shrinks allInterestDataList
                // and a later tap can draw from the full set again.
                List<SearchInterestingEntity> tempData = new ArrayList<SearchInterestingEntity>();
                tempData.addAll(allInterestDataList);

                if (allInterestDataList.size() != 0) {
                    interestDataList.clear();
                    int count;
                    // Shows at most six ads; with fewer, all of them are shown in random order.
                    if (tempData.size() > 6) {
                        count = 6;
                    } else {
                        count = tempData.size();
                    }
                    Random rand = new Random();
                    for (int i = 0; i < count; i++) {
                        // Each drawn entry is removed from tempData, so the bound shrinks by one
                        // per pass: with 9 ads the draws use bounds 9, 8, 7, 6, 5 and 4, and no
                        // list position is picked twice.
                        int r = rand.nextInt(tempData.size());
                        // Fields are copied into a new entity instead of adding the source object
                        // to the display list.
                        SearchInterestingEntity entity = new SearchInterestingEntity();
                        entity.setAd_image(tempData.get(r).getAd_image());
                        entity.setAd_value(tempData.get(r).getAd_value());
                        entity.setAd_position(tempData.get(r).getAd_position());
                        entity.setCompany_id(tempData.get(r).getCompany_id());
                        entity.setProduct_id(tempData.get(r).getProduct_id());
                        entity.setAd_title(tempData.get(r).getAd_title());
                        entity.setAd_id(tempData.get(r).getAd_id());
                        entity.setStone_id(tempData.get(r).getStone_id());
                        entity.setFinished_stone_id(tempData.get(r).getFinished_stone_id());
                        interestDataList.add(entity);
                        tempData.remove(r);//从源数据移除此条数据,防止展示的数据重复
                    }
                    // The grid redraws only after all picks are in place.
                    mInterestGridAdapter.notifyDataSetChanged();
                }
            }
        });
        interestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!(interestDataList.size() < 0)) {
                    SearchInterestingEntity entity = interestDataList.get(i);
                    String stoneId = entity.getStone_id();
                    String comId = entity.getCompany_id();
                    String proId = entity.getProduct_id();
                    String finishedStoneId = entity.getFinished_stone_id();
                    // The target is the first non-empty id in the order product, stone, finished
                    // stone; if none is set, the company detail page opens with comId.
                    if (XXStringUtil.isNotEmpty(proId)) {
                        Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                        intent.putExtra("proId", proId);
                        searchMainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                        XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());
                    } else if (XXStringUtil.isNotEmpty(stoneId)) {
                        IntentUtil.toStoneDetailActivity(true, searchMainActivity, stoneId, null);
                        XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());
                    } else if (XXStringUtil.isNotEmpty(finishedStoneId)) {
                        IntentUtil.toFinishedProductDetail(true, searchMainActivity, finishedStoneId);
                    } else {
                        Intent intent = new Intent(searchMainActivity, NewCompDetailsActivity.class);
                        intent.putExtra("compId", comId);
                        searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                        XXKeyboardUtil.hideKeyboard(searchMainActivity.getEditSearch());
                    }
                }
            }
        });
        return view;
    }


    private void adClickRecord(String id) {
        String url = WebService.newAdClick(id);
        mPresenter = new CommonPresenterImpl<>(adClickView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView adClickView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            if (StringUtil.isNotNull(mProId)) {
                Intent intent = new Intent(searchMainActivity, NewProductDetailActivity.class);
                intent.putExtra("proId", mProId);
                searchMainActivity.navigatorTo(NewProductDetailActivity.class, intent);
            } else if (StringUtil.isNotNull(mCompanyId)) {
                Intent intent = new Intent(searchMainActivity, NewCompDetailsActivity.class);
                intent.putExtra("compId", mCompanyId);
                searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }
        }

        @Override
        public void showError(Object msg) {
        }
    };

    // 兴趣广告
    private void InterestData() {
        // The word-list request is sent first. At the moment each cache check runs, this method
        // asks for ads only when the cached word list is non-empty, and interestWordView only when
        // it is empty.
        getAllAdsInsterestWordList();
        String interestWord = "";

        if (!"".equals(Config.sp.getInterestADCacheData())) {
            //循环遍历广告兴趣词数组，与兴趣词数组中的任意一个字符比较
            String[] interestAD = Config.sp.getInterestADCacheData().replace("[", "").replace("]", "").split(",");
            String[] stoneAD = Config.sp.getInterestStoneCacheData().replace("[", "").replace("]", "").split(",");
            //取相同词缀为展示兴趣词
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < interestAD.length; i++) {
                interestAD[i] = unicodeToString(interestAD[i]).replace("\"", "");
                map.put(interestAD[i], interestAD[i]);
            }
            new StringBuilder().append("time1:").append(new Date().getTime());
            // Stone words are scanned from last to first with spaces removed, so the last stone
            // word that is also an interest word wins; with no match interestWord stays empty and
            // ads are still requested with it.
            for (int i = stoneAD.length - 1; i >= 0; i--) {//从石材品牌
                String ad = map.get(stoneAD[i].replace(" ", ""));
                if (ad != null) {
                    interestWord = ad;
                    break;
                }
            }
            getInteresingData(interestWord);
            new StringBuilder().append("interestAd:").append(interestWord);
        }
    }

    /**
     * Replaces each backslash-u escape followed by four hex digits with the character it encodes,
     * so backslash-u0041 becomes A; text without such escapes comes back unchanged. The matcher
     * scans the original string while replace rewrites every copy of an escape, so a repeated
     * escape is simply replaced on its first match.
     */
    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    /**
     * 隐藏键盘
     */
    public void hintKb() {
        // Hides the soft keyboard of the focused view, and does nothing when the input method is
        // inactive, no view has focus, or that view has no window token.
        InputMethodManager imm = (InputMethodManager) searchMainActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()
                && searchMainActivity.getCurrentFocus() != null) {
            if (searchMainActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(searchMainActivity
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 获取全站的热点词汇
    private void getAllAdsInsterestWordList() {
        String url = WebService.getAllAdsInsterestWordList();
        // Each request replaces mPresenter with a new presenter tied to the callback that handles
        // its result; this one delivers its result to interestWordView as a String.
        mPresenter = new CommonPresenterImpl<>(interestWordView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView interestWordView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // 没有缓存时，直接用服务器返回的兴趣词取广告
            if ("".equals(Config.sp.getInterestADCacheData())) {
                // Both arrays come from the same response. The map keys are decoded and unquoted,
                // while lookups use serverAD entries with only their spaces removed, and the last
                // entry whose form equals a key is chosen.
                String[] interestAD = data.replace("[", "").replace("]", "").split(",");
                String[] serverAD = data.replace("[", "").replace("]", "").split(",");
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < interestAD.length; i++) {
                    String word = unicodeToString(interestAD[i]).replace("\"", "");
                    map.put(word, word);
                }
                new StringBuilder().append("time1:").append(new Date().getTime());
                String interestWord = "";
                for (int i = serverAD.length - 1; i >= 0; i--) {
                    String ad = map.get(serverAD[i].replace(" ", ""));
                    if (ad != null) {
                        interestWord = ad;
                        break;
                    }
                }
                getInteresingData(interestWord);
                new StringBuilder().append("interestAd:").append(interestWord);
                new StringBuilder().append("服务器的兴趣词广告：").append(Config.sp.getInterestADCacheData());
            }
            //  存广告兴趣词时，把兴趣词缓存更新时间也缓存了。
            Config.sp.setInterestAdCacheTime("" + new Date().getTime());
            //缓存兴趣词广告,同步服务器的
            Config.sp.setInterestADCacheData(data);
        }

        @Override
        public void showError(Object msg) {
            // A failed word-list request only shows a toast, and the cached word list is left as
            // it was.
            StringUtil.showToast(msg.toString());
        }
    };

    private void getInteresingData(String interestWord) {
        //获取包含兴趣词的广告列表
        String url = WebService.getInterestWordAdList(interestWord);
        // The list form with SearchInterestingEntity.class delivers the result to interestDataView
        // as a list of entities.
        mPresenter = new CommonPresenterImpl<>(interestDataView, new ArrayList<SearchInterestingEntity>(), SearchInterestingEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    //  兴趣广告
    public CommonView interestDataView = new CommonView<List<SearchInterestingEntity>>() {
        @Override
        public void getDataList(List<SearchInterestingEntity> data) {
            // An empty ad list hides the whole ad area, even on pages where it was shown.
            if (data.size() == 0) {
                interestAllLayout.setVisibility(View.GONE);
                interestGridView.setVisibility(View.GONE);
            } else {
                // Appended rather than replaced, so allInterestDataList grows with each non-empty
                // response and the change button draws from all of them.
                allInterestDataList.addAll(data);
                KLog.e("LZP", "data.size" + data.size());
                interestDataList.clear();
                // When the response is shorter than the current end index, the window resets to
                // start at 0 and end at 6.
                if (data.size() < cutterPageIndex) {
                    pageIndex = 0;
                    cutterPageIndex = 6;
                }
                // With more than six ads, the slice from pageIndex up to cutterPageIndex is
                // copied: on a first call with 10 ads, indices 0 to 5 are shown and pageIndex
                // becomes 6. With six or fewer, the whole response is shown.
                if (data.size() > 6) {
                    for (int i = pageIndex; i < cutterPageIndex; i++) {
                        SearchInterestingEntity entity = new SearchInterestingEntity();
                            entity.setAd_image(data.get(i).getAd_image());
                            entity.setAd_value(data.get(i).getAd_value());
                            entity.setAd_position(data.get(i).getAd_position());
                            entity.setCompany_id(data.get(i).getCompany_id());
                            entity.setProduct_id(data.get(i).getProduct_id());
                            entity.setAd_title(data.get(i).getAd_title());
                            entity.setAd_id(data.get(i).getAd_id());
                            entity.setStone_id(data.get(i).getStone_id());
                            entity.setFinished_stone_id(data.get(i).getFinished_stone_id());
                            interestDataList.add(entity);
                    }
                    pageIndex += 6;
                } else {
                    interestDataList.addAll(data);
                }
                mInterestGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
        }
    };

    /**
     * Builds the confirm dialog behind the delete icon; button 3 deletes and button 2 only closes
     * it.
     */
    private void initDialog() {
        mAlert = new AlertDialog(searchMainActivity);
        mAlert.setMessage(getResources().getString(R.string.is_delete_history));
        mAlert.setButton3(getResources().getString(R.string.del), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagData gets the literal "main", so this removes the rows flagged "M", the same
                // rows initData reads.
                String flagPage = flagData("main");
                searchMainActivity.fdb
                        .deleteByWhere(SearchHistoryEntity.class, "flag = '" + flagPage + "'");
                dataList.clear();
                allHistoryDataList.clear();
                mGridAdapter.notifyDataSetChanged();
                // With the history empty there is nothing to expand, so the toggle icon is hidden.
                ivUpDown.setVisibility(View.GONE);
            }
        });
        mAlert.setButton2(getResources().getString(R.string.cancel), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Switches the grid between the collapsed list in tempDataList and up to six entries in
     * allHistoryDataList, then flips isUp.
     */
    private void initHistoryUpDown(View view) {
        ivUpDown = (ImageView) view.findViewById(R.id.iv_up_down);
        rlUpDown = (RelativeLayout) view.findViewById(R.id.rl_up_down);
        rlUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isUp is true the grid is collapsed, so a tap shows every stored entry and
                // sets the up icon; otherwise it goes back to the collapsed three.
                if (isUp) {
                    dataList.clear();
                    dataList.addAll(allHistoryDataList);
                    ivUpDown.setImageResource(R.drawable.common_icon_up);
                } else {
                    dataList.clear();
                    dataList.addAll(tempDataList);
                    ivUpDown.setImageResource(R.drawable.common_icon_down);
                }
                isUp = !isUp;
                mGridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run at this point, so ivUpDown and the lists that initData uses
        // exist.
        initData();
        // The clear button reloads history from the store and then empties the search box.
        searchMainActivity.btnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                searchMainActivity.getEditSearch().setText("");
            }
        });
    }

    public void initData() {
        try {
            // All three lists are cleared first so that a reload, such as from the clear button,
            // never appends to the old rows.
            dataList.clear();
            allHistoryDataList.clear();
            tempDataList.clear();
            List historyRows;
            String flagPage = flagData("main");
            historyRows = searchMainActivity.fdb
                    .findAllByWhere(SearchHistoryEntity.class, "flag = '" + flagPage + "'", " ID DESC ");
            if (historyRows != null) {
                // Keeps at most six entries; past six, copies of the first six rows are made, so
                // 10 stored rows give 6.
                if (historyRows.size() <= 6) {
                    allHistoryDataList.addAll((List<? extends SearchHistoryEntity>) historyRows);
                } else {
                    for (int i = 0; i < 6; i++) {
                        SearchHistoryEntity entity = new SearchHistoryEntity();
                        entity.setFlag(((SearchHistoryEntity) historyRows.get(i)).getFlag());
                        entity.setId(((SearchHistoryEntity) historyRows.get(i)).getId());
                        entity.setKeyWord(((SearchHistoryEntity) historyRows.get(i)).getKeyWord());
                        allHistoryDataList.add(entity);
                    }
                }
                // Three or fewer entries are shown in full with no toggle; more show the first
                // three and the toggle. With 5 rows the grid shows 3 and expands to 5.
                if (allHistoryDataList.size() <= 3) {
                    dataList.addAll(allHistoryDataList);
                    ivUpDown.setVisibility(View.GONE);
                } else {
                    // Copies rows from historyRows, not allHistoryDataList. Both begin with the same
                    // first three rows.
                    for (int i = 0; i < 3; i++) {
                        SearchHistoryEntity entity = new SearchHistoryEntity();
                        entity.setFlag(((SearchHistoryEntity) historyRows.get(i)).getFlag());
                        entity.setId(((SearchHistoryEntity) historyRows.get(i)).getId());
                        entity.setKeyWord(((SearchHistoryEntity) historyRows.get(i)).getKeyWord());
                        dataList.add(entity);
                    }
                    ivUpDown.setVisibility(View.VISIBLE);
                }
                // tempDataList keeps the collapsed set so the toggle can restore it without
                // reading the store again.
                tempDataList.addAll(dataList);
                mGridAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // An exception goes to HsitException, and the lists may be left partly filled.
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Maps a page name to its short history flag code; a name with no case comes back unchanged,
     * so "inComp" stays "inComp".
     */
    public String flagData(String flag) {
        switch (flag) {
            case "comp":
                flag = "C";
                break;
            case "market":
                flag = "MK";
                break;
            case "supply":
                flag = "GY";
                break;
            case "buy":
                flag = "QG";
                break;
            case "pia":
                flag = "XS";
                break;
            case "finishedProduct":
                flag = "FP";
                break;
            case "stone":
                flag = "S";
                break;
            case "brand":
                flag = "P";
                break;
            case "main":
                flag = "M";
                break;
            case "allMark":
                flag = "AMK";
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * True while the history grid is collapsed; the starting value matches the collapsed state
     * that initData sets.
     */
    public boolean isUp = true;
    /**
     * Snapshot of the collapsed history; it is created here so that the first initData call can
     * clear it.
     */
    public List<SearchHistoryEntity> tempDataList = new ArrayList<>();
}
