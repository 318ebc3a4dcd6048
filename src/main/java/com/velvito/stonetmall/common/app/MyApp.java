/*
 * Application object that holds the shared app state and defers startup of every third-party SDK
 * until the user has agreed to the privacy policy. The agreement is stored in preferences;
 * attachBaseContext and onCreate run the deferred startup only when it is already stored, and
 * savePolicyVerified runs the same steps once agreement is given. The main-process startup loads
 * the page-point JSON, preferring a copy in the documents folder over the bundled asset.
 * getPagePointMap requests a newer JSON from the server, and dotConfigView writes it back to that
 * folder for the next launch.
 */
package com.velvito.stonetmall.common.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.target.ViewTarget;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.webservice.StmActNameCollection;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.velvito.stonetmall.photoLookUtil.Res;
import com.mob.MobSDK;
import com.socks.library.KLog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends DownloadApp {
	
	private boolean mPolicyVerified = false;

	public Setting setting;
	public CompanyInfoEntity companyInfo;
	public CtrlInfoEntity ctrlInfoEntity;
	public static MyApp app;
	public IWXAPI WXapi;
	private SharedPreferences mSp;
	private SharedPreferences mPolicySP;

	/**
	 * Result-shape codes handed to CommonPresenterImpl; getPagePointMap passes BACK_STRING so that
	 * dotConfigView receives the raw response string.
	 */
	public static int BACK_LIST = 0;
	public static int BACK_OBJECT = 1;
	public static int BACK_STRING = 2;
	public static int BACK_STRING_DATA = 3;
	public static int BACK_STRING_LIST = 4;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Without a stored agreement nothing further runs here; savePolicyVerified later performs
		// these steps itself.
		if(isPolicyVerified()) {
			continueAttachBaseContext(false);
		}
	}

	/**
	 * firstShow is true only when called from savePolicyVerified: tinker is still installed, but
	 * push registration is skipped until a later launch where the agreement is already stored.
	 */
	private void continueAttachBaseContext(boolean firstShow) {
		// 安装tinker
		Beta.installTinker();

		// 如果不是第一次弹窗，则注册信鸽
		if(firstShow) {
			return;
		}
		XGUtils.registerXGPush(getApplicationContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance and Config.context are set before the policy check, so getInstance
		// works even before agreement.
		app = this;
		Config.context = this;
		try {
			// Glide keeps its request under this key, so that adapters may keep their own data in
			// an image view's plain tag (setTag) and still load into it.
			ViewTarget.setTagId(R.id.glide_tag);
		} catch (IllegalArgumentException e) {
			// already set: the key stays for the life of the process
		}
		if(isPolicyVerified()) {
			continueCreate();
		}
	}

	private void continueCreate() {
		MobSDK.submitPolicyGrantResult(true);
		MobSDK.init(this);
		Utils.init(this);
		// 仅在主进程中初始化
		if (!currentProcessName(this).contains(":")) {
			KLog.init(false);//在release设成false
			HsitException.getInstance().init(getApplicationContext());

			//图片资源初始化
			Res.init(this);

			mSp = getSharedPreferences("selectcityname", Context.MODE_PRIVATE);
			//Bugly start
			CrashReport.setIsDevelopmentDevice(this, false);
			Bugly.init(this, getResources().getString(R.string.bugly_app_id), false);
			//Bugly end
			//读取本地配置
			getLocalConfig();
			getDotTemp();
			//注册微信
			WXapi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_app_id), true);
			WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
			//下拉刷新全局配置
			GlobalRefreshWidgetConfig.config();
			initUM();
		}
	}

	public SharedPreferences getmSp() {
		return mSp;
	}

	public void setmSp(SharedPreferences mSp) {
		this.mSp = mSp;
	}

	public int getDotTempCurrentId() {
		return dotTempCurrentId;
	}

	public void setDotTempCurrentId(int dotTempCurrentId) {
		this.dotTempCurrentId = dotTempCurrentId;
	}

	public String getDotTempData() {
		return dotTempData;
	}

	public void setDotTempData(String dotTempData) {
		this.dotTempData = dotTempData;
	}

	private String dotTempData = "";
	private int dotTempCurrentId = 0;
	/**
	 * Expects at least three comma-separated fields, for example "5,abc,x" gives dotTempCurrentId
	 * 5 and dotTempData "abc"; "5,abc" has only two fields and changes nothing. A non-numeric
	 * first field makes parseInt throw NumberFormatException.
	 */
	private void getDotTemp() {
		String temp = readDotConfig(Setting.DIR_DOCUMENTS + "/dottempdata.txt");
		KLog.e("*********************");
		KLog.e("读取到的dottempdata:" + temp);
		KLog.e("*********************");
		if(!TextUtils.isEmpty(temp)) {
			String[] s = temp.split(",");
			if(2 < s.length) {
				dotTempCurrentId = Integer.parseInt(s[0]);
				KLog.e("读取到的dotTempCurrentId:" + String.valueOf(dotTempCurrentId));
				dotTempData = s[1];
			}
		}
	}

	/**
	 * @title 获取本地配置信息.
	 */
	private void getLocalConfig() {
		try {
			String path = Setting.DIR_DOCUMENTS;
			//判断是否存在本地dot.json文件
			if (readDotConfig(path + "/dot.json") != null) {
				String strContent = readDotConfig(path + "/dot.json");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(strContent);
					StmActNameCollection.getInstance().setmJsonObj(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 读取assets文件夹下dot.json文件
				InputStream is = getAssets().open("dot.json");
				int size = is.available();
				// Read the entire asset into a local byte buffer.
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				// Convert the buffer into a string.
				String text = new String(buffer, "utf-8");
				JSONObject jsonObject = new JSONObject(text);
				StmActNameCollection.getInstance().setmJsonObj(jsonObject);
			}
		} catch (IOException e) {
			// A failure reading the asset is rethrown unchecked and stops startup, while bad JSON
			// is only logged and leaves the collection unchanged.
			throw new RuntimeException(e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initSetting(){
		setting = new Setting(getApplicationContext());
	}
	
	public static MyApp getInstance(){
		return app;
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		// 低内存的时候执行
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		// 程序在内存清理的时候执行
		super.onTrimMemory(level);
	}

	/**
	 * Receives the server's page-point response; a non-empty string overwrites dot.json, which
	 * getLocalConfig reads on the next launch, and errors are ignored.
	 */
	public CommonView dotConfigView = new CommonView() {
		public void showError(Object error) {
		}

		@Override
		public void getDataList(Object data) {
			if (!TextUtils.isEmpty((String) data)) {
				writeMemoryConfig((String) data, Setting.DIR_DOCUMENTS + "/dot.json");
			}
		}
	};

	public void getPagePointMap() {
		String version = "1.0";
		try {
			// Sends the version of the JSON currently loaded, or "1.0" when it has no "version"
			// key, since getString throws JSONException in that case.
			version = StmActNameCollection.getInstance().getmJsonObj().getString("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urlStr = WebService.getPagePointMap(version);
		new CommonPresenterImpl<>(dotConfigView, new String(), BACK_STRING).getUrlData(urlStr);
	}

	/**
	 * @title 从SD卡中读取.
	 */
	public String readDotConfig(final String file2read) {
		// Returns null when the path is not a regular file or when reading fails, because str is
		// set only after the whole file is read. Each line gets "\n" appended, so a one-line file
		// "a" yields "a\n".
		String str = null;
		File mFile = new File(file2read);
		if (mFile.isFile()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(mFile));
				StringBuffer sb = new StringBuffer();
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					sb.append(tempString + "\n");
				}
				str = sb.toString();
				reader.close();
			} catch (IOException el) {
				el.printStackTrace();
			}
		}
		return str;
	}

	public void writeMemoryConfig(String json, String path) {
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			File file = new File(path);
			// Opened without append, so an existing file is replaced by the new content.
			FileOutputStream outputStream = new FileOutputStream(file);
			OutputStreamWriter ow = new OutputStreamWriter(outputStream,"UTF-8");
			ow.write(json);
			ow.flush();
			outputStream.close();
		} catch (IOException e) {
			new StringBuilder().append("创建并保存").append(e);
			e.printStackTrace();
		}
	}

	/**
	 * Encrypts the JSON first. An existing file gets a newline plus the ciphertext appended; a
	 * missing one is created through writeMemoryConfig, which needs the app instance to be set.
	 */
	public static void save2memory(String json, String path) {
		KLog.e(json);
		File file = new File(path);
		if (file.exists()) {
            writerToFile(path, encode(json));
		} else {
            json = encode(json);
            getInstance().writeMemoryConfig(json, path);
		}
	}

	private static void writerToFile(final String path, final String content) {
		try {
			BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, true)
					, "UTF-8"));
			fw.append("\n");
			fw.append(content);
			fw.close();
		} catch (Exception e) {
			new StringBuilder().append("追加操作").append(e);
			e.printStackTrace();
		}
	}

	private static String encode(final String cont) {
		String result = null;
		try {
			result = AESOperator.getInstance().getDesEncrypt(cont, "YOUR_KEY", "12345678");
			// Removing line breaks keeps each appended record on a single line of the file.
			result = result.replace("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns the name of the running process whose pid matches this one, or null if none matches.
	 */
	public String currentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Iterator iterator = am.getRunningAppProcesses().iterator();
		while(iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)iterator.next();
			if(info.pid == pid) {
				processName = info.processName;
				return processName;
			}
		}

		return processName;
	}

	private void initUM() {
		//关闭日志
		UMConfigure.setLogEnabled(false);
		// 参数2是友盟控制台申请的 appkey
		// 参数3是渠道名
		// 参数4是设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
		// 参数5是 Push 推送业务的密钥 不需要可传空字符串
		UMConfigure.init(this, "YOUR_UMENG_APPKEY",
				"dev", UMConfigure.DEVICE_TYPE_PHONE, "");
		// 设置页面收集模式，MobclickAgent.MANUAL 为手动采集模式
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		// RecUtils is initialised only after the analytics SDK has been configured.
		RecUtils.init();
	}

	/**
	 * Once true, the answer is cached and the preferences are not read again. Only an exact
	 * "agree" counts, and a missing key defaults to "refuse".
	 */
	public boolean isPolicyVerified() {
		if(mPolicyVerified) {
			return true;
		}
		if(mPolicySP == null)
			mPolicySP = getSharedPreferences("STM_PRIVATE_AGREEMENT", MODE_PRIVATE);
		mPolicyVerified = TextUtils.equals(mPolicySP.getString("private_status", "refuse"), "agree");
		return mPolicyVerified;
	}

	public void savePolicyVerified() {
		mPolicyVerified = true;
		if(mPolicySP == null)
			mPolicySP = getSharedPreferences("STM_PRIVATE_AGREEMENT", MODE_PRIVATE);
		SharedPreferences.Editor edit = mPolicySP.edit();
		edit.putString("private_status", "agree");
		// The acceptance time and policy version 1 are stored next to the status; apply writes
		// them asynchronously.
		edit.putLong("agree_time", System.currentTimeMillis());
		edit.putInt("policy_version", 1);
		edit.apply();
		// Runs the startup that attachBaseContext and onCreate skipped, in the same order, inside
		// the already running process.
		continueAttachBaseContext(true);
		continueCreate();
	}

	/**
	 * Creates the Setting on first use, so callers do not need to call initSetting first.
	 */
	public Setting getSetting() {
		if(setting == null)
			initSetting();
		return setting;
	}
}
