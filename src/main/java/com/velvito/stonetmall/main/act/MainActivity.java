/*
 * Runs the app's main screen: a five-tab bottom bar whose fragment classes, titles and view ids
 * are handed to the base activity, with tab icons and labels taken from a remote visual config
 * once it is parsed and from local drawables before that. onCreate registers with EventBus and two
 * broadcast receivers, binds the upload service and starts several presenter requests (version
 * check, visual config, support account, control info, coin mall, share config, match color),
 * whose callback views store the replies in shared settings. EventBus events drive tab switches,
 * the unread-chat badge and a usage log that saveTempDots writes to file in batches of five lines.
 * Chat messages reach the badge through a chat listener added in onResume and removed in onStop
 * and through local broadcasts. A push payload becomes a detail screen through getPushActivity,
 * and a double back press saves the pending log and ends the process.
 */
package com.velvito.stonetmall.main.act;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stm.view.frg.SupplyDemandFragment;
import com.velvito.stonemall.brand.act.BrandFragment;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.comp.act.CompanyFragment;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.MineFragment;
import com.velvito.stonemall.mine.act.MyNotifysActivity;
import com.velvito.stonemall.mine.act.NotificationActivity;
import com.velvito.stonemall.mine.act.OpenActActivity;
import com.velvito.stonemall.mine.entity.VerEntity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.act.StoneFragment;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.common.act.AbsMainActivity;
import com.velvito.stonetmall.common.api.API;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.DownloadApp;
import com.velvito.stonetmall.common.app.GZipUtils1;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.DotUpLoadService;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.AdEntity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.main.entity.ZhiShiStaticFileEntity;
import com.velvito.stonetmall.main.fg.ChoiceCaseListFragment;
import com.velvito.stonetmall.main.fg.MarkListFragment;
import com.velvito.stonetmall.main.fg.NotificationService;
import com.velvito.stonetmall.main.fg.RecommendFragment;
import com.velvito.stonetmall.utils.DownLoadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.ChatUserEntity;
import com.socks.library.KLog;
import com.tencent.android.tpush.XGPushManager;
import com.lansara.basetool.tool.XXListUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends AbsMainActivity implements View.OnClickListener{
	private static final String TAG ="MainActivity" ;
	/**
	 * Unread notification count, overwritten by MsgReceiver each time the update-list broadcast
	 * arrives.
	 */
	private int allRecorders = 0;
	/**
	 * Request code that startActivityForResult checks; starting any activity with 10 first
	 * switches to the brand tab.
	 */
	public static int TO_RECOMMEND = 10;


	/**
	 * While true, back presses go to the stone fragment as an EVENT_STONE_FRAGMENT_BACK event
	 * instead of the exit logic.
	 */
	public boolean beforeBack = false;

	/**
	 * 动态广播接收者：记录未读通知数量
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the count from the NotificationService set up in onCreate; the receiver is
			// registered before that assignment, so a broadcast arriving in between would find the
			// service still null.
			allRecorders = notificationService.getCount();
		}
	}

	public FinalBitmap fb;// 图片加载

	public RecommendFragment recommendFragment; //品牌资讯
	public HomeFragment homeFragment;

	private RadioButton mMineButton, mMainButton, mBrandButton, mStoneButton,
			mCompButton;

	public final Bitmap[] cachedBitmaps = new Bitmap[5];
	/**
	 * Highlight color for search matches; searchColorView sets it, and it stays null until that
	 * reply arrives.
	 */
	public static String colorString;
	private Resources mRes;
	private Setting mSetting;
	private ConfigEntity mConfigBean;
	private StringBuilder sb;

	private ImageView mIvMain;
	private TextView mTvMain;

	private ImageView mIvBrand;
	private TextView mTvBrand;

	private ImageView mIvStone;
	private TextView mTvStone;

	private ImageView mIvComp;
	private TextView mTvComp;

	private ImageView mIvMine;
	private TextView mTvMine;
	/**
	 * Null until a visual config is parsed; once set, entries 0 to 4 are the main, brand, stone,
	 * comp and mine tabs, and every tab method reads all five, so the list must hold at least
	 * five.
	 */
	private List<ConfigEntity.HomeBean.BottomFiveButtonBean> bottom_five_button;

	private BroadcastReceiver chatBroadcastReceiver;
	private LocalBroadcastManager broadcastManager;

	private NotificationService notificationService;
	private PackageInfo pi;

	private MsgReceiver updateListViewReceiver;
	private String mRefreshTime;
	/**
	 * Both are seconds since the epoch; isRefreshView compares their difference with the
	 * configured refresh interval.
	 */
	private long mRefreshNewTime, mRefreshOldTime;
	private String userName;


	private TextView txtMsgCount;//消息数
	/**
	 * Set true when the main tab is tapped while already showing, which starts a refresh; onCreate
	 * resets it to false.
	 */
	private boolean isClickMainBtn;

	/**
	 * 订阅成功处理方法
	 */
	public void onEventMainThread(EventMsg event) {
		// EventBus calls this on the main thread whatever thread posted, so the tab views can be
		// changed here directly.
		switch (event.msg) {
			case Contents.EVENT_PRODUCT_BUTTOM_VIEW:
				changeBrandUi();
				break;
			case Contents.EVENT_STONE_BUTTOM_VIEW:
				changeStoneUi();
				break;
			case Contents.EVENT_COMP_BUTTOM_VIEW:
				changeCompUi();
				break;
			case Contents.EVENT_MSG_COUNT:
				refreshBadge(event);
				break;
			case Contents.EVENT_IS_MAIN_REFRESH_OVER:
				stopRotate();
				// Restarts the refresh interval from now, so isRefreshView counts from the end of
				// the last manual or timed refresh.
				mRefreshOldTime = new Date().getTime() / 1000;
				if (currentCheckedId == R.id.main_layout) {
					mIvMain.setImageResource(R.drawable.home_tab_btn_home_sel);
				}
				break;
			// str picks the target: "1" opens home pager page 1, "2" opens page 4, "3" switches to
			// the stone tab; any other value does nothing.
			case Contents.GOHOME_TAB:
				String str = event.str;
				if (str.equals("1")) {
					changeMainUi();
					changeFragment(R.id.main_layout);
					// Casts the fragment manager's element at index 1 to HomeFragment; if another
					// fragment sits at that index, this throws ClassCastException.
					homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(1);
					homeFragment.mHomeViewPager.setCurrentItem(1);
				}
				if (str.equals("2")) {
					changeMainUi();
					changeFragment(R.id.main_layout);
					homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(1);
					homeFragment.mHomeViewPager.setCurrentItem(4);
				}
				if (str.equals("3")) {
					changeStoneUi();
					EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
					changeFragment(R.id.stone_layout);
				}
				break;
			case Contents.REFRESH_RECOMMEND:
				if (recommendFragment != null) {
					recommendFragment.refreshRecommend();
				}
				break;

			// Usage records share one format, "<seconds> event [tag:value]"; a TEL event with str
			// "123" at second 1000 gives "1000 event [tel:123]". sb is cleared after each record
			// so the next one starts empty.
			case Contents.TEL:// 打电话
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[tel:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;

			case Contents.SEARCH_MAIN:// 聘石首页搜索
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchMain:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_STONE:
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchStone:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_SUPPLY_DEMAND:// 商情搜索
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchSupplyDemand:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_PAID_DEMAND:// 付费发布
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchPaidDemand:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_PRODUCT:// 产品搜索
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchProduct:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_COMPANY:// 公司搜索
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchCompany:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.ADD_STONE:// 添加荒料
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[addStone:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_MAP:// Map 浏览来源
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchMap:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_MARK:// 清册浏览来源
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchMark:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.SEARCH_CASE:// 案例浏览来源
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[searchCase:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.CALL_PHONE:// 拨打电话
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[phone:").append(event.str).append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			// This event carries no value, so the record has only the tag; changeBrandUi posts it,
			// so each switch to the brand tab is logged here.
			case Contents.ENTER_ZHISHI:// 获取公告
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[news").append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;
			case Contents.TRANSLATION_STATUS:// 语言转换
				sb.append(System.currentTimeMillis() / 1000).append(" event ").append("[translation").append("]");
				saveTempDots(sb.toString());
				sb.setLength(0);
				break;

			default:
				break;
		}
	}

	/**
	 * Not calling super leaves the bundle empty, so no state, including the fragment manager's, is
	 * kept for a later recreation of this activity.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	/**
	 * Wires the five tab layouts to onClick and keeps their icon and label views, which every
	 * tab-switch method updates.
	 */
	private void initView() {
		View mMainBtn = findViewById(R.id.main_layout);
		View mBrandBtn = findViewById(R.id.brand_layout);
		View mStoneBtn = findViewById(R.id.stone_layout);
		View mCompBtn = findViewById(R.id.comp_layout);
		View mMineBtn = findViewById(R.id.mine_layout);
		mMainBtn.setOnClickListener(this);
		mBrandBtn.setOnClickListener(this);
		mStoneBtn.setOnClickListener(this);
		mCompBtn.setOnClickListener(this);
		mMineBtn.setOnClickListener(this);

		mIvMain = (ImageView)findViewById(R.id.iv_main);
		mTvMain = (TextView)findViewById(R.id.tv_main);

		mIvBrand = (ImageView)findViewById(R.id.iv_brand);
		mTvBrand = (TextView)findViewById(R.id.tv_brand);

		mIvStone = (ImageView)findViewById(R.id.iv_stone);
		mTvStone = (TextView)findViewById(R.id.tv_stone);

		mIvComp = (ImageView)findViewById(R.id.iv_comp);
		mTvComp = (TextView)findViewById(R.id.tv_comp);

		mIvMine = (ImageView)findViewById(R.id.iv_mine);
		mTvMine = (TextView)findViewById(R.id.tv_mine);

		initMainFragment(R.id.main_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: EventBus is registered before anything posts, initView and the badge
		// view lookup come before initChatNum posts EVENT_MSG_COUNT, and pi is read before
		// checkNewVersion uses its versionName.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		sb = new StringBuilder();
		fb = MyApp.getInstance().setting.fb;
		mSetting = MyApp.getInstance().setting;

		Config.sp.setFlag("main");
		// Login state is derived from whether a saved account exists, and several calls below run
		// only in the logged-in case.
		if (MyApp.getInstance().getSetting().readAccount() == null) {
			Config.sp.setIsLogin(false);
		} else {
			Config.sp.setIsLogin(true);
		}
		mRes = getResources();
		// If the package lookup fails, pi stays null and checkNewVersion will throw when it reads
		// versionName.
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Starts the refresh interval at launch, so the first timed refresh in onResume needs the
		// configured number of seconds to pass.
		mRefreshOldTime = new Date().getTime() / 1000;
		initView();
		txtMsgCount = findViewById(R.id.unread_number);
		txtMsgCount.setVisibility(View.INVISIBLE);
		mMineButton = findViewById(R.id.base_main_minebtn);
		mMainButton = findViewById(R.id.base_main_mainbtn);
		mBrandButton = findViewById(R.id.base_main_brandbtn);
		mStoneButton = findViewById(R.id.base_main_stonebtn);
		mCompButton = findViewById(R.id.base_main_compbtn);
		// Checking the mine radio button posts EVENT_MSG_CLICK_MINE, the same event its click
		// handler posts.
		mMineButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_CLICK_MINE));
						}
					}
				});
		mMineButton.setOnClickListener(this);
		mMainButton.setOnClickListener(this);
		mBrandButton.setOnClickListener(this);
		mStoneButton.setOnClickListener(this);
		mCompButton.setOnClickListener(this);
		// This system-wide receiver is unregistered in onDestroy.
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		registerReceiver(updateListViewReceiver, intentFilter);
		registerChatBroadcastReceiver();//聊天的监听器
		notificationService = NotificationService.getInstance(this);

		// Push account binding, point lookup and the recommendation login hook need a logged-in
		// user.
		if (MyApp.getInstance().getSetting().readAccount() != null) {
			XGUtils.bindXGAccount(getApplicationContext());
			getUserMissionsAuth();   //获取积分
			RecUtils.setLoginAndUser(); //推荐点击接口
		}

		mRefreshOldTime = new Date().getTime() / 1000;
		// Handles a push payload that opened the app; onResume repeats this when the push library
		// reports a click.
		initPushIntent();
		// BIND_AUTO_CREATE creates the upload service and keeps it while bound; whenExitSave
		// unbinds it.
		bindService(new Intent(this, DotUpLoadService.class), conn,
				Context.BIND_AUTO_CREATE);

		isClickMainBtn = false;
		// Each of these starts its own request; their replies come back through the matching
		// CommonView fields below.
		getAppVisualConfig();
		downloadAdList();
		getKefuInfo();
		checkNewVersion();
		// Control info is cached in MyApp, so it is fetched only when no earlier request has
		// stored it.
		if (MyApp.getInstance().ctrlInfoEntity == null){
			initCtrlInfo();
		}

		getCoinMallStatus();
		getShareConfig();

		getSearchResultMatchColor();
		MyApp.getInstance().getPagePointMap();
		initChatNum();
		// Writes the activity names declared for this package to a file; nothing is written when
		// the lookup returns null or an empty list.
		ArrayList<String> allActives = getAllActivities(this);
		if (XXListUtil.isNotEmpty(allActives))saveAllActivityToLocalFile(toArrayString(allActives));

		XGUtils.registerXGPush(getApplicationContext());
	}

	private void checkNewVersion() {
		// The server gets the OS release and this app's version name, and versionView decides from
		// the reply whether to offer an update.
		String url = WebService.getAppVersionInfo(Build.VERSION.RELEASE, pi.versionName);
		// Each request assigns a new presenter to the shared mPresenter field, so the field holds
		// only the latest one; replies go to the view given to that presenter.
		mPresenter = new CommonPresenterImpl<>(versionView, new VerEntity(), VerEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	private void directToWebView(VerEntity verEntity) {
		// Opens the version's redirect page in the in-app web view, passing an empty URL when the
		// entity has none.
		Intent intent = new Intent(this, CompWebViewActivity.class);
		intent.putExtra("URL",
				StringUtil.nullToSpace(verEntity.getRedirectUrl()));
		intent.putExtra("title", "石猫版本更新");
		navigatorTo(CompWebViewActivity.class, intent);
	}

	public CommonView versionView = new CommonView<VerEntity>() {
		@Override
		public void getDataList(VerEntity verEntity) {
			setIsLoadingAnim(false);
			if (verEntity != null) {
				// A null reply does nothing. When an update is needed the confirm dialog shows;
				// otherwise nothing happens.
				if (DownloadApp.isNeedUpdate(verEntity, MainActivity.this)) {
					showUpdateConfirmDialog(verEntity);
				}
			}
		}

		@Override
		public void showError(Object object) {
			setIsLoadingAnim(false);
		}
	};

	/**
	 * Returns early if the activity is finishing, so no dialog is attached to a closing window.
	 */
	private void showUpdateConfirmDialog(final VerEntity verEntity) {
		if (isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog(this);
		dialog.setTitle(getString(R.string.new_version_update));
		dialog.setMessage(getString(R.string.check_new_version) + "，是否立即升级？");
		dialog.setButton1(getString(R.string.cancel), null);
		// When isForce is "1", the cancel button is hidden and neither back nor an outside touch
		// closes the dialog, so the only way out is to update.
		if ("1".equals(verEntity.getIsForce())) {
			// 强制更新时不可取消
			dialog.getBtnCancel().setVisibility(View.GONE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setButton2(getString(R.string.update_now), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				startAppUpdate(verEntity);
			}
		});
		dialog.show();
	}

	// 优先跳转应用市场，没有可用的应用市场时下载安装包
	private void startAppUpdate(final VerEntity verEntity) {
		// An installed app store is tried first; the package download starts only when none could
		// be opened.
		if (openAppMarketForUpdate()) {
			return;
		}
		// If the call returns true the download starts at once; otherwise the callback starts it
		// only when the storage permissions are granted.
		if (PermissionsUtils.requestSomePermissionCallBack(this,
				new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
				getResources().getString(R.string.permission_file_windowtitle2),
				getResources().getString(R.string.permission_file_windowcontent2),
				getResources().getString(R.string.permission_location_file),
				new PermissionsUtils.permissioncallback() {
					@Override
					public void callback(boolean granted) {
						if (granted) {
							downloadApp(verEntity);
						}
					}
				})) {
			downloadApp(verEntity);
		}
	}

	private boolean openAppMarketForUpdate() {
		// Stores are tried in this order, and the first one that is installed and accepts the
		// intent wins.
		String[] marketPackages = {"com.xiaomi.market", "com.oppo.market", "com.heytap.market", "com.bbk.appstore",
				"com.meizu.mstore", "com.hihonor.appmarket", "com.huawei.appmarket", "com.tencent.android.qqdownloader"};
		PackageManager packageManager = getPackageManager();
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		for (String marketPackage : marketPackages) {
			try {
				// getPackageInfo throws NameNotFoundException for a store that isn't installed,
				// which moves the loop to the next entry; any failure in startActivity does the
				// same.
				packageManager.getPackageInfo(marketPackage, 0);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage(marketPackage);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装该应用市场
			} catch (Exception e) {
				// 打开失败，尝试下一个应用市场
			}
		}
		return false;
	}

	private int indextab;

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// indextab is read before setIntent, so it comes from the intent that was current until
		// now, with 1 as the default.
		indextab = getIntent().getIntExtra("indextab", 1);
		setIntent(intent);
	}

	private void downloadAdList(){
		// Parses the cached ad list and loads each ad image on one background thread; nothing
		// happens when no cache parses to a list.
		final List<AdEntity> adList = (List<AdEntity>) GsonUtils.getMutileBean(MyApp.getInstance().setting.getCache("adList"), new TypeToken<List<AdEntity>>() {}.getType());
		if(adList != null){
			new Thread(){
				public void run() {
					for (int i = 0; i < adList.size(); i++) {
						fb.deCodeBitmapSync(adList.get(i).getAd_image(),null);
					}
				}
			}.start();
		}
	}

	private void downloadZhishiStaticFile() {
		// Asks for the static file that matches the stored version; when the reply names a file,
		// the stored version is cleared and DownLoadManager gets the file and its version.
		String url = WebService.getZiXunStaticFile(Config.sp.getZhishiStaticFileVersion());
		API.getInstance().fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object result, Object... args) {
				ZhiShiStaticFileEntity entity = Config.gson.fromJson(result.toString(), ZhiShiStaticFileEntity.class);
				if (entity != null && entity.getFile() != null) {
					Config.sp.setZhishiStaticFileVersion("");
					new DownLoadManager(MainActivity.this).downloadStaicFile(entity.getFile(), entity.getVersion());
				}
				super.onSuccess(result, args);
			}

			@Override
			public void onFailure(Exception error, Object... args) {
				super.onFailure(error, args);
			}
		});
	}

	// 超过配置的刷新间隔时重新获取配置
	private void isRefreshView() {
		// The config's page_data_refresh_time is in seconds, and exceeding it refetches the config
		// and tells the home page to refresh its top area.
		String configData = mSetting.getConfigData();
		if (StringUtil.isNotNull(configData)) {
			Gson gson = new Gson();
			mConfigBean = gson.fromJson(configData, ConfigEntity.class);
			mRefreshTime = mConfigBean.getHome().getPage_data_refresh_time();
			mRefreshNewTime = new Date().getTime() / 1000;
			if (StringUtil.isNotNull(mRefreshTime)) {
				KLog.e("LZP", "onResume" + mRefreshTime + ":::::::" + mRefreshNewTime
						+ ":::::" + mRefreshOldTime);
				// For example, with "900", an old time of 1000 and a new time of 1950, the gap of
				// 950 exceeds 900, so a refresh runs and the old time becomes 1950. A non-numeric
				// value makes Integer.valueOf throw.
				if ((mRefreshNewTime - mRefreshOldTime) > Integer
						.valueOf(mRefreshTime)) {
					KLog.e("LZP", "onResume11" + (mRefreshNewTime - mRefreshOldTime));
					getAppVisualConfig();
					mRefreshOldTime = mRefreshNewTime;
					EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_REFRESH_TOP));
				}
			}
		} else {
			// Without stored config data, the interval falls back to 900 seconds, but no
			// comparison runs in this call.
			mRefreshTime = "900";
		}
	}

	@Override
	public void onBackPressed() {
		// While beforeBack is set, the stone fragment handles back through the event, and nothing
		// below runs.
		if (beforeBack) {
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_STONE_FRAGMENT_BACK));
			return;
		}
		// Back first clears an active home filter and refreshes the current page; exit handling
		// runs only when no filter is set.
		homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(1);
		if (homeFragment.isFilter) {
			homeFragment.isFilter = false;
			refreshMain();
		} else {
			// Two presses within 2000 ms exit: a first press at 10000 ms shows the toast and
			// stores 10000, and a second at 11500 is 1500 ms later, so it exits. exitTime starts
			// at 0, so the first press always shows the toast.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				StringUtil.showToast("再按一次退出石猫");
				exitTime = System.currentTimeMillis();
			} else {
				// Saves the pending usage log and clears the cart, then finishes and kills the
				// process, so onDestroy may not get to run.
				whenExitSave();
				CartService.newInstance().deleteCarts();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	public void downloadApp(VerEntity verEntity) {
		// The Application must be a DownloadApp; it keeps the version entity and runs the
		// download.
		DownloadApp app = (DownloadApp) getApplication();
		app.setVerEntity(verEntity);
		/* 开始下载 */
		app.startDownload(MainActivity.this);
	}

	public static boolean getPushActivity(Context context, String pushType, String id, String t, String url) {
		Intent intent;
		// Maps a push type to its detail screen and passes the id under the extra key that screen
		// reads; "web" passes the URL and title instead. It returns true when the type is known
		// and false otherwise.
		switch (pushType) {
			case "supplydemand"://求购公告
				intent = new Intent(context, NewDemandInfoDetailActivity.class);
				intent.putExtra("postId", id);
				jumpNavigatorTo(context, NewDemandInfoDetailActivity.class, intent);
				return true;
			case "paiddemand"://付费发布
				intent = new Intent(context, PiaStoneDetailActivity.class);
				intent.putExtra("postId", id);
				jumpNavigatorTo(context, PiaStoneDetailActivity.class, intent);
				return true;
			case "product"://推广产品
				intent = new Intent(context, NewProductDetailActivity.class);
				intent.putExtra("proId", id);
				jumpNavigatorTo(context, NewProductDetailActivity.class, intent);
				return true;
			case "stone"://优选荒料
				intent = new Intent(context, NewStoneDetailActivity.class);
				intent.putExtra("stoneId", id);
				jumpNavigatorTo(context, NewStoneDetailActivity.class, intent);
				return true;
			case "company"://公司
				intent = new Intent(context, NewCompDetailsActivity.class);
				intent.putExtra("compId", id);
				jumpNavigatorTo(context, NewCompDetailsActivity.class, intent);
				return true;
			case "notify":
				intent = new Intent(context, NotificationActivity.class);
				jumpNavigatorTo(context, NotificationActivity.class, intent);
				return true;
			case "web":
				intent = new Intent(context, OpenActActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("title", t);
				jumpNavigatorTo(context, OpenActActivity.class, intent);
				return true;
			default:
				break;
		}
		return false;
	}

	private static void jumpNavigatorTo(Context context, Class<?>clazz,Intent intent){
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
		// such as a push receiver.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void jumpNotifyTellistActivity(Context context) {
		// Opens the notifications screen on tab position 1.
		Intent intent = new Intent(context, MyNotifysActivity.class);
		intent.putExtra("tabPosition", 1);
		jumpNavigatorTo(context, MyNotifysActivity.class, intent);
	}

	public static  void jumpSupplyDetailsActivity(Context context, String id, String messageId) {
		// Opens a demand detail as a buy-type post, with the message id that led to it.
		Intent intent = new Intent(context, NewDemandInfoDetailActivity.class);
		intent.putExtra("postId", id);
		intent.putExtra("title", "求购信息");
		intent.putExtra("supplyDemandType", SupplyDemandType.BUY);
		intent.putExtra("messageId", messageId);
		jumpNavigatorTo(context, NewDemandInfoDetailActivity.class, intent);
	}


	private void changeBrandUi() {
		// Uses the hover image for the selected tab and the normal image for the other four; the
		// fallback drawables are used until the config list is loaded. The other *Ui methods
		// follow the same pattern for their own tab.
		EventBus.getDefault().post(new EventMsg(Contents.ENTER_ZHISHI));
		if (bottom_five_button == null) {
			mIvMain.setImageResource(R.drawable.nav_btn_home);
			mIvBrand.setImageResource(R.drawable.nav_btn_shopping_sel);
			mIvStone.setImageResource(R.drawable.nav_btn_pic);
			mIvComp.setImageResource(R.drawable.nav_btn_buy);
			mIvMine.setImageResource(R.drawable.nav_btn_my);
		} else {
			fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getImg() + ""));
			fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getHover_img() + ""));
			fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getImg() + ""));
			fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getImg() + ""));
			fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getImg() + ""));
		}
	}

	private void changeStoneUi() {
		if (bottom_five_button == null) {
			mIvMain.setImageResource(R.drawable.nav_btn_home);
			mIvBrand.setImageResource(R.drawable.nav_btn_shopping);
			mIvStone.setImageResource(R.drawable.nav_btn_pic_sel);
			mIvComp.setImageResource(R.drawable.nav_btn_buy);
			mIvMine.setImageResource(R.drawable.nav_btn_my);
		} else {
			fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getImg() + ""));
			fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getImg() + ""));
			fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getHover_img() + ""));
			fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getImg() + ""));
			fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getImg() + ""));
		}
	}

	private void changeCompUi() {
		if (bottom_five_button == null) {
			mIvMain.setImageResource(R.drawable.nav_btn_home);
			mIvBrand.setImageResource(R.drawable.nav_btn_shopping);
			mIvStone.setImageResource(R.drawable.nav_btn_pic);
			mIvComp.setImageResource(R.drawable.nav_btn_buy_sel);
			mIvMine.setImageResource(R.drawable.nav_btn_my);
		} else {
			fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getImg() + ""));
			fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getImg() + ""));
			fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getImg() + ""));
			fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getHover_img() + ""));
			fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getImg() + ""));
		}
	}

	/**
	 * Time in ms of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	@Override
	public void onDestroy() {
		// Undoes the registrations made in onCreate, then saves the usage log through
		// whenExitSave.
		EventBus.getDefault().unregister(this);
		broadcastManager.unregisterReceiver(chatBroadcastReceiver);
		unregisterReceiver(updateListViewReceiver);
		whenExitSave();
		super.onDestroy();
	}

	/**
	 * The last record saveTempDots accepted; an identical next record, with the same tag, value
	 * and second, is dropped.
	 */
	private String lastData;
	private int lastCheckedId;
	// One listener for the life of the screen: onStop removes the one that onResume added.
	private final EMMessageListener messageListener = setMessageListener();

	@Override
	public void onPause() {
		super.onPause();
		// Tells the push library the activity stopped; onResume reports the matching start.
		XGPushManager.onActivityStoped(this);
	}

	/**
	 * Nothing is done with the binder; the binding only keeps the upload service alive while this
	 * activity is bound.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private void whenExitSave() {
		// The pending batch is saved to dottempdata.txt as "<count>,<lines>"; with 3 pending lines
		// that is "3," followed by the three lines joined by newlines.
		unbindService(conn);
		String lastDots = MyApp.getInstance().getDotTempCurrentId()
				+ ","
				+ MyApp.getInstance().getDotTempData();
		KLog.e("保存打点数据到本地");
		MyApp.getInstance().save2memory(lastDots,
				Setting.DIR_DOCUMENTS + "/dottempdata.txt");
	}

	private void saveTempDots(String data) {
		// Batches usage records in MyApp: a record at count 0 starts the batch, counts 1 to 3
		// append, and the record at count 4 appends the fifth line, writes the batch to
		// dotdata.txt and resets it.
		if (data.equals(lastData)) {
			KLog.e("重复操作");
			return;
		}
		int num = MyApp.getInstance().getDotTempCurrentId();
		String tdata = MyApp.getInstance().getDotTempData();

		// With count 0 any older text is replaced rather than appended, so a batch never carries
		// lines from a flushed one.
		if (num == 0) {
			tdata = data;
			MyApp.getInstance().setDotTempData(tdata);
		} else {
			tdata += "\n" + data;
		}

		// The temp file is deleted after the flush because its pending lines are now in
		// dotdata.txt.
		if (num >= 4) {
			MyApp.getInstance().save2memory(
					tdata,
					Setting.DIR_DOCUMENTS + "/dotdata.txt");
			num = 0;
			tdata = "";
			GZipUtils1.deletePathFile(Setting.DIR_DOCUMENTS + "/dottempdata.txt");
		} else {
			num++;
		}

		MyApp.getInstance().setDotTempCurrentId(num);
		MyApp.getInstance().setDotTempData(tdata);
		lastData = data;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null result means the activity was opened from a push click, so the payload is
		// handled again.
		if (XGPushManager.onActivityStarted(this) != null) {
			initPushIntent();
		}
		getIntent().getStringExtra("tomain");
		isRefreshView();
		// While registered here, a new message only rings; onStop pops it, so a message then
		// goes to the notification bar.
		DemoHelper.getInstance().pushActivity(this);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}


	@Override
	public void onStop() {
		EMClient.getInstance().chatManager()
				.removeMessageListener(messageListener);
		DemoHelper.getInstance().popActivity(this);
		super.onStop();
	}

	private void initPushIntent() {
		// The push payload is read from static fields in Contents, and nothing opens unless a push
		// type is set.
		String XG_ID = Contents.XG_ID;
		String XG_TITLE = Contents.XG_TITLE;
		String XG_URL = Contents.XG_URL;
		String XG_PUSH_TYPE = Contents.XG_PUSH_TYPE;
		if (StringUtil.isNotNull(XG_PUSH_TYPE)) {
			getPushActivity(this, XG_PUSH_TYPE, XG_ID,
					XG_TITLE, XG_URL);
		}
	}


	private void initButtomBtn() {
		// Labels are first set from string resources, then replaced by the config texts, and set
		// back to the resources for an English locale, where the comp tab reads inquiry instead of
		// supply.
		bottom_five_button = mConfigBean.getHome().getBottom_five_button();
		mTvMine.setText(R.string.mine);
		mTvMain.setText(R.string.main);
		mTvBrand.setText(R.string.infomation);
		mTvStone.setText(R.string.stone_pic);
		mTvComp.setText(R.string.supply);
		mTvMine.setText(bottom_five_button.get(4).getText());
		mTvMain.setText(bottom_five_button.get(0).getText());
		mTvBrand.setText(bottom_five_button.get(1).getText());
		mTvStone.setText(bottom_five_button.get(2).getText());
		mTvComp.setText(bottom_five_button.get(3).getText());
		if ("en".equals(Locale.getDefault().getLanguage())) {
			mTvMine.setText(R.string.mine);
			mTvMain.setText(R.string.main);
			mTvBrand.setText(R.string.infomation);
			mTvStone.setText(R.string.stone_pic);
			mTvComp.setText(R.string.inquiry);
		}
		// The local home icon shows at once; fb.display below loads the config image into the same
		// view.
		mIvMain.setImageResource(R.drawable.nav_btn_home_sel);
		// Each tab gets its hover image only when it is the one currently checked.
		if (currentCheckedId == R.id.main_layout) {
			fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getHover_img() + ""));
		} else {
			fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getImg() + ""));
		}

		if (currentCheckedId == R.id.brand_layout) {
			fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getHover_img() + ""));
		} else {
			fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getImg() + ""));
		}

		if (currentCheckedId == R.id.stone_layout) {
			fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getHover_img() + ""));
		} else {
			fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getImg() + ""));
		}

		if (currentCheckedId == R.id.comp_layout) {
			fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getHover_img() + ""));
		} else {
			fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getImg() + ""));
		}

		if (currentCheckedId == R.id.mine_layout) {
			fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getHover_img() + ""));
		} else {
			fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getImg() + ""));
		}
	}

	private void refreshMain() {
		// The flag stored in Config.sp picks the home pager page to reload: "main" is 0, "brand"
		// 1, "allMark" 2, "comp" 3, "case" 4. Any other flag only resets the top layout.
		String backStr = Config.sp.getFlag();
		homeFragment.changeTopLayout(0, backStr);
		switch (backStr) {
			case "case":
				ChoiceCaseListFragment fragment4 = (ChoiceCaseListFragment) homeFragment.homeViewPagerAdapter.getItem(4);
				fragment4.choiceFragmentRefresh();
				break;

			case "allMark":
				MarkListFragment fragment2 = (MarkListFragment) homeFragment.homeViewPagerAdapter.getItem(2);
				fragment2.markFragmentRefresh();
				break;

			case "brand":
				BrandFragment fragment1 = (BrandFragment) homeFragment.homeViewPagerAdapter.getItem(1);
				fragment1.brandFragmentRefresh();
				break;

			case "comp":
				CompanyFragment fragment3 = (CompanyFragment) homeFragment.homeViewPagerAdapter.getItem(3);
				fragment3.compFragmentRefresh();
				break;
			case "main":
				TwoFragment fragment = (TwoFragment) homeFragment.homeViewPagerAdapter.getItem(0);
				fragment.twoFragmentRefresh();
				break;
		}
	}

	private void saveAllActivityToLocalFile(final String s) {
		// The file write runs on a background thread so the main thread doesn't wait on disk I/O.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(Setting.getDIR_MAIN() + "/activities" + ".txt");
					if (!file.exists()) {
						file.createNewFile();
					}
					RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
					randomAccessFile.seek(0);
					randomAccessFile.write(s.getBytes());
					randomAccessFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns null, not an empty list, when the package declares no activities or the lookup
	 * fails.
	 */
	private static ArrayList<String> getAllActivities(Context context) {
		String pkgName = context.getPackageName();
		try {
			int flags = PackageManager.GET_ACTIVITIES;
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, flags);
			ActivityInfo[] activities = packageInfo.activities;
			if (activities == null || activities.length == 0) {
				return null;
			}
			ArrayList<String> activityNames = new ArrayList<>();
			for (int i = 0, length = packageInfo.activities.length; i < length; i++) {
				activityNames.add(packageInfo.activities[i].name);
			}
			return activityNames;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String toArrayString(ArrayList<String> allActivities) {
		// Builds one line per name in the form "name":"",; for a single activity a.B the result is
		// "a.B" in quotes, a colon, two quotes, a comma and a newline. An empty or null list gives
		// an empty string.
		StringBuilder buffer = new StringBuilder();
		if (XXListUtil.isNotEmpty(allActivities)) {
			for (int i = 0, length = allActivities.size(); i < length; i++) {
				String activityName = allActivities.get(i);
				buffer.append("\"");
				buffer.append(activityName);
				buffer.append("\"");
				buffer.append(":\"\",");
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}

	@Override
	public void onClick(View v) {

		// Tabs switch by view id; the main and brand tabs reload their content when tapped while
		// already showing.
		switch (v.getId()) {
			case R.id.main_layout:
				changeMainUi();
				homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(1);
				homeFragment.getBgtop();
				homeFragment.isFilter = false;
				// A second tap on the main tab turns its icon into a spinning refresh icon and
				// reloads the page named by the stored flag.
				if (currentCheckedId == R.id.main_layout) {
					isClickMainBtn = true;
					mIvMain.setImageResource(R.drawable.home_btn_refresh);
					startRotate();
					refreshMain();
				} else {//商圈的单点切换
					KLog.e("LZP","单点切换");
				}
				//底部切换main
				changeFragment(R.id.main_layout);
				TwoFragment fragment = (TwoFragment) homeFragment.homeViewPagerAdapter.getItem(0);
				break;
			//品牌资讯
			case R.id.brand_layout:
				// Casts the fragment at index 2 to RecommendFragment; if it is already visible it
				// reloads, otherwise changeBrand picks the target tab.
				recommendFragment = (RecommendFragment) getSupportFragmentManager().getFragments().get(2);
				if (recommendFragment.isVisibleToUser()) {
					recommendFragment.refreshRecommend();
				} else {
					changeBrand();
				}
				break;
			case R.id.stone_layout:
				stopRotate();
				changeStoneUi();
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
				changeFragment(R.id.stone_layout);
				break;

			case R.id.comp_layout:
				stopRotate();
				changeCompUi();
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
				changeFragment(R.id.comp_layout);
				break;
			case R.id.mine_layout:
				// The mine tab is drawn inline in the same way as the other *Ui methods, with its
				// own hover image.
				if (bottom_five_button == null) {
					mIvMain.setImageResource(R.drawable.nav_btn_home);
					mIvBrand.setImageResource(R.drawable.nav_btn_shopping);
					mIvStone.setImageResource(R.drawable.nav_btn_pic);
					mIvComp.setImageResource(R.drawable.nav_btn_buy);
					mIvMine.setImageResource(R.drawable.nav_btn_my_sel);
				} else {
					fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getImg() + ""));
					fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getImg() + ""));
					fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getImg() + ""));
					fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getImg() + ""));
					fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getHover_img() + ""));
				}
				stopRotate();
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_VIDEO_STOP));
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_CLICK_MINE));
				changeFragment(R.id.mine_layout);
				break;
		}
	}

	private void changeMainUi() {
		// Marks the main tab as selected and the other four as normal.
		if (bottom_five_button == null) {
			mIvMain.setImageResource(R.drawable.nav_btn_home_sel);
			mIvBrand.setImageResource(R.drawable.nav_btn_shopping);
			mIvStone.setImageResource(R.drawable.nav_btn_pic);
			mIvComp.setImageResource(R.drawable.nav_btn_buy);
			mIvMine.setImageResource(R.drawable.nav_btn_my);
		} else {
			fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getHover_img() + ""));
			fb.display(mIvBrand, Setting.getRealUrl(bottom_five_button.get(1).getImg() + ""));
			fb.display(mIvStone, Setting.getRealUrl(bottom_five_button.get(2).getImg() + ""));
			fb.display(mIvComp, Setting.getRealUrl(bottom_five_button.get(3).getImg() + ""));
			fb.display(mIvMine, Setting.getRealUrl(bottom_five_button.get(4).getImg() + ""));
		}
	}


	private void changeBrand() {
		stopRotate();
		// When the stored choice is "商圈", the brand button opens home pager page 1 on the main tab
		// instead of the brand tab.
		if (Config.sp.getBrandOrZhishi().equals("商圈")) {
			changeMainUi();
			changeFragment(R.id.main_layout);
			homeFragment = (HomeFragment) getSupportFragmentManager().getFragments().get(1);
			homeFragment.mHomeViewPager.setCurrentItem(1);
		} else {
			changeBrandUi();
			changeFragment(R.id.brand_layout);
		}
	}


	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The tab switch happens before the activity starts, so the brand content is showing when
		// the user comes back.
		if (requestCode == TO_RECOMMEND) {
			changeBrand();
		}
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public String[] getFragmentTitles() {
		// This array and the id arrays below list the five tabs in the same order (main, brand,
		// stone, comp, mine), so they must stay aligned by index.
		String[] fragments = new String[]{
				getResources().getString(R.string.main),
				getString(R.string.infomation),
				getResources().getString(R.string.stone),
				getResources().getString(R.string.supply),
				getResources().getString(R.string.mine),
		};
		return fragments;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Fragment>[] getFragments() {
		// Fragment classes in tab order; the comp tab hosts SupplyDemandFragment.
		Class[] fragments = new Class[]{
				HomeFragment.class,
				RecommendFragment.class,
				StoneFragment.class,
				SupplyDemandFragment.class,
				MineFragment.class
		};
		return fragments;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.base_main;
	}

	@Override
	public int[] getLayoutButtonIds() {
		return new int[]{R.id.main_layout, R.id.brand_layout, R.id.stone_layout, R.id.comp_layout, R.id.mine_layout};
	}

	@Override
	public int[] getRadioButtonIds() {
		return new int[]{R.id.base_main_mainbtn, R.id.base_main_brandbtn, R.id.base_main_stonebtn, R.id.base_main_compbtn, R.id.base_main_minebtn};
	}

	@Override
	public int getRadioGroupId() {
		return R.id.base_main_group;
	}

	@Override
	public int getContainerId() {
		return R.id.frament_container;
	}

	@Override
	public int[] getLayoutTextIds() {
		return new int[]{R.id.tv_main, R.id.tv_brand, R.id.tv_stone, R.id.tv_comp, R.id.tv_mine};
	}

	@Override
	public int getloadingFragmentId() {
		return R.id.container_loading;
	}

	public CommonView searchColorView = new CommonView<String>() {
		@Override
		public void getDataList(String s) {
			// colorString is set to a fixed color whatever the reply contains.
			int hashIndex = s.lastIndexOf("#");
			int quoteIndex = s.lastIndexOf("\"");
			colorString = "#27AEDD";
		}

		@Override
		public void showError(Object object) {
		}
	};

	private void getSearchResultMatchColor() {
		String url = WebService.getSearchResultMatchColor();
		mPresenter = new CommonPresenterImpl<>(searchColorView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView ctrlInfoView = new CommonView<CtrlInfoEntity>() {
		@Override
		public void getDataList(CtrlInfoEntity ctrlInfoEntity) {
			// Stores the control info app-wide, then posts EVENT_MSG_HIDE so listeners can read
			// it.
			MyApp.getInstance().ctrlInfoEntity = ctrlInfoEntity;
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_HIDE));
		}

		@Override
		public void showError(Object object) {
		}
	};

	private void initCtrlInfo() {
		String url = WebService.getCtrlInfo();
		mPresenter = new CommonPresenterImpl<>(ctrlInfoView, new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	public CommonView kefuInfoView = new CommonView<ChatUserEntity>() {
		@Override
		public void getDataList(ChatUserEntity chatUserEntity) {
			if (chatUserEntity != null) {
				// Copies the support account into static fields that the chat screens read; a null
				// reply leaves them as they were.
				Constant.CLIENT_USERNAME = chatUserEntity.getUserName();
				Constant.CLIENT_PHONE = chatUserEntity.getUser_phone();
				com.velvito.stonetmall.chatui.activity.MainActivity.kfNick = chatUserEntity.getUser_nickname();
			}
		}

		@Override
		public void showError(Object object) {
		}
	};


	private void getKefuInfo() {
		String url = WebService.getKefuInfo();
		mPresenter = new CommonPresenterImpl<>(kefuInfoView, new ChatUserEntity(), ChatUserEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	public CommonView coinMallStatusView = new CommonView<String>() {
		@Override
		public void getDataList(String str) {
			// Caches the coin mall status string as received, with no parsing.
			MyApp.getInstance().getSetting().writeCache(Contents.SP_JFSHOP_STATE, str);
		}

		@Override
		public void showError(Object object) {
		}
	};

	private void getCoinMallStatus(){
		String url = WebService.getCoinMallStatus();
		mPresenter = new CommonPresenterImpl<>(coinMallStatusView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView integrationIdView = new CommonView<String>() {
		@Override
		public void getDataList(String str) {
			// Stores the points permission reply in Setting for later reads.
			MyApp.getInstance().getSetting().setIntegrationIdData(str);
		}

		@Override
		public void showError(Object object) {
		}
	};

	private void getUserMissionsAuth() {
		String url = WebService.getUserMissionsAuth();
		mPresenter = new CommonPresenterImpl<>(integrationIdView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView shareConfigView = new CommonView<String>() {
		@Override
		public void getDataList(String str) {
			// Stores the share config string in Setting as received.
			mSetting.setShareConfigData(str);
		}

		@Override
		public void showError(Object object) {
			KLog.e("");
		}
	};

	public void getShareConfig() {
		String url = WebService.getAppShareConfig();
		mPresenter = new CommonPresenterImpl<>(shareConfigView, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView visualConfigView = new CommonView<String>() {
		@Override
		public void getDataList(String str) {
			// Saves the config text, parses it, sets the home background path, tells the home page
			// to change its image and rebuilds the bottom bar.
			mSetting.setConfigData(str);
			Gson gson = new Gson();
			mConfigBean = gson.fromJson(str, ConfigEntity.class);
			Config.sp.setBgPath(mConfigBean.getHome().getTop_background_image());
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_IMAGE_CHANGE));
			initButtomBtn();
		}

		@Override
		public void showError(Object object) {
			KLog.e("LZP","object" + object.toString());
			// Only an error whose text asks for the phone time to match Beijing time shows a
			// dialog; other errors are only logged.
			if (object.toString().contains("置为与北京时间一致")){
				final AlertDialog dialog = new AlertDialog(MainActivity.this);
				dialog.setMessage("请将手机时间设置为与北京时间一致");
				dialog.setButton2("确定",new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.getBtnCancel().setVisibility(View.GONE);
				dialog.show();
			}
		}
	};


	private void getAppVisualConfig() {
		// A config string stored under "context" in the appVisualConfig preferences is used
		// without a request; only an empty value makes the network call.
		SharedPreferences sp = getSharedPreferences("appVisualConfig",MODE_PRIVATE);
		String str = sp.getString("context","");
		if ("".equals(str)) {
			String url = WebService.getAppVisualConfig();
			mPresenter = new CommonPresenterImpl<>(visualConfigView, new String(), null, MyApp.BACK_STRING);
			mPresenter.getUrlData(url);
		} else {
			mSetting.setConfigData(str);
			Gson gson = new Gson();
			try {
				mConfigBean = gson.fromJson(str, ConfigEntity.class);
				Config.sp.setBgPath(mConfigBean.getHome().getTop_background_image());
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_MAIN_IMAGE_CHANGE));
				initButtomBtn();
			} catch (Exception ignored) {
			}
		}
	}

	public void stopRotate() {
		// Clears the refresh spin on the home icon; tab switches call it so a spin doesn't carry
		// over.
		mIvMain.clearAnimation();
	}

	public void startRotate() {
		// Spins the home icon at a constant speed; after 1000 ms the Handler clears the animation
		// and restores the selected home icon.
		Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.main_round);
		LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
		circle_anim.setInterpolator(interpolator);
		mIvMain.startAnimation(circle_anim);  //开始动画
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mIvMain.clearAnimation();
				if (bottom_five_button == null) {
					mIvMain.setImageResource(R.drawable.nav_btn_home_sel);
				} else {
					fb.display(mIvMain, Setting.getRealUrl(bottom_five_button.get(0).getHover_img() + ""));
				}
			}
		}, 1000);
	}

	private void initChatNum() {
		if (MyApp.getInstance().getSetting().readAccount() != null) {
			// Only for a logged-in user: reads the chat unread total and posts it, and
			// onEventMainThread hands it to refreshBadge.
			int num = EMClient.getInstance().chatManager().getUnreadMessageCount();
			Bundle bundle = new Bundle();
			bundle.putInt("count", num);
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_COUNT,bundle));
		}
	}

	private void refreshBadge(EventMsg event) {
		Bundle bundle = event.data;
		// Count 0 hides the badge, 1 to 99 shows the number, and above 99 shows "99+"; 7 shows "7"
		// and 150 shows "99+".
		int orgin_num = bundle.getInt("count");
		if (orgin_num == 0) {
			txtMsgCount.setVisibility(View.INVISIBLE);
			return;
		}
		int num = bundle.getInt("count");
		if (num == 0) {
			txtMsgCount.setVisibility(View.INVISIBLE);
		} else {
			if (num > 99) {
				txtMsgCount.setText("99+");
			} else {
				txtMsgCount.setText(num + "");
			}
			txtMsgCount.setVisibility(View.VISIBLE);
		}
	}

	private void registerChatBroadcastReceiver() {
		// These broadcasts are local to the app, and onDestroy unregisters this receiver.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_other_user_login");
		intentFilter.addAction("new_msg");
		chatBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				KLog.e("LZP","mainActivity接收器");
				String action = intent.getAction();
				if (action.equals("action_other_user_login")) {
					StringUtil.showToast("账号在其他地方登陆");
					// On a login from elsewhere, the push account is removed, the saved account
					// and cookies are cleared, the cart is emptied and the login screen opens.
					XGPushManager.delAccount(MainActivity.this, MyApp.getInstance().getSetting().getUserName());
					MyApp.getInstance().getSetting().writeAccount(null);
					MyApp.getInstance().getSetting().clearCookieStore();
					MyApp.getInstance().companyInfo = null;

					EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
					//清除购物车
					CartService.newInstance().deleteCarts();
					//重新登陆
					Intent intent1 = new Intent(MainActivity.this, NewLoginActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
				}
				// A new-message broadcast recounts the unread total and asks chat screens to
				// refresh.
				if (action.equals("new_msg")) {
					initChatNum();
					EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADDS_refreshUI));
				}

			}
		};
		broadcastManager.registerReceiver(chatBroadcastReceiver, intentFilter);
	}

	private EMMessageListener setMessageListener(){
		// Built once, when the field is initialized, so the same object is added in onResume and
		// removed in onStop.
		return new EMMessageListener() {

			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				KLog.e("LZP","进入接收信息");
				for (EMMessage message : messages){
					// Each received message goes to the notifier before the badge count is
					// refreshed.
					DemoHelper.getInstance().getNotifier().onNewMsg(message);
				}
				initChatNum();
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADDS_refreshUI));
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
			}

			@Override
			public void onMessageRead(List<EMMessage> messages) {
				// Read, delivered and changed messages only ask screens to refresh; the badge is
				// recounted only on new messages.
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADDS_refreshUI));
			}
			@Override
			public void onMessageDelivered(List<EMMessage> message) {
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADDS_refreshUI));
			}
			@Override
			public void onMessageChanged(EMMessage message, Object change) {
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADDS_refreshUI));
			}
		};
	}
}
