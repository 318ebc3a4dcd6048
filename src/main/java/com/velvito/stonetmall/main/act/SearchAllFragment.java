/*
 * Builds the combined search results page. onViewCreated takes a SearchAllEntity and checks its
 * ad, second ad, stone, finished, product, case, market, company and supply sections in that
 * order, and for each one with data it inflates a card or list block into the matching container.
 * The shared flags isAllTop and isNoData carry state between these init calls: the first decides
 * whether a block shows its top divider, the second whether the page falls back to noDataView. The
 * empty page loads interest-word ads through two chained network requests whose responses are
 * cached in Config.sp. Result clicks save the search key on the host SearchMainNewActivity and
 * navigate through it, and section header links switch the host's SearchInfoNewFragment to the
 * matching category.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.city.MeasureGridView;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.HomeRecommendImgAdapter;
import com.velvito.stonetmall.main.adapter.SearchAllAdapter;
import com.velvito.stonetmall.main.adapter.SearchInterestingGridAdapter;
import com.velvito.stonetmall.main.entity.SearchAllEntity;
import com.velvito.stonetmall.main.entity.SearchCaseRowsEntity;
import com.velvito.stonetmall.main.entity.SearchCompanyRowsEntity;
import com.velvito.stonetmall.main.entity.SearchFinishedRowsEntity;
import com.velvito.stonetmall.main.entity.SearchInterestingEntity;
import com.velvito.stonetmall.main.entity.SearchMarketRowsEntity;
import com.velvito.stonetmall.main.entity.SearchPostRowsEntity;
import com.velvito.stonetmall.main.entity.SearchProductRowsEntity;
import com.velvito.stonetmall.main.entity.SearchStoneAdvertEntity;
import com.velvito.stonetmall.main.entity.SearchStoneRowsEntity;
import com.velvito.stonetmall.main.entity.SearchStoneSecondAdvertEntity;
import com.velvito.stonetmall.main.utils.FragmentUtils;
import com.socks.library.KLog;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 全部搜索的Fragment
 */
public class SearchAllFragment extends Fragment {

    /**
     * Host activity, set in onAttach by casting getActivity(). Most view builders inflate through
     * it and most click handlers navigate with it, so the fragment must be attached before
     * onViewCreated runs.
     */
    private SearchMainNewActivity searchActivity;
    /**
     * Result to render. It stays null when the no-argument constructor is used, and onViewCreated
     * then goes straight to noDataView.
     */
    private SearchAllEntity allEntity;
    private boolean isRefresh;

    /**
     * Scratch lists for the three card slots (image, card, tab, title) of the grid layout being
     * filled. setGridView clears and refills them on every call, so they point at the views of the
     * last grid built.
     */
    private List<ImageView> listImages;
    private List<CardView> listCardView;
    private List<TextView> tvTabs;
    private List<TextView> tvTitles;
    /**
     * One container per result section. Each init method clears its container, makes it visible
     * and adds freshly inflated views, so calling an init method again replaces that block rather
     * than adding a second copy.
     */
    private LinearLayout llAd, llSecondAd, llStone, llFinshed, llProduct, llCase, llMark, llComp, llSupply;

    /**
     * Divider that only initSupplyView makes visible.
     */
    private TextView supplyLine;

    /**
     * Starts true, and any section that has data clears it. If it is still true after every
     * section has been checked, onViewCreated shows noDataView.
     */
    private boolean isNoData = true;
    /**
     * Presenter of the most recent request. adClickRecord, getAllAdsInsterestWordList and
     * getInteresingData each replace it with a new instance, so it refers to whichever request
     * started last.
     */
    private UrlPresenter mPresenter;
    private View rootView;
    private NestedScrollView scrollView;
    private View searchNoDataView;
    private TextView searchNoDataMsg;
    private LinearLayout layoutNoDataBottom;
    private TextView tvNoDataGoStone;
    private TextView tvNoDataCallCustomer;
    private RelativeLayout insterestLayout;
    private ImageView changeLayout;
    private MeasureGridView interestGrid;
    /**
     * Pool of every interest ad that interestDataCallback has received, which the shuffle button
     * draws from. noDataView creates it before any interest request starts.
     */
    private List<SearchInterestingEntity> allInterestDataList;
    /**
     * Entries shown in the interest grid. The adapter is built on this same list, so the code
     * clears and refills it in place and then calls notifyDataSetChanged.
     */
    private List<SearchInterestingEntity> interestDataList;
    private SearchInterestingGridAdapter mInterestGridAdapter;
    /**
     * Paging window over an interest response: indices pageIndex up to cutterPageIndex - 1 are
     * shown, and then pageIndex advances by 6. With 10 entries, the first pass shows indices 0 to
     * 5 and leaves pageIndex at 6.
     */
    private int pageIndex = 0;
    private int cutterPageIndex = 6;
    private BitmapDisplayConfig config;//图片配置信息
    /**
     * Shared bitmap loader taken from the application settings. setImageLoad uses it with config
     * when it is not null and otherwise falls back to Setting.loadImage1.
     */
    private final FinalBitmap fb = MyApp.getInstance().setting.fb;

    /**
     * Set to true after each section other than supply is added. The stone, finished, product,
     * case, market and company blocks hide their top divider while it is still false, so a divider
     * is dropped only on the first of these when no block came before it. Example: with only stone
     * and case data, the stone block hides its line and the case block keeps its line.
     */
    private boolean isAllTop = false;

    /**
     * Takes the result to render along with a refresh flag; onViewCreated reads allEntity.
     */
    public SearchAllFragment(SearchAllEntity allEntity, boolean isRefresh) {
        this.allEntity = allEntity;
        this.isRefresh = isRefresh;
    }

    /**
     * Leaves allEntity null, so the page shows the no-data state.
     */
    public SearchAllFragment() {

    }


