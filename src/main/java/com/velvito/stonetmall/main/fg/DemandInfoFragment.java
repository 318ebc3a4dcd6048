/*
 * Shows a paged feed of supply, buying, renting, processing and logistics posts, chosen by the
 * tabFlag string, under a header that holds an auto-scrolling ad gallery and an optional strip of
 * three paid-demand posts. Tab clicks and pull-to-refresh clear dataList and imgList, reset
 * pageIndex and call getPostList. getPostList raises pagedListGeneration so that page replies from
 * an earlier tab or refresh are dropped, while load-more keeps the current generation so its page
 * is appended. Each request goes through a new CommonPresenterImpl whose CommonView callback fills
 * the shared lists and notifies the matching adapter. The fragment also fills every row-action
 * provider role of NewDemandInfoAdapter: the reply bar and comment posting, calling, chat,
 * profiles, image viewing, and sharing through ShareSDK and the WeChat API. It registers with
 * EventBus in initUI and unregisters in onDestroyView, and reacts to login changes and share
 * success.
 */
package com.velvito.stonetmall.main.fg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.mine.act.PersonalActivity;
import com.velvito.stonemall.mine.act.SelectSupplyTypeActivity;
import com.velvito.stonemall.mine.adapter.HorizonLabelAdapter;
import com.velvito.stonemall.mine.entity.DemandAdEntity;
import com.velvito.stonemall.mine.utils.widget.HorizonAdapter;
import com.velvito.stonemall.mine.utils.widget.HorizonLabel;
import com.velvito.stonemall.mine.utils.widget.ScrollHorizonLabel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseOtherResponse;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.BaseRefreshListener;
import com.velvito.stonetmall.common.widgets.swipe.pulltofresh.PullToRefreshLayout;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.PiaStoneActivity;
import com.velvito.stonetmall.main.act.PiaStoneDetailActivity;
import com.velvito.stonetmall.main.act.ReleaseDemandActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.adapter.NewDemandInfoAdapter;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.main.entity.DemandInfoEntity;
import com.velvito.stonetmall.main.entity.DemandInfoNewEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.velvito.stonetmall.main.handler.DemandInfoHandler;
import com.velvito.stonetmall.utils.MineChecker;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.socks.library.KLog;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户需求信息
 */
public class DemandInfoFragment extends Fragment implements NewDemandInfoAdapter.SendProvider, NewDemandInfoAdapter.OpenProvider, NewDemandInfoAdapter.HideProvider, NewDemandInfoAdapter.LoginStateProvider, NewDemandInfoAdapter.ShareProvider, NewDemandInfoAdapter.CallProvider, NewDemandInfoAdapter.ImageProvider, NewDemandInfoAdapter.HeadProvider, ActionSheet.MenuItemClickListener {

    /**
     * Root view from onCreateView. initUI and its helpers look up every child through it, so they
     * can run only after it is assigned.
     */
    private View inflate;
    /**
     * One-based page number sent to the list endpoints. Tab changes and refresh set it back to 1,
     * and loadMore raises it before requesting, so after the first page a pull-up asks for page 2.
     */
    private int pageIndex = 1;
    private Setting mSetting;
    private List<DemandInfoNewEntity> supplyData; //供货数据
    /**
     * Filled only by demandInfoCallback, with the rows after handleToppedEntity.
     */
    private List<DemandInfoNewEntity> buyData; //求购数据
    /**
     * Paid-demand posts appended by paidDemandCallback. initDemandLayout reads entries 0 to 2, and
     * each strip row reads this list again by its tag when clicked.
     */
    private List<DemandInfoEntity> piaData; //付费悬赏数据
    /**
     * Shared by reference with mAdapter, so clearing or adding here changes the visible rows once
     * notifyDataSetChanged runs. It mixes posts with ad rows placed by
     * DemandInfoHandler.insertAdvertisement; a row whose getDemandAdEntity is non-null is an ad.
     */
    private List<DemandInfoNewEntity> dataList; // 总数据集合
    /**
     * In-feed ads for the current tab, set by postAdCallback and merged again after each page
     * lands. It stays null until the first ad reply arrives.
     */
    private List<DemandAdEntity> demandADDataList; // 总广告集合
    /**
     * Post ids the user has collected. It starts empty and is replaced by collectCallback, which
     * also hands the new list to the adapter because the adapter was built with the empty one.
     */
    private List<String> mCollectList;
    private NewDemandInfoAdapter mAdapter;
    /**
     * Current tab key, matched by the switch blocks: "1" supply, "2" buying, "7" renting, "8"
     * processing, "9" logistics; it starts at "2". It also goes to ReleaseDemandActivity and to
     * DemandUtils.geTypeByPostType for the in-feed ad request. Any other value matches no case, so
     * refresh, load-more and getPostList would request nothing.
     */
    private String tabFlag = "2"; //按钮标签
    private PopupWindow popupAccountView;
    /**
     * The paid-demand strip is built only when this is "1". The "0" default stays when MyApp has
     * no ctrlInfoEntity, and that hides buyLayout.
     */
    private String ctrl_show_paiddemand = "0";
    /**
     * Bitmap decoded from a post's first image in wechatShare and scaled to 100 by 100 for the
     * WeChat thumbnail.
     */
    private Bitmap thumb = null;
    /**
     * Shared image loader from the app setting. share displays the first post image into goneImg
     * through it, and wechatShare decodes the same URL through it.
     */
    private FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private BitmapDisplayConfig config;
    private UserDao dao;
    /**
     * Overwritten by each request method, so it points only at the latest presenter; earlier
     * requests still report through their own callbacks.
     */
    private UrlPresenter mPresenter;
    /**
     * Backing list of the gallery adapter. It holds a copy of whichever per-tab ad list matches
     * tabFlag and is cleared on each tab change and refresh.
     */
    private List<Images> imgList;
    /**
     * Per-tab ad caches, each filled by its own ad callback. A tab click copies its cache into
     * imgList, so the gallery fills without waiting for a new request.
     */
    private List<Images> buyImgList;
    private List<Images> supplyImgList;
    private List<Images> rentingImgList;//租赁
    private List<Images> processImgList;//加工
    private List<Images> logisticsImgList;//物流
    private WindowManager wm;
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Hidden ImageView that share loads the first post image into.
     */
    private ImageView goneImg;

    private ImageAdapter grallyImgAdapter;
    /**
     * Header container for the paid-demand rows. It is hidden when the strip is off and by the
     * supply tab, and shown by the other tab clicks.
     */
    private LinearLayout buyLayout;
    /**
     * Carries buyView as its header at position 0, so click positions are one ahead of dataList
     * indices.
     */
    private ListView listView;
    private EditText et_commit;
    /**
     * Target user of a direct reply. send sets it, and saveInfo sends it only while isTalWith is
     * true.
     */
    private String mReplyname; //当前评论人name
    private ImageView iv_keyBoard;
    /**
     * Post picked by callClick. showActionSheet, the call item and IntentChat all read it, and
     * IntentChat returns early while it is null.
     */
    private DemandInfoNewEntity mDemandInfoEntity;
    /**
     * Read from the stored account in initUI and read again on a login-state event. send
     * dereferences it only after needsLogin has passed.
     */
    private UserInfo mUserInfo;
    /**
     * Post that the reply bar and sharing act on. saveInfo sends it as postId, and wechatShare
     * puts it in the message extInfo.
     */
    private String mPostId;
    private String myInfoUrl;
    /**
     * Mission ids parsed from the stored integration data. The list is scanned for "15" after a
     * share-success event.
     */
    private List<String> mAllMissionIdList;
    private View mSendView;

    /**
     * Header view holding the gallery and buyLayout. It must exist before initGallery looks up the
     * gallery inside it.
     */
    private View buyView;
    private Resources res;
    /**
     * Comment endpoint, kept so that commentCallback can hand the same URL to
     * WebService.getRealOtherData.
     */
    private String mSendUrl;
    private String mContent;
    /**
     * Unencoded text of the last sent comment. updateComment inserts it locally after the server
     * accepts the comment.
     */
    private String mCurrentContent;
    private MainActivity mainActivity;
    /**
     * 1 when the last share went to WeChat moments and 0 for a WeChat friend. onEventMainThread
     * handles share success only when it is 1.
     */
    private int flag;
    /**
     * Set only by wechatShare. The SMS and QQ branches of share put its current value into their
     * text.
     */
    private String mShareUrl;

