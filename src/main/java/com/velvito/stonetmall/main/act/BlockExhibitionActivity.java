/*
 * Shows the web page named by the intent's url extra in a WebView and lets the page drive native
 * actions through a JavaScript bridge named control. From the page, script can open a company
 * detail screen or close this screen. It can also send share data as JSON, which fills the share
 * fields and opens a share panel built from them. A loading indicator stays up from creation until
 * the page reports full progress. Back first walks the WebView history, and tel links open the
 * dialer.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockExhibitionActivity extends BaseDotActivity {

    private WebView webView;
    private String mWebUrl;
    private WebSettings mWebSettings;
    private LoadingFragment loadingFragment;
    /**
     * Created and registered with the app id from resources in onCreate; the no-argument
     * wechatShare sends through it.
     */
    public IWXAPI WXapi;

    /**
     * Share fields, filled by shareAction from the page's JSON or by the static setters, and read
     * when the panel is built.
     */
    private String mTitle;
    private String mUrl;
    private String mImgUrl;
    private String mContent;

    private Setting setting;

    /*flag=0:分享到对话
  			1:分享到朋友圈*/
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_exhibition);
        // Registration happens here, before any share request is made through WXapi.
        WXapi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        setting = MyApp.getInstance().getSetting();
        mWebUrl = getIntent().getStringExtra("url");
        // Must run before any setIsLoadingAnim call, because that method dereferences
        // loadingFragment.
        initLoadingFragment();
        initWebView();
        // Turned on after loading has started; onProgressChanged turns it off when progress
        // reaches 100.
        setIsLoadingAnim(true);
    }

    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Drops cached resources so each opening of this screen fetches the page fresh.
        webView.clearCache(true);
        //不允许Http与Https混合使用
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Page scripts reach the bridge as control.companyDetailAction, control.shareAction and
        // control.backAction; only @JavascriptInterface methods are exposed.
        webView.addJavascriptInterface(new JsInteration(), "control");
        //设置WebChromeClient辅助WebView处理Java的Js脚本，比如处理网页导航条、文件上传或打开文件等
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                KLog.e("LZP", "progress" + newProgress);
                // Only full progress hides the indicator, so it stays up until a load completes.
                if (newProgress == 100) {
                    setIsLoadingAnim(false);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
//设置WebViewClient帮助WebView去处理一些页面控制和请求通知
        webView.setWebViewClient(new WebViewClient() {
            //https证书出错时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding, and
                // leaves the page unloaded.
                handler.cancel();
            }

            //webView加载需要跳转的页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the dialer with the number filled in, and returning true keeps
                // the WebView from loading them. Returning false lets every other URL load in
                // place.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(mWebUrl);
    }

    public class JsInteration {
        /**
         * 点击商家做相应跳转
         */
        @JavascriptInterface
        public void companyDetailAction(String compId) {
            Intent intent = new Intent(BlockExhibitionActivity.this, NewCompDetailsActivity.class);
            intent.putExtra("compId", compId);
            navigatorTo(NewCompDetailsActivity.class, intent);
        }

        /**
         * 点击分享
         */
        @JavascriptInterface
        public void shareAction(String message) {
            try {
                JSONObject shareJson = new JSONObject(message);
                mTitle = shareJson.getString("title");
                mUrl = shareJson.getString("url");
                mImgUrl = shareJson.getString("imgUrl");
                mContent = shareJson.getString("content");
                share();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 点击商家详情内的返回按钮
         */
        @JavascriptInterface
        public void backAction() {
            // Closes the whole screen, unlike the back key, which first steps back through page
            // history.
            BlockExhibitionActivity.this.finish();
        }
    }

    /**
     * 设置返回键 关闭webview
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back steps through it; at the first page it falls through
        // to the normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 分享
     */
    private void share() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        wechatShare(oks);
        oks.addHiddenPlatform(ShortMessage.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                if ("QQ".equals(platform.getName())) {
                    // For QQ the text becomes a fixed prefix followed by the link, replacing the
                    // content text.
                    shareParams.setText("荒料展推荐" + mUrl);
                }
                platform.share(shareParams);
            }
        });
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                StringUtil.showToast("分享失败:" + arg2.getMessage());
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                StringUtil.showToast("分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                StringUtil.showToast("分享取消");
            }
        });
        oks.show(this);
    }

    /**
     * 分享到微信 WeChat
     */
    private void wechatShare(OnekeyShare oks) {
        oks.setTitle(mTitle);
        oks.setTitleUrl(mUrl);
        oks.setUrl(mUrl);
        oks.setText(mContent);
        Bitmap bm = fb.decodeBitmap(Setting.getRealUrl(mImgUrl));
        if (bm != null) {
            oks.setImageData(BitmapsUtil.compressImage30(bm));
        }
    }

    /**
     * 微信分享
     */
    private void wechatShare() {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.title = mTitle;

            // The description is set only when StringUtil.isNotNull accepts the content.
            if (StringUtil.isNotNull(mContent))
                msg.description = mContent;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time gives each request its own transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;

            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Relies on loadingFragment, so it works only after initLoadingFragment has run.
     */
    public void setIsLoadingAnim(boolean isLoading) {
        if (isLoading)
            loadingFragment.showLoading();
        else
            loadingFragment.hideLoading();
    }

    /**
     * The static setters let other code fill the share fields and then call triggerShare, which
     * opens the panel with them.
     */
    public static String setShareTitle(BlockExhibitionActivity activity, String mTitle) {
        activity.mTitle = mTitle;
        return mTitle;
    }

    public static String getShareUrl(BlockExhibitionActivity activity) {
        return activity.mUrl;
    }

    public static String setShareUrl(BlockExhibitionActivity activity, String mUrl) {
        activity.mUrl = mUrl;
        return mUrl;
    }

    public static String setShareImgUrl(BlockExhibitionActivity activity, String mImgUrl) {
        activity.mImgUrl = mImgUrl;
        return mImgUrl;
    }

    public static String setShareContent(BlockExhibitionActivity activity, String mContent) {
        activity.mContent = mContent;
        return mContent;
    }

    public static void triggerShare(BlockExhibitionActivity activity) {
        activity.share();
    }
}
