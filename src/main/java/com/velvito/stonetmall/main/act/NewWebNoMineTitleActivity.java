/*
 * Shows an invite web page in a WebView after a token login, and loads the user's mission data
 * (mission 1) in parallel. onCreate reads the user name extra, finds the loading fragment, starts
 * the mission request and then sets up the WebView. The page can call inviteAction through the
 * "invite" JavaScript bridge. Any navigation to an address other than the start URL is
 * intercepted. If the user is logged in and the mission data has arrived, an SMS text is built and
 * passed to contactsActivity; otherwise the user is sent to NewLoginActivity. File downloads are
 * handed to an external viewer app.
 */
package com.velvito.stonetmall.main.act;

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

import com.velvito.stonemall.mine.act.contactsActivity;
import com.velvito.stonemall.mine.act.inviteActivity;
import com.velvito.stonemall.mine.entity.UserMissionEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;

public class NewWebNoMineTitleActivity extends BaseDotActivity {
    private WebView webView;
    private LoadingFragment loadingFragment;
    private Setting mSetting;
    private String mUrl;
    /**
     * Stays null until missionCallback succeeds. shouldOverrideUrlLoading tests it before it
     * builds the SMS text.
     */
    private UserMissionEntity entity;
    /**
     * Read from the "user_name" extra. It replaces [USERNAME] in the SMS text and is passed on to
     * inviteActivity.
     */
    private String userName;
    /**
     * Turns the spinner on and requests the mission data, and missionCallback handles the result.
     */
    private void getUserMission(int mission) {
        setIsLoadingAnim(true);
        String url = WebService.getUserMission(mission);
        mPresenter = new CommonPresenterImpl<>(missionCallback, new UserMissionEntity(), UserMissionEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web_no_mine_title);
        mSetting = MyApp.getInstance().getSetting();
        userName = getIntent().getStringExtra("user_name");
        // The loading fragment must be found before getUserMission runs, because getUserMission
        // calls setIsLoadingAnim at once.
        initLoadingFragment();
        getUserMission(1);
        initWebView();
    }

    /**
     * 初始化进度条的对话框
     */
    private void initLoadingFragment() {
        // setIsLoadingAnim uses this fragment without a null check, so it must exist in the layout
        // set in onCreate.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    public void setIsLoadingAnim(boolean isShow) {
        if (isShow) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    private void initWebView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWebNoMineTitleActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        // The start URL carries the web cookie from Setting as a token together with the target
        // invite page. shouldOverrideUrlLoading compares against mUrl to tell the page itself
        // apart from its links.
        mUrl = "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie()+"&url=https://www.shop.example/pg/web/app/invite.html";
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.getSettings().setJavaScriptEnabled(true);// 支持js
        webView.setInitialScale(39);// 缩放等级
        webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Caching is turned off entirely, so the page is fetched again on every load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        // Exposes this activity to page scripts as "invite". Only methods marked
        // @JavascriptInterface, such as inviteAction, can be called from the page.
        webView.addJavascriptInterface(this, "invite");
        webView.loadUrl(mUrl);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setIsLoadingAnim(false);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setIsLoadingAnim(true);

            }

            // The spinner is turned off first, then the URL is classified. For example, tapping
            // any link whose address differs from mUrl is treated as the invite action rather than
            // as navigation.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NewWebNoMineTitleActivity.this.setIsLoadingAnim(false);
                if (url != null && !url.equals(mUrl)) {
                    // Login is judged here by the inherited userInfo, while inviteAction checks
                    // readAccount instead.
                    if (NewWebNoMineTitleActivity.this.userInfo != null) {
                        if (entity != null) {
                            // The SMS body is the content followed by its URL, with [USERNAME]
                            // replaced by userName.
                            String userInfoString = entity.getSms_content() + entity.getSms_content_url();
                            userInfoString = userInfoString.replace("[USERNAME]", userName);
                            Intent intent = new Intent(NewWebNoMineTitleActivity.this, contactsActivity.class);
                            intent.putExtra("sms_context", userInfoString);
                            intent.putExtra("key", android.R.attr.key);
                            navigatorTo(contactsActivity.class, intent);
                            NewWebNoMineTitleActivity.this.finish();
                        } else {
                            StringUtil.showToast("获取权限失败!");
                        }

                    } else {
                        StringUtil.showToast(NewWebNoMineTitleActivity.this.getString(R.string.login_first));
                        Intent intent = new Intent(NewWebNoMineTitleActivity.this, NewLoginActivity.class);
                        navigatorTo(NewLoginActivity.class, intent);
                    }
                    // Returning true stops the WebView from loading the intercepted link itself.
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }

            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error never loads.
                handler.cancel();
            }
        });
    }

    /**
     * Stores the result for shouldOverrideUrlLoading to use. On failure entity stays null, so the
     * invite link shows a "获取权限失败" toast.
     */
    public CommonView missionCallback = new CommonView<UserMissionEntity>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取任务的信息加载失败:" + e.toString());
        }

        @Override
        public void getDataList(UserMissionEntity result) {
            NewWebNoMineTitleActivity.this.setIsLoadingAnim(false);
            entity = result;
        }
    };
    /**
     * Bridge calls arrive on a background thread, so navigation is posted to the UI thread.
     */
    @JavascriptInterface
    public void inviteAction() {
        NewWebNoMineTitleActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Setting setting = MyApp.getInstance().getSetting();
                if (setting.readAccount() != null) {
                    Intent intent = new Intent(NewWebNoMineTitleActivity.this, inviteActivity.class);
                    intent.putExtra("user_name", userName);
                    navigatorTo(inviteActivity.class, intent);
                } else {
                    StringUtil.showToast(NewWebNoMineTitleActivity.this.getString(R.string.login_first));
                    Intent intent = new Intent(NewWebNoMineTitleActivity.this, NewLoginActivity.class);
                    navigatorTo(NewLoginActivity.class, intent);
                }
            }
        });
    }


    /**
     * Every download link is passed to ACTION_VIEW, so another app handles the file instead of
     * this WebView.
     */
    public class MyWebViewDownLoadListener implements DownloadListener {

        private MyWebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
