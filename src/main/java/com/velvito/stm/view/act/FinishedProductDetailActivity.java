/*
 * Shows one finished stone product: an image banner, a collapsible description built from server
 * text, two supplier lists, view, like and collect counters, and a button for joining the product
 * as a supplier. onCreate reads the product id from the intent extras, and initAllData starts four
 * separate requests (detail, statistics, featured providers and a paged common-provider list)
 * whose callbacks fill the views. Pull-to-refresh repeats that set, while load-more fetches only
 * the next common-provider page. The detail callback starts the supplier-status lookup, because
 * that lookup needs the product name. Like and collect clicks disable their button until the
 * request's callback re-enables it, and the counters are updated locally from their current text.
 */
package com.velvito.stm.view.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stm.adapter.FinishedProductProviderAdapter;
import com.velvito.stm.entity.FinishedProductDetailEntity;
import com.velvito.stm.entity.FinishedProductProviderEntity;
import com.velvito.stm.entity.LoadState;
import com.velvito.stm.holder.FinishedProductProviderHolder;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.UserState;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stm.util.handler.FinishedProductBannerHandler;
import com.velvito.stm.view.widget.banner.BannerLayout;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.entity.FinishedStatisticsEntity;
import com.velvito.stonetmall.utils.GlideUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;
import com.lansara.basetool.widget.XXCommonIndicator;
import com.lansara.basetool.widget.banner.XXBannerClickListener;
import com.lansara.basetool.widget.banner.XXImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for back, share, like, collect, description expand/collapse and the supplier
 * button through the single onClick switch.
 */
@SuppressLint("WrongConstant")
public class FinishedProductDetailActivity extends NewBaseDotActivity implements View.OnClickListener {

    /**
     * Holds this activity so anonymous listeners and callbacks can pass it as a Context without
     * qualifying this.
     */
    private FinishedProductDetailActivity activity;
    private ImageView iv_back;
    private ImageView iv_collection;
    private BannerLayout bannerLayout;
    private LinearLayout ll_desc;
    private LinearLayout ll_provider;
    private RecyclerView rlv_high_quality_supplier;
    /**
     * Last product detail received; loadData, isCompanyFinishedStone and
     * joinFinishedProductToCompany all read it, so they depend on getData having succeeded first.
     */
    private FinishedProductDetailEntity detailEntity;

    private ImageView iv_full_text;
    private ImageView iv_share;
    private TextView tv_full_text;
    private RelativeLayout rlCollect;
    private RelativeLayout supplierLayout;
    private RelativeLayout rlPrise;
    private XXCommonIndicator indicator;
    private ImageView ivPrise;
    private ImageView collectImg;
    private TextView supplierText;
    /**
     * Whether the product is shown as liked; onClick uses it to choose between likeFinished and
     * unLikeFinished.
     */
    private boolean isZan;
    /**
     * Whether the product is shown as collected; onClick uses it to choose between collection and
     * unCollection.
     */
    private boolean isCollection;
    private boolean isJions = false;
    private View v_divider;
    private View v_divider2;
    /**
     * Rows of the featured-provider list, handed to providerAdapter; getProvider replaces its
     * contents and then notifies the adapter.
     */
    private ArrayList<FinishedProductProviderEntity> providerList = new ArrayList<>();
    private TextView tvViewNum;
    private TextView tvPriseNum;
    private TextView tvCollectNum;
    private SmartRefreshLayout refreshLayout;
    private View v_shadow;
    private LinearLayout ll_full_text;
    /**
     * One-based page of the common-provider list. Refresh and the nearby toggle reset it to 1,
     * load-more raises it, and a failed page above 1 lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Layout params of the description container, captured once and mutated in place; each change
     * is reapplied with setLayoutParams so the new height takes effect.
     */
    private LinearLayout.LayoutParams lpContent;
    /**
     * Collapsed height of the description, 450dp converted to pixels (1350px on a density-3
     * screen).
     */
    private int maxHeight;
    private String finishedProductId;
    private CheckBox common_provider_isnearby_check;
    private LinearLayout ll_common_provider;
    /**
     * Sent with the common-provider request: 1 when the nearby checkbox is checked, otherwise 0.
     */
    private int isNearBy = 0;


