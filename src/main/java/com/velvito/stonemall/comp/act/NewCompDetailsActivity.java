/*
 * Shows one company's detail page and chooses between two layouts at runtime. onCreate registers
 * for EventBus events and reads the company id, then compData asks the server for the page show
 * type; isMarkCompView builds the market layout for types "2" and "3" and the company layout for
 * any other type or on error. Each server request goes through a new CommonPresenterImpl stored in
 * the shared mPresenter field, and its answer lands in one of the CommonView callback fields,
 * which fill views and often chain the next request (company info leads to contacts, addresses and
 * the market lookup). The company layout starts many independent requests, so shopList, mUserList
 * and mAddressList can fill in any order; fillContact and fillAddress are called from several
 * callbacks and act only once both sides are present. Tabs, fragments and titles stay in step
 * through isNewProduct, which decides whether a fourth new-product page exists.
 */
package com.velvito.stonemall.comp.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.androidkun.xtablayout.XTabLayout;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.iview.ExpandableTextView;
import com.velvito.stonemall.comp.entity.CompTypeShowEntity;
import com.velvito.stonemall.comp.entity.NewProductEntity;
import com.velvito.stonemall.comp.utils.CompLogoDialog;
import com.velvito.stonemall.comp.utils.DecoratorViewPager;
import com.velvito.stonemall.comp.utils.SelectLayoutPopWindow;
import com.velvito.stonemall.comp.utils.handler.NewCompDetailHandler;
import com.velvito.stonemall.comp.utils.share_wx.WXShareUtils;
import com.velvito.stonemall.comp.utils.share_wx.WxShareWebPageBean;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.CompDetailCaseFragment;
import com.velvito.stonemall.mine.act.CompNewProductFragment;
import com.velvito.stonemall.mine.act.EnterMarketActivity;
import com.velvito.stonemall.mine.act.ReportActivity;
import com.velvito.stonemall.mine.act.SubordinateCompListActivity;
import com.velvito.stonemall.mine.act.group_shop.MultiShopListActivity;
import com.velvito.stonemall.mine.adapter.MyCommonNavigatorAdapter;
import com.velvito.stonemall.mine.entity.ActivityListModel;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.EnterMarketModel;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.RecordUtils;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.ScrollTitleBarUtil.GradationScrollView;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.MarkDetailViewPagerAdapter;
import com.velvito.stonetmall.main.entity.CompTypeEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.hyphenate.easeui.domain.EaseUser;
import com.itheima.roundedimageview.RoundedImageView;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.lansara.basetool.function.permission.XXAction;
import com.lansara.basetool.function.permission.XXAndPermission;
import com.lansara.basetool.function.permission.XXRationale;
import com.lansara.basetool.function.permission.XXRequestExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity is the map, call and chat provider for the contact and
 * address pop windows: their row buttons call back into intentMap, intentCall and intentChat with
 * the index of the tapped entry in mAddressList or mUserList. It is also the pull-to-refresh
 * listener and the gradation scroll listener that initViewHight registers.
 */
public class NewCompDetailsActivity extends NewBaseDotActivity implements SwipeRefreshLayout.OnRefreshListener, SelectLayoutPopWindow.MapProvider, SelectLayoutPopWindow.CallProvider, SelectLayoutPopWindow.ChatProvider, GradationScrollView.ScrollViewListener {
    /**
     * Starts from the intent extra and is replaced by the server's company name whenever one
     * arrives; it is handed to every page fragment and used in the share texts.
     */
    public String compName;
    public String compId;
    /**
     * Market details from the latest markDetailView answer, also given to
     * MarkDetailViewPagerAdapter.
     */
    public MarkDetailMainEntity markDetailEntity;
    /**
     * Empty until markDetailView stores the market id; once set, initData skips the company
     * request and getMarkId queries by market id instead of company id.
     */
    public String mMarkId;
    /**
     * True while the company is not collected by the user (company_mark is "0" or null). The
     * collect buttons call markCompany when it is true and unmarkCompany when false, and each
     * success callback flips it.
     */
    private boolean isMarks;
    /**
     * Same convention for likes: true means not yet liked, so a tap calls likeCompany; the like
     * and unlike callbacks flip it.
     */
    private boolean isZan;
    private TransitionDrawable transitionDrawable;
    /**
     * Records which layout isMarkCompView chose: true for the market layout.
     */
    private boolean isMark = false;
    public ViewPager mMarkViewPager;
    private CompanyInfoEntity companyInfoEntity;
    private boolean isinit = true;
    /**
     * Set to false right after a dial is started here; the next CALL_PHONE event then sends one
     * SMS record and sets it back to true, so repeated events record only once.
     */
    private boolean isrecord = true;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    private CompLogoDialog compLogoDialog;
    private CompDetailProductListFragment fragment;
    private CompDetailStoneListFragment compStoneFragment;
    private CompDetailCaseFragment caseFragment;
    private CompNewProductFragment newProductFragment;
    /**
     * Becomes true once the market's event list reports a non-zero total; it is passed to the
     * market pager adapter both when built and when refreshed.
     */
    private Boolean isActivity = Boolean.FALSE;
    /**
     * Decides whether the new-product title and the new-product page exist. initFragmentTitle and
     * getFragments both read it, so it must not change between building the titles and building
     * the pages, or tab count and page count would differ.
     */
    public Boolean isNewProduct = false;
    /**
     * Show type string from the server; "2" or "3" selects the market layout, and companyInfoView
     * checks it again to decide which header to fill.
     */
    private String mComType;
    /**
     * Two pagers share the one tab bar: mViewPager is bound at start-up, and mViewPager2 replaces
     * it and becomes visible once new products are found.
     */
    private DecoratorViewPager mViewPager, mViewPager2;
    private TextView titleTxt, compNameTxt, callNameTxt, otherCallNameTxt, addressTxt, webUrlTxt, lookNumTxt,
            collectNumTxt, zanNumTxt, tvMain, tvBrand, tvType, subTitleTxt, tvGroupComp, tvTitle1, tvTitle2, tvTitle3,
            tvIntroduction, tvCollectNum1, tvViewNum1, tvPriseNum1, tvLookNum, tvCollectNum, tvPriseNum, shopNameTxt,
            shopCountTxt, mTvCompName;
    private MyCommonNavigatorAdapter CNAdapter;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private MarkDetailViewPagerAdapter mMarkViewPagerAdapter;
    /**
     * Number picked in the contact pop window, kept until the report count answer decides whether
     * to dial.
     */
    private String mSelectCallPhone;
    private int mSelectPos;
    /**
     * Share link produced by Setting.share for this company; null until settings exist, and
     * rebuilt whenever fresh share config arrives.
     */
    private String mShareUrl;
    private ImageView moreImg, shareImg, collectImg, growImg, okCompanyImg, vipImg, backImg, topCollectImg,
            topZanImg, ivMarket1, ivMarket2, ivMarket3, ivMarketRight, ivPrise, ivCompMarket, mIvBack, mIvSearch,
            mIvMore, ivGroupComp;
    private RoundedImageView compImg;
    private CircleImageView mMineUserImage;
    private LinearLayout llCompImg, llCompMarket, llCompTypeItem, rlBottomTable, llCompType, llGroupComp;
    private RelativeLayout chatLay, rlPrise, rlMarket, rlType, rlBrand, rlMain, rlView, collectTopLay, zanLay,
            rlGroupComp;
    private HorizontalScrollView hsCompImg, hsCompMarket;
    private ViewPagerAdapter mViewPagerAdapter;
    private List<String> typeTabList;
    private XTabLayout mTabLayout;
    private WindowManager wm;
    private ArrayList<Images> imgList;
    private ImageAdapter GrallyImgAdapter;
    /**
     * Contacts for the contact pop window. Index 0 is the company's main contact, then come the
     * server contacts, then the landline entry when the company has one.
     */
    private List<CompanyConnectEntity> mUserList;
    /**
     * Addresses for the address pop window; index 0 is the company's main address built from
     * companyInfoEntity and marked main.
     */
    private ArrayList<CompanyAddressEntity> mAddressList;
    private TextView mTvBSCloseDown;
    private AlphaAnimation mShowAnimation, mHideAnimation;
    private ExpandableTextView contentText;
    private UserDao dao;
    private View callNameLay, advertLayout, addressLay, titleLay, shopLay, v_divider_shop;
    private GradationScrollView scrollView;
    private LoadingFragment loadingFragment;
    private SelectLayoutPopWindow selectContantPopWin, selectAddressPopWin;
    private boolean isWl = false;
    /**
     * Starts as an empty string so initData copies the intent extra on its first call; if that
     * extra is null the field stays null and is not read again.
     */
    private String inMarkId = "";
    private Setting mSetting;
    /**
     * Market page mode. The default "mark" shows the indicator and the bottom table; other values
     * from the intent hide the table and set the header title in companyInfoView.
     */
    private String fragmentType = "mark";

    /**
     * Collapsed and expanded versions of the introduction, built by getLastIndexForLimit; the
     * introduction's click listener swaps between them.
     */
    private SpannableString elipseString;
    private SpannableString notElipseString;
    private List<String> mTitleDataList;
    private Resources mRes;

