/*
 * onCreate runs three setup steps in a fixed order: read "url" and "title" from the intent, find
 * the loading overlay, then configure and load the WebView. The WebViewClient toggles that overlay
 * on page start, page finish and link taps, so the overlay must be found before any page loads.
 * The back arrow walks back through the page history before closing the screen, and the call icon
 * opens a phone dialog.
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
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.LoadingFragment;

/**
 * 网页界面(无原生标题栏): 加载 "url", 页面上方显示 "title"
 */
public class NewWebNoTitleActivity extends BaseDotActivity implements
        View.OnClickListener {
    private String url;
    private String title;
    private WebView webView;
    private TextView titleTxt;
    /**
     * Looked up from the layout rather than created, so the layout must contain
     * R.id.container_loading; every setIsLoadingAnim call goes through it.
     */
    private LoadingFragment loadingFragment;

    private void initGetIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        // Starts hidden; onPageStarted shows it once a load begins.
        setIsLoadingAnim(false);
    }

    private void initWebView() {
        titleTxt = (TextView) findViewById(R.id.tv_title);
        // A missing "title" extra leaves the title text empty.
        titleTxt.setText(title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_call).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
        webView.getSettings().setJavaScriptEnabled(true); // 可用JS
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Always fetches from the network, so each visit shows the current page rather than a
        // cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long length) {
                // Downloads are not handled inside the WebView; the link is handed to whatever app
                // views it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setIsLoadingAnim(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setIsLoadingAnim(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hides the overlay on every link tap; onPageStarted shows it again if a load
                // follows.
                setIsLoadingAnim(false);
                // Only http and https links stay inside this WebView.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }
                // 其他协议交给系统处理
                try {
                    // Other schemes such as tel: or mailto: go to the system. If no app takes
                    // them, the exception is logged and the tap is ignored. Returning true keeps
                    // the WebView from trying to load the link itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时不继续加载
            }
        });
        // With no "url" extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web_no_title);
        // Must run before initWebView, which reads url and title.
        initGetIntent();
        initLoadingFragment();
        initWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 网页能后退时先后退
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_call:
                Tools.showCallPhoneDialog(this, Constant.CLIENT_PHONE);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the overlay on for true and off for false; it relies on initLoadingFragment having
     * found loadingFragment first.
     */
    public void setIsLoadingAnim(boolean flag) {
        if (flag)
            loadingFragment.showLoading();
        else
            loadingFragment.hideLoading();
    }
}
