/*
 * Builds the home screen: a DragLayout stacking two child fragments, a header with the current
 * city, a search bar and four server-configured shortcut buttons, and a top-right popup menu.
 * onCreateView finds the views and wires listeners before it adds the child fragments, then picks
 * the city to show from SharedPreferences or the location service and fills the buttons and
 * background from the home config. Scroll callbacks from TwoFragment move and scale the search
 * bar, and drag callbacks from DragLayout switch between a sharp and a blurred background. City
 * tables parsed from XML assets come back through getMap, whose int tag picks the next step, and
 * matchCityWithProv keeps up to two recent cities and puts a city/province header on the shared
 * HTTP client. EventBus messages update the location and reload the config; the fragment registers
 * in onCreateView and unregisters in onDestroy.
 */
package com.velvito.stonetmall.main.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonemall.city.CityDatoTonUitls;
import com.velvito.stonemall.city.CityPickMainAct;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.act.AbsMainActivity;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.zbar.CaptureActivity;
import com.velvito.stonetmall.iview.DragLayout;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.mainScrollUtils.SimpleFragmentPagerAdapter;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.qiujuer.genius.blur.StackBlur;
import net.tsz.afinal.FinalBitmap;

/**
 * Implements GetCityMaps so that CityDatoTonUitls.parserPlist can hand its parsed city maps back
 * to getMap, together with the tag passed when the parse was started.
 */
public class NewTestMainFragment extends Fragment implements CityDatoTonUitls.GetCityMaps {
    private ArrayList<Fragment> list_fragment = new ArrayList<Fragment>();
    private ArrayList<String> list_title = new ArrayList<String>();
    /**
     * Static, so it refers to the DragLayout of whichever instance last ran initView.
     */
    public static  DragLayout draglayout;

    public TwoFragment twoFragment;
    /**
     * Static copy of the last drag position from onDragNext, written just before
     * twoFragment.scrollGrally() is called.
     */
    public static int isAutoScroll;
    private String[] list = {"白玉兰", "大理石", "索菲特金", "电视背景墙"};
    private ViewPager viewPager;
    public AlertDialog keFuDialog;
    private SimpleFragmentPagerAdapter pagerAdapter;
    private ImageView imageBackGround;
    private LinearLayout searchLayout, ll_top;
    private RelativeLayout titleLay;
    private LinearLayout centerLay;
    private LinearLayout hotContentLayout;
    private LinearLayout mProductLayout,
            mDemandLayout,
            mAllSearchLayout,
            mGalleryLayout,
            mJfshopLayout;
    private TextView txtLocation, mTvLocation, mTvSelectMessage;
    private MainFragment mTwoFragment;
    private RelativeLayout mCityLayout;
    private ImageView mIvGallery;
    /**
     * Static; hidden at drag position 0 and shown otherwise, moved by the DragLayout top-change
     * callback, and its height caps the scroll offset used to animate the search bar.
     */
    public static FrameLayout fl_all;
    public static ImageView ivTop;
    /**
     * Static flag read only in onResume, which hides fl_all once and then resets the flag to
     * false.
     */
    public static boolean isShow = false;
    private ImageButton mMainNavRightBtn1;
    private PopupWindow popupAccountView;
    /**
     * Shared HTTP client from the app Setting; changeHead adds the location header to this client.
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    private FinalBitmap finalBitmap;
    private MainActivity mainActivity;
    /**
     * Blurred background handed from setBgImage to blurHandler; it is written before the message
     * is sent, and the handler reads it when that message runs.
     */
    private Bitmap newBitmap;
    private LocationService locationSvc;
    /**
     * City name to display; kept separately from mTvLocation because the label is only updated
     * while visible and is restored from this value when the header scrolls back to the top.
     */
    private String mTvLocationStr = "";
    private  RelativeLayout mIvCamera ;
    private ImageView mIvTopImage0;
    private TextView mTvTopText0;
    private ImageView mIvTopImage1;
    private TextView mTvTopText1;
    private ImageView mIvTopImage2;
    private TextView mTvTopText2;
    private ImageView mIvTopImage3;
    private TextView mTvTopText3;
    private ConfigEntity mConfigBean;
    private Setting mSetting;
    /**
     * Scroll offset after clamping to fl_all's height, kept from the latest scroll callback.
     */
    private int currentSrcrollY;
    /**
     * Background image URL from the home config; null until a config is loaded, in which case
     * setBgImage falls back to the bundled home_bg drawable.
     */
    private String bgUrl;

