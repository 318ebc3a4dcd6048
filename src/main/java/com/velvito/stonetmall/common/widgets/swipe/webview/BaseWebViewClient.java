/*
 * A WebViewClient that sends tel: links to ACTION_VIEW. When ZhishiUrlUtil.isAppDeatilViews
 * returns true it does nothing more. Links on the configured ZhiShi host load in the WebView, or
 * go through IntentUtil.toH5Page in overrideUrl, and other links open NewsAcitivity.
 */
package com.velvito.stonetmall.common.widgets.swipe.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.act.NewsAcitivity;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.utils.ZhishiUrlUtil;

/**
 * 关于H5的WebViewClient基类
 */
public class BaseWebViewClient extends WebViewClient {
    public Context hostContext;

    public BaseWebViewClient(Context context) {
        this.hostContext = context;
    }

    private static boolean isSTMorZhiShiUrl(Context mContext, String url) {
        String zsUrl = Config.sp.getZhiShiUrl();
        try {
            zsUrl = zsUrl.split("//")[1];
        } catch (Exception e) {
        }

        if (url.contains(zsUrl) && isZhiShiHost(url, zsUrl)) {
            return true;
        } else {
            Intent intent = new Intent(mContext, NewsAcitivity.class);
            intent.putExtra("type", "open_skin");
            intent.putExtra("URL", url);
            intent.putExtra("head", true);
            intent.putExtra("image", "");
            mContext.startActivity(intent);
            return false;
        }

    }

    private static boolean isZhiShiHost(String url, String zsUrl) {
        String host = Uri.parse(url).getHost();
        // Keeps the text before the first '/', '?', '#' or ':', so a port is dropped:
        // "x.com:8080/a" gives "x.com". A URL with no host returns false.
        String zsHost = zsUrl.split("[/?#:]")[0];
        return host != null && host.equalsIgnoreCase(zsHost);
    }

    /**
     * The Activity-level version of shouldOverrideUrlLoading: a matching link goes to
     * IntentUtil.toH5Page rather than into a WebView.
     */
    public static void overrideUrl(Activity activity, String requestUrl) {
        if (requestUrl.startsWith("tel:")) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse(requestUrl)));
        } else if (!ZhishiUrlUtil.isAppDeatilViews(activity, requestUrl)) {
            if (isSTMorZhiShiUrl(activity, requestUrl)) {
                IntentUtil.toH5Page(activity, requestUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            hostContext.startActivity(intent);
        } else if (!ZhishiUrlUtil.isAppDeatilViews(hostContext, url)) {
            if (isSTMorZhiShiUrl(hostContext, url)) {
                view.loadUrl(url);
            }
        }
        // Returning true stops the WebView from loading any URL itself, so the only navigation is
        // the explicit loadUrl above.
        return true;
    }
}
