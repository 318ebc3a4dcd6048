/*
 * Shows the user's business card page in a WebView and links it to native screens and sharing. The
 * page is opened through a token login URL built from the stored web cookie, and can call back
 * through the "control" JavaScript bridge to open company registration, open company details,
 * share the card or close the screen. onCreate also walks a local card folder and fills fileList,
 * which shouldInterceptRequest checks so that matching requests are answered from local files.
 * tel: links open the dialer, and page file choosers are answered through onActivityResult.
 * Sharing starts in shareAction, which fills the card fields from JSON before share() builds the
 * share panel.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.mob.MobSDK;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineVisitingCardWebActivity extends BaseDotActivity {

    private WebView webView;  //网页加载组件
    private WebSettings mWebSettings;    //网页加载设置
    private LoadingFragment loadingFragment; //进度条
    private Setting setting;    //缓存的用户数据
    /////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////
    //////////////////////////////分享名片/////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    private UserInfo mUserInfo;        //系统登陆的用户信息
    /**
     * Used only as the display target for the user's image in shareAction, right before share()
     * runs.
     */
    private ImageView goneImg;
    /**
     * mTitle through mUrl stay null until the page calls shareAction, and they keep their last
     * values between shares.
     */
    private String mTitle;  //分享的标题
    private String mName;   //用户名字
    private String mJob;    //用户职务
    private String mPhone;    //用户手机
    private String mUrl;    //名片链接
    public IWXAPI WXapi; //微信分享
    /**
     * Read only in the no-argument wechatShare(): 0 picks the chat session scene and any other
     * value picks the timeline.
     */
    private int flag;//0为分享到聊天界面，1为分享到朋友圈
    ////////////////////////////////////////////////////////////////////////////
    //////////////////////////分享名片相关结束///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code that onActivityResult checks to tell file-chooser results apart from other
     * results.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Absolute paths of the local files found under the card folder; shouldInterceptRequest scans
     * it for every resource request.
     */
    private List<String> fileList= new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_visiting_card_web);
        // The account read here supplies the user image URL used when sharing.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        goneImg = (ImageView) findViewById(R.id.iv_gone);
        WXapi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        setting = MyApp.getInstance().getSetting();
        initLoadingFragment();
        initWebView();
        setIsLoadingAnim(false);
        // Runs after initWebView has already called loadUrl, but still inside onCreate; it
        // recursively adds every file below the card folder to fileList.
        traverseFolder2(Setting.getDIR_MAIN()+"/websrc/card");
    }

    /**
     * The bridge registered as "control", so the page calls these methods as
     * control.bindCompanyAction(), control.shareAction(json) and so on.
     */
    public class JsInteration{

        @JavascriptInterface
        public void bindCompanyAction(){
            Intent intent = new Intent(MineVisitingCardWebActivity.this,RegisterCompanyNameActivity.class);
            navigatorTo(RegisterCompanyNameActivity.class,intent);
        }

        @JavascriptInterface
        public void companyDetailAction(String compId){
            Intent intent = new Intent(MineVisitingCardWebActivity.this,NewCompDetailsActivity.class);
            intent.putExtra("compId", compId);
            navigatorTo(NewCompDetailsActivity.class, intent);
        }
        @JavascriptInterface
        public void shareAction(String s){
            try {
                JSONObject jsonObject = new JSONObject(s);
                mTitle = jsonObject.getString("title");
                mName = jsonObject.getString("name");
                mJob = jsonObject.getString("job");
                mPhone = jsonObject.getString("phone");
                mUrl = jsonObject.getString("url");
                fb.display(goneImg,Setting.getRealUrl(mUserInfo.getUserImage()));
                share();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void backAction(){
            finish();
        }
    }

    /**
     * 覆盖掉系统的back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is no page to return to
        // does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 实例化进度条
     */
    private void initLoadingFragment() {
        //获取加载动画片段的实例
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);

        setIsLoadingAnim(false);
    }

    /**
     * 是否显示加载动画
     */
    public void setIsLoadingAnim(boolean isLoading) {
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    //初始化WebView
    private void initWebView() {
        //找到布局文件的组件
        webView = (WebView) findViewById(R.id.webView);
        //初始化网页设置组件
        mWebSettings = webView.getSettings();
        //设置支持JavaScript脚本
        mWebSettings.setJavaScriptEnabled(true);
        // Compatibility mode lets the https page load some plain-http sub-resources, such as
        // images, instead of blocking all of them.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Clearing the disk cache as well means any resource not answered from fileList is fetched
        // again from the network.
        webView.clearCache(true);
        //设置webView支持页面控件监听事件
        webView.addJavascriptInterface(new JsInteration(),"control");
        String webCookie = setting.getWebCookie();
        // The stored web cookie goes in as the token parameter of the login page, and the card
        // page address is passed as its url parameter.
        String url = "https://www.market.example/pg/web/user/tokenlogin.html?token=" + webCookie + "&url=https://www.market.example/pg/web/app/businesscard.html";
        //加载网络资源
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ACTION_DIAL only fills in the dialer without placing a call. Returning true
                // stops the WebView from loading the tel: URL, while every other URL returns false
                // and loads in this WebView.
                if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

               return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request, so a page with a bad certificate does
                // not load at all.
                sslErrorHandler.cancel();
            }
        
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                if (fileList==null){
                    return null;
                }
                // 用本地缓存的文件替换匹配的网络资源
                for (String filePath : fileList){
                    String temp = "";
                    try{
                        // Keeps the part of the path from "Public" onward, for example
                        // ".../card/Public/js/app.js" gives "Public/js/app.js". A path without
                        // "Public" makes indexOf return -1, substring throws, and that file is
                        // skipped.
                        temp = filePath.trim().substring(filePath.indexOf("Public"));
                    }catch (Exception e){
                        continue;
                    }

                    // The first file whose suffix appears in the URL wins because of the break
                    // below. If the URL's extension is none of those listed, response stays null
                    // and the WebView loads the resource from the network.
                    if (url.contains(temp)&& !"".equals(temp)){
                        if (url.endsWith(".png")){
                            response= getWebResourceResponse("image/png","image/png",filePath);
                        }else if (url.endsWith(".gif")){
                            response= getWebResourceResponse("image/gif","image/gif",filePath);
                        }else if (url.endsWith(".jpg")){
                            response= getWebResourceResponse("image/jepg","image/jepg",filePath);
                        }else if (url.endsWith(".jepg")){
                            response= getWebResourceResponse("image/jepg","image/jepg",filePath);
                        }else if (url.endsWith(".js")){
                            response= getWebResourceResponse("text/javascript","UTF-8",filePath);
                        }else if (url.endsWith(".css")){
                            response= getWebResourceResponse("text/css","UTF-8",filePath);
                        }else if (url.endsWith(".html")){
                            response= getWebResourceResponse("text/html","UTF-8",filePath);
                        }
                        break;
                    }

                }
                return response;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100){
                    setIsLoadingAnim(false);
                }
                super.onProgressChanged(view, newProgress);
            }

