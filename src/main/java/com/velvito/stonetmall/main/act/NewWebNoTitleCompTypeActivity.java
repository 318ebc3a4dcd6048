/*
 * Hosts a web page without its own page header and links it back to native screens. onCreate reads
 * the url, title and type extras, finds the loading fragment, then configures the WebView and
 * starts loading. That order matters because the WebView callbacks and setIsLoadingAnim use the
 * loading fragment, and the title text uses the extra. The WebViewClient drives the loading
 * indicator, keeps http and https links in the view and passes other schemes to the system. Page
 * script reaches JsInteration under the name "control", and each of its calls opens a native
 * registration or authentication screen and closes this one.
 */
package com.velvito.stonetmall.main.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.GroupCompSearchActivity;
import com.velvito.stonemall.mine.act.StoneFeatureAuthActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.LoadingFragment;

public class NewWebNoTitleCompTypeActivity extends BaseDotActivity implements
        View.OnClickListener {
    private String url;
    private String title;
    private WebView webView;
    private TextView titleTxt;
    private LoadingFragment loadingFragment;
    private View titleLayout;
    /**
     * The empty default is replaced in initGetIntent, and getStringExtra returns null when the
     * extra is missing, so type can be null when bindRequest forwards it.
     */
    private String type = "";

    private void initGetIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
    }

    private void initLoadingFragment() {
        // setContentView must have run first, since the fragment lives in the activity layout;
        // every later setIsLoadingAnim call depends on this field being non-null.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    private void initWebView() {
        titleTxt = (TextView) findViewById(R.id.tv_title);
        titleTxt.setText(title);
        webView = (WebView) findViewById(R.id.webView);
        // Page script calls the JsInteration methods as control.bindCompany(),
        // control.bindGroupCompany() and control.bindRequest().
        webView.addJavascriptInterface(new JsInteration(), "control");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
        webView.getSettings().setJavaScriptEnabled(true); // 可用JS
        webView.setInitialScale(39);
        webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        webView.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // With the app cache also turned off below, each load and each reload from onResume
        // fetches the page again instead of reusing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);// 缓存
        webView.getSettings().setNeedInitialFocus(true);
        webView.loadUrl(url);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setIsLoadingAnim(false);
                // The back and call buttons get their listeners only here, so taps on them do
                // nothing until a page has finished loading; later finished pages just set the
                // same listener again.
                findViewById(R.id.iv_back).setOnClickListener(NewWebNoTitleCompTypeActivity.this);
                findViewById(R.id.iv_call).setOnClickListener(NewWebNoTitleCompTypeActivity.this);
                titleLayout = findViewById(R.id.title_layout);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setIsLoadingAnim(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hides the indicator on every navigation attempt; onPageStarted shows it again
                // once the view actually starts loading a page.
                setIsLoadingAnim(false);
                // Example: an https address is loaded here in the same WebView, while a tel: link
                // falls through to an ACTION_VIEW intent for whatever app handles that scheme.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }

                // Otherwise allow the OS to handle it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load of any page with a certificate error, so
                // such a page is never shown.
                handler.cancel();// 证书错误时不继续加载
            }
        });
    }

    /**
     * 各个页面的回调
     */
    public class JsInteration {
        /**
         * Opens company name registration through the base class navigator and closes this screen,
         * so back does not return to the web page.
         */
        @JavascriptInterface
        public void bindCompany() {
            Intent intent = new Intent(NewWebNoTitleCompTypeActivity.this, RegisterCompanyNameActivity.class);
            navigatorTo(RegisterCompanyNameActivity.class, intent);
            finish();
        }
        @JavascriptInterface
        public void bindGroupCompany() {
            // Opens the group company search and closes this screen, the same way bindCompany
            // does.
            Intent intent = new Intent(NewWebNoTitleCompTypeActivity.this, GroupCompSearchActivity.class);
            NewWebNoTitleCompTypeActivity.this.startActivity(intent);
            finish();
        }
        @JavascriptInterface
        public void bindRequest(){
            // Passes on the title and type this activity was started with, so the authentication
            // screen gets the same context.
            Intent intent = new Intent(NewWebNoTitleCompTypeActivity.this, StoneFeatureAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("type", type);
            intent.putExtras(bundle);
            NewWebNoTitleCompTypeActivity.this.startActivity(intent);
            NewWebNoTitleCompTypeActivity.this.finish();
        }
    }

    public class MyWebViewDownLoadListener implements
            DownloadListener {
        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long length) {
            // Any download link is handed to the system as an ACTION_VIEW intent, so another app
            // performs the download instead of the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web_no_title);
        initGetIntent();
        initLoadingFragment();
        initWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_call:
                // Opens the dialog for dialling the number held in Constant.CLIENT_PHONE.
                Tools.showCallPhoneDialog(this, Constant.CLIENT_PHONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the activity comes to the front, so the page is fetched again even
        // straight after the load started in onCreate.
        webView.reload();
    }

    /**
     * Shows or hides the spinner in the loading fragment; the page callbacks and
     * initLoadingFragment are the callers, and the fragment starts out hidden.
     */
    public void setIsLoadingAnim(boolean flag) {
        if (flag)
            loadingFragment.showLoading();
        else
            loadingFragment.hideLoading();
    }



}