    /**
     * Mission ids read from settings; onEventMainThread looks for "15" after a WeChat Moments
     * share.
     */
    private List<String> mAllMissionIdList;
    /**
     * 1 when the current share goes to WeChat Moments, 0 for any other platform; set in the share
     * customize callback and read in onEventMainThread.
     */
    private int flag;
    /**
     * 0 before any group answer, 1 when the company has bound sub-companies, 2 when it belongs to
     * a group; setLlGroupCompData picks its header label from it.
     */
    private int isBindGroup = 0;
    /**
     * Number of lines the introduction may show before it is collapsed.
     */
    private int maxLine = 2;
    /**
     * Branch shops of the company; created once, then cleared and refilled by each shop list
     * answer.
     */
    private ArrayList<ShopListEntity> shopList = new ArrayList<>();
    /**
     * Time of the last resume or message-time event, stored in milliseconds.
     */
    private long backlongTim;
    /**
     * Receives the companies bound under this one as a JSON array; the literal "[]" means none and
     * leaves the section hidden. isBindGroup is set before setLlGroupCompData because that method
     * reads it to choose the header text.
     */
    public CommonView groupCompListView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            if (!"[]".equals(list)) {
                isBindGroup = 1;
                List<CompanyInfoEntity> companyInfos = Config.gson.fromJson(list, new TypeToken<List<CompanyInfoEntity>>() {
                }.getType());
                setLlGroupCompData(companyInfos);
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("失败：" + error.toString());
        }
    };
    /**
     * Receives the group this company belongs to as one object, or the literal "null" when there
     * is none. The object is wrapped in a one-item list so setLlGroupCompData can draw it like the
     * sub-company rows; a parse failure leaves the section as it was.
     */
    public CommonView groupBySubCompanyView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            if (!"null".equals(list)) {
                try {
                    isBindGroup = 2;
                    CompanyInfoEntity companyInfos = Config.gson.fromJson(list, CompanyInfoEntity.class);
                    List<CompanyInfoEntity> lisEntity = new ArrayList<>();
                    lisEntity.add(companyInfos);
                    setLlGroupCompData(lisEntity);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("失败：" + error.toString());
        }
    };
    /**
     * Pairs contacts and addresses with shop names for the pop windows; used by fillContact and
     * fillAddress.
     */
    private NewCompDetailHandler handler = new NewCompDetailHandler();
    /**
     * Decides the whole screen. setContentView and the view lookups must run on the UI thread, so
     * the choice is posted with runOnUiThread. Types "2" and "3" build the market layout; any
     * other type, and any error, build the company layout, and on error isMark keeps its false
     * value.
     */
    public CommonView isMarkCompView = new CommonView<CompTypeEntity>() {
        @Override
        public void getDataList(CompTypeEntity list) {
            mComType = list.getCom_type();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("2".equals(mComType) || "3".equals(mComType)) {
                        initMarkDetailView();
                        isMark = true;
                    } else {
                        initCompDetailView();
                        isMark = false;
                    }
                }
            });
        }

        @Override
        public void showError(Object error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCompDetailView();
                }
            });
        }
    };
    /**
     * Rebuilds mAddressList on each answer: the company's own address goes first and is marked
     * main, then the server list. The body may be a JSON array or an object whose values are
     * addresses; if array parsing throws, each value of the object is parsed on its own, so
     * {"a":{…},"b":{…}} adds two entries after the main one.
     */
    public CommonView addressListView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            mAddressList.clear();
            if (companyInfoEntity != null) {
                CompanyAddressEntity addr = new CompanyAddressEntity();
                addr.setCountry(companyInfoEntity.getCompany_country());
                addr.setProv(companyInfoEntity.getCompany_prov());
                addr.setCity(companyInfoEntity.getCompany_city());
                addr.setArea(companyInfoEntity.getCompany_area());
                addr.setId(companyInfoEntity.getCompany_id());
                addr.setIs_main(true);
                if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                    addr.setName(companyInfoEntity.getCompany_name());
                }
                addr.setPhone(companyInfoEntity.getCompany_phone());
                addr.setCompany_latitude(companyInfoEntity.getCompany_latitude());
                addr.setCompany_longitude(companyInfoEntity.getCompany_longitude());
                mAddressList.add(addr);
            }
            try {
                List<CompanyAddressEntity> result = (List<CompanyAddressEntity>) GsonUtils.getMutileBean(list, new TypeToken<List<CompanyAddressEntity>>() {
                }.getType());
                mAddressList.addAll(result);
            } catch (Exception e) {
                try {
                    JSONObject jsonObject = new JSONObject(list);
                    Iterator<?> msgElementKeys = jsonObject.keys();
                    while (msgElementKeys.hasNext()) {
                        String key = msgElementKeys.next().toString();
                        String json = jsonObject.getString(key);
                        CompanyAddressEntity result = (CompanyAddressEntity) GsonUtils.getMutileBean(json, new TypeToken<CompanyAddressEntity>() {
                        }.getType());
                        mAddressList.add(result);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // The pop window is recreated with the new list; its item listener does nothing
            // because row actions come back through intentMap. fillAddress then attaches shop
            // names if the shop list has already arrived.
            selectAddressPopWin = new SelectLayoutPopWindow(NewCompDetailsActivity.this,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                        }
                    }, mAddressList, NewCompDetailsActivity.this, "地址");
            fillAddress();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("获取企业地址失败：" + error.toString());
        }
    };
    /**
     * Answer to the share mission report: "false" means no reward and gives a plain toast;
     * otherwise the JSON holds bonusCoin, shown in a pop window anchored to backImg, which only
     * the company layout finds.
     */
    public CommonView shareResultView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            try {
                if (!"false".equals(list)) {
                    JSONObject shopRespJson = new JSONObject(list);
                    String maobiNum = shopRespJson.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(NewCompDetailsActivity.this, backImg, maobiNum, "分享成功已赚取积分");
                } else {
                    StringUtil.showToast("分享成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object error) {
        }
    };
    /**
     * Rebuilds mUserList on each answer in a fixed order: the main contact from companyInfoEntity
     * (named after the company when the contact name is empty), then the server contacts, parsed
     * as an array or, if that throws, as an object of contacts, and finally a landline entry when
     * company_tel is set. One server contact plus a landline gives [main, contact, landline].
     */
    public CommonView contactListView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            mUserList.clear();
            if (companyInfoEntity != null) {
                CompanyConnectEntity user = new CompanyConnectEntity();
                user.setPhone(companyInfoEntity.getCompany_phone());
                user.setId(companyInfoEntity.getCompany_id());
                user.setIs_main(true);
                String name = companyInfoEntity.getCompany_contact();
                if (TextUtils.isEmpty(name)) {
                    name = companyInfoEntity.getCompany_name();
                }
                user.setName(name);
                mUserList.add(user);
            }
            try {
                List<CompanyConnectEntity> result = (List<CompanyConnectEntity>) GsonUtils.getMutileBean(list, new TypeToken<List<CompanyConnectEntity>>() {
                }.getType());
                mUserList.addAll(result);
            } catch (Exception e) {
                try {
                    JSONObject jsonObject = new JSONObject(list);
                    Iterator<?> msgElementKeys = jsonObject.keys();
                    while (msgElementKeys.hasNext()) {
                        String key = msgElementKeys.next().toString();
                        String json = jsonObject.getString(key);
                        CompanyConnectEntity result = (CompanyConnectEntity) GsonUtils.getMutileBean(json, new TypeToken<CompanyConnectEntity>() {
                        }.getType());
                        mUserList.add(result);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            //设置企业固定电话
            if (companyInfoEntity != null) {
                if (companyInfoEntity.getCompany_tel() != null && !"".equals(companyInfoEntity.getCompany_tel())) {
                    CompanyConnectEntity user = new CompanyConnectEntity();
                    user.setPhone(companyInfoEntity.getCompany_tel());
                    user.setId(companyInfoEntity.getCompany_id());
                    user.setName(getString(R.string.fix_line_phone));
                    user.setIs_fixed_call(true);
                    user.setIs_fixed_call(true);
                    mUserList.add(user);
                }
            }
            // The second contact line shows entry 1, which is the first server contact or, when
            // there is none, the landline; with fewer than two entries the line is hidden.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mUserList.size() >= 2) {
                        otherCallNameTxt.setText(mUserList.get(1).getName() + " " + mUserList.get(1)
                                .getPhone());
                    } else {
                        otherCallNameTxt.setVisibility(View.GONE);
                    }
                }
            });


            // The activity is passed twice, as call provider and chat provider, so row buttons
            // come back to intentCall and intentChat; fillContact then adds shop names if the
            // shops are known.
            selectContantPopWin = new SelectLayoutPopWindow(NewCompDetailsActivity.this,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {


                        }
                    }, mUserList, NewCompDetailsActivity.this, NewCompDetailsActivity.this, "联系人");
            fillContact();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("获取企业联系人失败：" + error.toString());
        }
    };

    /**
     * Builds the company layout. Order matters: the layout must be set before any view lookup;
     * typeTabList must be filled before initCompView, whose resetViewPager(0) labels the tabs from
     * it; and initCompView must find the views before initListener wires them. The requests
     * started below answer in any order, each filling its own section.
     */
    private void initCompDetailView() {
        setContentView(R.layout.activity_new_comp_details);
        if (MyApp.getInstance().getSetting() != null) {
            mSetting = MyApp.getInstance().getSetting();
        }
        typeTabList = new ArrayList<>();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        dao = new UserDao(this);

        initFragmentTitle();
        initMissionIdData();
        initCompView();
        initListener();
        initViewHight();
        initData();
        initOtherData();
        ininMarket();
        initGroupComp();
        initNewProductData();
        initCompType();
        getShopList();


        // The share URL comes from cached settings; fresh share config is requested only when such
        // a URL could be built, and shareConfigView then rebuilds it.
        if (mSetting != null) {
            mShareUrl = mSetting.share("company", compId);
        }
        if (StringUtil.isNotNull(mShareUrl)) {
            getShareConfig();
        }
    }

    /**
     * Titles must line up with the pages of getFragments: product list, the optional new-product
     * page, case, stone list. Without new products there are three titles, with them four.
     */
    private void initFragmentTitle() {
        typeTabList.clear();
        typeTabList.add(getString(R.string.main_brand));
        //判断是否有新品
        if (isNewProduct) {
            typeTabList.add(getString(R.string.new_product) + "  ");
        }
        typeTabList.add(getString(R.string.project_case));
        typeTabList.add(getString(R.string.main_product));
    }

    /**
     * Parses the mission id list stored in settings; mSetting is read in initCompDetailView just
     * before this runs.
     */
    private void initMissionIdData() {
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

    /**
     * Finds the bottom tab views of the market layout; markDetailView later shows or hides
     * rlBottomTable depending on fragmentType.
     */
    private void initBottomTable() {
        rlBottomTable = (LinearLayout) findViewById(R.id.ll_bottom_table);
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        rlBrand = (RelativeLayout) findViewById(R.id.rl_brand);
        rlType = (RelativeLayout) findViewById(R.id.rl_type);
        tvMain = (TextView) findViewById(R.id.tv_main);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvType = (TextView) findViewById(R.id.tv_type);
    }

    /**
     * Builds the market layout. fragmentType comes from the intent when given. The navigator
     * adapter gets the title list here but is bound to the indicator only in markDetailView, once
     * the pager has an adapter. ViewPager raises an offscreen limit below 1 to 1, so
     * setOffscreenPageLimit(0) still keeps one page on each side.
     */
    private void initMarkDetailView() {
        setContentView(R.layout.activity_market_detail);
        if (getIntent().getStringExtra("fragmentType") != null) {
            fragmentType = getIntent().getStringExtra("fragmentType");
        }
        initMarkView();
        initData();
        mTitleDataList = new ArrayList<>();
        mRes = getResources();
        // 初始化数据
        initAddList();
        getShareConfig();
        // 初始化ViewPager
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mMarkViewPager = (ViewPager) findViewById(R.id.view_pager);
        mMarkViewPager.setOffscreenPageLimit(0);
        commonNavigator = new CommonNavigator(this);
        CNAdapter = new MyCommonNavigatorAdapter(this, mMarkViewPager);
        CNAdapter.setData(mTitleDataList);
        commonNavigator.setAdapter(CNAdapter);
        initBottomTable();
    }

    /**
     * Header views of the market layout: back closes, more opens the share panel, and search opens
     * a search limited to this market and company.
     */
    private void initMarkView() {
        mIvBack = findViewById(R.id.iv_back);
        mMineUserImage = findViewById(R.id.mine_user_image);
        mTvCompName = findViewById(R.id.tv_comp_name);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//分享
                share();
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCompDetailsActivity.this, SearchMainActivity.class);
                intent.putExtra("flagPage", "market");
                intent.putExtra("markId", mMarkId);
                intent.putExtra("compId", compId);
                navigatorTo(SearchMainActivity.class, intent);
            }
        });
    }

    /**
     * Shared by both layouts and by pull-to-refresh. compId is read from the intent only when not
     * yet known. Without a network it shows a toast and requests nothing. Before the market id is
     * known it loads company info, whose callback then calls getMarkId; after markDetailView has
     * set mMarkId, a refresh goes straight to the market lookup.
     */
    private void initData() {
        if (compId == null) {
            compId = getIntent().getStringExtra("compId");
        }
        if ("".equals(inMarkId)) {
            inMarkId = getIntent().getStringExtra("inMarkId");
        }

        String url;
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            return;
        }

        if (TextUtils.isEmpty(mMarkId)) {
            url = WebService.getCompanyInfo(compId);
            mPresenter = new CommonPresenterImpl(companyInfoView, new CompanyInfoEntity(),
                    CompanyInfoEntity.class, MyApp.BACK_OBJECT);
            mPresenter.getUrlData(url);
        } else {
            getMarkId();
        }
    }

    /**
     * Fills the company header from companyInfoEntity and does nothing when no company is loaded.
     * companyInfoView calls it after building the gallery and before requesting contacts and
     * addresses.
     */
    private void initCompLayout() {

        if (companyInfoEntity != null) {
            initDialog(companyInfoEntity.getCompany_image());
            Setting.loadImage1(this, companyInfoEntity.getCompany_image(), compImg);
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                titleTxt.setText(companyInfoEntity.getCompany_name());
            }
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                compNameTxt.setText(companyInfoEntity.getCompany_name());
            }


            // Petals fall back to "0" when the company has none, so the growth image is always
            // set.
            Tools.setVipImage(companyInfoEntity.getCompany_level(), vipImg);
            // 设置花瓣
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_growth_petals())) {
                Tools.setGrowImage(companyInfoEntity.getCompany_growth_petals(), growImg);
            } else {
                Tools.setGrowImage("0", growImg);
            }
            // 设置企业是否认证
            if (companyInfoEntity.getCompany_licence_ok().equals("1")) {
                okCompanyImg.setImageResource(R.drawable.icon_authenticate);
            } else {
                okCompanyImg.setImageResource(R.drawable.icon_authenticate_def);
            }

            // A company_status of "1" shows the closed-down label and hides the contact row, so no
            // call can be started from the header.
            mTvBSCloseDown.setVisibility("1".equals(companyInfoEntity.getCompany_status()) ? View.VISIBLE : View.GONE);
            callNameLay.setVisibility("1".equals(companyInfoEntity.getCompany_status()) ? View.GONE : View.VISIBLE);

            //设置点赞数量
            // Bottom counters appear only for non-zero counts, but always hold the count: the like
            // and collect callbacks later parse these texts as integers.
            tvPriseNum1.setText(companyInfoEntity.getCompany_likes());
            if (!"0".equals(companyInfoEntity.getCompany_likes())) {
                tvPriseNum1.setVisibility(View.VISIBLE);
            }
            tvPriseNum.setText(companyInfoEntity.getCompany_likes());
            zanNumTxt.setText(companyInfoEntity.getCompany_likes());

            //设置浏览数量
            lookNumTxt.setText(getString(R.string.browse) + "  " + Utility.formatClickNumber(companyInfoEntity.getCompany_clicks()));
            if (!"0".equals(companyInfoEntity.getCompany_clicks())) {
                tvViewNum1.setVisibility(View.VISIBLE);
                tvViewNum1.setText(Utility.formatClickNumber(companyInfoEntity.getCompany_clicks()));
            }
            tvLookNum.setText(Utility.formatClickNumber(companyInfoEntity.getCompany_clicks()));


            //设置收藏数量
            collectNumTxt.setText(companyInfoEntity.getCompany_marks());
            tvCollectNum.setText(companyInfoEntity.getCompany_marks());
            tvCollectNum1.setText(companyInfoEntity.getCompany_marks());
            if (!"0".equals(companyInfoEntity.getCompany_marks())) {
                tvCollectNum1.setVisibility(View.VISIBLE);
            }

            // contentText receives the full description while tvIntroduction gets the collapsed
            // form from getLastIndexForLimit, cut at maxLine lines.
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_description())) {
                contentText.setText(companyInfoEntity.getCompany_description());
                getLastIndexForLimit(tvIntroduction, maxLine, companyInfoEntity.getCompany_description());
            } else {
                contentText.setText(getString(R.string.no_recommend));
                tvIntroduction.setText(getString(R.string.no_recommend));
            }

            // 设置是否点赞
            if (StringUtil.nullToZero(companyInfoEntity.getCompany_like()).equals("0")) {
                isZan = true;
                topZanImg.setImageResource(R.drawable.details_btn_zan_def);
                ivPrise.setImageResource(R.drawable.details_icon_zan);
            } else {
                isZan = false;
                topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
                ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
            }
            // 设置是否收藏
            if (StringUtil.nullToZero(companyInfoEntity.getCompany_mark()).equals("0")) {
                isMarks = true;
                collectImg.setImageResource(R.drawable.details_btn_collection);
                topCollectImg.setImageResource(R.drawable.details_btn_collection);
            } else {
                isMarks = false;
                collectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
                topCollectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
            }

            // Both branches leave the chat button enabled and white; only isWl differs, and the
            // chat click handler checks it to either open chat or show the not-bound message.
            if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
                //判断是微聊是否存在
                chatLay.setBackgroundResource(R.color.white);
                chatLay.setEnabled(true);
                isWl = true;
            } else {
                isWl = false;
                chatLay.setEnabled(true);
                chatLay.setBackgroundResource(R.color.white);
            }

            // Company types are joined with two spaces after each, so ["A","B"] gives "A  B  ".
            String typeMsg = "";
            for (int i = 0; i < companyInfoEntity.getCompany_types().length; i++) {
                typeMsg += companyInfoEntity.getCompany_types()[i] + "  ";
            }
            subTitleTxt.setText(typeMsg);
            // A phone field longer than 11 characters is treated as a comma list and only its
            // first item is shown: "111,222,333" has 11 characters and is shown whole, while
            // "111,222,333,444" shows "111".
            if (companyInfoEntity.getCompany_phone().length() > 11) {
                callNameTxt.setText(companyInfoEntity.getCompany_contact() + " " + companyInfoEntity
                        .getCompany_phone().split(",")[0]);
            } else {
                callNameTxt.setText(companyInfoEntity.getCompany_contact() + " " + companyInfoEntity
                        .getCompany_phone());
            }

            // The site is rendered as HTML with link movement. A tap first tries any app that can
            // view the address from getCompWebAddress and, if starting it throws, opens
            // CompWebViewActivity with the same address.
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_site())) {
                webUrlTxt.setVisibility(View.VISIBLE);
                webUrlTxt.setText(Html.fromHtml(companyInfoEntity.getCompany_site()));
                webUrlTxt.setMovementMethod(LinkMovementMethod.getInstance());
                webUrlTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getCompWebAddress()));
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(NewCompDetailsActivity.this,
                                    CompWebViewActivity.class);
                            String address = getCompWebAddress();
                            intent.putExtra("title", getString(R.string.comp_website));
                            intent.putExtra("URL", address);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                webUrlTxt.setVisibility(View.GONE);
            }
            // Address parts are joined with no separator.
            addressTxt.setText(companyInfoEntity.getCompany_country()
                    + companyInfoEntity.getCompany_prov()
                    + companyInfoEntity.getCompany_city()
                    + companyInfoEntity.getCompany_area()
            );
        }
    }

    /**
     * 获取企业联系人列表
     */
    private void getCompanyContactListByComId() {
        String url = WebService.getCompanyContactListByComId(compId);
        // The answer reaches contactListView as a raw string, because the callback itself decides
        // whether it is an array or a keyed object.
        mPresenter = new CommonPresenterImpl(contactListView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 获取企业地址列表
     */
    private void getCompanyAddressListByComId() {
        String url = WebService.getCompanyAddressListByComId(compId);
        // The answer reaches addressListView as a raw string, parsed there as an array or a keyed
        // object.
        mPresenter = new CommonPresenterImpl(addressListView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getMarkId() {
        // Looks up by company id the first time and by market id once markDetailView has stored
        // one.
        String url = TextUtils.isEmpty(mMarkId) ? WebService.getStoneMarketInfoByCompanyId
                (compId) : WebService.getStoneMarketInfoByMarketId(mMarkId);
        mPresenter = new CommonPresenterImpl(markDetailView,
                new MarkDetailMainEntity(), MarkDetailMainEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * Stores the market, builds its pager adapter with the current isActivity and
     * companyInfoEntity, and binds the indicator to the pager. In "mark" mode the indicator and
     * bottom table show and the pager gets a 50dp bottom margin; other modes hide the table. It
     * then requests the first page of market events, whose total decides whether the activity page
     * is added.
     */
    public CommonView markDetailView = new CommonView<MarkDetailMainEntity>() {
        @Override
        public void getDataList(MarkDetailMainEntity list) {
            markDetailEntity = list;
            mMarkId = list.getMarket_id();
            // 初始化适配器
            mMarkViewPagerAdapter = new MarkDetailViewPagerAdapter(getSupportFragmentManager(),
                    list, fragmentType, companyInfoEntity);
            mMarkViewPagerAdapter.setIsActity(isActivity);
            mMarkViewPager.setAdapter(mMarkViewPagerAdapter);
            // 初始化指示器及联动
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mMarkViewPager);
            if ("mark".equals(fragmentType)) {
                magicIndicator.setVisibility(View.VISIBLE);
                rlBottomTable.setVisibility(View.VISIBLE);
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.dp50);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout
                        .LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, marginBottom);
                mMarkViewPager.setLayoutParams(lp);
            } else {
                rlBottomTable.setVisibility(View.GONE);
            }
            String eventUrl = WebService.getStoneMarketEventList(mMarkId, 1, "phone_small");
            mPresenter = new CommonPresenterImpl(activityListView,
                    new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(eventUrl);
        }

        @Override
        public void showError(Object error) {
            // An error text containing "-145" is treated as a locked market: a toast, then the
            // screen closes. Other errors are only logged.
            if (error.toString().contains("-145")) {
                StringUtil.showToast("该市场已被锁定");
                finish();
            }
            KLog.e("LZP", "markid失败" + error.toString());
        }
    };

    /**
     * Finds the company layout views and wires refresh, scroll, pager and tab listeners.
     * resetViewPager(0) binds mViewPager and, through the adapter, creates the fragment fields the
     * scroll listener uses.
     */
    private void initCompView() {
        llCompType = (LinearLayout) findViewById(R.id.ll_comp_type);
        llCompTypeItem = (LinearLayout) findViewById(R.id.ll_comp_type_item);
        rlView = (RelativeLayout) findViewById(R.id.view_layout);
        hsCompMarket = (HorizontalScrollView) findViewById(R.id.hs_comp_market);
        llCompMarket = (LinearLayout) findViewById(R.id.ll_comp_market);
        hsCompImg = (HorizontalScrollView) findViewById(R.id.hs_comp_img);
        llCompImg = (LinearLayout) findViewById(R.id.ll_comp_img);
        ivMarketRight = (ImageView) findViewById(R.id.iv_market_right);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title3);
        ivMarket3 = (ImageView) findViewById(R.id.iv_market3);
        ivMarket2 = (ImageView) findViewById(R.id.iv_market2);
        ivMarket1 = (ImageView) findViewById(R.id.iv_market1);
        rlMarket = (RelativeLayout) findViewById(R.id.rl_market);
        mTabLayout = (XTabLayout) findViewById(R.id.tabs);
        mViewPager = (DecoratorViewPager) findViewById(R.id.viewPager);
        mViewPager2 = (DecoratorViewPager) findViewById(R.id.viewPager2);


        moreImg = (ImageView) findViewById(R.id.iv_more);
        shareImg = (ImageView) findViewById(R.id.iv_search);
        collectImg = (ImageView) findViewById(R.id.iv_collect);
        backImg = (ImageView) findViewById(R.id.iv_back);
        chatLay = (RelativeLayout) findViewById(R.id.chat_layout);
        compNameTxt = (TextView) findViewById(R.id.tv_compname);
        contentText = (ExpandableTextView) findViewById(R.id.expand_text_view);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        // 底部
        tvCollectNum1 = (TextView) findViewById(R.id.tv_buttom_collect_num);
        tvViewNum1 = (TextView) findViewById(R.id.tv_buttom_view_num);
        tvPriseNum1 = (TextView) findViewById(R.id.tv_buttom_prise_num);
        ivPrise = (ImageView) findViewById(R.id.iv_prise);

        rlPrise = (RelativeLayout) findViewById(R.id.rl_prise);
        ivCompMarket = (ImageView) findViewById(R.id.iv_comp_market);
        growImg = (ImageView) findViewById(R.id.iv_grow);
        okCompanyImg = (ImageView) findViewById(R.id.iv_okcompany);
        mTvBSCloseDown = (TextView) findViewById(R.id.tv_bs_close_down);
        vipImg = (ImageView) findViewById(R.id.iv_vip);
        titleTxt = (TextView) findViewById(R.id.tv_title);
        lookNumTxt = (TextView) findViewById(R.id.tv_looknum);
        compImg = (RoundedImageView) findViewById(R.id.comp_mine_user_image);
        collectNumTxt = (TextView) findViewById(R.id.tv_collectnum);
        zanNumTxt = (TextView) findViewById(R.id.tv_zannum);
        tvLookNum = (TextView) findViewById(R.id.tv_view_num);
        tvCollectNum = (TextView) findViewById(R.id.tv_collect_num);
        tvPriseNum = (TextView) findViewById(R.id.tv_prise_num);
        zanLay = (RelativeLayout) findViewById(R.id.zan_layout);
        collectTopLay = (RelativeLayout) findViewById(R.id.collect_top_layout);
        topCollectImg = (ImageView) findViewById(R.id.iv_top_collect);
        topZanImg = (ImageView) findViewById(R.id.iv_top_zan);
        callNameLay = findViewById(R.id.call_name_layout);
        addressLay = findViewById(R.id.address_layout);
        v_divider_shop = findViewById(R.id.v_divider_shop);
        shopLay = findViewById(R.id.shop_layout);
        callNameTxt = (TextView) findViewById(R.id.tv_call_name);
        otherCallNameTxt = (TextView) findViewById(R.id.tv_call_name2);
        addressTxt = (TextView) findViewById(R.id.tv_address);
        shopNameTxt = (TextView) findViewById(R.id.tv_shop_name);
        shopCountTxt = (TextView) findViewById(R.id.tv_shop_count);
        webUrlTxt = (TextView) findViewById(R.id.tv_web);
        subTitleTxt = (TextView) findViewById(R.id.tv_sub_title);
        advertLayout = findViewById(R.id.advert_layout);
        titleLay = findViewById(R.id.titleLay);
        scrollView = (GradationScrollView) findViewById(com.kevin.crop.R.id
                .scrollView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // true scales the spinner in as it appears; it starts 20 pixels above the top and rests
        // 100 pixels down.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.black_3333333, R.color.black_3333333, R.color
                        .white, R.color.white);

        resetViewPager(0);
        // 监听滚动状态
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {

                // Past 30dp of scroll the company name appears in the title bar; above that it is
                // hidden again.
                if (scrollY > Tools.dp2px(30)) {
                    compNameTxt.setVisibility(View.VISIBLE);
                    if (companyInfoEntity != null) {
                        if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                            compNameTxt.setText(companyInfoEntity.getCompany_name());
                        }
                    }
                } else {
                    compNameTxt.setVisibility(View.GONE);
                }

                // Only one side loads more on scroll: at the bottom the case and stone lists may
                // load and the product list may not, elsewhere the reverse. These fields point to
                // the pages from the latest getFragments call.
                if (scrollView.isAtBottom()) {
                    fragment.isScrollLoad(false);
                    caseFragment.isScrollLoad(true);
                    compStoneFragment.isScrollLoad(true);
                } else {
                    fragment.isScrollLoad(true);
                    caseFragment.isScrollLoad(false);
                    compStoneFragment.isScrollLoad(false);
                }
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // On mViewPager2 the selected page's height is recomputed by newResetHeight, so the pager
        // fits pages of different lengths.
        mViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectPos = position;
                mViewPager2.newResetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        rlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A tab moves both pagers; only the visible one matters, and mSelectPos follows the tab.
        mTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                mSelectPos = tab.getPosition();
                mViewPager.setCurrentItem(tab.getPosition());
                mViewPager2.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each call builds a new adapter, and the adapter constructor calls getFragments, so new pages
     * are made and the fragment fields replaced. Both branches bind mViewPager the same way. The
     * adapter supplies no page titles, so after setupWithViewPager each tab is relabelled from
     * typeTabList, which must have as many entries as the adapter has pages.
     */
    private void resetViewPager(int type) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), compId, compName);
        mViewPagerAdapter = adapter;
        if (1 == type) {
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            for (int i = 0; i < typeTabList.size(); i++) {
                mTabLayout.getTabAt(i).setText(typeTabList.get(i));
            }
        } else {
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
            for (int i = 0; i < typeTabList.size(); i++) {
                mTabLayout.getTabAt(i).setText(typeTabList.get(i));
            }
        }
    }

    /**
     * Same as resetViewPager but binds the tabs to mViewPager2; newProductView uses it once new
     * products are found.
     */
    private void resetViewPager2(int type) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), compId, compName);
        mViewPagerAdapter = adapter;
        if (1 == type) {
            mViewPager2.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager2);
            for (int i = 0; i < typeTabList.size(); i++) {
                mTabLayout.getTabAt(i).setText(typeTabList.get(i));
            }
        } else {
            mViewPager2.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager2);
            for (int i = 0; i < typeTabList.size(); i++) {
                mTabLayout.getTabAt(i).setText(typeTabList.get(i));
            }
        }
    }

    /**
     * Requests the branch shops near the position given by locationSvc; the loading animation
     * wraps the request.
     */
    private void getShopList() {
        setIsLoadingAnim(true);
        String url = WebService.getShopList(compId, locationSvc.getLongitude(), locationSvc
                .getLatitude());
        CommonView shopListView = new CommonView<ArrayList<ShopListEntity>>() {
            @Override
            public void getDataList(ArrayList<ShopListEntity> list) {
                setIsLoadingAnim(false);
                shopList.clear();
                shopList.addAll(list);
                if (list != null && !list.isEmpty()) {
                    ShopListEntity shopInfo = list.get(0);
                    String shopName = shopInfo.getShop_name();
                    setShopBehavior(shopName, list.size());
                } else {
                    setShopBehavior(null, 0);
                }
                fillContact();
                fillAddress();
            }

            @Override
            public void showError(Object error) {
                setIsLoadingAnim(false);
                setShopBehavior(null, 0);
            }
        };

        mPresenter = new CommonPresenterImpl(shopListView, new ArrayList<ShopListEntity>(),
                ShopListEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Attaches shop names to contacts only when shops and contacts are both known and the contact
     * pop window exists. It is called from both the shop and the contact callbacks, so whichever
     * answer arrives last does the work.
     */
    private void fillContact() {
        if (shopList == null || shopList.isEmpty() || mUserList == null || mUserList.isEmpty()) {
            return;
        }
        if (selectContantPopWin != null) {
            HashMap<String, ArrayList<String>> newEntities = handler.getShopNameByContactMetaId
                    (mUserList, shopList);
            selectContantPopWin.setShopListForContact(newEntities);
        }
    }


    /**
     * Same as fillContact for addresses: it needs shops, addresses and the address pop window, and
     * runs from both the shop and the address callbacks.
     */
    private void fillAddress() {
        if (shopList == null || shopList.isEmpty() || mAddressList == null || mAddressList
                .isEmpty()) {
            return;
        }
        if (selectAddressPopWin != null) {
            HashMap<String, ArrayList<String>> newEntities = handler.getShopNameByAddressMetaId(mAddressList, shopList);
            selectAddressPopWin.setShopListForAddress(newEntities);
        }
    }

    /**
     * A total of 0 hides the shop row and its divider. Otherwise the row shows the first shop's
     * name and a count such as "3" followed by the multi-store text, and a tap opens the full shop
     * list with the current shops and company.
     */
    private void setShopBehavior(String shopName, int total) {
        if (total == 0) {
            shopLay.setVisibility(View.GONE);
            v_divider_shop.setVisibility(View.GONE);
        } else {
            v_divider_shop.setVisibility(View.VISIBLE);
            shopLay.setVisibility(View.VISIBLE);
            shopNameTxt.setText(shopName);
            shopCountTxt.setText(total + getString(R.string.multi_store_total));
            shopLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = MultiShopListActivity.createIntent(NewCompDetailsActivity
                            .this, NewCompDetailsActivity.this.shopList,
                            NewCompDetailsActivity.this.companyInfoEntity, compId, compName);
                    navigatorTo(MultiShopListActivity.class, intent);
                }
            });
        }
    }

    private String getCompWebAddress() {
        String address;
        if (StringUtil.isWebSite(companyInfoEntity.getCompany_site())) {
            String tokenStr = mSetting.getWebCookie();
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_site())
                    && isMarketplaceHost(companyInfoEntity.getCompany_site())) {
                address = "https://www.marketplace.example/pg/web/user/tokenlogin.html?token=" + tokenStr + "&url=" + companyInfoEntity.getCompany_site();
            } else {
                address = companyInfoEntity.getCompany_site();
            }
        } else {
            String tokenStr = mSetting.getWebCookie();
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_site())
                    && isMarketplaceHost("http://" + companyInfoEntity.getCompany_site())) {
                address = "https://www.marketplace.example/pg/web/user/tokenlogin.html?token=" + tokenStr + "&url=" + "http://" + companyInfoEntity.getCompany_site();
            } else {
                address = companyInfoEntity.getCompany_site();
            }
        }
        return address;
    }

    /**
     * Compares the parsed host, lower-cased, with the marketplace domain: the domain itself or any
     * subdomain passes, while a host that merely ends in the same letters without the dot does
     * not. A string without a scheme, such as "abc", has no host under Uri.parse, so it returns
     * false.
     */
    private boolean isMarketplaceHost(String site) {
        String host = Uri.parse(site.trim()).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("marketplace.example") || host.endsWith(".marketplace.example");
    }

    /**
     * Stores the company and, when its name is set, replaces compName. Market types fill the
     * market header; other types rebuild the gallery from company_images, fill the header and
     * request contacts and addresses, which need companyInfoEntity for their main entries. Then
     * fragmentType sets the market header title for the listed modes, and getMarkId runs in every
     * case.
     */
    public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {
        @Override
        public void getDataList(CompanyInfoEntity list) {
            companyInfoEntity = list;
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                compName = companyInfoEntity.getCompany_name();
            }
            if ("2".equals(mComType) || "3".equals(mComType)) {
                mTvCompName.setText(compName);
                fb.display(mMineUserImage, Setting.getRealUrl(companyInfoEntity.getCompany_image()));
            } else {
                // The gallery list is rebuilt from scratch; getImgView then pads it and draws the
                // views.
                imgList.clear();
                if (companyInfoEntity.getCompany_images() != null && companyInfoEntity
                        .getCompany_images().length != 0) {
                    hsCompImg.setVisibility(View.VISIBLE);
                    for (int i = 0; i < companyInfoEntity.getCompany_images().length; i++) {
                        Images mImg = new Images();
                        mImg.setImgURL(companyInfoEntity.getCompany_images()[i] + "");
                        imgList.add(mImg);
                    }
                    getImgView();
                } else {
                    getImgView();
                }

                initCompLayout();
                GrallyImgAdapter.notifyDataSetChanged();
                getCompanyContactListByComId();
                getCompanyAddressListByComId();
            }

            // 根据fragmentType设置标题，隐藏头像
            switch (fragmentType) {
                // 动态
                case "action":
                    mTvCompName.setText("动态");
                    mMineUserImage.setVisibility(View.GONE);
                    break;
                // 商户
                case "commercialTenant":
                    mTvCompName.setText("商户");
                    mMineUserImage.setVisibility(View.GONE);
                    break;
                // 活动
                case "act":
                    mTvCompName.setText("活动");
                    mMineUserImage.setVisibility(View.GONE);
                    break;
                // 品牌
                case "brand":
                    mTvCompName.setText(getResources().getString(R.string.brand));
                    mMineUserImage.setVisibility(View.GONE);
                    break;
                // 品种
                case "variety":
                    mTvCompName.setText("品种");
                    mMineUserImage.setVisibility(View.GONE);
                    break;
                case "newProduct":
                    mTvCompName.setText("新品");
                    mMineUserImage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The market lookup follows company info in both layouts, so markDetailView has
            // companyInfoEntity ready for its adapter.
            getMarkId();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("企业详情失败：" + error.toString());
        }
    };
    /**
     * Reads total from the event list; a non-zero total sets isActivity, resets the titles and
     * refreshes both the pager adapter and the navigator adapter. initAddList restores the plain
     * titles, dropping any counts set by notifyBottomChange.
     */
    public CommonView activityListView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
        }

        @Override
        public void getDataList(String list) {
            ActivityListModel models = Config.gson.fromJson(list, ActivityListModel.class);
            try {
                JSONObject shopRespJson = new JSONObject(list);
                String total = shopRespJson.getString("total");
                //如果有活动数据才刷新adapter
                if (!"0".equals(total)) {
                    isActivity = true;
                    initAddList();
                    mMarkViewPagerAdapter.setIsActity(isActivity);
                    mMarkViewPagerAdapter.notifyDataSetChanged();
                    CNAdapter.setData(mTitleDataList);
                    CNAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Saves the share config in the global settings and rebuilds mShareUrl from it; errors are
     * only logged.
     */
    public CommonView shareConfigView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            Setting setting = MyApp.getInstance().getSetting();
            setting.setShareConfigData(list);
            mShareUrl = setting.share("company", compId);
        }

        @Override
        public void showError(Object error) {
            KLog.e("");
        }
    };

    /**
     * Titles of the market pages in pager order: main, merchants and products.
     */
    private void initAddList() {
        mTitleDataList.clear();
        mTitleDataList.add(getResources().getString(R.string.main));
        mTitleDataList.add(getString(R.string.merchant));
        mTitleDataList.add(getString(R.string.product));
    }

    /**
     * Wires the company layout buttons. Like, collect and contact taps first run needsLogin and
     * stop when the user was sent to log in; the address and chat buttons do not check here.
     */
    private void initListener() {

        // Search opens with flagPage "inComp", limited to this company and, once known, its
        // market.
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCompDetailsActivity.this, SearchMainActivity.class);
                intent.putExtra("flagPage", "inComp");
                intent.putExtra("markId", mMarkId);
                intent.putExtra("compId", compId);
                navigatorTo(SearchMainActivity.class, intent);
            }
        });

        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//分享
                share();
            }
        });

        rlPrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needsLogin() is true for a logged-out user, who has just been sent to the login
                // screen.
                if (needsLogin()) {
                    return;
                }
                if (!isZan) {
                    unlikeCompany();
                } else {
                    likeCompany();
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
                    unlikeCompany();
                } else {
                    likeCompany();
                }
            }
        });

        findViewById(R.id.collect_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                if (!isMarks) {
                    unmarkCompany();
                } else {
                    markCompany();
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
                    unmarkCompany();
                } else {
                    markCompany();
                }
            }
        });
        callNameLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin()) {
                    return;
                }
                // The contact pop window exists only after the contact list arrives; if show()
                // throws, for example before that, the user gets the refresh hint.
                if (mUserList.size() != 0) {
                    try {
                        selectContantPopWin.show();
                    } catch (Exception e) {
                        StringUtil.showToast("无法加载,请刷新后查看");
                    }
                } else {
                    StringUtil.showToast("当前企业无联系人");
                }
            }
        });

        addressLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address pop window exists only after the address list arrives; a throw from
                // show() gives the refresh hint.
                if (mAddressList.size() != 0) {
                    try {
                        selectAddressPopWin.show();
                    } catch (Exception e) {
                        StringUtil.showToast("无法加载,请刷新后查看");
                    }
                } else {
                    StringUtil.showToast("当前企业无地址");
                }
            }
        });

        chatLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWl) {
                    IntentChatActivity();
                } else {
                    Config.Toast(getString(R.string.no_bind_wl));
                }
            }
        });

        compImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compLogoDialog != null) {
                    compLogoDialog.show();
                }
            }
        });
    }

    /**
     * A non-empty new-product list switches the screen to the four-tab layout in newProductView.
     */
    private void initNewProductData() {
        String url = WebService.getNewProductListByCompanyId(compId);
        mPresenter = new CommonPresenterImpl(newProductView, new String(), null, MyApp
                .BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Finds the group row views, then sends two lookups: companies bound under this one, and the
     * group this one belongs to. setLlGroupCompData clears the rows first, so the answer that
     * arrives later decides what is shown.
     */
    private void initGroupComp() {
        llGroupComp = (LinearLayout) findViewById(R.id.ll_group_comp);
        rlGroupComp = (RelativeLayout) findViewById(R.id.rl_group_comp);
        tvGroupComp = (TextView) findViewById(R.id.tv_group_comp);
        ivGroupComp = (ImageView) findViewById(R.id.iv_group_comp);
        String url = WebService.getBindGroupCompanyCompanyListByGroupCompanyId(compId);
        mPresenter = new CommonPresenterImpl(groupCompListView, new String(), null, MyApp
                .BACK_STRING);
        mPresenter.getUrlData(url);
        String url2 = WebService.getBindGroupCompanyBySubCompanyId(compId);
        mPresenter = new CommonPresenterImpl(groupBySubCompanyView, new String(), null, MyApp
                .BACK_STRING);
        mPresenter.getUrlData(url2);
    }

    /**
     * Draws up to three group rows. With more than three companies an arrow opens the full list,
     * so five companies give three rows and the arrow. Each row opens another detail screen for
     * its company; the tag check keeps the index inside models.
     */
    public void setLlGroupCompData(final List<CompanyInfoEntity> models) {
        llGroupComp.removeAllViews();
        if (isBindGroup == 1) {
            tvGroupComp.setText(getString(R.string.sub_enterprise));
        } else if (isBindGroup == 2) {
            tvGroupComp.setText(getString(R.string.business_group));
        }
        if (models.size() > 0) {
            rlGroupComp.setVisibility(View.VISIBLE);
        }
        int len = models.size();
        if (models.size() > 3) {
            ivGroupComp.setVisibility(View.VISIBLE);
            ivGroupComp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewCompDetailsActivity.this, SubordinateCompListActivity.class);
                    intent.putExtra("compId", compId);
                    navigatorTo(SubordinateCompListActivity.class, intent);
                }
            });
            len = 3;
        }
        for (int i = 0; i < len; i++) {
            final int index = i;
            View view = LayoutInflater.from(this).inflate(R.layout.item_comp_market, null);
            view.setTag(i);
            ImageView ivImg = view.findViewById(R.id.iv_img);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvAddress = view.findViewById(R.id.tv_address);
            ImageView ivVip = view.findViewById(R.id.iv_vip);
            ImageView ivOkcompany = view.findViewById(R.id.iv_okcompany);
            ImageView ivGrow = view.findViewById(R.id.iv_grow);
            ImageView ivMarket = view.findViewById(R.id.iv_market);
            CompanyInfoEntity model = models.get(i);
            Setting.loadImage1(this, ivImg, model.getCompany_image());
            tvName.setText(models.get(i).getCompany_name());
            tvAddress.setText(model.getCompany_city() + model.getCompany_area());
            Tools.setVipImage(model.getCompany_level(), ivVip);
            if (model.getMarket_level() != null) {
                Tools.setVipMarketImage(model.getMarket_level(), ivMarket);
            }
            // 设置花瓣
            if (StringUtil.isNotNull(model.getCompany_growth_petals())) {
                Tools.setGrowImage(model.getCompany_growth_petals(), ivGrow);
            }
            if (model.getCompany_licence_ok().equals("1")) {
                ivOkcompany.setImageResource(R.drawable.icon_authenticate);
            } else {
                ivOkcompany.setImageResource(R.drawable.icon_authenticate_def);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (models != null && (int) v.getTag() < models.size()) {
                        Intent intent = new Intent(NewCompDetailsActivity.this, NewCompDetailsActivity.class);
                        intent.putExtra("compId", models.get(index).getCompany_id());
                        navigatorTo(NewCompDetailsActivity.class, intent);
                    }
                }
            });
            llGroupComp.addView(view);
        }
    }

    /**
     * A non-empty rows list sets isNewProduct before the titles and pages are rebuilt, so both
     * produce four entries, and swaps mViewPager for mViewPager2. Errors or an empty list keep the
     * three-tab layout.
     */
    public CommonView newProductView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            NewProductEntity newProductEntity = Config.gson.fromJson(list, NewProductEntity.class);
            List<NewProductEntity.RowsBean> newProductList = newProductEntity.getRows();
            if (newProductList != null && newProductList.size() != 0) {
                isNewProduct = true;
                mViewPager.setVisibility(View.GONE);
                mViewPager2.setVisibility(View.VISIBLE);
                initFragmentTitle();
                resetViewPager2(0);
            }
        }

        @Override
        public void showError(Object error) {
        }
    };

    /**
     * First request of the screen; isMarkCompView chooses the layout from its answer.
     */
    public void compData() {
        String url = WebService.getClientCompanyDetailPageShowType(compId);
        mPresenter = new CommonPresenterImpl(isMarkCompView, new CompTypeEntity(), CompTypeEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * 红花收藏
     */
    private void markCompany() {
        // Each of these four requests sends its answer to a matching callback, which changes
        // counters, icons and the flag only on success.
        String url = WebService.markCompany(compId);
        mPresenter = new CommonPresenterImpl(markCompanyView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 红花取消收藏
     */
    private void unmarkCompany() {
        String url = WebService.unmarkCompany(compId);
        mPresenter = new CommonPresenterImpl(unmarkCompanyView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 红花点赞
     */
    private void likeCompany() {
        String url = WebService.likeCompany(compId);
        mPresenter = new CommonPresenterImpl(likeCompanyView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 红花取消点赞
     */
    private void unlikeCompany() {
        String url = WebService.unlikeCompany(compId);
        mPresenter = new CommonPresenterImpl(unlikeCompanyView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    //头部红花收藏
    public CommonView markCompanyView = new CommonView<String>() {
        // On success the three collect counters rise by one by parsing their current text, so "12"
        // becomes "13". isMarks turns false so the next tap unmarks, and the bottom counter
        // becomes visible.
        @Override
        public void getDataList(String list) {
            isMarks = false;
            tvCollectNum1.setVisibility(View.VISIBLE);
            collectNumTxt.setText((Integer.parseInt(collectNumTxt.getText()
                    .toString()) + 1) + "");
            tvCollectNum.setText((Integer.parseInt(tvCollectNum.getText()
                    .toString()) + 1) + "");
            tvCollectNum1.setText((Integer.parseInt(tvCollectNum1.getText()
                    .toString()) + 1) + "");
            collectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
            topCollectImg.setImageResource(R.drawable.details_btn_collection_sel_1);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("收藏：" + error.toString());
        }
    };


    public CommonView unmarkCompanyView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            // The bottom counter hides when it would drop to zero: "1" becomes "0" and is hidden,
            // while "5" becomes "4" and stays visible.
            isMarks = true;
            if (Integer.parseInt(tvCollectNum1.getText()
                    .toString()) - 1 == 0) {
                tvCollectNum1.setVisibility(View.GONE);
            } else {
                tvCollectNum1.setVisibility(View.VISIBLE);
            }


            collectNumTxt.setText((Integer.parseInt(collectNumTxt.getText()
                    .toString()) - 1) + "");
            tvCollectNum.setText((Integer.parseInt(tvCollectNum.getText()
                    .toString()) - 1) + "");
            tvCollectNum1.setText((Integer.parseInt(tvCollectNum1.getText()
                    .toString()) - 1) + "");
            collectImg.setImageResource(R.drawable.details_btn_collection);
            topCollectImg.setImageResource(R.drawable.details_btn_collection);
            StringUtil.showToast("取消收藏成功");
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("取消收藏：" + error.toString());
        }
    };


    public CommonView likeCompanyView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            // On success the three like counters rise by one from their current text and isZan
            // turns false, so the next tap unlikes.
            isZan = false;
            tvPriseNum1.setVisibility(View.VISIBLE);
            zanNumTxt.setText((Integer.parseInt(zanNumTxt.getText()
                    .toString()) + 1) + "");
            tvPriseNum.setText((Integer.parseInt(tvPriseNum.getText()
                    .toString()) + 1) + "");
            tvPriseNum1.setText((Integer.parseInt(tvPriseNum1.getText()
                    .toString()) + 1) + "");
            topZanImg.setImageResource(R.drawable.details_btn_zan_sel);
            ivPrise.setImageResource(R.drawable.details_btn_zan_sel);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("点赞失败：" + error.toString());
        }
    };


    public CommonView unlikeCompanyView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            // Unlike mirrors uncollect: counters drop by one, and the bottom counter hides when
            // its new value would be 0.
            isZan = true;
            if (Integer.parseInt(tvPriseNum1.getText()
                    .toString()) - 1 == 0) {
                tvPriseNum1.setVisibility(View.GONE);
            } else {
                tvPriseNum1.setVisibility(View.VISIBLE);
            }


            zanNumTxt.setText((Integer.parseInt(zanNumTxt.getText()
                    .toString()) - 1) + "");
            tvPriseNum.setText((Integer.parseInt(tvPriseNum.getText()
                    .toString()) - 1) + "");
            tvPriseNum1.setText((Integer.parseInt(tvPriseNum1.getText()
                    .toString()) - 1) + "");
            topZanImg.setImageResource(R.drawable.details_btn_zan_def);
            ivPrise.setImageResource(R.drawable.details_icon_zan);
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("取消点赞失败：" + error.toString());
        }
    };

    /**
     * Pads the gallery to at least two entries: one image is repeated, so [a] becomes [a, a], and
     * an empty list gets two copies of an entry whose URL is the string "R.drawable.case1", handed
     * to Setting.loadImageComp like any other.
     */
    private void getImgView() {
        llCompImg.removeAllViews();
        hsCompImg.setVisibility(View.VISIBLE);
        hsCompImg.setVisibility(View.VISIBLE);
        llCompImg.setVisibility(View.VISIBLE);
        if (imgList.size() == 0 || imgList.size() == 1) {
            if (imgList.size() == 1) {
                imgList.add(imgList.get(0));
                initCompImgView();
            } else {
                Images images = new Images();
                images.setImgURL("R.drawable.case1");
                imgList.add(images);
                imgList.add(images);
                initCompImgView();
            }
        } else {
            initCompImgView();
        }

    }

    /**
     * Adds one view per gallery entry to llCompImg, which getImgView empties first; a tap opens
     * ImagesDialog at that entry's index.
     */
    public void initCompImgView() {
        for (int i = 0; i < imgList.size(); i++) {
            final int index = i;
            View view = LayoutInflater.from(this).inflate(R.layout.item_comp_img, null);
            view.setTag(i);
            ImageView ivCompImg = view.findViewById(R.id.iv_comp_img);
            Setting.loadImageComp(this, ivCompImg, imgList.get(i).getImgURL());
            llCompImg.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgList != null && (int) v.getTag() < imgList.size()) {
                        ImagesDialog dialog = ImagesDialog.newInstance(NewCompDetailsActivity
                                .this, imgList, index, true);
                        dialog.show(getSupportFragmentManager(), "dialog");
                    }
                }
            });
        }
    }

    //红花进驻市场
    private void ininMarket() {
        // Loads the markets this company has settled in; enterMarketView draws them.
        String url = WebService.getStoneMarketListBySettledCompany(compId);
        mPresenter = new CommonPresenterImpl(enterMarketView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * The first three markets fill both the fixed slots ivMarket1 to ivMarket3 and the row list
     * from getImgViewMarket, each opening that market's detail screen. With more than three, the
     * arrow appears and the whole row opens the full list. The market badge shows when any market
     * has a level of 1 or more.
     */
    public CommonView enterMarketView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            final List<EnterMarketModel> models = Config.gson.fromJson(list, new TypeToken<List<EnterMarketModel>>() {
            }.getType());
            if (models != null && models.size() > 0) {
                llCompMarket.setVisibility(View.VISIBLE);
                getImgViewMarket(models);
                rlMarket.setVisibility(View.VISIBLE);
                Setting.loadImage1(NewCompDetailsActivity.this, ivMarket1, "" + models.get(0).getCompany_image(), 3);
                tvTitle1.setText(models.get(0).getCompany_name());
                ivMarket1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewCompDetailsActivity.this, NewCompDetailsActivity.class);
                        intent.putExtra("compId", models.get(0).getCompany_id());
                        navigatorTo(NewCompDetailsActivity.class, intent);
                    }
                });
                if (models.size() > 1) {
                    fb.display(ivMarket2, Setting.getRealUrl(models.get(1).getCompany_image()));
                    tvTitle2.setText(models.get(1).getCompany_name());
                    ivMarket2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewCompDetailsActivity.this, NewCompDetailsActivity.class);
                            intent.putExtra("compId", models.get(1).getCompany_id());
                            navigatorTo(NewCompDetailsActivity.class, intent);
                        }
                    });
                }
                if (models.size() > 2) {
                    fb.display(ivMarket3, Setting.getRealUrl(models.get(2).getCompany_image()));
                    tvTitle3.setText(models.get(2).getCompany_name());
                    ivMarket3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewCompDetailsActivity.this, NewCompDetailsActivity.class);
                            intent.putExtra("compId", models.get(2).getCompany_id());
                            navigatorTo(NewCompDetailsActivity.class, intent);
                        }
                    });
                }
                if (models.size() > 3) {
                    ivMarketRight.setVisibility(View.VISIBLE);
                    rlMarket.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewCompDetailsActivity.this, EnterMarketActivity.class);
                            intent.putExtra("compId", compId);
                            navigatorTo(EnterMarketActivity.class, intent);
                        }
                    });
                }
                for (EnterMarketModel model : models) {
                    if (model.getMarket_level() != null && Integer.valueOf(model.getMarket_level()) >= 1) {
                        ivCompMarket.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void showError(Object error) {
        }
    };

    /**
     * Adds one section for each of the three company types whose text is present and differs from
     * the no-introduction text compared here, then hides the divider of the last section added.
     * Any exception hides the whole type area.
     */
    public CommonView compTypeShowView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            try {
                CompTypeShowEntity compTypeShowEntity = Config.gson.fromJson(list, CompTypeShowEntity.class);
                if (compTypeShowEntity.getSTONE_PROCESS() != null && !compTypeShowEntity.getSTONE_PROCESS().equals("暂无简介")) {
                    initCompTypeItemView(getString(R.string.stone_factory),
                            compTypeShowEntity.getSTONE_PROCESS(), R.drawable.details_icon_machining);
                }
                if (compTypeShowEntity.getSTONE_MINE_OWNER() != null && !compTypeShowEntity.getSTONE_MINE_OWNER().equals("暂无简介")) {
                    initCompTypeItemView(getString(R.string.mine_master),
                            compTypeShowEntity.getSTONE_MINE_OWNER(), R.drawable.details_icon_mine);
                }

                if (compTypeShowEntity.getSTONE_TRADE() != null && !compTypeShowEntity.getSTONE_TRADE().equals("暂无简介")) {
                    initCompTypeItemView(getString(R.string.stone_trade),
                            compTypeShowEntity.getSTONE_TRADE(), R.drawable.details_icon_trade);
                }


                if (llCompTypeItem.getChildCount() > 0) {
                    llCompTypeItem.getChildAt(llCompTypeItem.getChildCount() - 1).findViewById(R.id.line).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                llCompType.setVisibility(View.GONE);
            }
        }

        @Override
        public void showError(Object error) {
        }
    };

    private void initCompType() {
        String url = WebService.getCompanyBindCompanyTypeList(compId);
        mPresenter = new CommonPresenterImpl(compTypeShowView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Inflates one type section; llCompType becomes visible with the first one. A tap opens the
     * type detail, keyed by the section title.
     */
    private void initCompTypeItemView(final String title, final String introduction, int imgSrc) {
        llCompType.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.item_comp_type_show, null);
        TextView tvType = view.findViewById(R.id.tv_type);
        TextView tvIntroduction = view.findViewById(R.id.tv_introduction);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        RelativeLayout rlShow = view.findViewById(R.id.rl_show);

        tvType.setText(title);
        tvIntroduction.setText(introduction);
        ivIcon.setImageResource(imgSrc);
        rlShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompTypeIntentUtils.toCompTypeDetail(NewCompDetailsActivity.this, compId, title);
            }
        });

        llCompTypeItem.addView(view);
    }

    /**
     * Caps share text at 25 characters: longer text keeps 22 and gets "...", so a 30-character
     * name becomes 25 characters long.
     */
    private String capShareText(String str) {
        if (str.length() > 25) {
            str = str.substring(0, 22) + "...";
        }
        return str;
    }

    /**
     * Returns the type followed by the current milliseconds, or only the milliseconds for a null
     * type.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Each resume stamps backlongTim with the current time.
     */
    @Override
    public void onResume() {
        super.onResume();


        backlongTim = new Date().getTime();
    }

    /**
     * Draws up to three market rows into llCompMarket, clearing it first; an empty list hides the
     * strip. Each row takes name, area, level, petals and licence marks from its model and opens
     * that market's detail screen.
     */
    private void getImgViewMarket(final List<EnterMarketModel> models) {

        llCompMarket.removeAllViews();
        if (models.size() != 0) {
            hsCompMarket.setVisibility(View.VISIBLE);
            llCompMarket.setVisibility(View.VISIBLE);
            int len = models.size();
            if (len > 3) {
                len = 3;
            }
            for (int i = 0; i < len; i++) {
                final int index = i;
                View view = LayoutInflater.from(this).inflate(R.layout.item_comp_market, null);
                view.setTag(i);
                ImageView ivImg = view.findViewById(R.id.iv_img);
                TextView tvName = view.findViewById(R.id.tv_name);
                TextView tvAddress = view.findViewById(R.id.tv_address);
                ImageView ivVip = view.findViewById(R.id.iv_vip);
                ImageView ivOkcompany = view.findViewById(R.id.iv_okcompany);
                ImageView ivGrow = view.findViewById(R.id.iv_grow);
                ImageView ivMarket = view.findViewById(R.id.iv_market);
                EnterMarketModel model = models.get(i);
                Setting.loadImage1(this, ivImg, "");
                tvName.setText(models.get(i).getCompany_name());
                Tools.setVipImage(model.getCompany_level(), ivVip);
                if (model.getMarket_level() != null) {
                    Tools.setVipMarketImage(model.getMarket_level(), ivMarket);

                }

                // 设置花瓣
                if (StringUtil.isNotNull(model.getCompany_growth_petals())) {
                    Tools.setGrowImage(model.getCompany_growth_petals(), ivGrow);
                }
                // 设置企业是否认证
                if (model.getCompany_licence_ok().equals("1")) {
                    ivOkcompany.setImageResource(R.drawable.icon_authenticate);
                } else {
                    ivOkcompany.setImageResource(R.drawable.icon_authenticate_def);
                }
                tvAddress.setText(models.get(i).getCompany_area());
                Setting.loadImage1(this, ivImg, models.get(i).getCompany_image() + "");
                tvName.setText(models.get(i).getCompany_name());
                llCompMarket.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (models != null && (int) v.getTag() < models.size()) {
                            Intent intent = new Intent(NewCompDetailsActivity.this, NewCompDetailsActivity.class);
                            intent.putExtra("compId", models.get(index).getCompany_id());
                            navigatorTo(NewCompDetailsActivity.class, intent);
                        }
                    }
                });
            }
        } else {
            hsCompMarket.setVisibility(View.GONE);
        }
    }

    /**
     * The answer goes to shareConfigView, which updates the global settings and mShareUrl.
     */
    public void getShareConfig() {
        String url = WebService.getAppShareConfig();
        mPresenter = new CommonPresenterImpl(shareConfigView, new String()
                , null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Lets pages report their counts: ("12", 5) gives the titles main, merchants（12）and
     * products（5）, using full-width brackets. Only the navigator is refreshed.
     */
    public void notifyBottomChange(String compSize, int fragCount) {
        mTitleDataList.clear();
        mTitleDataList.add(getResources().getString(R.string.main));
        mTitleDataList.add(getString(R.string.merchant) + "（" + compSize + "）");
        mTitleDataList.add(getString(R.string.product) + "（" + fragCount + "）");
        CNAdapter.notifyDataSetChanged();
    }

    /**
     * The product list is page 0 in both tab layouts.
     */
    public void refreshproductdata() {
        Fragment fragment = mViewPagerAdapter.getItem(0);
        if (fragment instanceof CompDetailProductListFragment) {
            ((CompDetailProductListFragment) fragment).getCompanyProductList();
        }
    }

    /**
     * getFragments builds a new list, and reassigns the fragment fields, to learn its size: four
     * pages means the new-product page exists, so the case page is at 2 instead of 1. The page
     * itself is taken from the current adapter.
     */
    public void refreshcasedata() {
        Fragment fragment;
        if (getFragments().size() > 3) {
            fragment = mViewPagerAdapter.getItem(2);
        } else {
            fragment = mViewPagerAdapter.getItem(1);
        }

        if (fragment instanceof CompDetailCaseFragment) {
            ((CompDetailCaseFragment) fragment).initData();
        }
    }

    /**
     * The stone list is the last page: index 3 with the new-product page, 2 without it.
     */
    public void refreshstonelist() {
        Fragment fragment;
        if (getFragments().size() > 3) {
            fragment = mViewPagerAdapter.getItem(3);
        } else {
            fragment = mViewPagerAdapter.getItem(2);
        }
        if (fragment instanceof CompDetailStoneListFragment) {
            ((CompDetailStoneListFragment) fragment).getCompanyFinishedStoneList();
        }
    }

    /**
     * EventBus 2 runs onEventMainThread handlers on the main thread. After a WeChat Moments share,
     * each mission id is checked in turn: "15" reports the mission, any other id shows the plain
     * success toast, so three ids without "15" show it three times.
     */
    public void onEventMainThread(EventMsg event) {
        if (event.msg == Contents.EVENT_MSG_SHARE_SUCCESS && 1 == flag) {
            for (int x = 0; x < mAllMissionIdList.size(); x++) {
                if ("15".equals(mAllMissionIdList.get(x))) {
                    doneMissionSharePost("15");
                } else {
                    StringUtil.showToast("分享成功");
                }
            }
        }

        if (event.msg == Contents.EVENT_IS_MESSAGE_TIME) {
            Bundle data = event.data;
            String phoneNum = data.getString("phoneNum");
            String compId = data.getString("compId");
            backlongTim = new Date().getTime();
        }

        // Sends one SMS record after a dial started from this screen, then re-arms through
        // isrecord.
        if (event.msg == Contents.CALL_PHONE && !isrecord) {
            Tools.sendSmsRecord(Tools.SMS_COMP, event.str);
            isrecord = true;
        }
        if (event.msg == Contents.MSG_PRODUCT_REFURSH_INFO) {
            refreshproductdata();
        }
        if (event.msg == Contents.EVENT_CASE_SUCCESS_SEND) {
            refreshcasedata();
        }
        //刷新基础石材到成品石材
        if (event.msg == Contents.EVENT_MSG_ADD_ASSOCITE_STONE || event.msg == Contents.EVENT_MSG_ADD_ASSOCITE_FINISHED) {
            refreshstonelist();
        }
    }

    /**
     * Rejects blank or non-numeric values, a pair where both values are below 0.1 (such as
     * "0","0"), and values outside ±90 and ±180. "-33.9","151.2" passes because only the latitude
     * is below 0.1.
     */
    private boolean isLatLngValid(String lat, String lon) {
        if (StringUtil.isNull(lat) || StringUtil.isNull(lon)) {
            return false;
        }
        try {
            double latDouble = Double.parseDouble(lat);
            double lonDouble = Double.parseDouble(lon);
            if (latDouble < 0.1 && lonDouble <0.1) {
                return false;
            }
            if (latDouble < -90 || latDouble >90 || lonDouble< -180 ||lonDouble>180) {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    /**
     * Opens the map for one address. The coordinates come from the first field pair whose latitude
     * is non-null: company_latitude/longitude, then lat/lon, then latitude/longitude. Invalid
     * coordinates stop here with a toast.
     */
    private void startActivityByAddress(String city, String area,
                                        CompanyAddressEntity mAddressList, final int position) {
        Intent mapIntent = new Intent(this, CompAddressMapActivity.class);
        if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
            mapIntent.putExtra("name", companyInfoEntity.getCompany_name());
        }
        mapIntent.putExtra("address", mAddressList.getArea());

        mapIntent.putExtra("phone", mAddressList.getPhone());
        mapIntent.putExtra("companyId", mAddressList.getId());
        String theLat = null;
        String theLon = null;
        if (mAddressList.getCompany_latitude() != null) {
            theLat = mAddressList.getCompany_latitude();
            theLon = mAddressList.getCompany_longitude();
        } else if (mAddressList.getLat() != null) {
            theLat = mAddressList.getLat();
            theLon = mAddressList.getLon();
        } else {
            theLat = mAddressList.getLatitude();
            theLon = mAddressList.getLongitude();
        }
        if (!isLatLngValid(theLat, theLon)) {
            StringUtil.showToast("该企业未标注地图位置");
            return;
        }
        mapIntent.putExtra("myLatitude", theLat);
        mapIntent.putExtra("myLongitude", theLon);

        navigatorTo(CompAddressMapActivity.class, mapIntent);
    }

    /**
     * Builds the pages in the same order as initFragmentTitle; every page gets mViewPager2 and a
     * bundle with compId and compName. The fragment fields are reassigned on each call, so they
     * point to the latest pages.
     */
    public List<Fragment> getFragments() {
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.clear();
        //传递compId
        KLog.d("LZP", "mCompId1：" + compId);
        fragment = new CompDetailProductListFragment(mViewPager2);
        Bundle bundle = new Bundle();
        bundle.putString("compId", compId);
        bundle.putString("compName", compName);
        fragment.setArguments(bundle);
        mFragments.add(fragment);
        //判断如果是否有新品数据才显示新品页面
        if (isNewProduct) {
            newProductFragment = new CompNewProductFragment(mViewPager2);
            Bundle bundle1 = new Bundle();
            bundle1.putString("compId", compId);
            bundle1.putString("compName", compName);
            newProductFragment.setArguments(bundle1);
            mFragments.add(newProductFragment);
        }

        caseFragment = new CompDetailCaseFragment(mViewPager2, isNewProduct);
        Bundle bundle1 = new Bundle();
        bundle1.putString("compId", compId);
        bundle1.putString("compName", compName);
        caseFragment.setArguments(bundle1);
        mFragments.add(caseFragment);

        compStoneFragment = new CompDetailStoneListFragment(mViewPager2, isNewProduct);
        Bundle bundle2 = new Bundle();
        bundle2.putString("compId", compId);
        bundle2.putString("compName", compName);
        compStoneFragment.setArguments(bundle2);
        mFragments.add(compStoneFragment);

        return mFragments;
    }

    /**
     * Pairs with the register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * No layout is set here; the show type answer sets it later, so every view field stays null
     * until then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initGetIntent();
        compData();
    }

    private void initGetIntent() {
        compId = getIntent().getStringExtra("compId");
        compName = getIntent().getStringExtra("compName");
    }

    /**
     * Writes nothing and does not call super, so the bundle stays empty.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Stops for logged-out users and shows a dialog when the company account is the user's own.
     * Otherwise the company is registered as a chat user with its avatar and name, stored through
     * dao, and ChatActivity opens with its user name. dao is created in initCompDetailView.
     */
    private void IntentChatActivity() {
        if (needsLogin()) {
            return;
        } else {
            if (companyInfoEntity != null) {
                if (MyApp.getInstance().getSetting().readAccount().getUserName().equals(companyInfoEntity.getUser_name())) {
                    AlertDialog dialog = new AlertDialog(this);
                    dialog.setMessage("不能跟自己聊天");
                    dialog.show();
                } else {
                    if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
                        EaseUser easeUser = new RobotUser(companyInfoEntity.getUser_name());
                        String imgUrl = companyInfoEntity.getCompany_image();
                        if (imgUrl != null) {
                            easeUser.setAvatar(imgUrl);
                        }

                        easeUser.setNick(companyInfoEntity.getCompany_name());
                        Map<String, EaseUser> users = new HashMap<>();
                        users.put(companyInfoEntity.getUser_name(), easeUser);
                        DemoHelper.getInstance().setRobotList(users);
                        dao.saveContact(easeUser);

                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("userId", companyInfoEntity.getUser_name());
                        navigatorTo(ChatActivity.class, intent);

                    }

                }
            }
        }
    }

    /**
     * Attaches the gradation scroll listener after the first global layout pass, then removes the
     * layout callback.
     */
    private void initViewHight() {
        advertLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        titleLay.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        scrollView.setScrollViewListener(NewCompDetailsActivity.this);
                    }
                });

    }

    /**
     * Creates the lists the callbacks fill. The gallery adapter takes the screen width and
     * width/1.4 as height, so 1080 pixels gives 771.
     */
    private void initOtherData() {
        imgList = new ArrayList<>();
        GrallyImgAdapter = new ImageAdapter(this, imgList,
                wm.getDefaultDisplay().getWidth(),
                (int) (wm.getDefaultDisplay().getWidth() / 1.4), 1, true);
        mUserList = new ArrayList<>();
        mAddressList = new ArrayList<>();
    }

    /**
     * The logo dialog is rebuilt with each company load and shown when the logo is tapped.
     */
    private void initDialog(String path) {
        compLogoDialog = new CompLogoDialog(this);
        compLogoDialog.setLogo(path);
    }

    /**
     * Returns true and opens the login screen when no account is stored; it also refreshes
     * userInfo as a side effect.
     */
    private boolean needsLogin() {
        boolean loggedOut = false;
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            loggedOut = true;
            Intent intent = new Intent(this, NewLoginActivity.class);
            navigatorTo(NewLoginActivity.class, intent);
        }
        return loggedOut;
    }

    /**
     * Builds the share panel: shareToWX(oks) fills title, text, image and link, the SMS platform
     * is hidden, a report button that requires login is added, and per-platform text is set. Any
     * exception while building is swallowed, so nothing opens.
     */
    private void share() {
        try {
            final OnekeyShare oks = new OnekeyShare();
            // 修改分享参数之前加一句
            oks.disableSSOWhenAuthorize();

            shareToWX(oks);

            oks.addHiddenPlatform(ShortMessage.NAME);
            oks.setCustomerLogo(
                    BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_report),
                    "举报", new View.OnClickListener() {
                        public void onClick(View v) {
                            if (needsLogin()) {
                                return;
                            } else {
                                Intent intent = new Intent(NewCompDetailsActivity.this, ReportActivity.class);
                                intent.putExtra("compId", compId);
                                navigatorTo(ReportActivity.class, intent);
                            }

                        }
                    });
            // Needs compName, compId and companyInfoEntity; without them the share stops with a
            // toast. SMS and QQ get text with the recommend prefix and the link.
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    if (compName == null || compId == null || companyInfoEntity == null) {
                        StringUtil.showToast("分享失败，请重试");
                        return;
                    }
                    // flag records whether this share goes to WeChat Moments (1) or elsewhere (0).
                    flag = "WechatMoments".equals(platform.getName()) ? 1 : 0;

                    String Title = "[优选]向你推荐：";
                    if ("ShortMessage".equals(platform.getName())) {
                        paramsToShare.setText(Title + ShareUtils.getMessageContent(compName) + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText(Title + compName + "，链接为：" + mShareUrl);
                    }
                    platform.share(paramsToShare);
                }
            });
            oks.setCallback(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    StringUtil.showToast("分享失败:" + arg2.getMessage());

                }

                @Override
                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    // A WeChat Moments share posts EVENT_MSG_SHARE_SUCCESS, which
                    // onEventMainThread turns into mission credit; other platforms only toast.
                    if (arg0.getName().equals("WechatMoments")) {
                        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_SHARE_SUCCESS));
                    } else {
                        StringUtil.showToast("分享成功");
                    }

                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    StringUtil.showToast("分享取消");
                }
            });
            oks.show(this);
        } catch (Exception e) {

        }
    }

    /**
     * The answer goes to shareResultView, which shows the reward or a plain success toast.
     */
    private void doneMissionSharePost(String missionId) {
        String url = WebService.doneMission(missionId);
        mPresenter = new CommonPresenterImpl(shareResultView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Asks for phone-state permission first: the rationale continues at once, a grant opens the
     * share panel, and a permanent denial shows a dialog leading to the app settings.
     */
    private void sharePre() {
        XXAndPermission.with(this)
                .rationale(new XXRationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final XXRequestExecutor executor) {
                        executor.execute();
                    }
                })
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(new XXAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        share();
                    }
                })
                .onDenied(new XXAction() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //总是拒绝
                        if (XXAndPermission.hasAlwaysDeniedPermission(NewCompDetailsActivity.this,
                                permissions)) {
                            AlertDialog myAlertDialog = new AlertDialog(NewCompDetailsActivity.this);
                            myAlertDialog.getBtnCancel().setVisibility(View.GONE);
                            myAlertDialog.setTitle("分享需要电话权限");
                            myAlertDialog.setMessage("");
                            myAlertDialog.setButton2("去设置", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Config.toSelfSetting(NewCompDetailsActivity.this);
                                }
                            });
                            myAlertDialog.show();
                        } else {
                            StringUtil.showToast("分享需要电话权限,请允许");
                        }
                    }
                }).start();
    }

    /**
     * Holds the pages built by getFragments when the adapter is created; FragmentPagerAdapter then
     * asks getItem for each position.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public ViewPagerAdapter(FragmentManager fragmentManager, String
                CompId, String CompName) {
            super(fragmentManager);
            mFragments = NewCompDetailsActivity.this.getFragments();
        }

        /**
         * Replaces the page list and tells the pager to refresh.
         */
        public void setmFragments(List<Fragment> list) {
            mFragments = list;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();

        }


    }

    /**
     * Sends a web page to WeChat directly: title from the company name, description capped at 25
     * characters, extInfo carrying tag 0 and company_id, and a compressed thumbnail when one
     * decodes. A flag of 0 goes to a chat, any other value to the timeline. Exceptions go to
     * HsitException.
     */
    private void wechatShare(int flag) {
        try {
            String Title = "";// 标题
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                Title = companyInfoEntity.getCompany_name();
            }

            String Content = companyInfoEntity.getCompany_description();

            KLog.e("LZP", "企业分享图片" + companyInfoEntity.getCompany_image_small());
            Bitmap thumb = fb.decodeBitmap(Setting.getRealUrl(companyInfoEntity.getCompany_image_small() + ""));
            if (Content.length() > 25) {
                Content = Content.substring(0, 22) + "...";
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;

            WXMediaMessage msg = new WXMediaMessage(webpage);

            JSONObject extDatas = new JSONObject();
            extDatas.put("tag", 0);
            extDatas.put("company_id", compId);
            webpage.extInfo = extDatas.toString();

            msg.mediaObject = webpage;
            msg.title = Title;
            msg.description = Content;
            if (thumb != null) {
                msg.setThumbImage(BitmapsUtil.compressImage30(thumb));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if (flag == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;// 微信好友
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;// 微信朋友圈
            }

            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Same page share through WXShareUtils, which handles the thumbnail itself; the loading
     * animation shows between onStart and onEnd.
     */
    private void shareToWX(WXShareUtils.ToWhere toWhere) {
        try {
            String Title = "";// 标题
            if (StringUtil.isNotNull(companyInfoEntity.getCompany_name())) {
                Title = companyInfoEntity.getCompany_name();
            }

            String Content = companyInfoEntity.getCompany_description();
            // Same 22-plus-"..." cap as capShareText.
            final int MAX_LENGTH = 25;
            if (Content.length() > MAX_LENGTH) {
                Content = Content.substring(0, MAX_LENGTH - 3) + "...";
            }
            JSONObject extDatas = new JSONObject();
            extDatas.put("company_id", compId);
            extDatas.put("tag", 0);
            WXShareUtils utils = new WXShareUtils(this);
            utils.listener(new WXShareUtils.OnLoadListener() {
                @Override
                public void onStart() {
                    setIsLoadingAnim(true);
                }

                @Override
                public void onEnd() {
                    setIsLoadingAnim(false);
                }
            }).shareType(WXShareUtils.ShareType.WebPage)
                    .toWhere(toWhere)
                    .shareBean(
                            new WxShareWebPageBean()
                                    .setUrl(mShareUrl)
                                    .setExt(extDatas.toString())
                                    .setTitle(Title)
                                    .setDescription(Content)
                                    .setThumbUrl(Setting.getRealUrl("" + companyInfoEntity
                                            .getCompany_image_small()))
                    )
                    .start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills OnekeyShare with title, text and link. Title and text go through capShareText, so
     * they are capped at 25 characters. The image URL is the image host plus company_image_small,
     * with any query string cut off, e.g. "a.jpg?w=100" becomes "a.jpg".
     */
    private void shareToWX(OnekeyShare oks) {
        String Title = StringUtil.isNotNull(companyInfoEntity.getCompany_name()) ? companyInfoEntity.getCompany_name() : "";
        String Content = companyInfoEntity.getCompany_description();
        KLog.e("LZP", "企业分享图片http://image.marketplace.example" + companyInfoEntity.getCompany_image_small());
        String realUrl = Setting.getRealUrl("http://image.marketplace.example" + companyInfoEntity.getCompany_image_small());
        // 去掉图片地址中的参数
        oks.setImageUrl(realUrl.contains("?") ? realUrl.substring(0, realUrl.indexOf("?")) : realUrl);
        oks.setTitle(capShareText(Title));
        oks.setText(capShareText(Content));
        // Title link and page link both carry mShareUrl.
        oks.setTitleUrl(mShareUrl);
        oks.setUrl(mShareUrl);
    }

    /**
     * Waits one second, then reruns initData; the spinner stops as soon as the requests are sent,
     * not when they answer.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 下拉刷新
                try {
                    initData();
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    KLog.e("LZP", "刷新异常" + e.toString());
                }
            }
        }, 1000);
    }

    /**
     * Rounds to the nearest pixel: 63dp at density 3 gives 189 + 0.5, truncated to 189.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fits the introduction into limit lines. Leading newlines and outer spaces go, and the text
     * is laid out at screen width minus 63dp, 891 pixels on a 1080-pixel, density 3 screen. If
     * more lines are needed, the collapsed text ends four characters before the end of line limit
     * and adds "...查看全部", colouring its last four; with two lines ending at 59 it keeps characters
     * 0 to 54. The expanded text adds "   收起", colouring the last two.
     */
    public void getLastIndexForLimit(final TextView tv, int limit, String text) {
        String cleanText = text.replaceFirst("^\\n*", "");
        TextPaint textPaint = tv.getPaint();
        int width = getResources().getDisplayMetrics().widthPixels - dip2px(this, 63);
        cleanText = cleanText.trim();
        StaticLayout layout = new StaticLayout(cleanText, textPaint, width, Layout
                .Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (layout.getLineCount() > limit) {
            String notEllString = cleanText + "   收起";
            notElipseString = new SpannableString(notEllString);
            notElipseString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                            .blue27aedd)), notEllString.length() - 2, notEllString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int index = layout.getLineStart(limit) - 1;
            String ellString;
            if (index > 4) {
                ellString = cleanText.substring(0, index - 4) + "...查看全部";
            } else {
                ellString = cleanText + "...查看全部";
            }
            elipseString = new SpannableString(ellString);
            elipseString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                            .blue27aedd)), ellString.length() - 4, ellString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(elipseString);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener swaps by selected state and writes to tvIntroduction, the view
                    // its only caller passes.
                    if (v.isSelected()) {
                        tvIntroduction.setText(notElipseString);
                        tvIntroduction.setSelected(false);
                    } else {
                        tvIntroduction.setText(elipseString);
                        tvIntroduction.setSelected(true);
                    }
                }
            });
            tv.setSelected(true);
        } else {
            tv.setText(cleanText);
            tv.setOnClickListener(null);
        }

    }


    /**
     * Called from the contact pop window with the row index; the number is stored and the report
     * count fetched before any dial, and the click is recorded.
     */
    @Override
    public void intentCall(int position) {
        mSelectCallPhone = mUserList.get(position).getPhone();
        getCompanyBeReportedTimes();
        //添加企业拨打点击记录
        RecordUtils.addCompanyClickRecord(compId);

    }

    /**
     * Chat from the pop window needs a bound chat account on the company.
     */
    @Override
    public void intentChat() {
        if (StringUtil.isNotNull(companyInfoEntity.getUser_name())) {
            IntentChatActivity();
        } else {
            StringUtil.showToast("该企业未绑定微聊");
        }
    }

    /**
     * The answer goes to reportedTimesView, which decides between the plain call dialog and the
     * warning.
     */
    private void getCompanyBeReportedTimes() {
        //获得企业被投诉次数
        String url = WebService.getCompanyBeReportedTimes(compId);
        mPresenter = new CommonPresenterImpl(reportedTimesView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    /**
     * 企业被投诉次数
     */
    public CommonView reportedTimesView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
        }

        @Override
        public void getDataList(String list) {
            if ("0".equals(list)) {
                if (XXPermissions.isHasPermission(NewCompDetailsActivity.this, Manifest.permission.CALL_PHONE)) {
                    showCallPhoneCompDetailDialog(NewCompDetailsActivity.this, mSelectCallPhone, compId);
                } else {
                    Config.requestCallPhone(NewCompDetailsActivity.this);
                }
            } else {
                AlertDialog myAlertDialog = new AlertDialog(NewCompDetailsActivity.this);
                myAlertDialog.setMessage1("该企业已被投诉" + list + "次 是否继续拨打");
                myAlertDialog.setButton2("确定", new AlertDialog.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        Tools.prelongTim = new Date().getTime();
                        isrecord = false;
                        IntentUtil.toCallPhone(NewCompDetailsActivity.this, mSelectCallPhone, true);
                        RecordUtils.addCompanyCallPhoneRecord(compId, mSelectCallPhone);
                    }
                });
                myAlertDialog.show();
            }
        }
    };

    /**
     * Opens the map for the tapped address from mAddressList.
     */
    @Override
    public void intentMap(int position) {
        startActivityByAddress(mAddressList.get(position).getCity(),
                mAddressList.get(position).getArea(),
                mAddressList.get(position), position);
    }

    /**
     * 开启loading
     *
     * @param isAnim true 刷新动画   false 隐藏动画
     */
    public void setIsLoadingAnim(boolean isAnim) {
        if (loadingFragment != null) {
            if (isAnim) {
                loadingFragment.showLoading();
            } else {
                loadingFragment.hideLoading();
            }
        }
    }

    /**
     * Time the last dial was started from showCallPhoneCompDetailDialog; set to 0 each time that
     * dialog opens.
     */
    public long prelongTim = 0;

    /**
     * Confirming the dialog stamps prelongTim, clears isrecord so the next CALL_PHONE event
     * records an SMS, dials and records the call. Exceptions while building the dialog are
     * swallowed.
     */
    public void showCallPhoneCompDetailDialog(final Context context, final String phone,
                                              final String compId) {
        try {
            KLog.e("showCallPhoneDialog");
            prelongTim = 0;
            AlertDialog myAlertDialog = new AlertDialog(context);
            myAlertDialog.setMessage(context.getString(R.string.is_call) + phone + context
                    .getString(R.string.phone_));
            myAlertDialog.setButton2(context.getResources().getString(R.string.call), new
                    AlertDialog
                            .OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {
                            prelongTim = new Date().getTime();
                            isrecord = false;
                            IntentUtil.toCallPhone(context, phone, true);
                            RecordUtils.addCompanyCallPhoneRecord(compId, phone);
                        }
                    });
            myAlertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 滚动改变
     *  @param scrollView   哪一个滚动视图
     * @param x            x轴的值
     * @param y            y轴的值
     * @param oldX         原始x轴的值
     * @param oldY         原始y轴的值
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldX, int oldY) {
    }

}
