/*
 * Builds the home tab: a pull-to-refresh RecyclerView whose one header view, layoutTop, carries
 * banners, ad grids, case ads, headlines, topic tiles, a rotating two-cell quick-news grid and a
 * recommended feed, while the list body is bound to dataList. onCreateView finds views and wires
 * listeners, then initData fires one request per section through CommonPresenterImpl; each
 * response lands in a CommonView field that refills that section's list and notifies its adapter.
 * Ad clicks are first sent to the server, and adClickRouteView navigates from the type and ids
 * saved at click time. EventBus messages trigger reloads, and feed actions update entries in
 * place.
 */
package com.velvito.stonetmall.main.act;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.velvito.stm.dialog.ContactDialog;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.inc.OnMoreDialogClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.RxRequest;
import com.velvito.stm.util.UserState;
import com.velvito.stm.util.fucn.InconsistencyLayoutManager;
import com.velvito.stm.util.handler.SupplyDemandHandler;
import com.velvito.stm.util.handler.SupplyDemandListHandler;
import com.velvito.stm.util.handler.MarketActionInput;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.utils.share_wx.WXShareUtils;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.SubjectListActivity;
import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.CollectEventMsg;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.HomeRecommendEntity;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.RecordUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.VerticalImageSpan;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.view.HeadRefreshView;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.adapter.HomeBrandAdapter;
import com.velvito.stonetmall.main.adapter.HomeRecommendAdapter;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.adapter.KuaidunGridAdapter;
import com.velvito.stonetmall.main.adapter.MainBusinessAdapter;
import com.velvito.stonetmall.main.adapter.imageProductAdapter3;
import com.velvito.stonetmall.main.entity.ActMainEntity;
import com.velvito.stonetmall.main.entity.CaseAdListEntity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.HeadLinesEntity;
import com.velvito.stonetmall.main.entity.HomeBrandEntity;
import com.velvito.stonetmall.main.entity.HotSpotEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.entity.RecommendHotEntity;
import com.velvito.stonetmall.main.entity.SubjectEntity;
import com.velvito.stonetmall.main.fg.BaseFragment;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.itheima.roundedimageview.RoundedImageView;
import com.socks.library.KLog;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends BaseFragment {

    /**
     * Host activity saved in onAttach; loadData and the recommend list's layout manager use it for
     * inflating and for resources, so both only work after the fragment is attached.
     */
    private Context context;
    /**
     * Set by scrollGrally: true after the top banner's auto play is stopped, false after it is
     * started.
     */
    public boolean isPlaying;
    public JCVideoPlayerStandard VideoPlaying;
    private static final int REQUEST_COUNT = 15;
    /**
     * Created on first use in refreshKuaiXunView and reused for every later random pick.
     */
    private Random randomkuaixun;
    private WindowManager wm;
    private RecyclerView kuaiXunGridView;
    private GridView brandGridView;
    private GridView varietiesGridView;
    /**
     * Backing list of MainBusinessAdapter, the body of mRecyclerView below the header; initData
     * clears it on every reload.
     */
    private List<BrandEntity> dataList;
    private MainBusinessAdapter businessAdapter;
    private FinalBitmap fb;
    /**
     * These ad lists are handed to their adapters once in initListAndGrid, so the CommonView
     * callbacks clear and refill the same instances rather than replacing them, keeping the
     * adapters bound to the current data.
     */
    private List<Images> brandImgList;
    private List<Images> varietiesImgList;
    /**
     * Entries line up index for index with the cover banner pages, which the banner and gallery
     * click handlers rely on to find the company id and ad id of the tapped page.
     */
    private List<Images> GrallyImgImgList;
    /**
     * Entries line up with the actGallery pages; each holds the event title in otherInfo and the
     * event id in ad_id.
     */
    private List<Images> actImaList;
    private ImageAdapter GrallyImgAdapter;
    private imageProductAdapter3 brandImgAdapter;
    private ImageTextProductAdapter varietiesImgAdapter;
    private RecyclerView mRecyclerView;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private HomeBrandAdapter homeBrandAdapter;
    private LinearLayout oneHangYeLayout;
    private LinearLayout addHangYeLayout;
    private SimpleDateFormat sdf;
    private Disposable disposable;
    private PullToRefreshLayout pullToRefreshLayout;
    private LocationService locationSvc;
    private TextView newsTitleText;
    private TextView newsMoreBtn;
    private TextView tvActTitle;
    private ImageView ivActivity;
    private ImageView selectlineImg;
    private BGABanner newGallery;
    private BGABanner actGallery;
    private BGABanner.Adapter<ImageView, String> actGalleryAdapter;
    private boolean isLoadingData; // 是否正在加载中
    private int mCurrentCounter = 0;
    private List<String> actImageList;
    /**
     * Headlines in server order; entry 0 goes to the fixed top block and every later entry becomes
     * an inflated row in setheadLinesView.
     */
    private List<HeadLinesEntity> headLinesList;
    /**
     * Latest supply and demand posts; initDemandLayout shows them only in complete rows of three.
     */
    private List<DemandInfoEntity> newSMList;
    /**
     * Parsed visual config, set by initAppConfig from stored text or by appConfigView after a
     * network fetch.
     */
    private ConfigEntity mConfigBean;
    private ImageView addHangYeImage;
    private ImageView newsRightImage;
    private LinearLayout ll_loading;
    private Setting mSetting;
    private TextView moreTxt;
    private LinearLayout llInterest;
    private ImageView ivSubjectMore;
    private UserInfo userInfo;
    private RecyclerView homeRecommendRecyclerView;
    private HomeRecommendAdapter homeRecommendAdapter;
    private ArrayList<HomeRecommendEntity> homeRecommendEntityList;
    private ArrayList<HotSpotEntity> mHotSpotEntity;
    private LinearLayout llCase;
    private TextView tvCaseName;
    private ImageView ivCase1;
    private ImageView ivCase2;
    private ImageView ivCase3;
    private ImageView ivCaseMore;
    private LinearLayout llTuijianCase;
    private LinearLayout llActMain;
    private TextView addHangYeNameText;
    private TextView addHangYeTitleText;
    private TextView addHangYeTimeText;
    /**
     * Feed page: 1 makes recommendListView replace the feed, higher values make it append.
     * Pull-to-refresh and initData set it back to 1 and load-more increments it.
     */
    private int pageIndex = 1;
    private static int TOTAL_COUNTER;
    private String sort_other = "DESC";
    private String sort_name = "product_modified";
    private String isVip = "1";

    private List<RecommendHotEntity> hotEntities;
    private int pageSize = 16;
    /**
     * Running sum of negated dy from the body list, so -alldy is the total scroll offset passed to
     * HomeFragment.changeTopLayout. Example: scrolls of 30 then 20 pixels give alldy -50 and an
     * offset of 50; twoFragmentRefresh resets it to 0 together with scrolling back to the top.
     */
    private int alldy = 0;
    /**
     * Drives the quick-news rotation: message 0 runs refreshKuaiXunView, which posts another
     * message 0 after 3000 ms, so the grid reshuffles every three seconds until onDestroy removes
     * all messages.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshKuaiXunView();
            }
            return false;
        }
    });

    /**
     * After a successful refresh it holds exactly two entries, one drawn from listleft and one
     * from listright, one per grid cell.
     */
    private List<RecommendHotEntity> kuaiXunList;
    /**
     * Position of the feed entry last opened in onWholeClick; set together with itemPostId.
     */
    private int itemPosition = -1;//首页推荐列表参数
    /**
     * Candidate pools from initTuiJianRandom, taken from the first and second arrays of its
     * response; null until that request succeeds.
     */
    private List<RecommendHotEntity> listleft;
    private List<RecommendHotEntity> listright;
    private TextView tvBannerPage;
    private KuaidunGridAdapter kuaiXunAdapter;


    //行业动态点击统计回调
    public CommonView headLineStatView = new CommonView<String>() {

        // The stat response is ignored; headLinesIntent has already navigated before this request
        // is sent.
        @Override
        public void getDataList(String obj) {
        }

        @Override
        public void showError(Object o) {
        }
    };
    /**
     * Company id captured by the banner and grid click handlers just before adClickRecord, and
     * read later in adClickRouteView.
     */
    private String mBannerClickCompId;
    private UrlPresenter mPresenter;
    /**
     * Runs when the ad click record request returns, and only then does navigation happen; on
     * error the click leads nowhere. It reads adClickType and the saved ids at response time, so
     * when a second ad is tapped before the first response arrives, both responses open the second
     * target. Company-picture and brand ads open the company page.
     */
    public CommonView adClickRouteView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            if (AD_CLICK_TYPE_PIC == adClickType) {
                //公司图标广告
                Intent intent4 = new Intent(getActivity(), NewCompDetailsActivity.class);
                intent4.putExtra("compId", mBannerClickCompId);
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent4);
            } else if (AD_CLICK_TYPE_BRAND == adClickType) {
                //公司图标广告
                Intent intent3 = new Intent(getActivity(), NewCompDetailsActivity.class);
                intent3.putExtra("compId", mBannerClickCompId);
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent3);
            } else if (AD_CLICK_TYPE_VARIETIES == adClickType) {

                // A variety ad without a product id falls back to the company page of the
                // advertiser.
                if (StringUtil.isNull(mVarietiesClickProductId)) {
                    //公司图标广告
                    Intent intent4 = new Intent(getActivity(), NewCompDetailsActivity.class);
                    intent4.putExtra("compId", mBannerClickCompId);
                    mainActivity.navigatorTo(NewCompDetailsActivity.class, intent4);
                } else {
                    Intent intent3 = new Intent(getActivity(), NewProductDetailActivity.class);
                    intent3.putExtra("proId", mVarietiesClickProductId);
                    mainActivity.navigatorTo(NewProductDetailActivity.class, intent3);
                }

            }
        }

        @Override
        public void showError(Object o) {
        }
    };

    /**
     * Product id of the last tapped variety ad, null or empty when the ad carries none.
     */
    private String mVarietiesClickProductId;//存储商品的ID

    private static final int AD_CLICK_TYPE_PIC = 1;//公司广告

    private static final int AD_CLICK_TYPE_BRAND = 2;//品牌广告

    private static final int AD_CLICK_TYPE_VARIETIES = 3;//品种广告

    /**
     * One of the three AD_CLICK_TYPE values, set by each click handler before adClickRecord; it
     * stays 0 before any ad click, and 0 matches no branch in adClickRouteView.
     */
    private int adClickType;//广告点击图片的哪一部分
    /**
     * Receives the latest supply and demand posts from getStoneHotSupplyList, replaces the
     * contents of newSMList in place and rebuilds the three demand rows from it.
     */
    public CommonView supplyDemandListView = new CommonView<List<DemandInfoEntity>>() {
        @Override
        public void getDataList(List<DemandInfoEntity> list) {
            newSMList.clear();
            newSMList.addAll(list);
            if (newSMList == null) {
                return;
            }
            initDemandLayout();
        }

        @Override
        public void showError(Object o) {
        }
    };

    private List<SubjectEntity> interestList;
    private LinearLayout llListInterest;
    private String zixunUrl = "";

    /**
     * Parses the config JSON into mConfigBean and keeps the URL of the second bottom button (index
     * 1) in zixunUrl, so the config must list at least two such buttons.
     */
    public CommonView appConfigView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {

            Gson gson = new Gson();
            mConfigBean = gson.fromJson(obj, ConfigEntity.class);
            zixunUrl = mConfigBean.getHome().getBottom_five_button().get(1).getUrl();
        }

        @Override
        public void showError(Object o) {
            KLog.e("");

        }
    };
    /**
     * Rebuilds the cover ad list together with the parallel imageList and textList. Index i of the
     * banner data matches index i of GrallyImgImgList, which the click delegate uses to find the
     * company and ad id. Captions are empty strings, so the banner shows images only. Both the
     * BGABanner and the gallery adapter are refreshed from the same response.
     */
    public CommonView coverRollAdView = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            GrallyImgImgList.clear();
            imageList = new ArrayList<>();
            textList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Images images = new Images();
                String reabImageUrl = list.get(i).getAdImage();
                images.setImgURL(reabImageUrl);
                images.setOtherInfo(list.get(i).getCompanyId());
                images.setAd_id(list.get(i).getAd_id());
                GrallyImgImgList.add(images);
                imageList.add(reabImageUrl);
                textList.add("");
            }
            //刷新轮播广告
            newGallery.setData(imageList, textList);
            GrallyImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object o) {
            StringUtil.showToast(o.toString());
        }
    };
    private List<String> textList;
    private List<String> imageList;
    /**
     * Replaces the headline list in place and redraws the whole headline block from it.
     */
    public CommonView headLinesView = new CommonView<List<HeadLinesEntity>>() {

        @Override
        public void getDataList(List<HeadLinesEntity> list) {
            headLinesList.clear();
            headLinesList.addAll(list);
            setheadLinesView();
        }

        @Override
        public void showError(Object o) {

        }
    };
    private BGABanner.Adapter<ImageView, String> mNewGalleryAdapter;

    /**
     * Keeps at most the first six new-product ads: nine ads show six, four ads show four. Each
     * entry carries the product id and company id that the varieties grid click handler reads
     * before recording the click.
     */
    public CommonView newProductAdView = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            varietiesImgList.clear();
            int listSize = list.size();
            if (listSize > 6) {
                listSize = 6;
            } else {
                listSize = list.size();
            }
            for (int i = 0; i < listSize; i++) {
                Images images = new Images();
                String reabImageUrl = list.get(i).getAdImage();
                images.setImgURL(reabImageUrl);
                images.setActionURL(list.get(i).getAdImage());
                images.setOtherInfo(list.get(i).getCompanyId());
                images.setProductId(list.get(i).getProduct_id());
                images.setAd_value(list.get(i).getAd_value());
                images.setAd_id(list.get(i).getAd_id());
                varietiesImgList.add(images);
            }
            varietiesImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object o) {

        }
    };


    /**
     * The response is a JSON array of case ads. An empty list hides the case section and three or
     * more show the more icon. Up to three slots are filled in order, the first also setting the
     * title; each image opens case detail with its case id. Slots beyond the list size keep the
     * image and listener an earlier response left.
     */
    public CommonView caseAdView = new CommonView<String>() {

        @Override
        public void getDataList(String value) {
            final List<CaseAdListEntity> getCaseAdList;

            getCaseAdList = Config.gson.fromJson(value, new TypeToken<List<CaseAdListEntity>>() {
            }.getType());
            if (getCaseAdList.size() == 0) {
                llTuijianCase.setVisibility(View.GONE);
            } else {
                llTuijianCase.setVisibility(View.VISIBLE);
            }
            if (getCaseAdList.size() >= 3) {
                ivCaseMore.setVisibility(View.VISIBLE);
            } else {
                ivCaseMore.setVisibility(View.GONE);
            }
            if (getCaseAdList.size() > 0 && getCaseAdList.get(0) != null) {
                final CaseAdListEntity caseAdListEntity = getCaseAdList.get(0);
                Setting.loadImage1(getActivity(), caseAdListEntity.getAd_image() + "", ivCase1);
                tvCaseName.setText(caseAdListEntity.getCase_title());
                ivCase1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mainActivity, CaseDetailActivity.class);
                        intent.putExtra("id", caseAdListEntity.getCase_id());
                        mainActivity.navigatorTo(CaseDetailActivity.class, intent);
                    }
                });
            }
            if (getCaseAdList.size() > 1 && getCaseAdList.get(1) != null) {
                final CaseAdListEntity caseAdListEntity1 = getCaseAdList.get(1);
                Setting.loadImage1(getActivity(), caseAdListEntity1.getAd_image() + "", ivCase2);
                ivCase2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mainActivity, CaseDetailActivity.class);
                        intent.putExtra("id", caseAdListEntity1.getCase_id());
                        mainActivity.navigatorTo(CaseDetailActivity.class, intent);
                    }
                });
            }
            if (getCaseAdList.size() > 2 && getCaseAdList.get(2) != null) {
                final CaseAdListEntity caseAdListEntity2 = getCaseAdList.get(2);
                Setting.loadImage1(getActivity(), caseAdListEntity2.getAd_image() + "", ivCase3);
                ivCase3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mainActivity, CaseDetailActivity.class);
                        intent.putExtra("id", caseAdListEntity2.getCase_id());
                        mainActivity.navigatorTo(CaseDetailActivity.class, intent);
                    }
                });
            }
        }

        @Override
        public void showError(Object o) {

        }
    };

    /**
     * Page 1 replaces the feed and later pages append, judged by pageIndex at the moment the
     * response arrives. The loading bar is hidden on success and on error alike, so a failed
     * load-more does not leave it showing.
     */
    public CommonView recommendListView = new CommonView<ArrayList<HomeRecommendEntity>>() {

        @Override
        public void getDataList(ArrayList<HomeRecommendEntity> list) {
            if (pageIndex == 1)
                homeRecommendEntityList.clear();
            homeRecommendEntityList.addAll(list);
            homeRecommendAdapter.notifyDataSetChanged();
            hideLoading();
        }

        @Override
        public void showError(Object o) {
            String error = (String) o;
            hideLoading();
        }
    };

    private List<HomeBrandEntity> homeBrandLists;
    private ListView homeBrandListView;

    /**
     * After refilling, fixListViewHeight sizes the ListView to the sum of all its rows, since it
     * sits inside the scrolling header rather than scrolling on its own.
     */
    public CommonView homeBrandDataView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            homeBrandLists.clear();
            List<HomeBrandEntity> list = Config.gson.fromJson(obj, new TypeToken<List<HomeBrandEntity>>() {
            }.getType());
            homeBrandLists.addAll(list);
            homeBrandAdapter.notifyDataSetChanged();
            fixListViewHeight(homeBrandListView);
        }

        @Override
        public void showError(Object o) {
        }
    };

    private String itemPostId;

    /**
     * Same six-item cap as newProductAdView, filling the brand grid with image URL, company id and
     * ad id.
     */
    public CommonView companyShowAdView = new CommonView<ArrayList<MainImgeEntity>>() {

        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            brandImgList.clear();
            int listsize = list.size();
            if (listsize > 6) {
                listsize = 6;
            } else {
                listsize = list.size();
            }
            for (int i = 0; i < listsize; i++) {
                Images images = new Images();
                String reabImageUrl = list.get(i).getAdImage();
                images.setImgURL(reabImageUrl);
                images.setOtherInfo(list.get(i).getCompanyId());
                images.setAd_id(list.get(i).getAd_id());
                KLog.e("LZP", "setAd_id" + list.get(i).getAd_id());
                brandImgList.add(images);
            }
            brandImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object o) {
            StringUtil.showToast(o.toString());
        }
    };
    private int HOTSPOT_INDEX;

    /**
     * The response is a JSON array of market events. A non-empty list shows the entry icon, which
     * opens the first event's detail, and rebuilds actImaList and actImageList in step so banner
     * page i matches entry i. Any exception while parsing or binding is swallowed, leaving the
     * section as it was.
     */
    public CommonView marketEventView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            try {
                final List<ActMainEntity> actList = (List<ActMainEntity>) GsonUtils.getMutileBean(obj, new TypeToken<List<ActMainEntity>>() {
                }.getType());
                // A null or empty result hides both the activity section and its entry icon.
                if (actList == null || actList.isEmpty()) {
                    llActMain.setVisibility(View.GONE);
                    ivActivity.setVisibility(View.GONE);
                    return;
                }
                actImaList.clear();
                actImageList.clear();
                ivActivity.setVisibility(View.VISIBLE);
                ivActivity.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Config.toActDetailActivity(getActivity(), actList.get(0).getEvent_id());
                    }
                });
                List<String> actTextList = new ArrayList<>();
                for (ActMainEntity actData : actList) {
                    Images images = new Images();
                    // Concatenating with an empty string turns a null image into the text "null"
                    // rather than passing null to the banner.
                    String reabImageUrl = "" + actData.getEvent_image();
                    images.setImgURL(reabImageUrl);
                    images.setOtherInfo(actData.getEvent_title());
                    images.setAd_id(actData.getEvent_id());
                    actImaList.add(images);
                    actImageList.add(reabImageUrl);
                    actTextList.add("");
                }
                actGallery.setData(actImageList, actTextList);
            } catch (Exception e) {

            }
        }

        @Override
        public void showError(Object o) {
            KLog.e("LZP", "活动错误" + o.toString());
        }
    };

    /**
     * Rebuilds the topic row from a JSON array: the row is hidden when the list is empty, and each
     * topic becomes an inflated tile whose click opens the target given by the topic's type, id,
     * title, URL and keyword through Contents.getPushActivity.
     */
    public CommonView subjectListView = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            llListInterest.removeAllViews();
            interestList.clear();
            List<SubjectEntity> list = Config.gson.fromJson(obj, new TypeToken<List<SubjectEntity>>() {
            }.getType());
            interestList.addAll(list);
            if (list.size() == 0) {
                llInterest.setVisibility(View.GONE);
            } else {
                llInterest.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < list.size(); i++) {
                // Stops building once the fragment has lost its activity, since inflating the tile
                // and loading its image both need it.
                if (getActivity() == null) return;
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_interest, null);
                view.setTag(i);

                ImageView ivImage = (RoundedImageView) view.findViewById(R.id.iv_img);
                Setting.loadImage1(getActivity(), "" + interestList.get(i).getSubject_image(), ivImage);
                llListInterest.addView(view);
                // The click reads interestList at click time by this index; that holds because the
                // list and the tiles are always rebuilt together in this callback.
                final int position = i;
                ivImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SubjectEntity subjectEntity = interestList.get(position);
                        if (getActivity() == null) return;
                        Contents.getPushActivity(getActivity(),
                                subjectEntity.getSubject_type(),
                                subjectEntity.getSubject_pid(),
                                subjectEntity.getSubject_title(),
                                subjectEntity.getSubject_url(),
                                subjectEntity.getSubject_keyword());
                    }
                });
            }
        }

        @Override
        public void showError(Object o) {
        }
    };

    private MainActivity mainActivity;
    private LinearLayout layoutNewDemand;
    private View layoutTop;

    //按一屏可展示的行数进行埋点上报
    private final int itemHeight = DensityUtil.dip2px(MyApp.getInstance(), 170);
    /**
     * With itemHeight at 170 dp in pixels, this counts the rows that fit the screen plus one for a
     * partly shown row. Example: at density 3 itemHeight is 510 px, and a 1920 px screen gives
     * 1920 / 510 = 3, plus 1 = 4.
     */
    private final int oneScreenShowLines = ScreenUtils.getScreenHeight(MyApp.getInstance()) / itemHeight + 1;
    /**
     * Holds every impression report job started by doReportLogic.
     */
    private CompositeDisposable disposableGroup = new CompositeDisposable();

    private EditText et_input_comment;
    private MarketActionInput actionInput;

    //当前滚动方向，用于埋点上报时候判断
    private boolean isScrollUp = false;

    /**
     * Reports impressions whenever the scroll state changes, and records the direction on every
     * scroll step so doReportLogic can pick which rows to report.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //滚动状态变化时处理首页埋点上报
            reportLogic(homeBrandListView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy clears isScrollUp; zero or negative dy sets it. doReportLogic reads
            // the flag to choose between its two reporting orders.
            if (dy > 0) {
                // 上滑
                isScrollUp = false;
            } else {
                // 下滑
                isScrollUp = true;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept here because onCreateView and later setup read context before any view exists.
        this.context = activity;
    }

    /**
     * Order matters: initBusiness inflates layoutTop, which every later init searches, and
     * initListData creates the lists that initListAndGrid hands to adapters. initData then
     * requests every section; getAppVisualConfig may run twice, once directly and again through
     * initAppConfig when no config text is stored.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because the view can be created again for the same fragment, and greenrobot
        // EventBus rejects registering one subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflate the layout for this fragment
        inflate = inflater.inflate(R.layout.fragment_two, container, false);
        mainActivity = (MainActivity) getActivity();
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        fb = MyApp.getInstance().getSetting().fb;
        locationSvc = MyApp.getInstance().getSetting().locationSvc;
        sdf = new SimpleDateFormat("yyyyMMdd");
        userInfo = MyApp.getInstance().getSetting().readAccount();
        mSetting = MyApp.getInstance().getSetting();
        moreTxt = (TextView) inflate.findViewById(R.id.tv_more);
        pullToRefreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.pull_to_refresh);
        ivActivity = (ImageView) inflate.findViewById(R.id.iv_activity);
        // Refresh resets to page 1, ends the pull animation at once and reloads every section;
        // load-more ends its animation, moves to the next page and shows the loading bar until
        // recommendListView hides it.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pageIndex = 1;
                pullToRefreshLayout.finishRefresh();
                initData();
            }

            @Override
            public void loadMore() {
                pullToRefreshLayout.finishLoadMore();
                pageIndex++;
                showLoading();
                getRecommendList();
            }
        });
        HeadRefreshView headRefreshView = new HeadRefreshView(getActivity());
        pullToRefreshLayout.setHeaderView(headRefreshView);
        initKeyBoard();
        initListData();
        initBusiness();
        initkuaixun();
        initInterest();
        initRecommend();
        getAppVisualConfig();
        initHangYeTrends();
        initHangYeTrendsNew();
        initData();
        initListAndGrid();
        initGallery();
        initNewBgBanner();
        initActBanner();
        listAndGridListener();
        linerLayoutLister();
        return inflate;
    }

    /**
     * ll_loading is found in initRecommend, so these two only work after that has run.
     */
    private void hideLoading() {
        ll_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        ll_loading.setVisibility(View.VISIBLE);
    }


    /**
     * Wraps the bottom input board in MarketActionInput with a 50 dp value converted to pixels,
     * and keeps the edit text that openCommentKeyboard fills and reads.
     */
    public void initKeyBoard() {
        RelativeLayout input_board = inflate.findViewById(R.id.rl_input_board);
        actionInput = new MarketActionInput(mainActivity, input_board, XXPixelUtil.dp2px(mainActivity, 50));
        et_input_comment = inflate.findViewById(R.id.input_board_et_content);
    }


    /**
     * Reloads every section and resets paging: each call starts its own request, and results come
     * back separately through the CommonView callbacks. mPresenter is overwritten by each call, so
     * afterwards it refers only to the last request made.
     */
    public void initData() {
        initAppConfig();
        initPinP();
        initTuiJian();
        initTuiJianCase();
        initTuiJianRandom();
        getRecommendList();
        initUgg();
        getProductHotList();
        dataList.clear();
        pageIndex = 1;
        isVip = "1";
        getStoneMarketRecommendEventList();
    }

    /**
     * Uses the config text stored in Setting when there is any; otherwise it hands over to
     * getAppVisualConfig, which reads preferences or fetches from the network.
     */
    private void initAppConfig() {
        String onlineContent = mSetting.getConfigData();
        if (StringUtil.isNotNull(onlineContent)) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(onlineContent, ConfigEntity.class);

        } else {
            getAppVisualConfig();
        }
    }



    /**
     * Requests the topic list and feeds it to subjectListView, which rebuilds the interest row.
     */
    private void getProductHotList() {
        String url = WebService.getSubjectList();
        mPresenter = new CommonPresenterImpl<>(subjectListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * The JSON body carries userId as a number when an account is stored and as an empty string
     * when not; the response goes to recommendListView, which uses pageIndex to replace or append.
     */
    private void getRecommendList() {
        String url = null;
        try {
            url = WebService.getHomeReProductList();

            // 请求参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userInfo != null ? Long.parseLong(userInfo.getUserId()) : "");
            mPresenter = new CommonPresenterImpl<ArrayList<HomeRecommendEntity>>(recommendListView, new ArrayList<HomeRecommendEntity>()
            );
            mPresenter.postJsonRequest(url, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the latest supply and demand posts for supplyDemandListView and the demand rows.
     */
    private void getStoneHotSupplyList() {
        String recommendUrl = WebService.getLatestSupplyDemandList();
        mPresenter = new CommonPresenterImpl(supplyDemandListView, new ArrayList(), DemandInfoEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(recommendUrl);
    }


    /**
     * Binds the home brand ListView in the header. A row click opens product detail and records a
     * recommendation click only when the row has a product id. The touch listener returns false,
     * so touches still reach the list's own handling. The list is then sized to its rows.
     */
    private void initBrand() {
        homeBrandListView = (ListView) layoutTop.findViewById(R.id.lv_home_brand);
        homeBrandListView.setFocusable(false);
        homeBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                if (StringUtil.isNotNull(homeBrandLists.get(position).getProduct_id())) {
                    String productId = homeBrandLists.get(position).getProduct_id();
                    intent.putExtra("proId", productId);
                    mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                    RecUtils.onRecClickEvent(null, IdWrapper.product(productId), ItemType.SHANG_QUAN,
                            null, BizId.OTHER, Scenes.PRODUCT_LIST_DOWN_REC);
                }
            }
        });
        homeBrandListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        homeBrandLists = new ArrayList<>();
        homeBrandAdapter = new HomeBrandAdapter(getActivity(), homeBrandLists);
        homeBrandListView.setAdapter(homeBrandAdapter);
        fixListViewHeight(homeBrandListView);
    }


    /**
     * Requests the home product list as a raw string for homeBrandDataView to parse.
     */
    private void initBrandList() {
        String brandUrl = WebService.getHomeProductList();
        mPresenter = new CommonPresenterImpl<String>(homeBrandDataView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(brandUrl);
    }


    /**
     * Creates the body list and its header. layoutTop is inflated here and added as the only
     * header, so every init that searches layoutTop must come after this. Two scroll listeners are
     * attached: scrollListener for impression reporting and one that forwards the total offset to
     * HomeFragment.
     */
    private void initBusiness() {
        dataList = new ArrayList<>();
        layoutTop = View.inflate(getActivity(), R.layout.main_top, null);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.business_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(scrollListener);
        businessAdapter = new MainBusinessAdapter(getActivity(), dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(businessAdapter);
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(layoutTop);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        llCase = (LinearLayout) layoutTop.findViewById(R.id.ll_case);
        LinearLayout.LayoutParams caseParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The case block spans the screen width minus 40 dp; its height is that width times a
        // fixed ratio, so the block keeps the same shape on every screen.
        caseParams.width = wm.getDefaultDisplay().getWidth() - Tools.dp2px(40);
        caseParams.height = (int) ((wm.getDefaultDisplay().getWidth() - Tools.dp2px(40)) * 0.4716417910447761);
        caseParams.setMargins(Tools.dp2px(20), Tools.dp2px(5), 0, 0);
        llCase.setLayoutParams(caseParams);
        tvCaseName = (TextView) layoutTop.findViewById(R.id.tv_case_name);
        ivCase1 = (ImageView) layoutTop.findViewById(R.id.iv_case1);
        ivCase2 = (ImageView) layoutTop.findViewById(R.id.iv_case2);
        ivCase3 = (ImageView) layoutTop.findViewById(R.id.iv_case3);
        ivCaseMore = (ImageView) layoutTop.findViewById(R.id.iv_case_more);
        llTuijianCase = (LinearLayout) layoutTop.findViewById(R.id.ll_tuijian_case);
        llActMain = (LinearLayout) layoutTop.findViewById(R.id.ll_act_main);
        newsTitleText = (TextView) layoutTop.findViewById(R.id.tv_news_title);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                alldy -= dy;
                // Assumes the fragment at index 1 of the fragment manager is the HomeFragment; any
                // other type there throws a ClassCastException on the first scroll.
                HomeFragment fragment = ((HomeFragment) getFragmentManager().getFragments().get(1));
                fragment.changeTopLayout(-alldy, "main");
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        setOnBusinessItemClickListener();
    }

    /**
     * Opens product detail for the tapped body item, passing its id and title; an empty list or a
     * negative position does nothing.
     */
    private void setOnBusinessItemClickListener() {
        businessAdapter.setOnBusinessItemClickListener(new MainBusinessAdapter.onBusinessItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                if (dataList.size() != 0 && position >= 0) {
                    intent.putExtra("proId", dataList.get(position).getProduct_id());
                    intent.putExtra("proName", dataList.get(position).getProduct_title());
                    mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                }
            }
        });
    }

    /**
     * Sets up the image gallery with five items, auto scroll every 5000 ms and a selected or
     * unselected indicator. Each selection fades the gallery in from 20% to full alpha over 3
     * seconds, and a click opens company detail from the entry at the same index in
     * GrallyImgImgList.
     */
    @SuppressLint("NewApi")
    private void initGallery() {
        gallery = (GalleryWithIndicator) layoutTop.findViewById(R.id.main_top_img_grally);
        gallery.setItemsNum(5);
        gallery.setAdapter(GrallyImgAdapter);
        gallery.setIndicatorView(layoutTop.findViewById(R.id.main_top_img_indicator));
        gallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        gallery.setAutoScroll(true);
        gallery.setAutoScrollTime(5000);
        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(gallery, "alpha", 0.2f, 1f);
                animator.setDuration(3000);
                animator.start();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < GrallyImgImgList.size()) {
                    Intent intent4 = new Intent(getActivity(), NewCompDetailsActivity.class);
                    intent4.putExtra("compId", GrallyImgImgList.get(position).getOtherInfo());
                    if (!(mainActivity instanceof Activity)) {
                        intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mainActivity.navigatorTo(NewCompDetailsActivity.class, intent4);
                }

            }
        });
    }

    // 页面数据刷新
    public void twoFragmentRefresh() {
        // Resets the whole tab: reloads data, scrolls to the top, detaches the brand adapter and
        // tells HomeFragment the offset is 0. Any exception, such as one from being called before
        // the view exists, silently ends the refresh at that step.
        try {
            pullToRefreshLayout.finishRefresh();
            initData();
            mRecyclerView.scrollToPosition(0);
            if (homeBrandAdapter != null) {
                homeBrandAdapter.onDetachFromWindow();
            }
            alldy = 0;
            ((HomeFragment) getFragmentManager().getFragments().get(1)).changeTopLayout(-alldy, "main");
        } catch (Exception e) {
        }
    }

    /**
     * Finds the headline views; the arrow and the more button both open the news list, titled with
     * the section's current title text.
     */
    private void initHangYeTrendsNew() {
        addHangYeLayout = (LinearLayout) layoutTop.findViewById(R.id.add_head_line_layout);
        addHangYeNameText = (TextView) layoutTop.findViewById(R.id.tv_send_name);
        addHangYeTimeText = (TextView) layoutTop.findViewById(R.id.tv_send_time);
        addHangYeTitleText = (TextView) layoutTop.findViewById(R.id.tv_send_title);
        addHangYeImage = (ImageView) layoutTop.findViewById(R.id.iv_news_one);
        oneHangYeLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_news_one_layout);
        newsRightImage = (ImageView) layoutTop.findViewById(R.id.iv_news_right);
        newsMoreBtn = (TextView) layoutTop.findViewById(R.id.btn_news_more);
        newsRightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NewsListActivity.class);
                intent.putExtra("title", newsTitleText.getText().toString());
                startActivity(intent);
            }
        });
        newsMoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NewsListActivity.class);
                intent.putExtra("title", newsTitleText.getText().toString());
                startActivity(intent);
            }
        });
    }

    private void initHangYeTrends() {
        View moreBtn = layoutTop.findViewById(R.id.headlines_more);
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        View moreRightBtn = layoutTop.findViewById(R.id.headlinesRightImg);
        moreRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Requests the latest news list for headLinesView.
     */
    private void initHangye() {
        String newsUrl = WebService.getLatestNewsList();
        mPresenter = new CommonPresenterImpl(headLinesView, new ArrayList(), HeadLinesEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(newsUrl);
    }

    /**
     * Finds the topic row views and creates interestList; the more icon opens the full topic list.
     */
    private void initInterest() {
        llInterest = (LinearLayout) layoutTop.findViewById(R.id.ll_interest);
        llListInterest = (LinearLayout) layoutTop.findViewById(R.id.ll_list_interest);

        ivSubjectMore = (ImageView) layoutTop.findViewById(R.id.iv_subject_more);
        interestList = new ArrayList<>();
        ivSubjectMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, SubjectListActivity.class);
                mainActivity.navigatorTo(SubjectListActivity.class, intent);
            }
        });
    }


    /**
     * Picks one random entry from each pool; with five left entries nextInt(5) yields an index
     * from 0 to 4. It then rebinds the adapter and schedules the next tick. If either pool is null
     * or empty the call throws before scheduling, the exception is swallowed, and rotation stops
     * until initTuiJianRandom succeeds again.
     */
    private void refreshKuaiXunView() {
        try {
            kuaiXunList.clear();
            if (randomkuaixun == null) {
                randomkuaixun = new Random();
            }
            kuaiXunList.add(listleft.get(randomkuaixun.nextInt(listleft.size())));
            kuaiXunList.add(listright.get(randomkuaixun.nextInt(listright.size())));
            kuaiXunGridView.setAdapter(kuaiXunAdapter);
            kuaiXunAdapter.setNewData(kuaiXunList);
            // Removing pending ticks first keeps exactly one scheduled, even when this runs both
            // from the handler loop and from a fresh response.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the two-column quick-news grid and its adapter; the entries arrive later from
     * initTuiJianRandom.
     */
    private void initkuaixun() {

        kuaiXunGridView = (RecyclerView) layoutTop.findViewById(R.id.kuaixun_gridview);
        kuaiXunGridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        kuaiXunGridView.setFocusable(false);
        kuaiXunList = new ArrayList<>();
        kuaiXunAdapter = new KuaidunGridAdapter(mainActivity);
    }

    //找供需
    private void initDemandLayout() {
        // Fills up to three rows of three posts, and only whole rows: with seven posts rows one
        // and two show posts 0 to 5 and post 6 is not shown; with two posts every row stays empty.
        // Nothing happens when any row view is missing from the header.
        LinearLayout demandLayout1 = (LinearLayout) layoutTop.findViewById(R.id.ll_demand_1);
        LinearLayout demandLayout2 = (LinearLayout) layoutTop.findViewById(R.id.ll_demand_2);
        LinearLayout demandLayout3 = (LinearLayout) layoutTop.findViewById(R.id.ll_demand_3);
        if (demandLayout1 != null && demandLayout2 != null && demandLayout3 != null) {

            demandLayout1.removeAllViews();
            demandLayout2.removeAllViews();
            demandLayout3.removeAllViews();
            if (newSMList.size() >= 3) {
                loadData(0, 3, demandLayout1);
            }
            if (newSMList.size() >= 6) {
                loadData(3, 6, demandLayout2);
            }
            if (newSMList.size() >= 9) {
                loadData(6, 9, demandLayout3);
            }
        }
    }

    /**
     * Inflates one item per post from start to end minus one into the row. Each item shows title,
     * formatted time, location, type icon and thumbnail, and opens demand detail with its post id.
     */
    private void loadData(int start, int end, LinearLayout layout) {
        layout.removeAllViews();
        for (int i = start; i < end; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hot_demand, null);
            view.setTag(i);

            final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            final TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
            RoundedImageView ivIcon = (RoundedImageView) view.findViewById(R.id.riv);
            final ImageView ivStatus = (ImageView) view.findViewById(R.id.iv_icon);
            final DemandInfoEntity demand = newSMList.get(i);
            // The top badge is drawn only for pinned posts (post_top "1") among the first three,
            // that is, in the first row.
            boolean isTop = "1".equals(demand.getPost_top()) && i < 3;
            // The leading space reserves the first character, which the badge span covers for
            // pinned posts.
            SpannableString sp = new SpannableString(" " + demand.getPostTitle());
            if (isTop) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_top3x);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                VerticalImageSpan span = new VerticalImageSpan(drawable);
                sp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvTitle.setText(sp);
            tvTime.setText(Config.formartData(demand.getPostModified()));
            tvAddress.setText(demand.getPostLocation());
            ivStatus.setImageResource(DemandUtils.getIconByPostType(demand.getPostType()));
            Setting.loadImage(context, demand.getPost_small_image() + "", ivIcon);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId", demand.getPostId());
                    getActivity().startActivity(intent);
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Requests new-product ads for the varieties grid through newProductAdView.
     */
    private void initTuiJian() {
        String url = WebService.getNewProductAd();
        mPresenter = new CommonPresenterImpl<ArrayList<MainImgeEntity>>(newProductAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Requests case ads as a raw string for caseAdView to parse.
     */
    private void initTuiJianCase() {
        String url = WebService.getCaseAdList();
        mPresenter = new CommonPresenterImpl<>(caseAdView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * The response is a JSON array whose elements 0 and 1 are lists for the left and right
     * quick-news pools. A JSONException from reading the array is swallowed and the pools keep
     * their old values. Success starts or restarts the rotation.
     */
    private void initTuiJianRandom() {
        String itemSmallUrl = WebService.getHomeTopContentRandom();
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String obj) {
                try {
                    JSONArray array = new JSONArray(obj);
                    listleft = Config.gson.fromJson(array.get(0).toString(), new TypeToken<List<RecommendHotEntity>>() {
                    }.getType());
                    listright = Config.gson.fromJson(array.get(1).toString(), new TypeToken<List<RecommendHotEntity>>() {
                    }.getType());
                    refreshKuaiXunView();
                } catch (JSONException e) {
                }
            }

            @Override
            public void showError(Object o) {

            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(itemSmallUrl);
    }

    /**
     * Requests the cover ads that fill the top banner and the gallery.
     */
    private void initUgg() {
        String activityUrl = WebService.getCoverRollAdList();
        mPresenter = new CommonPresenterImpl<ArrayList<MainImgeEntity>>(coverRollAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(activityUrl);
    }

    /**
     * Creates the lists that callbacks and adapters share; must run before initListAndGrid and
     * before any response arrives.
     */
    private void initListData() {
        mHotSpotEntity = new ArrayList<>();
        brandImgList = new ArrayList<>();
        varietiesImgList = new ArrayList<>();
        GrallyImgImgList = new ArrayList<>();
        actImaList = new ArrayList<>();
        headLinesList = new ArrayList<>();
        newSMList = new ArrayList<>();
        actImageList = new ArrayList<>();
    }

    /**
     * Sets the static auto-scroll flag to 1, which scrollGrally reads to start the banner. The
     * gallery adapter gets the screen width and a third of it as item size.
     */
    private void initListAndGrid() {
        NewTestMainFragment.isAutoScroll = 1;
        brandGridView = (GridView) layoutTop.findViewById(R.id.main_top_brand_grid);
        brandGridView.setFocusable(false);
        varietiesGridView = (GridView) layoutTop.findViewById(R.id.main_top_varieties_grid);
        varietiesGridView.setFocusable(false);
        GrallyImgAdapter = new ImageAdapter(getActivity(), GrallyImgImgList, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 3, true);
        varietiesImgAdapter = new ImageTextProductAdapter(getActivity(), varietiesImgList, false);
        brandImgAdapter = new imageProductAdapter3(getActivity(), brandImgList);
        brandGridView.setAdapter(brandImgAdapter);
        varietiesGridView.setAdapter(varietiesImgAdapter);
        // Each side of the logo row gets 8% of the screen width: a 1080 px screen gives 1080 * 8 /
        // 100 = 86 px, with integer division dropping the fraction.
        layoutTop.findViewById(R.id.main_top_logo_layout).setPadding(wm.getDefaultDisplay().getWidth() * 8 / 100, 0, wm.getDefaultDisplay().getWidth() * 8 / 100, 0);
    }

    /**
     * The banner shows cover ads scaled to fill; a tap within range marks the click as a picture
     * ad, saves the company id and sends the click record, whose response does the navigation.
     */
    private void initNewBgBanner() {
        LinearLayout.LayoutParams topgrallyParams;
        newGallery = (BGABanner) layoutTop.findViewById(R.id.banner_guide_content);
        topgrallyParams = (LinearLayout.LayoutParams) newGallery.getLayoutParams();
        // Banner height is a third of the screen width minus 40 dp. Example: a 1080 px screen at
        // density 3, where 40 dp is 120 px, gives (1080 - 120) / 3 = 320 px.
        topgrallyParams.height = (wm.getDefaultDisplay().getWidth() - Tools.dp2px(40)) / 3;
        newGallery.setLayoutParams(topgrallyParams);
        //轮播图幻灯片适配图片
        mNewGalleryAdapter = new BGABanner.Adapter<ImageView, String>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView,
                                       String model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                Setting.loadImage1(getActivity(), model, itemView, 3);
            }
        };
        newGallery.setAdapter(mNewGalleryAdapter);
        newGallery.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                if (position >= 0 && position < GrallyImgImgList.size()) {
                    adClickType = AD_CLICK_TYPE_PIC;
                    mBannerClickCompId = GrallyImgImgList.get(position).getOtherInfo();
                    adClickRecord(GrallyImgImgList.get(position).getAd_id());
                }

            }
        });

    }

    /**
     * Event banner: pages load through FinalBitmap, a tap opens the event detail directly with no
     * click record, and a page change shows that event's title.
     */
    private void initActBanner() {
        tvActTitle = (TextView) layoutTop.findViewById(R.id.tv_title);
        actGallery = (BGABanner) layoutTop.findViewById(R.id.main_top_act_banner);
        actGalleryAdapter = new BGABanner.Adapter<ImageView, String>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView,
                                       String model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                fb.display(itemView, Setting.getRealUrl(model));
            }
        };
        actGallery.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                if (position >= 0 && position < actImaList.size()) {
                    adClickToActDetail(actImaList.get(position).getAd_id());
                }

            }
        });
        actGallery.setAdapter(actGalleryAdapter);
        actGallery.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indexing actImaList by page works because marketEventView builds it in step with
                // the banner images.
                tvActTitle.setText(actImaList.get(position).getOtherInfo());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //广告记录
    private void adClickRecord(String compId) {
        // The argument is the tapped item's ad id. The record request's response goes to
        // adClickRouteView, which does the actual navigation, so navigation waits on this request.
        KLog.e("LZP", "adClickRecord" + compId);
        String recordUrl = WebService.newAdClick(compId);
        mPresenter = new CommonPresenterImpl<>(adClickRouteView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(recordUrl);
    }

    //广告跳转活动详情
    private void adClickToActDetail(String actId) {
        // Logs and opens the event detail without any server-side click record.
        KLog.e("LZP", "adClickRecord" + actId);
        Config.toActDetailActivity(getActivity(), actId);
    }

    /**
     * Makes the brand, varieties and case section headers open their more-lists, each passing the
     * section's title string; all four headers share one listener.
     */
    private void linerLayoutLister() {
        RelativeLayout caseLayout = (RelativeLayout) layoutTop.findViewById(R.id.main_top_case_layout);
        RelativeLayout brandLayout = (RelativeLayout) layoutTop.findViewById(R.id.main_top_brand_layout);
        RelativeLayout varietiesLayout = (RelativeLayout) layoutTop.findViewById(R.id.main_top_varieties_layout);
        LinearLayout headlinesLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_headlines_layout);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.main_top_brand_layout:
                        Intent intent = new Intent(getActivity(), MainProductMoreActivity.class);
                        intent.putExtra("name", getString(R.string.recommend_brand));
                        mainActivity.navigatorTo(MainProductMoreActivity.class, intent);
                        break;
                    case R.id.main_top_varieties_layout:
                        Intent intent2 = new Intent(getActivity(), RecommendProductMoreActivity.class);
                        intent2.putExtra("name", getString(R.string.recommend_variety));
                        mainActivity.navigatorTo(RecommendProductMoreActivity.class, intent2);
                        break;
                    case R.id.main_top_case_layout:
                        Intent intent3 = new Intent(getActivity(), RecommendCaseActivity.class);
                        intent3.putExtra("name", getString(R.string.recommend_case));
                        mainActivity.navigatorTo(RecommendCaseActivity.class, intent3);
                        break;
                    default:
                        break;
                }
            }
        };
        brandLayout.setOnClickListener(onClickListener);
        varietiesLayout.setOnClickListener(onClickListener);
        headlinesLayout.setOnClickListener(onClickListener);
        caseLayout.setOnClickListener(onClickListener);
    }

    /**
     * Grid taps save the ad type and ids, then send the click record; adClickRouteView opens the
     * company page for brand ads and the product or company page for variety ads.
     */
    private void listAndGridListener() {

        brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < brandImgList.size()) {
                    mBannerClickCompId = brandImgList.get(position).getOtherInfo();
                    adClickType = AD_CLICK_TYPE_BRAND;
                    adClickRecord(brandImgList.get(position).getAd_id());
                }

            }
        });

        varietiesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < varietiesImgList.size()) {
                    adClickType = AD_CLICK_TYPE_VARIETIES;
                    mVarietiesClickProductId = varietiesImgList.get(position).getProductId();
                    mBannerClickCompId = varietiesImgList.get(position).getOtherInfo();
                    adClickRecord(varietiesImgList.get(position).getAd_id());
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the input board, which belongs to this view.
        actionInput.close();
    }

    /**
     * Unregisters from EventBus, releases the gallery and removes every pending handler message,
     * which ends the quick-news rotation loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (gallery != null) {
            gallery.clearGallery();
            gallery = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. Location,
     * main-refresh and top-refresh messages each reload every section; top-refresh also sets
     * isRefresh; video-stop releases all players; visible-top shows the static top layout of
     * NewTestMainFragment.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_LOCATION) {
            initData();
        }
        if (msg.msg == Contents.EVENT_MAIN_REFRESH) {
            initData();

        }
        if (msg.msg == Contents.EVENT_VIDEO_STOP) {
            JCVideoPlayer.releaseAllVideos();
        }

        if (msg.msg == Contents.EVENT_VISIBLE_TOP_VIEW) {
            NewTestMainFragment.fl_all.setVisibility(View.VISIBLE);
        }
        if (msg.msg == Contents.EVENT_MAIN_REFRESH_TOP) {
            isRefresh = true;
            initData();
        }

    }

    private boolean isRefresh;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every video player whenever the tab pauses.
        JCVideoPlayer.releaseAllVideos();

    }

    /**
     * Reads NewTestMainFragment.isAutoScroll: 0 stops the top banner and sets isPlaying, any other
     * value starts it and clears isPlaying; both use a 5000 ms page change.
     */
    public void scrollGrally() {
        KLog.e("LZP", "scrollGrally" + NewTestMainFragment.isAutoScroll);
        if (NewTestMainFragment.isAutoScroll == 0) {
            newGallery.setPageChangeDuration(5000);
            newGallery.stopAutoPlay();
            isPlaying = true;
        } else {
            newGallery.setPageChangeDuration(5000);
            newGallery.startAutoPlay();
            isPlaying = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls the brand adapter's detach hook when the fragment stops, as twoFragmentRefresh
        // also does.
        if (homeBrandAdapter != null) {
            homeBrandAdapter.onDetachFromWindow();
        }
    }

    /**
     * Reads the config text stored under key "context" in the appVisualConfig preferences. An
     * empty value fetches it from the network into appConfigView; otherwise the text is parsed
     * here, and only zixunUrl is kept, since the parsed object goes to a local variable rather
     * than the mConfigBean field.
     */
    public void getAppVisualConfig() {
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("appVisualConfig", Context.MODE_PRIVATE);
        String onlineContent = sharedPreferences.getString("context", "");
        if ("".equals(onlineContent)) {
            String appConfigUrl = WebService.getAppVisualConfig();
            mPresenter = new CommonPresenterImpl<>(appConfigView, new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(appConfigUrl);
        } else {
            Gson gson = new Gson();
            ConfigEntity mConfigBean = gson.fromJson(onlineContent, ConfigEntity.class);
            zixunUrl = mConfigBean.getHome().getBottom_five_button().get(1).getUrl();
        }
    }

    private View inflate;
    private GalleryWithIndicator gallery;

    /**
     * Posts the comment through RxRequest; the success handler is the only place the feed entry's
     * comments change.
     */
    public void sendComment(String comment, String postId, String replyName, final int position) {
        RxRequest.comment(homeRecommendRecyclerView, postId, "", replyName, comment, "", false, new RxCB<String>() {
            @Override
            public void onSucceed(String result) {
                // No recommendation event for comments on one's own post or for replies (replyName
                // not null). The entry is updated through SupplyDemandHandler on every success, so position
                // must still point at the same entry.
                HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                // readAccount is read without a null check; this runs only after onComment or
                // onCommentClick, which both check UserState.isLogin first.
                if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(entity.getContactUserName())) { // 除去用户自己评论自己
                    if (replyName == null) { //二级评论不进行埋点
                        RecUtils.onRecCommentEvent(null, IdWrapper.post(String.valueOf(entity.getOriginalId())), SupplyDemandListHandler.getItemType(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())),
                                null, BizId.COMMENT, SupplyDemandListHandler.getScenes(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())));
                    }
                }
                SupplyDemandHandler.updateCommentHomeRecommend(homeRecommendEntityList, comment, position, replyName, homeRecommendAdapter);
            }
        });
    }

    /**
     * Binds the recommended feed in the header. The adapter shares homeRecommendEntityList, and
     * two listener sets handle collect, comment, share and like actions and the taps on an entry.
     * Actions that need an account check UserState.isLogin first.
     */
    private void initRecommend() {
        ll_loading = (LinearLayout) layoutTop.findViewById(R.id.ll_loading);
        homeRecommendRecyclerView = (RecyclerView) layoutTop.findViewById(R.id.lv_home_recommend_product);
        homeRecommendRecyclerView.setFocusable(false);
        homeRecommendEntityList = new ArrayList<>();
        homeRecommendRecyclerView.setLayoutManager(new InconsistencyLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        homeRecommendAdapter = new HomeRecommendAdapter(getActivity(), homeRecommendEntityList);
        homeRecommendAdapter.setOnMoreDialogClickListener(new OnMoreDialogClickListener() {
            @Override
            public void onCollection(boolean isCollected, final int position) {
                // The isCollected argument is replaced by the entry's isMark (0 means not
                // collected), so the stored state decides between collect and uncollect. The local
                // state changes only after the request succeeds, and only that item is redrawn.
                if (UserState.isLogin(mainActivity, true)) {
                    final HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                    final String originalId = String.valueOf(entity.getOriginalId());
                    int isMark = entity.getIsMark();
                    if (isMark == 0) {
                        isCollected = false;
                    } else {
                        isCollected = true;
                    }
                    if (isCollected) {
                        RxRequest.uncollectsupply(originalId, new RxCB<String>() {
                            @Override
                            public void onSucceed(String result) {
                                StringUtil.showToast("取消收藏成功");
                                entity.setIsMark(0);
                                homeRecommendAdapter.notifyItemChanged(position, entity);
                            }
                        });
                    } else {
                        // Collect events are reported before the request is sent, skipping the
                        // user's own posts.
                        if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(entity.getContactUserName())) { // 除去用户自己
                            RecUtils.onRecCollectEvent(null, IdWrapper.post(String.valueOf(entity.getOriginalId())), SupplyDemandListHandler.getItemType(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())),
                                    null, BizId.OTHER, SupplyDemandListHandler.getScenes(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())));
                        }

                        RxRequest.collectionsupply(originalId, new RxCB<String>() {
                            @Override
                            public void onSucceed(String result) {
                                StringUtil.showToast("收藏成功");
                                entity.setIsMark(1);
                                homeRecommendAdapter.notifyItemChanged(position, entity);
                            }
                        });
                    }
                }
            }

            // Opens the comment keyboard after 200 ms with no reply target, so the comment goes to
            // the post itself.
            @Override
            public void onComment(int position) {
                if (UserState.isLogin(mainActivity, true)) {
                    String postId = String.valueOf(homeRecommendEntityList.get(position).getOriginalId());
                    openCommentKeyboard(200, "评论", postId, null, position);
                }

            }

            // Shows the loading bar while sharing and reports a share event unless no account is
            // stored or the post is the user's own; the bar is hidden when sharing ends.
            @Override
            public void onShare(int position) {
                final HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                SupplyDemandHandler.share2(mainActivity, new WXShareUtils.OnLoadListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                        UserInfo user = MyApp.getInstance().getSetting().readAccount();
                        if (user == null || user.getUserName().equals(entity.getContactUserName())) {
                            return;
                        }
                        RecUtils.onRecShareEvent(null, IdWrapper.post(String.valueOf(entity.getOriginalId())), SupplyDemandListHandler.getItemType(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())),
                                null, BizId.OTHER, SupplyDemandListHandler.getScenes(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())));
                    }

                    @Override
                    public void onEnd() {
                        hideLoading();
                    }
                }, SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName()), entity);
            }

            // Same pattern as collect: isThumbsUp decides like or unlike, and on success
            // SupplyDemandHandler adjusts the entry at position and refreshes the adapter.
            @Override
            public void onZan(boolean isZan, final int position) {
                if (UserState.isLogin(mainActivity, true)) {
                    final HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                    final String originalId = String.valueOf(entity.getOriginalId());
                    int isThumbsUp = entity.getIsThumbsUp();
                    if (isThumbsUp == 0) {
                        isZan = false;
                    } else {
                        isZan = true;
                    }
                    if (isZan) {
                        RxRequest.unzan(originalId, new RxCB<String>() {
                            @Override
                            public void onSucceed(String result) {
                                StringUtil.showToast("取消点赞成功");
                                entity.setIsThumbsUp(0);
                                SupplyDemandHandler.unzan2(homeRecommendEntityList, position, homeRecommendAdapter);
                            }
                        });
                    } else {
                        if (!MyApp.getInstance().getSetting().readAccount().getUserName().equals(entity.getContactUserName())) { // 除去用户自己
                            RecUtils.onRecLikeEvent(null, IdWrapper.post(String.valueOf(entity.getItemId())), SupplyDemandListHandler.getItemType(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())),
                                    null, BizId.OTHER, SupplyDemandListHandler.getScenes(SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName())));
                        }
                        RxRequest.zan(originalId, new RxCB<String>() {
                            @Override
                            public void onSucceed(String result) {
                                StringUtil.showToast("点赞成功");
                                entity.setIsThumbsUp(1);
                                SupplyDemandHandler.zan2(homeRecommendEntityList, position, homeRecommendAdapter);
                            }
                        });
                    }
                }

            }
        });
        homeRecommendAdapter.setOnSupplyDemandItemClickListener(new OnSupplyDemandItemClickListener() {
            @Override
            public void onSingleAdImageClick(int position) {

            }

            @Override
            public void onViewMoreClick(int position) {

            }

            // Replying to the comment at index opens the keyboard at once, with the hint "回复 "
            // followed by the name being replied to.
            @Override
            public void onCommentClick(int position, int index) {
                if (UserState.isLogin(mainActivity, true)) {
                    HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                    String postId = String.valueOf(entity.getOriginalId());
                    String replyName = SupplyDemandHandler.getBeReplyNameRecommend(entity, index);
                    openCommentKeyboard(0, "回复 " + replyName, postId, replyName, position);
                }
            }

            @Override
            public void onRelatedImageTextClick(int position) {

            }

            @Override
            public void onRelatedContentTextClick(int position, int index) {

            }

            // Ad entries are contacted by their ad phone number, others by the contact user name.
            // With a contact value the dialog offers item 0 to call, which sends a call record
            // when toCallPhone returns true, and item 1 to chat; without one, chat opens directly.
            @Override
            public void onContact(int position) {
                if (UserState.isLogin(mainActivity, true)) {
                    HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                    String contact = entity.getTypeName().contains("广告") ? entity.getAdPhoneNumber() : entity.getContactUserName();
                    final String userId = String.valueOf(entity.getContactUserId());
                    final String name = entity.getTitle();
                    final String atar = entity.getHeadImage();
                    if (StringUtil.isNotNull(contact)) {
                        ContactDialog.show(mainActivity, new ActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int itemPosition) {
                                switch (itemPosition) {
                                    case 0:
                                        if (IntentUtil.toCallPhone(mainActivity, contact, true)) {
                                            Tools.sendSmsRecord(Tools.SMS_COMP, contact);
                                        }
                                        break;
                                    case 1:
                                        IntentUtil.toMicroChatActivity(mainActivity, userId, name, atar);
                                        break;
                                }
                            }
                        });
                    } else {
                        IntentUtil.toMicroChatActivity(mainActivity, userId, name, atar);
                    }

                }
            }

            @Override
            public void onContentPicClick(List<Images> listImgs, int position) {
                // Shows the entry's images in a dialog, starting at the tapped one.
                ImagesDialog.newInstance(mainActivity, listImgs, position, true).show(getChildFragmentManager(), "dialog");
            }

            // Business, case and ad entries open the company page; any other entry opens the
            // poster's user page.
            @Override
            public void onHeadPicClick(int position) {
                if (UserState.isLogin(mainActivity, true)) {
                    HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                    String title = entity.getTypeName();
                    if (title.contains("商圈") || title.contains("案例") || title.contains("广告")) {
                        IntentUtil.toCompanyDetailActivity(mainActivity, entity.getTitle(), String.valueOf(entity.getCompanyId()));
                    } else {
                        IntentUtil.toOtherUserDetailActivity(mainActivity, entity.getContactUserName());
                    }
                }
            }

            // Routes by type name: ads open the company page and count an ad click, cases open
            // case detail, business entries open product detail, anything else opens supply or
            // demand detail, flagged as buying for BUY types. The last branch stores itemPosition
            // and itemPostId so a CollectEventMsg from that screen can update this entry. This tap
            // is not login-gated.
            @Override
            public void onWholeClick(int position) {
                HomeRecommendEntity entity = homeRecommendEntityList.get(position);
                String title = entity.getTypeName();
                if (title.contains("广告")) {
                    IntentUtil.toCompanyDetailActivity(mainActivity, entity.getTitle(), String.valueOf(entity.getCompanyId()));
                    RecordUtils.addRecordClickAdd(entity.getItemId());
                } else if (title.contains("案例")) {
                    IntentUtil.toCaseDetailActivity(mainActivity, String.valueOf(entity.getOriginalId()));
                } else if (title.contains("商圈")) {
                    IntentUtil.toProductDetailActivity(mainActivity, String.valueOf(entity.getOriginalId()));
                } else {
                    SupplyDemandType type = SupplyDemandListHandler.getSupplyDemandType(entity.getTypeName());
                    itemPosition = position;
                    itemPostId = String.valueOf(entity.getOriginalId());
                    IntentUtil.toSupplyDemandDetailActivity(mainActivity, itemPostId, type == SupplyDemandType.BUY, type, itemPosition);
                }
            }

        });
        homeRecommendRecyclerView.setAdapter(homeRecommendAdapter);

    }


    /**
     * Posts the keyboard opening on a new Handler after delay ms, so it runs after the triggering
     * tap has been handled.
     */
    public void openCommentKeyboard(long delay, String hint, final String postId, final String replyName, final int position) {
        // 延迟弹出评论键盘
        if (delay <= 0) {
            openCommentKeyboard(postId, hint, replyName, position);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                openCommentKeyboard(postId, hint, replyName, position);
            }
        }, delay);
    }

    /**
     * Opens the keyboard with the given hint and an empty field. The key listener is replaced on
     * every open, so Enter on key down sends the text for the latest postId, reply name and
     * position.
     */
    private void openCommentKeyboard(String postId, String hint, String replyName, int position) {

        XXKeyboardUtil.openKeyboard(et_input_comment);
        et_input_comment.setHint(hint);
        et_input_comment.requestFocus();
        et_input_comment.setText("");
        et_input_comment.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 回车发送评论
                    sendComment(et_input_comment.getText().toString(), postId, replyName, position);
                    return true;
                }
                return false; // 留给其他监听器处理
            }
        });

    }

    /**
     * Sums the measured height of every row plus one divider between each pair and sets that as
     * the ListView height. measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
     * height. Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Requests market events for marketEventView, passing "1" to the URL builder.
     */
    private void getStoneMarketRecommendEventList() {
        String recommendUrl = WebService.getStoneMarketRecommendEventList("1");
        mPresenter = new CommonPresenterImpl<>(marketEventView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(recommendUrl);
    }

    /**
     * A headline with a post URL opens the web view; when the URL contains the site marker and a
     * web cookie is stored, the cookie goes along as a token in front of the URL. One without
     * opens IndustryTrendsActivity by post id. A click-stat request follows either way, and any
     * exception, such as a stale position, shows a toast instead.
     */
    private void headLinesIntent(int position) {
        if (headLinesList == null) {
            return;
        }
        try {
            if (headLinesList.get(position).getPost_url() != null && StringUtil.isNotNull(headLinesList.get(position).getPost_url())) {
                Intent intent = new Intent(getActivity(), webViewActivity.class);
                final String hSweb = mSetting.getWebCookie();
                if (headLinesList.get(position).getPost_url().contains("mallsite") && StringUtil.isNotNull(hSweb)) {
                    String webUrl = "https://www.mallsite.example/pg/web/user/tokenlogin.html" + "?token=" + hSweb + "&url=" + headLinesList.get(position).getPost_url();
                    intent.putExtra("type", 1);
                    intent.putExtra("post_url", webUrl);
                } else {
                    intent.putExtra("type", 1);
                    intent.putExtra("post_url", headLinesList.get(position).getPost_url());
                }
                intent.putExtra("title", headLinesList.get(position).getPostTitle());
                intent.putExtra("content", headLinesList.get(position).getPostContent());
                intent.putExtra("image", "" + headLinesList.get(position).getPostImge());
                mainActivity.navigatorTo(webViewActivity.class, intent);
            } else {
                Intent intent = new Intent(getActivity(), IndustryTrendsActivity.class);
                intent.putExtra("postId", headLinesList.get(position).getPostId());
                mainActivity.navigatorTo(IndustryTrendsActivity.class, intent);
            }
            String Url = WebService.editHaiSiZhiZhaoStatClicks(headLinesList.get(position).getPostId());
            mPresenter = new CommonPresenterImpl<String>(headLineStatView, new String(), MyApp.BACK_STRING);
            mPresenter.getUrlData(Url);
        } catch (Exception e) {
            StringUtil.showToast("无法查看当前行业动态");
        }
    }

    private void initPinP() {
        String companyAdUrl = WebService.getCompanyShowAdList();
        mPresenter = new CommonPresenterImpl<ArrayList<MainImgeEntity>>(companyShowAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(companyAdUrl);
    }

    /**
     * Rebuilds the headline block: entry 0 fills the fixed top item, and each later entry becomes
     * an inflated row. Unless post_type is "3", the date label comes from the first ten characters
     * of postModified with dashes removed, subtracted as a yyyyMMdd number from today's.
     */
    private void setheadLinesView() {
        addHangYeLayout.removeAllViews();
        for (int i = 0; i < headLinesList.size(); i++) {
            final HeadLinesEntity headLinesEntity = headLinesList.get(i);
            if (i == 0) {
                addHangYeTitleText.setText(headLinesEntity.getPostTitle().trim());
                if (!StringUtil.nullToZero(headLinesEntity.getPost_type()).equals("3")) {
                    if (StringUtil.nullToSpace(headLinesEntity.getPostModified()).length() > 10) {
                        int lastday = Integer.parseInt(sdf.format(new Date())) - Integer.parseInt(headLinesEntity.getPostModified().substring(0, 10).replaceAll("-", ""));
                        // A difference of 0 shows characters 11 to 15, 1 to 3 shows the count of
                        // days ago, and anything else shows characters 5 to 10. The difference
                        // counts days only inside one month; across a month or year boundary it is
                        // far larger than 3, so the fallback form is used.
                        if (lastday < 4 && lastday >= 0) {
                            if (lastday == 0) {
                                addHangYeNameText.setText(headLinesEntity.getPostModified().substring(11, 16));
                            } else {
                                addHangYeNameText.setText(lastday + "天前");
                            }
                        } else {
                            if (headLinesEntity.getPostModified().length() > 10) {
                                addHangYeNameText.setText(headLinesEntity.getPostModified().substring(5, 11));
                            } else {
                                addHangYeNameText.setText(headLinesEntity.getPostModified());
                            }
                        }
                    }
                }
                addHangYeTimeText.setText("    浏览" + headLinesEntity.getPost_clicks());
                fb.display(addHangYeImage, Setting.getRealUrl("" + headLinesEntity.getPostImge()));
                oneHangYeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        headLinesIntent(0);
                    }
                });
            } else {
                View childView = LayoutInflater
                        .from(mainActivity)
                        .inflate(
                                R.layout.head_line_item_layout,
                                null);
                ImageView logoImageView = (ImageView) childView
                        .findViewById(R.id.iv_logo);
                TextView tv_send_name = (TextView) childView
                        .findViewById(R.id.tv_other_data);
                TextView titleText = (TextView) childView
                        .findViewById(R.id.tv_title);
                View vLine = childView
                        .findViewById(R.id.line);

                childView.setTag(i);
                fb.display(logoImageView, Setting.getRealUrl(""
                        + headLinesEntity.getPostImge()));
                if (!StringUtil.nullToZero(headLinesEntity.getPost_type()).equals("3")) {
                    if (StringUtil.nullToSpace(headLinesEntity.getPostModified()).length() > 10) {
                        int lastday = Integer.parseInt(sdf.format(new Date())) - Integer.parseInt(headLinesEntity.getPostModified().substring(0, 10).replaceAll("-", ""));
                        if (lastday < 4 && lastday >= 0) {
                            if (lastday == 0) {
                                tv_send_name.setText(headLinesEntity.getPostModified().substring(11, 16) + "    浏览" + headLinesEntity.getPost_clicks());
                            } else {
                                tv_send_name.setText(lastday + "天前    浏览" + headLinesEntity.getPost_clicks());
                            }
                        } else {
                            if (headLinesEntity.getPostModified().length() > 10) {
                                tv_send_name.setText(headLinesEntity.getPostModified().substring(5, 11) + "    浏览" + headLinesEntity.getPost_clicks());
                            } else {
                                tv_send_name.setText(headLinesEntity.getPostModified() + "    浏览" + headLinesEntity.getPost_clicks());
                            }

                        }
                    }
                }

                titleText.setText(headLinesEntity.getPostTitle()
                        .trim());
                // The last row hides its divider line.
                if (i == (headLinesList.size() - 1)) {
                    vLine.setVisibility(View.GONE);
                }
                final int position = i;
                childView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        headLinesIntent(position);
                    }
                });
                addHangYeLayout.addView(childView);
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    public void setOnScrollChange(OnScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

    private OnScrollChange onScrollChange;

    public interface OnScrollChange {
        void onScrollChane(int y);
    }

    /**
     * Applies a collect change made on a detail screen, only when its post id equals the one last
     * opened from the feed; the position comes from the message itself.
     */
    public void onEventMainThread(CollectEventMsg msg) {
        if (msg == null) {
            return;
        }
        String postId = msg.getPostId();
        int position = msg.getPosition();
        boolean collected = msg.isCollect();
        if (StringUtil.isNotNull(itemPostId) && itemPostId.equals(postId)) {
            homeRecommendEntityList.get(position).setIsMark(collected ? 1 : 0);
            homeRecommendAdapter.notifyItemChanged(position);
        }
    }

    /*
      检查一次曝光，两次曝光，多次曝光
     */
    private boolean reportLogic(final View listView) {
        // Reports impressions for the home brand list from the top of its visible area, and does
        // nothing when the list view or its data is missing. It returns false on every path.
        if (listView == null || homeBrandLists == null || homeBrandLists.isEmpty()) {
            return false;
        }
        // 获取当前ListView的可视区域
        Rect scrollBounds = new Rect();
        // getLocalVisibleRect fills the visible part in the view's own coordinates, so top is how
        // much of the list lies clipped above the screen.
        listView.getLocalVisibleRect(scrollBounds);
        doReportLogic(listView.getHeight(), scrollBounds.top);
        return false;
    }

    /**
     * Runs on the shared single-thread scheduler, so the loops and adapter calls run off the main
     * thread. itemLines is the first visible row, and rows itemLines to itemLines +
     * oneScreenShowLines are collected. Example: top 1020, itemHeight 510 and 4 lines give
     * itemLines 2 and collect rows 2 to 6, then report 0 to 2 or 6 down to 3.
     */
    private void doReportLogic(final int height, final int top) {
        Disposable disposable = Flowable.just(1).map(new Function<Integer, Object>() {
            @Override
            public Object apply(@NonNull Integer data) throws Exception {
                int itemLines = top / itemHeight;
                System.out.println("report itemLines=" + itemLines + "  " + itemLines + oneScreenShowLines);
                for (int i = itemLines; i <= (itemLines + oneScreenShowLines); i++) {
                    if (i < homeBrandLists.size()) {
                        System.out.println("report Collect=" + i);
                        homeBrandAdapter.collect(i);
                    }
                }
                if (isScrollUp) {
                    // 向上滑动：从第一项上报到可见区域的起始行
                    for (int i = 0; i <= itemLines; i++) {
                        if (i < homeBrandLists.size()) {
                            homeBrandAdapter.doReport(i);
                            System.out.println("report UpReport=" + i);
                        }
                    }
                } else {
                    // 向下滑动：从可见区域的最后一行往上上报到起始行之后
                    for (int i = itemLines + oneScreenShowLines; i > itemLines; i--) {
                        if (i < homeBrandLists.size()) {
                            homeBrandAdapter.doReport(i);
                            System.out.println("report DownReport=" + i);
                        }
                    }
                }
                return 1;
            }
        }).subscribeOn(Schedulers.single()).subscribe();
        disposableGroup.add(disposable);
    }
}
