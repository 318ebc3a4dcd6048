/*
 * Runs the home screen: a title bar with location label, search, camera and publish entry points
 * above a five-tab ViewPager, plus a header that collapses as the selected page scrolls. A
 * visual-config JSON is read from a SharedPreferences cache or fetched through a presenter. From
 * it the top background image is loaded, scaled to screen width and sampled to pick dark or white
 * title icons. Location runs from a permission check through a 15-second timeout to EventBus
 * results. The located or picked city is matched against a parsed city table, which stores up to
 * two recent cities in shared prefs and sets an encoded location header on the shared HTTP client.
 * onCreateView must bind views before any other step, and it registers the EventBus subscription
 * that onDestroy removes.
 */
package com.velvito.stonetmall.main.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.city.CityDatoTonUitls;
import com.velvito.stonemall.city.CityPickMainAct;
import com.velvito.stonemall.mine.dialog.LocationPermissionDialog;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.dialog.IssueDialog;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.zbar.CaptureActivity;
import com.velvito.stonetmall.main.adapter.HomeCommonNavigatorAdapter;
import com.velvito.stonetmall.main.adapter.HomeViewPagerAdapter;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.tsz.afinal.FinalBitmap;

/**@name  首页
 */
public class HomeFragment extends Fragment implements CityDatoTonUitls.GetCityMaps {
    public View rootView;
    public View topWindowView;
    /**
     * After 15 s, a label that still reads LOCATION_LOCATING falls back to LOCATION_DEFAULT.
     */
    private static final long LOCATION_TIMEOUT_MS = 15000L;
    /**
     * The timeout runnable compares the label text with this exact value, so
     * initLocationPermission must set it before the timeout is armed.
     */
    private static final String LOCATION_LOCATING = "定位中";
    /**
     * Shown on refusal, timeout, an empty or unknown located city, or a city pick with no matched
     * province.
     */
    private static final String LOCATION_DEFAULT = "全国";
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * timeout runs on that thread.
     */
    private final Handler locationHandler = new Handler();
    /**
     * The label is replaced only while it still shows the locating text, so a city written by a
     * result in the meantime is kept. The guard skips the work once the fragment is detached or
     * its view is gone.
     */
    private final Runnable locationTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || getView() == null || mTvLocation == null) {
                return;
            }
            if (LOCATION_LOCATING.equals(mTvLocation.getText().toString())) {
                showDefaultLocation();
            }
        }
    };
    public WindowManager windowManager;
    public HomeViewPagerAdapter homeViewPagerAdapter;
    public UrlPresenter mPresenter;
    /**
     * Scroll distance at which the header is fully collapsed. changeTopLayout clamps its dy to
     * 0..scrollThreshold and divides by it to get a 0..1 ratio.
     */
    public float scrollThreshold = 1200;
    public ViewPager mHomeViewPager;
    /**
     * While true, changeTopLayout does nothing and titleColor always uses the dark icon set.
     */
    public boolean isFilter = false;
    /**
     * changeHead adds the encoded location header to this shared client.
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;

    //下拉框对象声明
    private PopupWindow popupAccountView;

    //标题对象声明
    private List<String> mTitleDataList;
    private HomeCommonNavigatorAdapter CNAdapter;
    private CommonNavigator commonNavigator;
    private EventMsg msg;
    private LocationService locationService;
    //Top侧state
    private String mTvLocationStr = "";
    private MainActivity mainActivity;
    /**
     * Refreshed on create, resume and visibility change. It picks the flag passed to
     * IssueDialog.show.
     */
    private boolean isBindMarket;
    private RelativeLayout mCityLayout;
    //顶背景区域
    private ImageView ivBg;
    private RelativeLayout rlTopUp;
    private RelativeLayout rlTop;
    private FinalBitmap fb;
    /**
     * Header offset used by changeTopLayout as the full upward shift of rlTop. It is set to 100dp
     * on create, 90dp in getBgtop, and the scaled image height minus 35dp in initBitmap.
     */
    private float dy = 0;
    /**
     * Icon colour that the current background calls for. titleColor does not write it, so
     * changeTopLayout can restore it after forcing dark icons.
     */
    private boolean isBlack = true;
    //定位区域
    private TextView mTvLocation;
    private Setting mSetting;
    private ConfigEntity mConfigBean;
    //标题区域
    private ImageView ivAdd;
    private ImageView ivIcon;
    private RelativeLayout mIvCamera;
    private RelativeLayout rlMainNavRight;
    private LinearLayout searchLayout;
    private LinearLayout centerLay;
    private ImageView ivTitle;
    private LinearLayout llDown;
    private Bitmap bgBitmap;
    /**
     * Receives the fetched visual-config JSON. It stores the raw string in Setting, parses it,
     * saves the background path to Config.sp, then loads the background. Errors are ignored, so
     * the previous background stays.
     */
    public CommonView configView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            mSetting.setConfigData(list);
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(list, ConfigEntity.class);
            Config.sp.setBgPath(mConfigBean.getHome().getTop_background_image());
            initBg();
        }

        @Override
        public void showError(Object error) {

        }
    };
    /**
     * Kept so onDestroy can detach its dismiss listener and close it. It is set back to null when
     * the dialog is dismissed.
     */
    private LocationPermissionDialog locationPermissionDialog;
    private MagicIndicator magicIndicator;


    //数据加载方法
    private void addLocationHead() {
        int state = MyApp.getInstance().getmSp().getInt("choosecityIndex", 0);
        switch (state) {
            case 0:
                if (locationService.getCountryName() != null) {
                    mTvLocationStr = locationService.getCountryName();
                    if (!"未知城市".equals(mTvLocationStr)) {
                        if (mTvLocation.getVisibility() == View.VISIBLE) {
                            mTvLocation.setText(mTvLocationStr);
                        }
                        // Parses the city table, which leads to getMap case 3 and the match for
                        // this city.
                        initDialog();
                    } else {
                        locationService.startLocating();
                        mTvLocation.setText(LOCATION_DEFAULT);
                    }
                } else {
                    locationService.startLocating();
                    mTvLocation.setText(LOCATION_DEFAULT);
                }
                break;
            case 1:
                mTvLocationStr = MyApp.getInstance().getmSp().getString("cityone", "");
                if (mTvLocation.getVisibility() == View.VISIBLE) {
                    mTvLocation.setText(mTvLocationStr);
                }
                MyApp.getInstance().getmSp().getString("provone", "");
                break;
            case 2:
                mTvLocationStr = MyApp.getInstance().getmSp().getString("citytwo", "");
                if (mTvLocation.getVisibility() == View.VISIBLE) {
                    mTvLocation.setText(mTvLocationStr);
                }
                MyApp.getInstance().getmSp().getString("provtwo", "");
                break;
        }
    }

    /**
     * The header value has the form "city=X;prov=Y;country=中国;gprov=Y", with the province
     * repeated. Both name and value are URL-encoded as UTF-8, so Chinese characters travel as
     * percent escapes. The name holds only letters and hyphens, so encoding leaves it as is. UTF-8
     * is a charset every Java platform must support, so the catch is not reached in practice.
     */
    private void changeHead(String cityname, String provname) {
        String addesString = "city=" + cityname +
                ";prov=" + provname +
                ";country=中国;gprov=" + provname;
        try {
            fh.addHeader(URLEncoder.encode("SG-Api-UA", "UTF-8"), URLEncoder.encode
                    (addesString, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first keeps repeated calls from doubling the tabs. The five titles must stay in the
     * same order as the positions 0–4 that onPageSelected maps to page flags.
     */
    private void initAddList() {
        mTitleDataList.clear();
        mTitleDataList.add(getString(R.string.recomded));
        mTitleDataList.add(getString(R.string.brand));
        mTitleDataList.add(getString(R.string.big_market));
        mTitleDataList.add(getString(R.string.company));
        mTitleDataList.add(getString(R.string.cases));
    }

    private void initBg() {
        // Appending "" turns a null path into the text "null" instead of throwing. mConfigBean
        // must already be set.
        String url = mConfigBean.getHome().getTop_background_image() + "";
        // The title image and dark icons show until the bitmap arrives, then initBitmap hides the
        // title and recomputes the colour.
        ivTitle.setVisibility(View.VISIBLE);
        titleColor(true);
        isBlack = true;
        Glide.with(getActivity()).load(Setting.getRealUrl(url)).asBitmap().error(R.drawable
                .bg_defalt).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                    glideAnimation) {
                initBitmap(resource);
            }
        });
    }

    private void initListen() {
        rlMainNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap goes to the dialog and is recycled when the dialog is dismissed, so
                // the dialog must not use it after that.
                Bitmap bitmap = Config.onCut(getActivity());
                IssueDialog issueDialog = new IssueDialog(getActivity(), bitmap, R.style
                        .transparentFrameWindowStyle);
                if (isBindMarket) {
                    issueDialog.show(true);
                } else {
                    issueDialog.show(false);
                }
                issueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        bitmap.recycle();
                    }
                });
            }
        });
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCity();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainNewActivity.class);
                intent.putExtra("flagPage", "main");
                mainActivity.navigatorTo(SearchMainNewActivity.class, intent);
            }
        });
        mIvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the call returns true the camera opens at once. Otherwise opening waits for
                // the callback to report a grant, and a refusal does nothing.
                if (PermissionsUtils.requestSomePermissionCallBack(mainActivity, new
                        String[]{Manifest.permission.CAMERA, Manifest.permission
                        .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},

                        getResources().getString(R.string
                                .permission_fileall_windowtitle), getResources().getString(R
                                .string.permission_fileall_windowcontent), getResources()
                                .getString(R.string.permission_location_file),
                        new PermissionsUtils.permissioncallback() {
                            @Override
                            public void callback(boolean permission) {
                                if (permission) {
                                    startactivity();
                                }
                            }
                        })) {
                    startactivity();
                }

            }
        });
    }

    /**
     * The locating text is set first so the timeout and the later checks can recognise it. With
     * both location permissions already held, locating starts directly. Otherwise the explanation
     * dialog comes before any system request.
     */
    private void initLocationPermission() {
        mTvLocation.setText(LOCATION_LOCATING);
        String[] permissions = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (XXPermissions.isHasPermission(mainActivity, permissions)) {
            startLocation();
        } else {
            showLocationPermissionDialog();
        }
    }

    /**
     * One pixel at a quarter of the width and height is sampled, and its red, green and blue bytes
     * are weighted by the Rec. 709 luminance coefficients, which sum to 1. For example, a pixel of
     * 200,200,200 gives 200, which is above 192, so dark icons are used. A pixel of 128,128,128
     * gives 128, so white icons are used.
     */
    private void initTitleColor(Bitmap resource) {
        int pixelColor = resource.getPixel(resource.getWidth() / 4, resource.getHeight() / 4);
        int red = (pixelColor & 0xff0000) >> 16;
        int green = (pixelColor & 0x00ff00) >> 8;
        int blue = (pixelColor & 0x0000ff);
        int dst = (int) (0.212671 * red + 0.715160 * green + 0.072169 * blue);
        if (dst > 192) {
            isBlack = true;
            titleColor(true);
        } else {
            isBlack = false;
            titleColor(false);
        }
    }

    /**
     * Must run before any code that touches these fields. onCreateView calls it first.
     */
    private void initView(View view) {
        ivAdd = view.findViewById(R.id.main_nav_right_btn1);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        rlTopUp = (RelativeLayout) view.findViewById(R.id.rl_top_up);
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        mHomeViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mIvCamera = (RelativeLayout) view.findViewById(R.id.rl_camera);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        mCityLayout = view.findViewById(R.id.city_layout);
        rlMainNavRight = (RelativeLayout) view.findViewById(R.id.rl_main_nav_right);
        searchLayout = view.findViewById(R.id.all_search_layout);
        ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        llDown = (LinearLayout) view.findViewById(R.id.ll_down);
    }

    /**
     * When the helper returns true, the permissions are already held and locating starts here.
     * Otherwise the outcome arrives in the callback.
     */
    private void requestLocationPermission() {
        if (PermissionsUtils.requestSomePermissionCallBack(mainActivity, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        }, getResources()
                .getString(R.string.permission_location_windowtitle), getResources()
                .getString(R.string.permission_location_windowcontent), getResources()
                .getString(R.string.permission_location), new PermissionsUtils.permissioncallback
                () {
            @Override
            public void callback(boolean permission) {
                // The callback can arrive after the view is destroyed, so it bails out then.
                if (!isAdded() || getView() == null || mTvLocation == null) {
                    return;
                }
                // A grant has already started locating (PermissionsUtils does that for each
                // location permission granted), so only the timeout is armed here. A refusal
                // shows "全国" at once.
                if (permission) {
                    scheduleLocationTimeout();
                } else {
                    showDefaultLocation();
                }
            }
        })) {
            startLocation();
        }
    }

    /**
     * Removing the pending callback first keeps at most one timeout queued. Re-arming restarts the
     * full 15 s.
     */
    private void scheduleLocationTimeout() {
        locationHandler.removeCallbacks(locationTimeoutRunnable);
        locationHandler.postDelayed(locationTimeoutRunnable, LOCATION_TIMEOUT_MS);
    }

    private void showDefaultLocation() {
        // Cancelling the timeout keeps it from firing later over a label set by another path.
        locationHandler.removeCallbacks(locationTimeoutRunnable);
        mTvLocationStr = LOCATION_DEFAULT;
        if (mTvLocation != null) {
            mTvLocation.setText(LOCATION_DEFAULT);
        }
    }

    private void showLocationPermissionDialog() {
        // A one-element array gives the anonymous callback and the lambda a mutable flag captured
        // from a final local.
        final boolean[] confirmed = new boolean[]{false};
        locationPermissionDialog = new LocationPermissionDialog(mainActivity);
        locationPermissionDialog.setContent("石猫需要定位权限，便于获取附近的厂家、市场等信息");
        locationPermissionDialog.setLeftText("取消");
        locationPermissionDialog.setRightText("去允许");
        locationPermissionDialog.setOnActionCallback(new LocationPermissionDialog.OnActionCallback
                () {
            @Override
            public void onRight() {
                // The flag is set before dismiss so the dismiss listener does not overwrite the
                // locating label with LOCATION_DEFAULT.
                confirmed[0] = true;
                locationPermissionDialog.dismiss();
                requestLocationPermission();
            }

            @Override
            public void onLeft() {
                locationPermissionDialog.dismiss();
            }
        });
        // Any dismissal without pressing the right button shows LOCATION_DEFAULT at once, whether
        // by the left button, back or another route.
        locationPermissionDialog.setOnDismissListener(dialog -> {
            locationPermissionDialog = null;
            if (!confirmed[0] && isAdded() && getView() != null) {
                showDefaultLocation();
            }
        });
        locationPermissionDialog.show();
    }

    /**
     * The timeout is armed before locating starts, so even a result that never comes ends on
     * LOCATION_DEFAULT. Without a location service the default is shown directly.
     */
    private void startLocation() {
        scheduleLocationTimeout();
        if (locationService != null) {
            locationService.startLocating();
        } else {
            showDefaultLocation();
        }
    }

    /**
     * The parameter shadows the isBlack field and does not update it. isFilter forces the dark set
     * whatever is passed.
     */
    private void titleColor(boolean isBlack) {
        if (isFilter) {
            isBlack = true;
        }
        if (isBlack) {
            ivIcon.setImageResource(R.drawable.home_icon_address_black);
            ivAdd.setImageResource(R.drawable.home_icon_publish_b);
            mTvLocation.setTextColor(getResources().getColor(R.color.gray7c7c));
        } else {
            ivIcon.setImageResource(R.drawable.home_icon_address_w);
            ivAdd.setImageResource(R.drawable.home_icon_publish_w);
            mTvLocation.setTextColor(getResources().getColor(R.color.white));
        }
    }

    //初始化Top下拉列表
    private void topRightListener() {
        // Builds a five-entry popup. One shared listener dismisses the popup first, then routes by
        // the clicked view id.
        final View popupView = View.inflate(getActivity(), R.layout.popwin_dialog, null);
        popupAccountView = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set because setOutsideTouchable depends on one for outside-touch
        // dismissal on older platform versions.
        popupAccountView.setBackgroundDrawable(new BitmapDrawable());
        popupAccountView.setOutsideTouchable(true);
        LinearLayout pop_layout1 = (LinearLayout) popupAccountView.getContentView().findViewById
                (R.id.pop_layout1);
        LinearLayout pop_layout2 = (LinearLayout) popupAccountView.getContentView().findViewById
                (R.id.pop_layout2);
        LinearLayout pop_layout3 = (LinearLayout) popupAccountView.getContentView().findViewById
                (R.id.pop_layout3);
        LinearLayout pop_layout4 = (LinearLayout) popupAccountView.getContentView().findViewById
                (R.id.pop_layout4);
        LinearLayout pop_layout5 = (LinearLayout) popupAccountView.getContentView().findViewById
                (R.id.pop_layout5);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAccountView.dismiss();
                switch (v.getId()) {
                    case R.id.pop_layout1:
                        // Publishing a product needs a login and company info whose id is not "0"
                        // after nullToZero. Each failed check opens the matching screen and stops.
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent ia = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, ia);
                            return;
                        } else {
                            if (MyApp.getInstance().companyInfo == null || (StringUtil.nullToZero
                                    (MyApp.getInstance().companyInfo.getCompany_id()).equals("0"))) {
                                StringUtil.showToast("请先成为企业用户");
                                Intent intent = new Intent(getActivity(), RegisterCompanyNameActivity
                                        .class);
                                mainActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
                                return;
                            }
                        }
                        Intent i1 = new Intent(getActivity(), AllReleaseActivity.class);
                        i1.putExtra("IntentType", "product");
                        mainActivity.navigatorTo(AllReleaseActivity.class, i1);
                        break;
                    case R.id.pop_layout2:
                        // Supply and buy entries only require a login. Scan and refresh need
                        // neither.
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent ia = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, ia);
                            return;
                        }
                        Intent i2 = new Intent(getActivity(), AllReleaseActivity.class);
                        i2.putExtra("IntentType", "supply");
                        mainActivity.navigatorTo(AllReleaseActivity.class, i2);
                        break;
                    case R.id.pop_layout3:
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        mainActivity.navigatorTo(CaptureActivity.class, intent);
                        break;
                    case R.id.pop_layout4:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent ia = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, ia);
                            return;
                        }
                        Intent i4 = new Intent(getActivity(), AllReleaseActivity.class);
                        i4.putExtra("IntentType", "buy");
                        mainActivity.navigatorTo(AllReleaseActivity.class, i4);

                        break;
                    case R.id.pop_layout5:
                        // Posts the main refresh event for any subscriber, this fragment included.
                        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_REFRESH));
                        break;
                }
            }
        };
        pop_layout1.setOnClickListener(listener);
        pop_layout2.setOnClickListener(listener);
        pop_layout3.setOnClickListener(listener);
        pop_layout4.setOnClickListener(listener);
        pop_layout5.setOnClickListener(listener);
    }

    /*Fragment生命周期区域*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the page whose flag equals Config.sp's current flag moves the header, and nothing moves
     * while isFilter is set. With ratio r = dy/scrollThreshold, the search bar top margin is 85dp
     * − 77r dp, the right margin 20dp + 35r dp and the height 40dp − 12r dp. The top block fades
     * to 1 − r while rlTopUp fades in to r. At dy = 600, r = 0.5. At dy ≥ 1200, r = 1: top margin
     * 8dp, right margin 55dp, height 28dp, and the city layout is gone.
     */
    public void changeTopLayout(float dy, String flag) {
        String topFlag = Config.sp.getFlag();
        if (isFilter) {
            return;
        }
        if (!topFlag.equals(flag)) {
            return;
        }
        if (dy > scrollThreshold) {
            dy = scrollThreshold;
        } else if (dy < 0) {
            dy = 0;
        }

        // The parameter dy, already clamped, shadows the field. ab is the remaining opacity of the
        // expanded header.
        float ab = 1 - dy / scrollThreshold;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, Tools.dp2px(42));
        layoutParams.setMargins(Tools.dp2px(20), Tools.dp2px(85) - Tools.dp2px(dy /
                scrollThreshold * 77), Tools.dp2px(20) + Tools.dp2px(dy / scrollThreshold * 35),
                0);
        layoutParams.height = Tools.dp2px(40) - Tools.dp2px(dy / scrollThreshold * 12);
        searchLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams topUpLayout = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Here this.dy is the field, so rlTop rises by the field value times r, with the full
        // shift at r = 1.
        topUpLayout.setMargins(0, (int) (-this.dy * (dy / scrollThreshold)), 0, 0);
        rlTop.setLayoutParams(topUpLayout);
        rlTop.setVisibility(View.VISIBLE);
        rlTop.setAlpha(ab);
        ivTitle.setAlpha(ab);
        mCityLayout.setAlpha(ab);
        rlTopUp.setAlpha(dy / scrollThreshold);
        // While any of the header remains, the icons follow the background. Once fully collapsed,
        // white icons are switched to dark.
        if (ab > 0) {
            mCityLayout.setVisibility(View.VISIBLE);
            titleColor(isBlack);
        } else {
            mCityLayout.setVisibility(View.GONE);
            if (!isBlack) {
                titleColor(true);
            }
        }
    }

    /**
     * The JSON is cached in the private prefs file "appVisualConfig" under the key "context". An
     * empty cache triggers a network fetch whose result reaches configView. A cached value is
     * parsed and applied synchronously.
     */
    public void getAppVisualConfig() {
        SharedPreferences mSp = mainActivity.getSharedPreferences("appVisualConfig",
                Context.MODE_PRIVATE);
        String json = mSp.getString("context", "");
        if ("".equals(json)) {
            String url = WebService.getAppVisualConfig();
            mPresenter = new CommonPresenterImpl(configView, new String(), null, MyApp
                    .BACK_STRING);
            mPresenter.getUrlData(url);
        } else {
            mSetting.setConfigData(json);
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(json, ConfigEntity.class);
            initBg();
        }
    }

    /**
     * Always refetches, without the cache. dy is set to 90dp until initBitmap replaces it with the
     * loaded image height.
     */
    public void getBgtop() {
        String url = WebService.getAppVisualConfig();
        mPresenter = new CommonPresenterImpl(configView, new String(), null, MyApp
                .BACK_STRING);
        mPresenter.getUrlData(url);
        ivTitle.setVisibility(View.VISIBLE);
        dy = Tools.dp2px(90);
    }

    /**
     * Result callback of parserPlist, keyed by the state passed in. State 1 stores the sorted
     * province map and chains a parse of citygdata.xml as state 2. State 2 stores the city table
     * and opens the picker. State 3 stores the table and matches the current city. startCity leads
     * to 1 then 2, and initDialog leads to 3.
     */
    @Override
    public void getMap(HashMap<String, List<String>> map, int state) {
        switch (state) {
            case 1:
                //全国地点
                if (CityDatoTonUitls.getInstance().getmCityWithSort() == null) {
                    if (map != null) {
                        CityDatoTonUitls.getInstance().setmCityWithSort(map);
                    }
                }
                CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 2, this);
                break;
            case 2:
                // The cache is filled here if still empty. The picker opens whenever a filled
                // cache is in place.
                if (CityDatoTonUitls.getInstance().getmCityInChina() == null) {
                    if (map != null) {
                        CityDatoTonUitls.getInstance().setmCityInChina(map);
                    }
                }
                if (CityDatoTonUitls.getInstance().getmCityInChina() != null) {
                    Intent intent = new Intent(getActivity(), CityPickMainAct.class);
                    intent.putExtra("cityName", mTvLocation.getText().toString().trim());
                    mainActivity.navigatorTo(CityPickMainAct.class, intent);
                }
                break;
            case 3:
                // The cache is filled here if still empty. Matching and the switch prompt run
                // whenever a filled cache is in place, also when the picker filled it first.
                if (CityDatoTonUitls.getInstance().getmCityInChina() == null && map != null) {
                    CityDatoTonUitls.getInstance().setmCityInChina(map);
                }
                if (CityDatoTonUitls.getInstance().getmCityInChina() != null) {
                    matchCityWithProv(mTvLocationStr);
                    // A switch is offered only when the label differs from the located city. The
                    // dialog is built on the UI thread whichever thread delivers the parse result.
                    if (!mTvLocation.getText().toString().equals(locationService
                            .getCountryName())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An unknown located city produces no prompt.
                                if (!locationService.getCountryName().equals("未知城市")) {
                                    AlertDialog dialog = new AlertDialog(getActivity());
                                    dialog.setMessage("系统定位到您在" + locationService
                                            .getCountryName() + ",需要切换" +
                                            "至" + locationService.getCountryName());
                                    dialog.setButton2("确定", new AlertDialog.OnClickListener
                                            () {
                                        @Override
                                        public void onClick(View view) {
                                            //切换至定位城市
                                            mTvLocationStr = locationService.getCountryName();
                                            if (mTvLocation.getVisibility() == View.VISIBLE) {
                                                mTvLocation.setText(mTvLocationStr);
                                            }
                                            //根据地点进行匹配查询
                                            matchCityWithProv(locationService.getCountryName
                                                    ());
                                            EventBus.getDefault().post(new EventMsg
                                                    (1064));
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

    /**
     * scale is screen width divided by image width. For example, a 750×400 image on a
     * 1080-pixel-wide screen gets 1.44 and becomes 1080×576. dy then becomes 576 minus 35dp. The
     * title colour is taken from the scaled bitmap, which bgBitmap keeps.
     */
    public void initBitmap(Bitmap resource) {
        ivTitle.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = resource.getWidth();
        int height = resource.getHeight();
        float scale = (float) (wm.getDefaultDisplay().getWidth() * 1.0 / width);
        // 得到需要缩放的倍数后，使用Matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bm = Bitmap.createBitmap(resource, 0, 0, width, height,
                matrix, true);
        ivBg.setImageBitmap(bm);
        dy = bm.getHeight() - Tools.dp2px(35);
        bgBitmap = bm;
        initTitleColor(bm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        dy = Tools.dp2px(100);
        // The cast assumes the host is MainActivity. Navigation and permission calls throughout go
        // through it.
        mainActivity = (MainActivity) getActivity();
        fb = MyApp.getInstance().getSetting().fb;
        locationService = MyApp.getInstance().getSetting().locationSvc;
        mSetting = MyApp.getInstance().getSetting();

        initView(rootView);
        // Runs after initView because it writes to the location label.
        initLocationPermission();

        topRightListener();
        initListen();

        mTitleDataList = new ArrayList<>();
        initAddList();
        commonNavigator = new CommonNavigator(mainActivity);
        CNAdapter = new HomeCommonNavigatorAdapter(mainActivity, mHomeViewPager);
        CNAdapter.setData(mTitleDataList);
        commonNavigator.setAdapter(CNAdapter);
        // The pages are held by the activity's fragment manager. An offscreen limit of 4 keeps all
        // five pages alive.
        homeViewPagerAdapter = new HomeViewPagerAdapter(mainActivity.getSupportFragmentManager());
        mHomeViewPager.setAdapter(homeViewPagerAdapter);
        mHomeViewPager.setOffscreenPageLimit(4);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mHomeViewPager);
        mHomeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each position sets the flag that the matching page passes to changeTopLayout, so
                // only the selected page drives the header.
                switch (position) {
                    case 0:
                        Config.sp.setFlag("main");
                        break;
                    case 1:
                        Config.sp.setFlag("brand");
                        break;
                    case 2:
                        Config.sp.setFlag("allMark");
                        break;
                    case 3:
                        Config.sp.setFlag("comp");
                        break;
                    case 4:
                        Config.sp.setFlag("case");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The background and bind state load last, once every view and listener is in place.
        getAppVisualConfig();
        getStoneMarketBindState();
        return rootView;
    }

    @Override
    public void onDestroy() {
        locationHandler.removeCallbacks(locationTimeoutRunnable);
        if (locationPermissionDialog != null) {
            // The dismiss listener is detached first so dismissing does not run
            // showDefaultLocation on a destroyed fragment.
            locationPermissionDialog.setOnDismissListener(null);
            locationPermissionDialog.dismiss();
            locationPermissionDialog = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void onEventMainThread(EventMsg msg) {
        if (2000 == msg.msg) {
            locationHandler.removeCallbacks(locationTimeoutRunnable);
            String locationName = locationService == null ? null : locationService
                    .getCountryName();
            if (TextUtils.isEmpty(locationName) || "未知城市".equals(locationName)) {
                showDefaultLocation();
                return;
            }
            initDialog();
            mTvLocationStr = locationName;
            if (mTvLocation.getVisibility() == View.VISIBLE) {
                mTvLocation.setText(mTvLocationStr);
            }
        }
        if (1034 == msg.msg) {
            KLog.e("-------------EVENT_MSG_SELECT_CITY--------------");
            // The picked-city bundle must be present. A missing "matchProv" means no province
            // matched, so the label falls back. Otherwise "selectCityName" is shown, with "未知城市"
            // when that key is absent.
            Bundle cityData = msg.data;
            //判断是否匹配到省份
            String provname = cityData.getString("matchProv");
            if (StringUtil.isNull(provname)) {
                mTvLocationStr = LOCATION_DEFAULT;
                if (mTvLocation.getVisibility() == View.VISIBLE) {
                    mTvLocation.setText(mTvLocationStr);
                }
            } else {
                KLog.e("cityData.getString()" + cityData.getString("selectCityName", "未知城市"));
                mTvLocationStr = cityData.getString("selectCityName", "未知城市");
                if (mTvLocation.getVisibility() == View.VISIBLE) {
                    mTvLocation.setText(mTvLocationStr);
                }
            }
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_REFRESH));
        }
        if (msg.msg == Contents.EVENT_MAIN_IMAGE_CHANGE) {
            // Reloads the background from the already parsed config.
            initBg();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getStoneMarketBindState();
    }

    @Override
    public void onResume() {
        super.onResume();
        getStoneMarketBindState();

    }

    //悬浮窗区域
    public void showWindowTop() {
        topWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.window_top, null);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                    .LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams
                    .FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            params.y = (int) getResources().getDimension(R.dimen.dimens_10dp);
            params.height = (int) getResources().getDimension(R.dimen.dp100);
            windowManager.addView(topWindowView, params);
        }
    }

    //启动城市选择
    public void startCity() {
        if (CityDatoTonUitls.getInstance().getmCityWithSort() == null) {
            //解析省级区域
            CityDatoTonUitls.parserPlist(mainActivity, "citygroups.xml", 1, this);
        } else {
            Intent intent = new Intent(getActivity(), CityPickMainAct.class);
            intent.putExtra("cityName", mTvLocation.getText().toString().trim());
            mainActivity.navigatorTo(CityPickMainAct.class, intent);
        }
    }

    public void startactivity() {
        Intent intent1 = new Intent(mainActivity, CustomCamaraActivity.class);
        mainActivity.navigatorTo(CustomCamaraActivity.class, intent1);
    }


    //获取当前绑定市场状态
    private void getStoneMarketBindState() {
        RxRequest.getStoneMarketBindState(new RxCB<String>() {
            @Override
            public void onSucceed(String s) {
                isBindMarket = "1".equals(s);
            }

            @Override
            public void onFailed(String error) {
                isBindMarket = false;
            }
        });
    }

    /**
     * Leads to getMap state 3, which runs matchCityWithProv on mTvLocationStr.
     */
    private void initDialog() {
        //解析地市级城市
        CityDatoTonUitls.parserPlist(mainActivity, "citygdata.xml", 3, this);
    }

    /**
     * Entries are compared by prefix: both names are cut to the shorter length. For example, "杭州市"
     * against the entry "杭州" compares "杭州" with "杭州" and matches. The first match in HashMap
     * iteration order wins, and that order is unspecified. On a match, the two recent slots are
     * updated and the header is set.
     */
    public void matchCityWithProv(String cityName) {
        //定位城市 与给出的矩阵范围进行匹配
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        HashMap<String, List<String>> cityInChina = CityDatoTonUitls.getInstance()
                .getmCityInChina();
        if (cityInChina != null && cityInChina.size() > 0) {
            Set<Map.Entry<String, List<String>>> entrySet = cityInChina.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                String key = entry.getKey();
                List<String> listcity = entry.getValue();
                for (int i = 0; i < listcity.size(); i++) {
                    String curentcity = listcity.get(i).trim();
                    String curentcityone = curentcity;
                    String cityNamecurent = cityName;
                    if (cityNamecurent.length() < curentcity.length()) {
                        curentcityone = curentcity.substring(0, cityNamecurent.length());
                    }
                    cityNamecurent = cityName.trim();
                    if (cityName.length() > curentcity.length()) {
                        cityNamecurent = cityName.substring(0, curentcity.length());
                    }
                    if (cityNamecurent.equals(curentcityone)) {
                        KLog.e("key:" + key);
                        //存储cityone与citytwo
                        String cityone = MyApp.getInstance().getmSp().getString("cityone", null);
                        String provone = MyApp.getInstance().getmSp().getString("provone", null);
                        String citytwo = MyApp.getInstance().getmSp().getString("citytwo", null);
                        SharedPreferences.Editor editor = MyApp.getInstance().getmSp().edit();

                        // Recent cities are kept most recent first. With empty slots, a new city
                        // fills cityone with index 1, and a later one fills citytwo with index 2.
                        // With both filled, A in one and B in two, a new city C gives one = C and
                        // two = A, and B is dropped.
                        if (!cityName.equals(cityone) && !cityName.equals(citytwo)) {
                            if (TextUtils.isEmpty(cityone)) {
                                editor.putString("cityone", cityName);
                                editor.putString("provone", key);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                            }
                            if (TextUtils.isEmpty(citytwo)) {
                                if (!TextUtils.isEmpty(cityone)) {
                                    editor.putString("citytwo", cityName);
                                    editor.putString("provtwo", key);
                                    MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                                }
                            }
                            if (!TextUtils.isEmpty(cityone) && !TextUtils.isEmpty(citytwo)) {
                                editor.putString("citytwo", cityone);
                                editor.putString("provtwo", provone);
                                editor.putString("cityone", cityName);
                                editor.putString("provone", key);
                                MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                            }
                        }
                        // A city already stored only reselects its index.
                        if (cityName.equals(cityone)) {
                            MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 1).apply();
                        } else if (cityName.equals(citytwo)) {
                            MyApp.getInstance().getmSp().edit().putInt("choosecityIndex", 2).apply();
                        }
                        //匹配到结果
                        editor.apply();
                        changeHead(cityName, key);
                        return;
                    }
                }
            }
        }
        // Reached when the table is empty or nothing matched. Only these three names get a fixed
        // province. Any other name leaves the header unchanged.
        if (cityName.trim().equals("石河子")) {
            //传递城市和省级区域参数至百灵请求
            changeHead(cityName, "新疆");
        } else if (cityName.trim().equals("陵水")) {
            //传递城市和省级区域参数至百灵请求
            changeHead(cityName, "海南");
        } else if (cityName.trim().equals("亳州")) {
            //传递城市和省级区域参数至百灵请求
            changeHead(cityName, "安徽");
        }
    }
}
