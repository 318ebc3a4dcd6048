/*
 * Hosts a web-based points shop in a WebView, with one instance of this activity per opened page.
 * All instances share a static stack so a page can close back to the root. initUI reads the "url"
 * and "index" extras, pushes the instance and configures the WebView. Link clicks go through
 * shouldOverrideUrlByDuiba, which turns marker words in the URL into opening a new instance,
 * returning a result to the previous one, or popping the stack. Calls from the page's "duiba_app"
 * JavaScript object and some link paths are forwarded on the UI thread to the static
 * creditsListener when one is set. onResume and onActivityResult reload or notify the page
 * according to flags and results set by other instances.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.BaseActivity;

import java.util.List;
import java.util.Stack;

@Deprecated
public class JfShopActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Appended to the WebView user agent string in initWebView.
     */
    public static final String VERSION = "1.0.8";
    /**
     * Checked by onResume: when IS_WAKEUP_LOGIN is set and the current url contains this path at a
     * position after 0, the page is reloaded and the flag cleared.
     */
    public static String INDEX_URI = "/chome/index";
    public static boolean IS_WAKEUP_LOGIN = false;
    /**
     * Static and shared by every instance; while it is null, the JavaScript bridge calls, share
     * links and login links do nothing.
     */
    public static CreditsListener creditsListener;
    
    private ImageButton backBt;
    private TextView titleTxt;
    
    public static interface CreditsListener {
        /**
         * 分享商品
         * @param view 当前的webview
         * @param url 分享的url
         * @param thumbnail 分享的缩略图
         * @param title 分享的标题
         * @param subtitle 分享的子标题
         */
        void onShareClick(WebView view, String url, String thumbnail, String title, String subtitle);
        
        /**
         * 兑换码点击
         * @param view 当前的webview
         * @param code 兑换码
         */
        void onCopyCode(WebView view, String code);
        
        /**
         * 引导用户绑定或登录
         * @param view 当前的webview
         * @param url 当前的url
         */
        void onLoginClick(WebView view, String url);
        
        /**
         * 刷新自身
         */
        void onLocalRefresh(WebView view, String url);
    }
    
    /**
     * Shared by all instances in the process: each pushes itself in initUI and removes itself in
     * onDestroy, so element 0 is the oldest open page.
     */
    private static Stack<JfShopActivity> activityStack;
    /**
     * 关闭所有activity
     * 
     */
    private void closeAllActivity() {
        // Removes index entries, first the bottom one and then from the top. Example: with index 3
        // and three pages open, the root is finished first, then the two topmost pages.
        for (int i = 0; i < index; i++) {
            if (i == 0) {
                activityStack.remove(i).finish();
            } else {
                activityStack.remove(activityStack.size() - 1).finish();
            }
        }
    }
    
    public void finishActivity(Activity activity){
        if(activity != null){
            activityStack.remove(activity);
            activity.finish();
        }
    }
    
    /**
     * 关闭除栈底外的所有activity
     * 
     */
    public void finishUpActivity() {
        // The size is read once because pop shrinks the stack; the loop runs size - 1 times and
        // leaves only the root. Example: with 4 pages, 3 are popped and finished.
        final int size = activityStack.size();
        for (int i = 0; i < size - 1; i++) {
            activityStack.pop().finish();
        }
    }
    
    public String url;
    private int RequestCode = 100;
    /**
     * Depth of this page in the chain, 1 by default; a page opened through a "dbnewopen" link
     * receives index + 1.
     */
    private int index = 1;
    
    private WebView mWebView;
    
    private PopupWindow popupMoreView;
    
    public void initUI() {
        this.mWebView = (WebView)findViewById(R.id.webView);
        this.backBt = (ImageButton)findViewById(R.id.nav_back);
        this.titleTxt = (TextView)findViewById(R.id.nav_title);
        this.backBt.setOnClickListener(this);
        txtMore = (TextView) findViewById(R.id.tv_more);

        url = getIntent().getStringExtra("url");
        index = getIntent().getIntExtra("index", 1);
        // A missing "url" extra throws, so the activity cannot be created without one.
        if (url == null) {
            throw new RuntimeException("url can't be blank");
        }
        // The stack is created lazily by the first instance and then reused by later ones.
        if (activityStack == null) {
            activityStack = new Stack<JfShopActivity>();
        }
        activityStack.push(this);
        

        initWebView();
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(JfShopActivity.this, CatCoinRecordListActivity.class);
                navigatorTo(CatCoinRecordListActivity.class, intent);
            }
        });
    }
    /**
     * 初始化webView
     */
    private void initWebView() {
        WebSettings setting = mWebView.getSettings();
        // Remote debugging of web contents is switched on only when the app is built debuggable.
        boolean isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setting.setJavaScriptEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSaveFormData(true);
        setting.setSavePassword(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        setting.setSupportMultipleWindows(true);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);

        // Methods on this object are called from JavaScript on a WebView background thread, so
        // each posts to the WebView and calls the listener on the UI thread.
        mWebView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void copyCode(final String code) {
                if (creditsListener != null) {
                    getWebView(JfShopActivity.this).post(new Runnable() {
                        public void run() {
                            creditsListener.onCopyCode(getWebView(JfShopActivity.this), code);
                        }
                    });
                }
            }
            
            /**
             * 页面刷新
             * @param url
             */
            @JavascriptInterface
            public void localRefresh(final String url) {
                if (creditsListener != null) {
                    getWebView(JfShopActivity.this).post(new Runnable() {
                        public void run() {
                            creditsListener.onLocalRefresh(getWebView(JfShopActivity.this), url);
                        }
                    });
                }
            }
            
            /**
             * 登录或者绑定
             */
            @JavascriptInterface
            public void login() {
                if (creditsListener != null) {
                    getWebView(JfShopActivity.this).post(new Runnable() {
                        public void run() {
                            // The page url is read inside run, on the UI thread, at the moment the
                            // callback runs.
                            creditsListener.onLoginClick(getWebView(JfShopActivity.this), getWebView(JfShopActivity.this).getUrl());
                        }
                    });
                }
            }
        }, "duiba_app");

        // ua is static, so it is built once from the first WebView's default user agent plus the
        // VERSION suffix; later instances reuse it and the suffix is not appended twice.
        if (ua == null) {
            ua = mWebView.getSettings().getUserAgentString() + " Duiba/" + VERSION;
        }
        mWebView.getSettings().setUserAgentString(ua);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                JfShopActivity.this.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result means the app handled the URL itself; false lets the WebView load
                // it.
                return shouldOverrideUrlByDuiba(view, url);
            }
        });
        mWebView.loadUrl(this.url);
    }
    private static String ua;
    
    /**
     * 当收到网页的标题时触发,子类可以复写
     * 
     * @param webView
     *            触发此操作的webview
     * @param title
     *            标题内容
     */
    public void onReceivedTitle(WebView webView, String title) {
        this.titleTxt.setText(title);  // 更改抬头
        // The title "积分规则" hides the more button; any other title shows it.
        if ("积分规则".equals(title)) {
            txtMore.setVisibility(View.GONE);
        } else {
            txtMore.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 初始化积分兑换更多的弹出框
     */
    private void popMoreWindow(){
        View view = View.inflate(JfShopActivity.this, R.layout.jf_shop_popwin_dialog, null);
        popupMoreView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because PopupWindow needs one for outside touches to
        // dismiss it.
        popupMoreView.setBackgroundDrawable(new BitmapDrawable());
        popupMoreView.setOutsideTouchable(true);
        
        LinearLayout pop_layout1 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout1);
        LinearLayout pop_layout2 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout2);

        popupMoreView.getContentView().findViewById(R.id.pop_img1).setVisibility(View.GONE);
        popupMoreView.getContentView().findViewById(R.id.pop_img2).setVisibility(View.GONE);
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMoreView.dismiss();
                switch (v.getId()) {
                case R.id.pop_layout1:
                    Intent intent = new Intent(JfShopActivity.this, CatCoinRecordListActivity.class);
                    navigatorTo(CatCoinRecordListActivity.class, intent);
                    break;
                case R.id.pop_layout2:
                    intent = new Intent(JfShopActivity.this,webViewActivity.class);
                    intent.putExtra("type",2);
                    navigatorTo(webViewActivity.class,intent);
                    break;
                }
            }
        };
        
        pop_layout1.setOnClickListener(onClickListener);
        pop_layout2.setOnClickListener(onClickListener);
    }
    
    /**
     * 后退事件
     *
     */
    public void onBackClick() {
        // For urls containing "stonetmall", closeAllActivity runs first; this page is then given
        // result 99, removed from the stack and finished.
        if (this.url != null && this.url.contains("stonetmall")) {
            closeAllActivity();
        }
        // The parent's onActivityResult only acts on result 100, so 99 leaves the parent's page as
        // it is.
        setResult(99, new Intent());
        finishActivity(this);
    }
    
    public void setShareInfo(String url, String thumbnail, String title, String subtitle) {
        this.shareUrl = url;
        this.shareThumbnail = thumbnail;
        this.shareSubtitle = subtitle;
        this.shareTitle = title;
    }
    
    public String shareUrl;
    public String shareTitle;
    public String shareThumbnail;
    public String shareSubtitle;
    
    public Boolean delayRefresh = false;

    /**
     * Set on the root page by a "dbbackrootrefresh" link; the root's onResume then reloads its
     * intent url and clears the flag.
     */
    public Boolean ifRefresh = false;
    
    /**
     * 积分中心 resume事件
     */
    @Override
    public void onResume() {
        super.onResume();
        // The branches are exclusive and tried in order: a pending root refresh, then a reload
        // after login, otherwise the page's onDBNewOpenBack hook is called if the page defines it.
        if (ifRefresh) {
            url = getIntent().getStringExtra("url");
            mWebView.loadUrl(url);
            ifRefresh = false;
        } else if (IS_WAKEUP_LOGIN && url.indexOf(INDEX_URI) > 0) {
            mWebView.reload();
            IS_WAKEUP_LOGIN = false;
        } else {
            mWebView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }
    
    public TextView txtMore;
    @Override
    public void onClick(View view) {
        switch ((view).getId())  {
        case R.id.nav_back:
        	onBackClick();
        	break;
        case R.id.nav_close:
        	closeAllActivity();
        	break;
    }	
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jf_shop);
        initUI();
    }

    @Override
    public void onDestroy() {
        if (activityStack != null) {
            activityStack.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackClick and consumed, so WebView history is not walked
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK)  {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        String str = "JfShop Url="+url;
        Uri uri = Uri.parse(url);

        // A link to this page's own url reloads it in place.
        if (this.url.equals(url)) {//刷新页面
            view.loadUrl(url);
        }
        else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        }
        else if (url.startsWith("http://") || url.startsWith("https://")) {
            if ("/client/dbshare".equals(uri.getPath())) {
                String content = uri.getQueryParameter("content");
                if (creditsListener != null && content != null) {
                    // The content is split on "|" and used only when it gives exactly four parts,
                    // stored as url, thumbnail, title and subtitle. Example: "u|t|a|b" gives four;
                    // "u|t" is ignored.
                    String[] args = content.split("\\|");
                    if (args.length == 4) {
                        setShareInfo(args[0], args[1], args[2], args[3]);
                    }
                }
            } else if ("/client/dblogin".equals(uri.getPath())) {
                if (creditsListener != null){
                    mWebView.post(new Runnable() {
                        public void run() {
                            creditsListener.onLoginClick(getWebView(JfShopActivity.this), getWebView(JfShopActivity.this).getUrl());
                        }
                    });
                }
            } else {
                // The order of these checks matters: "dbbackrefresh", "dbbackrootrefresh" and
                // "dbbackroot" all contain "dbback", so the plain "dbback" test must come after
                // them.
                if (url.contains("dbnewopen")) {
                    Intent intent = new Intent();
                    //设置跳转的类
                    intent.setClass(this, this.getClass());
                    //设置离开的url
                    String nextUrl = url.replace("dbnewopen", "none");
                    //透传数据
                    intent.putExtra("url", nextUrl);
                    //index加1
                    intent.putExtra("index", index + 1);
                    
                    // Request code 100 matches the result code a "dbbackrefresh" child sets, which
                    // onActivityResult then handles.
                    startActivityForResult(intent, RequestCode);
                }
                else if(url.contains("dbbackrefresh")){
                    String nextUrl = url.replace("dbbackrefresh", "none");
                    Intent intent = new Intent();
                    intent.putExtra("url", nextUrl);
                    // Sets the result, using code 100, and finishes this page. The parent's
                    // onActivityResult then loads this url.
                    setResult(RequestCode, intent);
                    finishActivity(this);
                }
                else if(url.contains("dbbackrootrefresh")){
                    String nextUrl = url.replace("dbbackrootrefresh", "none");
                    // With only this page on the stack it just finishes. Otherwise the root is
                    // marked for refresh and every page above it, this one included, is popped and
                    // finished.
                    if (activityStack.size() == 1) {
                        finishActivity(this);
                    } else {
                        activityStack.get(0).ifRefresh = true;
                        finishUpActivity();
                    }
                }
                else if(url.contains("dbbackroot")){
                    String nextUrl = url.replace("dbbackroot", "none");
                    if (activityStack.size() == 1) {
                        finishActivity(this);
                    } else {
                        finishUpActivity();
                    }
                }
                else if (url.contains("dbback")){
                    String nextUrl = url.replace("dbback", "none");
                    finishActivity(this);
                }
                else if(url.endsWith(".apk") || url.contains(".apk?")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                else{
                    view.loadUrl(url);
                }
            }
        }
        else if (url.startsWith("alipays:")||url.startsWith("alipay")) {
            // If no installed app handles the payment scheme, startActivity throws; the catch
            // shows a dialog offering to open the install page or cancel.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (Exception e) {
            	JfShopActivity activity = JfShopActivity.this;
            	new AlertDialog.Builder(this)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        ((Activity)activity).startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        } else {
            // Any other scheme is opened only if some activity resolves it; otherwise false is
            // returned and the WebView handles the URL.
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            List<ResolveInfo> results = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (results.size() > 0) {
                startActivity(intent);
            } else {
                return false;
            }
        }
        return true;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 comes from a child that followed a "dbbackrefresh" link; its url replaces
		// this page's url and is loaded here.
		if (resultCode == 100 && data.getStringExtra("url") != null) {//回调到指定activity
		    url = data.getStringExtra("url");
            mWebView.loadUrl(url);
            ifRefresh = false;
		}
	}

    public static WebView getWebView(JfShopActivity activity) {
        return activity.mWebView;
    }

	public static PopupWindow getPopupMoreView(JfShopActivity activity) {
		return activity.popupMoreView;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. Example: 10dp at density 2.75
	 * gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dipValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f);
	}
}
