/*
 * Shows one product posting, identified by the "proId" extra, inside a RecyclerView whose header
 * is the inflated topView. The product detail request starts a chain of follow-up calls: company
 * short info, the detail layout, and then the recommended products, similar products and related
 * cases, each filling its own header section. Every request builds a new CommonPresenterImpl into
 * the shared mPresenter field and hands it a CommonView callback that updates widgets. The like
 * and collect toggles keep their counts as TextView text and parse that text back on each
 * response. onCreate must call its init methods in order, because initUi inflates topView and
 * creates the lists that initTopView, initGallery and initData then use. Sharing goes through
 * OnekeyShare, and an EventBus subscription handles share-success, edit-success and call-record
 * events.
 */
package com.velvito.stonemall.brand.act;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.adapter.NewBrandDetailAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.CaseListByProductId;
import com.velvito.stonemall.brand.entity.ProductDetailCaseEntity;
import com.velvito.stonemall.brand.entity.ProductDetailEntity;
import com.velvito.stonemall.brand.entity.ProductFinishEntity;
import com.velvito.stonemall.brand.entity.ProductStoneEntity;
import com.velvito.stonemall.brand.iview.ExpandableTextView;
import com.velvito.stonemall.city.MeasureGridView;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.CallPhoneSelectDialog;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.StoneCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.imageview.MyImageView;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.main.act.AllEditActivity;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.LookBigImageActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.adapter.InterestGridAdapter;
import com.velvito.stonetmall.main.adapter.NewProductDetailAdapter;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.DensityUtil;
import com.itheima.roundedimageview.RoundedImageView;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈详情
 */
