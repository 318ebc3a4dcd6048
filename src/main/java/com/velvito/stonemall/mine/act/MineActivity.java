/*
 * Builds the "mine" tab as a Fragment that shows either a login entry or the stored user's
 * account, company, order and cart panels, and keeps them current through EventBus events.
 * onViewCreated looks up every view, sets up the image loader and reads the stored account. It
 * then calls refreshUserState and updateCacheSize, which both need those views. refreshUserState
 * switches panels and click listeners for logged-out, plain and company users; refreshCompanyInfo
 * fills the company panel from companyInfo. onEventMainThread updates the cache size on every
 * event and rereads or reloads data for specific event codes. The static helpers at the end let
 * other classes read or set the account and company data and run the private methods.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import unnamed.AccountInfoClickListener;
import unnamed.AboutRowListener;
import unnamed.AvatarClickListener;
import unnamed.BecomeCompanyClickListener;
import unnamed.BindCompanyCallback;
import unnamed.CommonClickListener;
import unnamed.CompanyCartClickListener;
import unnamed.CompanyOrderClickListener;
import unnamed.CompanyPanelClickListener;
import unnamed.CompanyRowClickListener;
import unnamed.DisplayAnimationListener;
import unnamed.FavoriteClickListener;
import unnamed.LevelClickListener;
import unnamed.LoginRowClickListener;
import unnamed.LogoutCallback;
import unnamed.LogoutConfirmListener;
import unnamed.MessageClickListener;
import unnamed.MoreLinkClickListener;
import unnamed.MyInfoCallback;
import unnamed.NicknameClickListener;
import unnamed.PostDemandClickListener;
import unnamed.PostProductClickListener;
import unnamed.ProfileClickListener;
import unnamed.PublishDemandListener;
import unnamed.PublishProductListener;
import unnamed.SettingsClickListener;
import unnamed.SettingsRowListener;
import unnamed.StoneRowClickListener;
import unnamed.UserPanelClickListener;

/**
 * 我的tab
 */
@SuppressLint("NewApi")
public class MineActivity extends Fragment {
	/**
	 * Last unread count from a 1031 event; reset to 0 whenever the badge is hidden.
	 */
	private int unreadCount = 0;	//未读消息的数量

	private CircleImageView avatarView; // 头像
	
	private TextView nicknameView; // 昵称
	private TextView locationView; // 地址
	private ImageView weixinIcon;	//微信ICON
	private ImageView phoneIcon;	//手机ICON
	private ImageView cardIcon;	//身份证ICON
	private View userPanel,companyOrderPanel,companyCartPanel; // 我的企业面板
	private TextView moreLink; // 查看更多link
	private Button logoutButton; // 退出

	private View loginPanel, companyPanel, accountInfoPanel; // 登录信息和企业信息
	private TextView loginRow; // 用户未登录时"我的信息"行
	private View settingsRow, aboutRow; // "设置","关于"行
	private View publishDemandRow, publishProductRow,companyRow, // 发布供需,发布产品,我的企业 行
				favoriteRow,postDemandRow,postProductRow,stoneRow; 		// 我的藏石 行
	private TextView cacheSizeView; // 显示缓存文件夹大小
	private TextView companyNameView,companyAreaView; // 企业店名,企业地区
	private Button becomeCompanyButton; // 申请成为企业按钮
	private TextView orderLabel,cartLabel;	//订单和购物车文字
	private TextView levelBadge; 	//用户等级
	private Button levelButton;	//审核状态
	private ImageView companyLogoView;	//企业logo
	private ImageView licenceIcon;	//营业执照ICON

	/**
	 * Null means logged out. It is read from stored settings on creation and on login, mine-click
	 * and become-company events, or set through setUserInfo.
	 */
	private UserInfo userInfo; // 账户信息
	/**
	 * Cleared at the start of every refreshUserState and filled only through setCompanyInfo;
	 * refreshCompanyInfo draws nothing while it is null.
	 */
	private CompanyInfoEntity companyInfo; // 企业信息

