/*
 * Shows one full result list for a search whose kind is chosen by the "title" Intent extra, such
 * as stones, products under "商圈", companies, supply and demand posts, markets or cases.
 * initListInfo inflates the layout for that title, builds the matching list and adapter into the
 * shared listview and layoutView fields, and starts the first load. Each init*Data method builds a
 * request from keyWord and pageIndex and gives it to a new CommonPresenterImpl. That presenter's
 * CommonView callback parses the JSON page, appends its rows to the list, turns pull-to-load on or
 * off and switches between the list and an empty-result text. A refresh, an edit of the search box
 * or a load-more all go through the same load helpers, after pageIndex is reset to 1 or raised by
 * one.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.adapter.BrandAdapter;
import com.velvito.stonemall.brand.adapter.CaseAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.NewBrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.adapter.NewCompAdapter;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonemall.main.adapter.DemandInfoAdapter;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.adapter.StoneInfoAdapter;
import com.velvito.stonemall.stone.entity.CompanyStoneEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.SearchInfoMarkAdapter;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.InCompCaseEntity;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.google.gson.reflect.TypeToken;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that holds one search result list at a time, picked once from the "title" extra. As the
 * NewCompAdapter image-provider interfaces, the intentPro1, intentPro2 and intentPro3 callbacks
 * all open the product detail screen with the cell's product id.
 */
@Instrumented
public class SearchInfoDetailActivity extends AbsSubActivity implements NewCompAdapter.ProImg1Provider,NewCompAdapter.ProImg2Provider,NewCompAdapter.ProImg3Provider{
    /**
     * Search box prefilled from the "keyWord" extra; each edit to it restarts the search for the
     * current title.
     */
    private EditText editSearch;
    private ImageButton btnClear;
    /**
     * The one XListView of whichever layout was inflated; every callback switches its pull-to-load
     * setting and its visibility.
     */
    private    XListView listview;
    /**
     * Root of the inflated result layout; callbacks also look up search_main_txt_layout and
     * search_main_txt inside it to show the empty-result message.
     */
    private View layoutView;
    /**
     * Starts as the "keyWord" extra and afterwards holds the trimmed text of editSearch; most
     * requests pass it through URLEncoder before putting it in the URL.
     */
    private    String keyWord;
    /**
     * Value of the "compId" extra; in stone mode a null value selects the plain stone search, and
     * a non-null value selects the company-scoped search.
     */
    private String mCompId;
    /**
     * Only the list and adapter that belong to the current title are created in initListInfo; the
     * others stay null for the life of the screen, which is why some paths check them for null
     * before clearing.
     */
    private List<BrandEntity> brandData;
    private BrandAdapter brandAdapter;
    private List<SearchCaseEntity> caseData;
    private CaseAdapter caseAdapter;
    private StoneInfoAdapter stoneAdapter;
    private List<SearchStoneEntity> stoneData;
    private FrameLayout layoutContainer;
    private NewCompAdapter compAdapter;
    private List<NewCompListEntity> compData;
    private DemandInfoAdapter demandAdapter;
    private List<DemandInfoEntity> demandData;
    private List<AllSearchMarkEntity> markData;
    /**
     * Market id from the "markId" extra; used by the market stone and market company requests and
     * passed on to stone detail screens.
     */
    private String mMarkId;
    /**
     * "markMore" extra, false by default; when true, the stone, "商圈" and company titles use the
     * market-scoped loaders and callbacks.
     */
    private boolean isMarkData;
    private SearchInfoMarkAdapter markAdapter;
    /**
     * One-based page number shared by every loader; a refresh or a new keyword sets it to 1, and
     * load-more raises it by one before the request is built.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the case, company-case, demand, market and market-company requests; the
     * market stone request passes its own count of 16 instead.
     */
    private int pageSize = 15;
    /**
     * Default match colour; initUI replaces it with MainActivity.colorString before any adapter is
     * built, so every adapter gets that value.
     */
    private String colorString = "#27AEDD";
    @Override
    public int getLayoutResourceId() {
        return R.layout.search_info_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        // Returns true; this screen brings its own back button and close text in its layout.
        return true;
    }

