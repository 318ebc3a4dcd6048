/*
 * Shows a web page in a WebView, using the URL and options passed in intent extras, and serves
 * some of that page's requests from files stored on the device. initUI reads the extras and the
 * cached config, walks mainDir to fill fileList, and then sets up the WebView. The WebView's
 * client looks up fileList in shouldInterceptRequest and routes phone and company-detail links.
 * Page scripts call back through JsInteration, registered as "control", to open company details or
 * login, close the screen, or start a share. Sharing runs startShare and then
 * wechatShare(OnekeyShare), which read the fields that shareAction may have overwritten. The
 * EventBus registration made in initUI is undone in onDestroy.
 */
package com.velvito.stonemall.comp.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because initUI turns on JavaScript, which the page's calls into JsInteration depend on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CompActivity extends AbsSubNewActivity implements Callback {

    private WebView webView;
    private ImageView ivBack;
    private ImageView ivShare;
    private Handler handler;

    /**
     * Created and registered in initUI with the app id from resources.
     */
    public IWXAPI WXapi;
    private String orderNumber = "";
    /**
     * Absolute paths of every regular file under mainDir, collected once before the WebView is set
     * up; shouldInterceptRequest scans them in this order, so the first matching entry decides the
     * response.
     */
    private List<String> fileList = new ArrayList<>();
    private String type = "";
    /**
     * Base folder from Setting; initUI appends the open_skin subfolder when the "type" extra is
     * "open_skin".
     */
    public String mainDir = Setting.getDIR_MAIN();
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private int flag;
    private String status;

    private String mTitle;
    /**
     * Default share text, sent when a share starts before shareAction has supplied its own
     * content.
     */
    private String mContent = "星桥快讯 ";
    private String mUrl;
    /**
     * Taken from the "head" extra; decides whether the title bar is shown.
     */
    private Boolean isHead = false;
    /**
     * Image actually shared; wechatShare(OnekeyShare) resolves it just before each share.
     */
    private String mimage = "";
    /**
     * Image from the "image" extra or from shareAction; when non-empty it wins over the config
     * fallback for mimage.
     */
    private String stmImae = "";
    private RelativeLayout rlTitle, rlBack;
    /**
     * Parsed from the JSON cached under "appVisualConfig"/"context"; with nothing cached the
     * string is empty, and the fallback that reads this bean is wrapped in a try block.
     */
    private ConfigEntity mConfigBean;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_open_act;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlTitle = (RelativeLayout) findViewById(R.id.titleLay);
        // Lets onEventMainThread receive EventMsg posts; onDestroy unregisters, so each activity
        // instance registers exactly once.
        EventBus.getDefault().register(this);
        WXapi = WXAPIFactory.createWXAPI(instance, getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        SharedPreferences config = getSharedPreferences("appVisualConfig",
                Context.MODE_PRIVATE);
        String json = config.getString("context", "");// 缓存的json
        mConfigBean = new Gson().fromJson(json,
                ConfigEntity.class);
        // The "type" extra must be present, because equals is called on it directly below.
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
            mainDir = mainDir + "/websrc/open_skin";
        }


        // Runs before the WebView is configured so fileList is already filled when the first
        // request is intercepted.
        traverseFolder2(mainDir);
        status = getIntent().getStringExtra("status");

        if (getIntent().getStringExtra("title") != null) {
            setTitleText(getIntent().getStringExtra("title"));
        }
        hideNavLayout(true);
        rlBack = (RelativeLayout) findViewById(R.id.back);
        rlBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CompActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.comp_webview);
        webView.clearCache(true);
        // Page scripts reach JsInteration as window.control; only its @JavascriptInterface methods
        // are callable, and the WebView runs them on a background thread, not the UI thread.
        webView.addJavascriptInterface(new JsInteration(), "control");

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(39);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置 缓存模式
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setNeedInitialFocus(true);
        webView.loadUrl(getIntent().getStringExtra("URL"));
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // Pages loaded over HTTPS will not load HTTP sub-resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.getSettings().setDomStorageEnabled(true);
        //设置缓存
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                // 请求命中本地文件时直接返回本地资源
                for (String s : fileList) {
                    String appPath = "";
                    try {
                        // A path with no "app" gives indexOf -1, so substring throws; the catch
                        // sets an empty appPath and the file is skipped.
                        appPath = s.trim().substring(s.indexOf("app"));

                    } catch (Exception e) {
                        appPath = "";
                    }
                    // The first match ends the scan; a match whose extension is not listed returns
                    // null, which lets the WebView fetch from the network.
                    if (!appPath.isEmpty() && url.contains(appPath)) {
                        if (url.endsWith(".png")) {
                            return buildWebResponse("image/png", "image/png", s);
                        } else if (url.endsWith(".gif")) {
                            return buildWebResponse("image/gif", "image/gif", s);
                        } else if (url.endsWith(".jpg")) {
                            return buildWebResponse("image/jepg", "image/jepg", s);
                        } else if (url.endsWith(".jepg")) {
                            return buildWebResponse("image/jepg", "image/jepg", s);
                        } else if (url.endsWith(".js")) {
                            return buildWebResponse("text/javascript", "UTF-8", s);
                        } else if (url.endsWith(".css")) {
                            return buildWebResponse("text/css", "UTF-8", s);
                        } else if (url.endsWith(".html")) {
                            return buildWebResponse("text/html", "UTF-8", s);
                        } else {
                            return null;
                        }
                    }

                }
                // No local file matched, so the WebView loads the resource normally.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Phone links go to the system handler through ACTION_VIEW instead of being loaded
                // as a page.
                if (url.startsWith("tel:")) {// 判断地址是否为打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("company-site.example/pg/web/company/detail/id/")) {
                    //匹配公司Id
                    Pattern p = Pattern.compile("[0-9]+");
                    Matcher m = p.matcher(url);
                    if (m.find()) {
                        String compId = m.group();
                        Intent intent = new Intent(CompActivity.this, NewCompDetailsActivity.class);
                        intent.putExtra("compId", compId);
                        navigatorTo(NewCompDetailsActivity.class, intent);
                    }

                } else {
                    //其它链接还是原来打开跳转
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // branch above has already handled the link.
                return true;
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
                // Cancelling stops the load of any page whose certificate fails validation.
                handler.cancel();
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CompActivity.this.finish();

            }
        });
        ivShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startShare();
            }
        });
        // Posted messages must carry a String in obj, since handleMessage casts it for the toast.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Opens the file as a stream for the WebView to read; if the file has disappeared the method
     * returns null and the request falls back to the network.
     */
    private WebResourceResponse buildWebResponse(String type, String code, String path) {
        WebResourceResponse response = null;
        try {
            response = new WebResourceResponse(type, "UTF-8", new FileInputStream(new File(path)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * 收到1097消息时重新加载当前页面。
     *
     * @param msg 消息对象
     */
    public void onEventMainThread(EventMsg msg) {
        // Reloads mUrl, which shareAction may have replaced, so a refresh after a share loads the
        // shared link rather than the original "URL" extra.
        if (msg.msg == Contents.REFRESH_RECOMMEND) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写返回事件，这样只是当前页面返回不至于退出APP
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 遍历所有的文件，包括文件夹
     */
    public void traverseFolder2(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                // An empty folder returns only from its own level of recursion; the walk of its
                // parent carries on.
                if (files.length == 0) {
                    System.out.println("文件夹是空的!");
                    return;
                } else {
                    for (File file2 : files) {
                        if (file2.isDirectory()) {
                            System.out.println("文件夹:" + file2.getAbsolutePath());
                            traverseFolder2(file2.getAbsolutePath());
                        } else {
                            System.out.println("文件:" + file2.getAbsolutePath());
                            fileList.add(file2.getAbsolutePath());

                        }
                    }

                }
            } else {
                System.out.println("文件不存在!");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Shows the message's String as a toast; returning false still allows other handling of
        // the message.
        String title = (String) msg.obj;
        StringUtil.showToast(title);
        return false;
    }

    public class MyWebViewDownLoadListener implements DownloadListener {


        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        }
    }

    /**
     * The content must be filled in by wechatShare before show opens the share panel; the
     * callbacks only report the result as toasts.
     */
    private void startShare() {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        //设置分享的内容;
        wechatShare(oks);

        //隐藏短信分享
        oks.addHiddenPlatform(ShortMessage.NAME);
        // 去自定义不同平台的字段内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only for the platform named "QQ", the text is replaced by a line built from the
                // current mTitle and mUrl.
                if ("QQ".equals(platform.getName())) {//设置QQ的分享
                    String customText = "[星桥]向你推荐：" + mTitle + "，链接为：" + mUrl;
                    paramsToShare.setText(customText);
                }
                platform.share(paramsToShare);
            }
        });

        // 设置PlatformActionListener接口，以使用回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //分享成功
                StringUtil.showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //分享失败
                StringUtil.showToast("分享失败:" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                //分享取消
                StringUtil.showToast("分享取消");
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    private void wechatShare() {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            KLog.e("XYZ", "我的名片分享url" + mUrl);
            webpage.webpageUrl = mUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.title = mTitle;
            msg.description = mContent;
            if (stmImae != null && !"".equals(stmImae)) {
                mimage = stmImae;
                return;
            }
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
            return;
        }
        try {
            ConfigEntity.HomeBean.BottomFiveButtonBean shareButtonBean = mConfigBean.getHome().getBottom_five_button().get(1);
            String url = shareButtonBean.getUrl();
            mimage = url + mimage.substring(1, mimage.length());
        } catch (Exception e) {
        }
    }

    /**
     * Fills title, link and text from the current fields, then picks the image: stmImae if
     * non-empty, else the config's second bottom button URL plus mimage without its first
     * character.
     */
    private void wechatShare(OnekeyShare oks) {
        //分享标题
        oks.setTitle(mTitle);
        oks.setTitleUrl(mUrl);
        oks.setUrl(mUrl);

        oks.setText(mContent);//分享给好友的文字内容
        if (stmImae != null && !"".equals(stmImae)) {
            mimage = stmImae;//分享的图片地址
        } else {
            try {
                // If mimage is empty, substring(1, 0) throws, as does a button list with fewer
                // than two entries; the empty catch keeps mimage unchanged, and the default image
                // branch below runs.
                ConfigEntity.HomeBean.BottomFiveButtonBean shareButtonBean = mConfigBean.getHome().getBottom_five_button().get(1);
                String url = shareButtonBean.getUrl();
                mimage = url + mimage.substring(1, mimage.length());
            } catch (Exception e) {
            }
        }
        // A decoded bitmap is compressed and passed as data; if decoding gives null, the resolved
        // URL is passed for the share SDK to fetch.
        if (StringUtil.isNotNull(mimage)) {
            String shareUrl = Setting.getShareUrl(mimage);
            Bitmap imgBitMap = fb
                    .decodeBitmap(shareUrl);
            if (imgBitMap != null) {
                Bitmap compressImage = BitmapsUtil
                        .compressImage30(imgBitMap);
                oks.setImageData(compressImage);
            } else {
                oks.setImageUrl(shareUrl);
            }
        } else {
            ShareUtils.shareImageData(CompActivity.this, oks);
        }
    }

    /**
     * Callbacks for page scripts; they change activity fields such as mTitle and mUrl that
     * startShare and onEventMainThread later read.
     */
    public class JsInteration {

        /**
         * 跳转到公司详情的页面。
         *
         **/
        @JavascriptInterface
        public void companyDetailAction(String compId) {
            // Same target and extra as the company-detail link branch in shouldOverrideUrlLoading,
            // so scripts and links open the same screen.
            Intent intent = new Intent(CompActivity.this, NewCompDetailsActivity.class);
            intent.putExtra("compId", compId);
            navigatorTo(NewCompDetailsActivity.class, intent);
        }

        /**
         * 提示先登录并跳转到登录页面。
         */
        @JavascriptInterface
        public void loginAction() {
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(CompActivity.this, NewLoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface//代表可以被调用
        public void shareAction(String shareParm) {  //供js调用的java方法进行分享
            //解析分享的信息，调用分享的
            try {
                // The fields are assigned one by one, so a missing key throws after the earlier
                // ones have changed; e.g. without "url", mTitle, mContent and mimage are updated
                // but mUrl is not, and no share starts.
                JSONObject jsonObject = new JSONObject(shareParm);
                mTitle = jsonObject.getString("title");
                mContent = jsonObject.getString("content");
                mimage = jsonObject.getString("image");
                // A non-empty image becomes stmImae so that wechatShare uses it directly; an empty
                // one leaves the previous stmImae in place.
                if(StringUtil.isNotNull(mimage)){
                    stmImae = mimage;
                }
                mUrl = jsonObject.getString("url");
                // Called directly from the bridge thread that invoked shareAction.
                startShare();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void goBack() {
            // Closes the screen outright, unlike the back key, which first steps through WebView
            // history.
            CompActivity.this.finish();
        }

        @JavascriptInterface
        public void viewHasHeadAction() {
        }

        @SuppressWarnings("unused")
        @JavascriptInterface//代表可以被调用
        public void selectCompanyTheme(String tHemId) {
            // Only passes the theme id on to Config.Toast; nothing else is done with it.
            Config.Toast(tHemId);
        }
    }
}
