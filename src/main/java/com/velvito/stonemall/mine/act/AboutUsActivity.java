/*
 * Shows the about screen: the installed version name, a push token row, links to web pages, a
 * follow-us prompt, and an update row whose state comes from a version check. initUI binds the
 * views, marks the update row as latest through a view tag, then requests version info. The
 * callback sets that tag to false and changes the row text when DownloadApp.isNeedUpdate reports
 * an update and no download is running. onClick reads the tag back: false sends the user to an
 * installed app market, or to the in-app APK download when no market can be opened. The follow-us
 * row copies an account name to the clipboard and shows a dialog whose confirm button starts a
 * WeChat SDK authorization request.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.entity.VerEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.DownloadApp;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.ClipBoardUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.utils.ApplicationUtil;
import com.velvito.stonetmall.utils.CopyUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressLint("all")
public class AboutUsActivity extends AbsSubNewActivity implements
        View.OnClickListener {
    private RelativeLayout rl_update_version, rl_focus_on_us, rl_about_stm;
    private RelativeLayout rl_tpns_token;
    private TextView tv_current_version, tv_is_version_latest;
    private TextView tv_copyright_service, tv_copyright_private, tv_tpns_token;
    /**
     * Built once in initUI and reused on every follow-us tap.
     */
    private AlertDialog focusOnUsDialog;
    /**
     * Copied to the clipboard when the follow-us row is tapped, just before the dialog appears.
     */
    private static final String WX_OFFICIAL_ACCOUNTS = "example_official";

    /**
     * Last result of the version check. It stays null until the callback runs and is handed to
     * DownloadApp when the APK download path is taken.
     */
    private VerEntity verEntity;
    /**
     * Both this and application are set in initUI before checkNewVersion runs, because the version
     * callback reads them.
     */
    private Context context;
    private DownloadApp application;

    /**
     * Builds the request from the OS release string and the local version name. It replaces the
     * inherited presenter with one bound to appVersionView that parses the response into a
     * VerEntity, then starts the fetch.
     */
    private void checkNewVersion() {

        String url = WebService.getAppVersionInfo(
                android.os.Build.VERSION.RELEASE,
                ApplicationUtil.getLocalVersionName(this));
        mPresenter = new CommonPresenterImpl<>(appVersionView, new VerEntity(),
                VerEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);

    }

    /**
     * Callback for checkNewVersion. It can only switch the row into the update state, never back
     * to latest, and an error leaves the row as it was.
     */
    private CommonView appVersionView = new CommonView<VerEntity>() {

        @Override
        public void getDataList(VerEntity data) {
            // Stored even when no update is needed, so a later download uses the newest entity.
            verEntity = data;
            if (DownloadApp.isNeedUpdate(data, context)) {

                // While a download is running, the row keeps the in-progress text set by initUI
                // instead of the go-update text.
                if (!application.isDownloading()) {
                    setUpdateText("去更新");
                }
            }
        }

        @Override
        public void showError(Object errorMsg) {

        }

    };

    /**
     * Opens the in-app web view, passing the title and address as the extras "title" and "URL".
     */
    private void gotoWeb(String title, String url) {
        Intent intent = new Intent(this, CompWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("URL", url);
        navigatorTo(CompWebViewActivity.class, intent);
    }

    /**
     * The dialog has only a confirm button. Confirming dismisses the dialog first and then hands
     * off to toWX.
     */
    private void initFocusOnUsDialog() {

        focusOnUsDialog = new AlertDialog(this);
        focusOnUsDialog.setMessage(getString(R.string.copy_wx_select));
        focusOnUsDialog.setButton2(getString(R.string._ok),
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        focusOnUsDialog.dismiss();
                        toWX();
                    }
                });
    }

    /**
     * 打开应用市场进行更新
     */
    private boolean openAppMarketForUpdate() {
        // Markets are tried in array order. The first one that is installed and accepts the intent
        // wins, and the last entry is the catch-all.
        String[] marketPackages = {
                "com.xiaomi.market",           // 小米
                "com.oppo.market",             // OPPO（旧）
                "com.heytap.market",           // OPPO（新）
                "com.bbk.appstore",            // VIVO
                "com.meizu.mstore",            // 魅族
                "com.hihonor.appmarket",       // 荣耀
                "com.huawei.appmarket",        // 华为
                "com.tencent.android.qqdownloader" // 应用宝（兜底）
        };
        
        android.content.pm.PackageManager pm = getPackageManager();
        // Every market receives the same details link, built from this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        for (String marketPkg : marketPackages) {
            try {
                // Throws NameNotFoundException when the market is not installed, which moves on to
                // the next entry without starting anything.
                pm.getPackageInfo(marketPkg, 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketPkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // For example, if only the third and eighth markets are installed, the third one
                // opens and the loop stops there.
                return true;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // 该市场未安装，尝试下一个
            } catch (Exception e) {
                // 其他异常，尝试下一个
            }
        }
        
        // False means no listed market could be opened, so onClick falls back to downloading the
        // APK.
        return false;
    }

    /**
     * Marks the row as not-latest through the shared tag, which makes a later tap take the update
     * path instead of showing the up-to-date toast.
     */
    private void setUpdateText(String text) {
        rl_update_version.setTag(R.id.is_latest_version, false);
        tv_is_version_latest.setTextColor(0xff27aedd);
        tv_is_version_latest.setText(text);
    }

    /**
     * Without the WeChat client installed, only a toast is shown. With it, the app id is
     * registered before sending an auth request whose scope and state come from string resources.
     */
    private void toWX() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AboutUsActivity.this,
                getResources().getString(R.string.weixin_app_id), false);

        if (wxApi.isWXAppInstalled()) {
            wxApi.registerApp(getResources().getString(R.string.weixin_app_id));
            SendAuth.Req req = new SendAuth.Req();
            req.scope = getResources().getString(R.string.app_scope);
            req.state = getResources().getString(R.string.app_state);
            wxApi.sendReq(req);

        } else {
            StringUtil.showToast("未安装微信客户端，请先安装");
        }
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.about_us));
        // context and application must be assigned before checkNewVersion, whose callback uses
        // both.
        context = this;
        application = (DownloadApp) getApplication();
        tv_current_version = (TextView) findViewById(R.id.tv_version);
        rl_update_version = (RelativeLayout) findViewById(R.id.rl_update_version);
        rl_focus_on_us = (RelativeLayout) findViewById(R.id.rl_focus_on_us);
        rl_about_stm = (RelativeLayout) findViewById(R.id.rl_about_stm);
        rl_tpns_token = findViewById(R.id.rl_tpns_token);
        tv_is_version_latest = (TextView) findViewById(R.id.tv_update_version);
        tv_copyright_service = (TextView) findViewById(R.id.tv_copyright_service);
        tv_copyright_private = (TextView) findViewById(R.id.tv_copyright_private);
        tv_tpns_token = findViewById(R.id.tv_tpns_token);
        tv_current_version.setText("版本V"
                + ApplicationUtil.getLocalVersionName(this));
        initFocusOnUsDialog();

        // The default state is latest, so a tap before the version check returns only shows the
        // up-to-date toast.
        rl_update_version.setTag(R.id.is_latest_version, true);
        rl_update_version.setOnClickListener(this);
        rl_focus_on_us.setOnClickListener(this);
        rl_about_stm.setOnClickListener(this);
        tv_copyright_service.setOnClickListener(this);
        tv_copyright_private.setOnClickListener(this);
        rl_tpns_token.setOnClickListener(this);
        tv_tpns_token.setText(XGUtils.getXGToken(getBaseContext()));
        checkNewVersion();

        // Checked after the request is sent. An ongoing download marks the row not-latest with
        // in-progress text, so tapping it runs the update path again.
        if (application.isDownloading()) {
            setUpdateText("正在更新中");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tpns_token:
                // Only a non-empty token is copied, with a label prefix. An empty token does
                // nothing and shows no toast.
                String token = tv_tpns_token.getText().toString();
                if (StringUtil.isNotNull(token)) {
                    ClipBoardUtils.copyContentToClipboard("TPNS Token: " + token, getBaseContext());
                    Toast.makeText(getBaseContext(), "已复制", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_update_version:
                Object isLatestVer = rl_update_version.getTag(R.id.is_latest_version);

                // A missing tag counts as latest. Only an explicit false starts an update.
                if (isLatestVer != null && !((boolean) isLatestVer)) {
                    // 检查是否有应用市场，如果有则跳转到市场，否则使用APK下载
                    boolean hasMarket = openAppMarketForUpdate();
                    if (!hasMarket) {
                        // 没有应用市场，使用APK下载更新
                        application.setVerEntity(verEntity);
                        application.startDownload(this);
                    }
                } else {
                    StringUtil.showToast("当前已是最新版本");
                }
                break;
            case R.id.rl_focus_on_us:
                CopyUtil.copyToClipboard(context, WX_OFFICIAL_ACCOUNTS);
                focusOnUsDialog.show();
                break;
            case R.id.rl_about_stm:
                gotoWeb(getString(R.string.about_stm),
                        "https://www.market-portal.example/pg/web/our/version_list.html?plant=1");
                break;
            case R.id.tv_copyright_service:
                gotoWeb(getString(R.string.stm_service_agreement),
                        "https://www.market-portal.example/data/doc/register-agreement.html");
                break;
            case R.id.tv_copyright_private:
                // The current time is appended as a bare query string, so every open requests a
                // different URL.
                long timestamp = System.currentTimeMillis();
                gotoWeb(getString(R.string.stm_private_agreement),
                        "https://www.market-portal.example/data/doc/stm_private.html?" + timestamp);
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.about_us;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

}