//        5.0以上版本
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // make sure there is no existing message
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The intent is built from the page's own chooser parameters, such as the accepted
                // file types.
                Intent intent = fileChooserParams.createIntent();
                try {

                    startActivityForResult(intent, REQUEST_SELECT_FILE);

                } catch (ActivityNotFoundException e) {
                    // Returning false after clearing the callback tells the WebView that no
                    // chooser was shown.
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or results with no pending callback, are ignored.
        if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null)
            return;
        // parseResult turns the chooser result into selected URIs and gives null when the user
        // cancelled, which the page receives as no selection.
        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        uploadMessage = null;
    }




    private void share() {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //隐藏短信分享
        oks.addHiddenPlatform(ShortMessage.NAME);
        //分享到微信和朋友圈
        wechatShare(oks);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only QQ gets its text rebuilt as a recommendation with the name and full link;
                // other platforms keep the text set in wechatShare(oks).
                if ("QQ".equals(platform.getName())) {//QQ的分享内容放在text里面
                    paramsToShare.setText("[示例]向你推荐：" + mName+"，链接为：https://www.market.example/" + mUrl);
                }
                platform.share(paramsToShare);
            }
        });
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Share results are only reported as toasts; nothing else changes on error,
                // completion or cancel.
                StringUtil.showToast("分享失败:"+throwable.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                StringUtil.showToast("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                StringUtil.showToast("分享取消");
            }
        });
        // 启动分享GUI
        oks.show(MobSDK.getContext());
    }

    private void wechatShare(OnekeyShare oks) {
        // The thumbnail comes from the user image URL in the saved account, not from the data the
        // page sent.
        Bitmap bmp = fb.decodeBitmap(Setting.getRealUrl(mUserInfo.getUserImage()));//设置缩略图
        String webUrl = "https://www.market.example/" + mUrl;//网页的url
        String name = mName +"   (" +mJob + ")";
        String phone = "\n" + mPhone;
        // With name "Ann", job "Sales" and phone "123", the text is "Ann   (Sales)" followed by a
        // new line and "123".
        String description = name + phone;//网页的描述
        // If no bitmap could be produced, the share goes out without an image rather than failing.
        if (bmp != null) {
            oks.setImageData(BitmapsUtil.compressImage30(bmp));
        }
        oks.setTitle(mTitle);//网页的标题
        oks.setText(description);
        oks.setUrl(webUrl);
    }

    /**
     * Sends the card straight through WXapi as a webpage message instead of through the share
     * panel, using the same title, description and thumbnail rules as the panel version.
     */
    private void wechatShare(){
        try {
            Bitmap bmp = fb.decodeBitmap(Setting.getRealUrl(mUserInfo.getUserImage()));//设置缩略图
            String webUrl = "https://www.market.example/" + mUrl;//网页的url
            KLog.e("CARD","我的名片分享url"+mUrl);
            String name = mName +"   (" +mJob + ")";
            String phone = "\n" + mPhone;
            String description = name + phone;//网页的描述
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.title = mTitle;
            msg.description = description;
            if (bmp != null) {
                msg.setThumbImage(BitmapsUtil.compressImage30(bmp));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene =  flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            WXapi.sendReq(req);
        } catch (Exception e) {
            // Any failure while building or sending the message goes to HsitException rather than
            // reaching the caller.
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * 打开文件夹,并遍历所有文件
     */
    public void traverseFolder2(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                // An empty folder adds nothing; a missing folder is only logged in the else branch
                // below.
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
    /**
     * Opens the file at path as a stream and serves it with the given MIME type and UTF-8
     * encoding. A missing file gives null, so the WebView falls back to loading that resource from
     * the network.
     */
    private WebResourceResponse getWebResourceResponse(String mineType,String code,String path){
        WebResourceResponse webResourceResponse = null;

        try {
            webResourceResponse = new WebResourceResponse(mineType, "UTF-8", new FileInputStream(new File(path)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return webResourceResponse;
    }
}
