/*
 * Builds the account page of the main screen: it binds the layout's views, picks one of four
 * layouts (logged out, plain user, company below level 1, company at level 1 or more) from the
 * stored account and the app-wide company info, and routes each tap to another screen. Server data
 * arrives asynchronously: each request builds a fresh CommonPresenterImpl around one of the
 * CommonView callbacks below. Those callbacks write fields such as mMarkState, missionId, key,
 * entity, companyLevel and isOpenStmData, which click handlers read later, so a tap made before
 * its reply lands sees the previous value. EventBus events, registered in onCreateView and
 * unregistered in onDestroyView, re-read the stored account and refresh the page.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.brand.act.BrandFragment;
import com.velvito.stonemall.comp.act.CompActivity;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.UserMissionEntity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonemall.mine.utils.widget.HorizontalProgressBarWithNumber;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.ScreenUtils;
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
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMineFragment extends Fragment implements
		View.OnClickListener{

	/**
	 * Identity codes stored in identityType; setView switches on them and the head-image click
	 * chooses its target screen by them.
	 */
	public static final int NO_VIP_COMPANY = 1; // 企业不VIP
	public static final int VIP_COMPANY = 2;// 企业VIP
	public static final int NO_VIP_USER = 3;// 普通用户
	public static final int NO_LOGIN =4;//还没登录用户
	private View inflate;
	private LinearLayout llMyOrder;
	private RelativeLayout rlKefu;
	private ImageView mIvMarkNew;
	/**
	 * Copied from the settings in onCreateView before initView runs; initView hides the new-badge
	 * when it is true and shows it otherwise.
	 */
	private boolean isFirstClickMyMark;
	private View mStatusBar;
	private View jf_line;
	private View view;
	private TextView mTvPersonName;
	private CircleImageView mIvPersonHead;
	private FrameLayout mFlMyMark;
	private HorizontalProgressBarWithNumber mProgressBar;
	private TextView mTvProgressBar;
	private LinearLayout mTvMyShangquan;
	private LinearLayout mTvMyCase;
	private LinearLayout mTvMyGongqiu;
	private LinearLayout mTvMyMark;
	private LinearLayout mTvMyCollection;
	private LinearLayout mTvJifenduihuan;
	private Button mBtnOpenVip;
	private ImageView mIvTwo;
	private ImageView mIvThree;
	private LinearLayout mLlStatus;
	private TextView mTvVipTime;
	private TextView mTvOneText;
	private RelativeLayout mRlOne;
	private ImageView mIvGrowUp;
	private TextView mTvName;
	private CircleImageView mIvHead;
	private ImageView mIvMessage;
	/**
	 * Assigned from the same MyApp settings call as setting in onCreateView, so both refer to
	 * whatever object that call returns.
	 */
	private Setting mSetting;
	private UserInfo mUserInfo;
	private Context mContext;
	private RelativeLayout mToplayout;
	/**
	 * Replaced by a new presenter on every request, so it only ever references the most recent
	 * one.
	 */
	private UrlPresenter mPresenter;
	private TextView mTvMyGongqiuU;
	private TextView mTvMyCollectionU;
	private TextView mTvMyWeiliaoU;
	private LinearLayout llskin;
	private BitmapDisplayConfig config;
	private FinalBitmap fb;
	private LinearLayout mLlCompany;
	private LinearLayout mLlUser;
	private LinearLayout mRlJifenduihuan;
	private LinearLayout mRlYaoqinghaoyou;
	private LinearLayout mRlWodeweiliao;
	private LinearLayout mRlWodemingpian;
	private RelativeLayout mRlShezhi;
	/**
	 * Unread chat count; onResume, initDataView and event 1031 write it before setChatCount, which
	 * may replace it with the count of one conversation.
	 */
	private int counts;
	/**
	 * Null until userMissionView receives a reply; the invite tap requests it again and returns
	 * while it is still null.
	 */
	private UserMissionEntity entity;// 邀请注册
	/**
	 * Filled by inviteMissionIdView and read by doneMissionRegister, so a mission report sent
	 * before that reply uses the previous value.
	 */
	private String missionId;
	private MainActivity mainActivity;
	private RelativeLayout.LayoutParams relativeLayoutParams;
	/**
	 * Filled by userContactsKeyView; the invite tap requests it and returns while it is empty.
	 */
	private String key;
	private LinearLayout llBottom;
	private LinearLayout llAboutCom;
	/**
	 * Starts as NO_VIP_USER and is replaced by initDataView, initCompanyView and event 1032 before
	 * each setView call.
	 */
	private int identityType = NO_VIP_USER;
	private boolean isFirstIn = true;
	/**
	 * Raw status string from markStateView; the market-layout tap compares it with "0", "1" and
	 * "2" and sends any other value, including one not yet received, to the waiting page.
	 */
	private String mMarkState;
	/**
	 * Holds the remaining day count only when certRemainTimeView received a positive number; the
	 * WeChat-bind event later writes it into mTvVipTime.
	 */
	private String VIPExpiredTime;
	private TextView mTvMyWeiliaoUUnreadNumber;
	private TextView mTvWeiliaoCount;
	private ImageView mIvRightArrow;
	private Dialog dialog;
	private ImageView iv_cancel;
	private ImageView iv_complete_info;
	private ImageView iv_share_business_card;
	private Setting setting;
	private LinearLayout.LayoutParams linearLayoutParams;
	/**
	 * Only ctrlInfoView writes it, and only to true, so once the control info enables the data
	 * entry it stays enabled for the life of this fragment.
	 */
	private boolean isOpenStmData = false;
	private RelativeLayout rlStmData;

	/**
	 * Logs the chat client in with the stored user name and password; success and progress are
	 * ignored and a failure is only logged.
	 */
	private void chatLogin() {
		EMClient.getInstance().login(setting.getLoginUserName(), setting.getLoginPassWord(), new EMCallBack() {//回调
			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				KLog.e("MINE", "环信登录失败");
			}
		});
	}


	/**
	 * 做任务接口
	 */
	private void doneMissionRegister() {
		// Reports the invite-registration mission with whatever missionId currently holds; event
		// 1041 starts it.
		String doneMissionRegister = WebService.doneMission(missionId);
		mPresenter = new CommonPresenterImpl<String>(doneMissionView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(doneMissionRegister);
	}

	/**
	 * 做任务返回，显示获得的积分
	 */
	public CommonView doneMissionView = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			try {
				// A reply of exactly "false" shows nothing; any other reply must be JSON with a
				// bonusCoin field, whose value is shown in a popup anchored on the top layout.
				if (!"false".equals(result)) {
					String bonusCoin = new JSONObject(result).getString("bonusCoin");
					Tools.showGetMaobiPopWindow(mainActivity, mToplayout, bonusCoin,
							"注册成功已赚取积分");
				}
			} catch (JSONException e) {
				// A reply without bonusCoin or that is not JSON ends here, so no popup is shown.
				e.printStackTrace();
			}
		}

		@Override
		public void showError(Object msg) {
		}
	};
	/**
	 * 已收藏的id
	 */
	private void initCollectProPostId() {
		// Requests the ids of collected products after a login; the reply goes into a static list
		// shared with BrandFragment.
		String myMarkProductId = WebService.getMyMarkProductIdList();
		mPresenter = new CommonPresenterImpl<String>(collectListView,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(myMarkProductId);
	}

	/**
	 * 返回已收藏的id
	 */
	public CommonView collectListView = new CommonView<String>() {

		@Override
		public void getDataList(String str) {
			// Overwrites the static list on each reply, so BrandFragment sees the list for the
			// current account.
			BrandFragment.mCollectList = GsonUtils.getBeanList(str);
		}

		@Override
		public void showError(Object msg) {
		}
	};
	/**
	 * 获取企业用户信息
	 */
	private void queryGetCompanyInfo() {
		// The reply lands in companyInfoView, which stores it app-wide and redraws the company
		// header.
		String bindCompanyInfo = WebService.getBindCompanyInfo();
		mPresenter = new CommonPresenterImpl<CompanyInfoEntity>(
				companyInfoView, new CompanyInfoEntity(),
				CompanyInfoEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(bindCompanyInfo);
	}

	public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {

		@Override
		public void getDataList(CompanyInfoEntity t) {
			// Stored on the app singleton before initCompanyView runs, because initCompanyView
			// reads the company info from there rather than from the argument.
			MyApp.getInstance().companyInfo = t;
			initCompanyView();
		}

		@Override
		public void showError(Object msg) {
			KLog.e("MINE", "企业用户错误" + msg.toString());
		}
	};

	/**
	 * Receives the whole BaseResponse from getUserInfo, so the error flag can be checked before
	 * the payload is read.
	 */
	public CommonView userInfoView = new CommonView<BaseResponse<String>>() {

		@Override
		public void showError(Object msg) {
			// Only a failed request comes here; a lost session is an error reply handled in
			// getDataList, so the account is kept.
			StringUtil.showToast("获取用户信息失败：" + msg.toString());
		}

		@Override
		public void getDataList(BaseResponse<String> t) {
			try {
				if (!t.isError()) {
					// Reads the payload with myInfoUrl, which getUserInfo sets before sending the
					// request, so the URL matches the reply being handled.
					String userInfo = WebService.getRealData(myInfoUrl, t);
					mUserInfo = (UserInfo) GsonUtils.getMutileBean(userInfo,
							new TypeToken<UserInfo>() {
							}.getType());
					// The fresh account is saved before initDataView runs, because later taps
					// check the stored account through isNotLogin.
					MyApp.getInstance().getSetting().writeAccount(mUserInfo);
					initDataView();
					// Waits 1000 ms on the calling thread's looper before asking for the remaining
					// VIP days and coins; certRemainTimeView compares against companyLevel, which
					// the company-info reply started by initDataView sets.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getCertRemainTime();
							getUserCoins();

						}
					},1000);

				} else {
					// An error reply clears the stored account by writing null, then redraws;
					// initDataView sees the null field and shows the NO_LOGIN layout.
					StringUtil.showToast("获取用户信息失败：请重新登录");
					mUserInfo = null;
					MyApp.getInstance().getSetting().writeAccount(mUserInfo);
					initDataView();
				}

			} catch (Exception e) {
				// A parse or view failure only toasts; the stored account and the layout stay as
				// they were.
				StringUtil.showToast("获取用户信息失败：请重新登录");
			}
		}
	};
	private String myInfoUrl;

	public CommonView ignoredView = new CommonView<String>() {

		@Override
		public void getDataList(String t) {
		}

		@Override
		public void showError(Object msg) {
		}
	};
	public CommonView markStateView = new CommonView<String>() {

		@Override
		public void getDataList(String t) {
			// Stored as the raw string; nothing is redrawn until the market layout is tapped.
			mMarkState = t;
		}

		@Override
		public void showError(Object msg) {
			KLog.e("MINE", "mMarkState" + msg.toString());
		}
	};

	private void getBindStoneMarketStatus() {
		// Only company users reach this from initDataView; the mark-state event also calls it so a
		// changed market binding is seen on the next tap.
		String bindStoneMarketStatus = WebService.getBindStoneMarketStatus();
		mPresenter = new CommonPresenterImpl<String>(markStateView,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(bindStoneMarketStatus);
	}
	public CommonView certRemainTimeView = new CommonView<String>() {

		@Override
		public void getDataList(String t) {
			// Expects a decimal day count and acts only when companyLevel is at least 1. For
			// example, "7" with level 2 shows a seven-day countdown and stores "7" in
			// VIPExpiredTime; "0" shows the expires-today notice; a negative count or a level
			// below 1 leaves the text unchanged.
			if (Integer.parseInt(t) > 0 && companyLevel >= 1) {
				mTvVipTime.setText("会员倒计时" + t + "天");
				VIPExpiredTime = t;
			} else if (Integer.parseInt(t) == 0 && companyLevel >= 1) {
				mTvVipTime.setText("您的VIP权限今天到期，请尽快联系蓝岛客服！");
			}
		}

		@Override
		public void showError(Object msg) {
		}
	};

	public CommonView toastErrorView = new CommonView<String>() {

		@Override
		public void getDataList(String t) {
		}

		@Override
		public void showError(Object msg) {
			// Shows the failure message itself as a toast.
			StringUtil.showToast(msg.toString());
		}
	};

	private void getCertRemainTime() {
		// Called from the user-info reply; the reply goes to certRemainTimeView.
		String certRemainTime = WebService.getCertRemainTime();
		mPresenter = new CommonPresenterImpl<String>(certRemainTimeView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(certRemainTime);
	}

	/**
	 * 获取个人用户企业认证状态
	 */

	private void getCompBindState() {
		// Reached only from the open-VIP button for a plain user with a phone number; that tap
		// disabled the button, and both callbacks below re-enable it.
		String compBindRequest = WebService.getBindCompanyStatus();
		mPresenter = new CommonPresenterImpl<String>(compBindStateView, new String(),
				MyApp.BACK_STRING);
		mPresenter.getUrlData(compBindRequest);
	}
	public CommonView compBindStateView = new CommonView<String>() {

		@Override
		public void getDataList(String state) {
			/*
			企业认证状态：0到注册页面完善信息；2为企业认证审核失败；3为等待验证中
			 */
			if (state.equals("0")) {
				Intent intent = new Intent(getActivity(),
						RegisterCompanyNameActivity.class);
				// State "0" opens company-name registration; only "0", "2" and "3" navigate, and
				// any other value just re-enables the button.
				mainActivity.navigatorTo(RegisterCompanyNameActivity.class, intent);
			} else if (state.equals("2")) {
				Intent intent = new Intent(
						mainActivity,
						NewWebNoTitleActivity.class);
				// The web cookie is passed as the token so the web page opens already logged in.
				String siteString = "https://www.shop.example/pg/web/user/tokenlogin.html?token="
						+ setting.getWebCookie()
						+ "&url=https://www.shop.example/pg/web/app/bindCompanyFaildResson.html";
				// lastIndexOf("&url=") + 5 skips the five characters of "&url=", so only the inner
				// page address is logged.
				KLog.d("MINE", "url"+siteString.substring(siteString.lastIndexOf("&url=") + 5));
				intent.putExtra("url", siteString);
				intent.putExtra("title",
						getResources().getString(R.string.check_no_pass));
				mainActivity.navigatorTo(
						NewWebNoTitleActivity.class, intent);
			} else if (state.equals("3")) {
				Intent intent = new Intent(
						mainActivity,
						NewWebNoTitleActivity.class);
				// Reads the cookie from mSetting, the same settings object that setting holds
				// after onCreateView.
				intent.putExtra("url",
						"https://www.shop.example/pg/web/user/tokenlogin.html?token="
								+ mSetting.getWebCookie() + "&url=https://www.shop.example/pg/web/app/bindCompany.html");
				intent.putExtra("title",
						getResources().getString(R.string.wait_check));
				mainActivity.navigatorTo(
						NewWebNoTitleActivity.class, intent);
			}
			// Runs after every state, so a tap with an unknown state does not leave the button
			// disabled.
			mBtnOpenVip.setEnabled(true);
		}

		@Override
		public void showError(Object msg) {
			mBtnOpenVip.setEnabled(true);

		}
	};

	public CommonView userMissionsAuthView = new CommonView<String>() {

		@Override
		public void getDataList(String t) {
			// Saves the raw reply into the settings; the user-info path does not parse it here.
			MyApp.getInstance().getSetting().setIntegrationIdData(t);
		}

		@Override
		public void showError(Object msg) {
		}
	};

	private void getUserMissionsAuth() {
		String userMissionsAuth = WebService.getUserMissionsAuth();
		mPresenter = new CommonPresenterImpl<String>(userMissionsAuthView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(userMissionsAuth);
	}
	private void initCtrlInfo() {
		// Called each time the fragment becomes visible, so the data entry is enabled once the
		// control info reports it.
		String ctrlInfo = WebService.getCtrlInfo();
		mPresenter = new CommonPresenterImpl<CtrlInfoEntity>(ctrlInfoView,
				new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(ctrlInfo);

	}
	/**
	 * 获取app-ctrl-info
	 */
	public CommonView ctrlInfoView = new CommonView<CtrlInfoEntity>() {
		@Override
		public void getDataList(CtrlInfoEntity ctrlInfoEntity) {
			// Only the exact string "1" turns the data entry on; any other value leaves the flag
			// as it was.
			if ("1".equals(ctrlInfoEntity.getCtrl_stonetmall_data())) {
				isOpenStmData = true;
			}
		}
		@Override
		public void showError(Object e) {
		}
	};

	/**
	 * 获取积分商城自动登录地址
	 */
	private void getCatShopUrl() {
		// Requests the points-mall login URL; coinMallLoginView receives the reply and does
		// nothing with it.
		String coinMallAutoLoginUrl = WebService.getCoinMallAutoLoginUrl();
		mPresenter = new CommonPresenterImpl<String>(coinMallLoginView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(coinMallAutoLoginUrl);
	}

	public CommonView coinMallLoginView = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
		}

		@Override
		public void showError(Object msg) {

		}
	};
	public CommonView appVisualConfigView = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			// Parses the reply with the app's shared Gson into ConfigEntity and reads the data URL
			// from its mine section.
			ConfigEntity ce = Config.gson.fromJson(result, ConfigEntity.class);
			String url = ce.getMine().getStonetmall_data_url();
			// A non-empty URL opens the in-app web view with it under the "URL" extra; null or
			// empty shows the coming-soon toast.
			if (url != null && !"".equals(url)) {
				Intent intent = new Intent(getActivity(), CompWebViewActivity.class);
				intent.putExtra("URL", url);
				mainActivity.navigatorTo(CompWebViewActivity.class, intent);
			} else {
				Config.Toast(getString(R.string.comming_soon));
			}
			new StringBuilder().append("2018").append(result);
		}

		@Override
		public void showError(Object msg) {
		}
	};
	 
	public CommonView userMissionView = new CommonView<UserMissionEntity>() {

		@Override
		public void getDataList(UserMissionEntity result) {
			entity = result;
		}

		@Override
		public void showError(Object msg) {
		}
	};

	/**
	 * 返回通讯录加密密钥
	 */
	public CommonView userContactsKeyView = new CommonView<String>() {

		@Override
		public void getDataList(String object) {
			// Keeps the text between the first and second double quote. For example, a reply "abc"
			// in quotes splits into "" and abc, so key becomes abc. The reply must contain at
			// least one double quote or index 1 does not exist.
			key = object.split("\"")[1].split("\"")[0];
		}

		@Override
		public void showError(Object msg) {
		}
	};

	public CommonView inviteMissionIdView = new CommonView<String>() {

		@Override
		public void getDataList(String object) {
			// Drops the first and last character. For example, a quoted "42" becomes 42. The reply
			// needs at least two characters for the substring bounds.
			missionId = object.substring(1, object.length() - 1);
		}

		@Override
		public void showError(Object msg) {
		}
	};
	/**
	 * 获取用户的任务
	 */

	private void getUserMission(int type) {
		// The reply fills entity through userMissionView; type 1 is the only value passed here.
		String userMission = WebService.getUserMission(type);
		mPresenter = new CommonPresenterImpl<UserMissionEntity>(userMissionView, new UserMissionEntity(),
				UserMissionEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(userMission);
	}
	/**
	 * Parsed from the company level in initCompanyView; it stays 0 until company info arrives, and
	 * 1 or more selects the VIP layout, the countdown text and the support dialog on the open-VIP
	 * button.
	 */
	private float companyLevel;


	private void initView(View view) {
		// Every view field is looked up here, so initView has to run before setView, initDataView
		// or any click handler dereferences them.
		rlStmData = (RelativeLayout) view.findViewById(R.id.rl_stm_data);
		llskin = (LinearLayout) view.findViewById(R.id.ll_skin);
		llAboutCom = (LinearLayout) view.findViewById(R.id.ll_about_com);
		llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		llMyOrder = (LinearLayout) view.findViewById(R.id.ll_my_order);
		rlKefu = (RelativeLayout) view.findViewById(R.id.rl_kefu);
		mIvMarkNew = (ImageView) view.findViewById(R.id.iv_mark_new);
		jf_line = view.findViewById(R.id.jf_line);
		mStatusBar = view.findViewById(R.id.statusBar);
		mIvMessage = (ImageView) view.findViewById(R.id.iv_message);
		mIvGrowUp = (ImageView) view.findViewById(R.id.iv_grow_up);
		mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mIvTwo = (ImageView) view.findViewById(R.id.iv_two);
		mIvThree = (ImageView) view.findViewById(R.id.iv_three);
		mLlStatus = (LinearLayout) view.findViewById(R.id.ll_status);
		mBtnOpenVip = (Button) view.findViewById(R.id.btn_open_vip);
		mToplayout = (RelativeLayout) view.findViewById(R.id.toplayout);
		mIvPersonHead = (CircleImageView) view
				.findViewById(R.id.iv_person_head);
		mTvPersonName = (TextView) view.findViewById(R.id.tv_person_name);
		mTvMyShangquan = (LinearLayout) view.findViewById(R.id.ll_my_shangquan);
		mTvMyGongqiu = (LinearLayout) view.findViewById(R.id.ll_my_gongqiu);
		mTvMyCollection = (LinearLayout) view
				.findViewById(R.id.ll_my_collection);
		mTvMyCase = (LinearLayout) view.findViewById(R.id.ll_my_case);
		mTvMyMark = (LinearLayout) view.findViewById(R.id.ll_my_market);
		mFlMyMark = (FrameLayout) view.findViewById(R.id.layout_mark);
		mProgressBar = (HorizontalProgressBarWithNumber) view
				.findViewById(R.id.progressBar);
		mIvRightArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
		mTvProgressBar = (TextView) view.findViewById(R.id.tv_progressBar);
		// The progress bar starts at a fixed 79 with a matching label; only the NO_LOGIN layout
		// hides them.
		mProgressBar.setProgress(79);
		mTvProgressBar.setText("79%");
		mTvOneText = (TextView) view.findViewById(R.id.tv_one_text);
		mRlOne = (RelativeLayout) view.findViewById(R.id.rl_one);
		mTvVipTime = (TextView) view.findViewById(R.id.tv_vip_time);
		mLlCompany = (LinearLayout) view.findViewById(R.id.ll_company);
		mTvMyGongqiuU = (TextView) view.findViewById(R.id.tv_my_gongqiu_u);
		mTvMyCollectionU = (TextView) view
				.findViewById(R.id.tv_my_collection_u);
		mTvMyWeiliaoU = (TextView) view.findViewById(R.id.tv_my_weiliao_u);
		mLlUser = (LinearLayout) view.findViewById(R.id.ll_user);
		mRlWodemingpian = (LinearLayout) view.findViewById(R.id.ll_wodemingpian);
		mRlJifenduihuan = (LinearLayout) view.findViewById(R.id.ll_jifenduihuan);
		mRlWodeweiliao = (LinearLayout) view.findViewById(R.id.ll_wodeweiliao);
		mRlYaoqinghaoyou = (LinearLayout) view.findViewById(R.id.ll_yaoqinghaoyou);
		mRlShezhi = (RelativeLayout) view.findViewById(R.id.rl_shezhi);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mIvHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Plain users open their profile, logged-out users open login, and both company
				// identities open the company-information screen.
				if (identityType == NO_VIP_USER) {
					Intent intent = new Intent(mainActivity,
							MyInformationActivity.class);
					mainActivity.navigatorTo(MyInformationActivity.class, intent);
				} else if(identityType==NO_LOGIN) {
					Intent intent = new Intent(getActivity(),
							NewLoginActivity.class);
					mainActivity.navigatorTo(NewLoginActivity.class, intent);
				}else {
					Intent intent = new Intent(mainActivity,
							CompleteCompanyInformationActivity.class);
					mainActivity
							.navigatorTo(CompleteCompanyInformationActivity.class,
									intent);
				}
			}
		});
		llskin.setOnClickListener(this);
		llMyOrder.setOnClickListener(this);
		rlKefu.setOnClickListener(this);
		mRlShezhi.setOnClickListener(this);
		mRlWodeweiliao.setOnClickListener(this);
		mRlYaoqinghaoyou.setOnClickListener(this);
		mRlJifenduihuan.setOnClickListener(this);
		mTvMyCase.setOnClickListener(this);
		mBtnOpenVip.setOnClickListener(this);
		mTvMyGongqiu.setOnClickListener(this);
		mTvMyCollection.setOnClickListener(this);
		mTvMyShangquan.setOnClickListener(this);
		mTvMyWeiliaoU.setOnClickListener(this);
		mTvMyCollectionU.setOnClickListener(this);
		mTvMyGongqiuU.setOnClickListener(this);
		mIvGrowUp.setOnClickListener(this);
		mToplayout.setOnClickListener(this);
		mRlWodemingpian.setOnClickListener(this);
		mFlMyMark.setOnClickListener(this);
		rlStmData.setOnClickListener(this);
		// This view is wired to the shared click handler without a field; onClick matches it by
		// id.
		view.findViewById(R.id.mine_data_layout).setOnClickListener(this);
		// Looks up the same id as mRlJifenduihuan, so both fields refer to one view; setView's
		// plain-user case shows it through this field.
		mTvJifenduihuan = (LinearLayout) view.findViewById(R.id.ll_jifenduihuan);
		if (isFirstClickMyMark) {
			mIvMarkNew.setVisibility(View.GONE);
		} else {
			mIvMarkNew.setVisibility(View.VISIBLE);
		}
		mTvMyWeiliaoUUnreadNumber = (TextView) view.findViewById(R.id.tv_my_weiliao_u_unread_number);
		mTvWeiliaoCount = (TextView) view.findViewById(R.id.tv_weiliao_count);
	}

	/**
	 * 初始化完善资料提示对话框
	 */
	private void initDialog() {
		// Needs mContext, which onCreateView sets before calling this; the dialog is shown only
		// after the company-created event.
		dialog = new Dialog(mContext, R.style.general_dialog);
		dialog.setContentView(R.layout.dialog_delete_prompt);
		iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
		iv_complete_info = (ImageView) dialog.findViewById(R.id.iv_complete_info);
		iv_share_business_card = (ImageView) dialog.findViewById(R.id.iv_share_business_card);
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Sharing the card just closes the dialog here.
		iv_share_business_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_complete_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the company-information screen and then closes the dialog, so returning
				// does not show it again.
				Intent intent = new Intent(mainActivity,
						CompleteCompanyInformationActivity.class);
				mainActivity.navigatorTo(CompleteCompanyInformationActivity.class, intent);
				dialog.dismiss();
			}
		});
	}

	private void initData() {
		// Reads the stored account before initDataView, which chooses the layout from this field.
		mUserInfo = MyApp.getInstance().getSetting().readAccount();
		mContext = getContext();
		// The host must be MainActivity, because navigation and the shared preferences check below
		// go through this cast reference.
		mainActivity = (MainActivity) getActivity();
		fb = FinalBitmap.create(getActivity());
		// Once the invite rule has been viewed, the mission id, the mission and the contacts key
		// are fetched up front so the invite tap can proceed without waiting.
		if(!shouldLookedRule()){
			getInviteRegisterMissionId();
			getUserMission(1);
			getUserContactsEncryptPasswd();
		}
		initFileSize();
	}

	private void initDataView() {
		// A null account shows the logged-out layout and skips the unread count and the points
		// row.
		if (mUserInfo == null) {
			identityType = NO_LOGIN;
			setView();
		} else {
			counts = EMClient.getInstance().chatManager()
					.getUnreadMessageCount();
			setChatCount();
			// The points row and its divider are shown only when the cached state string is
			// exactly "true".
			if("true".equals(MyApp.getInstance().getSetting().getCache(Contents.SP_JFSHOP_STATE))){
				mRlJifenduihuan.setVisibility(View.VISIBLE);
				jf_line.setVisibility(View.VISIBLE);
			}else{
				jf_line.setVisibility(View.GONE);
				mRlJifenduihuan.setVisibility(View.GONE);
			}
			// Company users get no layout here; the company-info reply calls initCompanyView,
			// which picks the layout, so until then the previous layout remains.
			if (mUserInfo.isCompanyUser()) {
				queryGetCompanyInfo();
				getBindStoneMarketStatus();
			} else {
				identityType = NO_VIP_USER;
				// setView draws the plain-user layout with every icon highlighted; the checks
				// below then reset each icon to match the account.
				setView();
				Picasso.with(mContext)
						.load(Setting.getRealUrl(mUserInfo
								.getUserBigImage()))
						.error(R.drawable.ic_my_icon_default)
						.into(mIvHead);
				if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
					mTvName.setText(mUserInfo.getUserNickname());
				} else {
					mTvName.setText(mUserInfo.getUserName());
				}
				// An openid of "0" shows the plain WeChat icon; any other value, including the "1"
				// stored after binding, shows the highlighted one.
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
				// Only a card flag of "1" highlights the identity-card background.
				if ("1".equals(mUserInfo.getUserCardOk())) {
					mRlOne.setBackgroundResource(R.drawable.ic_my_userr_icon_idcard_hig);
				} else {
					mRlOne.setBackgroundResource(R.drawable.ic_my_user_icon_idcard);
				}
			}
		}
	}

	private void setView() {
		// Each case sets its own header height, avatar margin, background, icons and row
		// visibility. Views a case does not touch keep the previous case's state; for example, the
		// progress bar and its label are hidden by NO_LOGIN and shown again by no case.
		switch (identityType) {
			case NO_VIP_COMPANY:// 企业不是VIP
				relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead
						.getLayoutParams();
				// Company layouts use a 20 dp avatar top margin and a 255 dp header; the
				// plain-user layout uses 30 dp and 275 dp.
				relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext,
						20), 0, 0);
				mIvHead.setLayoutParams(relativeLayoutParams);
				linearLayoutParams = (LinearLayout.LayoutParams) mToplayout
						.getLayoutParams();
				linearLayoutParams.height = ScreenUtils.dp2px(mContext, 255);
				mToplayout.setLayoutParams(linearLayoutParams);
				mTvVipTime.setVisibility(View.GONE);
				mToplayout
						.setBackgroundResource(R.drawable.ic_my_bg_company);
				mRlOne.setBackgroundResource(R.drawable.ic_my_company_icon_vip);
				mTvOneText.setVisibility(View.GONE);
				mIvGrowUp.setVisibility(View.VISIBLE);
				mBtnOpenVip.setText(getResources().getString(R.string.open_vip));
				mBtnOpenVip.setVisibility(View.VISIBLE);
				mIvTwo
						.setImageResource(R.drawable.ic_my_company_icon_business);
				mIvThree
						.setImageResource(R.drawable.ic_my_company_icon_permit);
				mLlCompany.setVisibility(View.VISIBLE);
				mRlWodeweiliao.setVisibility(View.VISIBLE);
				mLlUser.setVisibility(View.GONE);
				mRlJifenduihuan.setVisibility(View.VISIBLE);
				mRlWodemingpian.setVisibility(View.VISIBLE);
				mFlMyMark.setVisibility(View.VISIBLE);
				llBottom.setVisibility(View.GONE);
				llAboutCom.setVisibility(View.VISIBLE);
				mRlShezhi.setVisibility(View.VISIBLE);
				break;
			case VIP_COMPANY:// 企业是VIP
				relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead
						.getLayoutParams();
				relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext,
						20), 0, 0);
				mIvHead.setLayoutParams(relativeLayoutParams);
				linearLayoutParams = (LinearLayout.LayoutParams) mToplayout
						.getLayoutParams();
				linearLayoutParams.height = ScreenUtils.dp2px(mContext, 255);
				mToplayout.setLayoutParams(linearLayoutParams);
				mTvVipTime.setVisibility(View.VISIBLE);
				mBtnOpenVip.setText(getResources().getString(R.string.upgrade_vip));
				mBtnOpenVip.setVisibility(View.VISIBLE);
				mToplayout
						.setBackgroundResource(R.drawable.ic_my_bg_vip_company);
				mRlOne.setBackgroundResource(R.drawable.ic_my_company_icon_vip_hig);
				mTvOneText.setVisibility(View.VISIBLE);
				mIvTwo
						.setImageResource(R.drawable.ic_my_company_icon_business_hig);
				mIvThree
						.setImageResource(R.drawable.ic_my_company_icon_permit);
				mIvGrowUp.setVisibility(View.VISIBLE);
				mRlWodeweiliao.setVisibility(View.VISIBLE);
				mLlCompany.setVisibility(View.VISIBLE);
				mLlUser.setVisibility(View.GONE);
				mRlJifenduihuan.setVisibility(View.VISIBLE);
				mRlWodemingpian.setVisibility(View.VISIBLE);
				mFlMyMark.setVisibility(View.VISIBLE);
				llBottom.setVisibility(View.GONE);
				llAboutCom.setVisibility(View.VISIBLE);
				mRlShezhi.setVisibility(View.VISIBLE);
				break;

			case NO_VIP_USER:// 普通用户
				relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead
						.getLayoutParams();
				relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext,
						30), 0, 0);
				mIvHead.setLayoutParams(relativeLayoutParams);
				linearLayoutParams = (LinearLayout.LayoutParams) mToplayout
						.getLayoutParams();
				linearLayoutParams.height = ScreenUtils.dp2px(mContext, 275);
				mToplayout.setLayoutParams(linearLayoutParams);
				mTvVipTime.setVisibility(View.GONE);
				mToplayout.setBackgroundResource(R.drawable.ic_my_user_bg);
				mRlOne.setBackgroundResource(R.drawable.ic_my_userr_icon_idcard_hig);
				mTvOneText.setVisibility(View.GONE);
				mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone_hig);
				mIvThree
						.setImageResource(R.drawable.ic_my_userr_icon_wechat_hig);
				mIvGrowUp.setVisibility(View.GONE);
				mBtnOpenVip.setText(getResources().getString(R.string.bind_comp));
				mBtnOpenVip.setVisibility(View.VISIBLE);
				mRlWodeweiliao.setVisibility(View.VISIBLE);
				mLlCompany.setVisibility(View.GONE);
				mTvJifenduihuan.setVisibility(View.VISIBLE);
				mRlWodemingpian.setVisibility(View.VISIBLE);
				mFlMyMark.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
				llAboutCom.setVisibility(View.GONE);
				mLlUser.setVisibility(View.GONE);
				mRlShezhi.setVisibility(View.VISIBLE);
				break;

			case NO_LOGIN:// 用户未登陆
				relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead
						.getLayoutParams();
				relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext,
						30), 0, 0);
				mIvHead.setLayoutParams(relativeLayoutParams);
				linearLayoutParams = (LinearLayout.LayoutParams) mToplayout
						.getLayoutParams();
				linearLayoutParams.height = ScreenUtils.dp2px(mContext, 255);
				mToplayout.setLayoutParams(linearLayoutParams);
				mTvVipTime.setVisibility(View.GONE);
				mToplayout.setBackgroundResource(R.drawable.ic_my_user_bg);
				mRlOne.setBackgroundResource(R.drawable.ic_my_user_icon_idcard);
				mTvOneText.setVisibility(View.GONE);
				mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone);
				mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat);
				mIvGrowUp.setVisibility(View.GONE);
				mIvHead.setImageResource(R.drawable.ic_my_icon_default);
				mBtnOpenVip.setVisibility(View.GONE);
				mLlCompany.setVisibility(View.GONE);
				// The name slot shows the login/register prompt, and the head tap leads to login
				// for this identity.
				mTvName.setText(getResources().getString(R.string.login_register));
				mTvProgressBar.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mFlMyMark.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
				llAboutCom.setVisibility(View.GONE);
				mRlShezhi.setVisibility(View.GONE);
				break;
		}
	}

	private void initCompanyView() {
		// With no company info, only the two avatars are reset and identityType keeps its old
		// value.
		if (MyApp.getInstance().companyInfo != null) {
			mTvName.setText(MyApp.getInstance().companyInfo.getCompany_name());
			if (mUserInfo != null) {
				if (StringUtil.isNotNull(mUserInfo.getUserNickname())) {
					mTvPersonName.setText(mUserInfo.getUserNickname());
				} else {
					mTvPersonName.setText(mUserInfo.getUserName());
				}
			}
			if (mUserInfo != null) {
				Setting.loadImage(mContext, mUserInfo.getUserBigImage(), mIvPersonHead);
				// Both this call and the one after it target mIvHead; the person avatar gets the
				// user's large image.
				fb.display(mIvHead, Setting.getRealUrl(mUserInfo.getUserImage()));
			}
			Setting.loadImage(mContext, MyApp.getInstance().companyInfo.getCompany_image(), mIvHead);
			// A missing level becomes "0" through nullToZero before parsing. For example, "2.7"
			// gives 2.7, selects VIP_COMPANY and shows "v2" because the cast truncates; "0.5"
			// selects NO_VIP_COMPANY.
			companyLevel = Float.parseFloat(StringUtil
					.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()));
			if (companyLevel  >= 1) {
				identityType = VIP_COMPANY;
				// setView runs before the licence icon is set, so the icon chosen from the licence
				// flag replaces the one setView drew.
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
			mIvPersonHead.setImageResource(R.drawable.ic_my_icon_default);
			mIvHead.setImageResource(R.drawable.ic_my_icon_default);
		}
	}

	/**
	 * 初始化大小
	 */
	private void initFileSize() {
		MyApp.getInstance().getSetting();
		String fileName = "";
		// Makes sure the temporary image file exists, creating an empty one when absent; every
		// EventBus event repeats this.
		fileName = Setting.DIR_IMAGE_TEMP + "/image.0";

		File file = new File(fileName);
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
			} else {
				file.createNewFile();
			}
		} catch (Exception e) {
			// A failure to create the file is only printed; the page continues.
			e.printStackTrace();
		}

	}


	@Override
	public void onClick(View v) {
		// Cases that call isNotLogin send a logged-out user to login and return before navigating;
		// the skin, grow-up, support and order cases skip that check.
		switch (v.getId()) {
			case R.id.ll_jifenduihuan:
				if (isNotLogin()) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						PointsHomeActivity.class);
				mainActivity.navigatorTo(PointsHomeActivity.class, intent);
				break;
			case R.id.rl_kefu:
				showKeFuDialog();
				break;
			case R.id.layout_mark:
				// The tap is saved in the settings, so the new-badge stays hidden on later views.
				setting.setIsMyMarkClick(true);
				mIvMarkNew.setVisibility(View.GONE);
				KLog.e("MINE", "mMarkState" + mMarkState);
				if ("0".equals(mMarkState)) {
					Intent intent2 = new Intent(mainActivity,
							NewWebNoTitleActivity.class);
					intent2.putExtra("url",
							"https://www.shop.example/pg/web/app/bindStoneMarketRequest.html");
					intent2.putExtra("title",
							getResources().getString(R.string.stone_market_auth));
					mainActivity.navigatorTo(
							NewWebNoTitleActivity.class, intent2);
				} else if ("1".equals(mMarkState)) {//已认证
					Intent intent2 = new Intent(mainActivity,
							MyMarkActivity.class);
					mainActivity.navigatorTo(MyMarkActivity.class, intent2);
				} else if ("2".equals(mMarkState)) {
					// Takes the text between "[value: " and the next "]" in the cookie store's
					// string. For example, "[value: abc]" gives abc; "[value: " is 8 characters,
					// hence the + 8.
					String cookie = setting.getCookieStore().toString();
					String str = cookie.substring(cookie.indexOf("[value: ") + 8);
					str = str.substring(0, str.indexOf("]"));
					String siteString = "https://www.shop.example/pg/web/user/tokenlogin.html?token="
							+ str
							+ "&url=https://www.shop.example/pg/web/app/bindStoneMarketRequestFailed.html";

					Intent intent2 = new Intent(mainActivity,
							NewWebNoTitleActivity.class);
					intent2.putExtra("url", siteString);
					intent2.putExtra("title",
									getResources().getString(R.string.check_no_pass));
					mainActivity.navigatorTo(
							NewWebNoTitleActivity.class, intent2);
				} else {
					Intent intent2 = new Intent(mainActivity,
							NewWebNoTitleActivity.class);
					intent2.putExtra("url",
							"https://www.shop.example/pg/web/app/bindStoneMarketRequestWaitForVerify.html");
					intent2.putExtra("title",
							getResources().getString(R.string.wait_check));
					mainActivity.navigatorTo(
							NewWebNoTitleActivity.class, intent2);
				}
				break;
			case R.id.tv_my_weiliao_u:
				if (isNotLogin()) {
					return;
				}
				Intent intent2 = new Intent(getActivity(), com.velvito.stonetmall.chatui.activity.MainActivity.class);
				mainActivity.navigatorTo(
						com.velvito.stonetmall.chatui.activity.MainActivity.class, intent2);
				break;
			case R.id.tv_my_collection_u:
				if (isNotLogin()) {
					return;
				}
				Intent intent3 = new Intent(getActivity(),
						NewMyCollectActivity.class);
				mainActivity.navigatorTo(NewMyCollectActivity.class,
						intent3);
				break;
			case R.id.iv_grow_up:
				Intent intent4 = new Intent(
						getActivity(), VipCenterWebActivity.class);
				intent4.putExtra("title", getResources().getString(R.string.vip_center));
				intent4.putExtra("URL",
						"https://www.shop.example/pg/web/user/tokenlogin.html?token="
								+ setting.getWebCookie()
								+ "&url=https://www.shop.example/pg/web/app/growth.html");
				mainActivity.navigatorTo(VipCenterWebActivity.class, intent4);
				break;
			case R.id.tv_my_gongqiu_u:
				if (isNotLogin()) {
					return;
				}
				Intent intent5 = new Intent(mainActivity, MyDemandListActivity.class);
				mainActivity.navigatorTo(MyDemandListActivity.class, intent5);
				break;
			case R.id.ll_wodemingpian:
				if (isNotLogin()) {
					return;
				}
				Intent intent6 = new Intent(mainActivity, MineVisitingCardWebActivity.class);
				mainActivity.navigatorTo(MineVisitingCardWebActivity.class, intent6);
				break;
			case R.id.ll_wodeweiliao:
				if (isNotLogin()) {
					return;
				}
				Intent intent7 = new Intent(getActivity(), com.velvito.stonetmall.chatui.activity.MainActivity.class);
				mainActivity.navigatorTo(
						com.velvito.stonetmall.chatui.activity.MainActivity.class, intent7);
				break;
			case R.id.ll_yaoqinghaoyou:
				if (isNotLogin()) {
					return;
				}
				// The first invite tap, while the flag still has its default of true, clears the
				// flag, fetches the mission id and opens the rule page; later taps build the SMS
				// text and open the contacts screen.
				if(shouldLookedRule()){
					SharedPreferences sp = mainActivity.getSharedPreferences("invite", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("should_loock_rule", false);
					edit.apply();
					getInviteRegisterMissionId();

					Intent intent8 = new Intent(getActivity(), NewWebNoMineTitleActivity.class);
					intent8.putExtra("user_name", mUserInfo.getUserName());
					mainActivity.navigatorTo(
							NewWebNoMineTitleActivity.class, intent8);
				}else{
					// A missing mission or key starts its request and returns, so the user has to
					// tap again after the reply.
					if(entity==null){
						getUserMission(1);
						return;
					}
					if(StringUtil.isNull(key)){

						getUserContactsEncryptPasswd();
						return;
					}
					// The SMS text is the mission content followed by its URL, with the [USERNAME]
					// placeholder replaced by the login name.
					String smsContext = entity.getSms_content()+entity.getSms_content_url();
					smsContext= smsContext.replace("[USERNAME]", mUserInfo.getUserName());

					Intent intent8 = new Intent(getActivity(),
							contactsActivity.class);
					intent8.putExtra("sms_context", smsContext);
					intent8.putExtra("key", key);
					mainActivity.navigatorTo(contactsActivity.class,
							intent8);
				}
				break;
			case R.id.rl_shezhi:
				if (mUserInfo != null) {
					Intent intent9 = new Intent(getActivity(),
							NewMySettingActivity.class);
					mainActivity.navigatorTo(NewMySettingActivity.class, intent9);
				} else {
					Intent intent1 = new Intent(getActivity(),
							NewLoginActivity.class);
					mainActivity.navigatorTo(NewLoginActivity.class, intent1);
				}
				break;
			case R.id.mine_data_layout:
				if (mUserInfo != null) {
					Intent intent9 = new Intent(getActivity(),
							MyInformationActivity.class);
					mainActivity.navigatorTo(MyInformationActivity.class, intent9);
				} else {
					Intent intent1 = new Intent(getActivity(),
							NewLoginActivity.class);
					mainActivity.navigatorTo(NewLoginActivity.class, intent1);
				}
				break;
			case R.id.toplayout:
				// Checks the stored account rather than mUserInfo; a logged-in tap on the header
				// does nothing.
				if (MyApp.getInstance().getSetting().readAccount() == null) {
					Intent intent1 = new Intent(getActivity(),
							NewLoginActivity.class);
					mainActivity.navigatorTo(NewLoginActivity.class, intent1);
				}
				break;
			case R.id.ll_my_case:
				if (isNotLogin()) {
					return;
				}
				Intent intent11 = new Intent(getActivity(),
						MyCaseListActivity.class);
				mainActivity.navigatorTo(MyCaseListActivity.class, intent11);
				break;
			case R.id.ll_my_shangquan:
				if (isNotLogin()) {
					return;
				}
				Intent intent12 = new Intent(mainActivity,
						ProductOrDemandListActivity.class);
				intent12.putExtra("type", 1);
				mainActivity.navigatorTo(ProductOrDemandListActivity.class,
						intent12);
				break;
			case R.id.ll_my_order:
				Config.Toast(getString(R.string.comming_soon));
				break;
			case R.id.ll_my_gongqiu:
				if (isNotLogin()) {
					return;
				}
				Intent intent13 = new Intent(mainActivity,
						MyDemandListActivity.class);
				mainActivity.navigatorTo(MyDemandListActivity.class, intent13);
				break;

			case R.id.ll_my_collection:
				if (isNotLogin()) {
					return;
				}
				Intent intent14 = new Intent(getActivity(),
						NewMyCollectActivity.class);
				mainActivity.navigatorTo(NewMyCollectActivity.class,
						intent14);
				break;
			case R.id.btn_open_vip:
				// Disabled at once to absorb repeated taps; every branch re-enables it, the
				// bind-state branch only when its callback returns. The button is hidden when
				// logged out, so this branch expects mUserInfo to be set.
				mBtnOpenVip.setEnabled(false);
				if (mUserInfo.isCompanyUser()) {
					// Company users at level 1 or more get the support dialog; lower levels open
					// the upgrade web page with the cookie as the token.
					if (companyLevel  >= 1) {
						showKeFuDialog();
					} else {
						Intent intent15 = new Intent(mContext,
								NewWebNoTitleActivity.class);
						String sb = "https://www.shop.example/pg/web/user/tokenlogin.html?token="
								+ mSetting.getWebCookie()
								+ "&url=https://www.shop.example/pg/web/app/upgrade.html";
						intent15.putExtra("url", sb);
						intent15.putExtra("title",
								getResources().getString(R.string.open_vip));
						mainActivity.navigatorTo(
								NewWebNoTitleActivity.class, intent15);
					}
					mBtnOpenVip.setEnabled(true);
				} else {
					// Plain users with a phone number go through getCompBindState; the others are
					// asked to bind a phone first.
					if (StringUtil.isNotNull(mUserInfo.getUserPhone())) {//已绑定手机
						getCompBindState();
					} else {//未绑定手机
						AlertDialog bindPhoneDialog = new AlertDialog(getActivity());
						bindPhoneDialog.setMessage(getResources()
								.getString(R.string.become_comp));
						bindPhoneDialog.setButton2(
								getResources().getString(R.string._ok),
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												mainActivity,
												MySettingBindMobileActivity.class);
										intent.putExtra("type", 1);
										mainActivity
												.navigatorTo(
														MySettingBindMobileActivity.class,
														intent);
									}
								});
						bindPhoneDialog.show();
						mBtnOpenVip.setEnabled(true);
					}
				}
				break;
			case R.id.ll_skin:
				Intent intent16 = new Intent(getActivity(), CompActivity.class);
				intent16.putExtra("type", "open_skin");
				intent16.putExtra("URL",
						"https://www.shop.example//pg/web/app/selectcompanytheme.html?theme=");
				mainActivity.navigatorTo(CompActivity.class,
						intent16);
				break;
			case R.id.rl_stm_data:
				// The data entry requires the control-info flag, then a login, then a VIP-limit
				// reply that allows it.
				if (isOpenStmData) {
					if (isNotLogin()) {
						return;
					}
					getVipLimitsData();
				} else {
					Config.Toast(getString(R.string.comming_soon));
				}
				break;

		}
	}

	private boolean shouldLookedRule() {
		// The preference key is read exactly as written and defaults to true when absent; only the
		// invite tap sets it to false.
		return mainActivity.getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("should_loock_rule", true);
	}

	/**
	 * 校验当前用户是否可以查看数蛋接口
	 */
	private void getVipLimitsData() {
		// The list reply goes to vipLimitsView, which opens the data page only when the limits
		// allow it.
		String vipLimits = WebService.getVipLimits();
		mPresenter = new CommonPresenterImpl<List<VipLimitsEntity>>(vipLimitsView, new ArrayList<VipLimitsEntity>(),
				VipLimitsEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(vipLimits);
	}

	public CommonView vipLimitsView = new CommonView<List<VipLimitsEntity>>() {

		@Override
		public void getDataList(List<VipLimitsEntity> entityList) {
			boolean allowGetStat = false;
			// Access is granted if any entry is named allow_get_stat with limit 1; an empty list
			// or no such entry shows the upgrade toast.
			for (int i = 0; i < entityList.size(); i++) {
				if ("allow_get_stat".equals(entityList.get(i).getName()) && entityList.get(i).getLimit() == 1) {
					allowGetStat = true;
				}
			}
			if (allowGetStat) {
				getAppVisualConfig();
			} else {
				// 不能查阅请去升级VIP
				Config.Toast("升级VIP可查阅");
			}
		}

		@Override
		public void showError(Object msg) {
			// 不能查阅请去升级VIP
			Config.Toast("升级VIP可查阅");
		}

	};

	private boolean isNotLogin() {
		// Reads the stored account, not mUserInfo; when it is absent this toasts, opens login and
		// returns true so the caller stops.
		if (MyApp.getInstance().getSetting().readAccount() == null) {
			StringUtil.showToast(getString(R.string.login_first));
			Intent intent = new Intent(getActivity(), NewLoginActivity.class);
			mainActivity.navigatorTo(NewLoginActivity.class, intent);
			return true;
		}
		return false;
	}

	private void showKeFuDialog() {
		AlertDialog dialog = new AlertDialog(getActivity());
		// The dialog shows the support phone number, and its button hands that number to
		// IntentUtil to place the call.
		dialog.setMessage(Constant.CLIENT_PHONE);
		dialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.toCallPhone(getActivity(), Constant.CLIENT_PHONE, true);
			}
		});
		dialog.show();
	}

	private void startMyStoneListActivity(int type) {
		Intent intent = new Intent(getActivity(), MyStoneListActivity.class);
		// The int type is passed unchanged as the "type" extra.
		intent.putExtra("type", type);
		mainActivity.navigatorTo(MyStoneListActivity.class, intent);
	}

	private void getAppVisualConfig() {
		// Reached only after vipLimitsView confirms access; the reply goes to appVisualConfigView.
		String ctrlInfo = WebService.getAppVisualConfig();
		mPresenter = new CommonPresenterImpl<String>(appVisualConfigView,
				new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(ctrlInfo);
	}

	/**
	 * 获取邀请注册的任务id
	 */
	private void getInviteRegisterMissionId() {
		String inviteRegisterMissionId = WebService.getInviteRegisterMissionId();
		// The quoted reply is unwrapped by inviteMissionIdView into missionId.
		mPresenter = new CommonPresenterImpl<String>(inviteMissionIdView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(inviteRegisterMissionId);
	}

	/**
	 * 获取用户的通讯密码
	 */
	private void getUserContactsEncryptPasswd() {
		String userContactsEncryptPasswd = WebService.getUserContactsEncryptPasswd();
		// The reply is unwrapped by userContactsKeyView into key.
		mPresenter = new CommonPresenterImpl<String>(userContactsKeyView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(userContactsEncryptPasswd);
	}

	private void setChatCount() {
		if (mUserInfo == null) {
			return;
		}
		// If a conversation keyed by the user name exists, its unread count replaces the count the
		// caller set; otherwise the caller's count is kept.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mUserInfo.getUserName());
		if (conversation != null) {
			counts = conversation.getUnreadMsgCount();
			KLog.e("MINE", "counts" + counts);
		}
		// Zero hides both badges; a non-zero count shows only mTvWeiliaoCount and leaves its text
		// as it is.
		if (counts == 0) {
			mTvWeiliaoCount.setVisibility(View.INVISIBLE);
			mTvMyWeiliaoUUnreadNumber.setVisibility(View.INVISIBLE);
		} else {
			mTvWeiliaoCount.setVisibility(View.VISIBLE);
		}

	}

	private void logioOut() {
		// The push account is deleted with the user name still stored, before writeAccount(null)
		// clears it; the event then makes this fragment and other listeners redraw as logged out.
		EMClient.getInstance().logout(true);
		XGPushManager.delAccount(mainActivity, MyApp.getInstance().getSetting()
				.getUserName());
		XGUtils.registerXGPush(getContext());
		MyApp.getInstance().getSetting().writeAccount(null);
		MyApp.getInstance().getSetting().clearCookieStore();
		MyApp.getInstance().companyInfo = null;
		EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
		CartService.newInstance().deleteCarts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Both settings fields must be set before initView, which reads isFirstClickMyMark, and
		// initData must run before initDataView so mainActivity and mUserInfo are set.
		inflate = inflater.inflate(R.layout.fragment_new_mine, container, false);
		mSetting = MyApp.getInstance().getSetting();
		// Registration here is paired with the unregister in onDestroyView, so each new view
		// registers once.
		EventBus.getDefault().register(this);
		mContext = getActivity();
		setting = MyApp.getInstance().getSetting();
		isFirstClickMyMark = setting.getIsMyMarkClick();
		initView(inflate);
		initDialog();
		initData();
		initDataView();
		if (mUserInfo != null) {
			getUserCoins();
		}
		return inflate;
	}


	@Override
	public void onDestroyView() {
		// Unregistering before the view is torn down stops events from reaching views that no
		// longer exist.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * The greenrobot EventBus calls a method with this name on the main thread. Each event code is
	 * tested in its own if, so one event runs every block whose code it matches.
	 */
	public void onEventMainThread(EventMsg event) {
		initFileSize();
		if (event.msg == Contents.EVENT_MSG_LOGIN_STATE_CHANGED) {
			mUserInfo = MyApp.getInstance().getSetting().readAccount();

			// After a login, the collected ids, mission permissions and user info are fetched; the
			// user-info reply redraws the page.
			if (mUserInfo != null) {
				initCollectProPostId();
				getUserMissionsAuth();
				getUserInfo();
			} else {
				initDataView();
			}
		}

		// Opening the tab or becoming a company refetches the user info, or shows the logged-out
		// layout when no account is stored.
		if (event.msg == Contents.EVENT_MSG_CLICK_MINE
				|| event.msg == Contents.EVENT_MSG_TOBE_COMPANY) {
			mUserInfo = MyApp.getInstance().getSetting().readAccount();
			if (mUserInfo != null) {
				getUserInfo();
			} else {
				initDataView();
			}
		}
		if (event.msg == Contents.EVENT_COMPANY_CREATE_SUCCESS) {
			getUserInfo();
			// Shows the complete-information dialog built in initDialog once a company has been
			// created.
			dialog.show();
		}
		if (event.msg == Contents.EVENT_MSG_MODIFY_USERINFO) {
			mUserInfo = MyApp.getInstance().getSetting().readAccount();
			initDataView();
		}

		if (event.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO) {
			queryGetCompanyInfo();
		}
		if (event.msg == Contents.EVENT_MARK_STATE_CHANGE) {
			getBindStoneMarketStatus();
		}
		if (event.msg == Contents.BIND_WEIXIN_SUCC) {
			Bundle data = event.data;
			// A bindstatus of 1 is written into the openid and saved, so the next initDataView
			// shows the highlighted WeChat icon.
			if (1 == Integer.valueOf(data.getString("bindstatus"))) {
				mUserInfo.setUserWeixinOpenid(data.getString("bindstatus"));
				MyApp.getInstance().getSetting().writeAccount(mUserInfo);
				mTvVipTime.setText(VIPExpiredTime);
			}
		}
		if (1041 == event.msg) {
			// Event code 1041 reports the invite-registration mission.
			doneMissionRegister();
		}
		if (1031 == event.msg) {
			Bundle bundle = event.data;
			// The bundle's count is kept only when setChatCount finds no conversation for the user
			// name.
			counts = bundle.getInt("count");
			KLog.e("MINE", "eventmain counts" + counts);
			setChatCount();
		}
		if (1032 == event.msg) {
			//更新用户等级
			if (MyApp.getInstance().ctrlInfoEntity != null
					&& MyApp.getInstance().ctrlInfoEntity.getCtrl_show_sample().equals("1")
					&& mUserInfo != null
					&& mUserInfo.isCompanyUser()) {
				identityType = VIP_COMPANY;
				setView();
			} else {
				if (mUserInfo != null && mUserInfo.isCompanyUser()) {
					identityType = NO_VIP_COMPANY;
					setView();
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only a change to visible refetches the control info, and the superclass is called only
		// in that branch.
		if(!hidden){
			initCtrlInfo();
			super.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts from the total unread count across all conversations; setChatCount may narrow it
		// to the user's own conversation.
		counts = EMClient.getInstance().chatManager()
				.getUnreadMessageCount();
		setChatCount();
	}

	private void getUserCoins() {
		// Only builds the coin URL; this method sends no request.
		String getUserCoins = WebService.getUserCoin();
	}

	private void getUserInfo(){
		// myInfoUrl is set before the request because userInfoView reads it to extract the
		// payload; getUrlResultData hands over the whole response so its error flag can be
		// checked.
		myInfoUrl = WebService.getMyInfo();
		mPresenter = new CommonPresenterImpl<>(userInfoView,new BaseResponse<String>());
		mPresenter.getUrlResultData(myInfoUrl);
	}
}