    /**
     * Company id of the last tapped gallery ad. compDetailCallback reads it when the click-record
     * reply arrives.
     */
    private String mGalleryClickCompId;

    @Override
    public void onResume() {
        // The adapter exists only after onCreateView has run initUI. On resume the translation row
        // is rebuilt from the stored preference and the rows are redrawn, so they follow the
        // current translation setting.
        if (mAdapter != null){
            initTranslationUI();
            mAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initUI, so events stop reaching a fragment whose views
        // are gone. A later onCreateView registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_demand_info, container, false);
        // The WeChat API object is created and registered with the app id from resources before
        // initUI; wechatShare sends through it.
        WXapi = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        mSetting = MyApp.getInstance().getSetting();
        String integrationId = mSetting.getIntegrationIdData();
        // Mission ids come from the stored integration data; onEventMainThread walks this list
        // after a share succeeds.
        mAllMissionIdList = GsonUtils.getBeanList(integrationId);
        // The host is assumed to be MainActivity. Navigation, the loading animation and system
        // services all go through this reference, so it must be set before initUI.
        mainActivity = (MainActivity) getActivity();
        initUI();
        return inflate;
    }


    @Override
    public void shares(String postId, DemandInfoNewEntity demandInfoEntity) {
        // Records the post id before share so that wechatShare can put it into the message
        // extInfo.
        KLog.e("DemandInfo", "分享"+"返回demandInfoEntity"+demandInfoEntity.getPost_image());
        mPostId = postId;
        share(mPostId, demandInfoEntity);
    }

    @Override
    public void open(String postId) {
        mPostId = postId;
        mSendView.setVisibility(View.VISIBLE);
        et_commit.setFocusable(true);
        et_commit.requestFocus();
        et_commit.setFocusableInTouchMode(true);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_commit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_commit, 0);
            }
        }, 100);
    }

    @Override
    public void hide() {
        // Hides the reply bar and the keyboard and resets the input, so any draft is discarded. It
        // runs on focus loss, after Enter, and before image dialogs and row clicks.
        mSendView.setVisibility(View.GONE);
        //收起软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_commit.getWindowToken(), 0);
        //重置EditText
        et_commit.setText("");
        et_commit.setHint("请输入内容");
    }

    @Override
    public void send(String postId, String replyname) {
        // needsLogin has already redirected to login, so the method only stops here.
        if (needsLogin())
            return;
        // Comparing user names keeps a user from replying to their own name; the dialog is shown
        // and nothing else changes.
        if (mUserInfo.getUserName().equals(replyname)) {
            AlertDialog dialog = new AlertDialog(getActivity());
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        mPostId = postId;
        // open shows the bar for the post. The input is then cleared and the hint is built from
        // the sender's nickname, or the user name when the nickname is empty; for example,
        // nickname "u1" replying to "u2" gives the hint "u1回复u2:".
        open(mPostId);
        mReplyname = replyname;
        et_commit.setText("");
        String name;
        if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
            name = mUserInfo.getUserNickname();
        } else {
            name = mUserInfo.getUserName();
        }
        et_commit.setHint(name + "回复" + replyname + ":");
        et_commit.requestFocus();
        // Marks a direct reply. saveInfo then sends mReplyname and the unencoded text, until a tap
        // on the input switches back to reply-all.
        isTalWith = true;
    }

    @Override
    public void logins() {
        // Called by the adapter when a row action needs login. It shows the login prompt and opens
        // the login screen.
        StringUtil.showToast(getString(R.string.login_first));
        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
        mainActivity.navigatorTo(NewLoginActivity.class, intent);
    }

    @Override
    public void imageClick(List<Images> list, int position) {
        // The reply bar is closed first. On the buying tab an extra true flag goes to
        // ImagesDialog. Any exception while showing the dialog is swallowed, so a failed show
        // leaves the screen as it was.
        hide();
        try {
            if (tabFlag.equals("2")) {
                ImagesDialog.newInstance(getActivity(), list, position, true, true).show(mainActivity.getSupportFragmentManager(), "dialog");
            } else {
                ImagesDialog.newInstance(getActivity(), list, position, true).show(mainActivity.getSupportFragmentManager(), "dialog");
            }
        } catch (Exception e) {

        }
    }

    public void IntentChat() {
        // Both login and a chosen post are required. The user-name check then rules out chatting
        // with oneself.
        if (needsLogin())
            return;
        if (mDemandInfoEntity == null)
            return;
        if (MyApp.getInstance().getSetting().readAccount().getUserName().equals(mDemandInfoEntity.getUser_name())) {
            AlertDialog dialog = new AlertDialog(getActivity());
            dialog.setMessage("不能跟自己聊天");
            dialog.show();
            return;
        }
        if (StringUtil.isNotNull(mDemandInfoEntity.getUser_name())) {
            // The poster becomes a chat contact with avatar and nickname. It is given to
            // DemoHelper as a one-entry contact map and saved in UserDao before ChatActivity is
            // opened with the user name as userId.
            EaseUser user = new RobotUser(mDemandInfoEntity.getUser_name());
            user.setAvatar(mDemandInfoEntity.getUser_image());
            user.setNick(mDemandInfoEntity.getUser_nickname());
            Map<String, EaseUser> contacts = new HashMap<>();
            contacts.put(mDemandInfoEntity.getUser_name(), user);
            DemoHelper.getInstance().setContactList(contacts);
            dao.saveContact(user);
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", mDemandInfoEntity.getUser_name());
            mainActivity.navigatorTo(ChatActivity.class, intent);
        }
    }

    @Override
    public void callClick(DemandInfoNewEntity demandInfoEntity) {
        if (needsLogin())
            return;
        // The post is kept in mDemandInfoEntity because the action sheet reports only the index of
        // the clicked item.
        mDemandInfoEntity = demandInfoEntity;
        showActionSheet();
    }

    public void showActionSheet() {
        // Without a phone number no sheet is shown, only a toast. The host theme is switched to
        // the sheet style before the ActionSheet is built, and its single item sits at index 0.
        if (StringUtil.isNotNull(mDemandInfoEntity.getUser_phone())) {
            mainActivity.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet actionSheet = new ActionSheet(getActivity());
            actionSheet.setCancelButtonTitle(getResources().getString(R.string.cancel));
            actionSheet.addItems(getResources().getString(R.string.call_contact));
            actionSheet.setItemClickListener(this);
            actionSheet.setCancelableOnTouchMenuOutside(true);
            actionSheet.showMenu();
        } else {
            ToastUtils.showShort("电话号码为空");
        }
    }

    @Override
    public void onItemClick(int position) {
        // Index 0 is the only item added by showActionSheet, the call entry, which dials the
        // stored post's phone number.
        switch (position) {
            case 0:
                IntentUtil.toCallPhone(mainActivity, mDemandInfoEntity.getUser_phone(), true);// 拨打电话
                break;
        }
    }

    @Override
    public void headclick(DemandInfoNewEntity demandInfoEntity) {
        // Ad rows, which carry a DemandAdEntity, open the company detail page by company id.
        // Ordinary posts open the poster's personal page by user name.
        if (needsLogin())
            return;
        if (demandInfoEntity.getDemandAdEntity() != null) {
            Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
            intent.putExtra("compId", demandInfoEntity.getDemandAdEntity().getCompany_id());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PersonalActivity.class);
            intent.putExtra("userName", demandInfoEntity.getUser_name());
            mainActivity.navigatorTo(PersonalActivity.class, intent);
        }
    }

    /**
     * True for a direct reply set by send, false after the input is tapped for reply-all. saveInfo
     * uses it to decide whether to send mReplyname and whether to URL-encode the text.
     */
    private boolean isTalWith;

    //初始化UI
    public void initUI() {
        // Order matters here. Views are looked up first, and the event bus is registered before
        // the title and input listeners are set. The header and adapter are built before the
        // gallery and list listeners, and only then are the first requests sent for the default
        // buying tab.
        pullToRefreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.pull_to_refresh);
        goneImg = (ImageView) inflate.findViewById(R.id.iv_gone);
        wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        // Records when the feed was last opened in the "red_point_data" preferences. gq_read_date
        // gets the day of the month, and gq_read_time gets the current time as a yyyyMMddhhmmss
        // number. The hh field is the 12-hour clock, so afternoon hours are stored as 01 to 12.
        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("red_point_data", Context.MODE_PRIVATE).edit();
        int date = Calendar.getInstance().get(Calendar.DATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        long time = Long.parseLong(sdf.format(new Date()));
        editor.putLong("gq_read_date", date);
        editor.putLong("gq_read_time", time);
        editor.apply();

        config = new BitmapDisplayConfig();
        dao = new UserDao(getActivity());
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        mCollectList = new ArrayList<>();
        // Registered here and unregistered in onDestroyView; onEventMainThread then receives login
        // and share events.
        EventBus.getDefault().register(this);
        res = getResources();
        topRightListener();
        initTitle();
        initEditCommit();
        // Tells other listeners that the supply-and-demand feed has been read.
        EventBus.getDefault().post(new EventMsg(Contents.EVENT_READED_SUPPLY_AND_DEMAND));

        // The header is inflated separately and added to the list before setAdapter, which is the
        // order ListView requires on older Android versions.
        buyView = View.inflate(getActivity(), R.layout.demand_info_buy, null);
        buyLayout = (LinearLayout) buyView.findViewById(R.id.demand_info_buy_container);
        buyImgList = new ArrayList<>();
        supplyImgList = new ArrayList<>();
        rentingImgList = new ArrayList<>();
        processImgList = new ArrayList<>();
        logisticsImgList = new ArrayList<>();
        // imgList must exist before the gallery adapter is built over it just below. That adapter
        // gets the display width and an item height of (width - 40dp) / 3; if 40dp comes to 120 px
        // on a 1080 px display, items are 320 px high.
        imgList = new ArrayList<>();
        //首页Gallery
        grallyImgAdapter = new ImageAdapter(getActivity(), imgList,
                wm.getDefaultDisplay().getWidth(),
                (wm.getDefaultDisplay().getWidth() - Tools.dp2px(40f)) / 3, true, true);
        listView = (ListView) inflate.findViewById(R.id.demand_info_listview);
        listView.addHeaderView(buyView);

        supplyData = new ArrayList<>();
        buyData = new ArrayList<>();
        piaData = new ArrayList<>();
        dataList = new ArrayList<>();
        // The fragment fills every provider role of the adapter. dataList and mCollectList are
        // passed by reference, so later changes to dataList show after a notify, while the collect
        // list has to be handed over again once it is replaced.
        mAdapter = new NewDemandInfoAdapter(getActivity(), dataList, mCollectList, this, this,
                this, this, this, this, this, this, listView, true, 0);
        listView.setAdapter(mAdapter);
        // Needs buyView and grallyImgAdapter from above.
        initGallery();
        listViewListener(); //listView点击事件，以及刷新监听

        // 初始化首页广告
        initBuyGG(); // 加载求购Gallery浏览项
        // First page of the default buying tab. It is sent with generation 0, which stays current
        // until getPostList raises it.
        initBuyData();

        // Ad lists for the other tabs are fetched up front so that a tab click can copy them into
        // the gallery at once.
        initRentingGG();
        initProcessGG();
        initLogisticsGG();

        final CtrlInfoEntity ctrlInfoEntity = MyApp.getInstance().ctrlInfoEntity;
        // With no ctrlInfoEntity the defaults stay: the paid strip is hidden and translation is
        // off.
        if (ctrlInfoEntity != null){
            ctrl_show_paiddemand = ctrlInfoEntity.getCtrl_show_paiddemand();
            ctrl_post_translate = ctrlInfoEntity.getCtrl_post_translate();
        }
        if (ctrl_show_paiddemand.equals("1")){
            initPiaData();
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        // In-feed ads for the starting tab. Their reply may come before or after the first page;
        // both callbacks call insertAdvertisement, so the ads are merged in either order.
        getPostListAdList();
        initSupplyGG();
        initCollectPostId();
        btnDemandAdd();

        // Applied once here and again on every onResume.
        initTranslationUI();
    }

    private void btnDemandAdd() {
        // The current tabFlag is passed along so the release screen can open on the same post
        // type.
        LinearLayout btnDemandInfoAdd = (LinearLayout) inflate.findViewById(R.id.demand_info_btnadd);
        btnDemandInfoAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needsLogin())
                    return;
                Intent intent = new Intent(getActivity(), ReleaseDemandActivity.class);
                intent.putExtra("tabflag", tabFlag);
                mainActivity.navigatorTo(ReleaseDemandActivity.class, intent);
            }
        });
    }


    /**
     * "1" enables the translation switch. Any other value, including the empty default, turns the
     * stored translation preference off.
     */
    private  String ctrl_post_translate = "";

    private RelativeLayout rlTranslation;
    private SwitchButton translationSwitchButton;
    /**
     * 初始化翻译信息ＵＩ
     */
    private void initTranslationUI() {
        // The switch row is shown only when the device language is English, but its checked state
        // always mirrors Config.sp. Toggling posts TRANSLATION_STATUS "on" or "off", stores the
        // choice and redraws the rows. Because this runs on every resume, the listener is set
        // again each time.
        if ("1".equals(ctrl_post_translate)) {
            rlTranslation = (RelativeLayout)inflate.findViewById(R.id.rl_translation);
            translationSwitchButton = (SwitchButton)inflate.findViewById(R.id.switch_buttone);
            if ("en".equals(Locale.getDefault().getLanguage())) {
                rlTranslation.setVisibility(View.VISIBLE);
            } else {
                rlTranslation.setVisibility(View.GONE);
            }

            if (Config.sp.getisDemandTranslation()) {
                translationSwitchButton.setChecked(true);
            } else {
                translationSwitchButton.setChecked(false);
            }

            translationSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        EventBus.getDefault().post(new EventMsg(Contents.TRANSLATION_STATUS, "on"));
                        Config.sp.setisDemandTranslation(true);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        EventBus.getDefault().post(new EventMsg(Contents.TRANSLATION_STATUS, "off"));
                        Config.sp.setisDemandTranslation(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Keeps the stored preference off while the server flag has translation disabled.
            Config.sp.setisDemandTranslation(false);
        }
    }

    /**
     * 查询收藏列表的postId
     */
    private void initCollectPostId() {
        // The reply, a list of post ids, is parsed by collectCallback and passed to the adapter.
        final String url = WebService.getMyMarkPostIds();
        mPresenter = new CommonPresenterImpl(collectCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void listViewListener() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh starts over at page 1. The feed and gallery are emptied, and the current
                // tab's ad cache is cleared and refetched so its callback does not append
                // duplicates. getPostList then asks for fresh in-feed ads and the first page.
                pageIndex = 1;
                dataList.clear();
                imgList.clear();
                switch (tabFlag) {
                    case "1":   //供货
                        supplyImgList.clear();
                        dataList.clear();
                        initSupplyGG();
                        break;
                    case "2":   //求购
                        dataList.clear();
                        buyImgList.clear();
                        initBuyGG();
                        break;
                    case "7":  //租赁
                        rentingImgList.clear();
                        dataList.clear();
                        initRentingGG();
                        break;
                    case "8":  //加工
                        processImgList.clear();
                        dataList.clear();
                        initProcessGG();
                        break;
                    case "9":  //物流
                        logisticsImgList.clear();
                        dataList.clear();
                        initLogisticsGG();
                        break;
                }

                getPostList();
                // finishRefresh runs right after the requests are sent, so the spinner stops
                // before the data arrives.
                pullToRefreshLayout.finishRefresh();
            }

            @Override
            public void loadMore() {
                // loadMore raises pageIndex and requests the next page with the current
                // pagedListGeneration, so the reply is accepted and appended to dataList; after
                // page 1 it asks for page 2.
                pullToRefreshLayout.finishLoadMore();
                pageIndex++;
                switch (tabFlag) {
                    case "1":   //供货
                        initSupplyData();
                        break;
                    case "2":   //求购
                        initBuyData();
                        break;
                    case "7":  //租赁
                        initRentingData();
                        break;
                    case "8":  //加工
                        initProcessData();
                        break;
                    case "9":  //物流
                        initLoginsticsData();
                        break;
                }
            }
        });

        //ListView的绑定
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hide();
                // 头部视图占第 0 位
                if (dataList.size() == 0 || position < 1) {
                    return;
                }
                // position - 1 turns a list position into a dataList index, so position 3 is
                // dataList[2]. Ad rows open nothing here.
                if (dataList.get(position - 1).getDemandAdEntity() != null) {
                    return;
                }
                // The detail page is opened by post id.
                Intent intent = new Intent(getActivity(), NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", dataList.get(position - 1).getPost_id());

                if (tabFlag.equals("buy")) {
                    intent.putExtra("title", "求购信息");
                } else {
                    intent.putExtra("title", "供货信息");
                }
                mainActivity.navigatorTo(NewDemandInfoDetailActivity.class, intent);
            }
        });
    }

    public CommonView paidDemandCallback = new CommonView<String>() {
        // Appends the page's rows to piaData and rebuilds the strip; only the first three entries
        // are shown.
        @Override
        public void getDataList(String data) {
            mainActivity.setIsLoadingAnim(false);
            BasePageResponse<List<DemandInfoEntity>> basePageResponse = GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<DemandInfoEntity>>>() {
            }.getType());
            piaData.addAll(basePageResponse.getRows());
            initDemandLayout();
        }

        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("求购悬赏:" + err.toString());
        }
    };

    // 初始化首页广告
    public CommonView buyAdCallback = new CommonView<List<MainImgeEntity>>() {
        @Override
        public void getDataList(List<MainImgeEntity> datas) {
            mainActivity.setIsLoadingAnim(false);
            // Each ad becomes an Images entry carrying the image URL, the company id as otherInfo,
            // and the ad id. The gallery takes them at once only if the buying tab is still
            // active; otherwise they wait in buyImgList for the next buying tab click.
            for (int i = 0; i < datas.size(); i++) {
                Images images = new Images();
                images.setImgURL(datas.get(i).getAdImage());
                images.setOtherInfo(datas.get(i).getCompanyId());
                images.setAd_id(datas.get(i).getAd_id());
                buyImgList.add(images);
            }
            if (tabFlag.equals("2")) {
                imgList.addAll(buyImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        }

        // 出错的时候
        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("广告：" + err.toString());
        }
    };
    // 初始化供货广告
    public CommonView supplyAdCallback = new CommonView<List<MainImgeEntity>>() {
        @Override
        public void getDataList(List<MainImgeEntity> datas) {
            mainActivity.setIsLoadingAnim(false);
            // Same conversion as buyAdCallback. The entries are kept in supplyImgList and shown at
            // once only while the tab is "1".
            for (int i = 0; i < datas.size(); i++) {
                Images images = new Images();
                images.setImgURL(datas.get(i).getAdImage());
                images.setOtherInfo(datas.get(i).getCompanyId());
                images.setAd_id(datas.get(i).getAd_id());
                supplyImgList.add(images);
            }
            if (tabFlag.equals("1")) {
                imgList.addAll(supplyImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        }

        // 出错的时候
        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("广告：" + err.toString());
        }
    };
    public CommonView rentingAdCallback = new CommonView<List<MainImgeEntity>>() {
        @Override
        public void getDataList(List<MainImgeEntity> datas) {
            mainActivity.setIsLoadingAnim(false);
            // Same conversion into rentingImgList, shown at once only while the tab is "7".
            for (int i = 0; i < datas.size(); i++) {
                Images images = new Images();
                images.setImgURL(datas.get(i).getAdImage());
                images.setOtherInfo(datas.get(i).getCompanyId());
                images.setAd_id(datas.get(i).getAd_id());
                rentingImgList.add(images);
            }
            if (tabFlag.equals("7")) {
                imgList.addAll(rentingImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        }

        // 出错的时候
        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("租赁广告：" + err.toString());
        }
    };
    public CommonView processAdCallback = new CommonView<List<MainImgeEntity>>() {
        @Override
        public void getDataList(List<MainImgeEntity> datas) {
            mainActivity.setIsLoadingAnim(false);
            // Same conversion into processImgList, shown at once only while the tab is "8".
            for (int i = 0; i < datas.size(); i++) {
                Images images = new Images();
                images.setImgURL(datas.get(i).getAdImage());
                images.setOtherInfo(datas.get(i).getCompanyId());
                images.setAd_id(datas.get(i).getAd_id());
                processImgList.add(images);
            }
            if (tabFlag.equals("8")) {
                imgList.addAll(processImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        }

        // 出错的时候
        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("加工广告：" + err.toString());
        }
    };

    public CommonView logisticsAdCallback = new CommonView<List<MainImgeEntity>>() {
        @Override
        public void getDataList(List<MainImgeEntity> datas) {
            mainActivity.setIsLoadingAnim(false);
            // Same conversion into logisticsImgList, shown at once only while the tab is "9".
            for (int i = 0; i < datas.size(); i++) {
                Images images = new Images();
                images.setImgURL(datas.get(i).getAdImage());
                images.setOtherInfo(datas.get(i).getCompanyId());
                images.setAd_id(datas.get(i).getAd_id());
                logisticsImgList.add(images);
            }
            if (tabFlag.equals("9")) {
                imgList.addAll(logisticsImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        }

        // 出错的时候
        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("租赁广告：" + err.toString());
        }
    };

    public CommonView postAdCallback = new CommonView<String>() {
        @Override
        public void getDataList(String res) {
            // The reply is a JSON array of DemandAdEntity, parsed with Gson and merged into the
            // rows already in dataList. The same list is merged again as each later page arrives.
            demandADDataList = Config.gson.fromJson(res, new TypeToken<List<DemandAdEntity>>() {
            }.getType());
            DemandInfoHandler.insertAdvertisement(dataList, demandADDataList);
            mAdapter.notifyDataSetChanged();
        }

        // 出错的时候
        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("广告：" + err.toString());
        }
    };

    private void initDemandLayout() {
        // Builds exactly three rows from piaData entries 0 to 2. Any exception, such as fewer than
        // three entries, is passed to HsitException, and rows added before it stay in buyLayout.
        try {
            // Emptied first so that a repeated reply rebuilds the strip instead of adding three
            // more rows.
            buyLayout.removeAllViews();
            for (int i = 0; i < 3; i++) {
                final View piaLayout = LayoutInflater.from(getActivity()).inflate(R.layout.search_info_listview_gqinfo, null);
                TextView tvType = (TextView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_img);
                TextView tvTitle = (TextView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_name);
                TextView tvLocation = (TextView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_txt1);
                TextView tvDate = (TextView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_txt2);
                TextView tvNum = (TextView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_txt3);
                LinearLayout tvMore = (LinearLayout) piaLayout.findViewById(R.id.search_info_listview_gqinfo_more);
                TextView tvPrice = (TextView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_price);
                ImageView topAt = (ImageView) piaLayout.findViewById(R.id.search_info_listview_gqinfo_topAt);
                topAt.setVisibility(View.GONE);
                tvType.setBackgroundResource(R.drawable.public_icn_reward);
                tvType.setText("悬赏");
                // The tag holds the entry index, which the click listener reads back to find the
                // post in piaData.
                piaLayout.setTag(i);

                // Only the third row gets a 15 px bottom margin and the "more" link to the
                // paid-demand list.
                if (2 == i) {
                    tvMore.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 15);
                    piaLayout.setLayoutParams(layoutParams);
                    tvMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PiaStoneActivity.class);
                            mainActivity.navigatorTo(PiaStoneActivity.class, intent);
                        }
                    });
                }

                DemandInfoEntity postInfo = piaData.get(i);
                tvTitle.setText(postInfo.getPostTitle());
                tvLocation.setText(postInfo.getPostLocation());
                tvDate.setText(StringUtil.getPaidStatusName(postInfo.getPost_status()));
                tvNum.setText(StringUtil.nullToZero(postInfo.getPostJoins()) + "人参与");
                tvPrice.setVisibility(View.VISIBLE);
                // The price is shown after a yuan sign, for example "￥200".
                tvPrice.setText("￥" + postInfo.getPostPrice());
                piaLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PiaStoneDetailActivity.class);
                        intent.putExtra("postId", piaData.get((int) v.getTag()).getPostId());
                        mainActivity.navigatorTo(PiaStoneDetailActivity.class, intent);
                    }
                });
                buyLayout.addView(piaLayout);
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }

    }

    private void initRentingGG() {
        // Renting gallery ads. The reply goes to rentingAdCallback as a list of MainImgeEntity.
        String adListUrl = WebService.getRentingSearchAdList();
        mPresenter = new CommonPresenterImpl(rentingAdCallback, new ArrayList(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(adListUrl);
    }

    private void initProcessGG() {
        String adListUrl = WebService.getProcessSearchAdList();
        mPresenter = new CommonPresenterImpl(processAdCallback, new ArrayList(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(adListUrl);
    }

    private void initLogisticsGG() {
        String adListUrl = WebService.getLogisticsSearchAdList();
        mPresenter = new CommonPresenterImpl(logisticsAdCallback, new ArrayList(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(adListUrl);
    }

    private void initBuyGG() {
        // Only this ad request turns the loading animation on; every ad callback turns it off.
        mainActivity.setIsLoadingAnim(true);
        String adListUrl = WebService.getDemandSearchAdList();
        mPresenter = new CommonPresenterImpl(buyAdCallback, new ArrayList(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(adListUrl);
    }

    private void initSupplyGG() {
        String adListUrl = WebService.getSupplySearchAdList();
        mPresenter = new CommonPresenterImpl(supplyAdCallback, new ArrayList(), MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(adListUrl);
    }

    private void initPiaData() {
        // Paid-demand list for the header strip. The raw string reply is parsed in
        // paidDemandCallback.
        String paidDemandUrl = WebService.getPaidDemandListTopN();
        mPresenter = new CommonPresenterImpl(paidDemandCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(paidDemandUrl);
    }


    private void getPostListAdList() {
        // The ad type is derived from tabFlag by DemandUtils.geTypeByPostType, and the raw string
        // reply goes to postAdCallback.
        String adListUrl = WebService.getPostListAdList(DemandUtils.geTypeByPostType(tabFlag));
        mPresenter = new CommonPresenterImpl(postAdCallback, new String(), MainImgeEntity.class, MyApp.BACK_STRING);
        mPresenter.getUrlData(adListUrl);
    }

    private void getRecruitHeadInfo()
    {
        // The reply goes to postAdCallback, so it is parsed as DemandAdEntity items and merged
        // into dataList.
        String recruitHeadUrl = WebService.getRecruitHead();
        mPresenter = new CommonPresenterImpl(postAdCallback, new String(), MainImgeEntity.class, MyApp.BACK_STRING);
        mPresenter.getUrlData(recruitHeadUrl);
    }

    private void initEditCommit() {
        // Wiring for the reply bar. A tap on the input switches to reply-all and the keyboard icon
        // reopens the bar for mPostId. Gaining focus opens the bar and losing focus hides it.
        mSendView = inflate.findViewById(R.id.li_send);
        iv_keyBoard = (ImageView) inflate.findViewById(R.id.iv_keyBoard);
        et_commit = (EditText) inflate.findViewById(R.id.et_commit);
        et_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_commit.setHint("回复所有人:");
                isTalWith = false;
            }
        });

        // A single-line text field makes Enter arrive as a key event rather than a newline.
        et_commit.setInputType(InputType.TYPE_CLASS_TEXT);
        et_commit.setSingleLine(true);
        iv_keyBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(mPostId);
            }
        });
        et_commit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    open(mPostId);
                } else {
                    hide();
                }
            }
        });
        et_commit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // saveInfo must run before hide, because hide clears the text that saveInfo reads.
                // Returning true consumes the Enter press.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveInfo();
                    hide();
                    return true;
                }
                return false;
            }
        });
    }

    //初始化供货相关
    private void initSupplyData() {
        // Requests the newest-modified posts first at pageIndex. The callback carries the current
        // pagedListGeneration, so a later getPostList makes its reply stale.
        final String httpurl = WebService.getSupplyList("post_modified", "desc", pageIndex);
        mPresenter = new CommonPresenterImpl(pagedListCallbackFor(pagedListGeneration), new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(httpurl);
    }

    public CommonView pagedListCallback = new CommonView<String>() {

        @Override
        public void getDataList(String item) {
            mainActivity.setIsLoadingAnim(false);
            // Each page is parsed as a BasePageResponse and its rows are reordered by
            // handleToppedEntity and appended. The stored ads are then merged and the list is
            // redrawn.
            BasePageResponse<List<DemandInfoNewEntity>> basePageResponse = GsonUtils.getMutileBean(item, new TypeToken<BasePageResponse<List<DemandInfoNewEntity>>>() {
            }.getType());
            //置顶操作
            List<DemandInfoNewEntity> items = DemandInfoHandler.handleToppedEntity(basePageResponse.getRows());
            dataList.addAll(items);
            DemandInfoHandler.insertAdvertisement(dataList, demandADDataList);
            mAdapter.notifyDataSetChanged();
            listView.scrollBy(0, 0);

            // The end toast needs the row count to reach the server total after the first page.
            // With a total of 40 and 40 rows after page 2 it shows; on page 1 it never does.
            if (dataList.size() == basePageResponse.getTotal() && pageIndex > 1) {
                Config.Toast("无更多数据");
            }
        }

        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("供求信息:" + err.toString());
        }
    };

    /**
     * Raised by getPostList before each new first-page request. pagedListCallbackFor captures the
     * value at request time and drops a page reply whose value no longer matches; for example, a
     * buying request sent at 3 is ignored once a supply tab click has made it 4.
     */
    private int pagedListGeneration;

    private CommonView pagedListCallbackFor(final int generation) {
        return new CommonView<String>() {
            @Override
            public void getDataList(String item) {
                // Only stale successes are dropped; errors still reach pagedListCallback and show
                // a toast.
                if (generation == pagedListGeneration) {
                    pagedListCallback.getDataList(item);
                }
            }

            @Override
            public void showError(Object err) {
                pagedListCallback.showError(err);
            }
        };
    }

    public CommonView loadMoreCallback = new CommonView<String>() {

        @Override
        public void getDataList(String item) {
            mainActivity.setIsLoadingAnim(false);
            // Appends the page's rows as parsed, after passing them to handleToppedEntity, then
            // redraws and merges no ads.
            BasePageResponse<List<DemandInfoNewEntity>> basePageResponse = GsonUtils.getMutileBean(item, new TypeToken<BasePageResponse<List<DemandInfoNewEntity>>>() {
            }.getType());
            //置顶操作
            DemandInfoHandler.handleToppedEntity(basePageResponse.getRows());
            dataList.addAll(basePageResponse.getRows());
            mAdapter.notifyDataSetChanged();
            listView.scrollBy(0, 0);

            if (dataList.size() == basePageResponse.getTotal() && pageIndex > 1) {
                Config.Toast("无更多数据");
            }
        }

        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("供求信息:" + err.toString());
        }
    };
    //加载求购数据
    private void initBuyData() {
        // Same paging request as initSupplyData, against the buying list.
        final String httpurl = WebService.getDemandList("post_modified", "desc", pageIndex);
        mPresenter = new CommonPresenterImpl(pagedListCallbackFor(pagedListGeneration), new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(httpurl);
    }

    public CommonView demandInfoCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            mainActivity.setIsLoadingAnim(false);
            KLog.e("DemandInfo", "求购" + data);
            BasePageResponse<List<DemandInfoNewEntity>> basePageResponse = GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<DemandInfoNewEntity>>>() {
            }.getType());
            // Rows reordered by handleToppedEntity are kept in buyData. dataList receives the
            // parsed rows only when tabFlag equals "buy".
            List<DemandInfoNewEntity> datas = basePageResponse.getRows();
            List<DemandInfoNewEntity> handleData = DemandInfoHandler.handleToppedEntity(datas);
            buyData.addAll(handleData);
            if (tabFlag.equals("buy")) {
                dataList.addAll(basePageResponse.getRows());
                mAdapter.notifyDataSetChanged();
            }
            int num = dataList.size();
            int total = basePageResponse.getTotal();
        }

        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("求购信息:" + err.toString());
        }
    };

    //初始化租赁相关
    private void initRentingData() {
        // Renting list, newest-modified first, tagged with the current generation.
        final String httpurl = WebService.getRentingList("post_modified", "desc", pageIndex);
        mPresenter = new CommonPresenterImpl(pagedListCallbackFor(pagedListGeneration), new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(httpurl);
    }

    //初始化加工相关
    private void initProcessData() {
        // Processing list, newest-modified first, tagged with the current generation.
        final String httpurl = WebService.getProcessList("post_modified", "desc", pageIndex);
        mPresenter = new CommonPresenterImpl(pagedListCallbackFor(pagedListGeneration), new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(httpurl);
    }

    //初始化物流相关
    private void initLoginsticsData() {
        // Logistics list, newest-modified first, tagged with the current generation.
        final String httpurl = WebService.getLogisticsList("post_modified", "desc", pageIndex);
        mPresenter = new CommonPresenterImpl(pagedListCallbackFor(pagedListGeneration), new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(httpurl);
    }

    private void initTitle() {
        // Sets up the tab header. The scrolling label strip toggles its edge shadow and recolors
        // and centers the tapped label. Each of the five tab layouts clears the feed and gallery,
        // resets pageIndex, highlights its label and sets tabFlag, then shows or hides the paid
        // strip, calls getPostList and copies its cached ads into the gallery.
        final TextView tvSupply = (TextView) inflate.findViewById(R.id.tv_supply);
        final TextView tvBuy = (TextView) inflate.findViewById(R.id.tv_buy);
        final ImageView ivBuy = (ImageView) inflate.findViewById(R.id.iv_buy);
        final ImageView ivSupply = (ImageView) inflate.findViewById(R.id.iv_supply);
        final TextView tvZulin = (TextView) inflate.findViewById(R.id.tv_zulin);
        final TextView tvProcess = (TextView) inflate.findViewById(R.id.tv_process);
        final TextView tvWuliu = (TextView) inflate.findViewById(R.id.tv_wuliu);
        ScrollHorizonLabel mHorizonLabel = inflate.findViewById(R.id.horizon_label);
        ImageView ivShadow = inflate.findViewById(R.id.iv_shadow);

        // Six labels, in this order: buying, supply, process, lease, logistics, recruit.
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getString(R.string.buying));
        labels.add(getString(R.string.supply_2));
        labels.add(getString(R.string.process));
        labels.add(getString(R.string.lease));
        labels.add(getString(R.string.logistics));
        labels.add(getString(R.string.recruit));

        HorizonLabelAdapter labelAdapter = new HorizonLabelAdapter(getContext(), labels);
        mHorizonLabel.setAnimationDuration(250L);
        mHorizonLabel.setAnimationInterpolator(new LinearInterpolator());
        mHorizonLabel.setOnScrollToLeftAndRightListener(new ScrollHorizonLabel.OnScrollToLeftAndRightListener() {
            @Override
            public void onScroll(boolean scrollToLeft, boolean scrollToRight) {
                // The shadow is hidden when the listener reports scrollToRight and shown again
                // otherwise.
                if (scrollToRight){
                    if (ivShadow.getVisibility() == View.VISIBLE){
                        ivShadow.setVisibility(View.GONE);
                    }
                } else {
                    if (ivShadow.getVisibility() == View.GONE){
                        ivShadow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mHorizonLabel.setOnItemClickListener(new HorizonLabel.OnItemClickListener() {
            @Override
            public void onItemClick(int oldPosition, int position) {
                // Holders are looked up by position, so the previous label goes back to the plain
                // color and the tapped one turns blue.
                HorizonAdapter.Holder mHolder1 = mHorizonLabel.getHolders().get(oldPosition);
                HorizonAdapter.Holder mHolder2 = mHorizonLabel.getHolders().get(position);

                ((TextView)mHolder1.itemView).setTextColor(res.getColor(R.color.black_3333333));
                ((TextView)mHolder2.itemView).setTextColor(res.getColor(R.color.blue27aedd));
                mHorizonLabel.smoothScrollToCenter(position);
            }
        });
        mHorizonLabel.setAdapter(labelAdapter);

        inflate.findViewById(R.id.iv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                // The search screen always opens with the "supply" page flag, whichever tab is
                // active.
                intent.putExtra("flagPage", "supply");
                startActivity(intent);
            }
        });

        inflate.findViewById(R.id.iv_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button checks the stored account directly instead of going through needsLogin.
                if (MyApp.getInstance().getSetting().readAccount() == null) {
                    StringUtil.showToast("请先登录再发布!");
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SelectSupplyTypeActivity.class);
                    startActivity(intent);
                }
            }
        });

        final OnClickListener titleListener;
        inflate.findViewById(R.id.supply_layout).setOnClickListener(titleListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old rows are dropped and drawn empty before the first page of the new tab is
                // requested.
                imgList.clear();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                tvSupply.setTextColor(res.getColor(R.color.blue27aedd));
                tvBuy.setTextColor(res.getColor(R.color.black_3333333));
                tvZulin.setTextColor(res.getColor(R.color.black_3333333));
                tvProcess.setTextColor(res.getColor(R.color.black_3333333));
                tvWuliu.setTextColor(res.getColor(R.color.black_3333333));
                tvSupply.setAlpha(1f);
                ivSupply.setVisibility(View.VISIBLE);
                ivBuy.setVisibility(View.GONE);
                // tabFlag must change before getPostList, which picks the request from it and
                // raises the generation. The supply tab hides the paid strip.
                tabFlag = "1";
                buyLayout.setVisibility(View.GONE);
                getPostList();
                // Cached supply ads fill the gallery at once. If their request is still out,
                // supplyAdCallback adds them when it arrives, since tabFlag is now "1".
                imgList.addAll(supplyImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        });

        inflate.findViewById(R.id.buy_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgList.clear();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                tvSupply.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setTextColor(res.getColor(R.color.blue27aedd));
                tvZulin.setTextColor(res.getColor(R.color.black_3333333));
                tvProcess.setTextColor(res.getColor(R.color.black_3333333));
                tvWuliu.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setAlpha(1f);
                ivSupply.setVisibility(View.GONE);
                ivBuy.setVisibility(View.VISIBLE);
                // The buying tab shows the paid strip again.
                tabFlag = "2";
                buyLayout.setVisibility(View.VISIBLE);
                getPostList();
                imgList.addAll(buyImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        });

        inflate.findViewById(R.id.zulin_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgList.clear();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                tvSupply.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setTextColor(res.getColor(R.color.black_3333333));
                tvZulin.setTextColor(res.getColor(R.color.blue27aedd));
                tvProcess.setTextColor(res.getColor(R.color.black_3333333));
                tvWuliu.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setAlpha(1f);
                ivSupply.setVisibility(View.GONE);
                ivBuy.setVisibility(View.VISIBLE);
                // Renting uses key "7". Like processing and logistics, it keeps the buying tab's
                // indicator image visible and shows the paid strip.
                tabFlag = "7";
                buyLayout.setVisibility(View.VISIBLE);
                getPostList();
                imgList.addAll(rentingImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        });

        inflate.findViewById(R.id.process_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgList.clear();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                tvSupply.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setTextColor(res.getColor(R.color.black_3333333));
                tvZulin.setTextColor(res.getColor(R.color.black_3333333));
                tvProcess.setTextColor(res.getColor(R.color.blue27aedd));
                tvWuliu.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setAlpha(1f);
                ivSupply.setVisibility(View.GONE);
                ivBuy.setVisibility(View.VISIBLE);
                // Processing uses key "8".
                tabFlag = "8";
                buyLayout.setVisibility(View.VISIBLE);
                getPostList();
                imgList.addAll(processImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        });

        inflate.findViewById(R.id.wuliu_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgList.clear();
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                tvSupply.setTextColor(res.getColor(R.color.black_3333333));
                tvBuy.setTextColor(res.getColor(R.color.black_3333333));
                tvZulin.setTextColor(res.getColor(R.color.black_3333333));
                tvProcess.setTextColor(res.getColor(R.color.black_3333333));
                tvWuliu.setTextColor(res.getColor(R.color.blue27aedd));
                tvBuy.setAlpha(1f);
                ivSupply.setVisibility(View.GONE);
                ivBuy.setVisibility(View.VISIBLE);
                // Logistics uses key "9".
                tabFlag = "9";
                buyLayout.setVisibility(View.VISIBLE);
                getPostList();
                imgList.addAll(logisticsImgList);
                grallyImgAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getPostList() {
        // Raising the generation first makes stale any page reply still in flight from the
        // previous tab or refresh. Each known tab then asks for its in-feed ads and its first
        // page; an unknown tabFlag only raises the generation.
        pagedListGeneration++;
        switch (tabFlag) {
            case "1":   //供货
                getPostListAdList();
                initSupplyData();
                break;
            case "2":   //求购
                getPostListAdList();
                initBuyData();
                break;
            case "7":  //租赁
                getPostListAdList();
                initRentingData();
                break;
            case "8":  //加工
                getPostListAdList();
                initProcessData();
                break;
            case "9":  //物流
                getPostListAdList();
                initLoginsticsData();
                break;
        }
    }

    private void initGallery() {
        // The gallery shows imgList through grallyImgAdapter and scrolls by itself.
        final GalleryWithIndicator gallery = (GalleryWithIndicator) buyView.findViewById(R.id.main_top_img_grally);
        gallery.setAdapter(grallyImgAdapter);
        gallery.setAutoScroll(true);
        gallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The company id is stored before the click is recorded. The company page opens
                // only when the record request succeeds, and a failed record opens nothing.
                mGalleryClickCompId = imgList.get(position).getOtherInfo();
                adClickRecord(imgList.get(position).getAd_id());
            }
        });

        gallery.setOnItemSelectedListener(new GalleryWithIndicator.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each newly selected ad fades from 0.8 to full opacity over 3 seconds.
                AlphaAnimation animation = new AlphaAnimation(0.8f, 1f);
                animation.setDuration(3000L);
                gallery.startAnimation(animation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void adClickRecord(String adId) {
        // The content of the click-record reply is not read; compDetailCallback uses its arrival
        // only to navigate.
        String adUrl = WebService.newAdClick(adId);
        mPresenter = new CommonPresenterImpl(compDetailCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(adUrl);
    }

    public CommonView compDetailCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
            intent.putExtra("compId", mGalleryClickCompId);
            mainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
        }

        @Override
        public void showError(Object err) {
        }
    };

    public CommonView collectCallback = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            mainActivity.setIsLoadingAnim(false);
            // The collected post ids replace the list and are handed to the adapter, which was
            // built with the earlier empty list.
            mCollectList = GsonUtils.getBeanList(data);
            mAdapter.setCollectList(mCollectList);
        }

        @Override
        public void showError(Object arg) {
            KLog.e("DemandInfo", "供求列表失败");
            mainActivity.setIsLoadingAnim(false);
        }
    };
    public boolean needsLogin() {
        // Returns true when no account is stored, after showing a toast and moving to the login
        // screen. Callers return at once on true and go on only on false.
        boolean needsLogin = false;
        if (MyApp.getInstance().getSetting().readAccount()==null){
            StringUtil.showToast(getString(R.string.login_first)); //未登录时跳转到登录界面
            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
            mainActivity.navigatorTo(NewLoginActivity.class,intent);
            needsLogin = true;
        }
        return needsLogin;
    }
    //保存信息
    private void saveInfo() {
        // The loading animation starts first, and each early return below turns it off again.
        mainActivity.setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(getActivity())) {
            StringUtil.showToast("网络异常,请检查网络");
            mainActivity.setIsLoadingAnim(false);
            return;
        }
        // The trimmed text must have at least 2 characters, so "a" is rejected and "ab" passes.
        // The upper limit comes from MineChecker.
        if (et_commit.getText().toString().trim().length() <= 1) {
            StringUtil.showToast("请至少输入2个字");
            mainActivity.setIsLoadingAnim(false);
            return;
        }
        if (!MineChecker.obtain().checkCommentCharNumValid(et_commit.getText()
                .toString().trim().length())) {
            StringUtil.showToast("评论字数超过"
                    + MineChecker.obtain().getMaxNumOfCommentChar() + "字");
            mainActivity.setIsLoadingAnim(false);
            return;
        }

        mSendUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        // Posts an addComment action for mPostId with an empty image field.
        params.put("action", "addComment");
        params.put("postId", mPostId);
        // mReplyname keeps the last named reply target even after the field is switched to
        // reply-to-all, so it is sent only for a direct reply.
        params.put("postBeReplyUsername", isTalWith ? mReplyname : null);
        // Direct replies send the text unchanged. Reply-all text goes through the one-argument
        // URLEncoder.encode, which uses the platform default charset and turns a space into "+".
        if (isTalWith) {
            mContent = et_commit.getText().toString().trim();
        } else {
            mContent = URLEncoder.encode(et_commit.getText().toString().trim());
        }
        mCurrentContent = et_commit.getText().toString().trim();
        params.put("content", mContent);
        params.put("postImage", "");
        // The result arrives in commentCallback.
        mPresenter = new CommonPresenterImpl(commentCallback, new BasePageResponse());
        mPresenter.postUrlPagingData(mSendUrl, params);
    }

    public CommonView commentCallback = new CommonView<BaseOtherResponse<String>>() {

        @Override
        public void getDataList(BaseOtherResponse<String> data) {
            mainActivity.setIsLoadingAnim(false);
            // A null realData counts as failure. With errno "0", a payload of "{}" means success
            // without a bonus. Any other payload is read for bonusCoin and shown in the points
            // popup, with a plain success toast as fallback if that field cannot be parsed. Both
            // success paths then update the row locally.
            String realData = WebService.getRealOtherData(mSendUrl, data, 1);
            if (realData != null) {
                if (!"0".equals(data.getErrno())) {
                    StringUtil.showToast("回复失败：" + data.getFriendmsg());
                } else {
                    if (!"{}".equals(realData)){
                        try {
                            JSONObject json = new JSONObject(realData);
                            String bonusCoin = json.getString("bonusCoin");
                            Tools.showGetMaobiPopWindow(getActivity(),listView, bonusCoin, "回复成功已赚取积分");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            StringUtil.showToast("回复成功");
                        }
                    }else {
                        StringUtil.showToast("回复成功");
                    }
                    updateComment();
                }
            } else {
                StringUtil.showToast("回复失败,请重试");
            }
        }

        @Override
        public void showError(Object err) {
            mainActivity.setIsLoadingAnim(false);
            StringUtil.showToast("回复失败：" + err.toString());

        }
    };

    //更新评论视图
    private void updateComment() {
        // When the nickname is set it goes in; otherwise the user name goes in the first argument.
        // changeCommitData receives both together with the sent text.
        String userNickname = "";
        String userIcon = "";
        if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
            userNickname = mUserInfo.getUserNickname();
        } else if (StringUtil.isNotNull(mUserInfo.getUserName())) {
            userIcon = mUserInfo.getUserName();
        }
        mAdapter.changeCommitData(userIcon, userNickname, mCurrentContent);
        mAdapter.notifyDataSetChanged();
    }

    public CommonView shareCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            mainActivity.setIsLoadingAnim(false);
            try {
                if (!"false".equals(data)){
                    JSONObject json = new JSONObject(data);
                    String millis = json.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(getActivity(), listView, millis, "分享成功已赚取积分");
                }else {
                    StringUtil.showToast("分享成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object arg) {
            mainActivity.setIsLoadingAnim(false);
        }
    };

    public CommonView userInfoCallback = new CommonView<BaseResponse<String>>() {

        @Override
        public void getDataList(BaseResponse<String> data) {
            mainActivity.setIsLoadingAnim(false);
            // On a non-error response the account is parsed, stored as the current account, and
            // the rows are redrawn.
            if (!data.isError()) {
                String realData = WebService.getRealData(myInfoUrl, data);
                KLog.e("DemandInfo", "myUserInfo:" + realData);
                mUserInfo = GsonUtils.getMutileBean(realData, new TypeToken<UserInfo>() {
                }.getType());
                MyApp.getInstance().getSetting().writeAccount(mUserInfo);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void showError(Object arg) {
            StringUtil.showToast(arg.toString());
            mainActivity.setIsLoadingAnim(false);
        }
    };

    /**
     * 查询用户信息
     */
    private void getUserInfo() {
        // Fetches the current user's profile into userInfoCallback. myInfoUrl is kept because the
        // callback needs it to unwrap the reply.
        myInfoUrl = WebService.getMyInfo();
        mPresenter = new CommonPresenterImpl(userInfoCallback, new BaseResponse());
        mPresenter.getUrlResultData(myInfoUrl);
    }


    private void topRightListener() {
        //创建PopupWindow,需要有contentView,宽和高
        popupAccountView = new PopupWindow(View.inflate(getActivity(), R.layout.popwin_dialog, null),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //点击空白处时，隐藏掉pop窗口
        popupAccountView.setBackgroundDrawable(new BitmapDrawable());
        // The background drawable lets outside touches dismiss the popup. Rows 1, 3 and 5 and
        // their separators are hidden below, so only rows 2 and 4 remain.
        popupAccountView.setOutsideTouchable(true);

        LinearLayout layout1 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout1);
        LinearLayout layout2 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout2);
        LinearLayout layout3 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout3);
        LinearLayout layout4 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout4);
        LinearLayout layout5 = (LinearLayout) popupAccountView.getContentView().findViewById(R.id.pop_layout5);
        popupAccountView.getContentView().findViewById(R.id.pop_line4).setVisibility(View.GONE);
        popupAccountView.getContentView().findViewById(R.id.pop_line3).setVisibility(View.GONE);
        popupAccountView.getContentView().findViewById(R.id.pop_line5).setVisibility(View.GONE);

        layout1.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        layout5.setVisibility(View.GONE);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first. Row 2 opens all releases of type "supply" and row 4
                // opens those of type "buy", each behind a login check.
                popupAccountView.dismiss();
                switch (v.getId()) {
                    case R.id.pop_layout2:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, intent);
                        } else {
                            Intent intent = new Intent(getActivity(), AllReleaseActivity.class);
                            intent.putExtra("IntentType", "supply");
                            mainActivity.navigatorTo(AllReleaseActivity.class, intent);

                        }
                        break;
                    case R.id.pop_layout4:
                        if (MyApp.getInstance().getSetting().readAccount() == null) {
                            StringUtil.showToast("请先登录再发布!");
                            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                            mainActivity.navigatorTo(NewLoginActivity.class, intent);
                        } else {
                            Intent intent = new Intent(getActivity(), AllReleaseActivity.class);
                            intent.putExtra("IntentType", "buy");
                            mainActivity.navigatorTo(AllReleaseActivity.class, intent);
                        }
                        break;
                }
            }
        };
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);
        layout4.setOnClickListener(onClickListener);
    }

    public void onEventMainThread(EventMsg eventMsg) {
        // Delivered on the main thread by EventBus. A login change rereads the stored account and
        // passes it to the adapter.
        if (eventMsg.msg == Contents.EVENT_MSG_LOGIN_STATE_CHANGED) {
            mUserInfo = MyApp.getInstance().getSetting().readAccount();
            mAdapter.changeUserInfoData(mUserInfo);
        }

        // Only a WeChat moments share counts here. Each mission id is checked: one equal to "15"
        // reports that mission done, and any other shows a success toast. For example, ids "3" and
        // "15" give one toast and one mission request.
        if (eventMsg.msg == Contents.EVENT_MSG_SHARE_SUCCESS && 1 == flag) {
            for (int i = 0; i < mAllMissionIdList.size(); i++) {
                if ("15".equals(mAllMissionIdList.get(i))) {
                    doneMissionSharePost("15");
                } else {
                    StringUtil.showToast("分享成功");
                }
            }

        }
    }


    // 执行积分任务
    private void doneMissionSharePost(String missionId) {
        // The mission reply goes to shareCallback.
        String url = WebService.doneMission(missionId);
        mPresenter = new CommonPresenterImpl(shareCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    //发布信息分享
    private void share(String title, final DemandInfoNewEntity demandInfoEntity) {
        // The first image is loaded only when the post has images.
        if (demandInfoEntity.getPost_images() != null && !demandInfoEntity.getPost_images().isEmpty())
            fb.display(goneImg, Setting.getRealUrl(demandInfoEntity.getPost_images().get(0) + ""));
        //分享
        OnekeyShare oks = new OnekeyShare();
        // OnekeyShare opens the platform menu without single sign-on and hides the SMS entry from
        // it.
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform arg0, Platform.ShareParams params) {
                // The chosen platform decides the content. WeChat moments and friends are sent by
                // wechatShare with flag 1 or 0, while SMS and QQ get a text with the post content
                // and mShareUrl. arg0.share(params) runs for every platform once the post is
                // non-null.
                if (demandInfoEntity != null) {
                    if ("WechatMoments".equals(arg0.getName())) { //朋友圈
                        // flag is set before sending so that onEventMainThread can recognize a
                        // moments share when success is reported.
                        flag = 1;
                        wechatShare(1, demandInfoEntity);

                    } else if ("Wechat".equals(arg0.getName())) { // 好友
                        flag = 0;
                        wechatShare(0, demandInfoEntity);

                    } else if ("ShortMessage".equals(arg0.getName())) {  //短信分享
                        params.setText("[示例平台]向你推荐：" + ShareUtils.getMessageContent(demandInfoEntity.getPost_content()) + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(arg0.getName())) { //qq分享
                        params.setText("[示例平台]向你推荐：" + demandInfoEntity.getPost_content() + "，链接为：" + mShareUrl);
                    }
                    arg0.share(params);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });
        oks.show(getActivity());

    }

    // 微信分享
    private void wechatShare(int flag,
                             DemandInfoNewEntity demandInfoEntity) {
        try {
            // The link type is "demand" on the buying tab and "supply" on every other tab.
            if ("2".equals(tabFlag)){
                //求购
                mShareUrl = mSetting.share("demand", demandInfoEntity.getPost_id());
            }else{
                //供货
                mShareUrl = mSetting.share("supply", demandInfoEntity.getPost_id());
            }

            // The title is the post type in brackets, a dash, and the content.
            String title = "[" + DemandUtils.geTypeByPostType(demandInfoEntity.getPost_type()) + "]-"
                    + demandInfoEntity.getPost_content();
            String description = demandInfoEntity.getPost_content();
            // Content longer than 25 characters is cut to its first 21 plus "...", so 30
            // characters become 24; content of 25 or fewer characters stays whole.
            if (description.length() > 25) {
                description = description.substring(0, 21) + "...";
            }
            KLog.e("DemandInfo", "demandDetailEntity.getPost_image()" + demandInfoEntity.getPost_images().get(0));
            // The thumbnail comes from the first post image. A post without images throws at
            // get(0), and the whole share goes to HsitException.
            thumb = fb.decodeBitmap(Setting.getRealUrl(demandInfoEntity.getPost_images().get(0) + ""));
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // extInfo carries a JSON object with tag 3 and the current mPostId.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", 3);
            jsonObject.put("post_id", mPostId);
            webpage.extInfo = jsonObject.toString();


            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = description;
            // The thumbnail is scaled to 100 by 100 only when decoding produced a bitmap;
            // otherwise the message is sent without one.
            if (thumb != null)
                msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // A non-zero flag targets the moments timeline, and zero targets a chat session.
            req.scene = flag != 0 ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession;
            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI WXapi;
}
