/*
 * Drives the account tab: it inflates one layout, decides whether the viewer is logged out, a
 * personal user, a non-VIP company or a VIP company, and shows or hides sections and icons to
 * match. onCreateView looks up the views, fills the two grids, reads the stored account and starts
 * a batch of server requests. Each request builds a new CommonPresenterImpl in the shared
 * mPresenter field, and its CommonView callback writes into fields such as mMarkState,
 * companyLevel, the certification statuses, isBindGroupComp, key and entity. setView,
 * changeServiceAreaData and the click handlers read those fields later, so what a tap does depends
 * on which replies have already arrived. EventBus messages posted elsewhere re-run parts of this
 * flow, for example after a login change or a company edit.
 */
package com.velvito.stonemall.mine.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.brand.act.BrandFragment;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.utils.GridViewForScrollview;
import com.velvito.stonemall.mine.act.group_shop.MineShopListActivity;
import com.velvito.stonemall.mine.adapter.MinePerAdapter;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.UserMissionEntity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonemall.mine.utils.handler.MineFragmentHandler;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.NewWebNoMineTitleActivity;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;
import com.velvito.stonetmall.main.act.PointsHomeActivity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.main.entity.VipLimitsEntity;
import com.velvito.stonetmall.widget.dialog.ConfirmCanDialog;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so every view registered in initView shares the one onClick below,
 * which dispatches on the view id.
 */
public class MineFragment extends Fragment implements OnClickListener {

    /**
     * These four values are the only ones setView handles, one switch case each; adding an
     * identity needs both a constant here and a new case there.
     */
    public final static int NO_VIP_COMPANY = 1;
    public final static int VIP_COMPANY = 2;
    public final static int NO_VIP_USER = 3;
    public final static int NO_LOGIN = 4;
    /**
     * Window in milliseconds for intergralOnclick: a second tap within this time after a
     * successful navigation is ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Holds only the most recently started request; every getX method overwrites it, so a request
     * that is still running is no longer reachable through this field once another one starts.
     */
    private UrlPresenter mPresenter;
    private LinearLayout mLlMine;
    private LinearLayout mLlTrade;
    private GridViewForScrollview mGvSvc;
    private LinearLayout mLlServiceArea;
    private LinearLayout mLlPerComp;
    private View inflate;
    private ImageView iv_cancel;
    private ImageView iv_complete_info;
    private ImageView iv_share_business_card;
    private LinearLayout mTvMyGongqiu;
    private LinearLayout mTvMyCollection;
    private LinearLayout mRlWodemingpian;
    private RelativeLayout mRlInvitation;
    private RelativeLayout mRlIntegral;
    private RelativeLayout mRlLogistics;
    private RelativeLayout mRlWeiChart;
    private RelativeLayout mRlOrder;
    private GridViewForScrollview mGvPer;
    private LinearLayout mLlPer;
    /**
     * Backing list of the personal grid; each entry maps "img" to a drawable id, "text" to a
     * string id and "new" to a badge flag.
     */
    private List<Map<String, Object>> mapList;
    /**
     * Backing list of the service grid; it is cleared and refilled in place by
     * changeServiceAreaData, so the object handed to serviceAreaAdapter stays the one being
     * edited.
     */
    private List<Map<String, Object>> serviceAreaMap;
    private MinePerAdapter minePerAdapter;
    private MinePerAdapter serviceAreaAdapter;
    private LinearLayout mLlPerPrefecture;
    private LinearLayout mLlFeature;
    private RelativeLayout mrlSetting;
    private RelativeLayout mRlBindComp;
    private RelativeLayout mRlOne;
    /**
     * Turned on only by ctrlInfoView when the control reply carries "1"; nothing in this class
     * sets it back to false.
     */
    private boolean isOpenStmData = false;
    /**
     * Starts as NO_VIP_USER and is reassigned by initDataView, initCompanyView and event 1032
     * before each setView call.
     */
    private int identityType = NO_VIP_USER;
    private UserInfo mUserInfo;
    private Context mContext;
    private ImageView mIvPersonal;
    private TextView mTvVipTime;
    private TextView mTv2;
    private FinalBitmap fb;
    private TextView mTv1;
    private LinearLayout mLlType;
    private ImageView mIvSetting;
    private RelativeLayout mToplayout;
    private CircleImageView mIvHead;
    private ImageView mIvThree;
    private ImageView mIvGrowUp;
    private TextView mTvOneText;
    private ImageView mIvTwo;
    private TextView mTvName;
    /**
     * Parsed from the company info reply; 1.0 or more counts as a VIP company in initCompanyView,
     * certRemainTimeView, bindCompOnclick and changeServiceAreaData, and it stays 0 until that
     * reply arrives.
     */
    private float companyLevel;
    private LinearLayout mLlMachining;
    private LinearLayout mLlStoneMake;
    private LinearLayout mLlVar;
    private LinearLayout mLlBrand;
    private LinearLayout mLlCase;
    private MainActivity mainActivity;
    private ConfirmCanDialog aboutHintDialog;

    private Setting mSetting;
    private boolean isFirstClickMyMark;
    /**
     * Raw reply of the stone-market certification request, null until the first reply; "1" is
     * treated as market-certified throughout onClick and changeServiceAreaData.
     */
    private String mMarkState;
    /**
     * Only the BIND value of each status group is compared in this class, in the ll_stone_make
     * branch; the fields start at NO_APPLY and are replaced with whatever string the server sends.
     */
    public final String STONE_PROCESS_STATUS_NO_APPLY = "0";
    public final String STONE_PROCESS_STATUS_BIND = "1";
    public final String STONE_PROCESS_STATUS_BIND_FAILURE = "2";
    public final String STONE_PROCESS_STATUS_BINDING = "3";
    private String stoneProcessStatus = STONE_PROCESS_STATUS_NO_APPLY;

    public final String STONE_TRANDE_STATUS_NO_APPLY = "0";
    public final String STONE_TRANDE_STATUS_BIND = "1";
    public final String STONE_TRANDE_STATUS_BIND_FAILURE = "2";
    public final String STONE_TRANDE_STATUS_BINDING = "3";
    private String stoneTradeStatus = STONE_TRANDE_STATUS_NO_APPLY;

    public final String STONE_MINE_OWNER_STATUS_NO_APPLY = "0";
    public final String STONE_MINE_OWNER_STATUS_BIND = "1";
    public final String STONE_MINE_OWNER_STATUS_BIND_FAILURE = "2";
    public final String STONE_MINE_OWNER_STATUS_BINDING = "3";
    private String stoneMineOwnerStatus = STONE_MINE_OWNER_STATUS_NO_APPLY;

    /**
     * Contacts encryption key cut from the server reply in userContactsPasswdView; toReadContact
     * refuses to open the contacts screen while it is empty.
     */
    private String key;

    private Dialog dialog;
    /**
     * Mission id stripped of its first and last characters in inviteRegisterMissionIdView and sent
     * back by doneMissionRegister.
     */
    private String missionId;
    /**
     * Invite mission fetched by getUserMission; toReadContact needs it for the SMS text and
     * re-requests it when still null.
     */
    private UserMissionEntity entity;
    /**
     * Last positive day count from certRemainTimeView; the WeChat-bind event writes it back into
     * mTvVipTime.
     */
    private String VIPExpiredTime;

    /**
     * 0 means no group company, 1 is set when the bindable list is not "[]", 2 when the
     * bound-company reply is not "null"; the value is passed to the group company screen.
     */
    private int isBindGroupComp = 0;

    /**
     * Unread chat message count, refreshed from EMClient in onResume and initDataView and
     * overwritten by event 1031.
     */
    private int counts;

