/*
 * Hosts one WebView whose setup depends on the integer "type" extra in the launching intent. Three
 * of those types fetch a page address from the server through getUserCoinDescriptionPage, and
 * couponRuleView then loads it. The headline type registers with the WeChat API and adds a share
 * button. The coupon type exposes a JavaScript bridge, and any other value just loads post_url. In
 * coupon mode the page calls userCoupons, which either posts an event and closes, or chains
 * addMySupplyDemandTop into payOrder and then posts another event and closes. Each request
 * replaces mPresenter with a presenter bound to the view that receives its result.
 */
package com.velvito.stonemall.mine.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.PointsHomeActivity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewActivity
 */
public class webViewActivity extends AbsSubActivity {

    /**
     * Compared against the "type" extra, which defaults to 0, so an intent without that extra
     * takes the ABOUT_MAOBI branch.
     */
    private static final int ABOUT_MAOBI = 0;
    private static final int INDUSTRY_HEADLINES = 1;
    private static final int MAOBI_RULE = 2;
    private static final int MAOBI_EXPLAIN = 3;
    private static final int COUPON = 4;
    /**
     * Read from the "intentType" extra in coupon mode; the value 1 makes userCoupons start the
     * paid top-placement flow instead of returning the coupon through an event.
     */
    private int intentType;
    private WebView wb;

    private String postId;
    private String mCoupons;

