/*
 * Hosts a WebView news page inside the main activity's tab and links it to native features. On
 * creation it reads a saved visual config whose second bottom-button URL is the page base.
 * onCreateView sets up the WebView and asks for an openid, and commonView turns the reply into the
 * final URL with the token and openid appended. The page calls back through JsInteration to log
 * in, open detail, video or mini-program screens, or share, which fills mTitle, mContent, mimage
 * and mUrl for the share sheet. File inputs run from MyWebChromWebClint's chooser callbacks
 * through camera or picker intents into onActivityResult, which compresses the media and must
 * answer the stored callback exactly once.
 */
package com.velvito.stonetmall.main.fg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.comp.act.CompActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.dialog.RecommentSelectDialog;
import com.velvito.stonetmall.common.dialog.ShadeDialog;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.PhotoUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.UriTofilePath;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.webview.BaseJsInteration;
import com.velvito.stonetmall.common.widgets.swipe.webview.BaseWebViewClient;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.VideoActivity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.Gson;
import com.iceteck.silicompressorr.VideoCompress;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import static android.app.Activity.RESULT_OK;

public class RecommendFragment extends Fragment {
    private WebView webView;
    /**
     * Request codes that onActivityResult uses to tell a camera photo, an album pick and a video
     * result apart; DETAIL_BACK and LOGIN_BACK below do the same for screens opened from the page
     * bridge.
     */
    private static final int PHOTO_REQUEST = 100;
    private static final int PHOTO_REQUEST_Abum = 110;
    private static final int VIDEO_REQUEST = 120;
    private static final String TAG = "www";
    /**
     * Pending file-chooser answer stored by onShowFileChooser; every path through onActivityResult
     * or the select dialog's cancel calls it once and then nulls it, so the WebView is not left
     * waiting for an answer to its file input.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; where it is answered after
     * compression, it gets the original picked Uri rather than the compressed file.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Camera output file and its content Uri, both set by takePhoto; onActivityResult compresses
     * fileUri and treats a null imageUri as a shot that never started.
     */
    private File fileUri;
    private Uri imageUri;
    private MainActivity mainActivity;
    private List<String> fileList = new ArrayList<>();
    private String type = "";
    /**
     * Replaced in onCreateView by the static web folder that traverseFolder2 indexes.
     */
    public String webStaticDir = Setting.getDIR_MAIN();
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    /**
     * Maps a bare file name to its absolute path for every file under the static web folder; when
     * a name occurs twice, the path found last wins.
     */
    private HashMap<String, String> filesMap;
    public IWXAPI WXapi;
    /**
     * baseUrl and url start as the second bottom button's URL from the saved config; commonView
     * appends the token and openid to url and keeps the loaded address in loadUrl.
     */
    private String baseUrl = "";
    private String url = "";
    /**
     * Chooses video over photo; set from the chooser's accept type, and also read unchanged by the
     * one-argument openFileChooser, which keeps whatever an earlier chooser left.
     */
    private boolean videoFlag = false;
    private int flag;
    private String inputDir = "";
    private final String IMAGE_TYPE = "image/*";
    private long startTime;
    private long endTime;
    private ConfigEntity mConfigBean;
    private String mTitle;
    private String mContent;
    /**
     * Changed only in onHiddenChanged, so it stays false until the fragment is first shown or
     * hidden.
     */
    private boolean isVisibleToUser;
    private static final int DETAIL_BACK = 20;
    /**
     * isDetailBack and isLoginBack are rewritten on every onActivityResult and are true only when
     * that result's request code matches.
     */
    private Boolean isDetailBack = false;
    private static final int LOGIN_BACK = 30;
    private Boolean isLoginBack = false;
    private UrlPresenter mPresenter;
    private String loadUrl = "";
    private String status;
    private ImageView ivShare;//右侧分享
    private String hasHeadUrl;
    private UserInfo userInfo;
    /**
     * Re-read from preferences each time the tab is shown; shouldInterceptRequest checks whether
     * it is non-empty.
     */
    private String zhishiStaticVersion = "";
    private String mUrl;
    private ProgressBar progressBar;
    private ImageView ivBack;//头部返回
    private RelativeLayout rlBack;
    private RelativeLayout rlTitle;
    /**
     * Login state at the last check; onResume and onHiddenChanged compare it with preferences and
     * refetch the openid and page only when it differs.
     */
    private boolean loginStatus = false;
    private String mimage;
    private String testUri = "content://com.android.providers.media.documents/document/image%3A673251";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat handle is kept in WXapi for wechatShare(), which sends its request from a
        // worker thread.
        WXapi = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.weixin_app_id), true);
        // 将该app注册到微信
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();
        // Loads url and baseUrl before any view exists, so the fallback address in commonView is
        // ready if the openid request fails.
        getAppVisualConfig();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Snapshot that onResume and onHiddenChanged later compare against the stored login flag.
        loginStatus = Config.sp.getIsLogin();
        progressBar = view.findViewById(R.id.progress_bar);
        ivShare = view.findViewById(R.id.iv_share);
        ivBack = view.findViewById(R.id.iv_back);
        rlTitle = view.findViewById(R.id.titleLay);
        webView = (WebView) view.findViewById(R.id.web_view);
        // The map is rebuilt on each view creation, so a recreated view holds no names from an
        // earlier scan.
        webStaticDir = Setting.DIR_WEB_STATIC_FILE + "/zhishi";
        filesMap = new HashMap<String, String>();
        traverseFolder2(webStaticDir);
        // JsInteration methods marked with JavascriptInterface become reachable from page scripts
        // as control.methodName.
        webView.addJavascriptInterface(new JsInteration(getActivity()), "control");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);// 是否显示水平滚动条
        webView.setVerticalScrollBarEnabled(false); // 是否显示垂直滚动条
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(39);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setUseWideViewPort(true);//将图片调整到webView的大小
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //缓存
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持内容缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application cache kept in the activity's
        // cache folder.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Compatibility mode lets an HTTPS page load some HTTP content such as images instead of
        // blocking all of it.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The page is not loaded here: getOpenId starts a request and commonView.getDataList loads
        // the URL once the token and openid arrive, by which time the clients below are installed.
        getOpenId();

        webView.setDownloadListener(new MyWebViewDownLoadListener());
        MyWebViewClient webViewClient = new MyWebViewClient(getActivity());
        webView.setWebViewClient(webViewClient);
        MyWebChromWebClint myWebChromWebClient = new MyWebChromWebClint();
        webView.setWebChromeClient(myWebChromWebClient);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in the WebView history only; it never leaves the fragment.
                webView.goBack();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clients are detached and a blank page loaded before destroy so no callback reaches the
        // fragment afterwards; nulling the field lets commonView's null check skip a late reply.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.destroy();
            webView = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onHiddenChanged(boolean hidden) {
        isVisibleToUser = !hidden;
        // Each time the tab is shown, the static version is re-read and the page's loadHomeData
        // script function is run; its return value is ignored.
        if (!hidden){
            zhishiStaticVersion = Config.sp.getZhishiStaticFileVersion();
            webView.evaluateJavascript("javascript:loadHomeData()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
        // Checked on hide as well as show, so a login or logout made elsewhere triggers exactly
        // one openid refetch and reload.
        if (loginStatus != Config.sp.getIsLogin()) {
            loginStatus = Config.sp.getIsLogin();
            refreshRecommend();
        }
        super.onHiddenChanged(hidden);
    }



    /**
     * Bridge object registered as control; its annotated methods are called on the WebView's
     * bridge thread, not the main thread.
     */
    public class JsInteration extends BaseJsInteration {
        public JsInteration(Context act) {
            super(act);
        }

        @JavascriptInterface
        public void loginAction() {
            // Started through the activity, not the fragment, so the LOGIN_BACK result arrives in
            // the activity's onActivityResult, and this fragment sees it only if the activity
            // passes it on.
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
            getActivity().startActivityForResult(intent, LOGIN_BACK);
        }

        @Override
        @JavascriptInterface
        public void showDetailAction(String url) {
            super.showDetailAction(url);
        }

        @JavascriptInterface
        public void companyDetailAction(String id) {
            Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
            intent.putExtra("compId", id);
            startActivityForResult(intent, DETAIL_BACK);
        }

        @JavascriptInterface
        public void shareAction(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                mTitle = jsonObject.getString("title");
                mContent = jsonObject.getString("content");
                try {
                    mimage = jsonObject.getString("image");
                } catch (Exception e) {
                    mimage = "";
                }
                mUrl = jsonObject.getString("url");
                share();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showVideo(String params) {
            Intent intent;
            try {
                JSONObject jsonObject = new JSONObject(params);
                String url = jsonObject.getString("url");
                String image = jsonObject.getString("image");//封面
                intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("img", image);
                startActivityForResult(intent, DETAIL_BACK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void viewHasHeadAction(String params) {
            String url = "";
            String title = "";
            boolean hideHeader = false;
            try {
                JSONObject jsonObject = new JSONObject(params);
                url = jsonObject.getString("url");
                title = jsonObject.getString("title");
                hideHeader = jsonObject.getBoolean("hideHeader");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), CompActivity.class);
            intent.putExtra("type", "open_skin");
            intent.putExtra("URL", url);
            intent.putExtra("title", title);
            intent.putExtra("head", !hideHeader);
            intent.putExtra("image", "");
            startActivityForResult(intent, DETAIL_BACK);
        }

        @JavascriptInterface
        public void wxLaunchMiniProgram(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String userName = jsonObject.getString("userName"); //拉起的小程序的 username
                String path = jsonObject.getString("path"); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                Contents.getPushActivity(getContext(), "miniprogram", null, null, path, userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void getAppVisualConfig() {
        // The config JSON lives under key "context" in the private "appVisualConfig" preferences.
        // Empty or missing leaves mConfigBean, url and baseUrl as they were. Otherwise Gson parses
        // it and entry 1 of the bottom five buttons supplies the page URL; a list with fewer than
        // two entries throws out of this method.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("appVisualConfig", Context.MODE_PRIVATE);
        String context = sharedPreferences.getString("context", "");
        if (context != null && !"".equals(context)) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(context, ConfigEntity.class);
            url = mConfigBean.getHome().getBottom_five_button().get(1).getUrl();
            baseUrl = mConfigBean.getHome().getBottom_five_button().get(1).getUrl();
        }
    }

    private void getOpenId() {
        // Each call builds a new presenter around commonView, so a refresh replaces the previous
        // one; the reply comes back through getDataList or showError.
        String params = WebService.getZiXunOpenId();
        mPresenter = new CommonPresenterImpl<>(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(params);
    }


    /**
     * Receives the openid reply. Example: base B and reply {"token":"t1","openid":"o1"} load
     * B?token=t1&openid=o1. If either key is missing, the base with ?cookie=-1 is loaded instead.
     */
    public CommonView commonView = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            // The start may store the look settings after this fragment was made: read them again;
            // without them there is no news page to load yet.
            if (getActivity() == null) {
                return;
            }
            getAppVisualConfig();
            if (mConfigBean == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String token = jsonObject.getString("token");// 用户token
                String openid = jsonObject.getString("openid");//用户openid 没有登录则是游客标识，已登录则是openid
                Config.sp.setOpenId(openid);
                List<ConfigEntity.HomeBean.BottomFiveButtonBean> buttonList = mConfigBean.getHome().getBottom_five_button();
                String baseUrl = buttonList.get(1).getUrl();
                url = baseUrl + "?token=" + token + "&openid=" + openid;
                loadUrl = url;
                if (webView != null) {
                    webView.loadUrl(loadUrl);
                }
            } catch (JSONException e) {
                // Here baseUrl is the field, because the local copy exists only inside the try
                // block; the getAppVisualConfig call above has just refreshed it.
                loadUrl = baseUrl + "?cookie=-1";
                if (webView != null) {
                    webView.loadUrl(loadUrl);
                }
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object errorMsg) {
            // Same fallback as a parse failure; the try swallows the failure when webView is
            // already null after onDestroy.
            try {
                loadUrl = baseUrl + "?cookie=-1";
                webView.loadUrl(loadUrl);
            } catch (Exception e) {
            }
        }
    };


    @Override
    public void onResume() {
        // Mirrors the check in onHiddenChanged, so coming back from another activity, such as the
        // login screen, also reloads the page when the login state changed.
        if (loginStatus != Config.sp.getIsLogin()) {
            loginStatus = Config.sp.getIsLogin();
            refreshRecommend();
        }
        super.onResume();
    }

    public void refreshRecommend() {
        // Refreshing means asking for the openid again; the page reload follows in commonView.
        getOpenId();
    }

    public class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        }
    }

    public class MyWebViewClient extends BaseWebViewClient {
        public MyWebViewClient(Context act) {
            super(act);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (filesMap == null) {
                return null;
            }
            if (!"".equals(zhishiStaticVersion)){
            }
            return null;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load; the user gets no prompt to proceed.
            handler.cancel();
        }
    }

    /**
     * Streams the file at filePath as the response body, declared as UTF-8; a missing file returns
     * null, and a null response lets the WebView load the request itself.
     */
    private WebResourceResponse getWebResourceResponse(String mimeType, String encoding, String filePath) {
        WebResourceResponse webResourceResponse = null;
        try {
            webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(new File(filePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return webResourceResponse;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both flags are rewritten on every result, so they describe only the most recent one.
        if (requestCode == DETAIL_BACK) {
            isDetailBack = true;
        } else {
            isDetailBack = false;
        }
        if (requestCode == LOGIN_BACK) {
            isLoginBack = true;
        } else {
            isLoginBack = false;
        }
        if (requestCode == PHOTO_REQUEST_Abum) {//图库返回
            // Returns early when no chooser is pending, as for results of detail or video screens.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancel or missing data gives null, which answers the page with an empty array so
            // its file input is released.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result == null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                mUploadCallbackAboveL = null;
                return;
            }
            // Luban needs a file path, so the picked Uri is resolved, trying the second helper
            // when the first returns null.
            inputDir = UriTofilePath.getFilePathByUri(getActivity(), result);
            if (inputDir == null)
                inputDir = UriTofilePath.getRealPathFromUri(getActivity(), result);

            final Uri finalResult = result;
            // ignoreBy(100) makes Luban leave files under 100 KB uncompressed. On success the
            // array callback gets the compressed file's Uri, while the single-Uri callback gets
            // the original pick; on error the array callback falls back to onActivityResultAboveL,
            // which returns the picker's own Uri.
            Luban.with(getActivity())
                    .load(inputDir)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (mUploadCallbackAboveL != null) {
                                Uri[] results = new Uri[]{Config.getUri(file)};
                                mUploadCallbackAboveL.onReceiveValue(results);
                                mUploadCallbackAboveL = null;
                            } else if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(finalResult);
                                mUploadMessage = null;
                            }
                            KLog.a("压缩后图片地址:" + file.getPath());
                            KLog.a("压缩后图片大小" + file.length()/ 1024);
                        }

                        @Override
                        public void onError(Throwable e) {
                            KLog.e("压缩失败:" + e.toString());
                            if (mUploadCallbackAboveL != null) {
                                onActivityResultAboveL(requestCode, resultCode, intent);
                            } else if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(finalResult);
                                mUploadMessage = null;
                            }
                        }
                    }).launch();
        }
        // The shot is read from fileUri, the file takePhoto chose, so the intent's data is used
        // only for the single-Uri callback.
        if (requestCode == PHOTO_REQUEST) {//拍照返回
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (imageUri == null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                mUploadCallbackAboveL = null;
                return;
            }
            final Uri finalResult = result;

            // On success the array callback gets a plain file Uri of the compressed copy; on error
            // onActivityResultAboveL answers imageUri when the camera sent no intent, or the
            // intent's own Uri otherwise.
            Luban.with(getActivity())
                    .load(fileUri)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            if (mUploadCallbackAboveL != null) {
                                Uri[] results = new Uri[]{Uri.fromFile(file)};
                                mUploadCallbackAboveL.onReceiveValue(results);
                                mUploadCallbackAboveL = null;
                            } else if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(finalResult);
                                mUploadMessage = null;
                            }
                            KLog.a("压缩后图片地址:" + file.getPath());
                            KLog.a("压缩后图片大小" + file.length() / 1024);
                        }

                        @Override
                        public void onError(Throwable e) {
                            KLog.e("压缩失败:" + e.toString());
                            if (mUploadCallbackAboveL != null) {
                                onActivityResultAboveL(requestCode, resultCode, intent);
                            } else if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(finalResult);
                                mUploadMessage = null;
                            }
                        }
                    }).launch();
        } else if (requestCode == VIDEO_REQUEST) {
            // Video path: a cancel answers an empty array; otherwise the picked video is
            // compressed at low quality into Setting.DIR_VIDEO.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result == null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                mUploadCallbackAboveL = null;
                return;
            }
            inputDir = UriTofilePath.getFilePathByUri(getActivity(), result);
            if (inputDir == null)
                inputDir = UriTofilePath.getRealPathFromUri(getActivity(), result);
            final ShadeDialog shadeDialog = new ShadeDialog(getActivity(), R.style.transparentFrameWindowStyle);
            // The name is VID_ plus the current time as yyyyMMdd_HHmmss in the device locale plus
            // .mp4, so two videos compressed within the same second share one name.
            String outputDir = Setting.DIR_VIDEO + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date()) + ".mp4";
            final String finalOutputDir = outputDir;
            final Uri finalResult = result;
            // The shade dialog appears on the first progress tick and is dismissed on success or
            // failure; success answers with the compressed file's Uri, failure with the original
            // picked Uri.
            VideoCompress.compressVideoLow(inputDir, outputDir, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    startTime = System.currentTimeMillis();
                    setTime(startTime, "开始时间");
                }

                @Override
                public void onSuccess() {
                    if (shadeDialog != null) {
                        shadeDialog.dismiss();
                    }
                    endTime = System.currentTimeMillis();
                    setTime(endTime, "结束时间");
                    Uri uri = Uri.fromFile(new File(finalOutputDir));
                    Uri testUri1 = Uri.parse(testUri);
                    if (mUploadCallbackAboveL != null) {
                        if (resultCode == RESULT_OK) {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                            mUploadCallbackAboveL = null;
                        } else {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                            mUploadCallbackAboveL = null;
                        }
                    } else if (mUploadMessage != null) {
                        if (resultCode == RESULT_OK) {
                            mUploadMessage.onReceiveValue(uri);
                            mUploadMessage = null;
                        } else {
                            mUploadMessage.onReceiveValue(Uri.EMPTY);
                            mUploadMessage = null;
                        }
                    }
                }

                @Override
                public void onFail() {
                    endTime = System.currentTimeMillis();
                    if (shadeDialog != null) {
                        shadeDialog.dismiss();
                    }
                    setTime(endTime, "失败时间");
                    if (mUploadCallbackAboveL != null) {
                        if (resultCode == RESULT_OK) {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{finalResult});
                            mUploadCallbackAboveL = null;
                        } else {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                            mUploadCallbackAboveL = null;
                        }
                    } else if (mUploadMessage != null) {
                        if (resultCode == RESULT_OK) {
                            mUploadMessage.onReceiveValue(finalResult);
                            mUploadMessage = null;
                        } else {
                            mUploadMessage.onReceiveValue(Uri.EMPTY);
                            mUploadMessage = null;
                        }
                    }
                }

                @Override
                public void onProgress(float percent) {
                    // Shown only once, but the toast repeats on every progress tick.
                    if (!shadeDialog.isShowing()) {
                        shadeDialog.show();
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                    Config.Toast("视频处理中...");
                }
            });
        }
    }

    /**
     * Takes the first entry of the locale list on Android N and later, and the single legacy
     * locale before; it formats the video file name.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }

        return sysLocale;
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if ((requestCode != PHOTO_REQUEST && requestCode != PHOTO_REQUEST_Abum) || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    private void wechatShare() {
        // Thumbnail URL is the config base plus mimage without its first character: base B and
        // mimage "./a.png" give "B/a.png". An empty mimage makes substring throw, which is caught
        // and leaves imageUrl as "".
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mUrl;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.mediaObject = webpage;
            msg.title = mTitle;
            msg.description = mContent;
            String imageUrl = "";
            try {
                String imageBaseUrl = mConfigBean.getHome().getBottom_five_button().get(1).getUrl();
                imageUrl = imageBaseUrl + mimage.substring(1, mimage.length());
            } catch (Exception e) {
            }
            final String finalImageUrl = imageUrl;
            // The bitmap is fetched on a new thread to keep network work off the main thread; it
            // is scaled to 100 x 100, and the message is sent without a thumbnail when the fetch
            // returns null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapsUtil.getBitmap(finalImageUrl);
                    if (bitmap != null) {
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        msg.setThumbImage(thumbBmp);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // 0 发送给好友，其余发送到朋友圈
                    req.scene = flag == 0 ? 0 : 1;
                    WXapi.sendReq(req);
                }
            }).start();
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Fills the share sheet from the same fields as wechatShare(), with the same image rule; if
     * the image URL cannot be built, no image is set.
     */
    private void wechatShare(OnekeyShare oks) {
        oks.setTitle(mTitle);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(mUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(mUrl);
        oks.setText(mContent);

        try {
            String imageBaseUrl = mConfigBean.getHome().getBottom_five_button().get(1).getUrl();
            oks.setImageUrl(imageBaseUrl + mimage.substring(1, mimage.length()));
        } catch (Exception e) {
        }
    }

    private void share() {
        // SSO is turned off, SMS is hidden, and QQ gets its text replaced by a fixed sentence
        // built from the title and link; results come back as toasts through the callback.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        wechatShare(oks);
        // 隐藏的平台
        oks.addHiddenPlatform(ShortMessage.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 改写二次分享动态
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setText("[石猫]向你推荐：" + mTitle + "，链接为：" + mUrl);
                }
                platform.share(paramsToShare);
            }
        });
        oks.show(getActivity());
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                StringUtil.showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                StringUtil.showToast("分享失败:" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                StringUtil.showToast("分享取消");
            }
        });

    }

    private void setTime(Long time, String title) {
        // Builds text of the form title = yyyy-MM-dd HH:mm:ss from the given millisecond time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        String timeText = title + " = " + sdf.format(date);
    }

    /**
     * Size in megabytes: 3,145,728 bytes give "3.0MB"; a missing file gives "0 MB".
     */
    private String getFileSize(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return 0 + " MB";
        }
        long size = f.length();

        return (float) size / 1024 / 1024 + "MB";
    }


    // 自定义的WebChromeClient
    public class MyWebChromWebClint extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again and sets the progress, so a new
            // page load brings it back.
            if (newProgress == 100) {
                // 网页加载完成
                progressBar.setVisibility(View.GONE);
            } else {
                // 加载中
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);

            }
            super.onProgressChanged(view, newProgress);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this code will answer filePathCallback; only
            // the first accept type is checked for "video".
            mUploadCallbackAboveL = filePathCallback;
            if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                videoFlag = true;
            } else {
                videoFlag = false;
            }
            if (videoFlag) {
                openVedio();
            } else {
                openPhoto();
            }
            return true;
        }

        /**
         * Older WebViews call these openFileChooser overloads by name. This one keeps the current
         * videoFlag and goes straight to the camera or recorder without the select dialog.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            if (videoFlag) {
                recordVideo();
            } else {
                takePhoto();
            }
        }

        private void takePhoto() {
            // Named after the thread's CPU time in milliseconds in the external storage root; both
            // fields are kept because onActivityResult reads them after the camera returns.
            fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
            imageUri = Config.getUri(fileUri);
            PhotoUtils.takePicture(getActivity(), imageUri, PHOTO_REQUEST);
        }

        private void recordVideo() {
            // Quality 1 is the high setting and the limit is 10 seconds; starting from the
            // fragment sends VIDEO_REQUEST back to this fragment's onActivityResult.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // 设置视频图片的质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // 设置视频录制的最长时间
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);

            startActivityForResult(intent, VIDEO_REQUEST);
        }

        public void openPhoto() {
            // Offers album or camera; cancel answers whichever callback is pending with null so
            // the WebView is not left waiting.
            final RecommentSelectDialog selectDialog = new RecommentSelectDialog(getActivity(), R.style.Transparent);
            selectDialog.setOpenOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoUtils.openPic(getActivity(), PHOTO_REQUEST_Abum);
                    selectDialog.dismiss();
                }
            });
            selectDialog.setTakeOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                    selectDialog.dismiss();
                }
            });
            selectDialog.Cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDialog.dismiss();
                    if (mUploadCallbackAboveL != null){
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null){
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            });
            selectDialog.show();
        }

        public void openVedio() {
            // Same dialog for video: open picks an existing video under VIDEO_REQUEST, take
            // records a new one, and cancel answers null.
            final RecommentSelectDialog selectDialog = new RecommentSelectDialog(getActivity(), R.style.Transparent);
            selectDialog.setText("拍摄");
            selectDialog.setOpenOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoUtils.openVideo(getActivity(), VIDEO_REQUEST);
                    selectDialog.dismiss();
                }
            });
            selectDialog.setTakeOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordVideo();
                    selectDialog.dismiss();
                }
            });
            selectDialog.Cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDialog.dismiss();
                    if (mUploadCallbackAboveL != null){
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null){
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            });
            selectDialog.show();
        }

        public void openFileChooser(ValueCallback valueCallback, String s) {
            mUploadMessage = valueCallback;
            // Video mode only when the type string contains "vedio"; any other type opens the
            // photo dialog.
            if (s.contains("vedio")) {
                videoFlag = true;
            } else {
                videoFlag = false;
            }
            if (videoFlag) {
                openVedio();
            } else {
                openPhoto();
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The mode comes from acceptType alone; capture is not read.
            if (acceptType.contains("video")) {
                videoFlag = true;
            } else {
                videoFlag = false;
            }
            mUploadMessage = valueCallback;
            if (videoFlag) {
                openVedio();
            } else {
                openPhoto();
            }
        }


    }

    /**
     * Recursively records each file's name and absolute path in filesMap. Missing, unlistable or
     * empty folders just return, and exceptions are swallowed, which can leave the map partly
     * filled. Example: root/x.js and root/b/x.js leave x.js mapped to whichever was listed last.
     */
    public void traverseFolder2(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (null == files) {
                    return;
                }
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
                            filesMap.put(file2.getName(), file2.getAbsolutePath());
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
     * Reflects only onHiddenChanged, so it reads false until the first show or hide change.
     */
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }
}
