/*
 * Opens a web page in a WebView inside the app's standard sub-screen. The WebViewClient keeps
 * every link inside this WebView and drives the loading animation from page start to page finish.
 * onKeyDown makes Back step through the page history before it leaves the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.util.StringUtil;

/**
 * 会员中心网页：标题为 "title"，加载 "URL"（带 token 的登录跳转地址）
 */
public class VipCenterWebActivity extends AbsSubActivity {

    private WebView wb;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_vip_center_web;
    }

    @Override
    public void initUI() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Without a usable title, the title already set on the base screen stays.
        if (StringUtil.isNotNull(title)) {
            setTitleText(title);
        }
        wb = (WebView) findViewById(R.id.wb);
        // JavaScript and DOM storage are both turned on so the page's scripts can run and use web
        // storage.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setDomStorageEnabled(true);
        // Every load goes to the network instead of the cache.
        wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A redirect can start and finish more than once per load; the animation follows
                // whichever call came last.
                setIsLoadingAnim(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setIsLoadingAnim(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded, and nothing here tells the user.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        String url = intent.getStringExtra("URL");
        // With no "URL" extra the WebView stays blank.
        if (url != null) {
            wb.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页能后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && wb.canGoBack()) {
            wb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
