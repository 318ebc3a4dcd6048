/*
 * Shows the detail page for one stone: an image gallery, the stone's attributes, like and collect
 * counters, similar stones, suppliers, and a paged list of companies or markets that sell it.
 * Loading starts in onCreate from intent extras. The stone-detail response then starts further
 * requests, and their CommonView callbacks fill the header view and the RecyclerView list. When
 * isMarkStone is zero it loads similar stones, recommendations and the company/market tabs; when
 * it is one it loads the market info, the market's company and its distance. The endless-scroll
 * listener, the tab and nearby switches, refresh and compListView all share the paging state
 * (pageIndex, TOTAL_COUNTER, mCurrentCounter).
 */
package com.velvito.stonemall.stone.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.act.NewCompMarketListActivity;
import com.velvito.stonemall.comp.act.NewCompShopDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonemall.stone.adapter.NewStoneDetailAdapter;
import com.velvito.stonemall.stone.entity.SimilarStoneEntity;
import com.velvito.stonemall.stone.entity.StoneCompEntity;
import com.velvito.stonemall.stone.entity.StoneDetailEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.chatui.activity.MainActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewUtils;
import com.velvito.stonetmall.utils.NotifyTag;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that a swipe-down, and the location-permission callback in
 * onCreate, both go through onRefresh and reload the whole page.
 */
public class NewStoneDetailActivity extends NewBaseDotActivity implements SwipeRefreshLayout.OnRefreshListener {
    public WindowManager wm;
    private LinearLayout mbuttomLayout;
    private RelativeLayout rlSupply, rlMarket, rlPrise, rl_recycle;
    private View topView;
    private ImageView backImg, shareImg, collectImg, topCollectImg, topZanImg, ivPrise, nearByIcon;
    private RelativeLayout supplierLayout;
    private TextView collectNumTxt, lookNumTxt, zanNumTxt, titleTxt, aliasNameTxt, euNameTxt, typeTxt, colorTxt, textureTxt,
            placeTxt, useTxt, collectButtomText, supplierText, tvViewNum, tvPriseNum, nearByNoSelectTxt, nearBySelectTxt, tvCollectNum,
            tvMarket, tvSupply, supplierTitleTxt, supplierKmTxt, tvCountInComp, mTvStoneListTitle, tvSupplyType;
    private NewStoneDetailAdapter mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * isMarks and isZan are true when the current user has not yet collected or liked the stone.
     * The click handlers use them to pick the request: true calls markStone or likeStone, false
     * calls unmarkStone or unlikeStone. isGoodTj is set when the user's own company is one of the
     * recommended suppliers, and it blocks supplyOperation.
     */
    private boolean isMarks, isZan, isNearBySelect, isJions, isGoodTj, isOld;
    private RecyclerView mRecyclerView;
    private ImageAdapter GrallyImgAdapter;
    public GalleryWithIndicator topGallery;

    private UserDao dao;

    private View imgLayoutHsv, topBottomLayout;
    private LinearLayout imgLayout, layoutTJComp, layoutAllSupplier, layoutAllStone, layoutAllSupplierStone;

    /**
     * dataListTJ holds the recommended suppliers drawn in the header. imgDataList holds similar
     * stones, and imgList holds the gallery images. Each list is created once and then cleared and
     * refilled, because adapters keep references to imgList and dataListXG.
     */
    private List<StoneCompEntity> dataListTJ;
    private List<SimilarStoneEntity> imgDataList;
    private ArrayList<Images> imgList;
    /**
     * Backing list of the bottom RecyclerView, shared with mAdapter. compListView appends pages to
     * it, and tab, nearby and refresh actions clear it before they reset pageIndex to 1.
     */
    private List<StoneCompEntity> dataListXG;
    private StoneDetailEntity stoneDetailEntity = null;
    /**
     * stoneId is only used for the detail URL when it is numeric, and the detail response
     * overwrites it. isSupplier holds the raw string returned by the company-stone check; only the
     * exact value "true" counts as already being a supplier.
     */
    private String stoneId = "", isSupplier, stoneName;
    private View mPopView;
    private PopupWindow mPopWindow;
    /**
     * 1表示在市场内的石材
     */
    private int isMarkStone, flag;
    /**
     * 1 limits the bottom list to nearby results and 0 shows all. The value is sent in every list
     * URL built by xgListData.
     */
    private int isNearBy = 0;
    private RelativeLayout nearBySelectLayout;
    private LinearLayout nearbyFilter, placeLayout, userLayout;
    private Setting mSetting;
    /**
     * pageIndex is the 1-based page of the bottom list. It is increased before a next-page request
     * and decreased again if that request fails. pageSize is only used for in-market requests.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * TOTAL_COUNTER is the server's total row count and mCurrentCounter is the number of rows
     * loaded so far; both are set in compListView. More pages are requested only while
     * mCurrentCounter < TOTAL_COUNTER. For example, 15 loaded of 40 gives another page, and 40 of
     * 40 shows the end footer.
     */
    private int TOTAL_COUNTER = 0;
    private int mCurrentCounter;
    /**
     * Passed to the loading footer as the request size whenever the footer state changes during
     * endless scrolling.
     */
    private int REQUEST_COUNT = 15;
    private String mCompId;
    private String mCompanyId;
    /**
     * mCompId comes from the intent and identifies the company for market-stone requests and for
     * phone calls. mCompanyId and mCcompanyName are overwritten on each recommended-supplier
     * click.
     */
    private String mClickCompanyId;
    private String mCcompanyName;
    /**
     * Market summary text built by marketInfoView. setMarkCompView reads it, so the address line
     * shows whatever value it holds when the company response arrives.
     */
    private String mAddressData;
    private TextView mAddressTxt;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mMarkId;
    /**
     * Share link for the stone. initData sets it when the id is numeric, and the detail response
     * sets it again from the server's stone id.
     */
    private String mShareUrl;
    /**
     * Chooses the bottom tab. TRUE lists markets that carry the stone and FALSE lists supplier
     * companies. It also sets the adapter's supplier mode through setSupper.
     */
    private Boolean isMarket = Boolean.FALSE;
    private View vLine1, vLine2;
    private RelativeLayout rlCompSupplierType, rlView;

    /**
     * Position of the collapsing app bar, tracked so the back and share icons are only swapped
     * when the position category changes.
     */
    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * 记录展开收缩的状态
     */
    private CollapsingToolbarLayoutState state;
    private RelativeLayout rlBack;
    /**
     * Mission ids read from settings at startup. onEventMainThread looks in this list for "15"
     * after a share to the timeline succeeds.
     */
    private List<String> mAllMissionIdList;
    private RelativeLayout collectTopLay;
    // 点赞
    private RelativeLayout zanLay;


    /**
     * 查看详情
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stone_detail);
        PermissionsUtils.requestSomePermissionCallBack(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                getResources().getString(R.string.permission_location_windowtitle),
                getResources().getString(R.string.permission_location_windowcontent),
                getResources().getString(R.string.permission_location), new PermissionsUtils.permissioncallback() {
                    @Override
                    public void callback(boolean requestresult) {
                        if (requestresult) {
                            // The one-second delay runs after the callback reports a granted
                            // permission. It shows the refresh spinner, starts the location
                            // service and reloads, so the list requests can carry a location.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
//                 请求数据
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    locationSvc.startLocating();
                                    onRefresh();
                                }
                            }, 1 * 1000);
                        }
                    }
                });
        mSetting = MyApp.getInstance().getSetting();
        // Registers for EventBus so onEventMainThread receives the share-success event. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initMissionIdData();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        userInfo = MyApp.getInstance().getSetting().readAccount();
        stoneId = getIntent().getStringExtra("stoneId");
        stoneName = getIntent().getStringExtra("stoneName");
        mMarkId = getIntent().getStringExtra("markId");
        mCompId = getIntent().getStringExtra("compId");
        isMarkStone = getIntent().getIntExtra("markStone", 0);
        dao = new UserDao(NewStoneDetailActivity.this);
        initView();
        initOhterData();
        initData();
        initGunDongListen();
        initGallery();
        initListen();
        setOnItemClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears and releases the gallery on destroy, which ends its auto-scroll together with the
        // activity.
        if (null != topGallery) {
            topGallery.clearGallery();
            topGallery = null;
        }
    }

    /**
     * Builds the detail URL. A stoneId that matches an optional minus sign, digits and an optional
     * decimal part, such as "123" or "-4.5", uses the id lookup and sets the share link. A
     * non-empty stoneName then replaces the URL with a name lookup, so the name wins when both are
     * present. With neither, an empty URL is requested.
     */
    private void initData() {
        String url = "";
        if (StringUtil.isNotNull(stoneId) && stoneId.trim().matches("^-?\\d+(\\.\\d+)?$")) {
            url = WebService.getStoneInfo(stoneId);
            isOld = true;
//            分享链接地址拼接
            mShareUrl = mSetting.share("stone", stoneId);
        }
        if (StringUtil.isNotNull(stoneName)) {
            isOld = false;
            url = WebService.getStoneInfoByNameNew(URLEncoder.encode(stoneName));
        }
        getStoneDetaile(url);
    }

