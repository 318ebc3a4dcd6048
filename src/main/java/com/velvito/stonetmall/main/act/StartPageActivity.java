/*
 * Runs the splash screen: after privacy consent and permission checks it fires several startup
 * requests, warms the ad image cache, and then routes to the ad page, the main screen or the
 * first-run guide. onCreate leads to initStart (or the consent dialog first), initStart to initUI,
 * and initUI records a start time and issues the requests. The ad-list callback calls loadImg,
 * which in turn calls startIntent. startIntent waits until about 1.5 seconds have passed since
 * that start time, copies any push notification payload into shared constants, and picks the next
 * screen from the cached "firstIn" flag. The other requests only store their results in app-wide
 * settings, caches or events.
 */
package com.velvito.stonetmall.main.act;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.map.TdtTkManager;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.AdEntity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.utils.PrivacyPolicyUtil;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.socks.library.KLog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动屏
 *
 */

public class StartPageActivity extends Activity implements OnPermission {

	public FinalBitmap bitmapLoader;
	public Context context;

	private List<AdEntity> adList;

	/**
	 * Millisecond timestamp taken in initUI; startIntent subtracts it from the current time to
	 * keep the splash visible for about 1.5 seconds in total.
	 */
	private long time;

	/**
	 * Reassigned by every request method, so after initUI returns it holds the presenter from
	 * autoLogin, and refreshToken replaces it again later.
	 */
	public UrlPresenter mPresenter;