    private String post_url;
    private String mTitle;
    private String mImgUrl;
    private String mContent;
    /**
     * Static and assigned only in the INDUSTRY_HEADLINES branch; wechatShare sends through it,
     * which is why the share button is only added in that branch.
     */
    public static IWXAPI WXapi;
    /**
     * Holds the decoded cover image between decoding and compression in wechatShare; it stays null
     * when decoding yields nothing, and the message is then sent without a thumbnail.
     */
    private Bitmap thumb;//图片

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_invite_rule;
    }


    @Override
    public void initUI() {
        // Turned on here and turned off in each branch, or in couponRuleView once the fetched
        // address has been loaded.
        setIsLoadingAnim(true);
        wb = (WebView) findViewById(R.id.wb);
        wb.getSettings().setBlockNetworkImage(false);
        wb.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        // The first three branches differ only in their title; all of them load the page
        // asynchronously through getUserCoinDescriptionPage rather than from an intent extra.
        if (intent.getIntExtra("type", 0) == ABOUT_MAOBI) {
            setTitleText(getString(R.string.know_cat_coin));
            getUserCoinDescriptionPage();
        } else if (intent.getIntExtra("type", 0) == MAOBI_RULE) {
            setTitleText(getString(R.string.cat_coin_rule));
            getUserCoinDescriptionPage();
        } else if (intent.getIntExtra("type", 0) == MAOBI_EXPLAIN) {
            setTitleText(getString(R.string.cat_coin_explain));
            getUserCoinDescriptionPage();
        } else if (intent.getIntExtra("type", 0) == INDUSTRY_HEADLINES) {
            //注册微信分享
            //初始化IWXAPI实例
            WXapi = WXAPIFactory.createWXAPI(this, getResources()
                    .getString(R.string.weixin_app_id), true);
            //将应用的appId注册到微信
            WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
            mTitle = intent.getStringExtra("title");
            mImgUrl = intent.getStringExtra("image");
            mContent = intent.getStringExtra("content");
            // The title extra is optional; without it the title bar keeps whatever it showed
            // before.
            if (StringUtil.isNotNull(mTitle)) {
                setTitleText(mTitle);
            }
            post_url = intent.getStringExtra("post_url");
            wb.loadUrl(post_url);
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // Any certificate error aborts the load instead of proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView, and returning true stops it from
                    // being passed to an outside handler.
                    view.loadUrl(url);
                    return true;
                }
            });
            wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Turned off as soon as the load is started, not when the page finishes.
            setIsLoadingAnim(false);
            initRightNavButton1(R.drawable.btn_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享
                    share();
                }
            }, true);
        } else if (intent.getIntExtra("type", 0) == COUPON) {
            setTitleText(getString(R.string.my_ticket));
            WebSettings webSettings = wb.getSettings();
            // An HTTPS coupon page may not pull in plain-HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setAppCacheEnabled(false);
            post_url = intent.getStringExtra("post_url");
            postId = intent.getStringExtra("postId");
            mCoupons = intent.getStringExtra("coupons");
            intentType = intent.getIntExtra("intentType", 0);
            wb.clearCache(true);
            // Page scripts reach exchangeCoupons and userCoupons through the global name
            // "control".
            wb.addJavascriptInterface(new JsInteration(), "control");
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the same host as post_url stay inside the WebView (false lets it
                    // load them). Anything else, including a tel: link that has no host, is handed
                    // to the system through ACTION_VIEW.
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(post_url).getHost())) {
                        return false;
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            if (StringUtil.isNotNull(mCoupons)) {
                // The selected coupon id is appended as an "id" query parameter, so post_url is
                // expected to carry no query string of its own.
                wb.loadUrl(post_url + "?id=" + mCoupons);
            } else {
                wb.loadUrl(post_url);
            }
            setIsLoadingAnim(false);
        } else {
            String title = intent.getStringExtra("title");
            if (StringUtil.isNotNull(title)) {
                setTitleText(title);
            }
            post_url = intent.getStringExtra("post_url");
            wb.loadUrl(post_url);
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            setIsLoadingAnim(false);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. With no history the activity finishes, and the
        // call still falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wb.canGoBack()) {
                wb.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its methods are invoked from page JavaScript, not from the UI, and act on the fields of the
     * enclosing activity.
     */
    public class JsInteration {
        @JavascriptInterface
        public void exchangeCoupons() {
            Intent intent = new Intent(webViewActivity.this, PointsHomeActivity.class);
            navigatorTo(PointsHomeActivity.class, intent);
        }

        @JavascriptInterface
        public void userCoupons(String data) {
            try {
                // The argument must be a JSON object with "coupons" and "time" strings. If either
                // is missing, getString throws and the catch below only prints, so nothing else
                // happens.
                JSONObject obj = new JSONObject(data);
                // Stored on the activity because payOrder later sends it as userCouponId.
                mCoupons = obj.getString("coupons");
                String usreTime = obj.getString("time");
                if (1 == intentType) {
                    addMySupplyDemandTop(usreTime);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("coupons", mCoupons);
                    bundle.putString("time", usreTime);
                    // Event code 1068 carries the chosen coupon and time back to whichever
                    // subscriber opened this page.
                    EventBus.getDefault().post(new EventMsg(1068, bundle));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the page is refreshed after returning from a screen it
        // opened, such as PointsHomeActivity.
        wb.reload();
    }

    private void addMySupplyDemandTop(String userTime) {
        String httpurl = WebService.addMySupplyDemandTop();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("postId", this.postId);
        // The "time" value from the page is sent as the number of days; a null time would be sent
        // as the text "null".
        ajaxParams.put("days", "" + userTime);
        ajaxParams.put("action", "addMySupplyDemandTop");
        // The response is kept as a raw string and handed to topPurchaseView.getDataList, which
        // treats it as the order number.
        mPresenter = new CommonPresenterImpl<>(topPurchaseView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(httpurl, ajaxParams);
    }

    public CommonView topPurchaseView = new CommonView<String>() {
        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("置顶购买失败:" + exception.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            // Pays for the order just created, always with payType "3".
            payOrder(data, "3");
        }
    };

    private void payOrder(String orderId, String payType) {
        setIsLoadingAnim(true);
        String httpurl = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        // Drops the first and last characters to remove the JSON quotes around the order number,
        // so "\"8812\"" becomes 8812.
        orderId = orderId.substring(1, orderId.length() - 1);
        ajaxParams.put("action", "payOrder");
        ajaxParams.put("orderNumber", orderId);
        ajaxParams.put("payType", payType);
        //用户选择的优惠券ID
        ajaxParams.put("userCouponId", this.mCoupons);
        mPresenter = new CommonPresenterImpl<>(topPurchaseResultView, new PayOrderEntity(),
                PayOrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.postData(httpurl, ajaxParams);
    }

    public CommonView topPurchaseResultView = new CommonView<PayOrderEntity>() {
        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("置顶购买失败：" + exception.toString());
        }

        @Override
        public void getDataList(PayOrderEntity payOrderEntity) {
            setIsLoadingAnim(false);
            // Event code 1067 tells subscribers that top placement has been paid, before the
            // activity closes.
            EventBus.getDefault().post(new EventMsg(1067));
            StringUtil.showToast("置顶成功");
            finish();
        }
    };

    public CommonView couponRuleView = new CommonView<String>() {
        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取猫币规则失败:" + exception.toString());
        }

        @Override
        public void getDataList(String data) {
            // The server returns the address as a quoted JSON string with escaped slashes.
            // Removing every quote and backslash turns "\"a\\/b\"" into a/b.
            String url = data.replace("\"", "").replace("\\", "");
            KLog.e(url);
            wb.loadUrl(url);

            // Installed only after the address arrives, so pages in the three description modes
            // open links in place with no SSL handler.
            wb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            setIsLoadingAnim(false);
        }
    };

    /**
     * Only reports a failure when the returned string is empty; a request error is ignored
     * silently.
     */
    public CommonView coinMallAutoLoginView = new CommonView<String>() {
        @Override
        public void showError(Object exception) {
        }

        @Override
        public void getDataList(String data) {
            if (!StringUtil.isNotNull(data)) {
                StringUtil.showToast("积分商城无法开启,请稍后重试");
            }
        }
    };

    private void getCatShopUrl() {
        String urlStr = WebService.getCoinMallAutoLoginUrl();
        // Passes null for the entity class, so the response is handled as a plain string.
        mPresenter = new CommonPresenterImpl<>(coinMallAutoLoginView,
                new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    public void getUserCoinDescriptionPage() {
        // Only fetches the page address; couponRuleView.getDataList does the loading once the
        // server answers.
        String urlStr = WebService.getUserCoinDescriptionPage();
        mPresenter = new CommonPresenterImpl<>(couponRuleView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }


    private void share() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 隐藏短信
        oks.addHiddenPlatform(ShortMessage.NAME);
        // 设置分享的内容回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Both WeChat targets go through the app's own WXapi request; SMS and QQ only get
                // their text replaced.
                if ("WechatMoments".equals(platform.getName())) {//朋友圈
                    wechatShare(1);
                } else if ("Wechat".equals(platform.getName())) {//微信好友
                    wechatShare(0);
                } else if ("ShortMessage".equals(platform.getName())) {//短信
                    String text = "[石猫]向你推荐：" + ShareUtils.getMessageContent(mTitle) +
                            "，链接为：" + post_url;
                    paramsToShare.setText(text);
                } else if ("QQ".equals(platform.getName())) {
                    String text = "[石猫]向你推荐：" + mTitle +
                            "，链接为：" + post_url;
                    paramsToShare.setText(text);
                }
                // Runs for every platform after the customization above, including the two WeChat
                // ones that have already sent their own request.
                platform.share(paramsToShare);
            }
        });
        oks.show(this);
    }


    /**
     * 微信分享
     *
     * @param flag 朋友圈flag!=0，微信好友flag==0
     */
    private void wechatShare(int flag) {
        try {
            /**文本内容长度限制*/
            if (mContent.length() > 25) {
                mContent = mContent.substring(0, 22) + "...";
            }
            KLog.e("LZP", "商圈分享图片：" + mImgUrl);
            thumb = fb.decodeBitmap(Setting.getRealUrl(mImgUrl));
            //初始化WXWebpageObject，设置网页地址
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = post_url;
            //初始化WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            //设置资讯标题
            msg.title = mTitle;
            //设置资讯摘要
            msg.description = mContent;
            if (thumb != null) {
                KLog.e("LZP", "网页分享图片进入thumb" + thumb);
                thumb = BitmapsUtil.compressImage30(thumb);
                //设置资讯封面图片
                msg.setThumbImage(thumb);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any nonzero flag posts to Moments (WXSceneTimeline); 0 sends to a single chat
            // (WXSceneSession).
            req.scene = flag != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            WXapi.sendReq(req);
        } catch (Exception e) {
            // Every failure while building or sending the message is routed to the shared
            // exception handler, so sharing never crashes the screen.
            HsitException.getInstance().dealException(e);
        }
    }
}