    private void initOhterData() {
        dataListTJ = new ArrayList<StoneCompEntity>();
        imgDataList = new ArrayList<SimilarStoneEntity>();
        imgList = new ArrayList<Images>();
        // Gallery cells use the full display width, and their height is width divided by 1.4. For
        // example, a 1080-pixel-wide display gives 771-pixel-high cells.
        GrallyImgAdapter = new ImageAdapter(NewStoneDetailActivity.this, imgList, wm.getDefaultDisplay().getWidth(),
                (int) ((wm.getDefaultDisplay().getWidth()) / 1.4), true, false);
    }

    /**
     * 权限
     */
    public boolean needsLogin() {
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            this.navigatorTo(NewLoginActivity.class, new Intent(NewStoneDetailActivity.this,
                    NewLoginActivity.class));
            return true;
        }
        return false;
    }

    /**
     * 监听
     */
    private void initListen() {
//        切换显示本市
        nearbyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNearBySelect = !isNearBySelect;
                if (isNearBySelect) {
                    isNearBy = 1;
                } else {
                    isNearBy = 0;
                }
                pageIndex = 1;
                dataListXG.clear();
                mAdapter.notifyDataSetChanged();
                xgListData();
            }
        });
        rlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Compares each recommended supplier's name with the logged-in company's name to set
        // isGoodTj. initTJCompLayout runs the same check again when the recommendations arrive.
        if (null != MyApp.getInstance().companyInfo) {
            for (int i = 0; i < dataListTJ.size(); i++) {
                if (dataListTJ.get(i).getCompanyName().equals(MyApp.getInstance().companyInfo.getCompany_name())) {
                    isGoodTj = true;
                }
            }
        }

        supplierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supplyOperation();
            }
        });

        // The bottom-bar and header collect buttons share the same logic. Because isMarks is true
        // while the stone is not collected, a true value sends markStone and a false value sends
        // unmarkStone.
        findViewById(R.id.collect_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                if (!isMarks) {
                    unmarkStone();
                } else {
                    markStone();
                }
            }
        });

        collectTopLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                if (!isMarks) {
                    unmarkStone();
                } else {
                    markStone();
                }
            }
        });

        // Turns off the nearby filter unconditionally, then reloads page 1 of the current tab.
        nearBySelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                isNearBy = 0;
                dataListXG.clear();
                mAdapter.notifyDataSetChanged();
                xgListData();
            }
        });

        // The two like buttons mirror the collect buttons: isZan true means not yet liked, so it
        // calls likeStone, and false calls unlikeStone. Both need a login.
        rlPrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                if (!isZan) {
                    unlikeStone();
                } else {
                    likeStone();
                }
            }
        });

        zanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                if (!isZan) {
                    unlikeStone();
                } else {
                    likeStone();
                }
            }
        });

        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * 分享任务id返回数据
     */
    public CommonView missionIdView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            String data = obj.substring(1, obj.length() - 1);
            doneMissionSharePost(data);
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * Appends the similar stones to imgDataList and rebuilds the horizontal strip. Only loadrefrsh
     * clears the list, so a second response without a refresh adds to the existing entries.
     */
    public CommonView similarStoneView = new CommonView<List<SimilarStoneEntity>>() {
        @Override
        public void getDataList(List<SimilarStoneEntity> obj) {
            imgDataList.addAll(obj);
            getImgView();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("相似石材数据加载失败" + error.toString());
        }
    };

    /**
     * Parses the raw JSON array into StoneCompEntity objects and replaces the recommendation list.
     * An empty array hides the whole supplier block. The header rows are redrawn either way, and
     * that redraw also refreshes the supplier button.
     */
    public CommonView recommendCompView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            dataListTJ.clear();
            List<StoneCompEntity> list = Config.gson.fromJson(obj, new TypeToken<List<StoneCompEntity>>() {
            }.getType());
            dataListTJ.addAll(list);
            if (dataListTJ.size() == 0) {
                layoutAllSupplier.setVisibility(View.GONE);
            }
            initTJCompLayout();
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * Stores the raw server reply, where "true" means the user's company already supplies this
     * stone, and recolours the supplier button to match.
     */
    public CommonView companyStoneView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            isSupplier = obj;
            updateSupplierBtn();
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * 收藏返回数据
     */
    public CommonView markView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            isMarks = false;
            tvCollectNum.setVisibility(View.VISIBLE);
            collectNumTxt.setText((Integer.parseInt(collectNumTxt.getText().toString()) + 1) + "");
            tvCollectNum.setText((Integer.parseInt(tvCollectNum.getText().toString()) + 1) + "");
            collectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_sel);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("收藏失败：" + error.toString());
        }
    };

    /**
     * Runs after a successful uncollect request. It subtracts one from both counters and hides the
     * badge when the result would be zero. For example, "1" becomes "0" and the badge is hidden,
     * while "3" becomes "2" and the badge stays visible.
     */
    public CommonView unmarkView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            isMarks = true;
            if (Integer.parseInt(tvCollectNum.getText().toString()) - 1 == 0) {
                tvCollectNum.setVisibility(View.GONE);
            } else {
                tvCollectNum.setVisibility(View.VISIBLE);
            }
            collectNumTxt.setText((Integer.parseInt(collectNumTxt.getText().toString()) - 1) + "");
            tvCollectNum.setText((Integer.parseInt(tvCollectNum.getText().toString()) - 1) + "");
            collectImg.setImageResource(R.drawable.details_btn_collection);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_def);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("取消收藏失败：" + error.toString());
        }
    };

    /**
     * 广告点击返回数据
     */
    public CommonView adClickView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {

        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * 获取详细
     */
    public CommonView stoneDetailView = new CommonView<StoneDetailEntity>() {
        @Override
        public void getDataList(StoneDetailEntity obj) {
            imgList.clear();
            stoneDetailEntity = obj;
            saveInterestStone(obj.getStone_name_type());
            stoneId = stoneDetailEntity.getStone_id();
            mShareUrl = mSetting.share("stone", stoneId);
            stoneName = stoneDetailEntity.getStoneName();

            Images simgs = new Images();
            // Main image version "1" uses the small and big fields, and isNew is false. Any other
            // version uses the new small, center and big fields, and isNew is true. decodebitmap
            // later fetches file sizes only for images where isNew is true.
            if (stoneDetailEntity.getMain_image_version().equals("1")) {
                simgs.setImgURL(Setting.getRealUrl(stoneDetailEntity.getStone_image_small()));
                simgs.setImgCenterUrl(Setting.getRealUrl(stoneDetailEntity.getStone_image_big()));
                simgs.setImgBigUrl(Setting.getRealUrl(stoneDetailEntity.getStone_image_big()));
                simgs.setNew(false);
                simgs.setCheck(true);
            } else {
                simgs.setImgURL(Setting.getRealUrl(stoneDetailEntity.getStone_image_new_small()));
                simgs.setImgCenterUrl(Setting.getRealUrl(stoneDetailEntity.getStone_image_center()));
                simgs.setImgBigUrl(Setting.getRealUrl(stoneDetailEntity.getStone_image_new_big()));
                simgs.setNew(true);
                simgs.setCheck(false);
            }
            imgList.add(simgs);
            // Adds a product image as the second gallery entry when a product id other than "-1"
            // is present and has an image. Its product id makes a gallery tap open the product
            // page instead of the image viewer.
            if (!stoneDetailEntity.getProduct_id().equals("-1")) {
                if (StringUtil.isNotNull(stoneDetailEntity.getProduct_image())) {
                    Images imgs = new Images();
                    imgs.setImgURL(Setting.getRealUrl(stoneDetailEntity.getProduct_image()));
                    imgs.setImgCenterUrl(Setting.getRealUrl(stoneDetailEntity.getProduct_big_image()));
                    imgs.setProductId(stoneDetailEntity.getProduct_id());
                    imgs.setNew(true);
                    imgs.setCheck(true);
                    imgList.add(imgs);
                }
            }
            if (stoneDetailEntity.getStone_images() != null && stoneDetailEntity.getStone_images().size() != 0) {
                for (int i = 0; i < stoneDetailEntity.getStone_images().size(); i++) {
                    Images imgs = new Images();
                    StoneDetailEntity.StoneImagesList stoneImagesList = stoneDetailEntity.getStone_images().get(i);
                    // Extra images follow the assistant image version using the same rule as the
                    // main image: "1" means small/big fields, and any other value means new small,
                    // center and big fields.
                    if (stoneDetailEntity.getAssistant_image_version().equals("1")) {
                        imgs.setImgCenterUrl(Setting.getRealUrl(stoneImagesList.getBig()));
                        imgs.setImgURL(Setting.getRealUrl(stoneImagesList.getSmall()));
                        imgs.setNew(false);
                        imgs.setCheck(true);
                    } else {
                        imgs.setImgURL(Setting.getRealUrl(stoneImagesList.getNewSmall()));
                        imgs.setImgCenterUrl(Setting.getRealUrl(stoneImagesList.getCenter()));
                        imgs.setImgBigUrl(Setting.getRealUrl(stoneImagesList.getNewBig()));
                        imgs.setNew(true);
                        imgs.setCheck(false);
                    }
                    imgList.add(imgs);
                }
            }

            GrallyImgAdapter.notifyDataSetChanged();

            /**
             * 判断是否企业用户
             */
            if (userInfo != null) {
                if (userInfo.isCompanyUser()) {
                    getIsCompanyStone();
                }
            }

            // 石材信息初始化
            initStoneInfo();
            // When isMarkStone is zero it loads similar stones, recommended suppliers and the
            // bottom company or market list. Otherwise it loads the in-market company list, the
            // market summary, the company card and the distance. These requests run in parallel
            // and none of them waits for another.
            if (isMarkStone == 0) {
//                相似石材与推荐商户
                initDataOtherInfo();
                xgListData();
            } else {
                markStoneListData();
//                市场信息
                initMarkData();
//                商户信息
                initCompData();
//                距离
                distanceToCompany();
            }

            decodebitmap();
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * 查看市场
     */
    public CommonView marketInfoView = new CommonView<MarkDetailMainEntity>() {
        @Override
        public void getDataList(MarkDetailMainEntity obj) {
            String stoneSize = obj.getMarket_area_size();
            String stoneSizeUNIT = obj.getMarket_area_unit();
            String market_company_count = obj.getMarket_company_count();
            String booth_count = obj.getMarket_booth_count();
            if (StringUtil.isNull(booth_count)) {
                booth_count = "未设置";
            }
            mAddressData = "占地规模:" + stoneSize + "多" + stoneSizeUNIT + ",  入驻商户：" + market_company_count + "家,  架子位：" + booth_count + "个";

        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("占地" + error.toString());
        }
    };

    /**
     * 企业数据
     */
    public CommonView compInfoView = new CommonView<CompanyInfoEntity>() {
        @Override
        public void getDataList(CompanyInfoEntity obj) {
            setMarkCompView(obj);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("企业详情失败：" + error.toString());
        }
    };

    /**
     * Stops with a toast when there is no network; otherwise it requests the detail object and
     * returns it to stoneDetailView. Each request method builds a new presenter bound to the
     * CommonView that receives its result.
     */
    private void getStoneDetaile(String url) {
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }
        mPresenter = new CommonPresenterImpl(stoneDetailView, new StoneDetailEntity(), StoneDetailEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * The stone name is URL-encoded because it can contain spaces or non-ASCII characters. The
     * reply goes to companyStoneView.
     */
    private void getIsCompanyStone() {
        String url = WebService.isCompanyStone(URLEncoder.encode(stoneName));
        mPresenter = new CommonPresenterImpl<>(companyStoneView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getSharePostMissionId() {
        String url = WebService.getSharePostMissionId();
        mPresenter = new CommonPresenterImpl<>(missionIdView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Sends two requests: the first page of similar stones, and the recommended companies near the
     * current location. A missing longitude or latitude is sent as "0" so the URL is still well
     * formed.
     */
    private void initDataOtherInfo() {

        if (null != stoneDetailEntity) {
            stoneName = stoneDetailEntity.getStoneName();
        }

        String url = WebService.getSimilarStoneListByStone(stoneName, 1);
        mPresenter = new CommonPresenterImpl<>(similarStoneView, new ArrayList(), SimilarStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);

        String longitude = locationSvc.getLongitude() != null ?  locationSvc.getLongitude(): "0";
        String latitude = locationSvc.getLatitude() != null ? locationSvc.getLatitude() : "0";

        String url2 = WebService.getRecommendCompanyListByStone(stoneName,longitude,latitude,"0");
        mPresenter = new CommonPresenterImpl<>(recommendCompView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url2);

    }

    private void initMarkData() {
        String url = WebService.getStoneMarketInfoByCompanyId(mCompId);
        mPresenter = new CommonPresenterImpl<>(marketInfoView, new MarkDetailMainEntity(), MarkDetailMainEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void initCompData() {
        String companyInfoUrl = WebService.getCompanyInfo(mCompId);
        mPresenter = new CommonPresenterImpl<>(compInfoView, new CompanyInfoEntity(), CompanyInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(companyInfoUrl);
    }

    /**
     * Keeps a recently viewed list of stone type names in settings, stored as ArrayList.toString
     * output such as "[A, B]". The value is parsed by removing the brackets, splitting on commas
     * and trimming, and empty pieces are dropped. At 10 entries the oldest is removed, a repeated
     * name is moved to the end, and the current name is appended. For example, "[A, B]" with A
     * gives "[B, A]", and with C gives "[A, B, C]".
     */
    private void saveInterestStone(String stoneNameType) {
        String[] cacheStones = Config.sp.getInterestStoneCacheData().replace("[", "").replace("]", "").split(",");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < cacheStones.length; i++) {
            if (!"".equals(cacheStones[i])) {
                list.add(cacheStones[i].trim());
            }
        }
        // 最多保留10条
        if (list.size() >= 10) {
            list.remove(0);
        }
        if (list.contains(stoneNameType)) {
            list.remove(stoneNameType);
        }
        list.add(stoneNameType);
        Config.sp.setInterestStoneCacheData(list.toString());
        new StringBuilder().append("存储石材列表:").append(list.toString());
    }

    /**
     * Replaces the supplier block with one card for the market's company. The tag shows
     * "activity/latest" when both names are present, the single one when only one is present, and
     * is hidden otherwise. tvInKm is kept as a field so a later distance response can update this
     * card.
     */
    @SuppressLint("SetTextI18n")
    private void setMarkCompView(final CompanyInfoEntity entity) {
        layoutTJComp.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.item_mark_stone, null);
        TextView tvActiveTag = view.findViewById(R.id.tvActiveTag);
        if (!TextUtils.isEmpty(entity.getCompany_activity_cnname()) && !TextUtils.isEmpty(entity.getCompany_latest_product_modified_cnname())) {
            tvActiveTag.setVisibility(View.VISIBLE);
            tvActiveTag.setText(entity.getCompany_activity_cnname() + "/" + entity.getCompany_latest_product_modified_cnname());
        } else if (!TextUtils.isEmpty(entity.getCompany_activity_cnname())) {
            tvActiveTag.setVisibility(View.VISIBLE);
            tvActiveTag.setText(entity.getCompany_activity_cnname());
        } else if (!TextUtils.isEmpty(entity.getCompany_latest_product_modified_cnname())) {
            tvActiveTag.setVisibility(View.VISIBLE);
            tvActiveTag.setText(entity.getCompany_latest_product_modified_cnname());
        } else {
            tvActiveTag.setVisibility(View.GONE);
        }

        tvInKm = (TextView) view.findViewById(R.id.tv_in_km);//距离
        TextView companyName = (TextView) view.findViewById(R.id.tv_commpany_name);//公司名字
        mAddressTxt = (TextView) view.findViewById(R.id.tv_address);//地址
        TextView kmTxt = (TextView) view.findViewById(R.id.tv_km);//距离
        ImageView logoImg = (ImageView) view.findViewById(R.id.iv_company);//公司图片
        ImageView okImg = (ImageView) view.findViewById(R.id.iv_okcompany);//是否认证
        ImageView leverLeaveImg = (ImageView) view.findViewById(R.id.iv_vip);
        ImageView leverLeaveMarketImg = (ImageView) view.findViewById(R.id.iv_market);
        ImageView leverLeaveGrowImg = (ImageView) view.findViewById(R.id.iv_grow);
        View line = view.findViewById(R.id.line);
        if (null != entity.getMarket_level()) {
            Tools.setVipMarketImage(entity.getMarket_level(), leverLeaveMarketImg);
        }
        Tools.setVipImage(entity.getCompany_level(), leverLeaveImg);
        Tools.setGrowImage(entity.getCompany_growth_petals(), leverLeaveGrowImg);
        if (entity.getCompany_licence_ok().equals("1")) {
            okImg.setImageResource(R.drawable.icon_authenticate);
        } else {
            okImg.setImageResource(R.drawable.icon_authenticate_def);
        }
        // Copies the distance already shown in the header. If distanceView has not answered yet,
        // distanceView fills the card when its response arrives.
        tvInKm.setText(supplierKmTxt.getText().toString().trim());
        mAddressTxt.setText(mAddressData);
        fb.display(logoImg, Setting.getRealUrl(entity.getCompany_image()));
        companyName.setText(entity.getCompany_name());
        layoutTJComp.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation failures are caught and shown as a toast so a malformed company entry
                // cannot close the page.
                try {
                    Intent intent = new Intent(NewStoneDetailActivity.this, NewCompDetailsActivity.class);
                    intent.putExtra("compId", entity.getCompany_id());
                    intent.putExtra("compName", entity.getCompany_name());
                    navigatorTo(NewCompDetailsActivity.class, intent);
                } catch (Exception e) {
                    StringUtil.showToast("无法查看该企业详情");
                }
            }
        });
    }

    /**
     * 图片
     */
    private void getImgView() {
        imgLayout.removeAllViews();
        if (imgDataList.size() != 0) {
            layoutAllStone.setVisibility(View.VISIBLE);
            imgLayoutHsv.setVisibility(View.VISIBLE);
            imgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgDataList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.stone_item_image_text, null);
                view.setTag(i);
                ImageView imgView = (ImageView) view.findViewById(R.id.iv_logo);
                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                Setting.loadImage1(NewStoneDetailActivity.this, imgView, imgDataList.get(i).getStone_image() + "");
                textView.setText(imgDataList.get(i).getStone_name());
                imgLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is checked against the current list size because the list can
                        // be cleared by a refresh while old views are still on screen.
                        if (imgDataList != null && ((int) v.getTag()) < imgDataList.size()) {
                            Intent intent = new Intent(NewStoneDetailActivity.this, NewStoneDetailActivity.class);
                            intent.putExtra("stoneName", imgDataList.get((int) v.getTag()).getStone_name());
                            navigatorTo(NewStoneDetailActivity.class, intent);
                        }
                    }
                });
            }
        } else {
            layoutAllStone.setVisibility(View.GONE);
            imgLayoutHsv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化商户数据显示信息
     */
    private void initTJCompLayout() {
        layoutTJComp.removeAllViews();
        if (dataListTJ.size() == 0) {
            rlCompSupplierType.setVisibility(View.GONE);
        } else {
            rlCompSupplierType.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < dataListTJ.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_similar_stone_new, null);

            TextView tvActiveTag, tvName, tvAddress, tvDistance;
            ImageView company_image, iv_vip, iv_okcompany, iv_grow, iv_market, im_test1, im_test2, im_test3;
            LinearLayout ll_similar_img;
            View line;
            tvActiveTag = view.findViewById(R.id.tvActiveTag);
            tvName = (TextView) view.findViewById(R.id.tv_commpany_name);
            tvAddress = view.findViewById(R.id.tv_address);
            company_image = (ImageView) view.findViewById(R.id.iv_company);
            iv_vip = view.findViewById(R.id.iv_vip);
            iv_grow = view.findViewById(R.id.iv_grow);
            iv_okcompany = (ImageView) view.findViewById(R.id.iv_okcompany);
            iv_market = view.findViewById(R.id.iv_market);
            tvDistance = view.findViewById(R.id.tv_km);
            line = view.findViewById(R.id.line);
            ll_similar_img = view.findViewById(R.id.ll_similar_img);
            im_test1 = view.findViewById(R.id.iv_1);
            im_test2 = view.findViewById(R.id.iv_2);
            im_test3 = view.findViewById(R.id.iv_3);
            final StoneCompEntity compEntity = dataListTJ.get(i);

            if (StringUtil.isNotNull(compEntity.getMarket_id())) {
                view.findViewById(R.id.tv_commpany_belongmarket).setVisibility(View.VISIBLE);
            }

            Tools.setVipImage(compEntity.getCompanyLevel(), iv_vip);
            Tools.setGrowImage(compEntity.getCompany_growth_petals(), iv_grow);
            if (null != compEntity.getLast_product_info()) {
                final List<String> product_images = compEntity.getLast_product_info().getProduct_images();
                final List<Images> imageList = new ArrayList<>();
                // Wraps each product image URL as an Images entry so the dialog can page through
                // all of them, including images beyond the three thumbnails.
                for (String data : product_images) {
                    Images imgMy = new Images();
                    imgMy.setImgURL(data + "");
                    imageList.add(imgMy);
                }
                if (product_images.size() > 0) {
                    Setting.loadImage1(this, product_images.get(0) + "", im_test1, 5);
                    im_test1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagesDialog.newInstance(NewStoneDetailActivity.this, imageList, 0, true, true, compEntity.getLast_product_info().getProduct_id()).show(getSupportFragmentManager(), "dialog");
                        }
                    });
                }
                if (product_images.size() > 1) {
                    Setting.loadImage1(this, product_images.get(1) + "", im_test2, 5);
                    im_test2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagesDialog.newInstance(NewStoneDetailActivity.this, imageList, 1, true, true, compEntity.getLast_product_info().getProduct_id()).show(getSupportFragmentManager(), "dialog");
                        }
                    });
                }
                if (product_images.size() > 2) {
                    Setting.loadImage1(this, product_images.get(2) + "", im_test3, 5);
                    im_test3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagesDialog.newInstance(NewStoneDetailActivity.this, imageList, 2, true, true, compEntity.getLast_product_info().getProduct_id()).show(getSupportFragmentManager(), "dialog");
                        }
                    });
                }


            } else {
                ll_similar_img.setVisibility(View.GONE);
            }
            if (null != compEntity.getMarket_level()) {
                Tools.setVipMarketImage(compEntity.getMarket_level(), iv_market);
            }
            if (compEntity.getCompany_licence_ok().equals("1")) {
                iv_okcompany.setImageResource(R.drawable.icon_authenticate);
            } else {
                iv_okcompany.setImageResource(R.drawable.icon_authenticate_def);
            }
            // The last row hides its divider line so the block does not end with an extra
            // separator.
            if (i == dataListTJ.size() - 1) {
                line.setVisibility(View.GONE);
            }
            // The row stores its list index as its tag; the click handler reads it to look up the
            // entry in dataListTJ.
            view.setTag(i);
            Setting.loadImage1(this, company_image, compEntity.getCompanyImage(), 3);
            tvAddress.setText(compEntity.getCompanyProv() + compEntity.getCompanyCity() + compEntity.getCompanyArea());
            tvDistance.setText(compEntity.getDistance());
            tvName.setText(compEntity.getCompanyName());

            if (!TextUtils.isEmpty(compEntity.getCompany_activity_cnname()) && !TextUtils.isEmpty(compEntity.getCompany_latest_product_modified_cnname())) {
                tvActiveTag.setVisibility(View.VISIBLE);
                tvActiveTag.setText(compEntity.getCompany_activity_cnname() + "/" + compEntity.getCompany_latest_product_modified_cnname());
            } else if (!TextUtils.isEmpty(compEntity.getCompany_activity_cnname())) {
                tvActiveTag.setVisibility(View.VISIBLE);
                tvActiveTag.setText(compEntity.getCompany_activity_cnname());
            } else if (!TextUtils.isEmpty(compEntity.getCompany_latest_product_modified_cnname())) {
                tvActiveTag.setVisibility(View.VISIBLE);
                tvActiveTag.setText(compEntity.getCompany_latest_product_modified_cnname());
            } else {
                tvActiveTag.setVisibility(View.GONE);
            }

            layoutTJComp.addView(view);

            view.findViewById(R.id.tv_commpany_belongmarket).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comma-separated market id with more than one part opens the market list.
                    // For example, "12,34" splits into 2 parts. A single id opens that market's
                    // company page using market_company_id.
                    if (compEntity.getMarket_id().split(",").length > 1) {
                        Intent intent = new Intent(NewStoneDetailActivity.this, NewCompMarketListActivity.class);
                        intent.putExtra("market_id", compEntity.getMarket_id());
                        navigatorTo(NewCompMarketListActivity.class, intent);
                    } else {
                        Intent intent = new Intent(NewStoneDetailActivity.this, NewCompDetailsActivity.class);
                        intent.putExtra("compId", compEntity.getMarket_company_id());
                        intent.putExtra("compName", compEntity.getCompanyName());
                        navigatorTo(NewCompDetailsActivity.class, intent);
                    }
                }
            });

            //商户的点击
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String shopID = dataListTJ.get((int) v.getTag()).getShop_id();
                        mCompanyId = dataListTJ.get((int) v.getTag()).getCompanyId();
                        mCcompanyName = dataListTJ.get((int) v.getTag()).getCompanyName();
                        // A shop id that is present and not "0" opens the shop page. Otherwise the
                        // ad click is recorded before the company page opens. Any exception, such
                        // as an index from a cleared list, is shown as a toast.
                        if (StringUtil.isNotNull(shopID) && !shopID.equals("0")) {
                            Intent intent = new Intent(NewStoneDetailActivity.this, NewCompShopDetailsActivity.class);
                            intent.putExtra("shopId", shopID);
                            intent.putExtra("compId", mCompanyId);
                            intent.putExtra("compName", mCcompanyName);
                            navigatorTo(NewCompShopDetailsActivity.class, intent);
                        } else {
                            adClickRecord(dataListTJ.get((int) v.getTag()).getAd_id());
                            Intent intent = new Intent(NewStoneDetailActivity.this, NewCompDetailsActivity.class);
                            intent.putExtra("compId", mCompanyId);
                            intent.putExtra("compName", mCcompanyName);
                            navigatorTo(NewCompDetailsActivity.class, intent);
                        }
                    } catch (Exception e) {
                        StringUtil.showToast("无法查看该企业详情");
                    }
                }
            });

            if (null != MyApp.getInstance().companyInfo &&
                    compEntity.getCompanyName().
                            equals(MyApp.getInstance().companyInfo.getCompany_name())) {
                isGoodTj = true;
            }
        }
        updateSupplierBtn();
    }

    /**
     * 广告记录
     *
     * @param adId
     */
    private void adClickRecord(String adId) {
//        广告点击列表
        String url0 = WebService.newAdClick(adId);
        mPresenter = new CommonPresenterImpl<>(adClickView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url0);
    }

    /**
     * 底部视图
     */
    private void xgListData() {
        String url;
        if (isMarket) {
            if (null != stoneDetailEntity) {
                url = WebService.getStoneMarketListByStone(stoneDetailEntity.getStoneName(), pageIndex, locationSvc.getLongitude(), locationSvc.getLatitude(), "2", isNearBy);
            } else {
                url = WebService.getStoneMarketListByStone("", pageIndex, locationSvc.getLongitude(), locationSvc.getLatitude(), "2", isNearBy);
            }
        } else {
            if (null != stoneDetailEntity) {
                url = WebService.getCompanyListByStone(stoneDetailEntity.getStoneName(), pageIndex, locationSvc.getLongitude(), locationSvc.getLatitude(), "2", isNearBy);
            } else {
                url = WebService.getCompanyListByStone("", pageIndex, locationSvc.getLongitude(), locationSvc.getLatitude(), "2", isNearBy);
            }
        }
        new StringBuilder().append("url===").append(url).append("  pageIndex==").append(pageIndex);
        mPresenter = new CommonPresenterImpl<>(compListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 石材信息
     */
    private void initStoneInfo() {
        if (null != stoneDetailEntity) {
            titleTxt.setText(stoneName);
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneAlias())) {
                aliasNameTxt.setVisibility(View.VISIBLE);
                aliasNameTxt.setText("别名/" + stoneDetailEntity.getStoneAlias());
            }
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneOriginCountry())) {
                placeTxt.setText(stoneDetailEntity.getStoneOriginCountry() +
                        stoneDetailEntity.getStoneOriginProv() +
                        stoneDetailEntity.getStoneOriginCity());
            } else {
                placeLayout.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneUses())) {
                useTxt.setText(stoneDetailEntity.getStoneUses());
            } else {
                userLayout.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneNameEn())) {
                euNameTxt.setVisibility(View.VISIBLE);
                euNameTxt.setText("英文名/" + stoneDetailEntity.getStoneNameEn());
            }
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneType())) {
                typeTxt.setText(stoneDetailEntity.getStoneType());
            } else {
                typeTxt.setText("暂无");
            }
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneColor())) {
                colorTxt.setText(stoneDetailEntity.getStoneColor());
            } else {
                colorTxt.setText("暂无");
            }
            if (StringUtil.isNotNull(stoneDetailEntity.getStoneTexture())) {
                textureTxt.setText(stoneDetailEntity.getStoneTexture());
            } else {
                textureTxt.setText("暂无");
            }
            // The like count goes to both the header and the bottom badge. The badge stays hidden
            // for "0", so the first like makes it visible in likeView.
            zanNumTxt.setText(StringUtil.nullToZero(stoneDetailEntity.getStoneLikes()));
            tvPriseNum.setText(StringUtil.nullToZero(stoneDetailEntity.getStoneLikes()));
            if (!"0".equals(stoneDetailEntity.getStoneLikes())) {
                tvPriseNum.setVisibility(View.VISIBLE);
            }
            if (StringUtil.nullToZero(stoneDetailEntity.getStoneLike()).equals("0")) {
                isZan = true;
                topZanImg.setImageResource(R.drawable.details_btn_zan_def);
                ivPrise.setImageResource(R.drawable.details_icon_zan);
            } else {
                isZan = false;
                topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
                ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
            }
            // Click counts are formatted by Utility.formatClickNumber in both places. The bottom
            // badge appears only when the raw value is not "0".
            lookNumTxt.setText(getString(R.string.browse) + " " + Utility.formatClickNumber(stoneDetailEntity.getStoneClicks()));
            if (!"0".equals(stoneDetailEntity.getStoneClicks())) {
                tvViewNum.setVisibility(View.VISIBLE);
                tvViewNum.setText(Utility.formatClickNumber(stoneDetailEntity.getStoneClicks()));
            }
            collectNumTxt.setText(stoneDetailEntity.getStoneMarks());
            tvCollectNum.setText(stoneDetailEntity.getStoneMarks());
            if (!"0".equals(stoneDetailEntity.getStoneMarks())) {
                tvCollectNum.setVisibility(View.VISIBLE);
            }

            if (StringUtil.nullToZero
                    (stoneDetailEntity.getStoneMark()).equals("0")) {
                collectImg.setImageResource(R.drawable.details_btn_collection);
                topCollectImg.setImageResource(R.drawable.details_btn_collection_def);
                isMarks = true;
            } else {
                collectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
                topCollectImg.setImageResource(R.drawable.details_btn_collection_sel);
                isMarks = false;
            }
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        rlView = findViewById(R.id.view_layout);
        rl_recycle = findViewById(R.id.rl_recycle);
        dataListXG = new ArrayList<StoneCompEntity>();
        shareImg = (ImageView) findViewById(R.id.iv_share);
        backImg = (ImageView) findViewById(R.id.iv_back);
        rlBack = findViewById(R.id.rl_back);
        tvCollectNum = (TextView) findViewById(R.id.tv_buttom_collect_num);
        tvViewNum = (TextView) findViewById(R.id.tv_buttom_view_num);

        tvPriseNum = (TextView) findViewById(R.id.tv_buttom_prise_num);
        ivPrise = (ImageView) findViewById(R.id.iv_prise);
        rlPrise = findViewById(R.id.rl_prise);

        collectImg = (ImageView) findViewById(R.id.iv_collect);
        collectButtomText = (TextView) findViewById(R.id.tv_buttom_collect);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        supplierLayout = (RelativeLayout) findViewById(R.id.add_supplier_layout);
        mbuttomLayout = findViewById(R.id.buttom_layout);
        topView = View.inflate(this, R.layout.stone_top_layout, null);
        topBottomLayout = topView.findViewById(R.id.bottom_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.business_recyclerview);
        //业务列表
        mAdapter = new NewStoneDetailAdapter(NewStoneDetailActivity.this, dataListXG);
        // Calling a company from the list requires a login. The call also passes mCompId, which is
        // only set when the page was opened with a company.
        mAdapter.setOnCallPhoneListener(new NewStoneDetailAdapter.OnCallPhoneListener() {
            @Override
            public void onCall(String callPhone) {
                if (needsLogin()){
                    return;
                }
                IntentUtil.toSureCallPhone(NewStoneDetailActivity.this, callPhone, mCompId);
            }
        });

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
        RecyclerViewUtils.setHeaderView(mRecyclerView, topView);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333, R.color.black_3333333
                , R.color.white, R.color.white);

        initTopView();

        //监听
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Switching to the market tab only works when isMarkStone is zero. It highlights the tab,
        // puts the adapter into market mode, clears the rows and reloads from page 1.
        rlMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMarkStone == 0) {
                    vLine2.setBackgroundColor(NewStoneDetailActivity.this.getResources().getColor(R.color.blue27aedd));
                    vLine1.setBackgroundColor(NewStoneDetailActivity.this.getResources().getColor(R.color.white));
                    tvMarket.setTextColor(getResources().getColor(R.color.blue27aedd));
                    tvSupply.setTextColor(getResources().getColor(R.color.black3b3b3b));
                    tvSupply.setTypeface(Typeface.DEFAULT);
                    tvMarket.setTypeface(Typeface.DEFAULT_BOLD);
                    isMarket = true;
                    pageIndex = 1;
                    dataListXG.clear();
                    mAdapter.setSupper(!isMarket);
                    xgListData();
                }
            }
        });
        // Switching to the supplier tab mirrors the market tab but sets isMarket to false, so
        // xgListData uses the company endpoint.
        rlSupply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMarkStone == 0) {
                    vLine1.setBackgroundColor(NewStoneDetailActivity.this.getResources().getColor(R.color.blue27aedd));
                    vLine2.setBackgroundColor(NewStoneDetailActivity.this.getResources().getColor(R.color.white));
                    tvSupply.setTextColor(getResources().getColor(R.color.blue27aedd));
                    tvMarket.setTextColor(getResources().getColor(R.color.black3b3b3b));
                    tvMarket.setTypeface(Typeface.DEFAULT);
                    tvSupply.setTypeface(Typeface.DEFAULT_BOLD);
                    isMarket = false;
                    pageIndex = 1;
                    dataListXG.clear();
                    mAdapter.setSupper(!isMarket);
                    xgListData();
                }
            }
        });
    }

    /**
     * 初始化头部视图
     */
    private void initTopView() {
        vLine2 = topView.findViewById(R.id.v_line_2);
        vLine1 = topView.findViewById(R.id.v_line_1);
        tvMarket = (TextView) topView.findViewById(R.id.tv_ohter_market);
        tvSupply = (TextView) topView.findViewById(R.id.tv_ohter_supplier);
        rlSupply = topView.findViewById(R.id.rl_supply);
        rlMarket = topView.findViewById(R.id.rl_market);
        supplierTitleTxt = (TextView) topView.findViewById(R.id.tv_comp_supplier_type);
        supplierKmTxt = (TextView) topView.findViewById(R.id.tv_comp_supplier_km);
        titleTxt = (TextView) topView.findViewById(R.id.tv_title);
        lookNumTxt = (TextView) topView.findViewById(R.id.tv_looknum);
        collectNumTxt = (TextView) topView.findViewById(R.id.tv_collectnum);
        zanNumTxt = (TextView) topView.findViewById(R.id.tv_zannum);
        typeTxt = (TextView) topView.findViewById(R.id.tv_type);
        colorTxt = (TextView) topView.findViewById(R.id.tv_color);
        aliasNameTxt = (TextView) topView.findViewById(R.id.tv_alias_name);
        euNameTxt = (TextView) topView.findViewById(R.id.tv_eu_name);
        textureTxt = (TextView) topView.findViewById(R.id.tv_texture);
        placeTxt = (TextView) topView.findViewById(R.id.tv_place);
        useTxt = (TextView) topView.findViewById(R.id.tv_use);
        nearbyFilter = (LinearLayout) topView.findViewById(R.id.nearbyFilter);
        nearByNoSelectTxt = (TextView) topView.findViewById(R.id.tv_nearby_no_select);
        nearByIcon = (ImageView) topView.findViewById(R.id.nearByIcon);
        nearBySelectLayout = (RelativeLayout) topView.findViewById(R.id.layout_nearby_select);
        placeLayout = (LinearLayout) topView.findViewById(R.id.place_layout);
        userLayout = (LinearLayout) topView.findViewById(R.id.use_layout);
        imgLayoutHsv = topView.findViewById(R.id.stone_top_brand_imglayoutHsv);
        imgLayout = (LinearLayout) topView.findViewById(R.id.stone_top_brand_imglayout);
        zanLay = topView.findViewById(R.id.zan_layout);
        collectTopLay = topView.findViewById(R.id.collect_top_layout);
        topCollectImg = topView.findViewById(R.id.iv_top_collect);
        topZanImg = topView.findViewById(R.id.iv_top_zan);
        layoutTJComp = (LinearLayout) topView.findViewById(R.id.supplier_layout);
        layoutAllSupplier = (LinearLayout) topView.findViewById(R.id.all_supplier_layout);
        layoutAllStone = (LinearLayout) topView.findViewById(R.id.all_stone_layout);
        mTvStoneListTitle = (TextView) topView.findViewById(R.id.tv_ohter_supplier);
        tvCountInComp = (TextView) topView.findViewById(R.id.tv_count_in_comp);
        rlCompSupplierType = topView.findViewById(R.id.rl_comp_supplier_type);
        View supplierLine = topView.findViewById(R.id.supplier_line);
        if (isMarkStone == 1) {
            mAdapter.setIsShowCall(true);
            rlMarket.setVisibility(View.GONE);
            layoutAllStone.setVisibility(View.GONE);
            mbuttomLayout.setVisibility(View.GONE);
            supplierKmTxt.setVisibility(View.VISIBLE);
            topBottomLayout.setVisibility(View.VISIBLE);
            mTvStoneListTitle.setText(R.string.in_mark_supply);
            mTvStoneListTitle.setTextColor(getResources().getColor(R.color.black3b3b3b));
            vLine2.setBackgroundColor(getResources().getColor(R.color.white));
            vLine1.setBackgroundColor(getResources().getColor(R.color.white));
            supplierLine.setVisibility(View.GONE);
            supplierTitleTxt.setText(R.string.on_sale_mark);
            rlCompSupplierType.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            rl_recycle.setLayoutParams(layoutParams);
        } else {
            mAdapter.setIsShowCall(false);
        }
    }

    /**
     * 初始化滚动监听
     */
    private void initGunDongListen() {

        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                if (0 != i) {
                    if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        // Icons are reset only when the state changes. Offset zero leaves the
                        // state and icons untouched.
                        if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                            shareImg.setImageResource(R.drawable.casr_btn_share);
                            backImg.setImageResource(R.drawable.common_btn_back_b);
                            state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                        }
                    } else {
                        if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                            shareImg.setImageResource(R.drawable.common_btn_share_y);
                            backImg.setImageResource(R.drawable.common_btn_back_y);
                            state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化图片
     */
    private void initGallery() {

        topGallery = (GalleryWithIndicator) findViewById(R.id.stone_top_img_grally);
        topGallery.setAdapter(GrallyImgAdapter);
        topGallery.setIndicatorView(findViewById(R.id.stone_top_img_indicator));
        topGallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        topGallery.setAutoScroll(true);
        topGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String productId = imgList.get(position).getProductId();
                if (StringUtil.isNotNull(productId)) {
                    IntentUtil.toProductDetailActivity(NewStoneDetailActivity.this, productId);
                    return;
                }
                ImagesDialog.newInstance(Config.context, imgList, position, true, 1).show(getSupportFragmentManager(), "dialog");
            }
        });
        topGallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Each selection fades the gallery in from 80% to full opacity over three seconds.
                AlphaAnimation alaph = new AlphaAnimation(0.80f, 1.0f);
                alaph.setDuration(3000);
                topGallery.startAnimation(alaph);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a bottom share popup with buttons for chat apps, QQ, SMS, in-app chat, publishing and
     * supplying. Every button dismisses the popup, and dismissal resets the window alpha to 1.
     */
    private void initPopWindow() {
        OnekeyShare mOnekey = new OnekeyShare();
        mOnekey.disableSSOWhenAuthorize();
        mOnekey.addHiddenPlatform(ShortMessage.NAME);
        mPopView = getLayoutInflater().inflate(R.layout.popwindow_share, null);
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setTouchable(true);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        tvSupplyType = mPopView.findViewById(R.id.tvSupplyType);

        mPopView.findViewById(R.id.shareWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                mPopWindow.dismiss();
            }
        });

        mPopView.findViewById(R.id.shareCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                mPopWindow.dismiss();
            }
        });
        mPopView.findViewById(R.id.shareQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQ("[样例商城]向你推荐：" + stoneName + "，链接为：" + mShareUrl, QQ.NAME);
                mPopWindow.dismiss();
            }
        });
        mPopView.findViewById(R.id.shareChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                // In-app chat sharing needs a loaded detail, a name and a non-empty id. It passes
                // the first gallery image, the stone id and the stone tag so the chat screen can
                // build a stone card.
                if (!stoneId.equals("") && stoneName != null && stoneDetailEntity != null) {
                    Intent intent = new Intent(NewStoneDetailActivity.this, MainActivity.class);
                    intent.putExtra("title", stoneName);
                    intent.putExtra("isShare", true);
                    intent.putExtra("imgUrl", imgList.get(0).getImgURL());
                    intent.putExtra("id", stoneId);
                    intent.putExtra("tag", NotifyTag.NTG_STONE.getValue());
                    intent.putExtra("des", stoneDetailEntity.getStoneType() + stoneDetailEntity.getStoneColor());
                    navigatorTo(MainActivity.class, intent);
                }
                mPopWindow.dismiss();
            }
        });
        mPopView.findViewById(R.id.shareSms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQ("[样例商城]向你推荐：" + stoneName + "，链接为：" + mShareUrl, ShortMessage.NAME);
                mPopWindow.dismiss();
            }
        });
        mPopView.findViewById(R.id.sharePublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStoneDetailActivity.this, AllReleaseActivity.class);
                intent.putExtra("IntentType", "product");
                intent.putExtra("stoneName", stoneName);
                navigatorTo(AllReleaseActivity.class, intent);
                mPopWindow.dismiss();
            }
        });

        mPopView.findViewById(R.id.shareSupply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supplyOperation();
                mPopWindow.dismiss();
            }
        });


        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundalpha(NewStoneDetailActivity.this, 1f);
            }
        });

        mPopView.findViewById(R.id.share_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                backgroundalpha(NewStoneDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void backgroundalpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void initMissionIdData() {
        // Parses the stored integration id list once at creation. onEventMainThread reads it
        // later.
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

    /**
     * Opens the one-key share panel with SMS hidden. Title, link, image and description come from
     * wechatShare(oks). SMS and QQ receive the recommendation text with the link, and any other
     * platform keeps the preset content. A success on the timeline posts the share-success event
     * instead of showing a toast.
     */
    private void share() {
        if (stoneDetailEntity == null) {
            StringUtil.showToast("分享失败,请重试");
            return;
        }
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        wechatShare(oks);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Sharing goes ahead only once the detail, name and id are loaded; otherwise the
                // user sees the failure toast and nothing is shared.
                if (!stoneId.equals("") && stoneName != null && stoneDetailEntity != null) {
                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText("[样例商城]向你推荐：" + stoneName + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText("[样例商城]向你推荐：" + stoneName + "，链接为：" + mShareUrl);
                    }
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败,请重试");
                }
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (platform.getName().equals("WechatMoments")) {
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_SHARE_SUCCESS));
                } else {
                    StringUtil.showToast("分享成功");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
// 启动分享GUI
        oks.show(MobSDK.getContext());

    }

    private void isNumber(String str) {
    }

    /**
     * For each gallery image that is not a product and uses the new image fields, a background
     * thread opens its big-image URL and stores the Content-Length as a readable size. Each image
     * gets its own thread. An IOException only prints a stack trace and leaves the size unset.
     */
    private void decodebitmap() {
        //获取资源图片
        for (final Images img : imgList) {
            //判断是否是产品和是否是新的石材资料库的图片
            if (StringUtil.isNull(img.getProductId()) && img.isNew()) {
                new StringBuilder().append("imgurl==").append(img.getImgBigUrl());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(img.getImgBigUrl());
                            URLConnection urlConn = url.openConnection();
                            urlConn.connect();
                            int size = urlConn.getContentLength();
                            String fileSize = Formatter.formatFileSize(NewStoneDetailActivity.this, size);
                            img.setImgSize(fileSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Opens the one-key share UI already set to the named platform with plain text only, used by
     * the QQ and SMS buttons.
     */
    private void shareQQ(String text, String plater) {
        OnekeyShare onekey = new OnekeyShare();
        onekey.setPlatform(plater);
        onekey.setText(text);
        onekey.show(this);
    }

    /**
     * Sends a web-page message through the chat SDK. The title is the stone name, and the
     * description is colour, type and country. Any description over 25 characters is cut to 22
     * plus "...", so a 30-character text becomes 25. The thumbnail is the small stone image
     * compressed by compressImage30. Scene 0 is a chat session and anything else is the timeline.
     * Exceptions go to HsitException.
     */
    private void wechatShare(int flag) {
        if (stoneDetailEntity == null) {
            return;
        }

        try {
            String title = "样例商城石材搜索-" + stoneName;
            String description = stoneDetailEntity.getStoneColor()
                    + ", " + stoneDetailEntity.getStoneType()
                    + ", " + stoneDetailEntity.getStoneOriginCountry();
            String stoneIco = Setting.getRealUrl(stoneDetailEntity.getStone_image_small() + "");
            Bitmap bitmap = fb.decodeBitmap(stoneIco);
            if (description.length() > 25) {
                description = description.substring(0, 22) + "...";
            }
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("tag", 1);
            jsonObj.put("stone_name", stoneName);
            webpage.extInfo = jsonObj.toString();
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = description;
            if (bitmap != null) {
                msg.setThumbImage(BitmapsUtil.compressImage30(bitmap));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ?
                    SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXapi.sendReq(req);

        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Fills the one-key share with the same title, link and truncated description as
     * wechatShare(int), plus an optional thumbnail. It reads stoneDetailEntity without a null
     * check, so share() checks for null first.
     */
    private void wechatShare(OnekeyShare onekey) {
        String title = "样例商城石材搜索-" + stoneName;
        String link = mShareUrl;
        String stoneIco = Setting.getRealUrl("http://image.shop.example" + stoneDetailEntity.getStone_image_small());
        Bitmap bitmap = fb.decodeBitmap(stoneIco);
        if (bitmap != null) {
            onekey.setImageData(BitmapsUtil.compressImage30(bitmap));
        }
        onekey.setTitle(title);
        onekey.setTitleUrl(link);
        onekey.setUrl(link);
        String description = stoneDetailEntity.getStoneColor()
                + ", " + stoneDetailEntity.getStoneType()
                + ", " + stoneDetailEntity.getStoneOriginCountry();
        if (description.length() > 25) {
            description = description.substring(0, 22) + "...";
        }
        onekey.setText(description);
    }

    /**
     * @Description 加入石材
     */
    private void joinStoneToCompany() {
        // Asks the server to add the user's company as a supplier of this stone. The full
        // BaseResponse goes to joinView so error codes can be checked.
        String url = WebService.joinStoneToCompany(stoneName);
        mPresenter = new CommonPresenterImpl(joinView, new BaseResponse());
        mPresenter.getUrlResultData(url);
    }

    public CommonView joinView = new CommonView<BaseResponse<String>>() {
        @Override
        public void getDataList(BaseResponse<String> obj) {
            // On success it rechecks supplier status, which recolours the button, reloads the
            // bottom list from page 1 and shows a confirmation. Error numbers "-14" and "-15" both
            // mean the company already supplies this stone. Other errors show the server's
            // friendly message.
            if (!obj.isError()) {
                isJions = true;
                //                查看是否是商户
                getIsCompanyStone();
                pageIndex = 1;
                xgListData();
                CollectToast.makeText(NewStoneDetailActivity.this,
                        "加入供应商成功", Toast.LENGTH_SHORT).show();
            } else {
                if ("-14".equals(obj.getErrno()) ||
                        "-15"
                                .equals(obj.getErrno())) {
                    StringUtil.showToast("您已经是该石材供应商!");
                } else {
                    StringUtil.showToast("加入供应商：" + obj.getFriendmsg());
                }
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("加入供应商失败：" + error.toString());
        }
    };

    /**
     * 供应商操作
     */
    private void supplyOperation() {
        if (needsLogin()) {
            return;
        }
        if (isGoodTj) {
            StringUtil.showToast("您已经是优质供应商");//已经是优质供应商，直接按钮无效
            return;
        }

        if ("true".equals(isSupplier)) {
            recordUpdateSupplier();
            final AlertDialog dialog = new AlertDialog(NewStoneDetailActivity.this);
            dialog.setMessage(Constant.CLIENT_PHONE);
            dialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.toCallPhone(NewStoneDetailActivity.this,Constant.CLIENT_PHONE,true);
                }
            });
            dialog.show();
            return;
        }
        final AlertDialog dialog = new AlertDialog(NewStoneDetailActivity.this);
        if (MyApp.getInstance().companyInfo != null &&
                !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {//已认证过提示升级优质商户
            dialog.setMessage(getString(R.string.upgrade_to_suppliers));
            dialog.setButton2(getString(R.string._ok), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinStoneToCompany();
                }
            });
        } else {
            dialog.setMessage(getString(R.string.up_to_comp));//未认证提示
            dialog.setButton2(getString(R.string._ok), new AlertDialog.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(NewStoneDetailActivity.this, RegisterCompanyNameActivity.class);
                    navigatorTo(RegisterCompanyNameActivity.class, intent);
                }
            });
        }
        dialog.show();
    }

    /**
     * 更新供需按钮
     */
    private void updateSupplierBtn() {
        if ("true".equals(isSupplier)) {//已是供应商
            supplierText.setText(R.string.upgrade_to_good_suppliers);
            if (isGoodTj) {//已经是优质供应商
                supplierLayout.setBackgroundResource(R.color.gery_b2);
            } else {//不是优质供应商
                supplierLayout.setBackgroundResource(R.color.topat_orange);
            }
        } else {//不是供应商，默认加入
            supplierText.setText(R.string.add_supplier);
            supplierLayout.setBackgroundResource(R.color.city_text_blue);
        }
    }

    public CommonView missionDoneView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            // "false" means no points were awarded, so only a toast appears. Any other reply is
            // parsed as JSON, and its bonusCoin value is shown in a points popup anchored to the
            // refresh layout.
            if (!"false".equals(obj)) {
                try {
                    String getNum = new JSONObject(obj).getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(NewStoneDetailActivity.this, mSwipeRefreshLayout, getNum, "分享成功已赚取积分");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                StringUtil.showToast("分享成功");
            }
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * Reports the share mission as completed; missionDoneView shows the result.
     */
    private void doneMissionSharePost(String missionID) {
        String url = WebService.doneMission(missionID);
        mPresenter = new CommonPresenterImpl(missionDoneView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 点赞
     */
    private void likeStone() {
        String url = WebService.likeStone(stoneId);
        mPresenter = new CommonPresenterImpl(likeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 收藏
     */
    private void markStone() {
        String url = WebService.markStone(stoneId);
        mPresenter = new CommonPresenterImpl(markView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 取消收藏
     */
    private void unmarkStone() {
        String url = WebService.unmarkStone(stoneId);
        mPresenter = new CommonPresenterImpl(unmarkView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView likeView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            // Runs after a successful like. It sets isZan false so the next tap unlikes, adds one
            // to both counters and shows the badge with the selected icons.
            isZan = false;
            tvPriseNum.setVisibility(View.VISIBLE);
            zanNumTxt.setText((Integer.parseInt(zanNumTxt.getText().toString()) + 1) + "");
            tvPriseNum.setText((Integer.parseInt(tvPriseNum.getText().toString()) + 1) + "");
            topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
            ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("点赞失败:" + error.toString());
        }
    };

    /**
     * 取消点赞
     */
    private void unlikeStone() {
        String url = WebService.unlikeStone(stoneId);
        mPresenter = new CommonPresenterImpl(unlikeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView unlikeView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            // Runs after a successful unlike. It hides the badge when the new count would be zero
            // and subtracts one from both counters.
            isZan = true;
            if (Integer.parseInt(tvPriseNum.getText().toString()) - 1 == 0) {
                tvPriseNum.setVisibility(View.GONE);
            } else {
                tvPriseNum.setVisibility(View.VISIBLE);
            }
            zanNumTxt.setText((Integer.parseInt(zanNumTxt.getText().toString()) - 1) + "");
            tvPriseNum.setText((Integer.parseInt(tvPriseNum.getText().toString()) - 1) + "");
            topZanImg.setImageResource(R.drawable.details_btn_zan_def);
            ivPrise.setImageResource(R.drawable.details_icon_zan);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("取消赞失败:" + error.toString());
        }
    };

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadrefrsh();
            }
        }, 1 * 1000);
    }

    //加载更多
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            if (mCurrentCounter < TOTAL_COUNTER) {
                RecyclerViewStateUtils.setFooterViewState(NewStoneDetailActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                pageIndex++;
                if (0 == isMarkStone) {
                    xgListData();
                } else {
                    markStoneListData();
                }
            } else {
                RecyclerViewStateUtils.setFooterViewState(NewStoneDetailActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    //刷新数据
    public void loadrefrsh() {
        imgList.clear();
        imgDataList.clear();
        dataListXG.clear();
        dataListTJ.clear();
        pageIndex = 1;
        mAdapter.notifyDataSetChanged();
        initData();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 分享到朋友圈成功后
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_SHARE_SUCCESS) {
            for (int i = 0; i < mAllMissionIdList.size(); i++) {
                if ("15".equals(mAllMissionIdList.get(i))) {
                    doneMissionSharePost("15");
                } else {
                    StringUtil.showToast("分享成功");
                }
            }
        }
    }

    /**
     * 供应商操作记录
     */
    public void recordUpdateSupplier() {
        // Fire-and-forget record of a supplier-upgrade action for this stone, sent with the fixed
        // argument "2". Its response is ignored.
        String url = WebService.getHighPayOrderInfo(stoneId, "2");
        mPresenter = new CommonPresenterImpl<>(new CommonView() {
            @Override
            public void getDataList(Object obj) {

            }

            @Override
            public void showError(Object error) {

            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /****************************************以下市场内的石材**************************************************/
    private TextView tvInKm;

    /**
     * 底部列表的接口
     */
    public CommonView compListView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            if (pageIndex == 1) {
                dataListXG.clear();
            }
            BasePageResponse<List<StoneCompEntity>> baseReponse = GsonUtils.getMutileBean(obj,
                    new TypeToken<BasePageResponse<List<StoneCompEntity>>>() {
                    }.getType());

            if (baseReponse.getTotal() == 0) {
                mAdapter.notifyDataSetChanged();
                return;
            }

            if (isMarket) {
                if (isNearBy == 1) {
                    dataListXG.addAll(baseReponse.getRows());
                } else {
                    dataListXG.addAll(baseReponse.getRows());
                    Collections.sort(dataListXG, new Comparator<StoneCompEntity>() {
                        @Override
                        public int compare(StoneCompEntity o1, StoneCompEntity o2) {
                            return (int) (Double.valueOf(o2.getCompanyLevel()) * 10 - Double.valueOf(o1.getCompanyLevel()) * 10);
                        }
                    });
                }
            } else {
                dataListXG.addAll(baseReponse.getRows());
            }
            // Saves the totals that the scroll listener compares; mCurrentCounter counts every row
            // loaded so far across pages.
            TOTAL_COUNTER = baseReponse.getTotal();
            mCurrentCounter = dataListXG.size();

            // In normal mode the nearby filter's colour and icon follow isNearBy. For market
            // stones the filter is hidden and a company count such as "共40家" is shown instead.
            if (isMarkStone == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //请求数据结束
                        if (1 == isNearBy) {
                            nearByNoSelectTxt.setTextColor(NewStoneDetailActivity.this.getResources().getColor(R.color.city_text_blue));
                            nearByIcon.setImageResource(R.drawable.nearby_btn_sel);
                            nearbyFilter.setVisibility(View.VISIBLE);
                        } else {
                            nearByNoSelectTxt.setTextColor(NewStoneDetailActivity.this.getResources().getColor(R.color.gery_b2));
                            nearByIcon.setImageResource(R.drawable.nearby_btn_def);
                            nearbyFilter.setVisibility(View.VISIBLE);
                        }
                    }
                });
                tvCountInComp.setVisibility(View.GONE);
            } else {
                tvCountInComp.setVisibility(View.VISIBLE);
                tvCountInComp.setText("共" + baseReponse.getTotal() + "家");
                nearByNoSelectTxt.setVisibility(View.GONE);
                nearBySelectLayout.setVisibility(View.GONE);
                nearbyFilter.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }

        @Override
        public void showError(Object error) {
            // Undoes the page increase from the scroll listener so the next scroll asks for the
            // same page again. For example, a failed page 2 sets pageIndex back to 1, and the next
            // scroll requests 2. The footer is reset to Normal so scrolling can trigger again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            StringUtil.showToast("相关企业：" + error.toString());
        }
    };

    /**
     * Requests one page of companies in the market (mMarkId) that sell this stone, using pageSize
     * rows. It uses stoneName, or the loaded detail's name when stoneName is empty.
     */
    private void markStoneListData() {
        String url;
        if (StringUtil.isNotNull(stoneName)) {
            url = WebService.getStoneMarketCompanyListByStone2(mMarkId, stoneName, pageIndex, pageSize);
        } else {
            url = WebService.getStoneMarketCompanyListByStone2(mMarkId, stoneDetailEntity.getStoneName(), pageIndex, pageSize);

        }
        mPresenter = new CommonPresenterImpl<>(compListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    //距离
    private void distanceToCompany() {
        String latitude = locationSvc.getLatitude();
        String longitude = locationSvc.getLongitude();
        String url = WebService.getDistanceToCompany(mCompId, latitude, longitude);
        mPresenter = new CommonPresenterImpl<>(distanceView,new String(),MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView distanceView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            // Removes the double quotes from the reply before showing it in the header and, when
            // the card exists, in the company card.
            String tagMsg = obj.replace("\"", "");
            supplierKmTxt.setText(tagMsg);
            if (tvInKm != null) {
                tvInKm.setText(tagMsg);
            }
        }

        @Override
        public void showError(Object error) {

        }
    };

    /**
     * Opens the tapped company's detail page. The position is reduced by one because topView sits
     * at list position 0 as the RecyclerView header.
     */
    private void setOnItemClickListener() {
        mAdapter.setItemClickListener(new NewStoneDetailAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (dataListXG.size() != 0) {
                    Intent intent = new Intent(NewStoneDetailActivity.this, NewCompDetailsActivity.class);
                    intent.putExtra("compId", dataListXG.get(postion - 1).getCompanyId());
                    intent.putExtra("compName", dataListXG.get(postion - 1).getCompanyName());
                    navigatorTo(NewCompDetailsActivity.class, intent);
                }
            }
        });
    }
}
