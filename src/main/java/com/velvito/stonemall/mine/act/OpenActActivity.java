/*
 * Shows a web page in a WebView, taking its address from the launching Intent, and lets the page's
 * JavaScript start an order flow through an object exposed as "control". initUI reads the title
 * and status extras, sets up the WebView, and then loads the page. For status "2" it loads a
 * token-login page that forwards to the URL; for any other status it loads the URL directly. When
 * the page calls openEventFeature, urlCallback receives an order number and requests the service
 * info, which orderPayCallback then passes to OrderPayActivity. The back key walks the WebView
 * history before leaving the activity.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velvito.stonemall.mine.entity.ServiceInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewLoginActivity;

public class OpenActActivity extends AbsSubNewActivity {


    private WebView webView;
    private RelativeLayout rlBack;
    /**
     * Written by urlCallback and read later by orderPayCallback, so the service-info reply must
     * arrive after the order-number reply for the right number to be sent on.
     */
    private String orderNumber = "";
    /**
     * Replaced by the "status" extra in initUI; "2" selects the token-login load, and "-1" or "-2"
     * are the only values that let openEventFeature send its request.
     */
    private String status="1";
    private Setting setting;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_open_act_1;
    }

    @Override
    public void initUI() {

        // Only a title equal to the act_detail string keeps the navigation layout visible; any
        // other title is shown but the layout is hidden.
        if (getString(R.string.act_detail).equals(getIntent().getStringExtra("title"))){
            setTitleText(getString(R.string.act_detail));
        }else{
            setTitleText(getIntent().getStringExtra("title"));
            hideNavLayout(true);
        }

        status = getIntent().getStringExtra("status");

        setting = MyApp.getInstance().getSetting();


        rlBack = findViewById(R.id.back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.comp_webview);
        // JsInteration becomes callable from page scripts under the name "control", which needs
        // the JavaScript setting enabled a few lines below.
        webView.addJavascriptInterface(new JsInteration(), "control");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(39);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The cache is cleared here and then switched off, so each visit fetches the page from the
        // network rather than showing stored content.
        webView.clearCache(true);

        /**
         * 注意： 用户在打开HTML网页的时候使用到了缓存，如何消除缓存？

         LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据

         LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。

         LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.

         LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         *
         */
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setNeedInitialFocus(true);

        if ("2".equals(status)){

            // Status "2" needs the stored web cookie for the URL, so a user without an account is
            // sent to login and this activity closes before anything is loaded.
            if (isNotLogin()){
                finish();
                return;
            }
            // The web cookie goes in as the token parameter and the target address as the url
            // parameter, so the page logs in first and then forwards there.
            webView.loadUrl("https://www.market.example/pg/web/user/tokenlogin.html?token=" + setting.getWebCookie() + "&url="+getIntent().getStringExtra("URL"));

        }else{
            webView.loadUrl(getIntent().getStringExtra("URL"));
        }
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Page start and finish toggle the loading animation, and every clicked link is loaded in
        // this same WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
            }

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
                view.loadUrl(url);
                return true;
            }
        });

    }

    /**
     * Methods of this class are invoked by page JavaScript through the "control" name rather than
     * by Java code.
     */
    public class JsInteration{

        @JavascriptInterface
        public void openEventFeature(){

            // The reply is requested as a plain string (BACK_STRING) and delivered to urlCallback.
            if ("-1".equals(status) || "-2".equals(status)){
                String stoneMarketEventFeatureOpen = WebService.openStoneMarketEventFeature();
                mPresenter = new CommonPresenterImpl(urlCallback, new String(), null, MyApp.BACK_STRING);
                mPresenter.getUrlData(stoneMarketEventFeatureOpen);
            }



        }




        /**
         * backAction and goBack both close the activity; they differ only in the name the page
         * calls.
         */
        @JavascriptInterface
        public void backAction(){
            OpenActActivity.this.finish();
        }

        @JavascriptInterface
        public void goBack(){
            finish();
        }

    }

    public CommonView urlCallback = new CommonView<String>() {
        @Override
        public void showError(Object error) {
        }

        @Override
        public void getDataList(String list) {
            // Double quotes are stripped from the raw reply, so "\"A123\"" becomes A123. A second
            // request then fetches service info parsed into ServiceInfoEntity.
            orderNumber = list.replace("\"","").replace("\"","");
            String stoneMarketEventFeatureServiceInfo = WebService.getStoneMarketEventFeatureServiceInfo();
            mPresenter = new CommonPresenterImpl(orderPayCallback, new ServiceInfoEntity(), ServiceInfoEntity.class, MyApp.BACK_OBJECT);
            mPresenter.getUrlData(stoneMarketEventFeatureServiceInfo);
        }
    };


    public CommonView orderPayCallback = new CommonView<ServiceInfoEntity>() {

        @Override
        public void showError(Object error) {
        }

        @Override
        public void getDataList(ServiceInfoEntity list) {

            // payStatus "0" matches neither branch of OrderPayActivity.setPageStaus, so the
            // payment page opens in its unpaid layout, with the service info under "data".
            Intent intent = new Intent(instance, OrderPayActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("payStatus", "0");
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", list);
            intent.putExtra("tow", "tow");
            intent.putExtras(bundle);
            navigatorTo(OrderPayActivity.class, intent);

        }
    };


    /**
     * Shows a toast and opens the login screen when no account is stored, returning true so the
     * caller can finish; with an account it returns false and does nothing.
     */
    private boolean isNotLogin() {
        if (MyApp.getInstance().getSetting().readAccount() == null) {
            StringUtil.showToast(getString(R.string.login_first));
            Intent jumpIntent = new Intent(OpenActActivity.this, NewLoginActivity.class);
            navigatorTo(NewLoginActivity.class, jumpIntent);
            return true;
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写返回键行为，使其先退回上一个网页。
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands each download link to whatever app handles ACTION_VIEW for that URI instead of
     * downloading inside the WebView.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {
        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

}