    /**
     * Rationale for the camera permission request; it shows the settings dialog when AndPermission
     * asks for a rationale.
     */
    private Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            showKeFuDialog();
            // 更新权限状态。
            executor.execute();
            executor.cancel();
        }
    };

    /**
     * Creates a new dialog on every call and stores it in keFuDialog, so the granted callback can
     * dismiss the latest one; its button opens the app's permission settings screen through
     * AndPermission's SettingService.
     */
    private void showKeFuDialog() {
        final SettingService settingService = AndPermission.permissionSetting(getActivity());
        keFuDialog = new AlertDialog(getActivity());
        keFuDialog.setMessage("请开启相机访问权限");
        keFuDialog.setButton2("去设置", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingService.execute();
            }
        });

        keFuDialog.show();
    }

    /**
     * Reassigned by getAppVisualConfig, initCtrlInfo and getCatShopUrl, so it only holds the
     * presenter of the most recent request.
     */
    private UrlPresenter mPresenter;

    public NewTestMainFragment() {
        // Required empty public constructor
    }

    /**
     * The order here matters: initView fills every view field that the listener setup, drag
     * callbacks and location/config steps below read, and twoFragment must exist before its scroll
     * listener is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_new_test_main, container, false);
        mainActivity = (MainActivity) getActivity();
        finalBitmap = MyApp.getInstance().getSetting().fb;
        locationSvc = MyApp.getInstance().getSetting().locationSvc;
        mSetting = MyApp.getInstance().getSetting();
        // Must run before topRightListener and initListen, which attach listeners to views found
        // here.
        initView(view);
        topRightListener();
        initListen();
        TestMainOtherFragment fragment = new TestMainOtherFragment();
        twoFragment = new TwoFragment();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // TestMainOtherFragment goes into the upper container and TwoFragment into the lower one;
        // twoFragment is kept as a field so the header can receive its scroll offsets and trigger
        // its refresh.
        fragmentTransaction.add(R.id.first, fragment)
                .add(R.id.second, twoFragment);
        fragmentTransaction.commit();
        // Position 0 shows the sharp background and hides fl_all; any other position shows the
        // blurred background and fl_all, then tells TwoFragment to scroll its gallery.
        draglayout.setNextPageListener(new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext(int dragPosition) {
                setBgImage(dragPosition);
                if (dragPosition == 0) {
                    fl_all.setVisibility(View.GONE);
                } else {
                    fl_all.setVisibility(View.VISIBLE);
                }
                KLog.e("LZP", "拖动下去position" + dragPosition);
                isAutoScroll = dragPosition;
                twoFragment.scrollGrally();
            }
        });
        // Starts on position 1, which matches the blurred background requested by setBgImage(1) in
        // initTopButtom.
        draglayout.setInitPosition(1);
        draglayout.setShowTopChange(new DragLayout.ShowTopChange() {
            @Override
            public void changeScroll(int scrollProsition, int mscrollTop) {
                // offsetTopAndBottom moves by a delta, so passing the target minus the current top
                // puts fl_all's top exactly at mscrollTop.
                fl_all.offsetTopAndBottom(mscrollTop - fl_all.getTop());
            }
        });
        twoFragment.setOnScrollChange(new TwoFragment.OnScrollChange() {
            @Override
            public void onScrollChane(int scrollY) {
                // Interpolates the search bar from its resting place (ratio 1) to the middle of
                // ll_top (ratio 0); e.g. flHeight 400, topHeight 100, searchHeight 40 gives
                // shangJun1 30, so scrollY 0 places it at 130 with scale 1.0, scrollY 200 at 80
                // with scale 0.9, and scrollY 400 at 30 with scale 0.8.
                float flHeight = fl_all.getHeight();
                // Clamping keeps ratio from going below 0, so the bar never moves past the
                // centered position or shrinks below 0.8.
                if (scrollY > flHeight) {
                    scrollY = (int) flHeight;
                }
                currentSrcrollY = scrollY;
                float searchHeight = (float) searchLayout.getHeight();
                float topHeight = (float) ll_top.getHeight();
                float shangJun1 = (topHeight - searchHeight) / 2;
                float ratio = (flHeight - scrollY) / flHeight;
                float shang = shangJun1 + (topHeight + 30 - shangJun1) * ratio;
                searchLayout.offsetTopAndBottom((int) (shang - searchLayout.getTop()));
                searchLayout.setScaleY(0.8f + ratio * 0.2f);
                searchLayout.setScaleX(0.8f + ratio * 0.2f);
                // An offset under 2 px counts as the top: the city block and location label come
                // back on a transparent bar, otherwise they hide and the bar turns blue.
                if (scrollY < 2) {
                    centerLay.setVisibility(View.VISIBLE);
                    // The label is rewritten from mTvLocationStr because location updates skip
                    // setText while the label is hidden.
                    mTvLocation.setText(mTvLocationStr);
                    mTvLocation.setVisibility(View.VISIBLE);
                    ll_top.setBackgroundResource(R.color.none_color);
                } else {
                    centerLay.setVisibility(View.INVISIBLE);
                    mTvLocation.setVisibility(View.INVISIBLE);
                    ll_top.setBackgroundResource(R.color.city_text_blue);
                }
            }
        });
        // When the theme defines actionBarSize, the search bar sits 20 px below that height;
        // otherwise it waits for the first layout of ll_top and uses its measured height, removing
        // the listener so this runs only once.
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getActivity().getResources().getDisplayMetrics());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
            params.topMargin = actionBarHeight + 20;
        } else {
            ll_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
                    params.topMargin = ll_top.getHeight() + 20;
                }
            });
        }
        // Resolves the city label first, then loads the config that fills the buttons and
        // background.
        addLocationHead();
        setAppConfig();
        return view;
    }

    /**
     * choosecityIndex 0 (the default) uses the location service, while 1 and 2 show the saved
     * cityone or citytwo; values outside 0 to 2 change nothing.
     */
    private void addLocationHead() {
        int choosecityIndex = MyApp.getInstance().getmSp().getInt("choosecityIndex", 0);
        switch (choosecityIndex) {
            case 0:
                // With a known city, initDialog parses city data with tag 3, which leads to getMap
                // matching the province and possibly offering to switch; an unknown or null city
                // starts locating and shows "全国" until the 2000 event delivers a result.
                if (locationSvc.getCountryName() != null) {
                    mTvLocationStr = locationSvc.getCountryName();
                    if (!"未知城市".equals(mTvLocationStr)) {
                        // Only set while visible; the scroll callback restores the label from
                        // mTvLocationStr when the header returns to the top.
                        if (mTvLocation.getVisibility() == View.VISIBLE)
                            mTvLocation.setText(mTvLocationStr);
                        initDialog();

                    } else {
                        locationSvc.startLocating();
                        mTvLocation.setText("全国");
                    }
                } else {
                    locationSvc.startLocating();
                    mTvLocation.setText("全国");
                }
                break;
            case 1:
                mTvLocationStr = MyApp.getInstance().getmSp().getString("cityone", "");
                if (mTvLocation.getVisibility() == View.VISIBLE)
                    mTvLocation.setText(mTvLocationStr);
                String provone = MyApp.getInstance().getmSp().getString("provone", "");
                break;
            case 2:
                mTvLocationStr = MyApp.getInstance().getmSp().getString("citytwo", "");
                if (mTvLocation.getVisibility() == View.VISIBLE)
                    mTvLocation.setText(mTvLocationStr);
                String provtwo = MyApp.getInstance().getmSp().getString("provtwo", "");

                break;
        }
    }

    /**
     * Requests the home config as a raw string (BACK_STRING with no entity class), and
     * appConfigView parses it with Gson; on error only a log line is written, so the buttons keep
     * their layout defaults.
     */
    private void getAppVisualConfig() {
        String ctrlInfo = WebService.getAppVisualConfig();
        mPresenter = new CommonPresenterImpl(appConfigView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(ctrlInfo);
    }

    public CommonView appConfigView = new CommonView<String>() {


        @Override
        public void getDataList(String ctrlInfoEntity) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(ctrlInfoEntity, ConfigEntity.class);
            initTopButtom();
        }

        @Override
        public void showError(Object errorString) {
            KLog.e("");
        }
    };

    /**
     * Prefers the config cached in Setting and goes to the network only when that cache is empty;
     * also rerun on EVENT_MAIN_IMAGE_CHANGE so the buttons and background reload.
     */
    private void setAppConfig() {
        String config = mSetting.getConfigData();
        if (StringUtil.isNotNull(config)) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(config, ConfigEntity.class);
            initTopButtom();
        } else {
            getAppVisualConfig();
        }

    }

    /**
     * Shows the sharp background first, then setBgImage(1) swaps in a blurred copy in the
     * background; up to four buttons are filled by position, entries past index 3 are ignored, and
     * missing entries leave their slots as laid out.
     */
    private void initTopButtom() {
        bgUrl = mConfigBean.getHome().getTop_background_image();
        finalBitmap.display(imageBackGround, Setting.getRealUrl(bgUrl + ""));
        setBgImage(1);
        List<ConfigEntity.HomeBean.TopFourButtonBean> buttons = mConfigBean.getHome().getTop_four_button();
        for (int i = 0; i < buttons.size(); i++) {
            switch (i) {
                case 0:
                    mTvTopText0.setText(buttons.get(i).getText());
                    Setting.loadImage(mainActivity, buttons.get(i).getImg() + "", mIvTopImage0);
                    break;
                case 1:
                    mTvTopText1.setText(buttons.get(i).getText());
                    finalBitmap.display(mIvTopImage1, Setting.getRealUrl(buttons.get(i).getImg() + ""));
                    break;
                case 2:
                    mTvTopText2.setText(buttons.get(i).getText());
                    finalBitmap.display(mIvTopImage2, Setting.getRealUrl(buttons.get(i).getImg() + ""));
                    break;
                case 3:
                    mTvTopText3.setText(buttons.get(i).getText());
                    finalBitmap.display(mIvTopImage3, Setting.getRealUrl(buttons.get(i).getImg() + ""));
                    break;
            }
        }

        // Each slot's click index matches the entry that filled it above: gallery 0, jfshop 1,
        // product 2, demand 3; the listeners are replaced on each config load and capture the
        // latest list.
        mGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourButtonClick(0, buttons);
            }
        });
        mJfshopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourButtonClick(1, buttons);
            }
        });

        mDemandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourButtonClick(3, buttons);
            }
        });
        mProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourButtonClick(2, buttons);
            }
        });
    }

    /**
     * Dispatches on the button's text, not its slot, so the config decides which slot does what;
     * text must match exactly, and any text not listed opens a web view with the button's title
     * and URL.
     */
    private void fourButtonClick(int index, List<ConfigEntity.HomeBean.TopFourButtonBean> buttons) {
        // The points mall needs a logged-in account, and even then it only requests the auto-login
        // URL when the cached SP_JFSHOP_STATE is exactly "true"; otherwise the tap does nothing.
        if (buttons.get(index).getText().equals("积分商城")) {
            if (MyApp.getInstance().getSetting().readAccount() == null) {
                //跳登录页面登录
                StringUtil.showToast(getString(R.string.login_first));
                Intent it1 = new Intent(getActivity(), NewLoginActivity.class);
                mainActivity.navigatorTo(NewLoginActivity.class, it1);
            } else {
                if ("true".equals(MyApp.getInstance().getSetting().getCache(
                        Contents.SP_JFSHOP_STATE)))
                    getCatShopUrl();
            }
        } else if (buttons.get(index).getText().equals("石材")) {
            ((AbsMainActivity) getActivity()).setRadioButtonChecked(2);
            ((AbsMainActivity) getActivity()).changeFragment(R.id.stone_layout);
            // Tab shortcuts switch the host activity's bottom tab and fragment, then post events
            // that stop video playback and notify the selected tab.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_STONE_BUTTOM_VIEW));
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
        } else if(buttons.get(index).getText().equals("商圈")){
            ((AbsMainActivity) getActivity()).setRadioButtonChecked(1);
            ((AbsMainActivity) getActivity()).changeFragment(R.id.brand_layout);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_PRODUCT_BUTTOM_VIEW));
        }else if(buttons.get(index).getText().equals("企业")){
            ((AbsMainActivity) getActivity()).setRadioButtonChecked(3);
            ((AbsMainActivity) getActivity()).changeFragment(R.id.comp_layout);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_COMP_BUTTOM_VIEW));
        } else if(buttons.get(index).getText().equals("供求")){
            Intent it = new Intent(getActivity(), DemandInfoActivity.class);
            it.putExtra("tabFlag", "1");
            mainActivity.navigatorTo(DemandInfoActivity.class, it);
        }
        else if(buttons.get(index).getText().equals("线上展会")){
            String url = "";
            String cookie = mSetting.getWebCookie();
            // With a non-empty web cookie and a target containing "slabshop", the target is
            // wrapped in a token-login address that carries the cookie and the original URL;
            // otherwise the URL is used as is.
            if (buttons.get(index).getUrl().contains("slabshop") && StringUtil.isNotNull(cookie))  {
                url = "https://www.slabshop.example/pg/web/user/tokenlogin.html?token=" + cookie
                        + "&url=" + buttons.get(index).getUrl();
            } else {
                url = buttons.get(index).getUrl();
            }
            Intent intent = new Intent(getActivity(), BlockExhibitionActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if(buttons.get(index).getText().equals("大板市场")){
            Intent it = new Intent(getActivity(), MarkListActivity.class);
            mainActivity.navigatorTo(MarkListActivity.class, it);
        }else if(buttons.get(index).getText().equals("精选案例")){
            Intent it = new Intent(getActivity(), ChoiceCaseListActivity.class);
            mainActivity.navigatorTo(ChoiceCaseListActivity.class, it);
        }else {
            Intent it = new Intent(getActivity(), CompWebViewActivity.class);
            it.putExtra("title", buttons.get(index).getText());
            it.putExtra("URL", buttons.get(index).getUrl());
            mainActivity.navigatorTo(CompWebViewActivity.class, it);
        }
    }

    /**
     * Only called from initView when the app has no cached ctrlInfoEntity; the response is parsed
     * into CtrlInfoEntity and passed to ctrlInfoView.
     */
    private void initCtrlInfo() {
        String ctrlInfo = WebService.getCtrlInfo();
        mPresenter = new CommonPresenterImpl(ctrlInfoView, new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(ctrlInfo);
    }

    public CommonView ctrlInfoView = new CommonView<CtrlInfoEntity>() {


        @Override
        public void getDataList(CtrlInfoEntity ctrlInfoEntity) {
                // The entity is cached app-wide only when the flag is non-empty, so later
                // instances skip this request; "1" shows the camera button and any other value
                // hides it, and on error the layout's visibility stays.
                if (StringUtil.isNotNull(ctrlInfoEntity.getCtrl_image_recognition())) {
                    MyApp.getInstance().ctrlInfoEntity = ctrlInfoEntity;
                    if ("1".equals(ctrlInfoEntity.getCtrl_image_recognition())) {
                        mIvCamera.setVisibility(View.VISIBLE);
                    } else {
                        mIvCamera.setVisibility(View.GONE);
                    }
                } else {
                    mIvCamera.setVisibility(View.GONE);
                }
        }

        @Override
        public void showError(Object errorString) {
        }
    };

    /**
     * 切换商城
     */
    private void getCatShopUrl() {
        // The response is only checked for being non-empty; its value is not passed to
        // PointsHomeActivity.
        String coinMallUrl = WebService.getCoinMallAutoLoginUrl();
        mPresenter = new CommonPresenterImpl(coinMallView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(coinMallUrl);
    }

    public CommonView coinMallView = new CommonView<String>() {

        @Override
        public void getDataList(String wxten) {
            if (StringUtil.isNotNull(wxten)) {
                Intent it = new Intent(getActivity(), PointsHomeActivity.class);
                mainActivity.navigatorTo(PointsHomeActivity.class, it);
            } else {
                StringUtil.showToast("积分商城无法开启,请稍后重试");
            }
        }

        @Override
        public void showError(Object errorString) {
        }
    };

    /**
     * The right nav button toggles the popup built in topRightListener, so that method must run
     * first.
     */
    private void initListen() {
        mMainNavRightBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupAccountView.isShowing()) {
                    popupAccountView.dismiss();
                } else {
                    popupAccountView.showAsDropDown(mMainNavRightBtn1);
                }
            }
        });

        //点击选择城市切换
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap with no sorted city list parses citygroups.xml with tag 1, and
                // getMap chains to tag 2 before opening the picker; later taps open the picker
                // directly with the displayed city.
                if (CityDatoTonUitls.getInstance().getmCityWithSort() == null) {
                    CityDatoTonUitls.parserPlist(mainActivity, "citygroups.xml", 1, NewTestMainFragment.this);
                } else {
                    Intent it = new Intent(getActivity(), CityPickMainAct.class);
                    String nowLoad = mTvLocation.getText().toString().trim();
                    it.putExtra("cityName", nowLoad);
                    mainActivity.navigatorTo(CityPickMainAct.class, it);
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(),
                        SearchMainActivity.class);
                it.putExtra("flagPage", "main");
                mainActivity.navigatorTo(SearchMainActivity.class, it);
            }
        });
    }

    /**
     * Built with no explicit Looper, so it runs on the looper of the thread that constructs the
     * fragment; arg1 == 1 marks newBitmap as ready to show.
     */
    public Handler blurHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                imageBackGround.setImageBitmap(newBitmap);
            }
            return false;
        }
    });

    /**
     * Camera visibility comes from the app-wide cached control info when present, and otherwise a
     * request is made whose callback sets it.
     */
    private void initView(View view) {
        draglayout = (DragLayout) view.findViewById(R.id.draglayout);
        imageBackGround = (ImageView) view.findViewById(R.id.iv_all_background);
        titleLay = (RelativeLayout)view.findViewById(R.id.titleLay);
        centerLay = (LinearLayout) view.findViewById(R.id.center_layout);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        mMainNavRightBtn1 = (ImageButton) view.findViewById(R.id.main_nav_right_btn1);
        mCityLayout = (RelativeLayout) view.findViewById(R.id.city_layout);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        searchLayout = (LinearLayout) view.findViewById(R.id.all_search_layout);
        mTvSelectMessage = (TextView) view.findViewById(R.id.tv_select_message);
        fl_all = (FrameLayout) view.findViewById(R.id.fl_all);

        mIvTopImage0 = (ImageView) view.findViewById(R.id.iv_gallery);
        mTvTopText0 = (TextView) view.findViewById(R.id.tv_gallery);
        mGalleryLayout = (LinearLayout) view.findViewById(R.id.gallery_layout);

        mIvTopImage1 = (ImageView) view.findViewById(R.id.iv_jfshop);
        mIvCamera = (RelativeLayout) view.findViewById(R.id.rl_camera);
        mTvTopText1 = (TextView) view.findViewById(R.id.tv_jfshop);
        mJfshopLayout = (LinearLayout) view.findViewById(R.id.jfshop_layout);

        mIvTopImage2 = (ImageView) view.findViewById(R.id.iv_product);
        mTvTopText2 = (TextView) view.findViewById(R.id.tv_product);
        mProductLayout = (LinearLayout) view.findViewById(R.id.product_layout);

        mIvTopImage3 = (ImageView) view.findViewById(R.id.iv_demand);
        mTvTopText3 = (TextView) view.findViewById(R.id.tv_demand);
        mDemandLayout = (LinearLayout) view.findViewById(R.id.demand_layout);
        if (MyApp.getInstance().ctrlInfoEntity != null) {
            if (StringUtil.isNotNull(MyApp.getInstance().ctrlInfoEntity.getCtrl_image_recognition())) {

                if ("1".equals(MyApp.getInstance().ctrlInfoEntity.getCtrl_image_recognition())) {
                    mIvCamera.setVisibility(View.VISIBLE);
                } else {
                    mIvCamera.setVisibility(View.GONE);
                }
            } else {
                mIvCamera.setVisibility(View.GONE);
            }
        } else {
            initCtrlInfo();
        }
        // Tapping the top image reloads TwoFragment's data through initData.
        ivTop = (ImageView) view.findViewById(R.id.iv_top);
        ivTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接刷新
                twoFragment.initData();
            }
        });

        mIvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Asks for CAMERA through AndPermission: granting dismisses any settings dialog
                // still shown and opens the custom camera, and denial shows the settings dialog.
                AndPermission.with(getActivity())
                        .permission(Manifest.permission.CAMERA)
                        .rationale(mRationale)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 有权限。
                                if (keFuDialog != null) {
                                    keFuDialog.dismiss();
                                }
                                Intent intent = new Intent(mainActivity, CustomCamaraActivity.class);
                                startActivity(intent);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 有权限被拒绝。
                                showKeFuDialog();
                                if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                                    showKeFuDialog();
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Position 0 shows the unblurred image, or home_bg when no URL is known, on the calling
     * thread; other positions decode the URL off the main thread, blur it with StackBlur radius 20
     * and hand it to blurHandler.
     */
    private void setBgImage(int position) {
        if (position == 0) {
            if (StringUtil.isNotNull(bgUrl)) {
                finalBitmap.display(imageBackGround, Setting.getRealUrl(bgUrl + ""));
            } else {
                imageBackGround.setImageResource(R.drawable.home_bg);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (StringUtil.isNotNull(bgUrl)) {
                        // The decode and blur run on the worker thread to keep network and pixel
                        // work off the UI thread.
                        Bitmap bitmap = finalBitmap.decodeBitmap(Setting.getRealUrl(bgUrl + ""));
                        if (bitmap != null) {
                            // bitmap模糊处理
                            newBitmap = StackBlur.blur(bitmap, 20, false);
                            Message msg = new Message();
                            msg.arg1 = 1;
                            blurHandler.sendMessage(msg);
                        } else {
                            // runOnUiThread在子线程中查指定的控件
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap1 = BitmapFactory.decodeResource(
                                            getResources(), R.drawable.home_bg);
                                    newBitmap = StackBlur.blur(bitmap1,
                                            20, false);

                                    Message msg = new Message();
                                    msg.arg1 = 1;
                                    blurHandler.sendMessage(msg);
                                }
                            });
                        }
                    } else {
                        // runOnUiThread在子线程中查指定的控件
                        mainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Bitmap bitmap1 = BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.home_bg);
                                newBitmap = StackBlur.blur(bitmap1, 20,
                                        false);
                                Message msg = new Message();
                                msg.arg1 = 1;
                                blurHandler.sendMessage(msg);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 设置背景适应图片宽高
     */
    private void setImageWinthHeight(Bitmap bitmap) {
        // Sets the view height so the image keeps its aspect ratio at full screen width; e.g. a
        // 1080 px screen and a 750x500 image give 1080 * 500 / 750 = 720 px, and multiplying
        // before dividing avoids integer truncation of the ratio.
        int screenWidth = ScreenUtils.getScreenWidth(mainActivity);
        int mImgWidth = bitmap.getWidth();
        int mImgHeight = bitmap.getHeight();
        // 获取imgview的布局参数
        ViewGroup.LayoutParams params = imageBackGround.getLayoutParams();
        // 计算缩放比例
        int sy = screenWidth * mImgHeight / mImgWidth;
        // 设置高度
        params.height = sy;
        imageBackGround.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * greenrobot EventBus 2 finds this handler by its onEventMainThread name and calls it on the
     * main thread, so the views can be touched directly.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onEventMainThread(EventMsg eMsg) {

        // 2000 carries a location result: with a non-null city it starts the tag 3 parse through
        // initDialog and updates the label; a null city is ignored.
        if (2000 == eMsg.msg) {
            if (locationSvc.getCountryName() != null) {
                initDialog();
                mTvLocationStr = locationSvc.getCountryName();
                if (mTvLocation.getVisibility() == View.VISIBLE)
                    mTvLocation.setText(mTvLocationStr);
            }
        }
        // 1034 carries a city-picker choice: an empty "matchProv" means "全国", otherwise
        // "selectCityName" is shown, falling back to "未知城市"; then EVENT_MAIN_REFRESH is posted so
        // other screens reload for the new city.
        if (1034 == eMsg.msg) {
            KLog.e("-------------EVENT_MSG_SELECT_CITY--------------");
            Bundle cityData = eMsg.data;
            if (StringUtil.isNull(cityData.getString("matchProv"))) {
                mTvLocationStr = "全国";
                if (mTvLocation.getVisibility() == View.VISIBLE)
                    mTvLocation.setText(mTvLocationStr);
            } else {
                KLog.e("cityData.getString()" + cityData.getString("selectCityName", "未知城市"));
                mTvLocationStr = cityData.getString("selectCityName", "未知城市");
                if (mTvLocation.getVisibility() == View.VISIBLE)
                    mTvLocation.setText(mTvLocationStr);
            }
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_REFRESH));
        }
        if (eMsg.msg == Contents.EVENT_MAIN_IMAGE_CHANGE) {
            setAppConfig();
        }
    }

    /**
     * Parses citygdata.xml with tag 3, which makes getMap match the current city to a province and
     * possibly offer to switch.
     */
    private void initDialog() {
        CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 3, NewTestMainFragment.this);
    }

    /**
     * 匹配选中的城市市级名字与省级名字匹配关系
     */
    public void matchCityWithProv(String matchData) {
        // Null or empty input returns before any lookup, so no header or saved city changes.
        if (TextUtils.isEmpty(matchData))
            return;
        // mCityInChina maps each province name to its city names; with no map loaded only the
        // three fixed names at the end are handled.
        HashMap<String, List<String>> mCityInChina = CityDatoTonUitls.getInstance()
                .getmCityInChina();
        if (mCityInChina != null && mCityInChina.size() > 0) {
            for (Map.Entry<String, List<String>> entry : mCityInChina.entrySet()) {
                String key = entry.getKey();
                List<String> val = entry.getValue();
                for (int i = 0; i < val.size(); i++) {
                    String trim = val.get(i).trim();
                    // Both strings are cut to the shorter length before comparing, so a prefix
                    // matches either way: "苏州市" matches a listed "苏州", and "苏州" matches a listed
                    // "苏州市". HashMap order is unspecified, so if two provinces match, which one
                    // wins is not fixed.
                    if (matchData.length() < trim.length()) {
                        trim = trim.substring(0, matchData.length());
                    }
                    String data = matchData.trim();
                    if (matchData.length() > trim.length()) {
                        data = matchData.substring(0, trim.length());
                    }
                    if (data.equals(trim)) {
                        KLog.e("key:" + key);
                        // The old values are read before any edit, so the empty-slot checks below
                        // see the stored state, not this call's writes.
                        String cityone = MyApp.getInstance().getmSp().getString("cityone", null);
                        String provone = MyApp.getInstance().getmSp().getString("provone", null);
                        String citytwo = MyApp.getInstance().getmSp().getString("citytwo", null);
                        SharedPreferences.Editor edit = MyApp.getInstance().getmSp().edit();
                        // Keeps a two-item recent list for a new city: an empty first slot takes
                        // it, otherwise an empty second slot takes it, otherwise the first moves
                        // to the second and the new city goes first. E.g. saved A and nothing,
                        // then B, gives A,B with index 2; then C gives C,A with index 1.
                        if (!matchData.equals(cityone) && !matchData.equals(citytwo)) {
                            if (TextUtils.isEmpty(cityone)) {
                                edit.putString("cityone", matchData);
                                edit.putString("provone", key);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                            }
                            if (TextUtils.isEmpty(citytwo) && !TextUtils.isEmpty(cityone)) {
                                edit.putString("citytwo", matchData);
                                edit.putString("provtwo", key);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                            }
                            if (!TextUtils.isEmpty(cityone) && !TextUtils.isEmpty(citytwo)) {
                                edit.putString("citytwo", cityone);
                                edit.putString("provtwo", provone);
                                edit.putString("cityone", matchData);
                                edit.putString("provone", key);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                            }
                        }

                        // A city that is already saved only updates choosecityIndex to its slot;
                        // the index writes use separate editors applied at once, while the city
                        // and province writes are applied together by edit.apply().
                        if (matchData.equals(cityone)) {
                            MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                        } else if (matchData.equals(citytwo)) {
                            MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                        }
                        edit.apply();
                        changeHead(matchData, key);
                        return;
                    }
                }
            }
        }
        // These three names are not found by the table lookup above, so each gets a fixed province
        // for the header and is not saved as a recent city.
        if (matchData.trim().equals("石河子")){
            changeHead(matchData, "新疆");
        }else  if (matchData.trim().equals("陵水")){
            changeHead(matchData, "海南");
        }else if (matchData.trim().equals("亳州")){
            changeHead(matchData, "安徽");
        }
    }

    /**
     * Builds a value such as "city=X;prov=P;country=中国;gprov=P", URL-encodes name and value as
     * UTF-8 and adds the header to fh; encoding leaves "SG-Api-UA" unchanged because letters and
     * hyphens are not escaped.
     */
    private void changeHead(String matchData, String key) {
        //header处理
        String headCity = matchData;
        String headCountry = "中国";
        String headProv = key;
        String header = "city=" + headCity + ";" + "prov=" + headProv
                + ";country=" + headCountry + ";" + "gprov=" + headProv;
        try {
            fh.addHeader(URLEncoder.encode(
                    "SG-Api-UA", "UTF-8"), URLEncoder.encode(header, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides fl_all at most once per time the flag is set, because the flag is reset to false
        // right after.
        if (isShow) {
            fl_all.setVisibility(View.GONE);
            isShow = !isShow;
        }
    }

    //创建右上角的点击图标查看弹出内容
    private void topRightListener() {
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popupAccountView = new PopupWindow(View.inflate(getActivity(), R.layout.popwin_dialog, null), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupAccountView.setBackgroundDrawable(new BitmapDrawable());
        popupAccountView.setOutsideTouchable(true);
        LinearLayout layout1 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout1);
        LinearLayout layout2 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout2);

        LinearLayout layout3 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout3);
        LinearLayout layout4 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout4);
        LinearLayout layout5 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout5);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before any action, including ones that stop early at the login
                // or company checks.
                popupAccountView.dismiss();
                switch (v.getId()) {
                    case R.id.pop_layout1:
                        // Publishing a product needs an account and then a company, and the
                        // company check fails when companyInfo is null or its id maps to "0".
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            //跳登录页面登录
                            StringUtil.showToast("请先登录再发布!");
                            Intent it1 = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, it1);
                            return;
                        }
                        if (MyApp.getInstance().companyInfo == null || StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_id()).equals("0")) {
                            StringUtil.showToast("请先成为企业用户");
                            Intent it1 = new Intent(getActivity(), RegisterCompanyNameActivity.class);
                            mainActivity.navigatorTo(RegisterCompanyNameActivity.class, it1);
                            return;
                        }
                        Intent it = new Intent(getActivity(), AllReleaseActivity.class);
                        it.putExtra("IntentType", "product");
                        mainActivity.navigatorTo(AllReleaseActivity.class, it);
                        break;
                    case R.id.pop_layout2:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            //跳登录页面登录
                            StringUtil.showToast("请先登录再发布!");
                            Intent it2 = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, it2);
                            return;
                        }
                        Intent it2 = new Intent(getActivity(), AllReleaseActivity.class);
                        it2.putExtra("IntentType", "supply");
                        mainActivity.navigatorTo(AllReleaseActivity.class, it2);
                        break;
                    case R.id.pop_layout3:
                        Intent it3 = new Intent(getActivity(), CaptureActivity.class);
                        mainActivity.navigatorTo(CaptureActivity.class, it3);
                        break;
                    case R.id.pop_layout4:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            //跳登录页面登录
                            StringUtil.showToast("请先登录再发布!");
                            Intent it4 = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, it4);
                            return;
                        }
                        Intent it4 = new Intent(getActivity(), AllReleaseActivity.class);
                        it4.putExtra("IntentType", "buy");
                        mainActivity.navigatorTo(AllReleaseActivity.class, it4);
                        break;
                    case R.id.pop_layout5:
                        // The refresh entry needs no account; it only posts EVENT_MAIN_REFRESH.
                        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_REFRESH));
                        break;
                }
            }
        };

        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);
        layout4.setOnClickListener(onClickListener);
        layout5.setOnClickListener(onClickListener);
    }

    @Override
    public void getMap(HashMap<String, List<String>> citys, int isFirt) {
        // Tag 1 stores the sorted city list and chains to parsing citygdata.xml with tag 2; tag 2
        // stores the province map and opens the picker; tag 3 stores that map, matches the shown
        // city and may offer a switch. Each map is stored only when none is cached yet and the
        // result is non-null.
        switch (isFirt) {
            case 1:
                if (CityDatoTonUitls.getInstance().getmCityWithSort() == null && citys != null) {
                    CityDatoTonUitls.getInstance().setmCityWithSort(citys);
                }
                CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 2,
                        NewTestMainFragment.this);
                break;
            case 2:
                if (CityDatoTonUitls.getInstance().getmCityInChina() == null && citys != null) {
                    CityDatoTonUitls.getInstance().setmCityInChina(citys);
                }
                Intent it = new Intent(getActivity(), CityPickMainAct.class);
                String nowLoad = mTvLocation.getText().toString().trim();
                it.putExtra("cityName", nowLoad);
                mainActivity.navigatorTo(CityPickMainAct.class, it);
                break;
            case 3:
                if (CityDatoTonUitls.getInstance().getmCityInChina() == null && citys != null) {
                    CityDatoTonUitls.getInstance().setmCityInChina(citys);
                }
                if (CityDatoTonUitls.getInstance().getmCityInChina() != null) {
                    // Matches the shown city first, so the header and recent cities follow the
                    // current label before any switch is offered.
                    matchCityWithProv(mTvLocationStr);
                    // Offers the switch only when the label differs from the located city and that
                    // city is not "未知城市"; the dialog is posted with runOnUiThread so it is built
                    // on the UI thread whatever thread this callback runs on.
                    if (!mTvLocation.getText().toString().equals(locationSvc.getCountryName())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!locationSvc.getCountryName().equals("未知城市")) {
                                    final AlertDialog dialog = new AlertDialog(getActivity());
                                    dialog.setMessage("系统定位到您在" + locationSvc.getCountryName() + ",需要切换至" + locationSvc.getCountryName());
                                    dialog.setButton2("确定", new AlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Confirming shows the located city, saves it and sets
                                            // the header through matchCityWithProv, then posts
                                            // EVENT_MAIN_REFRESH so content reloads for the new
                                            // city.
                                            mTvLocationStr = locationSvc.getCountryName();
                                            if (mTvLocation.getVisibility() == View.VISIBLE)
                                                mTvLocation.setText(mTvLocationStr);
                                            matchCityWithProv(locationSvc.getCountryName());
                                            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_REFRESH));
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });
                    }
                }
                break;
        }

    }
}