	public CommonView userLoginCallback = new CommonView<UserInfo>() {
		@Override
		public void showError(Object errorMsg) {

		}

		@Override
		public void getDataList(UserInfo data) {
			// Copies the HTTP client's cookie store into the settings so later code can reuse the
			// cookies set by the auto-login response.
			DefaultHttpClient httpClient = (DefaultHttpClient) MyApp.getInstance().getSetting().fh.getHttpClient();
			MyApp.getInstance().getSetting().setCookieStore(httpClient.getCookieStore());
			MyApp.getInstance().getSetting().writeAccount(data);
			MyApp.getInstance().getSetting().setLoginUserName(data.getUserName());
			MyApp.getInstance().getSetting().setLoginPassWord(data.getEasemobPasswd());
			Config.sp.setIsLogin(true);

			// These events are posted only after the account, credentials and login flag have been
			// stored, so receivers see the new state.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
			EventBus.getDefault().post(new EventMsg(Contents.REFRESH_RECOMMEND));

			// The toast, token refresh and push-account binding go through runOnUiThread so they
			// happen on the main thread whichever thread delivers this callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					StringUtil.showToast("自动登录成功");
					//获取token
					refreshToken();
					XGUtils.bindXGAccount(getApplicationContext());
				}
			});
		}

	};

	//客户登录 获取token
	private void refreshToken() {
		// Sends this device's push-service token to the refresh-token endpoint; the response is
		// requested as a plain string.
		String url = WebService.getRefreshToken(XGUtils.getXGToken(getBaseContext()));
		CommonView returnCallback = new CommonView<String>() {

			@Override
			public void showError(Object errorMsg) {
				new StringBuilder().append("data==").append(errorMsg);
			}

			@Override
			public void getDataList(String data) {
				new StringBuilder().append("data==").append(data);
			}
		};
		mPresenter = new CommonPresenterImpl<String>(returnCallback, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView adListCallback = new CommonView<List<AdEntity>>() {
		@Override
		public void showError(Object errorMsg) {
			// A failed ad request still proceeds to loadImg, so the splash advances with adList
			// left null.
			loadImg();
		}

		@Override
		public void getDataList(List<AdEntity> data) {
			adList = data;
			// The fetched list is cached as JSON under "adList" before image preloading starts.
			MyApp.getInstance().setting.writeCache("adList", GsonUtils.toJson(adList));
			loadImg();
		}
	};

	public CommonView ctrlInfoCallback = new CommonView<CtrlInfoEntity>() {
		@Override
		public void showError(Object errorMsg) {

		}

		@Override
		public void getDataList(CtrlInfoEntity data) {
			// Stores the control info app-wide before posting EVENT_MSG_HIDE, so receivers of that
			// event can read it.
			MyApp.getInstance().ctrlInfoEntity = data;
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_HIDE));
		}
	};

	private void autoLogin() {
		// Sends this device's IP address plus the latitude and longitude held by the location
		// service.
		String url = WebService.autoLogin(StringUtil.getIpAddress(StartPageActivity.this), MyApp.getInstance().getSetting().locationSvc.getLatitude(), MyApp.getInstance().getSetting().locationSvc.getLongitude());
		mPresenter = new CommonPresenterImpl<>(userLoginCallback, new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	private void getProvList() {
		String url = WebService.getProvList();
		mPresenter = new CommonPresenterImpl<>(provListCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}
	public CommonView provListCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {


		@Override
		public void getDataList(ArrayList<StoneColorTypeTextureEntity> data) {
			// A null list is not saved, leaving any previously saved "provList" in place.
			if (data != null) {
				Tools.saveObject(StartPageActivity.this, "provList", data);
			}
		}

		@Override
		public void showError(Object errorMsg) {
			StringUtil.showToast(errorMsg.toString());
		}
	};

	private void getSplashScreenAdList() {
		String url = WebService.getSplashScreenAdList();
		mPresenter = new CommonPresenterImpl<>(adListCallback, new ArrayList<AdEntity>(), AdEntity.class, MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}

	private void initCtrlInfo() {
		String url = WebService.getCtrlInfo();
		mPresenter = new CommonPresenterImpl<>(ctrlInfoCallback, new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	private void loadImg() {
		// Returning users (firstIn cached as "1") reach startIntent only from onPostExecute, after
		// every ad image has been decoded in the background; a null adList or bitmapLoader just
		// skips decoding.
		if (MyApp.getInstance().setting.getCache("firstIn").equals("1")) {
			AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

				@Override
				public String doInBackground(String... arg0) {

					if (adList != null) {
						for (int i = 0; i < adList.size(); i++) {
							if (bitmapLoader != null) {
								bitmapLoader.deCodeBitmapSync(adList.get(i).getAd_image(), null);
							}
						}
					}
					return null;
				}

				@Override
				public void onPostExecute(String result) {
					startIntent();
				}
			};
			asyncTask.execute("");
		} else {
			// On first launch decoding starts in the background, but startIntent is called at once
			// without waiting for it.
			AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

				@Override
				public String doInBackground(String... arg0) {

					if (adList != null) {
						for (int i = 0; i < adList.size(); i++) {
							if (bitmapLoader != null) {
								bitmapLoader.deCodeBitmapSync(adList.get(i).getAd_image(), null);
							}
						}
					}
					return null;
				}
			};
			asyncTask.execute("");
			startIntent();
		}
	}

	private void startIntent() {
		// Example: if the ad list arrived 400 ms after initUI set time, the delay is 1500 - 400 =
		// 1100 ms; if more than 1500 ms have passed the delay is negative and Handler treats it as
		// zero.
		long endTime = new Date().getTime();
		//固定写法
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// Returns the notification click that launched this activity, or null when it was
				// opened normally.
				XGPushClickedResult click = XGPushManager.onActivityStarted(StartPageActivity.this);
				if (click != null) {
					//获取自定义key-value
					String customContent = click.getCustomContent();

					if (customContent != null && customContent.length() != 0) {
						try {
							JSONObject customJson = new JSONObject(customContent);

							// Each of the four keys defaults to an empty string when absent or
							// JSON null; a malformed payload is caught below before any Contents
							// field is assigned.
							String id = "";
							if (!customJson.isNull("id")) {
								id = customJson.getString("id");
							}
							String title = "";
							if (!customJson.isNull("title")) {
								title = customJson.getString("title");
							}
							String url = "";
							if (!customJson.isNull("url")) {
								url = customJson.getString("url");
							}
							String push_type = "";
							if (!customJson.isNull("push_type")) {
								push_type = customJson.getString("push_type");
							}
							Contents.XG_ID = id;
							Contents.XG_TITLE = title;
							Contents.XG_URL = url;
							Contents.XG_PUSH_TYPE = push_type;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Returning users go to the ad page only when at least one ad was loaded;
				// otherwise straight to MainActivity.
				if (MyApp.getInstance().setting.getCache("firstIn").equals("1")) {
					if (adList != null && !adList.isEmpty()) {
						Intent intent = new Intent(context, StartAdPageActivity.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
					}
				} else {

					// The flag is written before leaving, so the guide branch is taken only while
					// "firstIn" is not yet "1".
					MyApp.getInstance().setting.writeCache("firstIn", "1");

					Intent intent = new Intent(context, StartGuideActivity.class);
					context.startActivity(intent);

				}
				// Finished in every branch, so pressing back from the next screen does not return
				// to the splash.
				finish();
			}
		}, 1500 - (endTime - time));
	}

	public void getAppVisualConfig() {
		String url = WebService.getAppVisualConfig();
		// Passes null as the entity class because the response is kept as a raw string.
		mPresenter = new CommonPresenterImpl<>(appVisualConfigCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView appVisualConfigCallback = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			KLog.e("");
		}

		@Override
		public void getDataList(String data) {
			// The raw JSON is saved synchronously (commit) in preferences file "appVisualConfig"
			// under key "context" before it is parsed.
			SharedPreferences sharedPreferences = getSharedPreferences("appVisualConfig", MODE_PRIVATE);//存储数据
			SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
			editor.putString("context", data);
			editor.commit();//提交修改
			ConfigEntity config = new Gson().fromJson(data, ConfigEntity.class);
			// Reads the second entry (index 1) of the home bottom buttons; a missing part or a
			// list shorter than two entries throws here and is swallowed, skipping the remaining
			// setters and keeping their old values.
			try {
				Config.sp.setBrandOrZhishi(config.getHome().getBottom_five_button().get(1).getText());
				Config.sp.setZhiUrl(config.getHome().getBottom_five_button().get(1).getUrl());
				Config.sp.setZhiApiUrl(config.getOther().getZixun_api_url());
			} catch (Exception e) {
			}
		}

	};

	@Override
	public void hasPermission(List<String> permissions, boolean isAll) {
		if (XXPermissions.isHasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && XXPermissions.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			MyApp.getInstance().initSetting();
			MyApp.getInstance().setting.initFile();
			bitmapLoader = MyApp.getInstance().setting.fb;
			initUI();
		}
	}

	/**
	 * Settings are always initialised; file storage and location are set up only for permissions
	 * already granted, and initUI follows in every case.
	 */
	public void initStart() {

		MyApp.getInstance().initSetting();
		if (XXPermissions.isHasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && XXPermissions.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			MyApp.getInstance().setting.initFile();
		}
		if (XXPermissions.isHasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && XXPermissions.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			MyApp.getInstance().setting.initLocation();
		}
		bitmapLoader = MyApp.getInstance().setting.fb;

		initUI();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_activity);
		context = this;


		/**** 隐私授权相关内容  *****************************/

		if (MyApp.getInstance().isPolicyVerified()) {
			initStart();
		} else {
			// Declining the policy closes the splash; accepting records consent, enables personal
			// recommendation and continues with initStart.
			PrivacyPolicyUtil.genPrivateDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StartPageActivity.this.finish();
				}
			}, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApp.getInstance().savePolicyVerified();
					Config.sp.setPersonalRecommend(true);
					initStart();
				}
			}).show();
		}

	}

	public void initUI() {
		// 不是任务栈的根 Activity 时直接结束
		if (!isTaskRoot()) {
			finish();
			return;
		}

		time = new Date().getTime();

		// Only the ad request's callbacks lead on to navigation, through loadImg; the requests
		// after it only store data.
		getSplashScreenAdList();

		initCtrlInfo();
		getProvList();
		getAppVisualConfig();
		autoLogin();
		TdtTkManager.getInstance().fetchTkIfNeeded(this);

	}


	
	@Override  
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Push-service bookkeeping is skipped until the privacy policy has been accepted.
		if (!MyApp.getInstance().isPolicyVerified()) {
			return;
		}
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!MyApp.getInstance().isPolicyVerified()) {
			return;
		}

	}

	@Override
	public void noPermission(List<String> permissions, boolean isAll) {
		MyApp.getInstance().initSetting();
		bitmapLoader = MyApp.getInstance().setting.fb;
		initUI();
	}


}
