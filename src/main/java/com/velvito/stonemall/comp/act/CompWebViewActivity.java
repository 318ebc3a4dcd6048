/*
 * Builds the page in initUI: it reads the intent extras, configures the WebView and its client,
 * then starts loading. onKeyDown uses the same webView field and consumes back presses while the
 * page still has history.
 */
package com.velvito.stonemall.comp.act;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;

/**
 * 通用网页：标题取 "title"，加载 "URL"。页内链接在本页打开，返回键先回退网页历史。
 * "first" 为 true 表示从带“新”标记的入口进来，看过后去掉该标记。
 */
@SuppressLint("SetJavaScriptEnabled")
public class CompWebViewActivity extends AbsSubNewActivity {

    private WebView webView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_web_view;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title leaves the title that was already shown.
        if (StringUtil.isNotNull(title)) {
            setTitleText(title);
        }
        // An absent extra defaults to false, which leaves the marker unchanged.
        if (getIntent().getBooleanExtra("first", false)) {
            Config.sp.setIsClickNew(false);
        }
        webView = (WebView) findViewById(R.id.comp_web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for script-driven pages; the wide viewport
        // together with overview mode scales the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView and returning true keeps navigation
                // inside the activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load on any certificate error, so such pages do not display.
                handler.cancel();
            }
        });
        webView.loadUrl(StringUtil.nullToSpace(getIntent().getStringExtra("URL")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; the key reaches the base handling only when
        // no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
