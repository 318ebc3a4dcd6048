/*
 * Builds the home feed screen. A two-column RecyclerView carries a header view (layoutTop) that
 * holds a banner gallery, brand and variety grids, a supply/demand list and headline rows, and
 * below it a product grid that loads further pages as the user scrolls. onActivityCreated wires
 * the views and listeners first and then calls initData, which sends one presenter request per
 * section. Each response comes back through its own CommonView callback, which refills a shared
 * list and notifies the matching adapter or rebuilds rows. Product paging is shared by the scroll
 * listener, getProductList and the product callbacks through pageIndex, mCurrentCounter and
 * TOTAL_COUNTER. EventBus messages refresh sections, toggle red-dot badges and store share data,
 * and matchCityWithProv turns a chosen city into saved preferences and a request header.
 */
package com.velvito.stonetmall.main.act;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.city.CityDatoTonUitls;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.act.SearchInfoMapActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.main.adapter.ImageProductAdapter2;
import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.act.AbsMainActivity;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.zbar.CaptureActivity;
import com.velvito.stonetmall.iview.CustScrollView;
import com.velvito.stonetmall.iview.GridMainItemDecoration;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.adapter.MainBusinessAdapter;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.HeadLinesEntity;
import com.velvito.stonetmall.main.entity.HotSpotEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;
import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class TestAllMainFragment extends Fragment implements
        CityDatoTonUitls.GetCityMaps {
    private FinalBitmap fb;
    private String urlNSD;
    private View view;
    private View layoutTop;
    /**
     * Receives the vertical scroll offset forwarded by initView; it stays null until
     * setOnScrollChange is called, and until then scroll events are dropped.
     */
    private TwoFragment.OnScrollChange onScrollChange;
    private FrameLayout topAllLayout;
    /**
     * Shared HTTP client taken from the app Setting; changeHead adds the location header to this
     * same instance.
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    // 检查网络状态
    private static final int NETWORK_AVAIABLE = 1;
    /**
     * Message codes that mHandler switches on.
     */
    private static final int NETWORK_DIS_AVAIABLE = 2;
    // 判断网络是否可用
    private Handler mHandler = new Handler() {
        // Hides the no-network banner for NETWORK_AVAIABLE and shows it for NETWORK_DIS_AVAIABLE;
        // any other code is ignored. llNotNetwork must be set before such a message arrives,
        // because both cases call it directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_AVAIABLE: // 网络可用
                    llNotNetwork.setVisibility(View.GONE);
                    break;
                case NETWORK_DIS_AVAIABLE: // 网络不可用
                    llNotNetwork.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    private MainActivity mainActivity;
    private WindowManager wm;
    // 配置
    private Setting mSetting;
    /**
     * One-based page number for product requests. initData resets it to 1, the scroll listener
     * raises it before each further page, and the error and no-network paths lower it again so
     * that the same page is asked for on the next scroll.
     */
    private int pageIndex = 1;
    private String sort_other = "DESC";
    private String sort_name = "product_modified";
    private ConfigEntity mConfigBean;
    /**
     * Page size handed to RecyclerViewStateUtils with every footer state change made by the scroll
     * listener.
     */
    private static final int REQUEST_COUNT = 15;
    /**
     * Total product count from the last page response. It is static, so every instance of this
     * fragment shares it. Loading stops once mCurrentCounter reaches it.
     */
    private static int TOTAL_COUNTER;
    // 定位服务
    private LocationService locationSvc;

    /**
     * When true, a normal product response scrolls the grid to adapter position 1, the first row
     * after the header; the scroll listener sets it to false before loading later pages.
     */
    private boolean isFirstProduct;
    /**
     * Same role as isFirstProduct, but for the hot product list read by hotProductView.
     */
    private boolean isFirstHotProduct;
    /**
     * Chooses which list further pages come from: 0 pages the normal product list and any other
     * value pages the hot list. initData puts it back to 0.
     */
    private int checkBussiness = 0;
    private SimpleDateFormat sdf;
    // 顶部公共轮播图
    private ImageAdapter GrallyImgAdapter;
    /**
     * Backing list of the banner adapter. coverRollAdView refills it, and the gallery click
     * handler reads each item's otherInfo as the company id.
     */
    private List<Images> GrallyImgImgList;
    // 顶部商家展示Adapter
    private ImageProductAdapter2 brandImgAdapter;
    /**
     * At most six brand tiles, filled by companyShowAdView; each tile's otherInfo is the company
     * id that the grid click sends on.
     */
    private List<Images> brandImgList;
    private GridView brandGridView;
    // 顶部品种推荐Adapter
    private ImageTextProductAdapter varietiesImgAdapter;
    /**
     * At most six variety tiles; each keeps a product id and a company id, and the grid click uses
     * them to choose between a product page and a company page.
     */
    private List<Images> varietiesImgList;
    private GridView varietiesGridView;

    // 热点消息
    private int HOTSPOT_INDEX;
    /**
     * Hot-spot entries. hotSpotView appends to this list without clearing it, so each initData
     * call adds another batch.
     */
    private ArrayList<HotSpotEntity> mHotSpotEntity;
    // 头条消息
    private List<HeadLinesEntity> headLinesList;
    private TextView headLinesTitle;
    private TextView headLinesTitle1;
    private TextView headLinesTitle2;
    private TextView headLinesTitle3;
    private TextView headLinesTitle4;
    private TextView headLinessubtitle;
    private TextView headLinessubtitle1;
    private TextView headLinessubtitle2;
    private TextView headLinessubtitle3;
    private TextView headLinessubtitle4;
    private TextView headLineTime;
    private View oneHeadlines;
    private View twoHeadlines;
    private View threeHeadlines;
    private View fourHeadlines;
    private View fiveHeadlines;
    private CircleImageView headLineIcon;

    // 商家展示、品种推荐、供求信息
    private LinearLayout layoutNewDemand;
    private LinearLayout xsLayout;
    /**
     * Supply/demand posts shown in layoutNewDemand. hotSupplyView and latestSupplyView both
     * replace its contents and then rebuild the rows, and row clicks look entries up by the index
     * stored in each row's tag.
     */
    private List<DemandInfoEntity> newSMList;
    private ImageView demandRightBt;
    private ImageView selectlineImg;
    private CollapsingToolbarLayoutState state;

    //红点
    private TextView redPointGQ, redPointSQ;
    /**
     * Top-right menu built once in topRightListener; every item click dismisses it before acting.
     */
    private PopupWindow popupAccountView;
    /**
     * Share content stored when event 1039 arrives; missionPostView passes it to showPopupWindow,
     * whose share button hands it to share.
     */
    private Bundle data;

    private LinearLayout llNotNetwork;
    //Video
    public JCVideoPlayerStandard VideoPlaying;
    /**
     * onPause checks VideoPlaying, and when its currentState equals 3 it presses the player's
     * start button.
     */
    private JCVideoPlayerStandard jCVideoPlayer;
    private View videoLayout;
    private TextView titleVideoTxt;
    private TextView contantVideoTxt;
    private ImageView mMainNavImg;

    private void addLocationHead() {
        int choosedIndex = MyApp.getInstance()
                .getmSp()
                .getInt("choosecityIndex", 0);
        switch (choosedIndex) {
            case 0:
                if (locationSvc.getCountryName() != null && !"未知城市".equals(locationSvc.getCountryName())) {
                    locationSvc.getCountryName();
                }
                break;
            case 1:
                MyApp.getInstance().getmSp().getString("cityone", "");
                MyApp.getInstance().getmSp().getString("provone", "");
                break;
            case 2:
                MyApp.getInstance().getmSp().getString("citytwo", "");
                MyApp.getInstance().getmSp().getString("provtwo", "");
                break;
        }
    }

    /**
     * Builds the SG-Api-UA header value from the city and province, with the country fixed and
     * gprov equal to the province, and adds it to the shared client fh. Both the name and the
     * value are URL-encoded as UTF-8; for city A and province B the value before encoding is
     * "city=A;prov=B;country=中国;gprov=B".
     */
    private void changeHead(String city, String providence) {
        String apiUAHead = "city=" + city + ";prov=" + providence
                + ";country=中国;gprov=" + providence;
        try {
            fh.addHeader(URLEncoder.encode("SG-Api-UA", "UTF-8"),
                    URLEncoder.encode(apiUAHead, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset that every Java platform must support, so this branch is not
            // expected to run.
            e.printStackTrace();
        }

    }

    /**
     * The order of the calls below matters. The fields set first (wm, locationSvc, mainActivity,
     * mSetting) are read by the init methods. initBusiness inflates layoutTop, which every later
     * findViewById on the header searches. initListAndGrid creates the adapters and grids before
     * initGallery and listAndGridListener attach to them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        locationSvc = MyApp.getInstance().getSetting().locationSvc;
        sdf = new SimpleDateFormat("yyyyMMdd");

        mainActivity = (MainActivity) getActivity();

        mSetting = MyApp.getInstance().getSetting();

        initView();

        initBusiness();
        initListAndGrid();
        initGallery();
        linerLayoutLister();
        listAndGridListener();
        searchListner();
        topRightListener();
        imgTopListener();

        // Turns the loading animation on before the first product request; productListView, its
        // error path, or the no-network branch of getProductList turns it off again.
        mainActivity.setIsLoadingAnim(true);
        // Sent only after all views, adapters and lists exist, because the response callbacks
        // write straight into them.
        initData();

        // Asks for the control flags; ctrlInfoView can switch the third shortcut into a map search
        // entry.
        initSearchMapButton();
        // Starts parsing the bundled city file with flag 3. getMap stores the result, and
        // matchCityWithProv later searches it.
        initDialog();

        //行业热点数据
        initHangYeTrends();
    }

    /**
     * Forwards only the new vertical offset y from the custom scroll view to onScrollChange, and
     * only when a receiver has been set.
     */
    private void initView() {
        CustScrollView custScrollView = (CustScrollView) getView().findViewById(R.id.custScrollView);

        custScrollView.setScrollViewListener(new CustScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CustScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 将滚动位置通知给外部监听
                if (onScrollChange != null) {
                    onScrollChange.onScrollChane(y);
                }
            }
        });
    }


    /**
     * Creates dataList and wraps the business adapter in a header/footer adapter. The grid has two
     * spans and is given HeaderSpanSizeLookup with the wrapper and the span count. The header
     * takes adapter position 0, so a product at adapter position p is dataList entry p - 1, as
     * setOnBusinessItemClickListener assumes.
     */
    private void initBusiness() {
        dataList = new ArrayList<>();
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.business_recyclerview);
        businessAdapter = new MainBusinessAdapter(this.getActivity(), dataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(businessAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //GridView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridMainItemDecoration(mainActivity, 3));
        //顶部放图片轮播图
        layoutTop = View.inflate(getActivity(), R.layout.main_top, null);
        RecyclerViewUtils.setHeaderView(mRecyclerView, layoutTop);
        // Attaches the paging listener; its onLoadNextPage decides whether another page is
        // requested.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        setOnBusinessItemClickListener();
    }

    // 品牌推荐、品种推荐、头条 布局及监听
    private void linerLayoutLister() {
        // Wires the brand and variety "more" areas to MainProductMoreActivity, passing the section
        // title as "name"; a click on the headlines area matches its case and does nothing.
        RelativeLayout brandLayout = (RelativeLayout) layoutTop
                .findViewById(R.id.main_top_brand_layout);
        RelativeLayout varietiesLayout = (RelativeLayout) layoutTop
                .findViewById(R.id.main_top_varieties_layout);
        LinearLayout headlinLayout = (LinearLayout) layoutTop
                .findViewById(R.id.main_top_headlines_layout);

        OnClickListener onClickLink = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.main_top_brand_layout:
                        intent = new Intent(getActivity(),
                                MainProductMoreActivity.class);
                        intent.putExtra("name",
                                getString(R.string.recommend_brand));
                        mainActivity.navigatorTo(MainProductMoreActivity.class,
                                intent);
                        break;
                    case R.id.main_top_varieties_layout:
                        intent = new Intent(getActivity(),
                                MainProductMoreActivity.class);
                        intent.putExtra("name",
                                getString(R.string.recommend_variety));
                        mainActivity.navigatorTo(MainProductMoreActivity.class,
                                intent);
                        break;
                    case R.id.main_top_headlines_layout:
                        break;

                }
            }
        };

        brandLayout.setOnClickListener(onClickLink);
        varietiesLayout.setOnClickListener(onClickLink);
        headlinLayout.setOnClickListener(onClickLink);
    }

    /**
     * Wires the five shortcut tiles and keeps the two red-dot badges in fields, because the supply
     * callbacks and the event handler change their visibility later. The demand tile opens
     * DemandInfoActivity with tabFlag "1". The market and product tiles switch the main activity
     * to tabs 2 and 1, and the company tile opens the map search only when the control flag is
     * "1", otherwise it switches to tab 3.
     */
    private void imgTopListener() {
        LinearLayout qgLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_qg_layout);
        xsLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_xs_layout);
        LinearLayout scLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_sc_layout);
        LinearLayout cpLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_cp_layout);
        LinearLayout comLayout = (LinearLayout) layoutTop.findViewById(R.id.main_top_comp_layout);
        redPointGQ = (TextView) layoutTop.findViewById(R.id.bd_gq);
        redPointSQ = (TextView) layoutTop.findViewById(R.id.bd_sq);
        OnClickListener onClickLink = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.main_top_qg_layout:
                        intent = new Intent(getActivity(),
                                DemandInfoActivity.class);
                        intent.putExtra("tabFlag", "1");
                        mainActivity.navigatorTo(DemandInfoActivity.class,
                                intent);
                        break;
                    case R.id.main_top_xs_layout:
                        intent = new Intent(getActivity(),
                                PiaStoneActivity.class);
                        mainActivity.navigatorTo(PiaStoneActivity.class,
                                intent);
                        break;
                    case R.id.main_top_sc_layout:
                        ((AbsMainActivity) getActivity())
                                .setRadioButtonChecked(2);
                        break;
                    case R.id.main_top_cp_layout:
                        ((AbsMainActivity) getActivity())
                                .setRadioButtonChecked(1);
                        break;
                    case R.id.main_top_comp_layout:
                        if (MyApp.getInstance().ctrlInfoEntity != null && MyApp.getInstance().ctrlInfoEntity.getCtrl_show_map_search().equals("1")) {
                            Intent intent1 = new Intent(getActivity(),
                                    SearchInfoMapActivity.class);
                            mainActivity.navigatorTo(SearchInfoMapActivity.class,
                                    intent1);
                        } else {
                            ((AbsMainActivity) getActivity())
                                    .setRadioButtonChecked(3);
                        }
                        break;

                }
            }
        };

        qgLayout.setOnClickListener(onClickLink);
        xsLayout.setOnClickListener(onClickLink);
        scLayout.setOnClickListener(onClickLink);
        cpLayout.setOnClickListener(onClickLink);
        comLayout.setOnClickListener(onClickLink);
    }

    // list的listener
    private void listAndGridListener() {

        // 商家展示的listener
        brandGridView.setOnItemClickListener(new OnItemClickListener() {

            // Positions outside brandImgList are ignored; any other click opens the company page,
            // with the tile's otherInfo as compId.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                if (pos < 0 || pos >= brandImgList.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        NewCompDetailsActivity.class);
                intent.putExtra("compId", brandImgList.get(pos).getOtherInfo());
                mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
            }

        });
        // Variety tiles with no product id open the company page from otherInfo; tiles with a
        // product id open the product detail page.
        varietiesGridView
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        String productId = varietiesImgList.get(pos).getProductId();
                        if (pos < 0 || pos >= varietiesImgList.size()) {
                            return;
                        }
                        if (StringUtil.isNull(productId)) {
                            Intent intent = new Intent(getActivity(),
                                    NewCompDetailsActivity.class);
                            intent.putExtra("compId", varietiesImgList.get(pos)
                                    .getOtherInfo());
                            mainActivity.navigatorTo(
                                    NewCompDetailsActivity.class, intent);
                        } else {
                            Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                            intent.putExtra("proId", productId);
                            mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                        }

                    }
                });

    }

    // 搜索按钮
    private void searchListner() {
        // Fetches the hosting activity again, so this listener keeps working even if it is wired
        // on its own; the search page is opened with flagPage "main".
        mainActivity = (MainActivity) getActivity();
        layoutTop.findViewById(R.id.main_top_search_layout)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                SearchMainActivity.class);
                        intent.putExtra("flagPage", "main");
                        mainActivity.navigatorTo(SearchMainActivity.class,
                                intent);
                    }
                });

    }

    /**
     * Builds the top-right popup menu. The five items are: publish a product, publish supply,
     * scan, publish a demand, and reload the page.
     */
    private void topRightListener() {

        // 右上角弹出菜单
        int popupWindowwidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        // WRAP_CONTENT for both sides sizes the popup to its inflated content.
        int popupWindowheight = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupAccountView = new PopupWindow(View.inflate(getActivity(),
                R.layout.popwin_dialog, null), popupWindowwidth,
                popupWindowheight);

        // An empty background drawable is set together with outside-touchable, so that a tap
        // outside the popup closes it.
        popupAccountView.setBackgroundDrawable(new BitmapDrawable());
        popupAccountView.setOutsideTouchable(true);

        LinearLayout linear1 = (LinearLayout) popupAccountView
                .getContentView().findViewById(R.id.pop_layout1);

        LinearLayout linear2 = (LinearLayout) popupAccountView
                .getContentView().findViewById(R.id.pop_layout2);
        LinearLayout linear3 = (LinearLayout) popupAccountView
                .getContentView().findViewById(R.id.pop_layout3);
        LinearLayout linear4 = (LinearLayout) popupAccountView
                .getContentView().findViewById(R.id.pop_layout4);
        LinearLayout linear5 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout5);
        OnClickListener pop = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu closes before any branch runs, so each choice, including a redirect to
                // login, leaves it dismissed.
                popupAccountView.dismiss();
                switch (v.getId()) {
                    case R.id.pop_layout1:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent intent = new Intent(getActivity(),
                                    NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class,
                                    intent);
                        } else {
                            // Publishing a product needs both a login and a company: missing
                            // companyInfo, or a company id that StringUtil.nullToZero turns into
                            // "0", sends the user to company registration instead.
                            if (MyApp.getInstance().companyInfo != null && !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                                Intent intent1 = new Intent(getActivity(),
                                        AllReleaseActivity.class);
                                intent1.putExtra("IntentType", "product");
                                mainActivity.navigatorTo(
                                        AllReleaseActivity.class, intent1);
                            } else {
                                StringUtil.showToast("请先成为企业用户");
                                Intent intent2 = new Intent(getActivity(), RegisterCompanyNameActivity.class);
                                mainActivity.navigatorTo(
                                        RegisterCompanyNameActivity.class, intent2);
                            }

                        }
                        break;
                    // Publishing supply or demand needs only a login; the IntentType extra
                    // ("supply" or "buy") tells AllReleaseActivity which form to open.
                    case R.id.pop_layout2:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent intent = new Intent(getActivity(),
                                    NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class,
                                    intent);
                        } else {
                            Intent intent1 = new Intent(getActivity(),
                                    AllReleaseActivity.class);
                            intent1.putExtra("IntentType", "supply");
                            mainActivity.navigatorTo(AllReleaseActivity.class,
                                    intent1);
                        }
                        break;
                    // Scanning opens CaptureActivity with no login check.
                    case R.id.pop_layout3:
                        Intent intent2 = new Intent(getActivity(),
                                CaptureActivity.class);
                        mainActivity.navigatorTo(CaptureActivity.class,
                                intent2);
                        break;
                    case R.id.pop_layout4:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent intent = new Intent(getActivity(),
                                    NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class,
                                    intent);
                        } else {
                            Intent intent3 = new Intent(getActivity(),
                                    AllReleaseActivity.class);
                            intent3.putExtra("IntentType", "buy");
                            mainActivity.navigatorTo(AllReleaseActivity.class,
                                    intent3);
                        }
                        break;
                    // Reload runs the same full initData as the first load, so the product grid is
                    // cleared and restarts at page 1.
                    case R.id.pop_layout5:
                    /*刷新*/
                        initData();
                        break;
                }
            }
        };

        linear1.setOnClickListener(pop);

        linear2.setOnClickListener(pop);

        linear3.setOnClickListener(pop);

        linear4.setOnClickListener(pop);
        linear5.setOnClickListener(pop);
    }

    /**
     * Number of products held in dataList after the last page arrived; it is compared against
     * TOTAL_COUNTER to decide whether more pages exist.
     */
    private int mCurrentCounter = 0;
    private List<BrandEntity> dataList;
    private RecyclerView mRecyclerView;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Public and static, so the instance created by the latest initBusiness call is the one every
     * reference sees.
     */
    public static MainBusinessAdapter businessAdapter;
    /**
     * Infinite scroll. A footer still in Loading means a request is in flight, so nothing more is
     * sent. The footer goes back to Normal when a product request answers, with rows or with an
     * error, and that re-opens loading.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Example with pages of 15: if TOTAL_COUNTER is 40 and 30 products are loaded, page 3
            // is requested; once 40 are loaded the footer shows TheEnd and no request is sent.
            if (mCurrentCounter < TOTAL_COUNTER) {
                RecyclerViewStateUtils.setFooterViewState(mainActivity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                // The page number is raised before the request, so the URL built in getProductList
                // or getProductHotList already carries the next page.
                pageIndex++;
                if (checkBussiness == 0) {
                    isFirstProduct = false;
                    getProductList();
                } else {
                    isFirstHotProduct = false;
                    //热门商品
                    getProductHotList();
                }
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(mainActivity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);

            }
        }
    };
    private boolean isLoading;
    /**
     * Reads the HotSpotEntity stored in the clicked view's tag and picks a screen by its type. For
     * every type a non-empty URL opens the web view with the trimmed title. Without a URL, supply
     * and demand open the post detail with a fixed title, newCert opens the company page only if
     * it has a title, and custom does nothing. An unknown type also does nothing.
     */
    private View.OnClickListener mHotSpotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            HotSpotEntity mItem = (HotSpotEntity) v.getTag();
            Intent tIntent;
            if ("supply".equals(mItem.getType())) {
                if (!TextUtils.isEmpty(mItem.getUrl())) {
                    tIntent = new Intent(getActivity(), CompWebViewActivity.class);
                    tIntent.putExtra("title", mItem.getTitle().trim());
                    tIntent.putExtra("URL", mItem.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, tIntent);
                } else {
                    tIntent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                    tIntent.putExtra("postId", mItem.getId());
                    tIntent.putExtra("title", "供货信息");
                    mainActivity.navigatorTo(NewDemandInfoDetailActivity.class, tIntent);
                }
            }
            if ("demand".equals(mItem.getType())) {
                if (!TextUtils.isEmpty(mItem.getUrl())) {
                    tIntent = new Intent(getActivity(), CompWebViewActivity.class);
                    tIntent.putExtra("title", mItem.getTitle().trim());
                    tIntent.putExtra("URL", mItem.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, tIntent);
                } else {
                    tIntent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                    tIntent.putExtra("postId", mItem.getId());
                    tIntent.putExtra("title", "求购信息");
                    mainActivity.navigatorTo(NewDemandInfoDetailActivity.class, tIntent);
                }
            }
            if ("newCert".equals(mItem.getType())) {
                if (!TextUtils.isEmpty(mItem.getUrl())) {
                    tIntent = new Intent(getActivity(), CompWebViewActivity.class);
                    tIntent.putExtra("title", mItem.getTitle().trim());
                    tIntent.putExtra("URL", mItem.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, tIntent);
                } else {
                    if (TextUtils.isEmpty(mItem.getTitle())) {
                        return;
                    }
                    tIntent = new Intent(getActivity(), NewCompDetailsActivity.class);
                    tIntent.putExtra("compId", mItem.getId()); // 公司id
                    mainActivity.navigatorTo(NewCompDetailsActivity.class, tIntent);
                }

            }
            if ("custom".equals(mItem.getType())) {
                if (!TextUtils.isEmpty(mItem.getUrl())) {
                    tIntent = new Intent(getActivity(), CompWebViewActivity.class);
                    tIntent.putExtra("title", mItem.getTitle().trim());
                    tIntent.putExtra("URL", mItem.getUrl());
                    mainActivity.navigatorTo(CompWebViewActivity.class, tIntent);
                }
            }
        }
    };
    private int lastVisibleItem;

    /**
     * Sends every section request, one after another: latest supply/demand, hot spots, brand show,
     * recommended varieties, headlines, banner ads and the first product page. Each call replaces
     * mPresenter, so the field ends up holding the product-list presenter; each answer still
     * reaches its own CommonView.
     */
    private void initData() {
        // 热点信息
        String urlLatestHotspot = WebService.getLatestHotspotList();
        // 最新供求
        getStoneNewSupplyList();
        mPresenter = new CommonPresenterImpl(hotSpotView, new ArrayList<HotSpotEntity>(), HotSpotEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(urlLatestHotspot);

        initPinP();
        initTuiJian();

        initHangye();
        initUgg();
        // The grid is emptied and redrawn, and paging is reset to page 1 of the normal list,
        // before the first page is requested, so a reload starts from an empty list.
        checkBussiness = 0;
        dataList.clear();
        businessAdapter.notifyDataSetChanged();
        pageIndex = 1;
        getProductList();
    }

    /**
     * 获取公共图片广播图
     */
    private void initUgg() {
        // Requests the banner ads as a list; coverRollAdView rebuilds the gallery from them. Event
        // 1034 also calls this.
        String rollads = WebService.getCoverRollAdList();
        mPresenter = new CommonPresenterImpl(coverRollAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(rollads);
    }

    /**
     * 获取动态配置背景上的四个按钮
     */
    private void getAppVisualConfig() {
        // Requests the visual config as a raw string; appVisualConfigView parses it into
        // mConfigBean and stores it through mSetting so that setAppConfig can read it back.
        String rollads = WebService.getAppVisualConfig();
        mPresenter = new CommonPresenterImpl(appVisualConfigView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(rollads);
    }

    /**
     * 获取积分商城自动登录地址
     */
    private void getCatShopUrl() {
        String coinMallUrl = WebService.getCoinMallAutoLoginUrl();
        mPresenter = new CommonPresenterImpl(catShopView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(coinMallUrl);
    }

    /**
     * 获取热门搜索关键字
     */
    private void getStoneHotSearchKeys() {
        String hotSearchKeys = WebService.getStoneHotSearchKeys();
        mPresenter = new CommonPresenterImpl(hotSearchKeysView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(hotSearchKeys);
    }

    /**
     * 完成发布任务
     */
    private void doneMissionAddPost() {
        // Uses the three-argument presenter constructor; the raw response text becomes the number
        // shown in the share popup through missionPostView.
        String missionUrl = WebService.doneMissionAddPost();
        mPresenter = new CommonPresenterImpl(missionPostView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(missionUrl);
    }

    /**
     * 界面获取接口
     */
    private UrlPresenter mPresenter;
    /**
     * Answer target for getCatShopUrl; both callbacks leave the screen as it is.
     */
    public CommonView catShopView = new CommonView<String>() {
        @Override
        public void getDataList(String str) {
        }

        @Override
        public void showError(Object tag) {
        }
    };
    public CommonView hotSearchKeysView = new CommonView<String>() {
        @Override
        public void getDataList(String str) {
            Arrays.asList(str.split(","));
        }

        @Override
        public void showError(Object tag) {
        }
    };
    // 动态配置
    public CommonView appVisualConfigView = new CommonView<String>() {
        // On success the JSON is parsed into mConfigBean and the same raw text is saved, keeping
        // the in-memory config and the stored config in step.
        @Override
        public void getDataList(String str) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(str, ConfigEntity.class);
            mSetting.setConfigData(str);
        }

        @Override
        public void showError(Object tag) {
            // On failure the bundled home_bg image is passed to BitmapsUtil.ImageCropWithBottom
            // with the screen width and 230 dp, and the result is shown in iv_bg.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(bitmap, Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230)));
        }
    };
    // 完成任务后弹出分享框
    public CommonView missionPostView = new CommonView<String>() {
        // Shows the share popup anchored on the grid, with the response text as the message and
        // the bundle from event 1039 as the share content.
        @Override
        public void getDataList(String str) {
            showPopupWindow(mRecyclerView, data, str);
        }

        @Override
        public void showError(Object tag) {
        }
    };
    // 顶部公共轮播图
    public CommonView coverRollAdView = new CommonView<ArrayList<MainImgeEntity>>() {
        // Replaces the banner list with one Images entry per ad, copying the image URL and, into
        // otherInfo, the company id that gallery clicks open; an empty response leaves the banner
        // empty.
        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            GrallyImgImgList.clear();
            for (int i = 0; i < list.size(); i++) {
                Images images = new Images();
                images.setImgURL(list.get(i).getAdImage());
                images.setOtherInfo(list.get(i).getCompanyId());
                GrallyImgImgList.add(images);
            }
            KLog.e("LZP", "GrallyImgImgList" + GrallyImgImgList.size());
            GrallyImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object tag) {
            StringUtil.showToast(tag.toString());

        }
    };
    /**
     * Replaces headLinesList with the response and redraws the five headline rows from it.
     */
    public CommonView headLinesView = new CommonView<List<HeadLinesEntity>>() {
        @Override
        public void getDataList(List<HeadLinesEntity> list) {
            headLinesList.clear();
            headLinesList.addAll(list);
            setheadLinesView();
        }

        @Override
        public void showError(Object tag) {

        }
    };
    // 顶部品种推荐Adapter
    public CommonView newProductAdView = new CommonView<ArrayList<MainImgeEntity>>() {
        // Copies at most six ads into the variety tiles; for example, 9 ads give 6 tiles and 4 ads
        // give 4. Each tile also keeps the product id that decides where a click goes.
        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            varietiesImgList.clear();
            int maxSize = 6;// 只显示前6
            if (list.size() <= 6) {
                maxSize = list.size();
            }
            for (int i = 0; i < maxSize; i++) {
                Images images = new Images();
                images.setImgURL(list.get(i).getAdImage());
                images.setOtherInfo(list.get(i).getCompanyId());
                images.setProductId(list.get(i).getProduct_id());
                images.setAd_value(list.get(i).getAd_value());
                varietiesImgList.add(images);
            }

            varietiesImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object tag) {

        }
    };

    // 顶部商家展示Adapter
    public CommonView companyShowAdView = new CommonView<ArrayList<MainImgeEntity>>() {
        // Same six-item cap as the variety section, but each brand tile keeps only the image and
        // the company id.
        @Override
        public void getDataList(ArrayList<MainImgeEntity> list) {
            brandImgList.clear();
            int maxSize = 6;// 只显示前6
            if (list.size() <= 6) {
                maxSize = list.size();
            }
            for (int i = 0; i < maxSize; i++) {
                Images images = new Images();
                images.setImgURL(list.get(i).getAdImage());
                images.setOtherInfo(list.get(i).getCompanyId());
                brandImgList.add(images);
            }
            brandImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object tag) {
            StringUtil.showToast(tag.toString());

        }
    };
    // 地图搜索按钮控制
    public CommonView ctrlInfoView = new CommonView<CtrlInfoEntity>() {
        // When ctrl_show_map_search is "1", the third shortcut in the fragment's own view gets the
        // map search icon and label, and its "new" badge is hidden; any other value leaves that
        // shortcut unchanged.
        @Override
        public void getDataList(CtrlInfoEntity model) {
            View searchMap = getView().findViewById(R.id.imageView3);
            TextView searchMapTV = (TextView) getView().findViewById(R.id.tv3);
            ImageView searchMapIV = (ImageView) getView().findViewById(R.id.iv_new3);
            if (model.getCtrl_show_map_search().equals("1")) {
                searchMap.setBackgroundResource(R.mipmap.icon_searchmap);
                searchMapTV.setText("地图搜索");
                searchMapIV.setVisibility(View.GONE);
            }

        }

        @Override
        public void showError(Object tag) {

        }
    };
    //    热点求购
    public CommonView hotSupplyView = new CommonView<List<DemandInfoEntity>>() {

        // Same handling as latestSupplyView: the list is replaced, the demand badge may be shown,
        // and the rows are rebuilt.
        @Override
        public void getDataList(List<DemandInfoEntity> model) {
            newSMList.clear();
            newSMList.addAll(model);

            // The badge check reads two stored values: the day of month on which the posts were
            // last read and the last read time, both stored as numbers.
            SharedPreferences mSp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);
            // Calendar.DAY_OF_MONTH gives 1 to 31, so today is compared only with the stored day
            // number.
            long today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            long date_gq = mSp.getLong("gq_read_date", 0);
            long localTime = mSp.getLong("gq_read_time", 0);
            for (int i = 0; i < newSMList.size(); i++) {

                // postModified has its spaces, dashes and colons removed and is parsed as a
                // number; "yyyy-MM-dd HH:mm:ss" becomes the 14-digit yyyyMMddHHmmss value. Any
                // other character left over makes parseLong throw, which ends the callback before
                // the rows are built.
                long time = Long.parseLong((newSMList.get(i).getPostModified().trim()).replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                // One post newer than the stored read time is enough to show the badge, but only
                // if the stored read day differs from today; the loop stops at the first such
                // post. This code only shows the badge, and event 1037 hides it.
                if (localTime < time && today != date_gq) {
                    redPointGQ.setVisibility(View.VISIBLE);
                    break;
                }

            }
            initDemandLayout();

        }

        @Override
        public void showError(Object tag) {
        }
    };
    // 热点消息view
    public CommonView hotSpotView = new CommonView<ArrayList<HotSpotEntity>>() {
        // Adds the hot-spot entries to the existing list; the error callback leaves the list as it
        // is.
        @Override
        public void getDataList(ArrayList<HotSpotEntity> list) {
            mHotSpotEntity.addAll(list);
        }

        @Override
        public void showError(Object tag) {

        }
    };
    // 最新供求
    public CommonView latestSupplyView = new CommonView<ArrayList<DemandInfoEntity>>() {
        // Replaces the post list, shows the demand badge if some post is newer than the last read
        // time on a different day, then rebuilds the rows; an error only shows its tag as a toast.
        @Override
        public void getDataList(ArrayList<DemandInfoEntity> list) {
            newSMList.clear();
            newSMList.addAll(list);

            SharedPreferences mSp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);
            long today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            long date_gq = mSp.getLong("gq_read_date", 0);
            long localTime = mSp.getLong("gq_read_time", 0);
            for (int i = 0; i < newSMList.size(); i++) {

                long time = Long.parseLong((newSMList.get(i).getPostModified().trim()).replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                if (localTime < time && today != date_gq) {
                    redPointGQ.setVisibility(View.VISIBLE);
                    break;
                }

            }
            initDemandLayout();

        }

        @Override
        public void showError(Object tag) {
            StringUtil.showToast(tag.toString());

        }
    };
    // 获取商品列表
    public CommonView productListView = new CommonView<String>() {
        // Parses the page envelope with a TypeToken, so that the rows come back as
        // List<BrandEntity>, and appends them to the grid's list.
        @Override
        public void getDataList(String str) {
            BasePageResponse<List<BrandEntity>> converData = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(str, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
                    }.getType()
            );
            List<BrandEntity> all = converData.getRows();
            dataList.addAll(all);
            // The new-brand check runs only for a non-empty first page. On page 1 initData has
            // just cleared dataList, so the loop sees only this page.
            if (pageIndex == 1 && all.size() != 0) {
                SharedPreferences mSp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);

                long today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                long local_date = mSp.getLong("brand_read_time", 0);
                long pre_save_date = mSp.getLong("brand_read_date", 0);

                for (int i = 0; i < dataList.size(); i++) {

                    // Uses the same digit-stripping rule as the demand badge, applied to
                    // product_modified.
                    long time = Long.parseLong((dataList.get(i).getProduct_modified().trim()).replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                    // When the first newer product is found on a day other than the stored one,
                    // today's day number and the current time are saved, EVENT_NEW_BRAND_MSG is
                    // posted once, and the loop stops, so later products in the page cause no
                    // second event.
                    if (local_date < time && today != pre_save_date) {
                        SharedPreferences.Editor editor = mSp.edit();
                        editor.putLong("brand_read_date", today);
                        // The saved read time is the current time formatted as digits and parsed
                        // to a long, so that it can be compared with the digit-stripped product
                        // times next time.
                        editor.putLong("brand_read_time", Long.parseLong(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())));
                        editor.apply();
                        EventBus.getDefault().post(
                                new EventMsg(Contents.EVENT_NEW_BRAND_MSG));
                        break;
                    }

                }
            }
            // The total and the loaded count are updated before the footer goes back to Normal, so
            // the next scroll to the end compares against fresh numbers.
            TOTAL_COUNTER = converData.getTotal();
            mCurrentCounter = dataList.size();
            mainActivity.setIsLoadingAnim(false);
            // The adapter refresh and the optional scroll to the first product are posted through
            // runOnUiThread, so they run on the main thread whichever thread delivered the
            // response.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    businessAdapter.notifyDataSetChanged();
                    if (isFirstProduct) {
                        mRecyclerView.smoothScrollToPosition(1);
                    }
                }
            });
            // A Normal footer lets the scroll listener send the next page.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }

        @Override
        public void showError(Object tag) {
            StringUtil.showToast(tag.toString());
            // A failed later page is asked for again on the next scroll to the end.
            if (pageIndex > 1) pageIndex--;
            // Stops the loading animation that initData started, so a failed first page does not
            // leave it running.
            mainActivity.setIsLoadingAnim(false);
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    };

    /**
     * 判断RecyclerView是否滚到底部
     *
     * @return 是否滑动到底部
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        // Returns true when the visible extent plus the scroll offset reaches the scroll range;
        // for example, a range of 2000, an extent of 800 and an offset of 1200 give true. A null
        // view gives false.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 获取热点求购
     */
    private void getStoneHotSupplyList() {
        // Requests the hot supply/demand posts as a list for hotSupplyView.
        String rollads = WebService.getHotSupplyDemandList();
        mPresenter = new CommonPresenterImpl(hotSupplyView, new ArrayList<DemandInfoEntity>(), DemandInfoEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(rollads);
    }

    //    获取最新供求
    private void getStoneNewSupplyList() {
        // Requests the latest supply/demand posts as a list; initData calls this on every load.
        String rollads = WebService.getLatestSupplyDemandList();
        mPresenter = new CommonPresenterImpl(latestSupplyView, new ArrayList<DemandInfoEntity>(), DemandInfoEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(rollads);
    }

    /**
     * 获取商品列表
     */
    private void getProductList() {

        // With no network, no request is sent and the loading animation is stopped, so the spinner
        // does not hang; a later page steps back and the footer goes back to Normal.
        if (!Tools.isNetworkAvailable(getActivity())) {
            StringUtil.showToast("网络异常,请检查网络");
            mainActivity.setIsLoadingAnim(false);
            if (pageIndex > 1) pageIndex--;
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            return;
        }

        // The category, brand and keyword filters are empty strings, and only the sort field, the
        // order and pageIndex vary. The one-argument URLEncoder.encode uses the platform default
        // charset; "product_modified" and "DESC" contain nothing that needs escaping, so they pass
        // through unchanged.
        String productList = WebService.getProductList("", "", "", URLEncoder.encode(sort_name),
                URLEncoder.encode(sort_other), pageIndex, "");
        mPresenter = new CommonPresenterImpl(productListView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(productList);
    }

    private void getProductHotList() {
        // Requests a page of the hot list using the current pageIndex; the scroll listener calls
        // this when checkBussiness is not 0.
        String rollads = WebService.getHotProductList(pageIndex);
        mPresenter = new CommonPresenterImpl(hotProductView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(rollads);
    }
    /**
     * Handles a hot-list page the same way productListView handles a normal page: append rows, run
     * the first-page new-brand check, update the counters, refresh on the UI thread and reopen the
     * footer. Here isFirstHotProduct decides the scroll.
     */
    public CommonView hotProductView = new CommonView<String>() {
        @Override
        public void getDataList(String str) {
            BasePageResponse<List<BrandEntity>> converData = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(str, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
                    }.getType()
            );
            List<BrandEntity> all = converData.getRows();
            KLog.e("LZP", "热门商城1" + all.size());

            dataList.addAll(all);
            KLog.e("LZP", "热门商城2" + dataList.size());
            if (pageIndex == 1 && all.size() != 0) {
                SharedPreferences mSp = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE);

                long today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                long local_date = mSp.getLong("brand_read_time", 0);
                long pre_save_date = mSp.getLong("brand_read_date", 0);

                for (int i = 0; i < dataList.size(); i++) {

                    long time = Long.parseLong((dataList.get(i).getProduct_modified().trim()).replaceAll(" ", "").replaceAll("-", "").replaceAll(":", ""));
                    if (local_date < time && today != pre_save_date) {
                        SharedPreferences.Editor editor = mSp.edit();
                        editor.putLong("brand_read_date", today);
                        editor.putLong("brand_read_time", Long.parseLong(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date())));
                        editor.apply();
                        EventBus.getDefault().post(
                                new EventMsg(Contents.EVENT_NEW_BRAND_MSG));
                        break;
                    }

                }
            }
            KLog.e("LZP", "remen:" + converData.getTotal());
            TOTAL_COUNTER = converData.getTotal();
            mCurrentCounter = dataList.size();
            mainActivity.setIsLoadingAnim(false);
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    businessAdapter.notifyDataSetChanged();
                    if (isFirstHotProduct) {
                        mRecyclerView.smoothScrollToPosition(1);
                    }
                }
            });
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }

        // On error, the page steps back, the list is refreshed and scrolled to the first product,
        // and the footer goes back to Normal.
        @Override
        public void showError(Object tag) {
            if (pageIndex > 1) pageIndex--;
            businessAdapter.notifyDataSetChanged();
            mRecyclerView.smoothScrollToPosition(1);
            KLog.e("LZP", "热门错误"+tag.toString());
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    };

    // 行业头条
    private void initHangye() {
        // Requests the latest industry headlines as a list for headLinesView.
        String top_newADList = WebService.getLatestNewsList();

        mPresenter = new CommonPresenterImpl(headLinesView, new ArrayList<HeadLinesEntity>(), HeadLinesEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(top_newADList);
    }

    /**
     * Opens a plain HttpURLConnection and decodes the response body straight into a Bitmap.
     * BitmapFactory returns null for data it cannot decode, and connection failures are thrown to
     * the caller. As a blocking network call, it cannot run on Android's main thread.
     */
    public static Bitmap getImage(String picUrl) throws Exception {
        URL url = new URL(picUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = conn.getInputStream();
        return BitmapFactory.decodeStream(inputStream);

    }

    // 顶部图片推荐
    @SuppressLint("NewApi")
    private void initGallery() {
        // Sets up the banner gallery with 5 items, a dot indicator drawn with two drawables, and
        // auto-scroll every 5000 ms. Each selection fades the whole gallery from alpha 0.2 to 1
        // over 3000 ms. A click inside GrallyImgImgList opens the company page from that item's
        // otherInfo.
        final GalleryWithIndicator galleryView = (GalleryWithIndicator) layoutTop
                .findViewById(R.id.main_top_img_grally);
        galleryView.setItemsNum(5);
        galleryView.setAdapter(GrallyImgAdapter);
        galleryView.setIndicatorView(layoutTop
                .findViewById(R.id.main_top_img_indicator));
        galleryView.setIndicatorRes(R.drawable.banner_icon_def,
                R.drawable.banner_icon_sel);
        galleryView.setAutoScroll(true);
        galleryView.setAutoScrollTime(5000l);
        galleryView.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int position, long id) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(galleryView,
                        "alpha", 0.2f, 1f);
                alpha.setDuration(3000);
                alpha.start();
            }
        });

        galleryView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                if (pos >= 0 && pos < GrallyImgImgList.size()) {
                    Intent intent = new Intent(getActivity(),
                            NewCompDetailsActivity.class);
                    intent.putExtra("compId", GrallyImgImgList.get(pos).getOtherInfo());
                    mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                }
            }
        });
    }

    // 加载供求信息
    private void initListAndGrid() {
        addLocationHead();
        // Creates the header lists and their adapters. The banner adapter is given the screen
        // width and a third of it, for example 1080 and 360 px.
        mHotSpotEntity = new ArrayList<HotSpotEntity>();
        headLinesList = new ArrayList<HeadLinesEntity>();
        newSMList = new ArrayList<DemandInfoEntity>();
        layoutNewDemand = (LinearLayout) layoutTop.findViewById(R.id.main_top_new_demand_layout);

        brandGridView = (GridView) layoutTop.findViewById(R.id.main_top_brand_grid);
        varietiesGridView = (GridView) layoutTop.findViewById(R.id.main_top_varieties_grid);
        brandImgList = new ArrayList<>();
        varietiesImgList = new ArrayList<Images>();
        GrallyImgImgList = new ArrayList<Images>();
        GrallyImgAdapter = new ImageAdapter(getActivity(), GrallyImgImgList,
                wm.getDefaultDisplay().getWidth(), wm
                .getDefaultDisplay().getWidth() / 3, true);
        varietiesImgAdapter = new ImageTextProductAdapter(getActivity(),
                varietiesImgList);
        // 顶部商家展示Adapter
        int horizontalDimension = ScreenUtils.dp2px(getContext(), 3);
        brandImgAdapter = new ImageProductAdapter2(getActivity(),
                brandImgList, 3, horizontalDimension, 123, 87);

        brandGridView.setAdapter(brandImgAdapter);
        varietiesGridView.setAdapter(varietiesImgAdapter);

        // The logo row gets left and right padding of 8% of the screen width in integer math; a
        // 1080 px screen gives 8640 / 100 = 86 px on each side.
        layoutTop.findViewById(R.id.main_top_logo_layout).setPadding(
                wm.getDefaultDisplay().getWidth() * 8 / 100, 0,
                wm.getDefaultDisplay().getWidth() * 8 / 100, 0);

    }

    public static boolean isSrcoll = false;

    /**
     * Rebuilds the supply/demand rows from newSMList; any exception inside is passed to
     * HsitException instead of being thrown.
     */
    private void initDemandLayout() {
        try {
            layoutNewDemand.removeAllViews();
            UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
            String userName = "";
            if (userInfo != null) {
                userName = userInfo.getUserName();
            }

            for (int i = 0; i < newSMList.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.main_gongqiu_item, null);
                ImageView img = (ImageView) view
                        .findViewById(R.id.search_info_listview_gqinfo_img);
                TextView txt = (TextView) view
                        .findViewById(R.id.search_info_listview_gqinfo_name);
                TextView address = (TextView) view
                        .findViewById(R.id.search_info_listview_gqinfo_txt1);
                TextView txt3 = (TextView) view
                        .findViewById(R.id.search_info_listview_gqinfo_txt3);
                TextView txt4 = (TextView) view
                        .findViewById(R.id.search_info_listview_gqinfo_price);
                ImageView topAt = (ImageView) view
                        .findViewById(R.id.search_info_listview_gqinfo_topAt);
                // Each row stores its index as its tag. The click handler reads newSMList at that
                // index, so the list must match the rows built here; both callbacks rebuild the
                // rows right after replacing the list.
                view.setTag(i);
                DemandInfoEntity entity = newSMList.get(i);
                String nameFrom = entity.getUser_name();
                String postTop = entity.getPost_top();

                // A post with an empty title shows its content instead.
                txt.setText(TextUtils.isEmpty(entity.getPostTitle()) ? entity.getPost_content() : entity.getPostTitle());
                address.setText(entity.getPostLocation());
                txt3.setText(Config.formartData(entity.getPostModified()));
                // Post type "2" gets the demand icon and type "1" the supply icon. Type "3" shows
                // the price and puts the participant count in place of the date. Other types keep
                // the layout's defaults.
                if (StringUtil.nullToZero(entity.getPostType()).equals("2")) {
                    img.setBackgroundResource(R.drawable.home_icon_qiu);
                } else if (StringUtil.nullToZero(entity.getPostType()).equals("3")) {
                    txt4.setVisibility(View.VISIBLE);
                    txt4.setText("￥" + entity.getPostPrice());
                    txt3.setText(StringUtil.nullToZero(entity.getPostJoins()) + " 人参与");
                    txt3.setVisibility(View.VISIBLE);
                } else if (StringUtil.nullToZero(entity.getPostType()).equals("1")) {
                    img.setBackgroundResource(R.drawable.home_icon_gong);
                }

                layoutNewDemand.addView(view);

                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Type "3" posts open PiaStoneDetailActivity. The others open the post
                        // detail, titled as a demand for type "2" and as supply otherwise.
                        DemandInfoEntity entity = newSMList.get((int) v.getTag());
                        if (StringUtil.nullToZero(entity.getPostType()).equals("3")) {
                            intent = new Intent(getActivity(),
                                    PiaStoneDetailActivity.class);
                            intent.putExtra("postId",
                                    entity.getPostId());
                            mainActivity.navigatorTo(
                                    PiaStoneDetailActivity.class, intent);
                        } else {
                            intent = new Intent(getActivity(),
                                    NewDemandInfoDetailActivity.class);
                            intent.putExtra("postId",
                                    entity.getPostId());
                            if (StringUtil.nullToZero(entity.getPostType()).equals("2"))
                                intent.putExtra("title", "求购信息");
                            else
                                intent.putExtra("title", "供货信息");

                            mainActivity.navigatorTo(
                                    NewDemandInfoDetailActivity.class, intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }

    }

    /**
     * Registers with EventBus when the view is created; onDestroy unregisters it, and
     * onEventMainThread is the handler EventBus finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("onCreateView");
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.main_all_test, container, false);
    }

    /**
     * Looks up the five headline rows and their text views inside layoutTop; setheadLinesView
     * writes into these fields, so this has to run before a headline response is handled.
     */
    private void initHangYeTrends() {
        fb = MyApp.getInstance().getSetting().fb;

        headLinesTitle = (TextView) layoutTop.findViewById(R.id.tv_headlines_title);
        headLinessubtitle = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle);
        headLineTime = (TextView) layoutTop.findViewById(R.id.tv_headlines_time);
        headLineIcon = (CircleImageView) layoutTop.findViewById(R.id.iv_headlines);

        headLinesTitle1 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title1);
        headLinessubtitle1 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle1);
        headLinesTitle2 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title2);
        headLinessubtitle2 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle2);

        headLinesTitle3 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title3);
        headLinessubtitle3 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle3);

        headLinesTitle4 = (TextView) layoutTop.findViewById(R.id.tv_headlines_title4);
        headLinessubtitle4 = (TextView) layoutTop.findViewById(R.id.tv_headlines_subtitle4);

        oneHeadlines = layoutTop.findViewById(R.id.one_headlines_layout);
        twoHeadlines = layoutTop.findViewById(R.id.two_headlines_layout);
        threeHeadlines = layoutTop.findViewById(R.id.three_headlines_layout);
        fourHeadlines = layoutTop.findViewById(R.id.four_headlines_layout);
        fiveHeadlines = layoutTop.findViewById(R.id.five_headlines_layout);

        layoutTop.findViewById(R.id.headlines_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        layoutTop.findViewById(R.id.headlinesRightImg).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * This is the greenrobot EventBus main-thread handler, so every branch runs on the UI thread.
     * Each branch checks its own code separately. 1032 toggles the paid-demand tile, 2000 reads
     * the location country, 1064 reloads everything, 1036 and 1037 hide the badges, 1038 shows one
     * badge, 1034 reloads the city-dependent sections and 1039 stores share data.
     */
    @TargetApi(12)
    public void onEventMainThread(EventMsg msg) {
        if (1032 == msg.msg) {
            if (MyApp.getInstance().ctrlInfoEntity != null) {
                // Shows the paid-demand tile only when the control flag is "1" and hides it
                // otherwise; if no control entity is loaded yet, the tile is left as it is.
                if (MyApp.getInstance().ctrlInfoEntity.getCtrl_show_paiddemand().equals("1")) {
                    xsLayout.setVisibility(View.VISIBLE);
                } else {
                    xsLayout.setVisibility(View.GONE);
                }
            }
        }
        if (2000 == msg.msg) {
            locationSvc.getCountryName();
        }
        if (1064 == msg.msg) {
            initData();
        }
        if (1036 == msg.msg) {
            redPointSQ.setVisibility(View.GONE);
        }
        if (1037 == msg.msg) {
            redPointGQ.setVisibility(View.GONE);
        }
        if (1034 == msg.msg) {
            KLog.e("-------------EVENT_MSG_SELECT_CITY--------------");
            // The selected city is only logged; the banner, brand and variety sections are then
            // reloaded.
            Bundle cityData = msg.data;
            String whichProv = cityData.getString("matchProv");
            if (!StringUtil.isNull(whichProv)) {
                KLog.e("cityData.getString()" + cityData.getString("selectCityName", "未知城市"));
            }
            initUgg();
            initPinP();
            initTuiJian();
        }
        if (1038 == msg.msg) {
            //红点
            redPointSQ.setVisibility(View.VISIBLE);
        }
        if (1039 == msg.msg) {
            data = msg.data;
        }
    }

    /**
     * 处理弹出框
     *
     * @param anchor
     * @param data
     * @param authKey
     */
    private void showPopupWindow(View anchor, Bundle data, String authKey) {

        // Shows a full-screen popup that is not focusable, centered on the anchor's window, with
        // authKey as its message. Cancel dismisses it, and share sends the data bundle given here
        // to share.
        View windowView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_maobi, null);
        Button cancleBTN = (Button) windowView.findViewById(R.id.btn_cancel);
        LinearLayout llShare = (LinearLayout) windowView.findViewById(R.id.ll_share);
        Button shareBTN = (Button) windowView.findViewById(R.id.btn_share);
        TextView messageName = (TextView) windowView.findViewById(R.id.tv_maobi_num);
        messageName.setText(authKey);
        final PopupWindow window = new PopupWindow(windowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        llShare.setVisibility(View.VISIBLE);
        cancleBTN.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        shareBTN.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KLog.e("share");
                share(data);
            }
        });
        window.setTouchable(true);
        window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the one-key share panel with single sign-on disabled and the SMS platform hidden. For
     * the two WeChat platforms the callback also sends a separate WeChat SDK request through
     * wechatShare, using scene flag 1 for moments and 0 for friends. platform.share still runs
     * afterwards with the default parameters.
     */
    private void share(Bundle bundle) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("WechatMoments".equals(platform.getName())) {// 微信朋友圈
                    wechatShare(1,bundle);
                } else if ("Wechat".equals(platform.getName())) {// 微信好友
                    wechatShare(0,bundle);
                } else if ("QQ".equals(platform.getName())) {// qq好友
                }
                platform.share(paramsToShare);
            }
        });
        oks.show(mainActivity);
    }

    /**
     * Callback from CityDatoTonUitls.parserPlist. Flag 1 stores the sorted city map if none is
     * stored yet and then starts a second parse with flag 2. Flag 2 only reads the China map. Flag
     * 3 stores the province-to-cities map that matchCityWithProv searches, but only if it is still
     * empty and the new map is not null.
     */
    @Override
    public void getMap(HashMap<String, List<String>> maps, int flag) {
        switch (flag) {
            case 1:
                if (CityDatoTonUitls.getInstance().getmCityWithSort() == null && maps != null) {
                    CityDatoTonUitls.getInstance().setmCityWithSort(maps);
                }
                CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 2, this);
                break;
            case 2:
                CityDatoTonUitls.getInstance().getmCityInChina();
                break;
            case 3:
                if (CityDatoTonUitls.getInstance().getmCityInChina() == null) {
                    if (maps != null) {
                        CityDatoTonUitls.getInstance().setmCityInChina(maps);
                    }
                }
                break;
        }
    }

    /**
     * 根据城市名匹配省份，保存所选城市并更新请求头
     */
    public void matchCityWithProv(String city) {
        // Finds the province of a city by prefix: the trimmed stored name and the given name are
        // cut to the shorter length and compared. For example, "ABC" matches a stored "ABCD", and
        // "ABCD" matches a stored "AB". The first match in HashMap iteration order wins, and there
        // is no set order.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        HashMap<String, List<String>> cityMap = CityDatoTonUitls.getInstance().getmCityInChina();
        if (cityMap != null && cityMap.size() > 0) {
            for (Map.Entry<String, List<String>> entry : cityMap.entrySet()) {
                String prov = entry.getKey();
                List<String> cities = entry.getValue();
                for (int i = 0; i < cities.size(); i++) {
                    String cityItem = cities.get(i).trim();
                    if (city.length() < cityItem.length()) {
                        cityItem = cityItem.substring(0, city.length());
                    }
                    String cityName = city.trim();
                    if (city.length() > cityItem.length()) {
                        cityName = city.substring(0, cityItem.length());
                    }
                    if (cityName.equals(cityItem)) {
                        KLog.e("key:" + prov);
                        String oneCity = MyApp.getInstance().getmSp().getString("cityone", null);
                        String oneProv = MyApp.getInstance().getmSp().getString("provone", null);
                        String twoCity = MyApp.getInstance().getmSp().getString("citytwo", null);
                        SharedPreferences.Editor editor = MyApp.getInstance().getmSp().edit();
                        // Keeps two recent cities. With no saved city, the new one goes into slot
                        // one with index 1. With only slot one filled, it goes into slot two with
                        // index 2. With both filled, slot one moves into slot two, the new city
                        // takes slot one, and the old slot-two city is dropped.
                        if (!city.equals(oneCity) && !city.equals(twoCity)) {
                            if (TextUtils.isEmpty(oneCity)) {
                                editor.putString("cityone", city);
                                editor.putString("provone", prov);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                            }
                            if (TextUtils.isEmpty(twoCity) && !TextUtils.isEmpty(oneCity)) {
                                editor.putString("citytwo", city);
                                editor.putString("provtwo", prov);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                            }
                            if (!TextUtils.isEmpty(oneCity) && !TextUtils.isEmpty(twoCity)) {
                                editor.putString("citytwo", oneCity);
                                editor.putString("provtwo", oneProv);
                                editor.putString("cityone", city);
                                editor.putString("provone", prov);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                            }
                        }
                        // A city that is already saved only changes the chosen index; the city
                        // fields are written by the single editor.apply below, while each index
                        // write is applied on its own editor.
                        if (city.equals(oneCity)) {
                            MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                        } else if (city.equals(twoCity)) {
                            MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                        }
                        editor.apply();
                        changeHead(city, prov);
                        return;
                    }
                }
            }
        }
        // When no province matches, three city names get fixed provinces and any other city only
        // shows a toast, with no header change.
        if (city.trim().equals("石河子")) {
            changeHead(city, "新疆");
        } else if (city.trim().equals("陵水")) {
            changeHead(city, "海南");
        } else if (city.trim().equals("亳州")) {
            changeHead(city, "安徽");
        } else {
            StringUtil.showToast("无该城市相关数据");
        }
    }

    private void setOnBusinessItemClickListener() {
        // Position 0 is the header, so clicks there or on an empty list are ignored; a product at
        // position p is dataList entry p - 1, passed on as its id and title.
        businessAdapter.setOnBusinessItemClickListener(new MainBusinessAdapter.onBusinessItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                if (dataList.size() == 0 || pos < 1) {
                    return;
                }
                intent.putExtra("proId", dataList.get(pos - 1).getProduct_id());
                intent.putExtra("proName", dataList.get(pos - 1).getProduct_title());
                mainActivity.navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
    }

    // 解析城市数据
    private void initDialog() {
        // Flag 3 makes getMap store the parsed province-to-cities map.
        CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 3, this);
    }

    /**
     * A headline with a post URL opens the web view with type 1. Otherwise the industry trends
     * page opens with the post id. Any exception, such as an index past the end of the list, only
     * shows a toast.
     */
    private void headLinesIntent(int postion) {
        if (headLinesList == null) {
            return;
        }
        try {
            if (headLinesList.get(postion).getPost_url() != null && StringUtil.isNotNull(headLinesList.get(postion).getPost_url())) {
                Intent intent = new Intent(getActivity(),
                        webViewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("post_url", headLinesList.get(postion).getPost_url());
                mainActivity.navigatorTo(webViewActivity.class, intent);

            } else {


                Intent intent = new Intent(getActivity(),
                        IndustryTrendsActivity.class);
                intent.putExtra("postId", headLinesList.get(postion).getPostId());
                mainActivity.navigatorTo(
                        IndustryTrendsActivity.class, intent);
            }
        } catch (Exception e) {
            StringUtil.showToast("无法查看当前行业动态");
            return;
        }


    }

    /**
     * Only the first five headlines are shown, each in its own fixed row; extra entries are
     * ignored. Only the first row shows a time and an image. headLinesList is replaced on each
     * load, so these rows show the latest entries.
     */
    private void setheadLinesView() {
        for (int i = 0; i < headLinesList.size(); i++) {
            final HeadLinesEntity entity = headLinesList.get(i);
            switch (i) {
                case 0:
                    headLinesTitle.setText(entity.getPostTitle().trim());
                    headLinessubtitle.setText(entity.getPostContent());
                    // Only the first 10 characters of the time are shown, so "yyyy-MM-dd HH:mm:ss"
                    // becomes "yyyy-MM-dd"; shorter values are shown whole.
                    if (entity.getPostModified().length() > 10) {
                        headLineTime.setText(entity.getPostModified().substring(0, 10));
                    } else {
                        headLineTime.setText(entity.getPostModified());
                    }

                    // Appending "" turns a null image URL into the string "null" instead of
                    // passing null to Setting.loadImage.
                    Setting.loadImage(getActivity(), entity.getPostImge() + "", headLineIcon);
                    oneHeadlines.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            headLinesIntent(0);

                        }
                    });
                    break;
                case 1:
                    headLinesTitle1.setText(entity.getPostTitle().trim());
                    headLinessubtitle1.setText(entity.getPostContent());
                    twoHeadlines.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            headLinesIntent(1);
                        }
                    });
                    break;
                case 2:
                    headLinesTitle2.setText(entity.getPostTitle().trim());
                    headLinessubtitle2.setText(entity.getPostContent());
                    threeHeadlines.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            headLinesIntent(2);
                        }
                    });
                    break;
                case 3:
                    headLinesTitle3.setText(entity.getPostTitle().trim());
                    headLinessubtitle3.setText(entity.getPostContent());
                    fourHeadlines.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            headLinesIntent(3);
                        }
                    });
                    break;
                case 4:
                    headLinesTitle4.setText(entity.getPostTitle().trim());
                    headLinessubtitle4.setText(entity.getPostContent());
                    fiveHeadlines.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            headLinesIntent(4);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    // 商家展示
    private void initPinP() {
        // Requests the company show ads as a list; companyShowAdView keeps the first six as brand
        // tiles. Event 1034 also calls this.
        String companyShowAdList = WebService.getCompanyShowAdList();
        mPresenter = new CommonPresenterImpl(companyShowAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(companyShowAdList);
    }

    /**
     * 选择地图搜索按钮是否显示
     */
    private void initSearchMapButton() {
        // Asks for the control flags as a single CtrlInfoEntity, not a list.
        String rollads = WebService.getCtrlInfo();
        mPresenter = new CommonPresenterImpl(ctrlInfoView, new CtrlInfoEntity(), CtrlInfoEntity.class,
                MyApp.BACK_OBJECT);
        mPresenter.getUrlData(rollads);
    }

    // 推荐品种
    private void initTuiJian() {

        // Requests the new product ads; newProductAdView keeps the first six as variety tiles.
        String top_newADList = WebService.getNewProductAdList();
        mPresenter = new CommonPresenterImpl(newProductAdView, new ArrayList<MainImgeEntity>(), MainImgeEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(top_newADList);

    }

    /**
     * 读取本地保存的配置
     */
    private void setAppConfig() {
        // Restores mConfigBean from the config text that appVisualConfigView saved. With nothing
        // saved, the bundled home_bg image is shown in iv_bg, cropped to the screen width and 230
        // dp.
        String configData = mSetting.getConfigData();
        if (StringUtil.isNotNull(configData)) {
            mConfigBean = new Gson().fromJson(configData, ConfigEntity.class);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(bitmap, Tools.getWidthPx(getContext()),ScreenUtils.dp2px(getContext(),230)));
        }
    }

    /**
     * 背景修改
     */
    private void initTopButtom() {
        // mConfigBean must be set before this runs. The configured top image is downloaded with
        // getImage and blurred with StackBlur at radius 5. A missing URL, a failed download or
        // undecodable data falls back to the bundled home_bg image, and either result is cropped
        // to the screen width and 230 dp.
        Bitmap bitmap1 = null;
        String top_background_image = mConfigBean.getHome().getTop_background_image();
        if (StringUtil.isNotNull(top_background_image)) {
            try {
                bitmap1 = TestAllMainFragment.getImage(top_background_image + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap1 != null) {
            //将模糊图片设置值到view
            bitmap1=StackBlur.blur(bitmap1,5,false);
            ImageView iv_bg = ((ImageView) getView().findViewById(R.id.iv_bg));
            iv_bg.setImageBitmap(BitmapsUtil.ImageCropWithBottom(bitmap1, Tools.getWidthPx(getContext()),ScreenUtils.dp2px(getContext(),230)));
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            ((ImageView) getView().findViewById(R.id.iv_bg)).setImageBitmap(BitmapsUtil.ImageCropWithBottom(bitmap, Tools.getWidthPx(getContext()),ScreenUtils.dp2px(getContext(),230)));
        }

        List<ConfigEntity.HomeBean.TopFourButtonBean> top_four_button = mConfigBean.getHome().getTop_four_button();
        for (int i = 0; i < top_four_button.size(); i++) {
        }
    }

    private void wechatShare(int flag, Bundle bundle) {
        // The bundle must hold "title" and "context". If either is missing, toString on null
        // throws, and the catch passes the error to HsitException.
        try {
            String mWeiboTitle = bundle.get("title").toString();
            String mWeiboContext = bundle.get("context").toString();
            String title = mWeiboTitle;
            String context = null;
            // Descriptions longer than 25 characters are cut to 22 plus "..."; for example, 30
            // characters become 25 in total, and a 25-character text is kept as it is.
            if(mWeiboContext.length()>25){
                context = mWeiboContext.substring(0,22)+"...";
            }else {
                context = mWeiboContext;
            }
            WXWebpageObject wxWebPage = new WXWebpageObject();
            WXMediaMessage mediaMessage = new WXMediaMessage(wxWebPage);
            JSONObject object = new JSONObject();
            object.put("tag", 2);
            wxWebPage.extInfo = object.toString();//扩展消息 微信平台传递过来
            mediaMessage.mediaObject = wxWebPage;
            mediaMessage.title = title;
            mediaMessage.description = context;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so requests sent at
            // different moments get different ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;

            // Flag 0 sends the message to a chat session and any other value sends it to the
            // timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession :
                    SendMessageToWX.Req.WXSceneTimeline;

            MyApp.getInstance().WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    // 置顶标志
    private void showTopAtView(String postTop, String postCertication, String post_type, TextView topAt, DemandInfoEntity model) {

        // Post top value "1" shows the promote label with orange text on the highlighted
        // background; any other value hides the label.
        topAt.setVisibility(View.VISIBLE);
        if ("1".equals(postTop)) {
            topAt.setText(getString(R.string.promote));
            topAt.setBackgroundResource(R.drawable.topat_bntbg_isset_shape);
            topAt.setTextColor(Color.parseColor("#ef8233"));
        } else {
            topAt.setVisibility(View.GONE);
            return;
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        // Presses the player's start button when the playing video's currentState is 3, so the
        // fragment's pause also acts on the video.
        if (VideoPlaying != null && VideoPlaying.currentState == 3) {
            VideoPlaying.startButton.performClick();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, pairing with the register call in onCreateView, so events no
        // longer reach this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets the receiver that initView's scroll listener notifies; passing null stops the
     * forwarding.
     */
    public void setOnScrollChange(TwoFragment.OnScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

}