    /**
     * Builds the image display config here, so it exists before any grid calls setImageLoad.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FinalBitmap applies these settings, animation type 1 and the "big_" prefix, to every
        // image loaded by setImageLoad.
        config = new BitmapDisplayConfig();
        config.setAnimationType(1);
        config.setPreFix("big_");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the page and caches the section containers and no-data views in fields. Each
        // section keeps the visibility the layout gives it until an init method or noDataView
        // changes it.
        rootView = inflater.inflate(R.layout.fragment_search_all, container, false);
        scrollView = rootView.findViewById(R.id.search_info_scroll);
        searchNoDataView = rootView.findViewById(R.id.searchWhenNoDataView);
        searchNoDataMsg = rootView.findViewById(R.id.tv_message);
        layoutNoDataBottom = rootView.findViewById(R.id.layout_nodata_bottom);
        tvNoDataGoStone = rootView.findViewById(R.id.tv_no_data_gostone);
        tvNoDataCallCustomer = rootView.findViewById(R.id.tv_no_data_callcustomer);
        insterestLayout = rootView.findViewById(R.id.interest_layout);
        changeLayout = rootView.findViewById(R.id.change_layout);
        interestGrid = rootView.findViewById(R.id.interest_gridview);

        llAd = rootView.findViewById(R.id.ll_searchall_ad);
        llSecondAd = rootView.findViewById(R.id.ll_searchall_secondad);
        llStone = rootView.findViewById(R.id.ll_searchall_stone);
        llFinshed = rootView.findViewById(R.id.ll_searchall_finished);
        llProduct = rootView.findViewById(R.id.ll_searchall_product);
        llCase = rootView.findViewById(R.id.ll_searchall_case);
        llMark = rootView.findViewById(R.id.ll_searchall_market);
        llComp = rootView.findViewById(R.id.ll_searchall_company);
        llSupply = rootView.findViewById(R.id.ll_searchall_supply);
        supplyLine = rootView.findViewById(R.id.tv_search_all_supplyline);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The section checks run in a fixed order because isAllTop is updated between them, and
        // that order decides which block loses its divider.
        super.onViewCreated(view, savedInstanceState);

        if (allEntity != null) {

            // These lists must exist before initStoneView and initFinishedView call setGridView,
            // which clears them.
            listImages = new ArrayList<>();
            listCardView = new ArrayList<>();
            tvTabs = new ArrayList<>();
            tvTitles = new ArrayList<>();

            //广告
            if (StringUtil.isNotNull(allEntity.getAd().getAd_id())) {
                // The first ad is shown when its ad id passes StringUtil.isNotNull.
                initAdView(allEntity.getAd());
                isAllTop = true;
                isNoData = false;
            }
            //第二个广告
            if (StringUtil.isNotNull(allEntity.getSecondAd().getCompany_name())) {
                // The second ad is keyed on its company name instead of an ad id.
                initSecondAdView(allEntity.getSecondAd());
                isAllTop = true;
                isNoData = false;
            }

            //石材
            if (allEntity.getStone().getRows().size() > 0) {
                initStoneView(allEntity.getStone());
                isAllTop = true;
                isNoData = false;
            }
            //成品
            if (allEntity.getFinished().getRows().size() > 0) {
                initFinishedView(allEntity.getFinished());
                isAllTop = true;
                isNoData = false;
            }
            //商圈
            if (allEntity.getProduct().getRows().size() > 0) {
                initProductView(allEntity.getProduct());
                isAllTop = true;
                isNoData = false;
            }
            //案例
            if (allEntity.getCaseRowsEntity().getRows().size() > 0) {
                initCaseView(allEntity.getCaseRowsEntity());
                isAllTop = true;
                isNoData = false;
            }
            //市场
            if (allEntity.getMarket().getRows().size() > 0) {
                initMarketView(allEntity.getMarket());
                isAllTop = true;
                isNoData = false;
            }
            //企业
            if (allEntity.getCompany().getRows().size() > 0) {
                initCompanyView(allEntity.getCompany());
                isAllTop = true;
                isNoData = false;
            }
            //供求
            if (allEntity.getPost().getRows().size() > 0) {
                // Supply clears isNoData but leaves isAllTop unchanged, and initSupplyView never
                // checks isAllTop.
                initSupplyView(allEntity.getPost());
                isNoData = false;
            }
            // Reached only when none of the nine checks found data.
            if (isNoData) {
                noDataView();
            }
        } else {
            // No entity at all gets the same empty page as an entity whose sections are all empty.
            noDataView();
        }

    }

    private void InterestData() {
        // Starts the request for the interest-word list first, then uses any cached earlier
        // response straight away. On a first run the cache is empty, so this branch is skipped and
        // interestAdCallback does the matching when the response arrives.
        getAllAdsInsterestWordList();
        if (!"".equals(Config.sp.getInterestADCacheData())) {
            String AdsInterestWord = Config.sp.getInterestADCacheData();
            String stoneClickWord = Config.sp.getInterestStoneCacheData();
            // Treats the cached strings as bracketed, comma-separated lists. Example:
            // "[\"a\",\"b\"]" becomes the elements "\"a\"" and "\"b\"", and the loop below turns
            // them into a and b once unicode escapes are converted and quotes are removed.
            String[] ads = AdsInterestWord.replace("[", "").replace("]", "").split(",");
            String[] stone = stoneClickWord.replace("[", "").replace("]", "").split(",");
            // Used as a set: each interest word maps to itself, so lookups below test membership.
            HashMap<String, String> map = new HashMap<String, String>();
            String interestAd = "";
            for (int i = 0; i < ads.length; i++) {
                //unicode转换中文
                String s = FragmentUtils.unicodeToString(ads[i]).replace("\"", "");
                map.put(s, s);
            }
            // Scans stone click words from last to first and stops at the first one that is also
            // an interest word, so the latest matching word wins. Example: interest words a, b and
            // click words "[x, b]" give the element " b", which becomes b after spaces are
            // removed, so interestAd is b. If nothing matches, interestAd stays empty and the ad
            // request is still sent with it.
            for (int i = stone.length - 1; i >= 0; i--) {
                String s2 = stone[i].replace(" ", "");
                String obj = map.get(s2);
                if (obj != null) {
                    interestAd = obj;
                    break;
                }
            }

            getInteresingData(interestAd);
        }
    }

    //广告点击量记录上传
    private void adClickRecord(String ad_id) {
        // Sends the click-count request for the ad. The callback ignores both the result and any
        // error, so a failed upload has no visible effect.
        String urlStr = WebService.newAdClick(ad_id);
        mPresenter = new CommonPresenterImpl<String>(new CommonView() {
            @Override
            public void getDataList(Object data) {
            }

            @Override
            public void showError(Object msg) {
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    /**
     * Receives the interest-word list. When no earlier response is cached, it runs the same
     * matching as InterestData but takes both word lists from this response, then requests ads for
     * the match. In both cases it then stores the response and the current time in Config.sp, so
     * the next page load takes the cached path in InterestData.
     */
    public CommonView interestAdCallback = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // This check runs before the cache is written below, so it sees the state from before
            // this response.
            if ("".equals(Config.sp.getInterestADCacheData())) {
                String AdsInterestWord = data;
                String[] ads = AdsInterestWord.replace("[", "").replace("]", "").split(",");
                String[] stone = data.replace("[", "").replace("]", "").split(",");
                HashMap<String, String> map = new HashMap<String, String>();
                String interestAd = "";
                for (int i = 0; i < ads.length; i++) {
                    //unicode转换中文
                    String s = FragmentUtils.unicodeToString(ads[i]).replace("\"", "");
                    map.put(s, s);
                }
                for (int i = stone.length - 1; i >= 0; i--) {
                    String s2 = stone[i].replace(" ", "");
                    String obj = map.get(s2);
                    if (obj != null) {
                        interestAd = obj;
                        break;
                    }
                }

                getInteresingData(interestAd);
            }
            // The timestamp is stored as milliseconds since the epoch, converted to a string.
            Config.sp.setInterestAdCacheTime(new Date().getTime() + "");
            Config.sp.setInterestADCacheData(data);
        }

        @Override
        public void showError(Object msg) {
            // Errors are shown as a toast, and the cache is left as it was.
            StringUtil.showToast(msg.toString());
        }
    };


    private void getAllAdsInsterestWordList() {
        // Asks for a plain string result, which goes to interestAdCallback.
        String urlStr = WebService.getAllAdsInsterestWordList();
        mPresenter = new CommonPresenterImpl<>(interestAdCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    //根据兴趣词获取兴趣词广告
    private void getInteresingData(String interest_word) {
        // Asks for a list of SearchInterestingEntity ads for the chosen word, which goes to
        // interestDataCallback.
        String urlStr = WebService.getInterestWordAdList(interest_word);
        mPresenter = new CommonPresenterImpl<>(interestDataCallback, new ArrayList(), SearchInterestingEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlStr);
    }

    /**
     * Receives interest ads. An empty response hides the interest header and grid. A non-empty one
     * is appended to the shuffle pool and replaces the entries shown in the grid.
     */
    public CommonView interestDataCallback = new CommonView<List<SearchInterestingEntity>>() {
        @Override
        public void getDataList(List<SearchInterestingEntity> data) {
            if (data.size() == 0) {
                insterestLayout.setVisibility(View.GONE);
                interestGrid.setVisibility(View.GONE);
            } else {
                allInterestDataList.addAll(data);
                KLog.e("LZP", "data.size" + data.size());
                interestDataList.clear();
                // Resets the window when the response has fewer entries than cutterPageIndex, so a
                // small response starts again from index 0.
                if (data.size() < cutterPageIndex) {
                    pageIndex = 0;
                    cutterPageIndex = 6;
                }
                // With more than 6 entries, copies the window pageIndex to cutterPageIndex - 1
                // into new entities and advances pageIndex by 6; with 6 or fewer, all entries are
                // shown as received. Example: 8 entries show indices 0 to 5 and leave pageIndex at
                // 6.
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


    //广告
    public void initAdView(SearchStoneAdvertEntity entity) {
        // Shows the company ad block with image, logo, short name and slogan. A tap on the card
        // opens company details, and a tap on the contact text opens a call dialog; both taps
        // record an ad click first.
        llAd.removeAllViews();
        llAd.setVisibility(View.VISIBLE);

        // Inflated with a null parent and attached to llAd at the end, so layout params on the
        // root of search_all_ad are not applied.
        View v = LayoutInflater.from(searchActivity)
                .inflate(R.layout.search_all_ad, null);

        View llSearchAllAdParent = v.findViewById(R.id.cv_search_all_parent);
        ImageView ivSearchAllAdImg = (ImageView) v.findViewById(R.id.iv_search_all_adimg);
        ImageView ivSearchAllAdLogo = (ImageView) v.findViewById(R.id.iv_search_all_adlogon);
        TextView tvSearchAllAdName = (TextView) v.findViewById(R.id.tv_search_all_adname);
        TextView tvSearchAllAdSlogan = (TextView) v.findViewById(R.id.tv_search_all_slogan);
        TextView tvSearchAllAdDialAgent = (TextView) v.findViewById(R.id.tv_search_all_addcontact);
        Setting.loadImage1(getActivity(), entity.getAd_image(), ivSearchAllAdImg);
        Setting.loadImage1(getActivity(), entity.getAd_logo(), ivSearchAllAdLogo);
        tvSearchAllAdName.setText(entity.getBrief_name());
        tvSearchAllAdSlogan.setText(entity.getSlogan());

        llSearchAllAdParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Exceptions raised while navigating are caught and printed, which leaves the user
                // on the results page.
                try {
                    //广告点击量记录上传
                    adClickRecord(entity.getAd_id());
                    Intent intent = new Intent(searchActivity, NewCompDetailsActivity.class);
                    if (searchActivity == null) {
                        //设置flag
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("compId", entity.getCompany_id());
                    intent.putExtra("compName", entity.getCompany_name());
                    searchActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvSearchAllAdDialAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //广告点击量记录上传
                adClickRecord(entity.getAd_id());
                // Passes the company phone and id, with true, to the shared call dialog helper.
                Tools.showCallPhoneDialog2(searchActivity, entity.getCompany_phone(), entity.getCompany_id(), true);
            }
        });
        llAd.addView(v);
    }

    //二次广告
    public void initSecondAdView(SearchStoneSecondAdvertEntity entity) {
        // Shows the secondary ad in one of two styles chosen by show_style. A tap records an ad
        // click and then opens company details or product details depending on jump_type.
        llSecondAd.removeAllViews();
        llSecondAd.setVisibility(View.VISIBLE);
        View v = LayoutInflater.from(searchActivity)
                .inflate(R.layout.search_all_secondad, null);

        View rlSearchAllSecondAdParent = v.findViewById(R.id.layout_search_all_secondadroot);
        ImageView ivSearchAllSecondAdImg = (ImageView) v.findViewById(R.id.iv_search_all_secondadimg);
        TextView tvSearchAllSecondName = (TextView) v.findViewById(R.id.tv_search_all_secondname);
        TextView tvSearchAllSecondSlogan = (TextView) v.findViewById(R.id.tv_search_all_secondslogan);
        ImageView ivSearchAllSecondAdImgType2 = (ImageView) v.findViewById(R.id.iv_search_all_secondadimg_type2);
        TextView tvSearchAllSecondAdMsg = (TextView) v.findViewById(R.id.tv_search_all_secondadtext);
        TextView tvSearchAllSecondAdText2 = (TextView) v.findViewById(R.id.tv_search_all_second2_adtext);

        // Style 2 shows only the alternate image and its text view. Any other value shows the main
        // image with company name, slogan and message.
        if (entity.getShow_style() == 2) {
            ivSearchAllSecondAdImgType2.setVisibility(View.VISIBLE);
            tvSearchAllSecondAdText2.setVisibility(View.VISIBLE);
            ivSearchAllSecondAdImg.setVisibility(View.GONE);
            tvSearchAllSecondName.setVisibility(View.GONE);
            tvSearchAllSecondSlogan.setVisibility(View.GONE);
            tvSearchAllSecondAdMsg.setVisibility(View.GONE);
            Setting.loadImage1(getActivity(), entity.getAd_image(), ivSearchAllSecondAdImgType2);
        } else {
            ivSearchAllSecondAdImgType2.setVisibility(View.GONE);
            tvSearchAllSecondAdText2.setVisibility(View.GONE);
            ivSearchAllSecondAdImg.setVisibility(View.VISIBLE);
            tvSearchAllSecondName.setVisibility(View.VISIBLE);
            tvSearchAllSecondSlogan.setVisibility(View.VISIBLE);
            tvSearchAllSecondAdMsg.setVisibility(View.VISIBLE);
            Setting.loadImage1(getActivity(), entity.getAd_image(), ivSearchAllSecondAdImg);
            tvSearchAllSecondName.setText(entity.getCompany_name());
            tvSearchAllSecondSlogan.setText(entity.getSlogan());
        }

        rlSearchAllSecondAdParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //广告点击量记录上传
                adClickRecord(entity.getAd_id());

                // A jump_type of 1 goes to company details; any other value opens the product with
                // the product id turned into a string.
                if (entity.getJump_type() == 1) {
                    try {
                        Intent intent = new Intent(searchActivity, NewCompDetailsActivity.class);
                        if (searchActivity == null) {
                            //设置flag
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra("compId", String.valueOf(entity.getCompany_id()));
                        intent.putExtra("compName", entity.getCompany_name());
                        searchActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    IntentUtil.toProductDetailActivity(searchActivity, String.valueOf(entity.getProduct_id()));
                }

            }
        });
        llSecondAd.addView(v);
    }

    //石材
    public void initStoneView(SearchStoneRowsEntity entity) {
        // Shows up to three stone cards under a header that echoes the search box text and a link
        // that opens the stone category.
        llStone.removeAllViews();
        llStone.setVisibility(View.VISIBLE);

        // Picks the layout by row count: 1 or 2 rows use the two-card layout, and 3 or more use
        // the three-card layout.
        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_grid_two, null);
        if (entity.getRows().size() >= 3) {//用三个cardview布局
            v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_grid_three, null);
        }
        // setGridView reuses the shared slot lists, so this call overwrites what any earlier grid
        // section left in them.
        setGridView(v, entity.getRows());
        if (!isAllTop) {
            TextView tvSearchAllTopLine = (TextView) v.findViewById(R.id.tv_search_all_topline);
            tvSearchAllTopLine.setVisibility(View.GONE);
        }
        TextView tvTopContent = (TextView) v.findViewById(R.id.tv_search_all_topcontent);
        // The header shows the text currently in the host's search box, followed by the section
        // label.
        tvTopContent.setText(searchActivity.getEditSearch().getText());
        TextView tvTopType = (TextView) v.findViewById(R.id.tv_search_all_toptype);
        tvTopType.setText(String.format(" - %s", "石材"));

        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_gridcheck);
        // The link passes the same label shown in the header, so the host switches to the matching
        // category.
        setTabPager(tvRight, "石材");

        llStone.addView(v);
    }

    //成品
    public void initFinishedView(SearchFinishedRowsEntity entity) {
        // Same layout choice, header and link as initStoneView, but for finished rows. setGridView
        // reads their image, supplier count and name.
        llFinshed.removeAllViews();
        llFinshed.setVisibility(View.VISIBLE);
        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_grid_two, null);
        if (entity.getRows().size() >= 3) {//用三个cardview布局
            v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_grid_three, null);
        }
        setGridView(v, entity.getRows());
        if (!isAllTop) {
            TextView tvSearchAllTopLine = (TextView) v.findViewById(R.id.tv_search_all_topline);
            tvSearchAllTopLine.setVisibility(View.GONE);
        }
        TextView tvTopContent = (TextView) v.findViewById(R.id.tv_search_all_topcontent);
        tvTopContent.setText(searchActivity.getEditSearch().getText());
        TextView tvTopType = (TextView) v.findViewById(R.id.tv_search_all_toptype);
        tvTopType.setText(String.format(" - %s", "成品"));

        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_gridcheck);
        setTabPager(tvRight, "成品");

        llFinshed.addView(v);
    }

    //商圈
    public void initProductView(SearchProductRowsEntity entity) {
        // Shows product rows in a vertical list with a header, a category link, item clicks and a
        // per-row view-more action.
        llProduct.removeAllViews();
        llProduct.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_list, null);
        if (!isAllTop) {
            TextView tvSearchAllTopLine = (TextView) v.findViewById(R.id.tv_search_all_topline);
            tvSearchAllTopLine.setVisibility(View.GONE);
        }
        TextView tvTopContent = (TextView) v.findViewById(R.id.tv_search_all_topcontent);
        tvTopContent.setText(searchActivity.getEditSearch().getText());
        TextView tvTopType = (TextView) v.findViewById(R.id.tv_search_all_toptype);
        tvTopType.setText(String.format(" - %s", "商圈"));


        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_rlcheck);
        setTabPager(tvRight, "商圈");


        RecyclerView rlList = (RecyclerView) v.findViewById(R.id.rl_searchall);
        rlList.setLayoutManager(new InconsistencyLayoutManager(searchActivity, RecyclerView.VERTICAL, false));
        // The adapter receives the rows, a mode value of 0, the search text and the activity; the
        // market, company and supply lists use 1, 2 and 3.
        final SearchAllAdapter adapter = new SearchAllAdapter(entity.getRows(), 0, searchActivity.getEditSearch().getText().toString(), searchActivity);
        rlList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //标识是从全部搜索过来的
                searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());
                // Logs a recommendation click for this product id in the product search scene
                // before it opens product details.
                String id = entity.getRows().get(position).getProduct_id();
                RecUtils.onRecClickEvent(null, IdWrapper.product(id), ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, Scenes.PRODUCT_SEACH);
                IntentUtil.toProductDetailActivity(searchActivity, id);
            }
        });

        // View-more opens the company's list screen with mode 1, the row's company and product
        // ids, and the current search text.
        adapter.setOnViewMoreClickListener(position -> {
            SearchProductRowsEntity.ProductRows rows = entity.getRows().get(position);
            IntentUtil.toCompanyMoreListActivity(searchActivity, 1, rows.getCompany_id(), rows.getCompany_name(),
                    searchActivity.getEditSearch().getText().toString(), rows.getProduct_id());
        });

        llProduct.addView(v);
    }

    //案例
    public void initCaseView(SearchCaseRowsEntity entity) {
        // Builds the case block from three parts added to llCase in order: a header view, one item
        // view per case row, and a footer that holds only the category link.
        llCase.removeAllViews();
        llCase.setVisibility(View.VISIBLE);

        View vTop = LayoutInflater.from(searchActivity).inflate(R.layout.layout_search_all_top, null);
        if (!isAllTop) {
            TextView tvSearchAllTopLine = (TextView) vTop.findViewById(R.id.tv_search_all_topline);
            tvSearchAllTopLine.setVisibility(View.GONE);
        }
        TextView tvTopContent = (TextView) vTop.findViewById(R.id.tv_search_all_topcontent);
        tvTopContent.setText(searchActivity.getEditSearch().getText());
        TextView tvTopType = (TextView) vTop.findViewById(R.id.tv_search_all_toptype);
        tvTopType.setText(String.format(" - %s", "案例"));
        llCase.addView(vTop);

        // The search text is read once here and shared by title highlighting and every row's
        // view-more click.
        String key = searchActivity.getEditSearch().getText().toString();
        for (int i = 0; i < entity.getRows().size(); i++) {
            // Listeners capture index and look the row up again in entity when clicked.
            final int index = i;
            final SearchCaseRowsEntity.CaseRows rows = entity.getRows().get(i);
            View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_case_item, null);
            TextView tvCaseTitle = (TextView) v.findViewById(R.id.tv_case_title);
            String caseTitle = rows.getCase_title();
            // Titles longer than 23 characters are cut to their first 23 characters followed by
            // "...". Example: a 30-character title becomes 26 characters.
            if (caseTitle != null && caseTitle.length() > 23) {
                caseTitle = caseTitle.substring(0, 23) + "...";
            }
            // The contains test runs on the full title, but indexOf runs on the shortened one. If
            // the key lies past the cut, for example at position 25 of a 30-character title,
            // keyStart is -1 and the title is set without a highlight.
            if (StringUtil.isNotNull(caseTitle)
                    && StringUtil.isNotNull(key)
                    && rows.getCase_title().contains(key)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(caseTitle);
                int keyStart = caseTitle.indexOf(key);
                if (keyStart >= 0) {
                    // indexOf matches the whole key inside the shortened text, so the span end
                    // keyStart + key.length() stays within it.
                    builder.setSpan(new ForegroundColorSpan(searchActivity.getResources().getColor(
                            R.color.color_blue_27aedc)), keyStart, keyStart + key.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                tvCaseTitle.setText(builder);
            } else {
                tvCaseTitle.setText(caseTitle);
            }
            TextView tvCaseInfo = (TextView) v.findViewById(R.id.tv_case_info);
            // Info line: company name or an empty string, then the click count (0 when not
            // positive), then the formatted modified date when one is present.
            String companyName = StringUtil.isNotNull(rows.getCompany_name()) ? rows.getCompany_name() : "";
            String views = rows.getCase_clicks() > 0 ? String.valueOf(rows.getCase_clicks()) : "0";
            String modify = "";
            if (StringUtil.isNotNull(rows.getCase_modified())) {
                modify = Config.formartData(rows.getCase_modified().trim());
            }
            tvCaseInfo.setText(String.format("%s %s浏览  %s", companyName, views, modify));
            GridView ivCover = (GridView) v.findViewById(R.id.gv_case_images);
            List<String> images = rows.getCase_images();
            if (images != null && images.size() > 0) {
                // The adapter gets a copy of the image list. A tap on any image opens this row's
                // case, whichever image was tapped.
                List<String> temp = new ArrayList<>(images);
                HomeRecommendImgAdapter searchCaseImgAdapter = new HomeRecommendImgAdapter(searchActivity, temp);
                searchCaseImgAdapter.setRecommend(false);
                ivCover.setAdapter(searchCaseImgAdapter);
                ivCover.setOnItemClickListener((parent, view, position, id) -> {
                    final SearchCaseRowsEntity.CaseRows item = entity.getRows().get(index);
                    IntentUtil.toCaseDetailActivity(searchActivity, item.getCase_id());
                });
            }

            TextView tvViewMore = (TextView) v.findViewById(R.id.tv_case_view_more);
            // The view-more link appears only when has_more_same_company is 1. It opens the
            // company list in mode 2 with the case id.
            if (rows.getHas_more_same_company() == 1) {
                tvViewMore.setVisibility(View.VISIBLE);
                tvViewMore.setOnClickListener(view -> {
                    final SearchCaseRowsEntity.CaseRows item = entity.getRows().get(index);
                    IntentUtil.toCompanyMoreListActivity(searchActivity,
                            2,
                            item.getCompany_id(),
                            item.getCompany_name(),
                            key,
                            item.getCase_id());
                });
            }
            v.setOnClickListener(view -> {
                SearchCaseRowsEntity.CaseRows item = entity.getRows().get(index);
                IntentUtil.toCaseDetailActivity(searchActivity, item.getCase_id());
            });
            llCase.addView(v);
        }

        // Reuses the list layout as a footer: the recycler and header are hidden, so only the
        // category link remains visible.
        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_list, null);
        View llSearchAllTopView = v.findViewById(R.id.ll_search_all_topview);
        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_rlcheck);
        View rlSearchAll = v.findViewById(R.id.rl_searchall);
        rlSearchAll.setVisibility(View.GONE);
        llSearchAllTopView.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        setTabPager(tvRight, "案例");
        llCase.addView(v);
    }

    //市场
    public void initMarketView(SearchMarketRowsEntity entity) {
        // Shows market rows in a list. A tap opens the stone detail screen in market mode for the
        // row's company and market.
        llMark.removeAllViews();
        llMark.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_list, null);
        if (!isAllTop) {
            TextView tvSearchAllTopLine = (TextView) v.findViewById(R.id.tv_search_all_topline);
            tvSearchAllTopLine.setVisibility(View.GONE);
        }

        final TextView tvTopContent = (TextView) v.findViewById(R.id.tv_search_all_topcontent);
        // searchKey is captured when the block is built. A click sends this value as stoneName
        // even if the search box has changed since.
        final String searchKey = searchActivity.getEditSearch().getText().toString();
        tvTopContent.setText(searchKey);
        TextView tvTopType = (TextView) v.findViewById(R.id.tv_search_all_toptype);
        tvTopType.setText(String.format(" - %s", "市场"));

        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_rlcheck);
        setTabPager(tvRight, "市场");


        RecyclerView rlList = (RecyclerView) v.findViewById(R.id.rl_searchall);
        rlList.setLayoutManager(new InconsistencyLayoutManager(searchActivity, RecyclerView.VERTICAL, false));
        final SearchAllAdapter adapter = new SearchAllAdapter(entity.getRows(), 1, searchActivity.getEditSearch().getText().toString(), searchActivity);
        rlList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //标识是从全部搜索过来的
                searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());
                try {
                    Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                    SearchMarketRowsEntity.MarketRows rows = entity.getRows().get(position);
                    // Passes an empty stoneId together with markStone 1 and the market id, which
                    // takes the detail screen down its market path instead of a stone lookup.
                    intent.putExtra("stoneId", "");
                    intent.putExtra("compId", rows.getCompany_id());
                    intent.putExtra("markStone", 1);
                    intent.putExtra("markId", rows.getMarket_id());
                    intent.putExtra("stoneName", searchKey);
                    searchActivity.navigatorTo(NewStoneDetailActivity.class, intent);
                } catch (Exception e) {
                }
            }
        });
        llMark.addView(v);
    }

    //企业
    public void initCompanyView(SearchCompanyRowsEntity entity) {
        // Shows company rows in a list. A tap saves the search key and opens company details with
        // the row's company id.
        llComp.removeAllViews();
        llComp.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_list, null);
        if (!isAllTop) {
            TextView tvSearchAllTopLine = (TextView) v.findViewById(R.id.tv_search_all_topline);
            tvSearchAllTopLine.setVisibility(View.GONE);
        }
        TextView tvTopContent = (TextView) v.findViewById(R.id.tv_search_all_topcontent);
        tvTopContent.setText(searchActivity.getEditSearch().getText());
        TextView tvTopType = (TextView) v.findViewById(R.id.tv_search_all_toptype);
        tvTopType.setText(String.format(" - %s", "企业"));

        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_rlcheck);
        setTabPager(tvRight, "企业");


        RecyclerView rlList = (RecyclerView) v.findViewById(R.id.rl_searchall);
        rlList.setLayoutManager(new InconsistencyLayoutManager(searchActivity, RecyclerView.VERTICAL, false));
        final SearchAllAdapter adapter = new SearchAllAdapter(entity.getRows(), 2, searchActivity.getEditSearch().getText().toString(), searchActivity);
        rlList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //标识是从全部搜索过来的
                searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());
                try {
                    Intent intent = new Intent(searchActivity, NewCompDetailsActivity.class);
                    intent.putExtra("compId", entity.getRows().get(position).getCompany_id());
                    if (!(searchActivity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置flag
                    }
                    searchActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                } catch (Exception e) {
                }
            }
        });
        llComp.addView(v);
    }

    //供求
    public void initSupplyView(SearchPostRowsEntity entity) {
        // Supply has no header: the top view is hidden and the separate supplyLine divider is
        // shown instead, while the category link stays.
        llSupply.removeAllViews();
        llSupply.setVisibility(View.VISIBLE);
        supplyLine.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(searchActivity).inflate(R.layout.search_all_list, null);
        View llSearchAllTopView = v.findViewById(R.id.ll_search_all_topview);
        llSearchAllTopView.setVisibility(View.GONE);

        TextView tvRight = (TextView) v.findViewById(R.id.tv_search_all_rlcheck);
        setTabPager(tvRight, "供求");

        RecyclerView rlList = (RecyclerView) v.findViewById(R.id.rl_searchall);
        rlList.setLayoutManager(new InconsistencyLayoutManager(searchActivity, RecyclerView.VERTICAL, false));
        // Adds a vertical divider between rows, which the other lists do not have.
        rlList.addItemDecoration(new DividerItemDecoration(rlList.getContext(), DividerItemDecoration.VERTICAL));
        final SearchAllAdapter adapter = new SearchAllAdapter(entity.getRows(), 3, searchActivity.getEditSearch().getText().toString(), searchActivity);
        rlList.setAdapter(adapter);


        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //标识是从全部搜索过来的
                searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());
                try {
                    SearchPostRowsEntity.PostRows rows = entity.getRows().get(position);
                    // Rows with a null post_type do nothing on tap. Type "3" opens the PiaStone
                    // detail screen. Other types open the demand detail screen, with a title
                    // chosen by whether the type is "2".
                    if (StringUtil.isNotNull(rows.getPost_type())) {
                        //飘石请求
                        if (StringUtil.nullToZero(rows.getPost_type()).equals("3")) {
                            Intent intent = new Intent(searchActivity, PiaStoneDetailActivity.class);
                            intent.putExtra("postId", rows.getPost_id());
                            searchActivity.navigatorTo(PiaStoneDetailActivity.class, intent);
                        } else {
                            Intent intent = new Intent(searchActivity, NewDemandInfoDetailActivity.class);
                            intent.putExtra("postId", rows.getPost_id());
                            if (StringUtil.nullToZero(rows.getPost_type()).equals("2")) {
                                intent.putExtra("title", "求购信息");
                            } else {
                                intent.putExtra("title", "供货信息");
                            }
                            searchActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        llSupply.addView(v);
    }

    /**
     * 按顺序把石材、成品或案例数据填充到最多三个卡片中
     *
     * @param v
     */
    public void setGridView(View v, List objects) {
        // Slot lists are rebuilt from v on every call, so they point at this layout's views. The
        // loop below indexes them by row position, so objects may hold at most three rows.
        listImages.clear();
        listCardView.clear();
        tvTabs.clear();
        tvTitles.clear();
        listImages.add((ImageView) v.findViewById(R.id.iv_search_all_gridone));
        listImages.add((ImageView) v.findViewById(R.id.iv_search_all_gridtwo));
        listImages.add((ImageView) v.findViewById(R.id.iv_search_all_gridthree));

        listCardView.add((CardView) v.findViewById(R.id.cardview_gridone));
        listCardView.add((CardView) v.findViewById(R.id.cardview_gridtwo));
        listCardView.add((CardView) v.findViewById(R.id.cardview_gridthree));


        tvTabs.add((TextView) v.findViewById(R.id.tv_search_all_gridone_tab));
        tvTabs.add((TextView) v.findViewById(R.id.tv_search_all_gridtwo_tab));
        tvTabs.add((TextView) v.findViewById(R.id.tv_search_all_gridthree_tab));

        tvTitles.add((TextView) v.findViewById(R.id.tv_search_all_gridone_title));
        tvTitles.add((TextView) v.findViewById(R.id.tv_search_all_gridtwo_title));
        tvTitles.add((TextView) v.findViewById(R.id.tv_search_all_gridthree_title));


        // Row type decides which fields fill the slot. A slot whose row matches none of the three
        // types is left as the layout has it.
        for (int i = 0; i < objects.size(); i++) {
            ImageView imageView = listImages.get(i);
            CardView cardView = listCardView.get(i);
            TextView tvTab = tvTabs.get(i);
            TextView tvTitle = tvTitles.get(i);
            final Object object = objects.get(i);
            if (object instanceof SearchStoneRowsEntity.StoneRows) {
                SearchStoneRowsEntity.StoneRows rows = (SearchStoneRowsEntity.StoneRows) objects.get(i);
                setImageLoad(cardView, imageView, rows.getStone_image());
                // The check is >= 0, so a count of 0 still shows the supplier tab.
                if (rows.getCompany_count() >= 0) {
                    setTextValue(tvTab, "供应商" + rows.getCompany_count());
                }
                setTextValue(tvTitle, rows.getStone_name());

                // A stone tap saves the search key and opens stone details by stone id and name.
                // Navigation errors are swallowed.
                imageView.setOnClickListener(view -> {
                    //标识是从全部搜索过来的
                    searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());

                    try {
                        Intent intent = new Intent(searchActivity, NewStoneDetailActivity.class);
                        intent.putExtra("stoneName", rows.getStone_name());
                        intent.putExtra("stoneId", rows.getStone_id());
                        searchActivity.navigatorTo(NewStoneDetailActivity.class, intent);
                    } catch (Exception e) {
                    }

                });
            } else if (object instanceof SearchFinishedRowsEntity.FinishedRows) {
                SearchFinishedRowsEntity.FinishedRows rows = (SearchFinishedRowsEntity.FinishedRows) objects.get(i);
                setImageLoad(cardView, imageView, rows.getFinishedstone_image());
                // For finished rows, the supplier tab shows the ad_count string, and only when
                // that string is not null.
                String bizCount = rows.getAd_count();
                if (StringUtil.isNotNull(bizCount)) {
                    setTextValue(tvTab, "供应商" + bizCount);
                }
                setTextValue(tvTitle, rows.getFinishedstone_name());

                imageView.setOnClickListener(view -> {
                    //标识是从全部搜索过来的
                    searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());
                    IntentUtil.toFinishedProductDetail(true, searchActivity, rows.getFinishedstone_id());
                });
            } else if (object instanceof SearchCaseRowsEntity.CaseRows) {
                SearchCaseRowsEntity.CaseRows rows = (SearchCaseRowsEntity.CaseRows) objects.get(i);
                // Case rows get an image and title but no tab. A tap opens CaseDetailActivity with
                // the case id.
                setImageLoad(cardView, imageView, rows.getCase_image());
                setTextValue(tvTitle, rows.getCase_title());
                imageView.setOnClickListener(view -> {
                    //标识是从全部搜索过来的
                    searchActivity.saveSearchKey("main", searchActivity.getEditSearch().getText().toString().trim());
                    Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                    intent.putExtra("id", rows.getCase_id());
                    searchActivity.navigatorTo(CaseDetailActivity.class, intent);
                });
            }
        }
    }

    public void setImageLoad(CardView cardView, ImageView imageView, String url) {
        // Makes the card visible before loading, so a slot shows once it has a row even while its
        // image is still loading.
        cardView.setVisibility(View.VISIBLE);
        if (fb != null) {
            fb.display(imageView, Setting.getRealUrl(url), config);
        } else {
            Setting.loadImage1(searchActivity, url, imageView);
        }
    }

    public void setImageLoadBitmap(ImageView imageView, String url) {
        // Only makes the view visible; url is not loaded.
        imageView.setVisibility(View.VISIBLE);
    }

    public void setTextValue(TextView textView, String value) {
        // Makes the view visible as well, because the tab and title views of an unused slot stay
        // in their layout state.
        textView.setVisibility(View.VISIBLE);
        textView.setText(value);
    }

    // 设置顶部分类点击查看跳转
    public void setTabPager(TextView textView, final String key) {
        // A tap looks up the host's SearchInfoNewFragment and passes it the section label. If the
        // host has no such fragment, the tap does nothing.
        textView.setOnClickListener(view -> {
            SearchInfoNewFragment f = (SearchInfoNewFragment) searchActivity.getFragment(SearchInfoNewFragment.class);
            if (f != null) {
                f.setContentView(key);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SearchMainNewActivity; any other host throws
        // ClassCastException.
        searchActivity = (SearchMainNewActivity) getActivity();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        // Only delegates to the superclass.
        super.onAttachFragment(childFragment);

    }

    /**
     * 空数据页面的加载
     */
    public void noDataView() {
        // Swaps the results scroll view for the empty-state view and wires its two buttons. It
        // then asks the host to upload the keyword and sets up the interest-ad grid.
        scrollView.setVisibility(View.GONE);
        searchNoDataView.setVisibility(View.VISIBLE);
        searchNoDataMsg.setText(R.string.search_txt);
        layoutNoDataBottom.setVisibility(View.VISIBLE);
        tvNoDataGoStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main tabs through Config.finishAllToTabIndex with indices 0 and
                // 3, then closes the search screen.
                Config.finishAllToTabIndex(getActivity(), 0, 3);
                getActivity().finish();
            }
        });
        tvNoDataCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials Constant.CLIENT_PHONE through the shared call helper.
                IntentUtil.toCallPhone(getActivity(), Constant.CLIENT_PHONE, false);
            }
        });

        searchActivity.uploadKeyword();
        insterestLayout.setVisibility(View.VISIBLE);
        interestGrid.setVisibility(View.VISIBLE);
        // The lists and adapter are created before InterestData starts any request, so the
        // callbacks can append to them and notify the adapter.
        allInterestDataList = new ArrayList<>();
        interestDataList = new ArrayList<>();
        mInterestGridAdapter = new SearchInterestingGridAdapter(getActivity(), interestDataList);
        interestGrid.setAdapter(mInterestGridAdapter);
        //数据获取
        InterestData();
        // Shuffle picks up to 6 distinct ads at random from the full pool and removes each pick
        // from a working copy, so no ad repeats. Example: a pool of 8 draws from 8, 7, 6, 5, 4 and
        // then 3 remaining entries. An empty pool leaves the grid unchanged.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SearchInterestingEntity> copyList = new ArrayList<>();
                copyList.addAll(allInterestDataList);
                if (allInterestDataList.size() != 0) {
                    interestDataList.clear();
                    int num = copyList.size() > 6 ? 6 : copyList.size();
                    // 随机抽取最多6条不重复的数据
                    Random r = new Random();
                    for (int i = 0; i < num; i++) {
                        int position = r.nextInt(copyList.size());
                        SearchInterestingEntity entity = new SearchInterestingEntity();
                        entity.setAd_image(copyList.get(position).getAd_image());
                        entity.setAd_value(copyList.get(position).getAd_value());
                        entity.setAd_position(copyList.get(position).getAd_position());
                        entity.setCompany_id(copyList.get(position).getCompany_id());
                        entity.setProduct_id(copyList.get(position).getProduct_id());
                        entity.setAd_title(copyList.get(position).getAd_title());
                        entity.setAd_id(copyList.get(position).getAd_id());
                        entity.setStone_id(copyList.get(position).getStone_id());
                        entity.setFinished_stone_id(copyList.get(position).getFinished_stone_id());
                        interestDataList.add(entity);
                        copyList.remove(position);
                    }
                    mInterestGridAdapter.notifyDataSetChanged();

                }
            }
        });
        // A tap opens the target by precedence: product id first, then finished stone id, and
        // otherwise company details with the company id. The keyboard is hidden on the product and
        // company paths.
        interestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (interestDataList.size() >= 0) {
                    SearchInterestingEntity entity = interestDataList.get(position);
                    String stoneId = entity.getStone_id();
                    String compId = entity.getCompany_id();
                    String productId = entity.getProduct_id();
                    String finishedId = entity.getFinished_stone_id();
                    if (XXStringUtil.isNotEmpty(productId)) {
                        Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                        intent.putExtra("proId", productId);
                        searchActivity.navigatorTo(NewProductDetailActivity.class, intent);
                        XXKeyboardUtil.hideKeyboard(searchActivity.getEditSearch());
                    } else if (XXStringUtil.isNotEmpty(finishedId)) {
                        IntentUtil.toFinishedProductDetail(true, searchActivity, finishedId);
                    } else {
                        //跳转到企业详情
                        Intent intent = new Intent(searchActivity, NewCompDetailsActivity.class);
                        intent.putExtra("compId", compId);
                        searchActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                        XXKeyboardUtil.hideKeyboard(searchActivity.getEditSearch());
                    }
                }
            }
        });
    }

}