    /**
     * Raw supplier status returned by isCompanyFinishedStone; "0", "1" and "2" are matched in
     * updateSupplierBtn and supplyOperation, and any other value, including null before the reply,
     * takes their last branch.
     */
    private String isSupplier;
    /**
     * Accumulated rows of the paged common-provider list; page 1 replaces them and later pages
     * append.
     */
    private ArrayList<FinishedProductProviderEntity> commonProviderList = new ArrayList<>();
    private FinishedProductProviderAdapter commonProviderAdapter;
    private RecyclerView rlv_common_supplier;
    private FinishedProductProviderAdapter providerAdapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_finished_product_detail);
        // Clears the window background drawable, so the window draws nothing behind the layout.
        getWindow().setBackgroundDrawable(null);
        // Reads the id before initUI, because initUI starts the requests that use
        // finishedProductId.
        initBundle();
        initUI();
    }

    private void initBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            finishedProductId = extras.getString("id");
        }
        // Both a missing extras bundle and an empty "id" land here; the activity shows a toast and
        // is finished.
        if (TextUtils.isEmpty(finishedProductId)) {
            StringUtil.showToast("获取Id失败,请刷新重试");
            finish();
        }
    }

    private void initUI() {
        refreshLayout = findViewById(R.id.refresh_layout);
        iv_back = findViewById(R.id.iv_back);
        iv_collection = findViewById(R.id.iv_collection);
        iv_share = findViewById(R.id.iv_share);
        indicator = findViewById(R.id.indicator);
        bannerLayout = findViewById(R.id.banner);
        ll_desc = findViewById(R.id.ll_product_introduce);
        v_shadow = findViewById(R.id.v_shadow);
        ll_full_text = findViewById(R.id.ll_full_text);
        tv_full_text = findViewById(R.id.tv_full_text);
        iv_full_text = findViewById(R.id.iv_full_text_arrow);
        ll_provider = findViewById(R.id.ll_provider);
        v_divider = findViewById(R.id.v_divider);
        rlv_high_quality_supplier = findViewById(R.id.rlv_high_quality_supplier);
        tvCollectNum = findViewById(R.id.tv_buttom_collect_num);
        rlCollect = findViewById(R.id.collect_layout);
        tvViewNum = findViewById(R.id.tv_buttom_view_num);
        tvPriseNum = findViewById(R.id.tv_buttom_prise_num);
        ivPrise = findViewById(R.id.iv_prise);
        rlPrise = findViewById(R.id.rl_prise);
        rlPrise.setOnClickListener(this);
        collectImg = findViewById(R.id.iv_collect);
        supplierText = findViewById(R.id.tv_supplier);
        supplierLayout = findViewById(R.id.add_supplier_layout);
        supplierLayout.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        ll_common_provider = findViewById(R.id.ll_common_provider);
        v_divider2 = findViewById(R.id.v_divider2);
        rlv_common_supplier = findViewById(R.id.rlv_common_supplier);
        common_provider_isnearby_check = findViewById(R.id.common_provider_isnearby_check);
        // Changing the nearby filter restarts the common list at page 1. The list is cleared
        // before the request, so old rows are not mixed with filtered ones.
        common_provider_isnearby_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pageIndex = 1;
                isNearBy = isChecked ? 1 : 0;
                commonProviderList.clear();
                getCommonProvider();
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // Pull-to-refresh reloads detail, statistics and both provider lists.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                pageIndex = 1;
                initAllData();
            }
        });
        // Load-more only advances the common-provider list; the other sections are not reloaded.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                pageIndex++;
                getCommonProvider();
            }
        });

        // Must run after setContentView, since the params come from the inflated ll_desc.
        lpContent = (LinearLayout.LayoutParams) ll_desc.getLayoutParams();
        maxHeight = XXPixelUtil.dp2px(activity, 450);

        // The recycler setup and the adapter creation come before initAllData, so the request
        // callbacks find non-null adapters.
        initProviderRecyclerView();
        initProviderAdapter();
        initCommonProviderAdapter();
        initAllData();
        rlv_high_quality_supplier.setAdapter(providerAdapter);

        iv_back.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_full_text.setOnClickListener(this);

    }

    private void initProviderRecyclerView() {
        rlv_high_quality_supplier.setLayoutManager(new InconsistencyLayoutManager(activity, RecyclerView.VERTICAL, false));
        ((SimpleItemAnimator) rlv_high_quality_supplier.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_high_quality_supplier.getItemAnimator().setAddDuration(0);
        rlv_high_quality_supplier.getItemAnimator().setChangeDuration(0);
        rlv_high_quality_supplier.getItemAnimator().setMoveDuration(0);
        rlv_high_quality_supplier.getItemAnimator().setRemoveDuration(0);
    }

    private void initProviderAdapter() {
        providerAdapter = new FinishedProductProviderAdapter(providerList);
        // Positions index providerList directly, so they must refer to the list the adapter is
        // currently showing.
        providerAdapter.setOnItemClickListener(new FinishedProductProviderHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, NewCompDetailsActivity.class);
                // Company details receive both the id and the display name of the row's company.
                intent.putExtra("compId", providerList.get(position).getCompany_id());
                intent.putExtra("compName", providerList.get(position).getCompany_name());
                navigatorTo(NewCompDetailsActivity.class, intent);
            }

            @Override
            public void onBrandClick(int position, int brand) {
                Intent intent = new Intent(activity, NewProductDetailActivity.class);
                // Opens the product from the row's last_product_info; the brand argument is not
                // used.
                intent.putExtra("proId", providerList.get(position).getLast_product_info().getProduct_id());
                navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
    }

    private void initCommonProviderAdapter() {
        // Same layout manager and zero-duration animator setup as the featured list.
        rlv_common_supplier.setLayoutManager(new InconsistencyLayoutManager(activity, RecyclerView.VERTICAL, false));
        ((SimpleItemAnimator) rlv_common_supplier.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_common_supplier.getItemAnimator().setAddDuration(0);
        rlv_common_supplier.getItemAnimator().setChangeDuration(0);
        rlv_common_supplier.getItemAnimator().setMoveDuration(0);
        rlv_common_supplier.getItemAnimator().setRemoveDuration(0);
        commonProviderAdapter = new FinishedProductProviderAdapter(commonProviderList);

        // setHasStableIds must come before setAdapter: RecyclerView rejects it once the adapter
        // has registered observers.
        commonProviderAdapter.setHasStableIds(true);
        rlv_common_supplier.setAdapter(commonProviderAdapter);
        commonProviderAdapter.setOnItemClickListener(new FinishedProductProviderHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, NewCompDetailsActivity.class);
                intent.putExtra("compId", commonProviderList.get(position).getCompany_id());
                intent.putExtra("compName", commonProviderList.get(position).getCompany_name());
                navigatorTo(NewCompDetailsActivity.class, intent);
            }

            @Override
            public void onBrandClick(int position, int brand) {
                Intent intent = new Intent(activity, NewProductDetailActivity.class);
                intent.putExtra("proId", commonProviderList.get(position).getLast_product_info().getProduct_id());
                navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Several ids can share one branch, as collect_layout and iv_collection do.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.collect_layout:
            case R.id.iv_collection:
                // Requires a logged-in user. The button is made unclickable so a second tap cannot
                // send another request; updateCollectionState or the failure callback makes it
                // clickable again.
                if (UserState.isLogin(activity, true) == true) {
                    rlCollect.setClickable(false);
                    if (isCollection) {
                        unCollection();
                    } else {
                        collection();
                    }
                }
                break;

            case R.id.iv_share:
                StringUtil.showToast("share");
                break;

            case R.id.rl_prise:
                // Same guard as collecting: rlPrise stays unclickable until updateLikeState or
                // showError restores it.
                if (UserState.isLogin(activity, true) == true) {
                    rlPrise.setClickable(false);
                    if (!isZan) {
                        likeFinished();
                    } else {
                        unLikeFinished();
                    }
                }
                break;

            case R.id.ll_full_text:
                // The tag is null until the measuring step posted from loadData has run, so early
                // taps do nothing. A tag of true means the full text is shown and the tap
                // collapses it; false expands it.
                Object tag = ll_desc.getTag(R.id.is_full_text);
                if (tag != null) {
                    boolean isFullText = (boolean) tag;
                    if (isFullText) {
                        updateFullTextState(true);
                    } else {
                        updateFullTextState(false);
                    }
                }
                break;

            case R.id.add_supplier_layout:
                // supplyOperation checks login itself and branches on isSupplier.
                supplyOperation();
                break;


        }
    }

    /**
     * Loads the product detail. On success it stores the entity first, because
     * isCompanyFinishedStone and loadData both read detailEntity.
     */
    private void getData() {
        RxRequest.getFinishProductDetail(finishedProductId, new RxCB<FinishedProductDetailEntity>() {
            @Override
            public void onSucceed(FinishedProductDetailEntity entity) {
                detailEntity = entity;
                isCompanyFinishedStone();
                loadData();
                // getCommonProvider also finishes the refresh, so the refresh header ends on
                // whichever of the two callbacks calls it first.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(String msg) {
                StringUtil.showToast(msg);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadData() {
        // The banner URLs are derived from the detail entity, and the same list is turned into the
        // image-info list that the full-screen viewer uses.
        ArrayList<String> strings = FinishedProductBannerHandler.bannerStringList(detailEntity);
        List imageInfoList = FinishedProductBannerHandler.bannerImageList(strings);

        // The banner auto-scrolls every 5000 ms, loads each image into a plain ImageView, opens
        // the image dialog on click and moves the indicator as pages scroll.
        bannerLayout.urls(strings)
                .autoEnable(true)
                .autoInterval(5000)
                .autoEnable(true)
                .scroller(800)
                .loader(new XXImageLoader<ImageView>() {
                    @Override
                    public ImageView create(Context context) {
                        return new ImageView(context);
                    }

                    @Override
                    public void onLoadImage(final Context context, final ImageView view, String url) {
                        // A placeholder background is set first, so the slide is not empty while
                        // Glide loads.
                        view.setBackgroundResource(R.drawable.default_pic_small);
                        GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {
                            @Override
                            public void onLoadNotNullBitmap(Bitmap bitmap) {
                                int screenWidth = XXScreenUtil.getScreenWidth(activity);

                                // The bitmap is cropped to the screen width by 271dp before being
                                // used as the background.
                                view.setBackground(new BitmapDrawable(context.getResources(), SupplyDemandItemHandler.cropBitmapTo(bitmap, screenWidth, XXPixelUtil.dp2px(activity, 271f))));
                            }
                        });
                    }
                })
                .listener(new XXBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Opens the viewer at the clicked position, using the image list built
                        // before the banner was configured.
                        ImagesDialog imagesDialog = ImagesDialog.newInstance(Config.context, imageInfoList, position, true);
                        imagesDialog.show(getSupportFragmentManager(), "dialog");
                    }
                })
                .scrollListener(new BannerLayout.OnPageScrolledListener() {
                    @Override
                    public void onPageScrolled(int position) {
                        indicator.scrollTo(position);
                    }
                }).start();


        // The indicator appears only with two or more images; with one or none it is hidden.
        int size = XXListUtil.size(strings);
        if (size > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setIndicatorSize(size);
        } else {
            indicator.setVisibility(View.GONE);
        }

        // Clearing first keeps a refresh from stacking a second copy of the description blocks.
        ll_desc.removeAllViews();
        LinearLayout topContainer = createLinearLayout();
        topContainer.addView(createTitleTextView(detailEntity.getFinishedstone_name()));
        String description = detailEntity.getDescription();
        // The title is always added; the description text only when it is non-empty.
        if (!TextUtils.isEmpty(description)) {
            topContainer.addView(createContentTextView(description));
        }
        ll_desc.addView(topContainer);


        // Each module adds a grey divider band and then a block with a marked title row and its
        // text.
        ArrayList<FinishedProductDetailEntity.FinishedProductDetailDescEntity> descriptionModule = detailEntity.getDescriptionModule();
        if (descriptionModule != null) {
            for (int i = 0; i < descriptionModule.size(); i++) {
                FinishedProductDetailEntity.FinishedProductDetailDescEntity finishedProductDetailDescEntity = descriptionModule.get(i);
                FinishedProductDetailEntity.FinishedProductDetailDescInfoEntity meta_description = finishedProductDetailDescEntity.getMeta_description();
                String title = meta_description.getTitle();
                String contentText = meta_description.getDescription();
                ll_desc.addView(createDividerBg());

                LinearLayout container = createLinearLayout();
                container.addView(createTitleLinearLayout(title));
                container.addView(createContentTextView(contentText));
                ll_desc.addView(container);
            }

        }
        // Posting defers the check until after layout, when getHeight reflects the added views.
        // Taller content is clamped to maxHeight and the expand control is shown; shorter content
        // stays wrap_content with the control hidden and the tag set to true. For example, on a
        // density-3 screen, 2000px of content is clamped to 1350px.
        ll_desc.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = ll_desc.getHeight();
                if (measuredHeight > maxHeight) {
                    lpContent.height = maxHeight;
                    ll_desc.setLayoutParams(lpContent);
                    ll_desc.setTag(R.id.is_full_text, false);

                    ll_full_text.setVisibility(View.VISIBLE);
                    v_shadow.setVisibility(View.VISIBLE);
                } else {
                    lpContent.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ll_desc.setLayoutParams(lpContent);

                    ll_full_text.setVisibility(View.GONE);
                    v_shadow.setVisibility(View.GONE);

                    ll_desc.setTag(R.id.is_full_text, true);
                }
            }
        });
    }

    /**
     * Passing true clamps the description to maxHeight, shows the shadow, sets the tag to false
     * and turns the arrow 180 degrees. Passing false restores wrap_content, hides the shadow and
     * sets the tag to true.
     */
    private void updateFullTextState(boolean isShowFull) {
        if (isShowFull) {
            lpContent.height = maxHeight;
            ll_desc.setLayoutParams(lpContent);
            ll_desc.setTag(R.id.is_full_text, false);
            v_shadow.setVisibility(View.VISIBLE);
            tv_full_text.setText("展开全文");
            iv_full_text.setRotation(180.0f);
        } else {
            lpContent.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll_desc.setLayoutParams(lpContent);
            ll_desc.setTag(R.id.is_full_text, true);
            v_shadow.setVisibility(View.GONE);
            tv_full_text.setText("收起全文");
            iv_full_text.setRotation(0f);
        }
    }

    /**
     * Main product title: bold, 20sp, dark grey, with 22dp of space above and below.
     */
    private TextView createTitleTextView(String title) {
        TextView tvTitle = new TextView(activity);
        tvTitle.setIncludeFontPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = XXPixelUtil.dp2px(activity, 22f);
        layoutParams.bottomMargin = XXPixelUtil.dp2px(activity, 22f);
        tvTitle.setLayoutParams(layoutParams);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(0xff3b3b3b);
        tvTitle.setTextSize(20f);
        tvTitle.setText(title);
        return tvTitle;
    }

    /**
     * Module title row: a 5dp dark square followed 8dp later by bold 20sp text, centred and with
     * 22dp vertical margins.
     */
    private LinearLayout createTitleLinearLayout(String title) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = XXPixelUtil.dp2px(activity, 22f);
        layoutParams.bottomMargin = XXPixelUtil.dp2px(activity, 22f);
        container.setLayoutParams(layoutParams);

        View indicateView = new View(activity);
        indicateView.setLayoutParams(new LinearLayout.LayoutParams(XXPixelUtil.dp2px(activity, 5f), XXPixelUtil.dp2px(activity, 5f)));
        indicateView.setBackgroundColor(0xff3b3b3b);

        TextView tvTitle = new TextView(activity);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = XXPixelUtil.dp2px(activity, 8f);
        tvTitle.setLayoutParams(layoutParams1);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(0xff3b3b3b);
        tvTitle.setTextSize(20f);
        tvTitle.setText(title);
        tvTitle.setIncludeFontPadding(false);

        container.addView(indicateView);
        container.addView(tvTitle);

        return container;
    }

    /**
     * Vertical, full-width block with 15dp padding on both sides; every description section is
     * wrapped in one.
     */
    private LinearLayout createLinearLayout() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setPadding(XXPixelUtil.dp2px(activity, 15), 0, XXPixelUtil.dp2px(activity, 15), 0);
        return container;
    }

    /**
     * Body text at 17sp with a 1.2 line-spacing multiplier and a 22dp bottom margin.
     */
    private TextView createContentTextView(String content) {
        TextView tvContent = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = XXPixelUtil.dp2px(activity, 22);
        tvContent.setLayoutParams(layoutParams);
        tvContent.setIncludeFontPadding(false);
        tvContent.setLineSpacing(0, 1.2f);
        tvContent.setTextColor(0xff3B3B3B);
        tvContent.setTextSize(17f);
        tvContent.setText(content);
        return tvContent;
    }

    /**
     * Fetches the featured providers for this product near the longitude and latitude taken from
     * locationSvc.
     */
    private void getProvider() {
        RxRequest.getFinishedProductProviderList(finishedProductId, locationSvc.getLongitude(), locationSvc.getLatitude(), new RxCB<ArrayList<FinishedProductProviderEntity>>() {
            @Override
            public void onSucceed(ArrayList<FinishedProductProviderEntity> entities) {
                // A null result keeps the previous rows; the section's visibility is still
                // recomputed from the list.
                if (entities != null) {
                    providerList.clear();
                    providerList.addAll(entities);
                    providerAdapter.notifyDataSetChanged();
                }

                // The featured section and its divider are hidden whenever the list is empty.
                if (providerList.isEmpty()) {
                    ll_provider.setVisibility(View.GONE);
                    v_divider.setVisibility(View.GONE);
                } else {
                    ll_provider.setVisibility(View.VISIBLE);
                    v_divider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String msg) {
                StringUtil.showToast("获取优质供应商失败:" + msg);
            }
        });
    }

    /**
     * Full-width 10dp band in light grey that separates description modules.
     */
    private View createDividerBg() {
        View divider = new View(activity);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XXPixelUtil.dp2px(activity, 10)));
        divider.setBackgroundColor(0xffEDEDED);
        return divider;
    }

    /**
     * Counts that are empty or "0" leave their counter's visibility unchanged. Only non-zero counts
     * are shown. The view count goes through Utility.formatClickNumber; likes and collections are
     * shown as received, and always set, since liking and collecting count on from that text.
     */
    private void getFinishedStoneStatistics() {
        String checkFinishedStoneClickStatistic = WebService.checkFinishedProductStatistic(finishedProductId);
        new CommonPresenterImpl<>(new CommonView<FinishedStatisticsEntity>() {

            @Override
            public void getDataList(FinishedStatisticsEntity data) {
                // The view count is shown only when it is non-empty and not "0"; otherwise the
                // counter's text and visibility stay as they were.
                if (!TextUtils.isEmpty(data.getFinished_stone_clicks()) && !data.getFinished_stone_clicks().equals("0")) {
                    tvViewNum.setVisibility(View.VISIBLE);
                    tvViewNum.setText(Utility.formatClickNumber(data.getFinished_stone_clicks()));
                }
                tvPriseNum.setText(data.getFinished_stone_likes());
                if (!TextUtils.isEmpty(data.getFinished_stone_likes()) && !data.getFinished_stone_likes().equals("0")) {
                    tvPriseNum.setVisibility(View.VISIBLE);
                }
                tvCollectNum.setText(data.getFinished_stone_marks());
                if (!TextUtils.isEmpty(data.getFinished_stone_marks()) && !data.getFinished_stone_marks().equals("0")) {
                    tvCollectNum.setVisibility(View.VISIBLE);
                }

                // Only the string "1" turns the like state on; any other value, including null,
                // turns it off.
                boolean isLike = "1".equals(data.getFinished_stone_like());
                updateLikeState(isLike);

                // A mark value of "1" shows the product as collected; updateCollectionState also
                // re-enables the collect button.
                boolean isCollection = data.getFinished_stone_mark().equals("1");
                updateCollectionState(isCollection);
            }

            @Override
            public void showError(Object data) {

            }
        }, new FinishedStatisticsEntity(), FinishedStatisticsEntity.class, MyApp.BACK_OBJECT).getUrlData(checkFinishedStoneClickStatistic);
    }

    /**
     * Requests one page of common providers at the current pageIndex and isNearBy, near the
     * location taken from locationSvc.
     */
    private void getCommonProvider() {
        RxRequest.getFinishedProductCommonProviderList(finishedProductId, locationSvc.getLongitude(), locationSvc.getLatitude(), pageIndex, isNearBy, new RxCB<BasePageResponse<List<FinishedProductProviderEntity>>>() {
            @Override
            public void onFailed(String msg) {
                KLog.e("获取普通供应商失败:" + msg);
                StringUtil.showToast("获取普通供应商失败:" + msg);
                // Rolling the page back after a failed load-more means the next attempt requests
                // the same page again; for example, a failed page 3 sets pageIndex back to 2.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSucceed(BasePageResponse<List<FinishedProductProviderEntity>> data) {
                if (data != null) {
                    // Page 1 replaces the list, so a refresh or a filter change never keeps stale
                    // rows.
                    if (pageIndex == 1) {
                        commonProviderList.clear();
                    }
                    commonProviderList.addAll(data.getRows());
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    commonProviderAdapter.setFoot(false);
                    commonProviderAdapter.setLoadState(LoadState.LOADING);
                    // An empty page ends paging: load-more is turned off and the footer shows the
                    // no-more-data state. Any non-empty page turns load-more back on and hides the
                    // footer.
                    if (data.getRows().size() == 0) {
                        refreshLayout.setEnableLoadMore(false);
                        commonProviderAdapter.setFoot(true);
                        commonProviderAdapter.setLoadState(LoadState.NO_MORE_DATA);
                    }
                    commonProviderAdapter.notifyDataSetChanged();
                }

                // The common section and its divider are shown only when rows have been collected.
                if (commonProviderList.isEmpty()) {
                    ll_common_provider.setVisibility(View.GONE);
                    v_divider2.setVisibility(View.GONE);
                } else {
                    ll_common_provider.setVisibility(View.VISIBLE);
                    v_divider2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The four requests run independently, so their callbacks may arrive in any order.
     */
    private void initAllData() {
        getData();
        getFinishedStoneStatistics();
        getProvider();
        pageIndex = 1;
        getCommonProvider();
    }

    /**
     * Adds one to the number shown on the counter instead of fetching the count again. A counter
     * that holds no number, because the count never arrived, counts as 0.
     */
    private void likeFinished() {
        String url = WebService.likeFinishedProduct(finishedProductId);
        CommonView view = new CommonView<String>() {

            @Override
            public void getDataList(String response) {
                tvPriseNum.setVisibility(View.VISIBLE);
                String priseText = tvPriseNum.getText().toString();
                // Text that is empty or not purely digits counts as 0, so "12" becomes 13 and ""
                // becomes 1.
                int priseNum = TextUtils.isEmpty(priseText) || !TextUtils.isDigitsOnly(priseText) ? 0 : Integer.parseInt(priseText);
                tvPriseNum.setText("" + (priseNum + 1));
                updateLikeState(true);
            }

            @Override
            public void showError(Object error) {
                StringUtil.showToast("点赞失败:" + error.toString());
                rlPrise.setClickable(true);
            }
        };
        // Each request replaces mPresenter with a new presenter bound to this callback.
        mPresenter = new CommonPresenterImpl<>(view, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Records the like state for the next click, swaps the icon and makes the like button
     * clickable again.
     */
    private void updateLikeState(boolean isLike) {
        isZan = isLike;
        if (isLike) {
            ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
        } else {
            ivPrise.setImageResource(R.drawable.details_icon_zan);
        }
        rlPrise.setClickable(true);
    }


    private void unLikeFinished() {
        String url = WebService.unLikeFinishedProduct(finishedProductId);
        CommonView view = new CommonView<String>() {

            @Override
            public void getDataList(String response) {
                // Takes one from the shown number. At zero or below, the counter becomes
                // INVISIBLE, which keeps its space, and its text is set to "0", so a later like
                // counts up from 0.
                int newNum = Integer.parseInt(tvPriseNum.getText().toString()) - 1;
                if (newNum <= 0) {
                    tvPriseNum.setVisibility(View.INVISIBLE);
                } else {
                    tvPriseNum.setVisibility(View.VISIBLE);
                }
                tvPriseNum.setText(newNum <= 0 ? "0" : String.valueOf(newNum));
                updateLikeState(false);
            }

            @Override
            public void showError(Object error) {
                StringUtil.showToast("取消赞失败:" + error.toString());
                rlPrise.setClickable(true);
            }
        };
        mPresenter = new CommonPresenterImpl<>(view, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * After a successful collect, the counter is raised by one from its shown text; on failure
     * only the button is re-enabled.
     */
    private void collection() {
        RxRequest.collectionFinishedProduct(finishedProductId, new RxCB<String>() {
            @Override
            public void onSucceed(String s) {
                StringUtil.showToast("收藏成功");
                updateCollectionState(true);
                tvCollectNum.setText("" + (Integer.parseInt(tvCollectNum.getText().toString()) + 1));
            }

            @Override
            public void onFailed(String msg) {
                StringUtil.showToast(msg);
                rlCollect.setClickable(true);
            }
        });
    }

    private void unCollection() {
        RxRequest.uncollectionFinishedProduct(finishedProductId, new RxCB<String>() {
            @Override
            public void onSucceed(String s) {
                StringUtil.showToast("取消收藏成功");
                // Mirrors unLikeFinished: "1" becomes 0 and is hidden, while "5" becomes 4 and
                // stays visible.
                int newNum = Integer.parseInt(tvCollectNum.getText().toString()) - 1;
                if (newNum <= 0) {
                    tvCollectNum.setVisibility(View.INVISIBLE);
                } else {
                    tvCollectNum.setVisibility(View.VISIBLE);
                }
                tvCollectNum.setText(newNum <= 0 ? "0" : String.valueOf(newNum));
                updateCollectionState(false);
            }

            @Override
            public void onFailed(String msg) {
                StringUtil.showToast(msg);
                rlCollect.setClickable(true);
            }
        });
    }

    /**
     * The argument is the collected state, despite its name. The icon is changed only when
     * collectImg exists, but the button is always re-enabled.
     */
    private void updateCollectionState(boolean isLike) {
        isCollection = isLike;
        if (collectImg != null) {
            if (isLike) {
                collectImg.setImageResource(R.mipmap.casr_btn_collection_sel);
            } else {
                collectImg.setImageResource(R.drawable.details_btn_collection);
            }
        }
        rlCollect.setClickable(true);
    }

    private void isCompanyFinishedStone() {
        // The lookup is keyed by the product name, which is why it runs from the detail callback.
        String isCompanyFinished = WebService.isCompanyFinishedStone(detailEntity.getFinishedstone_name());
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {

            @Override
            public void getDataList(String data) {
                // The reply is stored as-is and the button is redrawn; errors are ignored and
                // leave the previous isSupplier.
                isSupplier = data;
                updateSupplierBtn();
            }

            @Override
            public void showError(Object data) {

            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(isCompanyFinished);
    }

    private void supplyOperation() {
        if (!UserState.isLogin(this, true)) {
            return;
        }
        // "2" only shows a toast. "1" offers a call to the client phone number. Any other value
        // leads to registering a company first when the user has none, or to confirming the join.
        if ("2".equals(isSupplier)) {
            StringUtil.showToast("您已经是优质供应商");
        } else if ("1".equals(isSupplier)) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setMessage(Constant.CLIENT_PHONE);
            dialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtil.toCallPhone(FinishedProductDetailActivity.this,
                            Constant.CLIENT_PHONE, true);
                }
            });
            dialog.show();
        } else {
            AlertDialog alertDialog = new AlertDialog(this);
            // No company info, or a company id that nullToZero maps to "0", counts as having no
            // company.
            if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp
                    .getInstance().companyInfo.getCompany_id()).equals("0")) {
                alertDialog.setMessage(getString(R.string.up_to_comp));
                alertDialog.setButton2(getString(R.string._ok), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FinishedProductDetailActivity.this, RegisterCompanyNameActivity.class);
                        navigatorTo(RegisterCompanyNameActivity.class, intent);
                    }
                });
            } else {
                alertDialog.setMessage(getString(R.string.upgrade_to_suppliers));
                alertDialog.setButton2(getString(R.string._ok), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinFinishedProductToCompany();
                    }
                });
            }
            alertDialog.show();
        }
    }

    private void updateSupplierBtn() {
        // "1" shows the upgrade text on orange and "0" shows the add text on blue; every other
        // value, including "2" and null, shows the upgrade text on grey.
        if ("1".equals(isSupplier)) {
            supplierText.setText(R.string.upgrade_to_good_suppliers);
            supplierLayout.setBackgroundResource(R.color.topat_orange);
        } else if ("0".equals(isSupplier)) {
            supplierText.setText(R.string.add_supplier);
            supplierLayout.setBackgroundResource(R.color.city_text_blue);
        } else {
            supplierLayout.setBackgroundResource(R.color.gery_b2);
            supplierText.setText(R.string.upgrade_to_good_suppliers);
        }
    }

    public CommonView joinFinishedCompanyView = new CommonView<BaseResponse<String>>() {
        @Override
        public void getDataList(BaseResponse<String> response) {
            // On success, the supplier status is fetched again so the button reflects the new
            // relationship.
            if (!response.isError()) {
                isJions = true;
                isCompanyFinishedStone();
                pageIndex = 1;
                CollectToast.makeText(FinishedProductDetailActivity.this, "加入供应商成功", Toast.LENGTH_SHORT).show();

            } else if ("-14".equals(response.getErrno()) || "-15".equals(response.getErrno())) {
                StringUtil.showToast("您已经是该供应商!");
            } else {
                StringUtil.showToast("加入供应商：" + response.getFriendmsg());
            }
        }

        @Override
        public void showError(Object data) {
            StringUtil.showToast("加入供应商失败：" + data.toString());
        }
    };

    /**
     * Joins using the product name from detailEntity. Unlike the other calls, it uses
     * getUrlResultData and a BaseResponse, so the callback can inspect isError and the error
     * number.
     */
    private void joinFinishedProductToCompany() {
        String isCompanyFinished = WebService.joinFinishedProductToCompany(detailEntity.getFinishedstone_name());
        mPresenter = new CommonPresenterImpl(joinFinishedCompanyView, new BaseResponse());
        mPresenter.getUrlResultData(isCompanyFinished);
    }

}