    /**
     * Time of the last click that opened the points screen; 0 lets the first click always pass.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(
                R.layout.mine_activity, container, false);
        // initView has to run before the grid, dialog and data setup below because they all touch
        // the views it looks up, and initData has to run before initDataView because it loads
        // mUserInfo, which initDataView branches on.
        mSetting = MyApp.getInstance().getSetting();
        // Paired with the unregister in onDestroyView, so events are delivered only while this
        // fragment's view exists.
        EventBus.getDefault().register(this);
        mContext = getActivity();
        isFirstClickMyMark = mSetting.getIsMyMarkClick();
        initView(inflate);
        initPersonalAreaData();
        initServiceAreaData();
        initDialog();
        initData();
        initDataView();
        initAboutHintDialog();
        // mUserInfo is only filled inside initData, so this check sees the account as stored at
        // creation time.
        if (mUserInfo != null) {
            getUserCoins();
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away stops onEventMainThread from touching views that
        // no longer exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab becomes visible again, the control flags are re-fetched; ctrlInfoView can
        // only switch the data entry on, not off.
        if (!hidden) {
            initCtrlInfo();
            super.onHiddenChanged(hidden);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the chat unread count and the notification count on every resume so the badges
        // follow activity on other screens.
        counts = EMClient.getInstance().chatManager().getUnreadMessageCount();
        getNotifyUnRead();
        setChatCount();
    }

    /**
     * EventBus of the de.greenrobot package calls methods named onEventMainThread on the main
     * thread, so the view updates below need no thread switch. Each branch is a separate if, and a
     * message runs every branch whose code it matches.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        // Runs for every event regardless of its code.
        initFileSize();
        // After login or logout the account is read again; with an account, collection ids,
        // mission auth data and a fresh user profile are requested, and getUserInfo's reply then
        // redraws the view; without one the logged-out layout is shown at once.
        if (eventMsg.msg == Contents.EVENT_MSG_LOGIN_STATE_CHANGED) {
            mUserInfo = MyApp.getInstance().getSetting().readAccount();
            if (mUserInfo != null) {
                //获取收藏列表
                initCollectProPostId();
                //获取用户Missionauth
                getUserMissionsAuth();
                getUserInfo();
            } else {
                initDataView();
            }
        }
        // Tapping the tab or becoming a company re-reads the account and refreshes the profile
        // from the server, or falls back to the logged-out layout.
        if (eventMsg.msg == Contents.EVENT_MSG_CLICK_MINE || eventMsg.msg == Contents.EVENT_MSG_TOBE_COMPANY) {
            mUserInfo = MyApp.getInstance().getSetting().readAccount();
            if (mUserInfo != null) {
                getUserInfo();
            } else {
                initDataView();
            }
        }
        //完善企业信息
        if (eventMsg.msg == Contents.EVENT_COMPANY_CREATE_SUCCESS) {
            // The profile is re-requested so the company layout replaces the personal one, and the
            // prompt built in initDialog is shown to offer completing the company details.
            getUserInfo();
            dialog.show();
        }
        if (eventMsg.msg == Contents.EVENT_MSG_MODIFY_USERINFO) {
            // A local profile edit is already saved in settings, so the view is redrawn from the
            // stored account without a server round trip.
            mUserInfo = MyApp.getInstance().getSetting().readAccount();
            initDataView();
        }
        //查询企业信息
        if (eventMsg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO) {
            queryGetCompanyInfo();
        }
        if (eventMsg.msg == Contents.EVENT_GROUP_COMPANY_APPLY_SUCCESS || eventMsg.msg == Contents.EVENT_GROUP_COMPANY_UNBIND_SUCCESS) {
            if (eventMsg.msg == Contents.EVENT_GROUP_COMPANY_UNBIND_SUCCESS) {
                isBindGroupComp = 0;
            }
            // Both an application and an unbind re-query the group company state;
            // refreshGroupCompanyState itself resets isBindGroupComp to 0 before the new replies
            // arrive.
            refreshGroupCompanyState();
        }

        //刷新各类认证状态
        if (eventMsg.msg == Contents.EVENT_MARK_STATE_CHANGE) {
            // The four certification requests run independently; each reply only updates its own
            // field, and only the market reply redraws the service grid.
            getBindStoneMarketStatus();

            getBindStoneProcessStatus();

            getBindStoneTradeStatus();

            getBindStoneMineOwnerStatus();
        }
        //微信信息
        if (eventMsg.msg == Contents.BIND_WEIXIN_SUCC) {
            // The bundle must carry a numeric "bindstatus" string, since Integer.valueOf throws on
            // null or non-numeric text. On status 1 that same string is stored as the WeChat
            // openid, which initDataView later compares with "0" to pick the WeChat icon.
            Bundle bundle = eventMsg.data;
            if (1 == Integer.valueOf(bundle.getString("bindstatus"))) {
                mUserInfo.setUserWeixinOpenid(bundle.getString("bindstatus"));
                MyApp.getInstance().getSetting().writeAccount(mUserInfo);
                mTvVipTime.setText(VIPExpiredTime);
            }
        }
        // Event code 1041 completes the registration mission whose id was fetched in initData; if
        // that reply has not arrived, missionId is still null when passed on.
        if (1041 == eventMsg.msg) {
            doneMissionRegister();
        }
        if (1031 == eventMsg.msg) {
            // Event code 1031 carries the chat unread count under the key "count"; the local
            // variable shadows the field, so the assignment below is what updates the field.
            int counts = eventMsg.data.getInt("count");
            KLog.e("MineFragment", "eventmain counts" + counts);
            this.counts = counts;
            setChatCount();
        }
        if (1032 == eventMsg.msg) {
            // Event code 1032 switches company users between the VIP layout (when the control info
            // has ctrl_show_sample "1") and the non-VIP layout; personal and logged-out users are
            // left unchanged.
            if (MyApp.getInstance().ctrlInfoEntity != null && MyApp.getInstance().ctrlInfoEntity.getCtrl_show_sample().equals("1")) {
                if (this.mUserInfo != null && this.mUserInfo.isCompanyUser()) {
                    identityType = 2;
                    setView();
                }
            } else {
                if (this.mUserInfo != null && this.mUserInfo.isCompanyUser()) {
                    identityType = 1;
                    setView();
                }
            }
        }
    }

    private void initData() {
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        mContext = getContext();
        // mainActivity must be set before shouldLookedRule below, which reads shared preferences
        // through it.
        mainActivity = (MainActivity) getActivity();
        fb = FinalBitmap.create(getActivity());
        // The invite mission, its id and the contacts key are prefetched only once the invite
        // rules have been viewed, because before that toReadContact shows the rules page instead
        // and needs none of them.
        if (!shouldLookedRule()) {
            getInviteRegisterMissionId();
            getUserMission(1);
            getUserContactsEncryptPasswd();
        }
        // Runs here and on every event, so the temp image file is recreated if it was removed in
        // between.
        initFileSize();
    }

    private void initFileSize() {
        // Path of a single temp image file named image.0 under the app's temp image directory.
        String file = Setting.DIR_IMAGE_TEMP + "/" + "image" + "." + "0";
        // Only when both storage permissions are already granted is the file touched; a missing
        // file is created empty, and any I/O error is printed and ignored.
        if (XXPermissions.isHasPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            MyApp.getInstance().getSetting();
            File cacheDir = new File(file);
            try {
                if (cacheDir.exists()) {
                    FileInputStream fis = null;
                    fis = new FileInputStream(cacheDir);
                } else {
                    cacheDir.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initDataView() {
        // A null account means logged out: identity NO_LOGIN, and setView alone resets name, head
        // and sections because no request follows.
        if (mUserInfo == null) {
            identityType = 4;
            setView();
        } else {
            // Chat login and unread count are refreshed on every call, so each profile reply also
            // re-logs into the chat service.
            chatLogin();
            counts = EMClient.getInstance().chatManager().getUnreadMessageCount();
            setChatCount();

            //积分商城入口显示控制
            if ("true".equals(MyApp.getInstance().getSetting().getCache(Contents.SP_JFSHOP_STATE))) {
                mRlIntegral.setVisibility(View.VISIBLE);
            } else {
                mRlIntegral.setVisibility(View.GONE);
            }

            // For company users no identity is set here; name, head, level and layout arrive later
            // through bindCompanyInfoView and initCompanyView, while the status replies fill the
            // certification fields and the group binding state.
            if (mUserInfo.isCompanyUser()) {
                //获取用户消息数量
                getNotifyUnRead();
                queryGetCompanyInfo();
                //获取石材市场认证状态
                getBindStoneMarketStatus();
                //获取加工商认证状态
                getBindStoneProcessStatus();
                //获取贸易商认证状态
                getBindStoneTradeStatus();
                //获取矿山主认证状态
                getBindStoneMineOwnerStatus();
                //获取可绑定的组队数据
                getBindMyGroupCompanyCompanyList();
                //获取已绑定的组队数据
                getMyBindGroupCompany();
            } else {
                // Personal users get a fixed identity, and the service grid is rebuilt from
                // mMarkState and companyLevel as they stand now.
                identityType = NO_VIP_USER;
                //更新服务区数据
                changeServiceAreaData();
                // setView sets highlighted icons for this identity, so it has to run before the
                // account-specific icon choices below, which would otherwise be overwritten.
                setView();
                // Picasso shows the default personal image when the big image fails to load.
                Picasso.with(mContext).load(Setting.getRealUrl(mUserInfo.getUserBigImage())).error(R.drawable.default_img_personal).into(mIvHead);
                // The nickname is shown when StringUtil.isNotNull accepts it; otherwise the login
                // user name is used.
                if (!StringUtil.isNotNull(mUserInfo.getUserNickname())) {
                    mTvName.setText(mUserInfo.getUserName());
                } else {
                    mTvName.setText(mUserInfo.getUserNickname());
                }
                // An openid of "0" shows the plain WeChat icon; any other value, including null,
                // shows the highlighted one.
                if ("0".equals(mUserInfo.getUserWeixinOpenid())) {
                    mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat);
                } else {
                    mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat_hig);
                }
                if (StringUtil.isNotNull(mUserInfo.getUserPhone())) {
                    mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone_hig);
                } else {
                    mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone);
                }
                // The ID card icon is highlighted only when the card check flag is exactly "1".
                if ("1".equals(mUserInfo.getUserCardOk())) {
                    mRlOne.setBackgroundResource(R.drawable.ic_my_userr_icon_idcard_hig);
                } else {
                    mRlOne.setBackgroundResource(R.drawable.ic_my_user_icon_idcard);
                }
            }
        }

    }

    /**
     * 更新身份信息
     */
    private void setView() {
        // Applies one of four fixed layouts chosen by identityType; any other value leaves every
        // view unchanged. It does not fill the name, head image or VIP label text except in the
        // logged-out case, so callers set those after calling it.
        switch (identityType) {
            case 1:
                //企业未激活领取vip
                //实心Vip图标
                mTvOneText.setVisibility(View.GONE);
                mRlOne.setBackgroundResource(R.drawable.ic_my_company_icon_vip);
                //实心公司图标
                mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business);
                //白色营业执照
                mIvThree.setImageResource(R.drawable.ic_my_company_icon_permit);
                //控制隐藏认证企业
                mLlType.setVisibility(View.GONE);
                mRlBindComp.setVisibility(View.GONE);
                //向下的图标逻辑（个人隐藏）
                mLlFeature.setVisibility(View.VISIBLE);
                mLlPerPrefecture.setVisibility(View.VISIBLE);
                mLlServiceArea.setVisibility(View.VISIBLE);
                mIvPersonal.setVisibility(View.VISIBLE);
                //企业-vip控制
                mIvGrowUp.setVisibility(View.VISIBLE);
                //向上的图标逻辑
                mTvVipTime.setVisibility(View.VISIBLE);
                // Non-VIP companies get a fixed call to open membership; the VIP case below leaves
                // this text to certRemainTimeView, which writes the remaining days.
                mTvVipTime.setText("开通会员>");
                //悬浮顶部大背景
                mToplayout.setBackgroundResource(R.drawable.ic_my_bg_company);
                //控制个人页面与企业页面展示
                mLlPer.setVisibility(View.GONE);
                mLlPerComp.setVisibility(View.VISIBLE);
                break;
            case 2:
                //Vip企业
                mTvOneText.setVisibility(View.VISIBLE);
                mRlOne.setBackgroundResource(R.drawable.ic_my_company_icon_vip_hig);
                mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business_hig);
                mIvThree.setImageResource(R.drawable.ic_my_company_icon_permit);
                mLlType.setVisibility(View.GONE);
                mRlBindComp.setVisibility(View.GONE);
                mLlFeature.setVisibility(View.VISIBLE);
                mLlPerPrefecture.setVisibility(View.VISIBLE);
                mLlServiceArea.setVisibility(View.VISIBLE);
                mIvPersonal.setVisibility(View.VISIBLE);
                mIvGrowUp.setVisibility(View.VISIBLE);
                mTvVipTime.setVisibility(View.VISIBLE);
                mToplayout.setBackgroundResource(R.drawable.ic_my_bg_vip_company);
                mLlPer.setVisibility(View.GONE);
                //控制个人页面与企业页面展示
                mLlPerComp.setVisibility(View.VISIBLE);
                break;
            case 3:
                mTvOneText.setVisibility(View.GONE);
                mRlOne.setBackgroundResource(R.drawable.ic_my_userr_icon_idcard_hig);
                mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone_hig);
                mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat_hig);
                mLlType.setVisibility(View.VISIBLE);
                // The bind-company row is visible only in this personal case, which initDataView
                // reaches only with a stored account, so bindCompOnclick can read mUserInfo from
                // here.
                mRlBindComp.setVisibility(View.VISIBLE);

                mLlFeature.setVisibility(View.GONE);
                mLlPerPrefecture.setVisibility(View.GONE);
                mLlServiceArea.setVisibility(View.GONE);
                mIvPersonal.setVisibility(View.GONE);
                mIvGrowUp.setVisibility(View.GONE);
                //向上的图标逻辑
                mTvVipTime.setVisibility(View.GONE);
                //悬浮顶部大背景
                mToplayout.setBackgroundResource(R.drawable.ic_my_user_bg);
                //控制个人页面与企业页面展示
                mLlPer.setVisibility(View.VISIBLE);
                mLlPerComp.setVisibility(View.GONE);
                break;
            case 4:
                mTvOneText.setVisibility(View.GONE);
                mRlOne.setBackgroundResource(R.drawable.ic_my_user_icon_idcard);
                mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone);
                mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat);
                mLlType.setVisibility(View.VISIBLE);
                mRlBindComp.setVisibility(View.GONE);

                mLlFeature.setVisibility(View.GONE);
                mLlPerPrefecture.setVisibility(View.GONE);
                mLlServiceArea.setVisibility(View.GONE);
                mIvPersonal.setVisibility(View.GONE);
                mIvGrowUp.setVisibility(View.GONE);
                // Logged-out users are the only case where setView resets the name and head,
                // because no server reply will fill them later.
                mTvName.setText(getActivity().getString(R.string.not_login));
                mTvVipTime.setVisibility(View.GONE);
                mToplayout.setBackgroundResource(R.drawable.ic_my_user_bg);
                mIvHead.setImageResource(R.drawable.default_img_personal);
                //控制个人页面与企业页面展示
                mLlPer.setVisibility(View.VISIBLE);
                mLlPerComp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 更新服务区数据，权限不同数据也不同
     */
    private void changeServiceAreaData() {
        // Picks one of three service sets: market-certified users get the market set; others get
        // the non-VIP set when companyLevel is below 1.0 and the non-market set otherwise. For
        // example mMarkState "0" with companyLevel 0.5 gives the non-VIP set, and with 2.0 the
        // non-market set.
        if ("1".equals(mMarkState)) {
            serviceAreaMap.clear();
            serviceAreaMap.addAll(MineFragmentHandler.obtainMarketData());
        } else {
            if (companyLevel < 1.0) {
                serviceAreaMap.clear();
                serviceAreaMap.addAll(MineFragmentHandler.obtainNonVIPComUserData());
            } else {
                serviceAreaMap.clear();
                serviceAreaMap.addAll(MineFragmentHandler.obtainNonMarketData());
            }
        }
        // The grid shows the refilled list only after the adapter is told the data changed.
        serviceAreaAdapter.notifyDataSetChanged();
    }

    private void refreshUpdateVIPView() {
        new StringBuilder().append("identityType=").append(identityType).append(", companyLevel=").append(companyLevel);
        if (companyLevel < 1.0) {
            serviceAreaMap.clear();
            serviceAreaMap.addAll(MineFragmentHandler.obtainNonVIPComUserData());
        }
        mGvSvc.setAdapter(serviceAreaAdapter);
        serviceAreaAdapter.notifyDataSetChanged();
    }

    private void initPersonalAreaData() {
        mapList = new ArrayList<>();
        // images and textArray are matched by index, so item i shows images[i] with textArray[i];
        // both arrays must keep the same order and length.
        int[] images = {R.drawable.my_btn_gongqiu_c, R.drawable.my_btn_calling_c, R.drawable.my_btn_collection_c,
                R.drawable.my_btn_integral_c, R.drawable.my_btn_browse, R.drawable.my_btn_notify};
        int[] textArray = new int[]{R.string.my_supply, R.string.my_card, R.string.my_collect, R.string
                .integration_shop, R.string.my_browse, R.string.my_notify};

        boolean[] isShow = new boolean[]{false, false, false, false, false, false, false};
        // The loop runs over textArray, so six entries are built.
        for (int i = 0; i < textArray.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", images[i]);
            map.put("text", textArray[i]);
            map.put("new", isShow[i]);
            mapList.add(map);
        }
        minePerAdapter = new MinePerAdapter(getActivity(), mapList);
        mGvPer.setAdapter(minePerAdapter);
        mGvPer.setFocusable(false);
        mGvPer.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Items are dispatched by their text resource id rather than by position, so
                // reordering the arrays does not change what a tap does; ids with no item in this
                // list simply never match.
                int mType = (int) mapList.get(position).get("text");
                switch (mType) {
                    case R.string.my_order:
                        initMyOrders();
                        // The one-time new-data flags are cleared on click and the service adapter
                        // is notified so the badge disappears.
                        if (Config.sp.getHaveOrderData()) {
                            serviceAreaAdapter.notifyDataSetChanged();
                            Config.sp.setHaveOrderData(false);
                        }
                        break;
                    case R.string.my_logistics:
                        logisticsOnClick();
                        if (Config.sp.getIsClickNew()) {
                            serviceAreaAdapter.notifyDataSetChanged();
                            Config.sp.setIsClickNew(false);
                        }
                        break;
                    case R.string.invent_friend:
                        invitationOnclick();
                        break;
                    case R.string.stm_data:
                        stmDataOnclick();
                        break;
                    case R.string.my_supply:
                        demandOnclick();
                        break;
                    case R.string.my_card:
                        cardOnclick();
                        break;
                    case R.string.my_collect:
                        collectionOnclick();
                        break;
                    case R.string.integration_shop:
                        intergralOnclick();
                        break;
                    case R.string.my_wei_chart:
                        weiChartOnclick();
                        break;
                    case R.string.my_notify:
                        myNotifyOnclick();
                        break;
                    case R.string.my_browse:
                        initMyBrows();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initMyBrows() {
        Intent intent2 = new Intent(getActivity(), MyBrowseActivity.class);
        mainActivity.navigatorTo(MyBrowseActivity.class, intent2);
    }

    private void initMyOrders() {
        Intent intent = new Intent(getActivity(), SupperOrderActivity.class);
        mainActivity.navigatorTo(SupperOrderActivity.class, intent);
    }

    private void invitationOnclick() {
        // isNotLogin already opens the login screen, so nothing more is done here when logged out.
        if (isNotLogin()) return;
        // toReadContact runs either when this call returns true or, when it returns false, later
        // from the callback once the contacts permission is granted; a denial does nothing.
        if (PermissionsUtils.requestSomePermissionCallBack(mainActivity, new String[]{"android.permission.READ_CONTACTS"},
                mainActivity.getResources().getString(R.string.permission_readcontact_windowtitle),
                mainActivity.getResources().getString(R.string.permission_readcontact_windowcontent), mainActivity
                .getResources().getString(R.string.permission_location_file), new PermissionsUtils.permissioncallback() {
            @Override
            public void callback(boolean isGranted) {
                if (isGranted) {
                    toReadContact();
                }
            }
        })) {
            toReadContact();
        }
    }

    private void collectionOnclick() {
        if (isNotLogin()) return;
        Intent intent4 = new Intent(getActivity(), NewMyCollectActivity.class);
        mainActivity.navigatorTo(NewMyCollectActivity.class, intent4);
    }

    private void intergralOnclick() {
        if (isNotLogin()) return;
        //防止重复点击
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            Intent intent = new Intent(getActivity(), PointsHomeActivity.class);
            mainActivity.navigatorTo(PointsHomeActivity.class, intent);
        }
    }

    private void cardOnclick() {
        if (isNotLogin()) return;
        Intent intent3 = new Intent(mainActivity, MineVisitingCardWebActivity.class);
        mainActivity.navigatorTo(MineVisitingCardWebActivity.class, intent3);
    }

    private void initServiceAreaData() {
        serviceAreaMap = new ArrayList<Map<String, Object>>();
        // The grid starts with the market set until the market status reply calls
        // changeServiceAreaData with real data.
        serviceAreaMap.addAll(MineFragmentHandler.obtainMarketData());
        serviceAreaAdapter = new MinePerAdapter(getActivity(), serviceAreaMap);
        mGvSvc.setAdapter(serviceAreaAdapter);
        mGvSvc.setFocusable(false);
        mGvSvc.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Like the personal grid, items are dispatched by the text resource id stored in
                // the map.
                int mType = (int) serviceAreaMap.get(position).get("text");
                switch (mType) {
                    case R.string.high_suppliers:
                        // The click clears the one-time flag and refreshes the adapter before
                        // handling the tap, so the badge disappears even when the action opens
                        // nothing.
                        if (Config.sp.getIsClickHighSupply()) {
                            serviceAreaAdapter.notifyDataSetChanged();
                            Config.sp.setIsClickHighSupply(false);
                        }
                        suppliersOnclick();
                        break;
                    case R.string.mine_group:
                        // The group screen receives 0, 1 or 2 from isBindGroupComp, as set by the
                        // group company replies at the time of the tap.
                        IntentUtil.toGroupCompanyActivity(mainActivity, isBindGroupComp);
                        break;
                    case R.string.mine_store:
                        if (Config.sp.getIsClickNew()) {
                            serviceAreaAdapter.notifyDataSetChanged();
                            Config.sp.setIsClickNew(false);
                        }
                        Intent shopWebIntent = new Intent(mainActivity, MineShopListActivity.class);
                        mainActivity.navigatorTo(MineShopListActivity.class, shopWebIntent);
                        break;
                    case R.string.mine_update_vip:
                        if (Config.sp.getIsClickNew()) {
                            serviceAreaAdapter.notifyDataSetChanged();
                            Config.sp.setIsClickNew(false);
                        }
                        updateVIPOnclick();
                        break;
                    case R.string.mine_contact_the_customer_service:
                        // Shows the customer-service number; the second button places the call
                        // through IntentUtil.toCallPhone with the same number.
                        AlertDialog alertDialog = new AlertDialog(mainActivity);
                        alertDialog.setMessage(Constant.CLIENT_PHONE);
                        alertDialog.setButton2(getResources().getString(R.string.call), new AlertDialog
                                .OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IntentUtil.toCallPhone(getActivity(), Constant.CLIENT_PHONE, true);
                            }
                        });
                        alertDialog.show();
                        break;
                    case R.string.stm_data:
                        stmDataOnclick();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void stmDataOnclick() {
        // The data page opens only through a chain: control info must have enabled it, the user
        // must be logged in, the VIP limits must allow it and the app config must give a URL; each
        // failed step shows its own toast.
        if (isOpenStmData) {
            if (isNotLogin())
                return;
            getVipLimitsData();
        } else {
            Config.Toast(getString(R.string.comming_soon));
        }

    }

    private void suppliersOnclick() {
    }

    private void orderOnclick() {

        // The order row only reports that the feature is coming soon.
        Config.Toast(getString(R.string.comming_soon));
    }

    private void weiChartOnclick() {
        if (isNotLogin())
            return;
        Intent intent2 = new Intent(getActivity(), com.velvito.stonetmall.chatui.activity.MainActivity.class);
        mainActivity.navigatorTo(com.velvito.stonetmall.chatui.activity.MainActivity.class, intent2);
    }

    private void myNotifyOnclick() {
        if (isNotLogin())
            return;
        Intent intent2 = new Intent(getActivity(), MyNotifysActivity.class);
        mainActivity.navigatorTo(MyNotifysActivity.class, intent2);
    }

    private void initAboutHintDialog() {
        // The dialog is built once per view and reused; onClick shows it only for market-certified
        // users before the variety screen, and continuing opens NewAssocitesStoneActivity with
        // type 2.
        aboutHintDialog = new ConfirmCanDialog(getActivity());
        TextView contentTextView = aboutHintDialog.getContentTextView();
        TextView confirmTextView = aboutHintDialog.getConfirmTextView();
        TextView cancelTextView = aboutHintDialog.getCancelTextView();
        // The dialog texts are literal Chinese strings rather than resources.
        contentTextView.setText("此修改只对10.3.1之前的版本有效\n是否继续添加");
        cancelTextView.setText("取消");
        cancelTextView.setTextColor(getResources().getColor(R.color.gray8e8e93));
        confirmTextView.setText("继续");
        confirmTextView.setTextColor(getResources().getColor(R.color.blue27aedd));
        confirmTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutHintDialog.dismiss();
                toCompanyStoneActivity(2);
            }
        });
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutHintDialog.dismiss();
            }
        });

    }

    private void initView(View inflate) {
        mLlBrand = (LinearLayout) inflate.findViewById(R.id.ll_brand);
        mLlCase = (LinearLayout) inflate.findViewById(R.id.ll_case);
        mLlVar = (LinearLayout) inflate.findViewById(R.id.ll_var);
        mLlPerComp = inflate.findViewById(R.id.ll_per_comp);

        mTvName = (TextView) inflate.findViewById(R.id.tv_name);
        mIvSetting = (ImageView) inflate.findViewById(R.id.iv_setting);
        mrlSetting = (RelativeLayout) inflate.findViewById(R.id.rl_setting);
        mTvMyCollection = (LinearLayout) inflate.findViewById(R.id.ll_collection);
        mTvMyGongqiu = (LinearLayout)inflate.findViewById(R.id.ll_demand);
        mRlWodemingpian = (LinearLayout) inflate.findViewById(R.id.ll_card);
        mLlPer = inflate.findViewById(R.id.ll_per);
        mTv1 = inflate.findViewById(R.id.tv_1);
        mLlStoneMake = inflate.findViewById(R.id.ll_stone_make);
        mLlMachining = inflate.findViewById(R.id.ll_machining);
        mLlMine = (LinearLayout) inflate.findViewById(R.id.ll_mine);
        mLlTrade = inflate.findViewById(R.id.ll_trade);
        mLlFeature = inflate.findViewById(R.id.ll_feature);
        mTv2 = inflate.findViewById(R.id.tv_2);
        mGvPer = inflate.findViewById(R.id.gv_per);
        mLlPerPrefecture = inflate.findViewById(R.id.ll_per_prefecture);
        mRlOrder = inflate.findViewById(R.id.rl_order);
        mRlIntegral = inflate.findViewById(R.id.rl_integral);
        mRlWeiChart = inflate.findViewById(R.id.rl_wei_chart);
        mRlInvitation = inflate.findViewById(R.id.rl_invitation);
        mRlLogistics = inflate.findViewById(R.id.rl_logistics);
        mLlType = inflate.findViewById(R.id.ll_type);
        mRlBindComp = inflate.findViewById(R.id.rl_bind_comp);
        mTvOneText = inflate.findViewById(R.id.tv_one_text);
        mIvTwo = inflate.findViewById(R.id.iv_two);
        mIvThree = inflate.findViewById(R.id.iv_three);
        mRlOne = inflate.findViewById(R.id.rl_one);
        mIvPersonal = inflate.findViewById(R.id.iv_person);
        mTvVipTime = inflate.findViewById(R.id.tv_vip_time);
        mIvGrowUp = inflate.findViewById(R.id.iv_grow_up);
        mIvHead = inflate.findViewById(R.id.iv_head);
        mTvName = inflate.findViewById(R.id.tv_name);
        mToplayout = inflate.findViewById(R.id.toplayout);
        mLlServiceArea = inflate.findViewById(R.id.ll_service_area);
        mGvSvc = inflate.findViewById(R.id.gv_service_area);
        // These views all share the fragment's onClick, which switches on the view id; a view not
        // listed there does nothing on tap.
        mIvPersonal.setOnClickListener(this);
        mrlSetting.setOnClickListener(this);
        mTvMyGongqiu.setOnClickListener(this);
        mTvMyCollection.setOnClickListener(this);
        mRlWodemingpian.setOnClickListener(this);
        mIvGrowUp.setOnClickListener(this);
        mToplayout.setOnClickListener(this);
        mRlOrder.setOnClickListener(this);
        mRlIntegral.setOnClickListener(this);
        mRlWeiChart.setOnClickListener(this);
        mRlInvitation.setOnClickListener(this);
        mRlLogistics.setOnClickListener(this);
        mRlBindComp.setOnClickListener(this);
        mLlStoneMake.setOnClickListener(this);
        mLlBrand.setOnClickListener(this);
        mLlCase.setOnClickListener(this);
        mLlVar.setOnClickListener(this);
        mTvVipTime.setOnClickListener(this);
        mLlMachining.setOnClickListener(this);
        mLlMine.setOnClickListener(this);
        mLlTrade.setOnClickListener(this);

        // A head tap routes by identity: personal users open their own profile, logged-out users
        // the login screen, and both company identities the company information screen.
        mIvHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (identityType == NO_VIP_USER) {
                    Intent intent = new Intent(mainActivity, MyInformationActivity.class);
                    mainActivity.navigatorTo(MyInformationActivity.class, intent);
                } else if (identityType == NO_LOGIN) {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                } else {
                    Intent intent = new Intent(mainActivity, CompleteCompanyInformationActivity.class);
                    mainActivity.navigatorTo(CompleteCompanyInformationActivity.class, intent);
                }
            }
        });
        mIvHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (identityType == NO_VIP_USER) {
                    Intent intent = new Intent(mainActivity, MyInformationActivity.class);
                    mainActivity.navigatorTo(MyInformationActivity.class, intent);
                } else if (identityType == NO_LOGIN) {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                } else {
                    Intent intent = new Intent(mainActivity, CompleteCompanyInformationActivity.class);
                    mainActivity.navigatorTo(CompleteCompanyInformationActivity.class, intent);
                }
            }
        });
    }

    private void updateVIPOnclick() {
        if (isNotLogin())
            return;
        // The update-VIP item opens the points home screen, the same target as the points shop
        // item, but without the repeat-click guard.
        Intent intentWeb = new Intent(getActivity(), PointsHomeActivity.class);
        mainActivity.navigatorTo(PointsHomeActivity.class, intentWeb);
    }

    private void logisticsOnClick() {
        // Logistics opens without a login check.
        IntentUtil.toLogisticsWebActivity(mainActivity);
    }

    /**
     * 插入登录后用户信息获取逻辑
     */
    private void getUserInfo() {
        // Each request's reply handler keeps that request's URL, which WebService.getRealData
        // needs to read the reply.
        String myInfoUrl = WebService.getMyInfo();
        mPresenter = new CommonPresenterImpl(myInfoView(myInfoUrl), new BaseResponse<String>());
        mPresenter.getUrlResultData(myInfoUrl);
    }

    public CommonView<BaseResponse<String>> myInfoView(String myInfoUrl) {
        // The URL is captured so the reply can be decoded with the same request URL that produced
        // it.
        return new CommonView<BaseResponse<String>>() {

            @Override
            public void showError(Object error) {
                // Only a failed request comes here; a lost session is an error reply handled in
                // getDataList, so the account is kept.
                StringUtil.showToast("获取用户信息失败：" + error.toString());
            }

            @Override
            public void getDataList(BaseResponse<String> data) {
                try {
                    // A reply flagged as an error is treated as a lost session: the account is
                    // cleared and the logged-out layout is shown.
                    if (!data.isError()) {
                        String realData = WebService.getRealData(myInfoUrl, data);
                        // The decoded JSON replaces the in-memory account.
                        mUserInfo = (UserInfo) GsonUtils.getMutileBean(realData
                                , new TypeToken<UserInfo>() {
                                }.getType());
                        // The account is saved before initDataView runs so that isNotLogin and
                        // later reads of settings see the same profile the view shows.
                        MyApp.getInstance().getSetting().writeAccount(mUserInfo);
                        initDataView();
                        // The Handler binds to the calling thread's Looper; the remaining-days and
                        // coin requests start one second after the view redraw.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCertRemainTime();
                                getUserCoins();
                            }
                        }, 1000);
                    } else {
                        StringUtil.showToast("获取用户信息失败：请重新登录");
                        mUserInfo = null;
                        MyApp.getInstance().getSetting().writeAccount(mUserInfo);
                        initDataView();
                    }
                } catch (Exception e) {
                    StringUtil.showToast("获取用户信息失败：请重新登录");
                }
            }
        };
    }

    private void logioOut() {
        EMClient.getInstance().logout(true);
        MyApp.getInstance().getSetting().writeAccount(null);
        MyApp.getInstance().getSetting().clearCookieStore();
        //退出登录清空企业信息
        MyApp.getInstance().companyInfo = null;
        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
        CartService.newInstance().deleteCarts();
        XGUtils.registerXGPush(mainActivity);
    }

    private void chatLogin() {
        // Logs into the chat service with the stored login name and password; a failure is only
        // logged and success changes nothing here.
        EMClient.getInstance().login(mSetting.getLoginUserName(), mSetting.getLoginPassWord(), new EMCallBack() {
            @Override
            public void onError(int code, String error) {
                KLog.e("MineFragment", "环信登录失败");
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private void getCompBindState() {
        // Asks the server for the personal user's company binding status; the reply drives
        // navigation in bindCompanyStatusView.
        String bindCompanyStatus = WebService.getBindCompanyStatus();
        mPresenter = new CommonPresenterImpl(bindCompanyStatusView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(bindCompanyStatus);
    }

    public CommonView<String> bindCompanyStatusView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // "0" starts company registration, "2" opens the rejection reason page and "3" the
            // waiting page, both wrapped in the site's token login page with getWebCookie() as
            // token; any other value, such as "1", does nothing.
            if (data.equals("0")) {
                Intent informationIntent = new Intent(getActivity(), RegisterCompanyNameActivity.class);
                mainActivity.navigatorTo(RegisterCompanyNameActivity.class, informationIntent);
            } else if (data.equals("2")) {
                Intent intent = new Intent(mainActivity, NewWebNoTitleActivity.class);
                String url = "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie()
                        + "&url=https://www.shop.example/pg/web/app/bindCompanyFaildResson.html";
                intent.putExtra("url", url);
                intent.putExtra("title", getResources().getString(R.string.check_no_pass));
                mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
            } else if (data.equals("3")) {
                Intent intent = new Intent(mainActivity, NewWebNoTitleActivity.class);
                intent.putExtra("url", "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie() +
                        "&url=https://www.shop.example/pg/web/app/bindCompany.html");
                intent.putExtra("title", getResources().getString(R.string.wait_check));
                mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
            }
        }

        @Override
        public void showError(Object msg) {

        }
    };

    private void getBindStoneMarketStatus() {
        String bindStoneMarketStatus = WebService.getBindStoneMarketStatus();
        mPresenter = new CommonPresenterImpl(stoneMarketStatusView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(bindStoneMarketStatus);
    }

    public CommonView<String> stoneMarketStatusView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // The raw reply replaces mMarkState and immediately rebuilds the service grid, which
            // uses whatever companyLevel holds when this reply lands; if company info has not
            // arrived yet, that is still the earlier value.
            mMarkState = data;
            changeServiceAreaData();
        }

        @Override
        public void showError(Object msg) {
            // On failure mMarkState keeps its previous value, null on the first load.
            KLog.e("MineFragment", "mMarkState" + msg.toString());
        }
    };

    private void getBindStoneProcessStatus() {
        String bindStoneProcessStatus = WebService.getBindStoneProcessStatus();
        // This and the next two status requests pass null as the third constructor argument and
        // store the raw string reply.
        mPresenter = new CommonPresenterImpl(stoneProcessStatusView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(bindStoneProcessStatus);
    }

    public CommonView<String> stoneProcessStatusView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // Stored as received; onClick only compares it with "1" and otherwise hands the raw
            // value to CompTypeIntentUtils.
            stoneProcessStatus = data;
        }

        @Override
        public void showError(Object msg) {
        }
    };

    private void getBindStoneTradeStatus() {
        String bindStoneTradeStatus = WebService.getBindStoneTradeStatus();
        mPresenter = new CommonPresenterImpl(stoneTradeStatusView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(bindStoneTradeStatus);
    }

    public CommonView<String> stoneTradeStatusView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // Stored as received; used like the processing status in onClick.
            stoneTradeStatus = data;
        }

        @Override
        public void showError(Object msg) {
        }
    };

    private void getBindStoneMineOwnerStatus() {
        String bindStoneMineOwnerStatus = WebService.getBindStoneMineOwnerStatus();
        mPresenter = new CommonPresenterImpl(stoneMineOwnerStatusView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(bindStoneMineOwnerStatus);
    }

    public CommonView<String> stoneMineOwnerStatusView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // Stored as received; used like the processing status in onClick.
            stoneMineOwnerStatus = data;
        }

        @Override
        public void showError(Object msg) {
        }
    };

    private void getNotifyUnRead() {
        String myNotifyUnRead = WebService.getMyNotifyUnRead();
        // Requests the unread notification count for the badge in the personal grid.
        mPresenter = new CommonPresenterImpl(notifyUnReadView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(myNotifyUnRead);
    }

    public CommonView<String> notifyUnReadView = new CommonView<String>() {
        @Override
        public void getDataList(@NonNull String data) {
            try {
                // Drops the first and last characters, so a reply of "\"7\"" gives 7 to the
                // adapter; a reply shorter than two characters makes substring throw, which the
                // empty catch swallows and the badge stays as it was.
                String unRead = data.substring(1, data.length() - 1);
                minePerAdapter.setUnRead(unRead);
            } catch (Exception e) {
            }
            new StringBuilder().append("2018").append(data);
        }

        @Override
        public void showError(Object msg) {
            new StringBuilder().append("2018").append(msg);
        }
    };

    private void setChatCount() {
    }

    @Override
    public void onClick(View view) {
        // Each case maps one view registered in initView; views not in this switch do nothing.
        switch (view.getId()) {
            case R.id.rl_bind_comp:
                bindCompOnclick();
                break;
            case R.id.rl_order:
                orderOnclick();
                break;
            case R.id.rl_integral:
                intergralOnclick();
                break;
            case R.id.rl_wei_chart:
                weiChartOnclick();
                break;
            case R.id.rl_invitation:
                invitationOnclick();
                break;
            case R.id.rl_logistics:
                logisticsOnClick();
                break;
            case R.id.ll_demand:
                demandOnclick();
                break;
            case R.id.ll_card:
                cardOnclick();
                break;
            case R.id.ll_collection:
                collectionOnclick();
                break;
            case R.id.iv_grow_up:
                // The VIP icon opens the growth page wrapped in the token login page, using the
                // key "URL" and a title extra.
                Intent intentWeb = new Intent(getActivity(), VipCenterWebActivity.class);
                intentWeb.putExtra("title", getResources().getString(R.string.vip_center));
                intentWeb.putExtra("URL", "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie() +
                        "&url=https://www.shop.example/pg/web/app/growth.html");
                mainActivity.navigatorTo(VipCenterWebActivity.class, intentWeb);
                break;

            case R.id.iv_person:
                // Reads the field rather than settings, so it follows the last loaded account.
                if (mUserInfo != null) {
                    Intent intentPer = new Intent(getActivity(), MyInformationActivity.class);
                    mainActivity.navigatorTo(MyInformationActivity.class, intentPer);
                } else {
                    Intent inent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, inent);
                }
                break;
            case R.id.toplayout:
                // The top banner only acts for logged-out users, reading the account fresh from
                // settings; for logged-in users the tap does nothing.
                UserInfo readAccount = MyApp.getInstance().getSetting().readAccount();
                if (readAccount == null) {
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    mainActivity.navigatorTo(NewLoginActivity.class, intent);
                }
                break;
            case R.id.rl_setting:
                // Settings open in both states; logged-out users get isLogin=false so the settings
                // screen can adapt.
                if (identityType != NO_LOGIN) {
                    Intent intent1 = new Intent(getActivity(), NewMySettingActivity.class);
                    mainActivity.navigatorTo(NewMySettingActivity.class, intent1);
                } else {
                    Intent intent = new Intent(getActivity(), NewMySettingActivity.class);
                    intent.putExtra("isLogin",false);
                    mainActivity.navigatorTo(NewMySettingActivity.class, intent);
                }
                break;
            case R.id.ll_stone_make:
                // Market certification is blocked once any other company type is bound, checked
                // against the BIND value of each status.
                if (stoneProcessStatus.equals(STONE_PROCESS_STATUS_BIND) || stoneMineOwnerStatus.equals(STONE_MINE_OWNER_STATUS_BIND) || stoneTradeStatus.equals(STONE_TRANDE_STATUS_BIND)) {
                    Config.Toast("你已经认证其他类型企业");
                } else {
                    mSetting.setIsMyMarkClick(true);
                    KLog.e("MineFragment", "mMarkState" + mMarkState);
                    // Routes by market status: "0" opens the application page, "1" the user's
                    // market screen, "2" the rejection page, and anything else, including "3" or a
                    // still-null status, the waiting page.
                    if ("0".equals(mMarkState)) {
                        Intent intent = new Intent(mainActivity, NewWebNoTitleActivity.class);
                        intent.putExtra("url", "https://www.shop.example/pg/web/app/bindStoneMarketRequest.html");
                        intent.putExtra("title", getResources().getString(R.string.stone_market_auth));
                        mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
                    } else if ("1".equals(mMarkState)) {
                        Intent intent = new Intent(mainActivity, MyMarkActivity.class);
                        mainActivity.navigatorTo(MyMarkActivity.class, intent);
                    } else if ("2".equals(mMarkState)) {
                        //从cookie字符串中截取token
                        String cookie = mSetting.getCookieStore().toString();
                        // The token is the text between "[value: " and the next "]" in the cookie
                        // store's string form; for "...[value: abc]..." it gives abc. If the
                        // marker is missing, indexOf returns -1 and the cut starts at index 7, and
                        // a missing "]" makes the second substring throw.
                        String webCookie = cookie.substring(cookie.indexOf("[value: ") + 8);
                        webCookie = webCookie.substring(0, webCookie.indexOf("]"));
                        String failReason = "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + webCookie + "&url" +
                                "=https://www.shop.example/pg/web/app/bindStoneMarketRequestFailed.html";
                        Intent intent = new Intent(mainActivity, NewWebNoTitleActivity.class);
                        intent.putExtra("url", failReason);
                        intent.putExtra("title", getResources().getString(R.string.check_no_pass));
                        mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
                    } else {
                        Intent intent = new Intent(mainActivity, NewWebNoTitleActivity.class);
                        intent.putExtra("url", "https://www.shop.example/pg/web/app/bindStoneMarketRequestWaitForVerify.html");
                        intent.putExtra("title", getResources().getString(R.string.wait_check));
                        mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
                    }
                }
                break;
            case R.id.ll_brand:
                // Product list type 1; logged-out users are sent to login instead.
                if (isNotLogin()) return;
                Intent intent_B = new Intent(mainActivity, ProductOrDemandListActivity.class);
                intent_B.putExtra("type", 1);
                mainActivity.navigatorTo(ProductOrDemandListActivity.class, intent_B);
                break;
            case R.id.ll_case:
                if (isNotLogin()) return;
                Intent intent = new Intent(getActivity(), MyCaseListActivity.class);
                mainActivity.navigatorTo(MyCaseListActivity.class, intent);
                break;
            case R.id.ll_var:
                // Market-certified users first see the hint dialog, whose confirm leads to type 2;
                // everyone else goes straight to type 1.
                if ("1".equals(mMarkState)) {
                    aboutHintDialog.show();
                } else {
                    toCompanyStoneActivity(1);
                }
                break;
            case R.id.tv_vip_time:
                // The VIP time text is visible only in the company layouts, which require a stored
                // account, so bindCompOnclick can read mUserInfo.
                bindCompOnclick();
                break;
            case R.id.ll_trade:
                // The trade, processing and mining rows share one rule: blocked for
                // market-certified users, otherwise the raw status string and a type label go to
                // CompTypeIntentUtils.
                if ("1".equals(mMarkState)) {
                    Config.Toast("你已认证石材市场");
                } else {
                    CompTypeIntentUtils.bindCompType(getActivity(),stoneTradeStatus,"TRADE");
                }
                break;
            case R.id.ll_machining:
                if ("1".equals(mMarkState)) {
                    Config.Toast("你已认证石材市场");
                } else {
                    CompTypeIntentUtils.bindCompType(getActivity(),stoneProcessStatus,"MACHINING");
                }
                break;
            case R.id.ll_mine:
                if ("1".equals(mMarkState)) {
                    Config.Toast("你已认证石材市场");
                } else {
                    CompTypeIntentUtils.bindCompType(getActivity(),stoneMineOwnerStatus,"mining");
                }
                break;
            default:
                break;
        }
    }

    private void toCompanyStoneActivity(int type) {
        // Type 1 opens the finished variety screen with no extra; any other value opens the
        // editing screen and passes the type as intentType.
        if (type == 1) {
            Intent intent = new Intent(getActivity(), NewAssocitesStoneFinishActivity.class);
            mainActivity.navigatorTo(NewAssocitesStoneFinishActivity.class, intent);
        } else {
            Intent intent = new Intent(getActivity(), NewAssocitesStoneActivity.class);
            intent.putExtra("intentType", type);
            mainActivity.navigatorTo(NewAssocitesStoneActivity.class, intent);
        }
    }

    private boolean isNotLogin() {
        // Reads the account fresh from settings instead of the field, so a logout written
        // elsewhere is seen at once; the local variable shadows the field.
        UserInfo mUserInfo = MyApp.getInstance().getSetting().readAccount();
        if (mUserInfo == null) {
            // When logged out it toasts and opens login itself, so callers only need to return on
            // true.
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
            mainActivity.navigatorTo(NewLoginActivity.class, intent);
            return true;
        } else {
            return false;
        }
    }

    private void getCertRemainTime() {
        // Fetched one second after each successful profile load; the reply sets the VIP countdown
        // text.
        String certRemainTime = WebService.getCertRemainTime();
        mPresenter = new CommonPresenterImpl(certRemainTimeView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(certRemainTime);
    }

    public CommonView<String> certRemainTimeView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // The reply must be an integer string, as parseInt throws otherwise. With companyLevel
            // 2 and "12" the text shows a 12-day countdown and VIPExpiredTime becomes "12"; "0"
            // shows the expires-today notice; negative values or non-VIP levels leave the text
            // unchanged.
            if (Integer.parseInt(data) > 0 && companyLevel >= 1.0F) {
                mTvVipTime.setText("会员倒计时" + data + "天   升级会员>");
                VIPExpiredTime = data;
            } else if (Integer.parseInt(data) == 0 && companyLevel >= 1.0F) {
                mTvVipTime.setText("您的VIP权限今天到期，请尽快联系平台客服！");
            }
        }

        @Override
        public void showError(Object msg) {

        }
    };

    //获取用户通讯录加密密码
    private void getUserContactsEncryptPasswd() {
        String userContactsEncrytPasswd = WebService.getUserContactsEncryptPasswd();
        mPresenter = new CommonPresenterImpl(userContactsPasswdView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(userContactsEncrytPasswd);
    }

    public CommonView<String> userContactsPasswdView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // Takes the text after the first double quote: a reply of "\"k9\"" splits into "" and
            // "k9", the second split finds no quote, and key becomes k9. A reply with no quote has
            // only one part, so split[1] throws.
            String[] split = data.split("\"");
            String[] split1 = split[1].split("\"");
            key = split1[0];
        }

        @Override
        public void showError(Object msg) {

        }
    };

    private void toMiniData() {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    private void demandOnclick() {
        if (isNotLogin())
            return;
        Intent intent = new Intent(mainActivity, MyDemandListActivity.class);
        mainActivity.navigatorTo(MyDemandListActivity.class, intent);
    }

    private void bindCompOnclick() {
        // Reached only from views shown in logged-in layouts, so mUserInfo is not null here. VIP
        // companies get the customer-service call dialog, non-VIP companies the upgrade page,
        // personal users with a phone the binding-status check, and those without one a prompt to
        // bind a mobile first.
        if (mUserInfo.isCompanyUser()) {
            if (companyLevel >= 1.0F) {
                showKeFuDialog();
            } else {
                Intent intent = new Intent(mContext, NewWebNoTitleActivity.class);
                intent.putExtra("url", "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie
                        () + "&url=https://www.shop.example/pg/web/app/upgrade.html");
                intent.putExtra("title", getResources().getString(R.string.open_vip));
                mainActivity.navigatorTo(NewWebNoTitleActivity.class, intent);
            }
        } else {
            if (StringUtil.isNotNull(mUserInfo.getUserPhone())) {
                getCompBindState();
            } else {
                AlertDialog alertDialog = new AlertDialog(getActivity());
                alertDialog.setMessage(getResources().getString(R.string.become_comp));
                alertDialog.setButton2(getResources().getString(R.string._ok), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent rIntent = new Intent(mainActivity, MySettingBindMobileActivity.class);
                        // Type 1 tells the bind-mobile screen which flow it serves.
                        rIntent.putExtra("type", 1);
                        mainActivity.navigatorTo(MySettingBindMobileActivity.class, rIntent);
                    }
                });
                alertDialog.show();
            }
        }

    }

    private void initCtrlInfo() {
        // Requests the control flags as a CtrlInfoEntity object; the reply only decides
        // isOpenStmData.
        String ctrlInfo = WebService.getCtrlInfo();
        mPresenter = new CommonPresenterImpl(ctrlInfoView, new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(ctrlInfo);
    }

    public CommonView<CtrlInfoEntity> ctrlInfoView = new CommonView<CtrlInfoEntity>() {
        @Override
        public void getDataList(CtrlInfoEntity data) {
            // Any value other than "1" leaves the flag as it was, so once enabled the data entry
            // stays open for this fragment instance.
            if ("1".equals(data.getCtrl_stonetmall_data())) {
                isOpenStmData = true;
            }
        }

        @Override
        public void showError(Object msg) {

        }
    };

    private void getVipLimitsData() {
        String logisticsUrl = WebService.getVipLimits();
        mPresenter = new CommonPresenterImpl(vipLimitsView, new ArrayList(), VipLimitsEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(logisticsUrl);
    }

    public CommonView<List<VipLimitsEntity>> vipLimitsView = new CommonView<List<VipLimitsEntity>>() {

        @Override
        public void getDataList(List<VipLimitsEntity> data) {
            boolean isAllow = false;
            // Access is granted when any entry named allow_get_stat has limit 1, wherever it sits
            // in the list; an empty list or a failed request both end in the upgrade toast.
            for (int i = 0; i < data.size(); i++) {
                if ("allow_get_stat".equals(data.get(i).getName()) && data.get(i).getLimit() == 1) {
                    isAllow = true;
                }
            }
            if (isAllow) {
                getAppVisualConfig();
            } else {
                Config.Toast("升级VIP可查阅");
            }
        }

        @Override
        public void showError(Object msg) {
            Config.Toast("升级VIP可查阅");
        }
    };

    private void getAppVisualConfig() {
        String url = WebService.getAppVisualConfig();
        mPresenter = new CommonPresenterImpl(appVisualConfigView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView<String> appVisualConfigView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
        }

        @Override
        public void getDataList(String data) {
            // The reply is parsed as the app config JSON and only the mine section's data URL is
            // used.
            ConfigEntity configEntity = Config.gson.fromJson(data, ConfigEntity.class);
            String stonetmall_data_url = configEntity.getMine().getStonetmall_data_url();
            new StringBuilder().append("url:").append(stonetmall_data_url);
            if (stonetmall_data_url != null && !"".equals(stonetmall_data_url)) {
                Intent intent = new Intent(getActivity(), CompWebViewActivity.class);
                // The data URL is appended after the token login page, with getWebCookie() as
                // token, so the web view opens logged in.
                stonetmall_data_url = "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie() + "&url=" + stonetmall_data_url;
                // The "first" extra is added while the one-time new-data flag is still set; this
                // callback does not clear it.
                if (Config.sp.getIsClickNew()) {
                    intent.putExtra("first", true);
                }
                intent.putExtra("URL", stonetmall_data_url);
                intent.putExtra("title", getString(R.string.stm_data));
                mainActivity.navigatorTo(CompWebViewActivity.class, intent);
            } else {
                Config.Toast(getString(R.string.comming_soon));
            }
            new StringBuilder().append("2018").append(data);
        }
    };

    private void getUpdateVIPUrl() {
        String url = WebService.getAppVisualConfig();
        mPresenter = new CommonPresenterImpl(updateVipUrlView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView<String> updateVipUrlView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            String stonetmall_vip_url = Config.gson.fromJson(data, ConfigEntity.class).getMine().getStonetmall_vip_url();
            mSetting.getWebCookie();
            if (stonetmall_vip_url == null || "".equals(stonetmall_vip_url)) {
                Config.Toast(getString(R.string.comming_soon));
            }
        }

        @Override
        public void showError(Object msg) {
        }
    };

    private void getBindMyGroupCompanyCompanyList() {
        String bindMyGroupCompanyCompanyList = WebService.getBindMyGroupCompanyCompanyList();
        mPresenter = new CommonPresenterImpl(bindGroupCompanyListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(bindMyGroupCompanyCompanyList);
    }

    public CommonView<String> bindGroupCompanyListView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // Any reply other than the exact text "[]" counts as having bindable group companies.
            if (!"[]".equals(data)) {
                isBindGroupComp = 1;
            }
        }

        @Override
        public void showError(Object msg) {
            msg.toString();
        }
    };

    private void getMyBindGroupCompany() {
        String myBindGroupCompany = WebService.getMyBindGroupCompany();
        mPresenter = new CommonPresenterImpl(myBindGroupCompanyView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(myBindGroupCompany);
    }

    public CommonView<String> myBindGroupCompanyView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // Any reply other than the exact text "null" counts as already bound. Both group
            // requests run at once, so when both replies are non-empty the one arriving last
            // decides between 1 and 2.
            if (!"null".equals(data)) {
                isBindGroupComp = 2;
            }
        }

        @Override
        public void showError(Object msg) {
            msg.toString();
        }
    };

    private void refreshGroupCompanyState() {
        // Re-reads the account so a logout since the last load skips the requests.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        if (mUserInfo != null && mUserInfo.isCompanyUser()) {
            // Resetting to 0 first means that if both replies turn out empty, no earlier 1 or 2
            // survives.
            isBindGroupComp = 0;
            // The company info is refreshed into MyApp without redrawing the header, then both
            // group replies set isBindGroupComp again.
            queryGroupCompanyInfoSilently();
            getBindMyGroupCompanyCompanyList();
            getMyBindGroupCompany();
        } else {
            isBindGroupComp = 0;
        }
    }

    private void getInviteRegisterMissionId() {
        String managerId = WebService.getInviteRegisterMissionId();
        mPresenter = new CommonPresenterImpl(inviteRegisterMissionIdView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(managerId);
    }

    public CommonView<String> inviteRegisterMissionIdView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // Strips the first and last characters, for example "\"5\"" gives 5; a reply shorter
            // than two characters makes substring throw.
            missionId = data.substring(1, data.length() - 1);
        }

        @Override
        public void showError(Object msg) {
        }
    };

    //完成任务
    private void doneMissionRegister() {
        String s = WebService.doneMission(missionId);
        mPresenter = new CommonPresenterImpl(doneMissionView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(s);
    }

    public CommonView<String> doneMissionView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            try {
                // A reply of exactly "false" shows nothing; otherwise it must be a JSON object
                // with bonusCoin, shown in a popup anchored to the top layout, and a malformed
                // reply is only printed.
                if (!"false".equals(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    String bonusCoin = jsonObject.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(mainActivity, mToplayout, bonusCoin, "注册成功已赚取积分");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object msg) {

        }
    };

    private void getUserCoins() {
        WebService.getUserCoin();
    }

    private void getCatShopUrl() {
        String url = WebService.getCoinMallAutoLoginUrl();
        new StringBuilder().append("getCoinMallAutoLoginUrl, url =").append(url);
        mPresenter = new CommonPresenterImpl(coinMallUrlView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView<String> coinMallUrlView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
        }

        @Override
        public void showError(Object msg) {
        }
    };

    public CommonView<String> noOpView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
        }

        @Override
        public void showError(Object msg) {
        }
    };

    private void getUserMissionsAuth() {
        String url = WebService.getUserMissionsAuth();
        mPresenter = new CommonPresenterImpl(userMissionsAuthView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView<String> userMissionsAuthView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // The raw mission auth reply is stored in settings as received.
            MyApp.getInstance().getSetting().setIntegrationIdData(data);
        }

        @Override
        public void showError(Object msg) {

        }
    };

    /**
     * The parameter shadows the missionId field; initData and toReadContact both ask for mission
     * 1.
     */
    private void getUserMission(int missionId) {
        String userMissionsUrl = WebService.getUserMission(missionId);

        mPresenter = new CommonPresenterImpl(userMissionView, new UserMissionEntity(), UserMissionEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(userMissionsUrl);
    }

    public CommonView<UserMissionEntity> userMissionView = new CommonView<UserMissionEntity>() {
        @Override
        public void getDataList(UserMissionEntity data) {
            // Kept for toReadContact, which builds the invite SMS from it.
            entity = data;
        }

        @Override
        public void showError(Object msg) {

        }
    };

    private void initDialog() {
        // Built once with mContext from onCreateView and shown after a company is created; cancel
        // and share only close it, while the complete-info button opens the company form and then
        // closes it.
        dialog = new Dialog(mContext, R.style.general_dialog);
        dialog.setContentView(R.layout.dialog_delete_prompt);

        iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        iv_complete_info = (ImageView) dialog.findViewById(R.id.iv_complete_info);
        iv_share_business_card = (ImageView) dialog.findViewById(R.id.iv_share_business_card);

        iv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消，不做处理
                dialog.dismiss();
            }
        });

        iv_share_business_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        iv_complete_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //去完善企业信息
                Intent intent = new Intent(mainActivity, CompleteCompanyInformationActivity.class);
                mainActivity.navigatorTo(CompleteCompanyInformationActivity.class, intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 查询我所在的企业信息
     */
    private void queryGetCompanyInfo() {
        // Fetches the user's company and, through bindCompanyInfoView, stores it in MyApp and
        // redraws the company header.
        String context = WebService.getBindCompanyInfo();
        mPresenter = new CommonPresenterImpl(bindCompanyInfoView, new CompanyInfoEntity(), CompanyInfoEntity
                .class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(context);
    }

    /**
     * 静默刷新组队企业信息
     */
    private void queryGroupCompanyInfoSilently() {
        String context = WebService.getBindCompanyInfo();
        // Same request as queryGetCompanyInfo, but the reply only replaces MyApp's company info
        // and does not touch the view; failures are only logged.
        mPresenter = new CommonPresenterImpl(new CommonView<CompanyInfoEntity>() {
            @Override
            public void getDataList(CompanyInfoEntity data) {
                //保存查询到的公司信息
                MyApp.getInstance().companyInfo = data;
            }

            @Override
            public void showError(Object msg) {
                KLog.e("MineFragment", "静默刷新企业信息失败" + msg.toString());
            }
        }, new CompanyInfoEntity(), CompanyInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(context);
    }

    public CommonView<CompanyInfoEntity> bindCompanyInfoView = new CommonView<CompanyInfoEntity>() {
        @Override
        public void getDataList(CompanyInfoEntity data) {
            // The company info is shared app-wide through MyApp before the header is drawn from
            // it.
            MyApp.getInstance().companyInfo = data;
            initCompanyView();
        }

        @Override
        public void showError(Object msg) {
            KLog.e("MineFragment", "企业用户错误" + msg.toString());
        }
    };

    //显示企业信息
    private void initCompanyView() {
        // Without company info only the head image is reset; companyLevel, identity and layout
        // keep their previous values.
        if (MyApp.getInstance().companyInfo != null) {
            mTvName.setText(MyApp.getInstance().companyInfo.getCompany_name());
            Setting.loadImage(mContext, MyApp.getInstance().companyInfo.getCompany_image(), mIvHead, false);
            // A missing level becomes "0" through nullToZero before parsing; "2" gives 2.0 and the
            // VIP layout labelled v2, "0.5" gives the non-VIP layout, and a fractional level such
            // as 2.7 is truncated to v2 by the int cast. Text that is not a number makes
            // parseFloat throw.
            companyLevel = Float.parseFloat(StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()));
            if (companyLevel >= 1.0F) {
                identityType = VIP_COMPANY;
                // setView runs before the label and licence icon are set so these company-specific
                // values override the case defaults.
                setView();
                mTvOneText.setText("v" + (int) companyLevel + getResources().getString(R.string.vip));
                if ("1".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                    mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business_hig);
                } else {
                    mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business);
                }
            } else {
                identityType = NO_VIP_COMPANY;
                setView();
                mTvOneText.setText(getResources().getString(R.string.no_vip));
                if ("1".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                    mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business_hig);
                } else {
                    mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business);
                }
            }
        } else {
            mIvHead.setImageResource(R.drawable.default_img_personal);
        }
    }

    /**
     * 获取收藏的产品id列表
     */
    private void initCollectProPostId() {
        String url = WebService.getMyMarkProductIdList();
        mPresenter = new CommonPresenterImpl(myMarkProductIdListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView<String> myMarkProductIdListView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // The product id list is written to a static field on BrandFragment, where it is
            // shared across fragment instances.
            BrandFragment.mCollectList = GsonUtils.getBeanList(data);
        }

        @Override
        public void showError(Object msg) {

        }
    };

    //显示客服弹框
    private void showKeFuDialog() {
        // Same call dialog as the customer-service item in the service grid, shown here for VIP
        // companies.
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.setMessage(Constant.CLIENT_PHONE);
        alertDialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.toCallPhone(getActivity(), Constant.CLIENT_PHONE, true);
            }
        });
        alertDialog.show();
    }

    private boolean shouldLookedRule() {
        // Reads a flag that defaults to true, so until the rules page has been opened once this
        // returns true.
        return mainActivity.getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("should_loock_rule", true);
    }

    public void toReadContact() {
        if (isNotLogin())
            return;
        // The first invite tap clears the flag and opens the rules page with the user name instead
        // of the contacts screen.
        if (shouldLookedRule()) {
            SharedPreferences.Editor editor = mainActivity.getSharedPreferences("invite", Context.MODE_PRIVATE).edit();
            editor.putBoolean("should_loock_rule", false);
            editor.apply();
            Intent rulesIntent = new Intent(getActivity(), NewWebNoMineTitleActivity.class);
            rulesIntent.putExtra("user_name", mUserInfo.getUserName());
            mainActivity.navigatorTo(NewWebNoMineTitleActivity.class, rulesIntent);

        } else {
            // If the mission or the key is not loaded yet, it is requested and the method returns,
            // so the user has to tap again once the reply arrives.
            if (entity == null) {
                getUserMission(1);
                return;
            }
            if (StringUtil.isNull(key)) {
                getUserContactsEncryptPasswd();
                return;
            }
            // The SMS text is the mission content followed by its URL, with the placeholder
            // [USERNAME] replaced: content "Hi [USERNAME] " and user name u1 give "Hi u1 " plus
            // the URL.
            String content = entity.getSms_content() + entity.getSms_content_url();
            content = content.replace("[USERNAME]", mUserInfo.getUserName());
            Intent contactsIntent = new Intent(getActivity(), contactsActivity.class);
            contactsIntent.putExtra("sms_context", content);
            contactsIntent.putExtra("key", key);
            mainActivity.navigatorTo(contactsActivity.class, contactsIntent);
        }
    }
}