public class NewProductDetailActivity extends NewBaseDotActivity implements BaseDotActivity.BackActivityResult, ActionSheet.MenuItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until productDetailView delivers a response. The share button, the stay report
     * and moreProductData check for null, but getCompanyShortInfoA, remmondProductData and
     * wechatShare read it directly, so they may only run after the detail has arrived.
     */
    private ProductDetailEntity productDetailEntity = null;
    /**
     * 所有数据
     */
    private ArrayList<BrandEntity> productData;
    /**
     * 查询到的同行数据
     */
    private ArrayList<BrandEntity> newProductData;
    /**
     * Backs gvRecommend through recommendAdapter. Each recommend response clears it and fills it
     * again in place, and the exposure reporting in doReportLogic uses its size to bound the item
     * indices it reports.
     */
    private ArrayList<BrandEntity> recommendData;
    /**
     * Each detail response clears this list and adds the related stone, so it holds one entry
     * after that path; initStoneLayout and the stone click handler read index 0.
     */
    private ArrayList<ProductStoneEntity> stoneData;
    /**
     * Filled the same way as stoneData, from the detail response's finished stone; a non-empty
     * list makes the stone block tap open the finished-product detail.
     */
    private ArrayList<ProductFinishEntity> finishData;
    /**
     * Filled by productCaseView and drawn by initCaseLayout; each drawn row is tagged with its
     * index, and the click handler looks the case up in this list by that tag.
     */
    private ArrayList<ProductDetailCaseEntity> productCaseData;
    /**
     * companyDetailView appends to this list, and initData clears it at the start of every reload.
     */
    private ArrayList<StoneCompEntity> compData;
    private RecyclerView mRecyclerView;

    private ImageView moreImg;
    private ImageView shareImg;
    private ImageView collectImg;
    private ImageView backImg;
    private TextView mBarTitleTxt;
    private RelativeLayout chatLay;
    private ImageView growImg;
    private ImageView vipImg;
    private ImageView vipMarket;
    private ImageView stoneImg;
    private RoundedImageView commpanyImg;
    /**
     * True while the current user has NOT liked the product (set when product_like is "0"). A tap
     * calls likeProduct when it is true and unlikeProduct when it is false; each success callback
     * flips it.
     */
    private boolean isZan;
    /**
     * Set by companyInfoView: true only when the company info carries a non-empty user_name. The
     * chat button shows a toast and returns while it is false.
     */
    private boolean isWL = false;
    private TextView tvIntroduction;
    private TextView titleTxt;
    private TextView typeTxt;
    private TextView priceTxt;
    private TextView tvPrice;
    private RelativeLayout rlPrice;
    private TextView associteProduct;
    private TextView lookNumTxt;
    private TextView collectNumTxt;
    private TextView zanNumTxt;
    private TextView stoneNameTxt;
    private TextView tvProduct;
    private TextView tvCase;
    private TextView tvDetail;
    private TextView tvRecommend;
    private TextView tvStoneType;
    private TextView tvStoneTypeRel;
    private TextView commpanyNameTxt;
    private TextView tvAddress;
    private LinearLayout stoneLay;
    private LinearLayout projectLay;
    private LinearLayout llAllCase;
    private LinearLayout llCase;
    private LinearLayout llRecommendBrand;
    private LinearLayout llSimilar;
    private LinearLayout llLabel;
    private LinearLayout llDetailIntroduction;
    private LinearLayout llDeepProductDeatail;
    private TextView projectLine;
    private TextView productLine;
    private LinearLayout llTypeLine;
    private RelativeLayout rlProduct;
    private RelativeLayout rlCase;
    private RelativeLayout rlDetail;
    private RelativeLayout rlRecommend;
    private RelativeLayout companyLay;
    private RelativeLayout zanLay;
    private RelativeLayout rlBack;
    private ImageView goneImg;
    private ImageView topCollectImg;
    private ImageView topZanImg;
    private RelativeLayout collectTopLay;
    private RelativeLayout rlView;
    private View caseLayout;
    private View matchProductLayout;
    private TextView mTvBSCloseDown;
    private ImageView okCompanyImg;

    private View caseView;
    private TextView collectButtomText;
    private View topView;
    private TextView tvCollectNum;
    private TextView tvViewNum;
    private TextView tvPriseNum;
    private ImageView ivPrise;
    private RelativeLayout rlPrise;
    private ImageView ivCaseMore;
    private ExpandableTextView contentText;
    private int flag;

    /**
     * Same meaning as isZan, for collecting: true while the product is not collected, so a tap
     * calls markProduct; false once it is collected, so a tap calls unmarkProduct.
     */
    private boolean isMarks;
    private NewBrandDetailAdapter recommendAdapter;
    private NewBrandDetailAdapter newBrandDetailAdapter;
    private GalleryWithIndicator gallery;
    private ImageAdapter GrallyImgAdapter;
    private UserDao dao;
    /**
     * The chat account name from the company short info. It is the chat target, and the share,
     * like and collect reports compare it with the logged-in user so that the poster's own actions
     * are not reported.
     */
    private String proUserName;
    /**
     * proId comes from the launch intent and keys every product request. from selects the
     * recommendation scene in getScene. proName is overwritten from the detail's title in
     * initDetailInfo and is required by the share callback.
     */
    private String proId, proName, from;
    /**
     * Shared with GrallyImgAdapter. initData clears it in place and the detail response appends to
     * it, so the adapter keeps the same list reference across reloads.
     */
    private ArrayList<Images> imgList;
    /**
     * Holds the last decoded share thumbnail, compressed before it is handed to the share SDK.
     */
    private Bitmap thumb;
    private Setting mSetting;
    public WindowManager wm;

    private MeasureGridView gvRecommend;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Handler refreshHandler;

    private String mClickCompanyId;

    private CallPhoneSelectDialog callPhoneSelectDialog;

    private ArrayList<CaseListByProductId> appCasetList;

    private HorizontalScrollView ScrollView2;
    private InterestGridAdapter appCaseAdapter;
    private MeasureGridView gvSimilarBrand;

    private ClipboardManager clipboard;
    private NewProductDetailAdapter mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private static final int REQUEST_COUNT = 15;
    private static int TOTAL_COUNTER;
    private int mCurrentCounter;
    /**
     * Used by both the recommended and the similar queries. initData resets it to page 1 with size
     * 10, and mOnScrollListener increments pageIndex for the next similar page.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * Number of lines the description shows before getLastIndexForLimit collapses it behind the
     * "查看更多" suffix.
     */
    private int maxLine = 2;
    /**
     * Built in onCreate from mSetting.share("product", proId); the share texts and the share link
     * use it.
     */
    private String mShareUrl;
    /**
     * Endless-scroll listener for the outer list. It returns early while the footer is already in
     * the Loading state, so one scroll cannot stack requests. It fetches the next similar-products
     * page only while mCurrentCounter is below TOTAL_COUNTER.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
                return;
            }

            KLog.e("ProductDetail", "上拉加载" + mCurrentCounter + "::::" + TOTAL_COUNTER);
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                KLog.e("ProductDetail", "上拉加载数据++");
                // pageIndex is shared with remmondProductData, so any later recommend call also
                // uses the advanced page; initData sets it back to 1.
                pageIndex++;
                moreProductData();
            } else {
                //the end
                KLog.e("ProductDetail", "上拉无数据");
            }
        }
    };

    /**
     * 解析启动参数
     */
    private void initGetIntent() {

        // Extras are read only while proId is still empty, which holds on the first onCreate.
        if (StringUtil.isNull(proId)) {
            proId = getIntent().getStringExtra("proId");
            from=getIntent().getStringExtra("from");
        }
    }

    /**
     * 组件参数设置
     */
    private void initUi() {

        // Inflated without a parent and later installed as the RecyclerView header; every
        // topView.findViewById in initTopView and initAppcase depends on this view existing first.
        topView = View.inflate(this, R.layout.product_top_layout, null);
        // The data lists are created here, before any adapter is built, because the adapters keep
        // references to them; afterwards the code only clears and refills these lists and never
        // reassigns them.
        productData = new ArrayList<BrandEntity>();
        newProductData = new ArrayList();
        recommendData = new ArrayList<BrandEntity>();
        compData = new ArrayList<StoneCompEntity>();
        stoneData = new ArrayList<>();
        finishData = new ArrayList<>();
        productCaseData = new ArrayList<ProductDetailCaseEntity>();
        imgList = new ArrayList<>();
        llDetailIntroduction = (LinearLayout) topView.findViewById(R.id.ll_detail_introduction);
        llDeepProductDeatail = (LinearLayout) topView.findViewById(R.id.ll_product_deep_detail);
        //因为后续还需要添加头布局，先把之前的适配器包起来。
        mRecyclerView = (RecyclerView) findViewById(R.id.business_recyclerview);
        // mAdapter renders productData and is wrapped in HeaderAndFooterRecyclerViewAdapter, so
        // topView can sit above the product rows.
        mAdapter = new NewProductDetailAdapter(this, productData);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        mRecyclerView.setLayoutManager(layoutManager);
        //添加自定义分割线
        ListNoLineItemDecoration divider = new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0);
        mRecyclerView.addItemDecoration(divider);
        RecyclerViewUtils.setHeaderView(mRecyclerView, topView);
        // Two scroll listeners are attached: this one pages similar products, and scrollListener,
        // added further down, drives exposure reporting and records the scroll direction.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // initTopView binds widgets inside topView and creates the two grid adapters over
        // recommendData and newProductData, so it must follow the inflation and the list creation
        // above.
        initTopView();
        moreImg = (ImageView) findViewById(R.id.iv_more);
        shareImg = (ImageView) findViewById(R.id.iv_share);
        collectImg = (ImageView) findViewById(R.id.iv_collect);
        backImg = (ImageView) findViewById(R.id.iv_back);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mBarTitleTxt = (TextView) findViewById(R.id.tv_title);
        collectButtomText = (TextView) findViewById(R.id.tv_buttom_collect);
        chatLay = (RelativeLayout) findViewById(R.id.chat_layout);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        goneImg = (ImageView) findViewById(R.id.iv_gone);
        tvCollectNum = (TextView) findViewById(R.id.tv_buttom_collect_num);
        tvViewNum = (TextView) findViewById(R.id.tv_buttom_view_num);
        rlView = (RelativeLayout) findViewById(R.id.view_layout);
        tvPriseNum = (TextView) findViewById(R.id.tv_buttom_prise_num);
        ivPrise = (ImageView) findViewById(R.id.iv_prise);
        rlPrise = (RelativeLayout) findViewById(R.id.rl_prise);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // scale=true with start offset -20 px and end offset 100 px sets where the refresh circle
        // starts and where it rests while it spins.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100); // 设置下拉圆圈上下
        // 刷新动画的颜色可以多种
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333, R.color.black_3333333, R.color.white, R.color.white);
        mRecyclerView.addOnScrollListener(scrollListener);

        // Requires mAdapter, which was created above.
        setOnItemClickListener();

        initAppcase();
    }

    /**
     * On every scroll-state change it re-runs exposure reporting over gvRecommend. onScrolled
     * stores the direction: a positive dy (content moving toward the end) sets isScrollUp false,
     * and a zero or negative dy sets it true.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            reportLogic(gvRecommend);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                isScrollUp = false;
            } else {
                isScrollUp = true;
            }
        }
    };

    /**
     * 应用案例入口
     */
    private void initAppcase() {
        llAllCase = (LinearLayout) topView.findViewById(R.id.ll_all_case);
        llCase = (LinearLayout) topView.findViewById(R.id.ll_case);
        ScrollView2 = (HorizontalScrollView) topView.findViewById(R.id.horizon_scrollview2);
        ivCaseMore = (ImageView) topView.findViewById(R.id.iv_case_more);
        appCasetList = new ArrayList<CaseListByProductId>();
        // The more arrow opens AppCaseActivity with the product id under "id", where the full case
        // list is shown; getCase shows this arrow only when more than three cases came back.
        ivCaseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewProductDetailActivity.this, AppCaseActivity.class);
                intent.putExtra("name", getString(R.string.application_case));
                intent.putExtra("id", proId);
                navigatorTo(AppCaseActivity.class, intent);
            }
        });
    }

    /**
     * A "from" extra equal to "CaseDetail" gives PRODUCT_CASE_DETAIL; any other value, null
     * included, gives PRODUCT_DETAIL_DOWN. The recommend adapter and the click report both use
     * this scene.
     */
    private Scenes getScene() {
        if ("CaseDetail".equals(from)) {
            return Scenes.PRODUCT_CASE_DETAIL;
        }
        return Scenes.PRODUCT_DETAIL_DOWN;
    }

    private void initTopView() {
        llRecommendBrand = (LinearLayout) topView.findViewById(R.id.ll_recommend_brand);
        gvRecommend = (MeasureGridView) topView.findViewById(R.id.gv_brand);
        recommendAdapter = new NewBrandDetailAdapter(recommendData, this, -1);
        recommendAdapter.setScenes(getScene());
        gvRecommend.setFocusable(false);
        gvRecommend.setAdapter(recommendAdapter);
        gvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped product opens in a new instance of this activity and the current one
                // finishes, so chained browsing does not pile up detail screens. The
                // recommendation click is reported after the navigation.
                Intent intent = new Intent(NewProductDetailActivity.this, NewProductDetailActivity.class);

                if (recommendData != null && recommendData.size() != 0) {
                    intent.putExtra("proId", recommendData.get(position).getProduct_id());
                    intent.putExtra("proName", recommendData.get(position).getProduct_title());
                    navigatorTo(NewProductDetailActivity.class, intent);
                    finish();
                    //个人推荐上报-非曝光
                    RecUtils.onRecClickEvent(null, IdWrapper.product(recommendData.get(position).getProduct_id()),
                            ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, getScene());
                }
            }
        });

        // Only detachment matters here: it is forwarded to recommendAdapter.onDetachFromWindow
        // when the grid leaves the window.
        gvRecommend.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                recommendAdapter.onDetachFromWindow();
            }
        });

        llSimilar = (LinearLayout) topView.findViewById(R.id.ll_similar);

        llLabel = (LinearLayout) topView.findViewById(R.id.ll_label);
        gvSimilarBrand = (MeasureGridView) topView.findViewById(R.id.gv_similar_brand);
        gvSimilarBrand.setFocusable(false);
        newBrandDetailAdapter = new NewBrandDetailAdapter(newProductData, this, 0);
        gvSimilarBrand.setAdapter(newBrandDetailAdapter);
        // Same navigation as the recommended grid (open a new detail and finish this one), but
        // without a recommendation report.
        gvSimilarBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewProductDetailActivity.this, NewProductDetailActivity.class);

                if (newProductData != null && newProductData.size() != 0) {
                    intent.putExtra("proId", newProductData.get(position).getProduct_id());
                    intent.putExtra("proName", newProductData.get(position).getProduct_title());
                    navigatorTo(NewProductDetailActivity.class, intent);
                    finish();
                }

            }
        });

        tvIntroduction = (TextView) topView.findViewById(R.id.tv_introduction);
        projectLay = (LinearLayout) topView.findViewById(R.id.project_layout);
        titleTxt = (TextView) topView.findViewById(R.id.tv_title);
        lookNumTxt = (TextView) topView.findViewById(R.id.tv_looknum);
        collectNumTxt = (TextView) topView.findViewById(R.id.tv_collectnum);
        zanNumTxt = (TextView) topView.findViewById(R.id.tv_zannum);
        typeTxt = (TextView) topView.findViewById(R.id.tv_type);
        priceTxt = (TextView) topView.findViewById(R.id.tv_price);
        tvPrice = (TextView) topView.findViewById(R.id.tv_price_1);
        rlPrice = (RelativeLayout) topView.findViewById(R.id.rl_price);
        associteProduct = (TextView) topView.findViewById(R.id.textView28);
        stoneNameTxt = (TextView) topView.findViewById(R.id.tv_stone_name);
        tvStoneType = (TextView) topView.findViewById(R.id.tv_stone_type);
        tvStoneTypeRel = (TextView) topView.findViewById(R.id.tv_stone_type_rel);
        commpanyNameTxt = (TextView) topView.findViewById(R.id.tv_commpany_name);
        tvAddress = (TextView) topView.findViewById(R.id.tv_address);
        projectLine = (TextView) topView.findViewById(R.id.project_line);
        productLine = (TextView) topView.findViewById(R.id.product_line);

        commpanyImg = (RoundedImageView) topView.findViewById(R.id.iv_company);
        growImg = (ImageView) topView.findViewById(R.id.iv_grow);
        stoneImg = (ImageView) topView.findViewById(R.id.iv_stone);
        vipImg = (ImageView) topView.findViewById(R.id.iv_vip);
        vipMarket = (ImageView) topView.findViewById(R.id.iv_market);
        okCompanyImg = (ImageView) topView.findViewById(R.id.iv_okcompany);

        mTvBSCloseDown = (TextView) topView.findViewById(R.id.tv_bs_close_down);

        projectLay = (LinearLayout) topView.findViewById(R.id.project_layout);
        stoneLay = (LinearLayout) topView.findViewById(R.id.stone_layout);
        companyLay = (RelativeLayout) topView.findViewById(R.id.company_layout);
        zanLay = (RelativeLayout) topView.findViewById(R.id.zan_layout);
        collectTopLay = (RelativeLayout) topView.findViewById(R.id.collect_top_layout);
        topCollectImg = (ImageView) topView.findViewById(R.id.iv_top_collect);
        topZanImg = (ImageView) topView.findViewById(R.id.iv_top_zan);
        caseLayout = topView.findViewById(R.id.case_layout);
        matchProductLayout = topView.findViewById(R.id.match_product_layout);


    }

    /**
     * Binds the section tab strip, which initGunDongListen shows only while the app bar is fully
     * collapsed. Each tab scrolls its section to just under the bar and then highlights itself.
     */
    private void initTypeLineView() {
        llTypeLine = (LinearLayout) findViewById(R.id.ll_type_line);
        rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
        rlCase = (RelativeLayout) findViewById(R.id.rl_case);
        rlDetail = (RelativeLayout) findViewById(R.id.rl_detail);
        rlRecommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        tvCase = (TextView) findViewById(R.id.tv_case);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        // Distance kept between the target section and the window top: 50 dp plus 60 px. At
        // density 3 that is 150 + 60 = 210 px, so a section whose top is at y = 900 in the window
        // scrolls by 690.
        final int offset = Tools.dp2px(50) + 60;
        rlCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                llAllCase.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                // Scrolls by the section's window y minus the offset. A vertical
                // LinearLayoutManager does not scroll horizontally, so the x part has no effect.
                mRecyclerView.scrollBy(location[0], location[1] - offset);

                changeToCase();
            }
        });
        rlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header, so this returns the list to the top of the product
                // block.
                mRecyclerView.scrollToPosition(0);
                changeToProduct();
            }
        });
        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                llDetailIntroduction.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                mRecyclerView.scrollBy(location[0], location[1] - offset);

                changeToDetail();

            }
        });
        rlRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scrolls to the recommended block when it is visible, otherwise to the similar
                // block; when neither is visible it only changes the tab highlight.
                if (llRecommendBrand.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    llRecommendBrand.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                    mRecyclerView.scrollBy(location[0], location[1] - offset);

                } else if (llSimilar.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    llSimilar.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                    mRecyclerView.scrollBy(location[0], location[1] - offset);
                }
                changeToRecommend();
            }
        });
    }

    /**
     * The four changeTo* methods each color exactly one tab blue and the other three gray, so the
     * highlight always marks a single tab.
     */
    private void changeToDetail() {
        tvProduct.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvCase.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvDetail.setTextColor(getResources().getColor(R.color.blue27aedd));
        tvRecommend.setTextColor(getResources().getColor(R.color.gray8e8e93));
    }

    private void changeToProduct() {
        tvProduct.setTextColor(getResources().getColor(R.color.blue27aedd));
        tvCase.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvDetail.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvRecommend.setTextColor(getResources().getColor(R.color.gray8e8e93));
    }

    private void changeToRecommend() {
        tvProduct.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvCase.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvDetail.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvRecommend.setTextColor(getResources().getColor(R.color.blue27aedd));
    }

    private void changeToCase() {
        tvProduct.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvCase.setTextColor(getResources().getColor(R.color.blue27aedd));
        tvDetail.setTextColor(getResources().getColor(R.color.gray8e8e93));
        tvRecommend.setTextColor(getResources().getColor(R.color.gray8e8e93));
    }

    /**
     * Written by scrollListener on the main thread and read inside doReportLogic on the
     * Schedulers.single thread to choose the direction of the exposure report.
     */
    private boolean isScrollUp = false;

    /**
     * 监听顶部栏折叠状态
     */
    private void initGunDongListen() {
        // Ties the top-bar look to how far the AppBarLayout has collapsed. verticalOffset is 0
        // when fully expanded and grows more negative while collapsing.
        AppBarLayout appBarLayout =
                (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only while the bar is fully expanded, so a downward
                // drag first expands the bar and only then refreshes.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }

                // At offset 0 nothing changes, so the icons keep the look set by the last non-zero
                // offset.
                if (verticalOffset == 0) {
                    // Expanded
                }
                //完全折叠
                else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // Collapsed
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        shareImg.setImageResource(R.drawable.casr_btn_share);
                        backImg.setImageResource(R.drawable.common_btn_back_b);
                        moreImg.setImageResource(R.drawable.common_btn_more_b);

                        llTypeLine.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }

                }
                //显示一半，中间状态
                else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {

                        shareImg.setImageResource(R.drawable.common_btn_share_y);
                        backImg.setImageResource(R.drawable.common_btn_back_y);
                        moreImg.setImageResource(R.drawable.common_btn_more_y);

                        llTypeLine.setVisibility(View.GONE);
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }

                }

            }
        });
    }

    /**
     * Starts null, so the first non-zero offset always applies one of the two icon sets.
     */
    private CollapsingToolbarLayoutState state;

    /**
     * 收藏
     */
    private void markProduct() {
        // Like every request in this class, it replaces mPresenter with a new presenter that
        // reports to its own CommonView.
        String url = WebService.markProduct(proId);
        mPresenter = new CommonPresenterImpl(markView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Collect success: isMarks becomes false (collected), both counters go up by one, both collect
     * icons switch to the selected image, and EVENT_MSG_BRAND_COLLECT is posted so other
     * subscribers can refresh.
     */
    public CommonView markView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {

            StringUtil.showToast("收藏成功");
            isMarks = false;
            tvCollectNum.setVisibility(View.VISIBLE);
            // Parses the header count that initDetailInfo set from product_marks; text that is not
            // an integer throws NumberFormatException here.
            collectNumTxt.setText(Integer.parseInt(collectNumTxt.getText().toString()) + 1 + "");
            int num = 0;
            // The bottom counter is parsed leniently: text that does not parse counts as 0, so ""
            // becomes 1 after the increment.
            try {
                num = Integer.parseInt(tvCollectNum.getText().toString());
            } catch (Exception e) {

            }
            tvCollectNum.setText(++num + "");
            collectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_sel);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_BRAND_COLLECT));


        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("收藏:" + error.toString());
        }

    };

    private void unmarkProduct() {
        String url = WebService.unmarkProduct(proId);

        mPresenter = new CommonPresenterImpl(unmarkView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView unmarkView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            // Uncollect success: the bottom counter is hidden when it would fall to zero (e.g. "1"
            // becomes hidden "0"), both counts go down by one, and the collect icons return to
            // their default images.
            isMarks = true;
            if (Integer.parseInt(tvCollectNum.getText().toString())-1==0){
                tvCollectNum.setVisibility(View.GONE);
            } else {
                tvCollectNum.setVisibility(View.VISIBLE);
            }
            collectNumTxt.setText(Integer.parseInt(collectNumTxt.getText().toString()) - 1 + "");
            tvCollectNum.setText(Integer.parseInt(tvCollectNum.getText().toString()) - 1 + "");

            collectImg.setImageResource(R.drawable.details_btn_collection);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_def);

            StringUtil.showToast("取消收藏成功");
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_BRAND_COLLECT));

        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("取消收藏:" + error.toString());
        }

    };

    /**
     * 点赞
     */

    private void likeProduct() {
        String url = WebService.likeProduct(proId);

        mPresenter = new CommonPresenterImpl(likeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView likeView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            // Like success: isZan becomes false (liked), the bottom counter is shown, and both
            // counts go up by one. Both counts are parsed strictly, so non-numeric text throws.
            isZan = false;

            tvPriseNum.setVisibility(View.VISIBLE);
            zanNumTxt.setText(Integer.parseInt(zanNumTxt.getText().toString()) + 1 + "");
            tvPriseNum.setText(Integer.parseInt(tvPriseNum.getText().toString()) + 1 + "");
            topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
            ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("点赞失败:" + error.toString());
        }

    };

    private void unlikeProduct() {
        String url = WebService.unlikeProduct(proId);

        mPresenter = new CommonPresenterImpl(unlikeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView unlikeView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            // Unlike success: mirrors the uncollect callback, hiding the bottom like counter when
            // it reaches zero and restoring the default like icons.
            isZan = true;
            if (Integer.parseInt(tvPriseNum.getText().toString())-1==0){
                tvPriseNum.setVisibility(View.GONE);
            } else {
                tvPriseNum.setVisibility(View.VISIBLE);
            }
            zanNumTxt.setText(Integer.parseInt(zanNumTxt.getText().toString()) - 1 + "");
            tvPriseNum.setText(Integer.parseInt(tvPriseNum.getText().toString()) - 1 + "");
            topZanImg.setImageResource(R.drawable.details_btn_zan_def);
            ivPrise.setImageResource(R.drawable.details_icon_zan);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("取消赞失败:" + error.toString());
        }

    };

    private void delProduct() {
        String url = WebService.delProduct(proId);

        mPresenter = new CommonPresenterImpl(deleteView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * After a successful delete it posts MSG_PRODUCT_REFURSH_INFO so listing screens can reload,
     * then closes this screen.
     */
    public CommonView deleteView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            StringUtil.showToast("删除产品成功");
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO));
            finish();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("删除产品:" + error.toString());
        }

    };

    /**
     * 上报用户点击任务得到积分
     */
    private void doneMissionSharePost() {
        // Reports a share to the server after the share sheet dispatches one; the response is only
        // logged and errors are ignored.
        String url = WebService.doneMissionSharePost();

        mPresenter = new CommonPresenterImpl(missionSharePostView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView missionSharePostView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            KLog.e(obj);
        }

        @Override
        public void showError(Object error) {

        }

    };

    /**
     * 完成分享任务
     */
    private void doneMissionSharePost(String missionId) {
        // Completes the mission whose id is passed in; doneMissionView handles the reply.
        String url = WebService.doneMission(missionId);

        mPresenter = new CommonPresenterImpl(doneMissionView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView doneMissionView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            try {
                // A reply of exactly "false" shows a plain success toast. Any other reply is read
                // as JSON, and its bonusCoin is shown in a popup anchored to the swipe layout; a
                // reply that does not parse as JSON is only printed.
                if ("false".equals(obj)) {
                    StringUtil.showToast("分享成功");
                    return;
                }
                String bonusCoin = new JSONObject(obj).getString("bonusCoin");
                Tools.showGetMaobiPopWindow(NewProductDetailActivity.this, mSwipeRefreshLayout, bonusCoin, "分享成功已赚取积分");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object error) {

        }

    };

    /**
     * 获取分享任务id
     */
    private void getSharePostMissionId() {
        // Fetches a mission id; sharePostMissionIdView strips the reply and passes the id on to
        // doneMissionSharePost(String).
        String url = WebService.getSharePostMissionId();

        mPresenter = new CommonPresenterImpl(sharePostMissionIdView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView sharePostMissionIdView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            // 去掉首尾的引号
            String missionId = obj.substring(1, obj.length() - 1);
            // The reply is a JSON string literal, so the first and last characters are dropped:
            // "x" in quotes becomes x. A reply shorter than two characters makes substring throw.
            doneMissionSharePost(missionId);
        }

        @Override
        public void showError(Object error) {

        }

    };


    /**
     * 查询产品相关案例
     */
    private void productCase() {
        // Requests the full related-case list without paging, for the project section. The top
        // case strip uses a separate paged query in getCaseListByProductId.
        String url = WebService.getCaseListByProductId(proId);
        mPresenter = new CommonPresenterImpl(productCaseView, new ArrayList(), ProductDetailCaseEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView productCaseView = new CommonView<ArrayList<ProductDetailCaseEntity>>() {

        @Override
        public void getDataList(ArrayList<ProductDetailCaseEntity> infos) {
            // The list is cleared and refilled, and projectLine is shown even for an empty result,
            // but rows are rebuilt only when at least one case came back.
            productCaseData.clear();
            projectLine.setVisibility(View.VISIBLE);
            productCaseData.addAll(infos);
            if (productCaseData.size() != 0) {
                initCaseLayout();
            }

        }

        @Override
        public void showError(Object error) {

            projectLine.setVisibility(View.GONE);
        }

    };

    /**
     * Rebuilds every case row from productCaseData. Each row's clickable area is tagged with its
     * index, and a tap opens LookBigImageActivity with that case's text, image and id. caseView
     * ends up pointing at the last row drawn.
     */
    private void initCaseLayout() {
        projectLay.removeAllViews();
        for (int i = 0; i < productCaseData.size(); i++) {
            View case_item = LayoutInflater.from(this).inflate(R.layout.item_project_item, null);
            ImageView logoImage = (ImageView) case_item.findViewById(R.id.iv_logo);

            TextView caseView1 = (TextView) case_item.findViewById(R.id.tv_title);
            caseView = case_item.findViewById(R.id.all_layout);
            caseView.setTag(i);
            ProductDetailCaseEntity item = productCaseData.get(i);

            caseView1.setText(item.getCase_description());
            fb.display(logoImage, item.getCase_image() + "");

            projectLay.addView(case_item);
            caseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productCaseData.size() != 0) {
                        ProductDetailCaseEntity item = productCaseData.get((Integer) v.getTag());
                        Intent intent = new Intent(NewProductDetailActivity.this, LookBigImageActivity.class);
                        intent.putExtra("content", item.getCase_description());
                        intent.putExtra("url", item.getCase_image());
                        intent.putExtra("caseId", item.getCase_id());
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * 查询产品
     */
    private void initData() {

        // Paging and every data list are reset before the network check, so with no network the
        // screen keeps its widgets but the lists are already empty.
        pageIndex = 1;
        pageSize = 10;
        productData.clear();
        compData.clear();
        stoneData.clear();
        finishData.clear();
        imgList.clear();

        String url = WebService.getProductInfo(proId);

        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        // Starts the detail request; its callback chains the company info, the detail layout and
        // the section queries. The case strip request below starts at the same time and does not
        // wait for the detail.
        mPresenter = new CommonPresenterImpl(productDetailView, new ProductDetailEntity(), ProductDetailEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
        //查询案例
        getCaseListByProductId();
    }

    public CommonView productDetailView = new CommonView<ProductDetailEntity>() {

        @Override
        public void getDataList(ProductDetailEntity infos) {

            // The entity is stored first because getCompanyShortInfoA and initDetailInfo, called
            // below, both read the field.
            productDetailEntity = infos;
            // moreImg (the owner menu) is shown only when the logged-in user's company id equals
            // the product's company id; nullToSpace converts a null company id before the
            // comparison. userInfo is the field that needsLogin refreshes.
            if (userInfo != null && userInfo.getCompanyId().equals(StringUtil.nullToSpace(productDetailEntity.getCompany_id()))) {
                KLog.e("ProductDetail", "商圈详情自己发布");
                moreImg.setVisibility(View.VISIBLE);
            } else {
                moreImg.setVisibility(View.GONE);
                KLog.e("ProductDetail", "商圈详情别人发布");
            }

            fb.display(goneImg, Setting.getRealUrl(productDetailEntity.getProduct_image_small()));
            Images tempImages = new Images();
            tempImages.setImgURL(productDetailEntity.getProduct_image() + "");
            //查询企业信息
            getCompanyShortInfoA();
            // Gallery images are appended to imgList, which initData cleared, and the adapter is
            // notified once after the loop.
            if (infos.getProduct_images() != null) {
                String[] tempimgString = infos.getProduct_images();
                for (int i = 0; i < tempimgString.length; i++) {
                    Images images = new Images();
                    images.setImgURL(tempimgString[i] + "");
                    imgList.add(images);
                }
                GrallyImgAdapter.notifyDataSetChanged();
            }
            //初始化详情
            initDetailInfo();

            // Related items: both null hides the block. A stone sets the label "关联石材"; a finished
            // stone then runs its own branch and overwrites the label, the name and the image, so
            // with both present the finished stone is what is shown, yet a tap opens both detail
            // screens in turn.
            if (infos.getProduct_finished_stone() == null && infos.getProduct_stone() == null) {
                stoneLay.setVisibility(View.GONE);
            } else if (infos.getProduct_stone() != null) {
                stoneData.clear();
                stoneData.add(infos.getProduct_stone());
                //关联产品
                if (stoneData.size() == 0) {
                    stoneLay.setVisibility(View.GONE);
                } else {
                    stoneLay.setVisibility(View.VISIBLE);
                }
                associteProduct.setText("关联石材");
                initStoneLayout();
            }
            if (infos.getProduct_finished_stone() != null) {
                finishData.clear();
                finishData.add(infos.getProduct_finished_stone());
                //关联产品
                if (finishData.size() == 0) {
                    stoneLay.setVisibility(View.GONE);
                } else {
                    stoneLay.setVisibility(View.VISIBLE);
                }
                associteProduct.setText("关联成品");
                initStoneLayout();
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("产品详情：" + error.toString());
        }

    };

    /**
     * 查询产品图片
     */
    private void getProductImageList() {
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        String url = WebService.getProductImageList(proId);
        mPresenter = new CommonPresenterImpl(productImagesView, new ArrayList(), MyApp.BACK_STRING_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView productImagesView = new CommonView<List<String>>() {

        @Override
        public void getDataList(List<String> infos) {
            String[] strings = new String[infos.size()];
            for (int i = 0; i < infos.size(); i++) {
                Images images = new Images();
                images.setImgURL(infos.get(i) + "");
                imgList.add(images);
                strings[i] = images.getImgURL();
            }

            productDetailEntity.setProduct_images(strings);
            GrallyImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("产品" + error.toString());

        }

    };

    /**
     * 初始化详情部分
     */
    private void initDetailInfo() {
        // Lays out the loaded product: rich sections, tags, price, type, description, counters and
        // toggle states. The three section queries at the end run whether or not the entity is
        // set, and remmondProductData reads the entity's company id.
        if (productDetailEntity != null) {

            if (productDetailEntity.getProduct_section() == null || productDetailEntity.getProduct_section().size() == 0) {
                llDetailIntroduction.setVisibility(View.GONE);
                llDeepProductDeatail.setVisibility(View.GONE);
            } else {
                llDetailIntroduction.setVisibility(View.VISIBLE);
                llDeepProductDeatail.setVisibility(View.VISIBLE);
                llDeepProductDeatail.removeAllViews();
                List<BrandDetailDeepEntity> companies = productDetailEntity.getProduct_section();
                // The server's sections are sorted in place by position; the comparator subtracts
                // positions, so 3, 1, 2 becomes 1, 2, 3.
                Collections.sort(companies, new Comparator<BrandDetailDeepEntity>() {
                    @Override
                    public int compare(BrandDetailDeepEntity lhs, BrandDetailDeepEntity rhs) {
                        return lhs.getPosition() - rhs.getPosition();
                    }

                });
                for (int i = 0; i < companies.size(); i++) {

                    BrandDetailDeepEntity item = companies.get(i);

                    KLog.e(" entity.getImgPath()=" + item.getImgPath()
                            + ", description=" + item.getText() + ", type=" + item.getType());

                    // A section may carry an image, text, or both; with both, the image view is
                    // added before the text view.
                    if (StringUtil.isNotNull(item.getImgPath())) {
                        View case_item = LayoutInflater.from(this).inflate(R.layout.item_product_detail_img, null);

                        MyImageView description_image = (MyImageView) case_item.findViewById(R.id.iv_img);

                        Setting.loadImage1(this, item.getImgPath() + "",description_image);
                        llDeepProductDeatail.addView(case_item);
                    }
                    if (StringUtil.isNotNull(item.getText())) {
                        View case_item = LayoutInflater.from(this).inflate(R.layout.item_product_detail_txt, null);
                        TextView contentTxt = (TextView) case_item.findViewById(R.id.tv_content);
                        contentTxt.setText(item.getText().trim());
                        llDeepProductDeatail.addView(contentTxt);
                    }
                }
            }

            //初始化标签
            List<ProductDetailEntity.ProductUsesBean> tags = productDetailEntity.getProduct_tags();
            // Tags are drawn as one label view each; an empty or null tag list hides the label
            // row.
            if (tags!=null&&tags.size() != 0) {
                llLabel.removeAllViews();
                llLabel.setVisibility(View.VISIBLE);
                for (int i = 0; i < tags.size(); i++) {
                    View labelView = LayoutInflater.from(this).inflate(R.layout.item_product_label, null);
                    labelView.setTag(i);
                    TextView labelTxt = (TextView) labelView.findViewById(R.id.tv_label);
                    labelTxt.setText(tags.get(i).getMeta_value());
                    llLabel.addView(labelView);
                }
            } else {
                llLabel.setVisibility(View.GONE);
            }

            proName = productDetailEntity.getProduct_title();
            titleTxt.setText(productDetailEntity.getProduct_title());
            String price_min = productDetailEntity.getProduct_price();
            String price_max = productDetailEntity.getProduct_max_price();

            // Prices are parsed to ints and integer-divided by 100, so the fractional part is
            // dropped: "12345" shows as "123".
            int minPrice = StringUtil.getInt(price_min);
            int maxPrice = StringUtil.getInt(price_max);

            String min = minPrice / 100 + "";
            String max = maxPrice / 100 + "";

            // With a unit the price row is visible and the text picks a form: both zero gives
            // "0--0", a zero minimum gives "最高" plus the maximum, a zero maximum gives "最低" plus
            // the minimum, otherwise the range. For example min 0 and max 50000 gives "最高500元/"
            // plus the unit.
            if (StringUtil.isNotNull(productDetailEntity.getProduct_price_unit())) {
                if ((min.equals("0.0") || min.equals("0")) && (max.equals("0.0") || max.equals("0"))) {
                    rlPrice.setVisibility(View.VISIBLE);
                    priceTxt.setText(min + "--" + max + "元/" + productDetailEntity.getProduct_price_unit());
                    tvPrice.setText(min + "--" + max + "元/" + productDetailEntity.getProduct_price_unit());

                } else if ((min.equals("0.0") || min.equals("0"))) {
                    rlPrice.setVisibility(View.VISIBLE);
                    priceTxt.setText("最高" + max + "元/" + productDetailEntity.getProduct_price_unit());
                    tvPrice.setText("最高" + max + "元/" + productDetailEntity.getProduct_price_unit());

                } else if ((max.equals("0.0") || max.equals("0"))) {
                    rlPrice.setVisibility(View.VISIBLE);
                    priceTxt.setText("最低" + min + "元/" + productDetailEntity.getProduct_price_unit());
                    tvPrice.setText("最低" + min + "元/" + productDetailEntity.getProduct_price_unit());

                } else {
                    rlPrice.setVisibility(View.VISIBLE);

                    priceTxt.setText(min + "--" + max + "元/" + productDetailEntity.getProduct_price_unit());
                    tvPrice.setText(min + "--" + max + "元/" + productDetailEntity.getProduct_price_unit());

                }
            } else {
                // Without a unit the same four texts are built with a fixed unit, but the price
                // row is hidden in every case.
                if ((min.equals("0.0") || min.equals("0")) && (max.equals("0.0") || max.equals("0"))) {
                    rlPrice.setVisibility(View.GONE);
                    priceTxt.setText(min + "--" + max + "元/吨");
                    tvPrice.setText(min + "--" + max + "元/吨");
                } else if ((min.equals("0.0") || min.equals("0"))) {
                    rlPrice.setVisibility(View.GONE);
                    priceTxt.setText("最高" + max + "元/吨");
                    tvPrice.setText("最高" + max + "元/吨");


                } else if ((max.equals("0.0") || max.equals("0"))) {
                    rlPrice.setVisibility(View.GONE);
                    priceTxt.setText("最低" + min + "元/吨");
                    tvPrice.setText("最低" + min + "元/吨");


                } else {

                    rlPrice.setVisibility(View.GONE);
                    priceTxt.setText(min + "--" + max + "元/吨");
                    tvPrice.setText(min + "--" + max + "元/吨");
                }
            }


            typeTxt.setText(productDetailEntity.getProduct_ptype() + "/" + productDetailEntity.getProduct_type());
            tvStoneType.setText(productDetailEntity.getProduct_ptype() + "/" + productDetailEntity.getProduct_type());

            zanNumTxt.setText(StringUtil.nullToZero(productDetailEntity.getProduct_likes()));
            // Must run after the entity is set; it measures and collapses the description into
            // tvIntroduction.
            setDescription();

            // Both collect handlers later parse this text as an integer.
            collectNumTxt.setText(productDetailEntity.getProduct_marks());
            lookNumTxt.setText(getString(R.string.browse) + " " + productDetailEntity.getProduct_clicks());
            // The bottom like counter always holds the count, shown or not: the like callback
            // parses its text.
            tvPriseNum.setText(StringUtil.nullToZero(productDetailEntity.getProduct_likes()));
            // Counters equal to "0" are hidden; the like count text was already written above, and
            // the collect and view counters get text only when they are non-zero.
            if ("0".equals(productDetailEntity.getProduct_likes())) {
                tvPriseNum.setVisibility(View.GONE);
            } else {
                tvPriseNum.setVisibility(View.VISIBLE);
            }
            if ("0".equals(productDetailEntity.getProduct_marks())) {
                tvCollectNum.setVisibility(View.GONE);
            } else {
                tvCollectNum.setVisibility(View.VISIBLE);
                tvCollectNum.setText(productDetailEntity.getProduct_marks());
            }

            if ("0".equals(productDetailEntity.getProduct_clicks())) {
                tvViewNum.setVisibility(View.GONE);
            } else {
                tvViewNum.setVisibility(View.VISIBLE);
                tvViewNum.setText(productDetailEntity.getProduct_clicks());
            }
            // A product_like of "0" or null (nullToZero) means not liked: isZan becomes true and
            // both like icons show their default images.
            if (StringUtil.nullToZero(productDetailEntity.getProduct_like()).equals("0")) {
                isZan = true;
                topZanImg.setImageResource(R.drawable.details_btn_zan_def);
                ivPrise.setImageResource(R.drawable.details_icon_zan);
            } else {
                isZan = false;
                topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
                ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
            }
            if (userInfo != null && userInfo.getCompanyId().equals(StringUtil.nullToSpace(productDetailEntity.getCompany_id()))) {
            }
            // Same rule for collecting: a product_mark of "0" or null sets isMarks true with the
            // uncollected icons.
            if (StringUtil.nullToZero(productDetailEntity.getProduct_mark()).equals("0")) {
                isMarks = true;
                collectImg.setImageResource(R.drawable.details_btn_collection);
                topCollectImg.setImageResource(R.drawable.details_btn_collection_def);

            } else {
                isMarks = false;
                collectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
                topCollectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
            }


        }
        // These three requests each replace mPresenter; their callbacks update the recommended,
        // similar and project sections independently of each other.
        remmondProductData();
        moreProductData();
        productCase();
    }

    /**
     * 查找产品相关案例
     */
    private void getCaseListByProductId() {
        // Asks for page 1 with page size 4; getCase shows at most three rows, so a fourth row only
        // signals that more cases exist.
        String url = WebService.getCaseListByProductId(proId, 1, 4);
        mPresenter = new CommonPresenterImpl(caseListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView caseListView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            // The raw reply is parsed with the shared Gson instance into a page object whose rows
            // feed getCase.
            CaseListByProductId caseList = Config.gson.fromJson(obj, CaseListByProductId.class);

            getCase(caseList);
        }

        @Override
        public void showError(Object error) {
        }

    };

    /**
     * Collects the exposure-report tasks started in doReportLogic; onDestroy disposes them all.
     */
    private CompositeDisposable disposableGroup = new CompositeDisposable();

    private void getCase(final CaseListByProductId caseList) {

        // The strip is cleared on each call, so a refresh replaces old rows instead of appending
        // to them.
        llCase.removeAllViews();
        if (caseList.getRows().size() != 0) {
            llAllCase.setVisibility(View.VISIBLE);
            llCase.setVisibility(View.VISIBLE);

            int num = caseList.getRows().size();
            // More than three rows: three are drawn and the more arrow appears. For example, 4
            // rows show 3 plus the arrow, and 2 rows show 2 with no arrow.
            if (caseList.getRows().size() > 3) {
                num = 3;
                ivCaseMore.setVisibility(View.VISIBLE);
            } else {
                ivCaseMore.setVisibility(View.GONE);
            }
            for (int i = 0; i < num; i++) {
                final int position = i;
                View array = LayoutInflater.from(this)
                        .inflate(R.layout.item_product_case, null);

                array.setTag(i);
                ImageView logoImage = (ImageView) array.findViewById(R.id.iv_img);
                TextView txt_nameCp = (TextView) array.findViewById(R.id.tv_name);
                Setting.loadImage1(this, logoImage, caseList.getRows().get(i).getCase_image() + "");
                txt_nameCp.setText(caseList.getRows().get(i).getCase_title());
                llCase.addView(array);
                array.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag check keeps a tap from indexing past the rows of the list this
                        // row was built from; position is captured per row for the id lookup.
                        if (caseList != null && (Integer) v.getTag() < caseList.getRows().size()) {
                            Intent intent = new Intent(NewProductDetailActivity.this, CaseDetailActivity.class);
                            intent.putExtra("id", caseList.getRows().get(position).getCase_id());
                            navigatorTo(CaseDetailActivity.class, intent);
                        }
                    }
                });
            }
        } else {
            // No cases hides both the case section and its tab in the tab strip.
            llAllCase.setVisibility(View.GONE);
            rlCase.setVisibility(View.GONE);
        }

    }

    /**
     * 关联石材
     */
    private void initStoneLayout() {

        // The click listener is installed again on every call and reads the lists when tapped, so
        // it always reflects the current data.
        stoneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stoneData.size() == 0 && finishData.size() == 0) {
                    return;
                }
                if (stoneData.size() != 0) {
                    Intent intent = new Intent(NewProductDetailActivity.this, NewStoneDetailActivity.class);
                    intent.putExtra("stoneId", stoneData.get(0).getStone_id());
                    intent.putExtra("stoneName", stoneData.get(0).getStone_name());
                    navigatorTo(NewStoneDetailActivity.class, intent);
                }
                if (finishData.size() != 0) {
                    IntentUtil.toFinishedProductDetail(true,NewProductDetailActivity.this, finishData.get(0).getFinishedstone_id());
                }
            }
        });
        // The type line joins the present parts with " / ": type "Marble", color null and texture
        // "Veined" give "Marble / Veined".
        for (int i = 0; i < stoneData.size(); i++) {
            final ProductStoneEntity item = stoneData.get(i);
            stoneNameTxt.setText(item.getStone_name());
            String texture;
            if (item.getStone_texture() != null) {
                texture = " / " + item.getStone_texture();
            } else {
                texture = "";
            }

            String colorStr;
            if (item.getStone_color() != null) {
                colorStr = " / " + item.getStone_color();
            } else {
                colorStr = "";
            }
            tvStoneTypeRel.setText(item.getStone_type() + colorStr + texture);
            Setting.loadImage1(this, stoneImg, item.getStone_image() + "",3);
        }
        // Runs after the stone loop, so when both lists have an entry the finished stone's name,
        // type and image are what remain visible.
        for (int i = 0; i < finishData.size(); i++) {
            final ProductFinishEntity item = finishData.get(i);
            stoneNameTxt.setText(item.getFinishedstone_name());
            tvStoneTypeRel.setText(item.getFinishedstone_type());
            Setting.loadImage1(this, stoneImg, item.getFinishedstone_image() + "",3);
        }

    }

    /**
     * 企业信息
     */
    private void getCompanyShortInfoA() {
        // Needs productDetailEntity, which productDetailView sets just before calling this method.
        String url = WebService.getCompanyShortInfoA(productDetailEntity.getCompany_id());
        mPresenter = new CommonPresenterImpl(companyInfoView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView companyInfoView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {

            try {
                // JSONObject.getString throws when "user_name" is missing; the catch then skips
                // initCompLayout and leaves isWL unchanged.
                JSONObject compJson = new JSONObject(obj);
                proUserName = compJson.getString("user_name");
                if (StringUtil.isNotNull(proUserName)) {
                    // A non-empty account name is registered with the chat helper as a RobotUser
                    // whose avatar is the product image, and is saved through dao, before chat is
                    // enabled.
                    EaseUser tempUser = new RobotUser(proUserName);
                    tempUser.setAvatar(productDetailEntity.getProduct_image());
                    Map<String, EaseUser> robots = new HashMap<>();
                    robots.put(proUserName, tempUser);
                    DemoHelper.getInstance().setRobotList(robots);
                    dao.saveContact(tempUser);

                    chatLay.setBackgroundResource(R.color.white);
                    chatLay.setEnabled(true);
                    isWL = true;
                } else {
                    // Without an account name, chat stays enabled but isWL is false, so the chat
                    // button only shows a toast.
                    isWL = false;
                    chatLay.setEnabled(true);
                    chatLay.setBackgroundResource(R.color.white);
                }
                initCompLayout(compJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void showError(Object error) {

            StringUtil.showToast("产品详情:" + error.toString());
        }

    };

    /**
     * 企业信息
     *
     * @param compJson
     */
    private void initCompLayout(JSONObject compJson) {
        // optString returns "" for missing keys, so absent fields leave labels blank instead of
        // throwing.
        final String companyName = compJson.optString("company_name");
        // Tapping the company block opens NewCompDetailsActivity with the product's company id and
        // the company name read here.
        companyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewProductDetailActivity.this, NewCompDetailsActivity.class);
                intent.putExtra("compId", productDetailEntity.getCompany_id());
                intent.putExtra("compName", companyName);
                navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
        commpanyNameTxt.setText(companyName);

        tvAddress.setText(compJson.optString("company_city") + compJson.optString("company_area"));

        Tools.setVipMarketImage(compJson.optString("market_level"), vipMarket);
        Tools.setVipImage(compJson.optString("company_level"), vipImg);
        if (StringUtil.isNotNull(compJson.optString("company_growth_petals"))) {
            Tools.setGrowImage(compJson.optString("company_growth_petals"), growImg);
        }

        // A company_licence_ok of "1" shows the authenticated icon; any other value, missing
        // included, shows the default icon.
        if (compJson.optString("company_licence_ok").equals("1")) {
            okCompanyImg.setImageResource(R.drawable.icon_authenticate);
        } else {
            okCompanyImg.setImageResource(R.drawable.icon_authenticate_def);
        }

        // mTvBSCloseDown is shown only when company_status is "1".
        mTvBSCloseDown.setVisibility("1".equals(compJson.optString("company_status")) ? View.VISIBLE : View.GONE);

        Setting.loadImage1(this, compJson.optString("company_image_small"), commpanyImg, 3);

    }

    /**
     * 企业详细信息
     */
    private void initOtherData() {
        String url = WebService.getCompanyInfo(productDetailEntity.getCompany_id());
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        mPresenter = new CommonPresenterImpl(companyDetailView, new StoneCompEntity(), StoneCompEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView companyDetailView = new CommonView<StoneCompEntity>() {

        @Override
        public void getDataList(StoneCompEntity infos) {
            compData.add(infos);
            if (compData.size() > 0) {
                if (StringUtil.isNotNull(compData.get(0).getCompanyName())) {
                    chatLay.setBackgroundResource(R.color.white);
                } else {
                    chatLay.setBackgroundResource(R.color.white);
                }
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("企业信息：" + error.toString());
        }

    };

    /**
     * 获取任务
     */
    private List<String> mAllMissionIdList;

    private void initMissionIdData() {
        // Parses the saved integration mission ids into a list. onEventMainThread iterates this
        // list on a share-success event, so onCreate fills it before any such event can arrive.
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

    /**
     * 推荐产品
     */

    private void remmondProductData() {
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        // Pages the same company's products with the shared pageIndex and pageSize values.
        String url = WebService.getRecommendProductListByCompanyId(productDetailEntity.getCompany_id(), pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl(recommendProductView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView recommendProductView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            // Each response replaces the recommended list instead of appending. The block is shown
            // when the list is non-empty but is never hidden here, and the list then scrolls back
            // to the top.
            recommendData.clear();
            BasePageResponse<List<BrandEntity>> commpanyResponse = GsonUtils.getMutileBean(obj, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            for (int i = 0; i < commpanyResponse.getRows().size(); i++) {
                recommendData.add(commpanyResponse.getRows().get(i));
            }

            KLog.e("ProductDetail", "productData.size" + productData.size());
            if (recommendData.size() != 0) {
                llRecommendBrand.setVisibility(View.VISIBLE);
            }
            recommendAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }

        @Override
        public void showError(Object error) {

        }

    };

    /**
     * 相似产品
     */
    private void moreProductData() {

        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        if (productDetailEntity != null) {
            String url = WebService.getSimilarProductList(productDetailEntity.getProduct_id(), pageIndex, pageSize);
            mPresenter = new CommonPresenterImpl(similarProductView, new String(), MyApp.BACK_STRING);
            mPresenter.getUrlData(url);
        }

    }

    public CommonView similarProductView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            productLine.setVisibility(View.VISIBLE);
            newProductData.clear();
            BasePageResponse<List<BrandEntity>> commpanyResponse = GsonUtils.getMutileBean(obj, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            for (int i = 0; i < commpanyResponse.getRows().size(); i++) {
                // The current product is dropped from its own similar list: rows A, current, B
                // become A, B.
                if (!commpanyResponse.getRows().get(i).getProduct_id().equals(productDetailEntity.getProduct_id())) {
                    newProductData.add(commpanyResponse.getRows().get(i));
                }

            }

            KLog.e("ProductDetail", "productData.size" + productData.size());

            // As with recommendations, a non-empty result shows the block and an empty one leaves
            // its visibility unchanged.
            if (newProductData.size() != 0) {
                llSimilar.setVisibility(View.VISIBLE);
            }
            newBrandDetailAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }

        @Override
        public void showError(Object error) {

            productLine.setVisibility(View.GONE);
        }

    };

    public CommonView stoneView = new CommonView<ProductStoneEntity>() {

        @Override
        public void getDataList(ProductStoneEntity infos) {

            stoneData.add(infos);
            //关联产品
            if (stoneData.size() == 0) {
                stoneLay.setVisibility(View.GONE);
            } else {
                stoneLay.setVisibility(View.VISIBLE);
            }
            initStoneLayout();
        }

        @Override
        public void showError(Object error) {
            stoneLay.setVisibility(View.GONE);
        }

    };

    /**
     * 列表点击事件
     */
    private void setOnItemClickListener() {
        mAdapter.setItemClickListener(new NewProductDetailAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(NewProductDetailActivity.this, NewProductDetailActivity.class);
                if (productData != null && productData.size() != 0) {
                    // The reported position is reduced by 1 before indexing productData, so
                    // position 1 maps to the first product. The tapped product replaces this
                    // screen.
                    intent.putExtra("proId", productData.get(position - 1).getProduct_id());
                    intent.putExtra("proName", productData.get(position - 1).getProduct_title());
                    navigatorTo(NewProductDetailActivity.class, intent);
                    finish();
                }
            }

            @Override
            public void onItemToplayoutClickListener(View view, int position) {
                // Same position shift for a tap on a row's company header, which opens that
                // company's detail.
                mClickCompanyId = productData.get(position - 1).getCompany_id();
                Intent intent = new Intent(NewProductDetailActivity.this, NewCompDetailsActivity.class);
                try {
                    intent.putExtra("compId", productData.get(position - 1).getCompany_id());
                    intent.putExtra("compName", productData.get(position - 1).getCompany_name());
                } catch (Exception e) {

                }
                navigatorTo(NewCompDetailsActivity.class, intent);
            }
        });
    }

    /**
     * Exposure reporting runs only when the grid exists and has items. getLocalVisibleRect gives
     * the grid's visible part in its own coordinates, so rect.top is how much of its top is
     * scrolled out of view. It always returns false.
     */
    private boolean reportLogic(View v) {
        if (v != null && recommendData != null && !recommendData.isEmpty()) {
            Rect rect = new Rect();
            v.getLocalVisibleRect(rect);
            doReportLogic(v.getHeight(), rect.top);
        }
        return false;
    }

    /**
     * Each recommended row is taken as 200 dp high. oneScreenShowLines is the number of such rows
     * on one screen plus one: at density 3 a row is 600 px, and a 2340 px screen gives 3 + 1 = 4.
     */
    private final int itemHeight = DensityUtil.dip2px(MyApp.getInstance(), 200);
    private final int oneScreenShowLines = ScreenUtils.getScreenHeight(MyApp.getInstance()) / itemHeight + 1;
    private List<String> phoneList;

    private SpannableString notElipseString;
    private SpannableString elipseString;

    /**
     * Runs off the main thread on Schedulers.single, with one task per scroll-state change, all
     * kept in disposableGroup.
     */
    private void doReportLogic(final int scrollHeight, final int top) {
        Disposable disposable = Flowable.just(1).map(new Function<Integer, Object>() {
            @Override
            public Object apply(@NonNull Integer integer) throws Exception {
                // 计算有多少行
                final int itemLines = top / itemHeight * 2;
                System.out.println("report itemLines=" + itemLines + "  " + itemLines + oneScreenShowLines * 2);
                // 上报小标签
                for (int i = itemLines; i <= itemLines + oneScreenShowLines * 2; i++) {
                    if (i < recommendData.size()) {
                        System.out.println("report Collect=" + i);
                        recommendAdapter.collect(i);
                    }
                }

                // Exposure direction: scrolling up reports indices 0 through the first visible
                // one, counting upward; otherwise it reports from the end of the visible span down
                // to the first visible index.
                if (isScrollUp) {
                    // 上拉上报曝光
                    for (int i = 0; i <= itemLines; i++) {
                        if (i < recommendData.size()) {
                            recommendAdapter.doReport(i);
                            System.out.println("report UpReport=" + i);
                        }
                    }

                } else {
                    // 下拉上报曝光
                    for (int i = itemLines + oneScreenShowLines * 2; i >= itemLines; i--) {
                        if (i < recommendData.size()) {
                            recommendAdapter.doReport(i);
                            System.out.println("report DownReport=" + i);
                        }
                    }

                }
                return 1;
            }
        }).subscribeOn(Schedulers.single()).subscribe();

        disposableGroup.add(disposable);

    }


    @Override
    public void doStayReport(long stayTime) {
        super.doStayReport(stayTime);
        if (productDetailEntity != null) {
            RecUtils.onRecStayEvent(null, IdWrapper.product(productDetailEntity.getProduct_id()),
                    ItemType.SHANG_QUAN, null, stayTime, BizId.CONTENT_DETAIL, Scenes.PRODUCT_DETAIL);
        }
    }


    /**
     * 描述
     **/
    private void setDescription() {
        // Uses maxLine (2) as the limit for the collapsed view of the description.
        String description = productDetailEntity.getProduct_description();
        getLastIndexForLimit(tvIntroduction, maxLine, description);
    }

    /**
     * Measures the text with a StaticLayout whose width is the screen width minus 30 dp, standing
     * in for the TextView's own width. When the text runs past limitLines lines, it starts
     * collapsed with a "...查看更多" suffix and each tap toggles it; otherwise the full text is shown
     * with phone numbers colored.
     */
    public void getLastIndexForLimit(final TextView mTextView, int limitLines, String strMsg) {

        TextPaint paint = mTextView.getPaint();
        int mTvWidth = getResources().getDisplayMetrics().widthPixels - dip2px(this, 30f);

        strMsg = strMsg.trim();
        StaticLayout staticLayout = new StaticLayout(strMsg, paint, mTvWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // 如果行数超过限制
        if (staticLayout.getLineCount() > limitLines) {
            String fullText = strMsg + "   收起";
            // Expanded form: the text plus "   收起", with the last two characters colored.
            notElipseString = new SpannableString(fullText);
            notElipseString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue27aedd)), fullText.length() - 2, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            final String finalStr = fullText;

            // 限制行末尾的位置
            int indexEnd = staticLayout.getLineStart(limitLines) - 1;

            String keptText = strMsg.substring(0, Math.max(0, indexEnd - 4));
            final String collapsedText = keptText + "...查看更多";
            elipseString = new SpannableString(collapsedText);
            // The last four characters, "查看更多", are colored.
            elipseString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue27aedd)), collapsedText.length() - 4, collapsedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(elipseString);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state means collapsed. A tap while collapsed expands the text,
                    // and the highlight span is applied again because checkCellphone builds a
                    // fresh SpannableString from plain text.
                    if (v.isSelected()) {
                        SpannableString expandedText = checkCellphone(notElipseString.toString());
                        expandedText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue27aedd)), finalStr.length() - 2, finalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvIntroduction.setText(expandedText);
                        tvIntroduction.setSelected(false);

                    } else {

                        // A tap while expanded collapses the text and, if the expanded text
                        // contained numbers, also opens the dialog for choosing one to call.
                        tvIntroduction.setText(elipseString);
                        tvIntroduction.setSelected(true);
                        if (phoneList!=null&&phoneList.size() > 0) {
                            Setting.isRecordTel2 = true;
                            showCallPhoneSelectDialog(phoneList);

                        }

                    }

                }
            });
            // Marks the view as collapsed to match the elided text just set.
            mTextView.setSelected(true);

        } else {
            //您可以显示全文了
            mTextView.setText(checkCellphone(strMsg));
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (phoneList!=null&&phoneList.size() > 0) {
                        Setting.isRecordTel2 = true;
                        showCallPhoneSelectDialog(phoneList);

                    }


                }
            });

        }

    }

    private SpannableString checkCellphone(String strMsg) {
        // The mobile pattern matches 11 digits: a leading 1, a second digit from 3 to 9 limited to
        // the listed third digits, then 8 more digits. Only this pattern is applied to the text.
        Pattern pattern = Pattern.compile("((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}");
        Pattern fixedpattern = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
        Pattern fixedpattern1 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
        Matcher matcher = pattern.matcher(strMsg.toString());
        Matcher fixedMatcher = fixedpattern.matcher(strMsg.toString());
        Matcher fixedMatcher1 = fixedpattern1.matcher(strMsg.toString());
        SpannableString highlighted = new SpannableString(strMsg);
        // phoneList is replaced on every call, so it always holds the numbers found in the most
        // recently checked text; the expand and collapse handlers read it.
        phoneList = new ArrayList<>();
        while (matcher.find()) {
            String phone = matcher.group();
            int index = strMsg.indexOf(phone);
            highlighted.setSpan(new ForegroundColorSpan(Color.parseColor("#4d8ade")), index, index + phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            phoneList.add(phone);
        }
        return highlighted;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 2.75 is 82.5,
     * which becomes 83.
     */
    public static int dip2px(Context context, float values) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        return (int) (values * SCALE + 0.5f);
    }

    /**
     * 选择拨打的号码
     */
    public void showCallPhoneSelectDialog(List<String> phoneList) {
        // The dialog is created once and reused, then shown with the current numbers each time.
        if (callPhoneSelectDialog == null) {
            callPhoneSelectDialog = new CallPhoneSelectDialog(this);
        }

        callPhoneSelectDialog.show(phoneList);
    }

    private void copyText(final TextView mTextView) {
        clipboard =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        AlertDialog copiedDialog = new AlertDialog(this);
        copiedDialog.setMessage("已复制内容");
        copiedDialog.setButton2("确定", new AlertDialog.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                ClipData myClip = ClipData.newPlainText("simple text", mTextView.getText().toString());
                clipboard.setPrimaryClip(myClip);
            }
        });

        copiedDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration and the init calls follow a fixed order: lists and topView in
        // initUi, then the tab strip, the app-bar listener, the gallery that needs imgList, the
        // click listeners, and finally the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product_detail);
        EventBus.getDefault().register(this);

        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mSetting = MyApp.getInstance().getSetting();
        dao = new UserDao(this);
        initGetIntent();
        initMissionIdData();
        initUi();
        initTypeLineView();
        initGunDongListen();
        initGallery();
        initListen();
        initData();
        // Built after initData started the asynchronous requests, but before any of their
        // callbacks can run.
        mShareUrl = mSetting.share("product", proId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the call-record flag, which the description tap sets to true just before opening
        // the call dialog.
        Setting.isRecordTel2 = false;
    }

    @SuppressLint("NewApi")
    private void initGallery() {
        // Gallery images use the full display width, and the height is width divided by 1.4: a
        // 1080 px width gives 771 px.
        GrallyImgAdapter = new ImageAdapter(this, imgList, wm.getDefaultDisplay().getWidth(),
                (int) (wm.getDefaultDisplay().getWidth() / 1.4), false, false, true);
        gallery = (GalleryWithIndicator) findViewById(R.id.product_top_img_grally);
        gallery.setItemsNum(5);
        gallery.setAdapter(GrallyImgAdapter);
        gallery.setIndicatorView(null);
        gallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        gallery.setAutoScroll(true);
        // Auto-scrolls every 5000 ms; each selection fades the gallery from 0.8 to full opacity
        // over 3 s.
        gallery.setAutoScrollTime(5000);
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                ObjectAnimator animator = ObjectAnimator.ofFloat(gallery, "alpha", 0.8f, 1.0f);
                animator.setDuration(3000);
                animator.start();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap opens the full-screen image dialog at the tapped position over the same
                // imgList.
                ImagesDialog.newInstance(Config.context, imgList, position, true).show(getSupportFragmentManager(), "dialog");

            }
        });
    }

    /**
     * The bar appearance last applied by the offset listener; compared there so that icons and tab
     * visibility change only when the range changes.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    private void initListen() {
        rlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing waits for the loaded detail. The share report is sent only when someone
                // is logged in and is not the poster's chat account.
                if (productDetailEntity != null) {
                    share();
                    UserInfo info = MyApp.getInstance().getSetting().readAccount();
                    //曝光上报
                    if (info != null && !info.getUserName().equals(proUserName)) {
                        RecUtils.onRecShareEvent(null, IdWrapper.product(proId)
                                , ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, Scenes.PRODUCT_DETAIL);
                    }

                }

            }
        });
        rlPrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needsLogin refreshes userInfo and redirects to login when nobody is logged in.
                if (needsLogin()) return;

                // The bottom like button also reports like events through RecUtils; the top like
                // area below toggles the like without reporting.
                if (!isZan) {
                    unlikeProduct();
                } else {
                    likeProduct();
                    //曝光上报
                    if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(proUserName)) {
                        RecUtils.onRecLikeEvent(null, IdWrapper.product(proId)
                                , ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, Scenes.PRODUCT_DETAIL);
                    }
                }

            }
        });
        zanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) return;

                if (!isZan) {
                    unlikeProduct();
                } else {
                    likeProduct();
                }

            }
        });

        chatLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) return;
                // Chat needs a company chat account (isWL); chatting with one's own account shows
                // an alert instead of opening ChatActivity.
                if (!isWL) {
                    Config.Toast("当前企业未绑定微聊");
                    return;
                }
                if (MyApp.getInstance().getSetting().readAccount().getUserName().equals(proUserName)) {
                    AlertDialog alertDialog = new AlertDialog(NewProductDetailActivity.this);
                    alertDialog.setMessage("不能跟自己聊天");
                    alertDialog.show();
                } else {
                    Intent intent = new Intent(NewProductDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userId", proUserName);
                    navigatorTo(ChatActivity.class, intent);
                }


            }
        });
        findViewById(R.id.collect_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) return;
                // The bottom collect button reports collect events; the top collect area below
                // toggles without reporting.
                if (!isMarks) {
                    unmarkProduct();
                } else {
                    markProduct();
                    //曝光上报
                    if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(proUserName)) {
                        RecUtils.onRecCollectEvent(null, IdWrapper.product(proId)
                                , ItemType.SHANG_QUAN, null, BizId.CONTENT_DETAIL, Scenes.PRODUCT_DETAIL);
                    }
                }

            }
        });
        collectTopLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) return;
                if (!isMarks) {
                    unmarkProduct();
                } else {
                    markProduct();
                }

            }
        });

    }

    /**
     * Refreshes the userInfo field from saved settings, which also updates the ownership check in
     * productDetailView. With no account it shows a toast, opens the login screen and returns
     * true.
     */
    public boolean needsLogin() {
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            navigatorTo(NewLoginActivity.class, new Intent(this, NewLoginActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscriber, stops the gallery, and disposes any exposure tasks
        // still pending.
        EventBus.getDefault().unregister(this);
        refreshHandler = null;
        gallery.clearGallery();
        gallery = null;
        disposableGroup.dispose();
    }

    /**
     * 分享逻辑
     */
    private void share() {

        // SSO authorization is turned off and the ShortMessage platform is hidden from the sheet.
        // wechatShare fills the shared title, link, text and image before the sheet is shown.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);

        wechatShare(oks);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Per-platform text is set only when the name, id and detail are all present;
                // otherwise the share is refused with a toast. After dispatching, it reports the
                // share through doneMissionSharePost.
                if (proName != null && proId != null && productDetailEntity != null) {

                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + ShareUtils.getMessageContent(proName) + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + proName + "，链接为：" + mShareUrl);
                    }

                    platform.share(paramsToShare);
                    doneMissionSharePost();
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }

            }

        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                // A completed share to "WechatMoments" posts EVENT_MSG_SHARE_SUCCESS, which
                // onEventMainThread turns into mission handling; other platforms only show a
                // toast.
                if (arg0.getName().equals("WechatMoments")) {
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_SHARE_SUCCESS));
                } else {
                    StringUtil.showToast("分享成功");
                }
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                StringUtil.showToast("分享失败:" + arg2.getMessage());
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                StringUtil.showToast("分享取消");
            }

        });
        oks.show(this);
    }

    private void wechatShare(OnekeyShare oks) {
        String title = productDetailEntity.getProduct_title();
        // The link gets a "?v=" query with the current time, so each share carries a distinct URL.
        String shareUrl = mShareUrl + "?v=" + System.currentTimeMillis();
        String description = productDetailEntity.getProduct_description();
        // Descriptions longer than 25 characters become their first 22 plus "...", 25 in total;
        // titles longer than 30 become 26 plus "...", 29 in total. Both fields must be non-null,
        // since length() is called on them.
        if (description.length() > 25) {
            description = description.substring(0, 22) + "...";
        }
        // The thumbnail is decoded from the small product image and compressed before use; a null
        // decode shares without an image.
        thumb = fb.decodeBitmap(Setting.getRealUrl(productDetailEntity.getProduct_image_small() + ""));
        if (thumb != null) {
            thumb = BitmapsUtil.compressImage30(thumb);
            oks.setImageData(thumb);
        }
        if (title.length() > 30) {
            title = title.substring(0, 26) + "...";
        }
        oks.setTitle(title);
        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setText(description);
    }

    /**
     * 微信直接分享，type 非 0 时分享到朋友圈
     */
    private void wechatShare(int type) {
        try {
            String title = productDetailEntity.getProduct_title();
            String description = productDetailEntity.getProduct_description();
            if (description.length() > 25) {
                description = description.substring(0, 22) + "...";
            }
            KLog.e("ProductDetail", "商圈分享图片：" + productDetailEntity.getProduct_image_small());
            thumb = fb.decodeBitmap(Setting.getRealUrl(productDetailEntity.getProduct_image_small() + ""));
            String shareDescription = description.length() > 25 ? description.substring(0, 22) + "..." : description;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject extInfo = new JSONObject();
            extInfo.put("tag", 2);
            extInfo.put("product_id", proId);
            webpage.extInfo = extInfo.toString();
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = shareDescription;
            if (thumb != null) {
                KLog.e("ProductDetail", "商圈分享图片进入thumb" + thumb);
                thumb = BitmapsUtil.compressImage30(thumb);
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = type != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * greenrobot EventBus delivers events to this method on the main thread.
     */
    public void onEventMainThread(EventMsg eventMsg) {

        if (eventMsg.msg == Contents.EVENT_MSG_SHARE_SUCCESS) {
            // Each mission id is checked: the id "15" starts that mission's completion, and every
            // other id shows a toast. With ids [a, "15", b], that means two toasts and one
            // request.
            for (int i = 0; i < mAllMissionIdList.size(); i++) {
                if ("15".equals(mAllMissionIdList.get(i))) {
                    doneMissionSharePost("15");
                } else {
                    StringUtil.showToast("分享成功");
                }
            }
        }
        // After the product is edited, the whole screen reloads through initData.
        if (eventMsg.msg == Contents.EVENT_MSG_BRAND_EDIT_SUCCESS) {
            initData();
        }
        // A call-record event clears the record flag, sends the SMS record with the event's
        // string, and closes the call dialog if it exists.
        if (eventMsg.msg == Contents.CALLPHONE_RECORD2) {
            Setting.isRecordTel2 = false;
            Tools.sendSmsRecord(Tools.SMS_COMP, eventMsg.str);
            if (callPhoneSelectDialog != null) {
                callPhoneSelectDialog.dismiss();
            }
        }
    }

    public void showActionSheet() {
        // The theme is set before the sheet is built so that the sheet picks up the style. The
        // item order here fixes the indices that onItemClick receives: 0 refresh, 1 edit, 2
        // delete.
        setTheme(R.style.ActionSheetStyleIOS7s);
        ActionSheet menuSheetView = new ActionSheet(NewProductDetailActivity.this);
        menuSheetView.setCancelButtonTitle(getResources().getString(
                com.hyphenate.easeui.R.string.cancel));
        menuSheetView.addItems(
                getResources().getString(R.string.up_list),
                getResources().getString(R.string.edit),
                getResources().getString(R.string.del)
        );

        menuSheetView.setItemClickListener(NewProductDetailActivity.this);
        menuSheetView.setCancelableOnTouchMenuOutside(true);
        menuSheetView.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Item 0 calls editProductModified; item 1 opens AllEditActivity with the entity and a
        // copy of its image URLs; any other index asks for confirmation and re-checks login before
        // deleting.
        if (0 == (itemPosition)) {// 0  刷新商圈
            editProductModified();
        } else if (1 == (itemPosition)) {
            if (needsLogin()) {
                return;
            }
            ArrayList<String> imList = new ArrayList<>();
            if (productDetailEntity != null) {
                if (productDetailEntity.getProduct_images() != null && productDetailEntity.getProduct_images().length > 0) {
                    for (int i = 0; i < productDetailEntity.getProduct_images().length; i++) {
                        imList.add(productDetailEntity.getProduct_images()[i]);
                    }
                }
            }


            Intent intent = new Intent(NewProductDetailActivity.this, AllEditActivity.class);
            intent.putExtra("productDetailEntity", productDetailEntity);
            intent.putExtra("imageList", imList);
            intent.putExtra("IntentType", "product");
            navigatorTo(AllEditActivity.class, intent);
        } else {   // 2 删除
            AlertDialog alertDialog = new AlertDialog(NewProductDetailActivity.this);
            alertDialog.setMessage("是否确认删除");
            alertDialog.setButton2("确定", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (needsLogin()) return;
                    delProduct();

                }
            });
            alertDialog.show();


        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 1 s, then reloads and stops the spinner; the spinner stops before the reload's
        // responses arrive.
        refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();

                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);

    }
    // 编辑产品/相关接口
    private void editProductModified() {
        // The server call only produces a success or failure toast; nothing on this screen
        // changes.
        String url = WebService.editProductModified(proId);
        mPresenter = new CommonPresenterImpl(editView,new String(),null,MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView editView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            StringUtil.showToast("刷新商圈成功");
        }
        @Override
        public void showError(Object error) {
            StringUtil.showToast("刷新商圈失败：" + error.toString());
        }
    };
    private void binGoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // When both the request code and the result code equal 10000, it posts
        // MSG_PRODUCT_REFURSH_INFO with the product id in a bundle, so other subscribers can
        // refresh that product.
        if (resultCode == 10000 && requestCode == 10000) {
            Bundle bundle = new Bundle();
            bundle.putString("proId", proId);
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO, bundle));
        }
    }

    @Override
    public void backResult(int requestCode, int resultCode, Intent data) {
        binGoOnActivityResult(requestCode, resultCode, data);
    }

}
