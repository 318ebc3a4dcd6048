/*
 * Shows a web page passed in the launching Intent inside a WebView and exposes a JavaScript bridge
 * named "control" through which the page can ask for login, sharing, a toast or closing. Before
 * the WebView is set up, a recursive scan under the main directory collects local file paths, and
 * the WebView client answers matching requests from those files instead of the network. After the
 * login screen returns, a token and openid are fetched and the page is reloaded with them
 * appended. Sharing reads title, text, link and image from fields set by the Intent or by the
 * page.
 */
package com.velvito.stonemall.mine.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.webview.BaseJsInteration;
import com.velvito.stonetmall.common.widgets.swipe.webview.BaseWebViewClient;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAcitivity extends AbsSubNewActivity {

	/**
	 * Request code passed by loginAction to startActivityForResult and checked in onActivityResult
	 * to start the token/openid fetch.
	 */
	public static final int LOGIN_BACK = 30;
	public IWXAPI WXapi;
	private RelativeLayout rlBack;
	private WebView webView;
	private String orderNumber = "";
	private String status;
	/**
	 * Filled once by traverseFolder2 during initUI and only read by shouldInterceptRequest;
	 * entries are absolute paths of plain files, never directories.
	 */
	private List<String> fileList = new ArrayList<String>();
	private String type = "";
	/**
	 * For the "open_skin" type, initUI appends "/websrc/open_skin" to this before scanning, so
	 * only that subtree is served locally.
	 */
	public String mainDir = Setting.getDIR_MAIN();
	public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
	private String mContent = "岩鹿快讯 ";
	private String mTitle;
	private String mUrl;
	private String mimage = "";
	/**
	 * Image taken from the Intent's "image" extra or from a non-empty page share image; when set,
	 * it wins over mimage in wechatShare.
	 */
	private String stmImae = "";
	private int flag;
	private RelativeLayout rlTitle;
	private Boolean isHead = false;
	private ImageView ivBack;
	private ImageView ivShare;
	private ConfigEntity mConfigBean;
	private String loadUrl;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_open_act;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	/**
	 * Result or failure arrives in openIdView, which always ends by loading a URL, so the page is
	 * reloaded whether or not the fetch succeeds.
	 */
	private void getOpenId() {
		String url = WebService.getZiXunOpenId();

		mPresenter = new CommonPresenterImpl<String>(openIdView, new String(),
				null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	public CommonView openIdView = new CommonView<String>() {
		@Override
		public void showError(Object msg) {

			loadUrl = mUrl;
			webView.loadUrl(loadUrl);
		}

		@Override
		public void getDataList(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String token = jsonObject.getString("token");
				String openid = jsonObject.getString("openid");
				// The openid is stored app-wide before the reload, so other screens can read it.
				Config.sp.setOpenId(openid);
				// This local shadows the field, so the field keeps the plain URL and a second
				// login does not stack another query string onto it.
				String mUrl = NewsAcitivity.this.mUrl + "?token=" + token + "&openid="
						+ openid;
				loadUrl = mUrl;
				webView.loadUrl(loadUrl);
			} catch (JSONException e) {

				loadUrl = mUrl;
				webView.loadUrl(loadUrl);
				e.printStackTrace();
			}

		}
	};

	@Override
	public void initUI() {
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		rlTitle = (RelativeLayout) findViewById(R.id.titleLay);

		WXapi = WXAPIFactory.createWXAPI(instance, getResources().getString(R.string.weixin_app_id), true);
		WXapi.registerApp(getResources().getString(R.string.weixin_app_id));

		// Reads the visual configuration JSON saved under "appVisualConfig"; wechatShare uses it
		// only for its image fallback and guards that lookup with a catch, so an absent or partial
		// config just skips the fallback.
		SharedPreferences sharedPreferences = getSharedPreferences("appVisualConfig", Context.MODE_PRIVATE);
		String json = sharedPreferences.getString("context", "");
		Gson gson = new Gson();
		mConfigBean = gson.fromJson(json, ConfigEntity.class);

		type = getIntent().getStringExtra("type");
		isHead = getIntent().getBooleanExtra("head", false);
		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("URL");
		stmImae = getIntent().getStringExtra("image");

		if (isHead) {
			rlTitle.setVisibility(View.VISIBLE);
		} else {
			rlTitle.setVisibility(View.GONE);
		}
		if (type.equals("open_skin")) {
			mainDir += "/websrc/open_skin";
		}
		// Must run before the WebView client is installed so shouldInterceptRequest has the file
		// list to match against.
		traverseFolder2(mainDir);
		status = getIntent().getStringExtra("status");
		if (getIntent().getStringExtra("title") != null) {
			setTitleText(getIntent().getStringExtra("title"));
		}

		hideNavLayout(true);
		rlBack = (RelativeLayout) findViewById(R.id.back);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.comp_webview);
		webView.addJavascriptInterface(new JsInteration(this), "control");
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setInitialScale(39);
		webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小按钮
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
		webView.getSettings().setDomStorageEnabled(true);//设置支持DOM存储API
		webView.getSettings().setAppCacheMaxSize(8388608L);//设置应用缓存大小
		String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(cacheDirPath);//设置应用缓存路径
		webView.getSettings().setAllowFileAccess(true);//设置允许文件访问
		webView.getSettings().setAppCacheEnabled(true);//设置应用缓存
		// The first load uses the raw "URL" extra; token and openid are only added after a login
		// round trip.
		webView.loadUrl(getIntent().getStringExtra("URL"));
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.getSettings().setMixedContentMode(
				WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webView.setWebViewClient(new BaseWebViewClient(this) {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				for (String str : fileList) {
					// 本地文件路径中从 "app" 开始的部分，用来与请求地址匹配
					String relativePath = "";
					try {
						relativePath = str.trim().substring(str.indexOf("app"));
					} catch (Exception e) {

					}
					if (!relativePath.isEmpty() && url.contains(relativePath)) {
						if (url.endsWith(".png")) {
							return getWebResourceResponse("image/png",
									"image/png", str);
						} else if (url.endsWith(".gif")) {
							return getWebResourceResponse("image/gif",
									"image/gif", str);
						} else if (url.endsWith(".jpg")) {
							return getWebResourceResponse("image/jepg",
									"image/jepg", str);
						}else if (url.endsWith(".jepg")) {
							return getWebResourceResponse("image/jepg",
									"image/jepg", str);
						} else if (url.endsWith(".js")) {
							return getWebResourceResponse("text/javascript",
									"UTF-8", str);
						} else if (url.endsWith(".css")) {
							return getWebResourceResponse("text/css", "UTF-8",
									str);
						} else if (url.endsWith(".html")) {
							return getWebResourceResponse("text/html",
									"UTF-8", str);
						}
						// The first path that matches ends the scan even when the extension has no
						// MIME branch; the request then falls through to the network.
						break;
					}
				}
				// Returning null lets the WebView fetch the URL normally.
				return null;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load instead of proceeding.
				handler.cancel();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_BACK) {
			getOpenId();
		}
	}

	/**
	 * Methods the page calls through the "control" bridge; each works on this activity's fields
	 * and lifecycle.
	 */
	public class JsInteration extends BaseJsInteration{
		public JsInteration(Context context) {
			super(context);
		}

		@JavascriptInterface
		public void loginAction(){
			StringUtil.showToast(getString(R.string.login_first));
			Intent intent = new Intent(NewsAcitivity.this, NewLoginActivity.class);
			startActivityForResult(intent, LOGIN_BACK);

		}


		@JavascriptInterface
		public void selectCompanyTheme(String message) {
			Config.Toast(message);
		}

		@JavascriptInterface
		public void viewHasHeadAction() {

		}

		@JavascriptInterface
		public void shareAction(String news) {//分享资讯的接口
			try {
				JSONObject jsonObject = new JSONObject(news);
				mTitle = jsonObject.getString("title");
				mContent = jsonObject.getString("content");
				mimage = jsonObject.getString("image");
				mUrl = jsonObject.getString("url");
				// Only a non-empty page image replaces the one given by the Intent.
				if (StringUtil.isNotNull(mimage)) {
					stmImae = mimage;
				}
				share();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goBack() {
			finish();
		}
	}

	public class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
									long contentLength) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only closes the activity when there is no
		// earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Depth-first walk: subfolders recurse and every plain file's absolute path is appended to
	 * fileList. A missing path or empty folder prints a message and adds nothing, and any
	 * exception ends the walk silently. The list is never cleared, so each call appends.
	 */
	public void traverseFolder2(String path) {
		try {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files.length == 0) {
					System.out.println("文件夹是空的!");
					return;
				} else {
					for (File file2 : files) {
						if (file2.isDirectory()) {
							System.out
									.println("文件夹:" + file2.getAbsolutePath());
							traverseFolder2(file2.getAbsolutePath());
						} else {
							System.out.println("文件:" + file2.getAbsolutePath());

							String filePath = file2.getAbsolutePath();

							fileList.add(filePath);
						}
					}
				}
			} else {
				System.out.println("文件不存在!");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Builds a one-tap share sheet: wechatShare(oks) fills the content, the SMS platform is
	 * hidden, QQ gets its own text with title and link, and the result is reported by toast.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		wechatShare(oks);
		oks.addHiddenPlatform(ShortMessage.NAME);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams shareParams) {
				if ("QQ".equals(platform.getName())) {
					shareParams
							.setText("[岩鹿]向你推荐：" + mTitle + "，链接为：" + mUrl);
				}
				platform.share(shareParams);
			}
		});
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				StringUtil.showToast("分享失败:" + throwable.getMessage());

			}

			@Override
			public void onComplete(Platform platform, int action,
								   HashMap<String, Object> result) {

				StringUtil.showToast("分享成功");

			}

			@Override
			public void onCancel(Platform platform, int action) {
				StringUtil.showToast("分享取消");
			}
		});
		oks.show(this);
	}

	/**
	 * 填充一键分享的图片、标题、链接和文字
	 *
	 * @param oks
	 */
	private void wechatShare(OnekeyShare oks) {
		if (stmImae != null && !"".equals(stmImae)) {
			mimage = stmImae;
		} else {
			try {
				mimage = mConfigBean.getHome().getBottom_five_button().get(1).getUrl()
						+ mimage.substring(1, mimage.length());
			} catch (Exception e) {
			}
		}
		// If FinalBitmap yields a bitmap, it is compressed and attached as image data; otherwise
		// the resolved URL is handed to the share SDK to fetch.
		Bitmap shareImage = fb.decodeBitmap(Setting.getRealUrl(mimage));
		if (shareImage != null) {
			Bitmap bitmap = BitmapsUtil.compressImage30(shareImage);
			oks.setImageData(bitmap);
		} else {
			oks.setImageUrl(Setting.getRealUrl(mimage));
		}
		oks.setTitle(mTitle);
		oks.setTitleUrl(mUrl);
		oks.setUrl(mUrl);
		oks.setText(mContent);
	}

	/**
	 * 通过微信SDK直接分享网页
	 */
	private void wechatShare() {
		try {
			String text = mContent;
			WXWebpageObject webpage = new WXWebpageObject();
			String url = mUrl;
			KLog.e("XYZ", "我的名片分享url" + mUrl);
			webpage.webpageUrl =url;
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.mediaObject = webpage;
			msg.title = mTitle;
			msg.description = text;

			if (stmImae != null && !"".equals(stmImae)) {
				mimage = stmImae;
			} else {
				try {
					mimage = mConfigBean.getHome().getBottom_five_button().get(1).getUrl()
							+ mimage.substring(1, mimage.length());
				} catch (Exception e) {
				}
			}

			Glide.with(NewsAcitivity.this).load(Setting.getRealUrl(mimage)).asBitmap().error(R.drawable.bg_defalt).into(new SimpleTarget<Bitmap>() {

				public boolean handled = false;

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					if (!handled) {
						handled = true;
						// 调用IWXAPI接口的send函数，发送数据到微信
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = String.valueOf(System
								.currentTimeMillis());
						req.message = msg;
						req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
								: SendMessageToWX.Req.WXSceneTimeline;
						WXapi.sendReq(req);
						super.onLoadFailed(e, errorDrawable);
					}
				}

				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

					Bitmap bitmap = BitmapsUtil.compressImage30(resource);
					msg.setThumbImage(bitmap);
					// 调用IWXAPI接口的send函数，发送数据到微信
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System
							.currentTimeMillis());
					req.message = msg;
					req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
							: SendMessageToWX.Req.WXSceneTimeline;
					WXapi.sendReq(req);
				}
			});

		} catch (Exception e) {
			HsitException.getInstance().dealException(e);
		}
	}

	/**
	 * Streams the local file as the response body; a missing file is logged and null is returned,
	 * so the WebView loads that request from the network instead.
	 */
	private WebResourceResponse getWebResourceResponse(String type,
													   String encoding, String fileName) {
		WebResourceResponse response = null;
		try {
			response = new WebResourceResponse(type, "UTF-8", new FileInputStream(
					new File(fileName)));
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		return response;
	}
}