    @Override
    public void initUI() {
        KLog.e("SearchInfoDetailActivity");
        // Must run before initListInfo, because the adapters take colorString as a constructor
        // argument and keep the String they were given.
        colorString=MainActivity.colorString;
        layoutContainer = (FrameLayout) findViewById(R.id.search_info_detail_containt);
        ImageButton btnBack = (ImageButton) findViewById(R.id.nav_back1);

        TextView tvClose = (TextView) findViewById(R.id.search_close);
        editSearch = (EditText) findViewById(R.id.search_keyword);
        btnClear = (ImageButton) findViewById(R.id.search_clear);
        TextView title = (TextView) findViewById(R.id.search_info_detail_title);
        // Final so the TextWatcher below can read it; its value selects the branch both here and
        // in initListInfo.
        final String titleStr = getIntent().getStringExtra("title");
        title.setText(titleStr);
        keyWord = getIntent().getStringExtra("keyWord");
        mMarkId = getIntent().getStringExtra("markId");
        mCompId = getIntent().getStringExtra("compId");
        isMarkData = getIntent().getBooleanExtra("markMore",false);
        // The text is set before the listener is added, so prefilling does not start a search;
        // initListInfo does the first load instead.
        editSearch.setText(keyWord);
        btnClear.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        // Every text change starts a new page-1 search for the current title, so typing each
        // character sends one request.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position stands for "has text": after the clear button sets the text
                // to "", the selection is at 0 and the button hides.
                if (editSearch.getSelectionStart() > 0)
                    btnClear.setVisibility(View.VISIBLE);
                else
                    btnClear.setVisibility(View.GONE);
                keyWord = editSearch.getText().toString().trim();
                // A new word starts again at page 1.
                pageIndex = 1;
                // Each branch clears the list of its own title before loading, because the
                // callbacks only append rows and do not replace them.
                if (titleStr.equals("石材")) {
                    // No null check is needed here: initListInfo always creates stoneData when the
                    // title is "石材".
                    stoneData.clear();
                    if(isMarkData) {
                        loadMarketStoneData(SearchInfoDetailActivity.this);
                    }else {
                        // Sends the new keyword as an EventMsg tagged SEARCH_STONE on the default
                        // EventBus, then loads stones by the same rule that initListInfo uses.
                        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_STONE, keyWord));
                        if (mCompId == null) {
                            loadStoneData(SearchInfoDetailActivity.this);
                        } else {
                            loadMarkStoneData(SearchInfoDetailActivity.this);
                        }
                    }
                } else if (titleStr.equals("商圈")) {
                    // The "商圈" branch sends no EventBus message; it only clears and reloads the
                    // product list.
                    brandData.clear();
                    if(isMarkData){
                        loadMarkBrandData(SearchInfoDetailActivity.this);
                    }else {
                        loadBrandData(SearchInfoDetailActivity.this);
                    }
                } else if (titleStr.equals("企业")) {
                    EventBus.getDefault().post(new EventMsg(Contents.SEARCH_COMPANY, keyWord));
                    compData.clear();
                    if(isMarkData){
                        loadMarkCompData(SearchInfoDetailActivity.this);
                    }else {
                        loadCompData(SearchInfoDetailActivity.this);
                    }
                } else if (titleStr.equals("供求信息")) {
                    EventBus.getDefault().post(new EventMsg(Contents.SEARCH_SUPPLY_DEMAND, keyWord));
                    demandData.clear();
                    loadDemandData(SearchInfoDetailActivity.this);
                } else if (titleStr.equals("市场")) {
                    // For this title demandData is null, so the guard skips the clear; markData is
                    // instead emptied by markCallback once a page-1 response arrives.
                    EventBus.getDefault().post(new EventMsg(Contents.SEARCH_MARK, keyWord));
                    if (demandData != null) {
                        demandData.clear();
                    }
                    loadMarkData(SearchInfoDetailActivity.this);
                } else if (titleStr.equals("案例")) {
                    EventBus.getDefault().post(new EventMsg(Contents.SEARCH_CASE, keyWord));
                    if (caseData != null)
                        caseData.clear();
                    loadCaseData(SearchInfoDetailActivity.this);
                } else if (titleStr.equals("企业内案例")) {
                    EventBus.getDefault().post(new EventMsg(Contents.SEARCH_CASE, keyWord));
                    if (caseData != null)
                        caseData.clear();
                    loadCompCaseData(SearchInfoDetailActivity.this);
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close text first sends MSG_CLOSE_SEARCH_MAIN and then finishes, while the
                // back button below only finishes this screen.
                EventBus.getDefault().post(new EventMsg(Contents.MSG_CLOSE_SEARCH_MAIN));
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to "" fires afterTextChanged, so clearing also reruns the
                // search with an empty keyword from page 1.
                editSearch.setText("");
                btnClear.setVisibility(View.GONE);
            }
        });

        // Runs last, so that titleStr, keyWord, mCompId, mMarkId, isMarkData and colorString are
        // already set when the adapters and first requests are built.
        initListInfo();
    }

    /**
     * Stone results get zero margins; every other title gets 15dp on the left and right, converted
     * to pixels with dp2px, applied to layoutContainer.
     */
    private void addViewMargin(String title) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if ("石材".equals(title)) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(ScreenUtils.dp2px(this, 15.0F), 0, ScreenUtils.dp2px(this, 15.0F), 0);
        }
        layoutContainer.setLayoutParams(params);
    }

    /**
     * Builds the result UI for the title extra: one list and adapter, one inflated layout with its
     * XListView, refresh and load-more handlers, item click routing, and the first page load. Each
     * branch repeats the same refresh rule (clear the list, set pageIndex to 1, reload) and
     * load-more rule (pageIndex++ then reload, with callbacks appending). The view is attached to
     * layoutContainer only after the branch has wired it.
     */
    private void initListInfo(){
        if (getIntent().getStringExtra("title").equals("石材")) {
            stoneData = new ArrayList<SearchStoneEntity>();
            stoneAdapter = new StoneInfoAdapter(this,
                    stoneData, keyWord,colorString,mCompId,false);
            // Set to false right after construction, so the stone adapter starts without its
            // other-group display.
            stoneAdapter.setShowOtherGroup(false);
            layoutView = View.inflate(this, R.layout.stone_info, null);
            LinearLayout topCondition = (LinearLayout) layoutView.findViewById(R.id.stone_top_condition);

            // Hides the filter row of the shared stone_info layout; this screen only lists
            // results.
            topCondition.setVisibility(View.GONE);
            listview = (XListView) layoutView
                    .findViewById(R.id.stone_info_gridview);
            listview.setAdapter(stoneAdapter);
            // Starts with load-more off; the stone callbacks turn it on when fewer rows than the
            // reported total have been loaded.
            listview.setPullLoadEnable(false);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // The refresh spinner is stopped before the request rather than when it ends,
                    // and the list is cleared first so the new page 1 does not pile onto old rows.
                    listview.stopRefresh();
                    stoneData.clear();
                    pageIndex = 1;
                    if(isMarkData) {
                        loadMarketStoneData(SearchInfoDetailActivity.this);
                    }else {
                        if (mCompId == null)
                            loadStoneData(SearchInfoDetailActivity.this);
                        else
                            loadMarkStoneData(SearchInfoDetailActivity.this);
                    }
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    // pageIndex is raised before the load so that the URL asks for the next page;
                    // the callback appends those rows after the existing ones.
                    pageIndex++;
                    if(isMarkData) {
                        loadMarketStoneData(SearchInfoDetailActivity.this);
                    }else {
                        if (mCompId == null)
                            loadStoneData(SearchInfoDetailActivity.this);
                        else
                            loadMarkStoneData(SearchInfoDetailActivity.this);
                    }
                }
            });
            // The clicked view's tag holds the stone id, and getStoneName looks up its name in
            // stoneData. In market mode markStone is 1 and both markId and compId are sent; in
            // company mode markId, compId and the name are sent; in plain mode only stoneId is
            // sent.
            stoneAdapter.setOnClickListener1(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.e("LZP"," v.getTag()"+v.getTag());
                    if(isMarkData) {
                        Intent it = new Intent(SearchInfoDetailActivity.this,
                                NewStoneDetailActivity.class);
                        it.putExtra("stoneName", getStoneName(v.getTag()+""));
                        it.putExtra("stoneId", v.getTag()+"");
                        it.putExtra("markStone",1);
                        it.putExtra("markId", mMarkId);
                        it.putExtra("compId", mCompId);
                        navigatorTo(NewStoneDetailActivity.class, it);
                    }else {
                        if (mCompId == null) {
                            Intent it = new Intent(SearchInfoDetailActivity.this, NewStoneDetailActivity.class);
                            it.putExtra("stoneId", v.getTag() + "");
                            navigatorTo(NewStoneDetailActivity.class, it);
                        } else {
                            Intent it = new Intent(SearchInfoDetailActivity.this,
                                    NewStoneDetailActivity.class);
                            it.putExtra("markId", mMarkId);
                            it.putExtra("compId", mCompId);
                            it.putExtra("stoneName", getStoneName(v.getTag() + ""));
                            it.putExtra("stoneId", v.getTag() + "");
                            navigatorTo(NewStoneDetailActivity.class, it);
                        }
                    }
                }
            });
            // Same routing as the first click listener, except that its company-mode branch also
            // puts markStone 0 explicitly.
            stoneAdapter.setOnClickListener2(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMarkData) {
                        Intent it = new Intent(SearchInfoDetailActivity.this,
                                NewStoneDetailActivity.class);
                        it.putExtra("stoneId", v.getTag() + "");
                        it.putExtra("stoneName", getStoneName(v.getTag() + ""));
                        it.putExtra("markStone", 1);
                        it.putExtra("markId", mMarkId);
                        it.putExtra("compId", mCompId);
                        navigatorTo(NewStoneDetailActivity.class, it);
                    } else {
                        if (mCompId == null) {
                            Intent it = new Intent(SearchInfoDetailActivity.this, NewStoneDetailActivity.class);
                            it.putExtra("stoneId", v.getTag() + "");
                            navigatorTo(NewStoneDetailActivity.class, it);
                        } else {
                            Intent it = new Intent(SearchInfoDetailActivity.this,
                                    NewStoneDetailActivity.class);
                            it.putExtra("markStone", 0);
                            it.putExtra("markId", mMarkId);
                            it.putExtra("compId", mCompId);
                            it.putExtra("stoneName", getStoneName(v.getTag() + ""));
                            it.putExtra("stoneId", v.getTag() + "");
                            navigatorTo(NewStoneDetailActivity.class, it);
                        }
                    }
                }
            });
            // The first load follows the same three-way choice as the click listeners: market
            // stones, plain stones when mCompId is null, or company-scoped stones.
            if(isMarkData) {
                initMarketStoneData2();
            }else {
                if (mCompId == null) {
                    initStoneData();
                }else {
                    initMarkStoneData();
                }
            }
        } else if (getIntent().getStringExtra("title").equals("商圈")) {
            // The "商圈" title lists products as BrandEntity rows; clicking one opens the product
            // detail screen.
            brandData = new ArrayList<BrandEntity>();
            brandAdapter = new BrandAdapter(
                    brandData, SearchInfoDetailActivity.this,keyWord,colorString,mCompId,false);
            layoutView = View.inflate(this, R.layout.product_search, null);
            final View topPop = layoutView.findViewById(R.id.product_top_pop);
            topPop.setVisibility(View.GONE);
            listview = (XListView) layoutView.findViewById(R.id.brand_listview);
            listview.setAdapter(brandAdapter);
            // Starts with load-more on, unlike the stone list; brandCallback corrects it after the
            // first response.
            listview.setPullLoadEnable(true);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    listview.stopRefresh();
                    brandData.clear();
                    pageIndex = 1;
                    if(isMarkData){
                        loadMarkBrandData(SearchInfoDetailActivity.this);
                    }else {
                        loadBrandData(SearchInfoDetailActivity.this);
                    }
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    pageIndex++;
                    if(isMarkData){
                        loadMarkBrandData(SearchInfoDetailActivity.this);
                    }else {
                        loadBrandData(SearchInfoDetailActivity.this);
                    }
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent it = new Intent(SearchInfoDetailActivity.this,
                            NewProductDetailActivity.class);
                    // Click positions are offset by one: position 1 maps to brandData index 0, and
                    // the same offset appears in every other item click listener here.
                    it.putExtra("proId", brandData.get(position - 1).getProduct_id());
                    it.putExtra("proName", brandData.get(position - 1).getProduct_title());
                    navigatorTo(NewProductDetailActivity.class, it);
                }
            });
            if(isMarkData){
                initMarkBrandData();
            }else {
                initBrandData();
            }
        } else if (getIntent().getStringExtra("title").equals("企业")) {
            // This activity is passed three times as the NewCompAdapter image providers, which
            // lead to intentPro1, intentPro2 and intentPro3.
            compData = new ArrayList<NewCompListEntity>();
            compAdapter = new NewCompAdapter(this,
                    compData, keyWord,colorString,this,this,this);
            layoutView = View.inflate(this, R.layout.comp_search_more, null);
            View topPop = layoutView.findViewById(R.id.comp_top_pop);
            topPop.setVisibility(View.GONE);
            listview = (XListView) layoutView.findViewById(R.id.comp_listview);
            listview.setAdapter(compAdapter);
            listview.setPullLoadEnable(true);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    listview.stopRefresh();
                    compData.clear();
                    pageIndex = 1;
                    if(isMarkData){
                        loadMarkCompData(SearchInfoDetailActivity.this);
                    }else {
                        loadCompData(SearchInfoDetailActivity.this);
                    }
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    pageIndex++;
                    if(isMarkData){
                        loadMarkCompData(SearchInfoDetailActivity.this);
                    }else {
                        loadCompData(SearchInfoDetailActivity.this);
                    }
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent it = new Intent(SearchInfoDetailActivity.this,
                            NewCompDetailsActivity.class);
                    // If the lookup throws, the exception is swallowed and NewCompDetailsActivity
                    // still opens, with no compId or compName extras.
                    try {
                        it.putExtra("compId", compData.get(position - 1)
                                .getCompany_id());
                        it.putExtra("compName", compData.get(position - 1)
                                .getCompany_name());
                    } catch (Exception e) {

                    }
                    navigatorTo(NewCompDetailsActivity.class, it);
                }
            });
            if(isMarkData){
                initMarkCompData();
            }else {
                initCompData();
            }
        } else if (getIntent().getStringExtra("title").equals("市场")) {
            // Market results reuse the comp_search layout and its comp_listview with a
            // SearchInfoMarkAdapter.
            markData = new ArrayList<>();
            markAdapter = new SearchInfoMarkAdapter(SearchInfoDetailActivity.this,
                    markData, keyWord,colorString);
            layoutView = View.inflate(this, R.layout.comp_search, null);
            View topPop = layoutView.findViewById(R.id.comp_top_pop);
            topPop.setVisibility(View.GONE);
            listview = (XListView) layoutView.findViewById(R.id.comp_listview);
            listview.setAdapter(markAdapter);
            listview.setPullLoadEnable(true);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    listview.stopRefresh();
                    markData.clear();
                    pageIndex = 1;
                    loadMarkData(SearchInfoDetailActivity.this);
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    pageIndex++;
                    loadMarkData(SearchInfoDetailActivity.this);
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(SearchInfoDetailActivity.this,
                            NewStoneDetailActivity.class);
                    // Opens the stone detail screen in market form: stoneId is empty, stoneName is
                    // the current keyword, markStone is 1, and compId and markId come from the
                    // clicked market row.
                    AllSearchMarkEntity markEntity = markData.get(position - 1);
                    intent.putExtra("stoneId","");
                    intent.putExtra("compId",markEntity.getCompany_id());
                    intent.putExtra("markStone",1);
                    intent.putExtra("markId",markEntity.getMarket_id());
                    intent.putExtra("stoneName",keyWord);
                    navigatorTo(NewStoneDetailActivity.class, intent);
                }
            });
            initMarkData();
        } else if (getIntent().getStringExtra("title").equals("供求信息")) {
            demandData = new ArrayList<DemandInfoEntity>();
            demandAdapter = new DemandInfoAdapter(this,
                    demandData, keyWord,colorString);
            layoutView = View.inflate(this, R.layout.search_info_listview, null);
            listview = (XListView) layoutView
                    .findViewById(R.id.search_info_listview);
            listview.setAdapter(demandAdapter);
            listview.setPullLoadEnable(true);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // postType "3" goes to PiaStoneDetailActivity; other posts go to
                    // NewDemandInfoDetailActivity, titled by type ("2" and "1" each get a title
                    // string), and any other type opens with no title extra.
                    if (demandData.get(position - 1).getPostType().equals("3")) {
                        Intent intent = new Intent(SearchInfoDetailActivity.this, PiaStoneDetailActivity.class);
                        intent.putExtra("postId", demandData.get(position - 1).getPostId());
                        navigatorTo(PiaStoneDetailActivity.class, intent);
                    } else {
                        Intent intent = new Intent(SearchInfoDetailActivity.this, NewDemandInfoDetailActivity.class);
                        intent.putExtra("postId", demandData.get(position - 1).getPostId());
                        if (demandData.get(position - 1).getPostType().equals("2")) {
                            intent.putExtra("title", "求购信息");
                        } else if ("3".equals(demandData.get(position - 1).getPostType())) {
                            intent.putExtra("title", "悬赏信息");
                        } else if (demandData.get(position - 1).getPostType().equals("1")) {
                            intent.putExtra("title", "供货信息");
                        }
                        navigatorTo(NewDemandInfoDetailActivity.class, intent);
                    }

                }
            });
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    listview.stopRefresh();
                    demandData.clear();
                    pageIndex = 1;
                    loadDemandData(SearchInfoDetailActivity.this);
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    pageIndex++;
                    loadDemandData(SearchInfoDetailActivity.this);
                }
            });
            initDemandData();
        } else if (getIntent().getStringExtra("title").equals("案例")) {
            // "案例" and "企业内案例" build the same product_search layout and CaseAdapter; only their
            // loader differs.
            caseData = new ArrayList<SearchCaseEntity>();
            caseAdapter = new CaseAdapter(
                    caseData, SearchInfoDetailActivity.this,keyWord,colorString,mCompId,false);
            layoutView = View.inflate(this, R.layout.product_search, null);
            View topPop = layoutView.findViewById(R.id.product_top_pop);
            topPop.setVisibility(View.GONE);
            listview = (XListView) layoutView.findViewById(R.id.brand_listview);
            listview.setAdapter(caseAdapter);
            listview.setPullLoadEnable(true);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    listview.stopRefresh();
                    caseData.clear();
                    pageIndex = 1;
                    loadCaseData(SearchInfoDetailActivity.this);
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    pageIndex++;
                    loadCaseData(SearchInfoDetailActivity.this);
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent it = new Intent(SearchInfoDetailActivity.this,
                            CaseDetailActivity.class);
                    it.putExtra("id", caseData.get(position - 1).getCase_id());
                    navigatorTo(CaseDetailActivity.class, it);
                }
            });
            initCaseData();
        } else if (getIntent().getStringExtra("title").equals("企业内案例")) {
            // Same case UI, but each load goes through loadCompCaseData, which limits results to
            // mCompId.
            caseData = new ArrayList<SearchCaseEntity>();
            caseAdapter = new CaseAdapter(
                    caseData, SearchInfoDetailActivity.this,keyWord,colorString,mCompId,false);
            layoutView = View.inflate(this, R.layout.product_search, null);
            View topPop = layoutView.findViewById(R.id.product_top_pop);
            topPop.setVisibility(View.GONE);
            listview = (XListView) layoutView.findViewById(R.id.brand_listview);
            listview.setAdapter(caseAdapter);
            listview.setPullLoadEnable(true);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    listview.stopRefresh();
                    caseData.clear();
                    pageIndex = 1;
                    loadCompCaseData(SearchInfoDetailActivity.this);
                }

                @Override
                public void onLoadMore() {
                    listview.stopLoadMore();
                    pageIndex++;
                    loadCompCaseData(SearchInfoDetailActivity.this);
                }
            });
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent it = new Intent(SearchInfoDetailActivity.this,
                            CaseDetailActivity.class);
                    it.putExtra("id", caseData.get(position - 1).getCase_id());
                    navigatorTo(CaseDetailActivity.class, it);
                }
            });
            initCompCaseData();

        }
        // Attaches whichever layout the matching branch inflated to the container frame.
        layoutContainer.addView(layoutView);
    }

    /**
     * Turns on the loading animation, builds the product query from the encoded keyword, mCompId
     * and pageIndex, and replaces mPresenter with a new presenter bound to brandCallback before it
     * sends the request.
     */
    private void initBrandData() {
        setIsLoadingAnim(true);
        String urlEnd = WebService.getCompanyProductListByQuery2(
                URLEncoder.encode(keyWord), mCompId, pageIndex);
        mPresenter = new CommonPresenterImpl(brandCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    /**
     * Static entry point that anonymous listeners call with SearchInfoDetailActivity.this; it only
     * forwards to the private loader.
     */
    public static void loadBrandData(SearchInfoDetailActivity activity){
        activity.initBrandData();
    }
    /**
     * Handles one page of products: it appends the rows, enables load-more while brandData.size()
     * is below the reported total, and shows either the list or the product empty-result text. For
     * example, with a total of 40 and pages of 15, load-more stays on at 15 and 30 rows and turns
     * off at 40.
     */
    public CommonView brandCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            BasePageResponse<List<BrandEntity>> basePageResponse = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<BrandEntity>>>() {}.getType());
            brandData.addAll(basePageResponse.getRows());

            listview.setPullLoadEnable(false);
            if (brandData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            if (brandData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_product_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // The adapter is given the text now in the box, not the keyWord the request was
                // made with.
                brandAdapter.setKeyWord(editSearch.getText().toString().trim());
                // setIsfirst(false) is called only after a page-1 response; later pages only
                // notify.
                if(pageIndex == 1){
                    brandAdapter.setIsfirst(false);
                }
                brandAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };

    /**
     * Company search sorted by three fields joined by '|', with one "DESC" per field in the same
     * order; both the field list and the direction list are URL-encoded, and the two empty strings
     * fill the parameters in between.
     */
    private void initCompData() {
        setIsLoadingAnim(true);
        String urlEnd = WebService.getCompanyList2(
                URLEncoder.encode(keyWord), "", "", URLEncoder.encode("company_level|company_modified|company_grow"), URLEncoder.encode("DESC|DESC|DESC"), pageIndex);
        mPresenter = new CommonPresenterImpl(compCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadCompData(SearchInfoDetailActivity activity){
        activity.initCompData();
    }
    /**
     * Used by both initCompData and initMarkCompData, so the plain and the market company searches
     * share this append, pagination and empty-state logic.
     */
    public CommonView compCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            BasePageResponse<List<NewCompListEntity>> basePageResponse = (BasePageResponse<List<NewCompListEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<NewCompListEntity>>>() {}.getType());
            compData.addAll(basePageResponse.getRows());

            if (compData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            if (compData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_comp_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // refreshAdapter gets keyWord, the value the request was built from, and no
                // notifyDataSetChanged call follows here.
                compAdapter.refreshAdapter(keyWord);
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };
    /**
     * Case search sends keyWord as it stands, with pageIndex and pageSize, and caseCallback
     * handles the result.
     */
    private void initCaseData() {
        setIsLoadingAnim(true);
        String urlEnd = WebService.getCaseList(keyWord, pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl(caseCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadCaseData(SearchInfoDetailActivity activity){
        activity.initCaseData();
    }
    /**
     * Appends case rows, keeps load-more on while the count is below the total, and shows the
     * product empty-result text when no case is found.
     */
    public CommonView caseCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            BasePageResponse<List<SearchCaseEntity>> basePageResponse = (BasePageResponse<List<SearchCaseEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<SearchCaseEntity>>>() {}.getType());
            caseData.addAll(basePageResponse.getRows());

            listview.setPullLoadEnable(false);
            if (caseData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            if (caseData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_product_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                caseAdapter.setKeyWord(editSearch.getText().toString().trim());
                if(pageIndex == 1){
                    caseAdapter.setIsfirst(false);
                }
                caseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };
    /**
     * Case search limited to mCompId, with the keyword, page and pageSize; the "企业内案例" title uses
     * it.
     */
    private void initCompCaseData() {
        setIsLoadingAnim(true);
        String urlEnd = WebService.getCompanyCaseListByQuery2(mCompId, keyWord ,pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl(compCaseCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadCompCaseData(SearchInfoDetailActivity activity){
        activity.initCompCaseData();
    }
    public CommonView compCaseCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            // This response is parsed with Config.gson into InCompCaseEntity instead of
            // BasePageResponse; the steps after it use the same getRows and getTotal.
            InCompCaseEntity basePageResponse = Config.gson.fromJson(data, InCompCaseEntity.class);
            caseData.addAll(basePageResponse.getRows());

            listview.setPullLoadEnable(false);
            if (caseData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            if (caseData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_product_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                caseAdapter.setKeyWord(editSearch.getText().toString().trim());
                if(pageIndex == 1){
                    caseAdapter.setIsfirst(false);
                }
                caseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };
    /**
     * Supply and demand search with the encoded keyword, pageIndex and pageSize, handled by
     * demandCallback.
     */
    private void initDemandData() {
        setIsLoadingAnim(true);
        String urlEnd = WebService.getSupplyDemandListByQuery(URLEncoder.encode(keyWord), pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl(demandCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadDemandData(SearchInfoDetailActivity activity){
        activity.initDemandData();
    }
    public CommonView demandCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            BasePageResponse<List<DemandInfoEntity>> basePageResponse = (BasePageResponse<List<DemandInfoEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<DemandInfoEntity>>>() {}.getType());
            // Demand rows are appended without a null check on getRows, unlike the stone and
            // market callbacks.
            demandData.addAll(basePageResponse.getRows());
            if (demandData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }

            if (demandData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_demand_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                demandAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };
    /**
     * Stone search by the encoded keyword, mCompId and pageIndex; stoneCallback handles the
     * result.
     */
    private void initStoneData() {
        setIsLoadingAnim(true);
        String urlEnd = WebService.getCompanyStoneList2(
                URLEncoder.encode(keyWord), mCompId, pageIndex);
        mPresenter = new CommonPresenterImpl(stoneCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadStoneData(SearchInfoDetailActivity activity){
        activity.initStoneData();
    }
    /**
     * Linear scan of stoneData for the first entry whose stone id equals the given id; returns its
     * name, or "" when no entry matches.
     */
    public String getStoneName(String id){
        for (int i=0;i<stoneData.size();i++){
            if(stoneData.get(i).getStoneId().equals(id)){
                return stoneData.get(i).getStoneName();
            }
        }
        return "";
    }
    /**
     * Company-scoped stone request built from the keyword and mCompId with no page number;
     * markStoneCallback always turns load-more off afterwards.
     */
    private void initMarkStoneData() {
        String urlEnd = WebService.getCompanyStoneList2(
                URLEncoder.encode(keyWord), mCompId);
        mPresenter = new CommonPresenterImpl(markStoneCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }

    public static void loadMarkStoneData(SearchInfoDetailActivity activity){
        activity.initMarkStoneData();
    }

    /**
     * Market stone search through RxRequest with mMarkId, pageIndex and a fixed count of 16; the
     * success callback appends the rows and sets load-more from result.getTotal().
     */
    private void initMarketStoneData2() {
        RxRequest.getMarketSearchStoneList(keyWord, mMarkId, pageIndex, 16, new RxCB<CompanyStoneEntity>() {
            @Override
            public void onFailed(String msg) {
                setIsLoadingAnim(false);
            }

            @Override
            public void onSucceed(CompanyStoneEntity result) {
                setIsLoadingAnim(false);
                stoneData.addAll(result.getRows());
                if (stoneData.size() < result.getTotal()) {
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullLoadEnable(false);
                }
                // The empty-result check runs only on page 1, so a later empty page leaves the
                // list as it is and just notifies the adapter.
                if (pageIndex == 1) {
                    if (stoneData.size() == 0) {
                        layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                        TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                        textView.setText(getResources().getString(R.string.search_stone_txt));
                        listview.setVisibility(View.GONE);
                    } else {
                        layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        if (pageIndex == 1) {
                            stoneAdapter.setIsfirst(false);
                        }
                        stoneAdapter.notifyDataSetChanged();
                    }
                } else {
                    stoneAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public static void loadMarketStoneData(SearchInfoDetailActivity activity){
        activity.initMarketStoneData2();
    }

    /**
     * Parses a stone page, may insert a blank placeholder row (see the loop), appends the page,
     * then sets load-more and the empty state from the combined stoneData size.
     */
    public CommonView stoneCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            BasePageResponse<List<SearchStoneEntity>> basePageResponse = (BasePageResponse<List<SearchStoneEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {}.getType());
            if(basePageResponse.getRows() != null) {
                // insert one empty placeholder at the first odd index whose stone belongs to another company
                for(int i=0;i<basePageResponse.getRows().size();i++){
                    // When mCompId is null every row counts as another company's, so for a page of
                    // two or more rows the placeholder goes in at index 1; with mCompId A and rows
                    // [A, A, B, B], index 2 is even and skipped, and the blank goes in at index 3.
                    if(!basePageResponse.getRows().get(i).getCompanyId().equals(mCompId)){
                        if(i%2==1) {
                            SearchStoneEntity stoneEntity = new SearchStoneEntity();
                            stoneEntity.setStoneName("");
                            stoneEntity.setStoneImage("");
                            stoneEntity.setStoneAlias("");
                            stoneEntity.setCompanyId(basePageResponse.getRows().get(i).getCompanyId());
                            basePageResponse.getRows().add(i, stoneEntity);
                            break;
                        }
                    }
                }
                stoneData.addAll(basePageResponse.getRows());
            }
            listview.setPullLoadEnable(false);
            if (stoneData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            if (stoneData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_stone_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                if(pageIndex == 1){
                    stoneAdapter.setIsfirst(false);
                }
                stoneAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };
    /**
     * Company-scoped stone callback: count records the index of the first row from another
     * company, and the same odd-index placeholder rule as in stoneCallback applies to this page.
     */
    public CommonView markStoneCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            CompanyStoneEntity basePageResponse = Config.gson.fromJson(data,CompanyStoneEntity.class);
            List<SearchStoneEntity> searchStoneEntities = basePageResponse.getRows();
            int count=0;
            boolean isBoolean=true;
            for(int i=0;i<searchStoneEntities.size();i++){
                if(!searchStoneEntities.get(i).getCompanyId().equals(mCompId)){
                    // isBoolean makes sure only the first foreign index is kept in count; later
                    // foreign rows do not change it.
                    if(isBoolean) {
                        count=i;
                        isBoolean=false;
                    }
                    if(i%2==1) {
                        SearchStoneEntity stoneEntity = new SearchStoneEntity();
                        stoneEntity.setStoneName("");
                        stoneEntity.setStoneImage("");
                        stoneEntity.setStoneAlias("");
                        stoneEntity.setCompanyId(searchStoneEntities.get(i).getCompanyId());
                        searchStoneEntities.add(i, stoneEntity);
                        break;
                    }
                }
            }
            //隐藏其他类局部，显示全部
            if(isMarkData) {
                // A count of 0 means either no foreign row or a foreign first row, and then the
                // whole page is added. Otherwise only the rows before count are added: with
                // mCompId A and rows [A, B], count is 1, a blank goes in at index 1, and only the
                // first A row is kept.
                if(count==0){
                    stoneData.addAll(searchStoneEntities);
                }else {
                    for (int i = 0; i < count; i++) {
                        stoneData.add(searchStoneEntities.get(i));
                    }
                }
            }else {
                stoneData.addAll(searchStoneEntities);
            }
            // This request has no paging, so load-more stays off after every response.
            listview.setPullLoadEnable(false);
            if (stoneData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_stone_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                if(pageIndex == 1){
                    stoneAdapter.setIsfirst(false);
                }
                stoneAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };
    /**
     * Market results: markData is emptied on a page-1 response, so callers do not clear it first;
     * a null row list is skipped, and load-more follows the reported total.
     */
    public CommonView markCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            if(pageIndex==1) {
                markData.clear();
            }
            BasePageResponse<List<AllSearchMarkEntity>> basePageResponse = (BasePageResponse<List<AllSearchMarkEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<AllSearchMarkEntity>>>() {}.getType());
            List<AllSearchMarkEntity> allSearchMarkEntityList = basePageResponse.getRows();
            if(allSearchMarkEntityList!=null) {
                markData.addAll(allSearchMarkEntityList);
            }
            if (markData.size() < basePageResponse.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
            if (markData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_mark_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                markAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * Also sends the device position, longitude before latitude, read from locationSvc, with the
     * same three-field DESC sort as the company search, pageIndex, pageSize and a fixed "2".
     */
    private void initMarkData(){
        //GetStoneMarketListByStoneName
        String urlEnd = WebService.getStoneMarketListByStoneName(URLEncoder.encode(keyWord), URLEncoder.encode("company_level|company_modified|company_grow"), URLEncoder.encode("DESC|DESC|DESC"), pageIndex,pageSize, locationSvc.getLongitude(),locationSvc.getLatitude(),"2");
        mPresenter = new CommonPresenterImpl(markCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadMarkData(SearchInfoDetailActivity activity){
        activity.initMarkData();
    }

    /**
     * Builds the same product URL as initBrandData but routes the response to markBrandCallback,
     * and does not turn on the loading animation.
     */
    private void initMarkBrandData(){
        String urlEnd = WebService.getCompanyProductListByQuery2(
                URLEncoder.encode(keyWord), mCompId, pageIndex);
        mPresenter = new CommonPresenterImpl(markBrandCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadMarkBrandData(SearchInfoDetailActivity activity){
        activity.initMarkBrandData();
    }

    /**
     * In market mode it keeps only the rows whose company_id equals mCompId, which must then be
     * non-null; otherwise the whole page is added. Load-more is always turned off after it.
     */
    public CommonView markBrandCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            NewBrandEntity newBrandEntity = Config.gson.fromJson(data,NewBrandEntity.class);
            List<BrandEntity> brandEntities = newBrandEntity.getRows();
            if(isMarkData) {
                for(int i=0;i<brandEntities.size();i++){
                    if(mCompId.equals(brandEntities.get(i).getCompany_id())){
                        brandData.add(brandEntities.get(i));
                    }
                }
            }else {
                brandData.addAll(brandEntities);
            }

            listview.setPullLoadEnable(false);
            if (brandData.size() == 0) {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.search_main_txt);
                textView.setText(getResources().getString(R.string.search_product_txt));
                listview.setVisibility(View.GONE);
            } else {
                layoutView.findViewById(R.id.search_main_txt_layout).setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                if(pageIndex == 1){
                    brandAdapter.setIsfirst(false);
                }
                brandAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };

    /**
     * Market company list scoped by mMarkId, with the encoded keyword and the three-field DESC
     * sort; its results go through compCallback, shared with the plain company search.
     */
    private void initMarkCompData(){
        String urlEnd = WebService.getStoneMarketCompanyList(URLEncoder.encode(keyWord), mMarkId,
                URLEncoder.encode("company_level|company_modified|company_grow"), URLEncoder.encode("DESC|DESC|DESC"), pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl(compCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlEnd);
    }
    public static void loadMarkCompData(SearchInfoDetailActivity activity){
        activity.initMarkCompData();
    }
    /**
     * Requests the match colour from the service; colorCallback stores the result in colorString.
     */
    private void getSearchResultMatchColor(){
        String getSearchResultMatchColor= WebService.getSearchResultMatchColor();
        mPresenter = new CommonPresenterImpl(colorCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(getSearchResultMatchColor);
    }
    /**
     * Given a body ending in "#27AEDD"}, the cut starts at the '#' and stops before the last
     * quote, which leaves #27AEDD. If the body has no '#' before its last quote, substring throws.
     */
    public CommonView colorCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // the color code runs from the last '#' up to the last quote
            int start=data.lastIndexOf("#");
            int end=data.lastIndexOf("\"");
            colorString= data.substring(start,end);
            KLog.e(colorString);
        }

        @Override
        public void showError(Object error) {
            // On failure, only a toast with a fixed prefix and the error text is shown;
            // colorString keeps its current value.
            StringUtil.showToast("获取搜素结果颜色:" + error.toString());
        }
    };
    /**
     * All three provider callbacks lead to one product detail launch, so the image slot does not
     * change where the user goes.
     */
    @Override
    public void intentPro1(String cellproid) {
        IntentProDetail(cellproid);
    }

    @Override
    public void intentPro2(String cellproid) {
        IntentProDetail(cellproid);
    }

    @Override
    public void intentPro3(String cellproid) {
        IntentProDetail(cellproid);
    }

    /**
     * Opens NewProductDetailActivity with only proId, unlike the list click, which also sends
     * proName.
     */
    private void IntentProDetail(String id) {
        Intent intent = new Intent(this,NewProductDetailActivity.class);
        intent.putExtra("proId", id);
        navigatorTo(NewProductDetailActivity.class,intent);
    }

    /**
     * The trace starts before super.onCreate and is closed after it, so that the whole base
     * creation falls inside the measured span; onRestart, onResume and onStart follow the same
     * begin, super, end order.
     */
    @Override
    public void onCreate(Bundle bundle) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(bundle);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    public void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    public void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
