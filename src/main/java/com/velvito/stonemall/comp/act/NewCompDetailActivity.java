/*
 * Shows one company's detail page: it reads the company id and name from the launching intent,
 * binds the header views, builds a three-tab pager, and requests the company record through a
 * presenter. When the record arrives, companyInfoCallback refills the shared imgList that feeds
 * the top gallery and fills the header fields through initCompLayout. An app bar offset listener
 * swaps toolbar icons and enables pull-to-refresh only at the top, and a refresh reruns the same
 * request after two seconds. onCreate's order matters: the intent must be read before the pager
 * gets compId, tab titles must exist before tabs are labelled, and the gallery adapter must be
 * built before initGallery attaches it.
 */
package com.velvito.stonemall.comp.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.iview.ExpandableTextView;
import com.velvito.stonemall.comp.adapter.CompDetailProductAdapter;
import com.velvito.stonemall.comp.adapter.ViewPagerAdapter;
import com.velvito.stonemall.comp.entity.CompStoneEntity;
import com.velvito.stonemall.comp.utils.DecoratorViewPager;
import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.socks.library.KLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 美石企业详情
 */
public class NewCompDetailActivity extends NewBaseDotActivity implements
        SwipeRefreshLayout.OnRefreshListener {


    /**
     * Header view inflated in initGridView and attached above the product grid by
     * RecyclerViewUtils.setHeaderView.
     */
    private View topView;

    /**
     * Toolbar states kept so the offset listener swaps icons once per change of state instead of
     * on every offset event.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,//展开状态
        COLLAPSED,//折叠状态
        INTERNEDIATE//中间状态,如滑动过程中
    }

    /**
     * Starts as null, so the first non-zero offset always counts as a change and sets the icons.
     */
    private CollapsingToolbarLayoutState state;
    private TabLayout mTabLayout;
    private DecoratorViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private ViewPagerAdapter mViewPagerAdapter;
    private CompDetailProductAdapter mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView shareImg, backImg, moreImg, okCompanyImg;
    private RelativeLayout chatLay;
    private TextView collectButtomText, webUrlTxt, subTitleTxt;
    private ExpandableTextView contentText;
    private ImageView collectImg, topCollectImg, topZanImg;
    private ImageView growImg;
    private ImageView vipImg;
    private TextView titleTxt;
    private TextView lookNumTxt;
    private TextView collectNumTxt;
    private TextView zanNumTxt;
    private LinearLayout collectTopLay, zanLay;
    private View callNameLay, addressLay;
    private TextView callNameTxt, addressTxt;
    private CircleImageView compImg;
    // 相册
    private ArrayList<Images> imgList;
    /**
     * Gallery adapter over imgList, built in initOtherData with the display width and width / 1.4
     * as height; a 1080 px wide display gives 1080 by 771 px.
     */
    private ImageAdapter GrallyImgAdapter;

    /**
     * Last company record received; it stays null until the first successful response, and
     * initCompLayout does nothing while it is null.
     */
    private CompanyInfoEntity companyInfoEntity;
    /**
     * Backing list of mAdapter; it is created in initGridView, and productListCallback appends to
     * it.
     */
    private List<BrandEntity> productData;
    private ArrayList<CompStoneEntity> stoneImgDataList;

    /**
     * Used only to read the display width that sizes the gallery images.
     */
    private WindowManager wm;
    private UserDao dao;
    private String compId, compName;
    /**
     * Tab titles in pager order, filled by initFragmentTitle before initTabLayout reads them.
     */
    private List<String> typeTabList = new ArrayList<>();
    /**
     * Each flag is true when the server's like or mark value is "0" or null, and false otherwise.
     */
    private boolean isZan, isMarks;

    /**
     * Order of the init calls: intent extras first, because the pager adapter and the request both
     * use compId; titles before tabs; the gallery adapter (initOtherData) before initGallery
     * attaches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comp_detail);
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        dao = new UserDao(this);
        initGetIntent();
        initView();
        initFragmentTitle();
        initTabLayout();
        initData();
        initOtherData();
        initGunDongListen();
        initGallery();
    }

    /**
     * Either extra may be absent, leaving the field null; initData reads compId again if so.
     */
    private void initGetIntent() {
        compId = getIntent().getStringExtra("compId");
        compName = getIntent().getStringExtra("compName");

    }

    /**
     * Creates imgList and the gallery adapter that shares it, so the response callback and the
     * gallery work on the same list.
     */
    private void initOtherData() {
        imgList = new ArrayList<Images>();
        GrallyImgAdapter = new ImageAdapter(this, imgList,
                wm.getDefaultDisplay().getWidth(), (int) (wm.getDefaultDisplay().getWidth() / 1.4), false);

        stoneImgDataList = new ArrayList<>();
    }

    // 获取数据
    private void initData() {
        // reloadData can reach this before compId is set, so it is read from the intent again
        // here.
        if (compId == null)
            compId = getIntent().getStringExtra("compId");
        // Offline, a toast is shown and no request is sent; the screen keeps whatever it already
        // shows.
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        String url = WebService.getCompanyInfo(compId);
        // The presenter is replaced on each call and delivers one parsed CompanyInfoEntity
        // (BACK_OBJECT mode) to companyInfoCallback.
        mPresenter = new CommonPresenterImpl<>(companyInfoCallback, new CompanyInfoEntity(),
                CompanyInfoEntity.class,
                MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * Static entry point to rerun the company request; onRefresh uses it.
     */
    public static void reloadData(NewCompDetailActivity activity) {
        activity.initData();
    }

    /**
     * Titles go to tabs by index, so tab 0, 1 and 2 get these three strings in this order.
     */
    private void initFragmentTitle() {
        typeTabList.add(getString(R.string.main_brand));
        typeTabList.add(getString(R.string.project_case));
        typeTabList.add(getString(R.string.main_stone));
    }

    /**
     * 初始化界面控件
     */
    private void initView() {

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (DecoratorViewPager) findViewById(R.id.viewPager);
        moreImg = (ImageView) findViewById(R.id.iv_more);
        shareImg = (ImageView) findViewById(R.id.iv_share);
        collectImg = (ImageView) findViewById(R.id.iv_collect);
        backImg = (ImageView) findViewById(R.id.iv_back);
        collectButtomText = (TextView) findViewById(R.id.tv_buttom_collect);
        chatLay = (RelativeLayout) findViewById(R.id.chat_layout);
        contentText = (ExpandableTextView) findViewById(R.id.expand_text_view);
        // 顶部
        growImg = (ImageView) findViewById(R.id.iv_grow);
        okCompanyImg = (ImageView) findViewById(R.id.iv_okcompany);
        vipImg = (ImageView) findViewById(R.id.iv_vip);
        titleTxt = (TextView) findViewById(R.id.tv_title);
        lookNumTxt = (TextView) findViewById(R.id.tv_looknum);
        compImg = (CircleImageView) findViewById(R.id.mine_user_image);
        lookNumTxt = (TextView) findViewById(R.id.tv_looknum);
        collectNumTxt = (TextView) findViewById(R.id.tv_collectnum);
        zanNumTxt = (TextView) findViewById(R.id.tv_zannum);
        zanLay = (LinearLayout) findViewById(R.id.zan_layout);
        collectTopLay = (LinearLayout) findViewById(R.id.collect_top_layout);
        topCollectImg = (ImageView) findViewById(R.id.iv_top_collect);
        topZanImg = (ImageView) findViewById(R.id.iv_top_zan);
        callNameLay = findViewById(R.id.call_name_layout);
        addressLay = findViewById(R.id.address_layout);
        callNameTxt = (TextView) findViewById(R.id.tv_call_name);
        addressTxt = (TextView) findViewById(R.id.tv_address);
        webUrlTxt = (TextView) findViewById(R.id.tv_web);
        subTitleTxt = (TextView) findViewById(R.id.tv_sub_title);
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The spinner is placed between -20 and 100 px, and the colour list cycles dark, dark,
        // white, white.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333, R.color.black_3333333, R.color.white, R.color.white);
    }

    @SuppressLint("NewApi")
    private void initTabLayout() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (DecoratorViewPager) findViewById(R.id.viewPager);
        // The pager gets compId and compName as they are at creation, that is, the intent values,
        // not the name that arrives later in the response.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), compId, compName);
        mViewPager.setAdapter(mViewPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // Tab i takes title i; the loop needs the pager to supply at least as many tabs as
        // typeTabList holds.
        for (int i = 0; i < typeTabList.size(); i++) {
            mTabLayout.getTabAt(i).setText(typeTabList.get(i));
            mTabLayout.getTabAt(i).setText(typeTabList.get(i));
        }
        // Selecting a tab moves the pager to the same position; the other two callbacks do
        // nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Reads TabLayout's private mTabStrip field by reflection; if the field is missing or
        // unreadable, the stack trace is printed, layout stays null, and the loop below is
        // skipped.
        Class<?> tabLayout = mTabLayout.getClass();
        Field tabStrip = null;
        LinearLayout layout = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            layout = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Each tab child gets zero padding, zero width with weight 1 so the tabs share the width
        // equally, full height, and a dp35 margin on the left and right.
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            View tabView = layout.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            int w = getResources().getDimensionPixelSize(R.dimen.dp35);
            params.setMargins(w, 0, w, 0);
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    /**
     * 初始化产品选项卡
     */
    private void initGridView() {
        // Sets up the product grid: a two-column grid, a header view above it, and a scroll
        // listener that shows or hides the tabs.
        productData = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new CompDetailProductAdapter(NewCompDetailActivity.this, productData);
        topView = View.inflate(NewCompDetailActivity.this, R.layout.comp_top_layout, null);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Gives HeaderSpanSizeLookup the wrapping header/footer adapter and the span count of 2 to
        // size each position's span.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(),
                gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Two columns with dp2 spacing, matching the span count of the layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp2), true));
        RecyclerViewUtils.setHeaderView(mRecyclerView, topView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // On each scroll state change it counts the views currently laid out, not all
                // items: fewer than 7 shows the tabs, so 6 shows them and 8 hides them.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                int childCount = manager.getChildCount();
                int itemCount = manager.getItemCount();
                if (childCount < 7) {
                    mTabLayout.setVisibility(View.VISIBLE);
                } else {
                    mTabLayout.setVisibility(View.GONE);
                }
                KLog.e("LZP", "childCount" + childCount + "::::" + itemCount);
            }
        });
    }

    private void initTopView() {
    }


    /**
     * 图片条
     */
    private void initGallery() {
        // The gallery uses the shared adapter, two indicator drawables for the normal and selected
        // dots, and automatic scrolling.
        final GalleryWithIndicator gallery = (GalleryWithIndicator) findViewById(R.id.comp_top_img_grally);
        gallery.setAdapter(GrallyImgAdapter);
        gallery.setIndicatorView(findViewById(R.id.comp_top_img_indicator));
        gallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        gallery.setAutoScroll(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Guards against a click position past the list, for example after imgList was
                // cleared for a refresh.
                if (position >= imgList.size())
                    return;
                // Images with an empty URL open nothing.
                if (imgList.get(position).getImgURL().equals(""))
                    return;
                // Opens the image dialog on the full list, starting at the tapped image.
                ImagesDialog.newInstance(NewCompDetailActivity.this,
                        imgList, position, true).show(
                        getSupportFragmentManager(), "dialog");
            }

        });
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Each selection fades the whole gallery from 30% to full opacity over 3000 ms.
                AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
                fadeIn.setDuration(3000);
                gallery.startAnimation(fadeIn);

            }
        });
    }

    // 请求回调函数
    public CommonView companyInfoCallback = new CommonView<CompanyInfoEntity>() {

        // Stores the record, takes the company name from it, rebuilds imgList from the image
        // array, notifies the adapter, then fills the header.
        @Override
        public void getDataList(CompanyInfoEntity result) {
            companyInfoEntity = result;

            compName = companyInfoEntity.getCompany_name();
            // Cleared before refilling so a refresh replaces the images instead of adding to them.
            imgList.clear();

            if (companyInfoEntity.getCompany_images() != null && companyInfoEntity.getCompany_images().length != 0) {
                for (int i = 0; i < companyInfoEntity.getCompany_images().length; i++) {
                    Images images = new Images();
                    // String concatenation turns each array element into text, so a null element
                    // becomes the text "null".
                    images.setImgURL(companyInfoEntity.getCompany_images()[i] + "");
                    imgList.add(images);
                }
            }
            GrallyImgAdapter.notifyDataSetChanged();
            initCompLayout();
        }

        @Override
        public void showError(Object errorMsg) {
            // Shows the presenter's error object as text in a toast.
            StringUtil.showToast("企业详情失败：" + errorMsg.toString());
        }
    };

    /**
     * Copies the stored record into the header views; it returns at once if no record has arrived.
     */
    private void initCompLayout() {
        if (companyInfoEntity == null)
            return;
        Setting.loadImage(this, companyInfoEntity.getCompany_image(), compImg);
        titleTxt.setText(companyInfoEntity.getCompany_name());
        Tools.setVipImage(companyInfoEntity.getCompany_level(), vipImg);
        Tools.setGrowImage(companyInfoEntity.getCompany_growth_petals(), growImg);

        // Only the value "1" shows the authenticated icon; anything else shows the default icon.
        if (companyInfoEntity.getCompany_licence_ok().equals("1")) {
            okCompanyImg.setImageResource(R.drawable.icon_authenticate);
        } else {
            okCompanyImg.setImageResource(R.drawable.icon_authenticate_def);
        }
        zanNumTxt.setText(companyInfoEntity.getCompany_likes());
        lookNumTxt.setText(companyInfoEntity.getCompany_clicks());
        collectNumTxt.setText(companyInfoEntity.getCompany_marks());
        contentText.setText(companyInfoEntity.getCompany_description());
        // A "0" like flag means not yet liked: the default icon is shown and isZan is true.
        if (StringUtil.nullToZero(companyInfoEntity.getCompany_like()).equals("0")) {
            isZan = true;
            topZanImg.setImageResource(R.drawable.details_btn_zan_def);
        } else {
            isZan = false;
            topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
        }

        // The same rule for the mark flag sets both the bottom and top collect icons.
        if (StringUtil.nullToZero(companyInfoEntity.getCompany_mark()).equals("0")) {
            isMarks = true;
            collectImg.setImageResource(R.drawable.details_btn_big_collection_def);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_def);
        } else {
            isMarks = false;
            collectImg.setImageResource(R.drawable.details_btn_bigl_collection_sel);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_sel);
        }
        // Without a user name, the chat area is disabled and greyed out; otherwise it is blue and
        // enabled.
        if (!StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
            chatLay.setEnabled(false);
            chatLay.setBackgroundResource(com.hyphenate.easeui.R.color.divider_list);
        } else {
            chatLay.setBackgroundResource(R.color.city_text_blue);
            chatLay.setEnabled(true);
        }
        // Joins the type names with two trailing spaces each, so ["A","B"] becomes "A  B  ".
        String subTitle = "";
        for (int i = 0; i < companyInfoEntity.getCompany_types().length; i++) {
            subTitle += companyInfoEntity.getCompany_types()[i] + "  ";
        }
        subTitleTxt.setText(subTitle);
        // A phone field longer than 11 characters keeps only the part before the first comma, so
        // "12345678901,10987654321" shows "12345678901"; a shorter field is shown whole.
        if (companyInfoEntity.getCompany_phone().length() > 11) {
            callNameTxt.setText(companyInfoEntity.getCompany_contact() + " " + companyInfoEntity.getCompany_phone()
                    .split(",")[0]);
        } else {
            callNameTxt.setText(companyInfoEntity.getCompany_contact() + " " + companyInfoEntity.getCompany_phone());
        }
        // The site text is set only when present; otherwise the view keeps its previous text.
        if (StringUtil.isNotNull(companyInfoEntity.getCompany_site())) {
            webUrlTxt.setText(companyInfoEntity.getCompany_site());
        }
        // Country, province, city and area are joined with no separator.
        addressTxt.setText(companyInfoEntity.getCompany_country() + companyInfoEntity.getCompany_prov() + companyInfoEntity
                .getCompany_city() + companyInfoEntity.getCompany_area());
    }

    /**
     * Appends each product list to productData without clearing it, so repeated requests add up.
     */
    public CommonView productListCallback = new CommonView<List<BrandEntity>>() {

        @Override
        public void getDataList(List<BrandEntity> result) {
            productData.addAll(result);
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast("主营产品" + errorMsg.toString());
        }
    };

    /**
     * Requests the company's products in list mode (BACK_LIST); results reach productListCallback.
     */
    private void getCompanyProductList() {
        String url = WebService.getCompanyProductList(compId);
        mPresenter = new CommonPresenterImpl<>(productListCallback, new ArrayList<BrandEntity>(),
                BrandEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Listens to the app bar's offset; it is 0 when fully expanded and grows more negative as the
     * bar collapses.
     */
    private void initGunDongListen() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is allowed only while the app bar is fully expanded, so dragging
                // down inside a collapsed bar does not trigger a refresh.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                // An offset of exactly 0 changes neither the icons nor state.
                if (verticalOffset != 0) {
                    // Collapsed once the scroll reaches the total range; with a range of 600, -600
                    // is collapsed and -300 is intermediate.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        // Gray share and back icons are set only when entering the collapsed
                        // state.
                        if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                            shareImg.setImageResource(R.drawable.btn_share_gary);
                            backImg.setImageResource(R.drawable.btn_back_gray3x);

                            state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                        }

                    } else {
                        // Entering the intermediate state sets the normal share and back icons and
                        // hides the more icon.
                        if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {

                            shareImg.setImageResource(R.drawable.btn_share);
                            backImg.setImageResource(com.hyphenate.easeui.R.drawable.nav_back);
                            moreImg.setVisibility(View.GONE);
                            state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                        }
                    }
                }
            }
        });

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 2000 ms, reruns the company request, then stops the spinner; the spinner stops
        // whether or not the request succeeds.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadData(NewCompDetailActivity.this);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

}