	private MainActivity mainActivity;
	/**
	 * Image loader and its display settings, both created once in onViewCreated. The avatar uses
	 * both; the company logo uses only the loader.
	 */
	private FinalBitmap fb;
	private BitmapDisplayConfig disConfig;

	private TextView badgeView;		//消息标签
	private View messageEntry;		//消息入口面板
	
	// 公共"登录"监听
	View.OnClickListener commonClickListener = new CommonClickListener(this);

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(2130903139, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cast requires the host to be MainActivity, whose fh field sends every network
		// request made in this class.
		mainActivity = (MainActivity) getActivity();

		getView().findViewById(2131231192).setOnClickListener(
				new ProfileClickListener(this));
		getView().findViewById(2131231191).setOnClickListener(
				new SettingsClickListener(this));
		
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists for the lookups the handler makes.
		EventBus.getDefault().register(this);

		fb = FinalBitmap.create(getActivity());
		disConfig = new BitmapDisplayConfig();
		
		//loading图片过程动画
		disConfig.setAnimation(new DisplayAnimationListener(this));
		//动画类型
		disConfig.setAnimationType(0);
		//图片的显示尺寸
		int picSize = (int) Math.floor(getResources().getDisplayMetrics().widthPixels / 2);
		// Loaded images get a square of half the screen width; the integer division already drops
		// the remainder, e.g. 1081 pixels give 540.
		disConfig.setBitmapHeight(picSize);
		disConfig.setBitmapWidth(picSize);
		/********************************Configuration end**********************************/

		//找供需
		publishDemandRow = getView().findViewById(2131231226);
		//发供需
		publishProductRow = getView().findViewById(2131231227);
		//我的企业
		companyRow =getView().findViewById(2131231230);
		//购物车
		favoriteRow = getView().findViewById(2131231228);
		//买供需
		postDemandRow = getView().findViewById(2131231214);
		//卖产品
		postProductRow = getView().findViewById(2131231218);
		//供需纳入
		stoneRow = getView().findViewById(2131231229);

		// 设置菜单
		settingsRow = getView().findViewById(2131231233);
		// 关于菜单
		aboutRow = getView().findViewById(2131231231);

		cacheSizeView = (TextView) getView().findViewById(2131231232);

		// 我的信息
		loginRow = (TextView) getView().findViewById(2131231201);
		// 用户退出
		logoutButton = (Button) getView().findViewById(2131231194);
		// 登录入口面板:显示用户未登录时的登录面板
		loginPanel = getView().findViewById(2131231193);

		// 账户信息面板:显示用户登录后的面板
		accountInfoPanel = getView().findViewById(2131231195);
		companyPanel = getView().findViewById(2131231204);
		companyNameView = (TextView) getView().findViewById(2131231207);
		companyAreaView = (TextView) getView().findViewById(2131231211);
		becomeCompanyButton = (Button) getView().findViewById(2131231203);

		// 用户头像显示
		avatarView = (CircleImageView) getView().findViewById(2131231196);
		// 用户昵称显示
		nicknameView = (TextView) getView().findViewById(2131231200);
		// 用户地址显示
		locationView = (TextView) getView().findViewById(2131231202);
		
		companyOrderPanel = getView().findViewById(2131231225);
		companyCartPanel = getView().findViewById(2131231224);
		userPanel = getView().findViewById(2131231234);
		
		//订单和购物车
		orderLabel = (TextView) getView().findViewById(2131231216);
		cartLabel = (TextView) getView().findViewById(2131231220);
		
		//用户等级
		companyLogoView = (ImageView) getView().findViewById(2131231206);
		levelButton = (Button) getView().findViewById(2131231212);
		moreLink = (TextView) getView().findViewById(2131231205);
		levelBadge = (TextView) getView().findViewById(2131231208);
		
		weixinIcon = (ImageView) getView().findViewById(2131231198);
		phoneIcon = (ImageView) getView().findViewById(2131231197);
		cardIcon = (ImageView) getView().findViewById(2131231199);
		licenceIcon = (ImageView) getView().findViewById(2131231209);
		
		//消息推送
		messageEntry = getView().findViewById(2131231222);
		badgeView = (TextView) getView().findViewById(2131230922);

		// 设置我的信息的内容
		userInfo = MyApp.getInstance().getSetting().readAccount();		//获取存在本地的用户信息
		// Runs after the account read and all the lookups above, since it uses those fields; a
		// null account gives the logged-out layout.
		refreshUserState(); 											// 刷新用户登录状态

		// 计算本地缓存文件大小
		updateCacheSize();
	}

	/**
	 * 更新缓存文件大小
	 */
	private void updateCacheSize() {
		// Reports the size of one file, image.0 in the temporary image directory, as the cache
		// size. The byte count is available() on a freshly opened stream, formatted by
		// Utility.FormetFileSize. The stream is closed in finally even if formatting throws.
		Setting setting = MyApp.getInstance().getSetting();
		String pathString = setting.DIR_IMAGE_TEMP + "/image.0";
		File file = new File(pathString);
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					cacheSizeView.setText(Utility.FormetFileSize(fis.available()));
				} finally {
					fis.close();
				}
			} else {
				// A missing file is created empty and the label keeps its previous text; any
				// exception is logged and not rethrown.
				file.createNewFile();
				Log.e("获取文件大小", "文件不存在!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
	}
	
	/**
	 * 更新用户登录状态
	 */
	private void refreshUserState() {
		// Company data is dropped on every refresh; for company users loadBindCompanyInfo below
		// starts a new request for it.
		companyInfo = null;
		// 判断账户信息是否为null
		if (userInfo == null) {
			// Logged out: every action row and the logout button share commonClickListener, and of
			// these panels only the login panel stays visible.
			loginRow.setOnClickListener(commonClickListener);
			publishDemandRow.setOnClickListener(commonClickListener);
			publishProductRow.setOnClickListener(commonClickListener);
			companyRow.setOnClickListener(commonClickListener);
			favoriteRow.setOnClickListener(commonClickListener);
			postDemandRow.setOnClickListener(commonClickListener);
			postProductRow.setOnClickListener(commonClickListener);
			stoneRow.setOnClickListener(commonClickListener);
			logoutButton.setOnClickListener(commonClickListener);
			loginPanel.setVisibility(View.VISIBLE);
			companyPanel.setVisibility(View.GONE);
			accountInfoPanel.setVisibility(View.GONE);
			companyOrderPanel.setVisibility(View.GONE);
			companyCartPanel.setVisibility(View.GONE);
			orderLabel.setText("我的订单");
			cartLabel.setText("我的购物车");
			userPanel.setVisibility(View.GONE);
		} else {
			userPanel.setVisibility(View.VISIBLE);
			//显示用户头像
			fb.display(avatarView, userInfo.getUserImage(),disConfig);
			// An empty nickname falls back to the user name.
			if(StringUtil.isNotNull(userInfo.getUserNickname())){
				nicknameView.setText(userInfo.getUserNickname());		//显示昵称
			}else{
				nicknameView.setText(userInfo.getUserName());		//显示昵称
			}
			// Joins province, city and the country field; an empty result shows the placeholder
			// text instead.
			String location = StringUtil.nullToSpace(userInfo.getUserProvince()) + StringUtil.nullToSpace(userInfo.getUserCity())
					+ StringUtil.nullToSpace(userInfo.getUserCountry()); // 显示地址
			locationView.setText("".equals(location) ? "未定义" : location);
			loginPanel.setVisibility(View.GONE);
			accountInfoPanel.setVisibility(View.VISIBLE);
			companyOrderPanel.setVisibility(View.GONE);
			companyCartPanel.setVisibility(View.GONE);
			
			// Each verification icon has two images: the first when the phone is set or the flag
			// equals "1", the second otherwise.
			if(StringUtil.isNotNull(userInfo.getUserPhone())){
				phoneIcon.setImageResource(2130837906);
			}else{
				phoneIcon.setImageResource(2130837907);
			}
			if("1".equals(userInfo.getUserWeixinOpenid())){
				weixinIcon.setImageResource(2130837921);
			}else{
				weixinIcon.setImageResource(2130837918);
			}
			if("1".equals(userInfo.getUserCardOk())){
				cardIcon.setImageResource(2130837894);
			}else{
				cardIcon.setImageResource(2130837896);
			}
			orderLabel.setText("我的订单");
			cartLabel.setText("我的购物车");
			// Must run before the company branch below, which replaces the listeners that this
			// sets on postProductRow and postDemandRow. Reversing the order would leave company
			// users with the plain-user listeners.
			bindClickListeners();
			// Company users get the company panel, the order and cart panels, relabelled texts and
			// a company-info request. Other users get the button to apply for company status.
			if (userInfo.isCompanyUser()) {
				// 隐藏登录信息面板,显示企业面板
				companyPanel.setVisibility(View.VISIBLE);
				becomeCompanyButton.setVisibility(View.GONE);
				companyOrderPanel.setVisibility(View.VISIBLE);
				companyCartPanel.setVisibility(View.VISIBLE);
				// 获取用户企业信息
				loadBindCompanyInfo();

				orderLabel.setText("发布供需");
				cartLabel.setText("发布产品");
				
				postProductRow.setVisibility(View.VISIBLE);
				postProductRow.setOnClickListener(new PublishDemandListener(this));
				postDemandRow.setOnClickListener(new PublishProductListener(this));
			} else {
				companyPanel.setVisibility(View.GONE);
				becomeCompanyButton.setVisibility(View.VISIBLE);
			}
		}
		// Settings and about rows work in both states, so they are bound outside the branches.
		settingsRow.setOnClickListener(new SettingsRowListener(this));
		aboutRow.setOnClickListener(new AboutRowListener(this));
		
		//显示购物车和我的订单 ：审核条件
		if(MyApp.getInstance().ctrlInfoEntity != null
				&& MyApp.getInstance().ctrlInfoEntity.getCtrl_show_sample().equals("1")){
			// This block runs last, so it overrides the order and cart panel visibility set above.
			// With the control flag equal to "1", company users see both panels and others see one
			// separate row; otherwise those are hidden. Example: a company user with the flag "0"
			// ends with both panels gone. A null control entity counts as the hidden case.
			if(userInfo != null && userInfo.isCompanyUser()){
				companyOrderPanel.setVisibility(View.VISIBLE);  
				companyCartPanel.setVisibility(View.VISIBLE);     
			}else{     
				getView().findViewById(2131231213).setVisibility(View.VISIBLE);
			}
		}else{
			if(userInfo != null && userInfo.isCompanyUser()){
				companyOrderPanel.setVisibility(View.GONE);
				companyCartPanel.setVisibility(View.GONE);
			}else{
				getView().findViewById(2131231213).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新企业信息
	 */
	private void refreshCompanyInfo() {
		// Does nothing while companyInfo is null, so it has an effect only after setCompanyInfo.
		if (null != companyInfo) {
			// 显示企业面板
			companyPanel.setVisibility(View.VISIBLE);

			// 显示企业名
			companyNameView.setText(companyInfo.getCompany_name());
			// 显示企业地址
			companyAreaView.setText(companyInfo.getCompany_area());
			//地址为空不显示
			if(TextUtils.isEmpty(companyInfo.getCompany_area())){
				companyAreaView.setVisibility(View.GONE);
			}
			//显示logo
			fb.display(companyLogoView, companyInfo.getCompany_image());
			//显示用户等级
			int userLevel = Integer.parseInt(StringUtil.nullToZero(companyInfo.getCompany_level()));
			//判断等级
			if(userLevel > 0){
				// Level comes from nullToZero then parseInt. Above 0 the badge reads V plus the
				// level and the level button hides, e.g. "3" gives "V3". At 0 the badge shows a
				// bare "V" on another background and the level button shows.
				levelButton.setVisibility(View.GONE);
				levelBadge.setText("V" + userLevel);
				levelBadge.setBackgroundResource(2131099663);
			}else{
				levelButton.setVisibility(View.VISIBLE);
				levelBadge.setText("V");
				levelBadge.setBackgroundResource(2130837891);
			}
			//判断是否申请执照
			if("1".equals(companyInfo.getCompany_licence_ok())){
				// Uses the same two images as the ID card icon in refreshUserState, picked by the
				// flag "1".
				licenceIcon.setImageResource(2130837894);
			}else{
				licenceIcon.setImageResource(2130837896);
			}
		}
	}

	// 绑定"登录"按钮以及其他相关按钮的处理
	private void bindClickListeners() {
		// 我的信息按钮的监听
		loginRow.setOnClickListener(new LoginRowClickListener(this));
		// 账户信息按钮的监听
		accountInfoPanel.setOnClickListener(new AccountInfoClickListener(this));
		// 默认图标按钮的监听
		publishDemandRow.setOnClickListener(new AvatarClickListener(this));
		// 用户昵称按钮的监听
		publishProductRow.setOnClickListener(new NicknameClickListener(this));
		// 我的企业监听
		companyRow.setOnClickListener(new CompanyRowClickListener(this));
		//我的藏石
		favoriteRow.setOnClickListener(new FavoriteClickListener(this));
		
		//买供需
		postDemandRow.setOnClickListener(new PostDemandClickListener(this));
		//卖产品
		postProductRow.setOnClickListener(new PostProductClickListener(this));
		//供需纳入
		stoneRow.setOnClickListener(new StoneRowClickListener(this));
		// 申请成为企业监听
		becomeCompanyButton.setOnClickListener(new BecomeCompanyClickListener(this));
		//查看更多
		moreLink.setOnClickListener(new MoreLinkClickListener(this));
		//监听
		companyPanel.setOnClickListener(new CompanyPanelClickListener(this));
		// Each call builds new listener objects here and throughout this method, replacing those
		// from the previous refresh, including commonClickListener from the logged-out state.
		userPanel.setOnClickListener(new UserPanelClickListener(this));
		//我的购物车
		companyCartPanel.setOnClickListener(new CompanyCartClickListener(this));
		//供需选货
		companyOrderPanel.setOnClickListener(new CompanyOrderClickListener(this));
		//审核事件
		levelButton.setOnClickListener(new LevelClickListener(this));
		//消息推送事件
		messageEntry.setOnClickListener(new MessageClickListener(this));
	}

	/**
	 * 获取用户绑定企业信息
	 */
	private void loadBindCompanyInfo() {
		// Only starts the request through MainActivity's fh; BindCompanyCallback handles the
		// result.
		String url = WebService.getBindCompanyInfo();
		mainActivity.fh.get(url, new BindCompanyCallback(this));
	}

	/**
	 * 重新获取账户信息
	 */
	private void loadMyInfo() {
		// Called from onEventMainThread after login-related events, only when an account is
		// stored.
		String url = WebService.getMyInfo();
		mainActivity.fh.get(url, new MyInfoCallback(this));
	}

	/**
	 * 显示退出提示框
	 */
	private void confirmLogout() {
		// The confirm button starts the logout request and then runs LogoutConfirmListener at
		// once, without waiting for the response.
		AlertDialog dialog = new AlertDialog(getActivity());
		dialog.setMessage("是否退出当前用户？");
		dialog.setButton2("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = WebService.logout();
				mainActivity.fh.get(url, new LogoutCallback(MineActivity.this));
				new LogoutConfirmListener(MineActivity.this).onClick(view);
			}
		});
		dialog.show();
	}

	/**
	 * 打开我的藏石列表
	 */
	private void openMyStoneList(int type) {
		// The type argument goes through unchanged as the "type" extra of MyStoneListActivity.
		Intent intent = new Intent(getActivity(), MyStoneListActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onViewCreated; otherwise the bus would keep a reference
		// to this fragment after its views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * EventBus事件接收
	 * 
	 * @param message
	 */
	public void onEventMainThread(EventMsg message) {
		// 更新我的信息界面缓存文件大小
		updateCacheSize();

		// Login-change, mine-click and become-company events reread the stored account, redraw,
		// and fetch fresh account data when logged in. A user-info edit only rereads and redraws.
		// A company-info edit only requests company data again.
		if (message.msg == Contents.EVENT_MSG_LOGIN_STATE_CHANGED
				|| message.msg == Contents.EVENT_MSG_CLICK_MINE
				|| message.msg == Contents.EVENT_MSG_TOBE_COMPANY) {
			userInfo = MyApp.getInstance().getSetting().readAccount();
			refreshUserState();
			if (userInfo != null) {
				loadMyInfo();
			}
			
		}
		if (message.msg == Contents.EVENT_MSG_MODIFY_USERINFO) {
			userInfo = MyApp.getInstance().getSetting().readAccount();
			refreshUserState();
		}
		if (message.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO) {
			loadBindCompanyInfo();
		}
		//如果是消息推送就刷新未读消息
		if (1031 == message.msg) {
			Bundle unreadMsgNum = message.data;
			// The count comes from the event's bundle under "count". Above 99 the badge shows
			// "99+": 150 gives "99+" and 7 gives "7". A count of 0 hides the badge but keeps its
			// space (INVISIBLE).
			unreadCount = unreadMsgNum.getInt("count");
			if (unreadCount != 0 && unreadMsgNum.getInt("count") != 0) {
				if (unreadCount > 99) {
					badgeView.setText("99+");
				} else {
					badgeView.setText(unreadCount + "");
				}
				badgeView.setVisibility(View.VISIBLE);
			} else {
				unreadCount = 0;
				badgeView.setVisibility(View.INVISIBLE);
			}
		}
		//显示购物车和我的订单 ：审核条件
		if(1032 == message.msg){
			// Same control-flag check as the end of refreshUserState, rerun without redrawing the
			// rest of the page.
			if(MyApp.getInstance().ctrlInfoEntity != null
					&& MyApp.getInstance().ctrlInfoEntity.getCtrl_show_sample().equals("1")){
				if(userInfo != null && userInfo.isCompanyUser()){
					companyOrderPanel.setVisibility(View.VISIBLE);  
					companyCartPanel.setVisibility(View.VISIBLE);     
				}else{     
					getView().findViewById(2131231213).setVisibility(View.VISIBLE);
				}
			}else{
				if(userInfo != null && userInfo.isCompanyUser()){
					companyOrderPanel.setVisibility(View.GONE);
					companyCartPanel.setVisibility(View.GONE);
				}else{
					getView().findViewById(2131231213).setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 返回显示缓存大小的控件
	 */
	static public TextView getCacheSizeView(MineActivity myobj){
		// The static helpers below take the fragment as an argument and give other classes access
		// to its private fields and methods.
		return myobj.cacheSizeView;
	}
	
	/**
	 * 接收用户信息
	 */
	static public void setUserInfo(MineActivity myobj,UserInfo info){
		// Only stores the info; updateUserState redraws from it.
		myobj.userInfo = info;
	}
	/**
	 * 得到用户信息
	 */
	static public UserInfo getUserInfo(MineActivity userInfo) {
		return userInfo.userInfo;
	}
	
	/**
	 * 设置企业信息
	 */
	static public void setCompanyInfo(MineActivity myobj ,CompanyInfoEntity info){
		// Only stores the entity; updateCompanyInfo draws it, and the next refreshUserState clears
		// it again.
		myobj.companyInfo = info;
	}
	
	/**
	 * 更新用户登录状态
	 */
	static public void updateUserState(MineActivity myobj){
		// Needs the views found in onViewCreated, so it is usable only after that.
		myobj.refreshUserState();
	}
	
	/**
	 * 更新企业信息
	 */
	static public void updateCompanyInfo(MineActivity myobj){
		myobj.refreshCompanyInfo();
	}
	
	/**
	 * 退出提示框
	 */
	static public void showLogoutDialog(MineActivity myobj){
		myobj.confirmLogout();
	}
	/**
	 * 打开我的藏石列表
	 */
	static public void startMyStoneList(MineActivity mineActivity, int i) {
		mineActivity.openMyStoneList(i);
	}
}
