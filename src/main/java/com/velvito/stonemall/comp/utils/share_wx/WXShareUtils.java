/*
 * Prepares a WeChat share: the constructor creates and registers the WeChat API using the app id
 * string resource, the chained setters store a listener, a target ShareParams, a content bean, a
 * content type and a destination, and start() copies the bean's fields into that ShareParams. A
 * new instance defaults to TEXT content sent to FRIEND. The content type decides which bean class
 * start() casts to, so shareType and shareBean must agree. setShareParam must be called before
 * start(), because start() writes into that object rather than creating one.
 */
package com.velvito.stonemall.comp.utils.share_wx;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.velvito.stonetmall.R;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 常规微信分享
 */

public class WXShareUtils {

    private Context context;
    private IWXAPI iwxapi;
    private OnLoadListener listener;
    private Platform.ShareParams shareParams;
    private ShareType shareType;

    private ToWhere toWhere;
    private WxShareBean wxShareBean;

    public WXShareUtils(Context context) {
        shareType = ShareType.TEXT;
        toWhere = ToWhere.FRIEND;
        this.context = context;
        // The same app id resource string is used both to create the API object and to register
        // it.
        iwxapi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.weixin_app_id), true);
        iwxapi.registerApp(context.getResources().getString(R.string.weixin_app_id));
    }

    /**
     * Builds an id shaped like "<current millis>_TEXT" or "<current millis>_WEB_PAGE", chosen by
     * shareType.
     */
    private String buildTransaction() {
        StringBuilder sb = new StringBuilder(System.currentTimeMillis() + "_");
        switch (shareType) {
            case TEXT:
                sb.append("TEXT");
                break;
            case WebPage:
                sb.append("WEB_PAGE");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    public void start() {
        // onStart fires before any share data is written into shareParams.
        if (listener != null) {
            listener.onStart();
        }
        WXMediaMessage wxMediaMessage = new WXMediaMessage();

        switch (shareType) {
            case TEXT:
                // A TEXT share requires a WxShareTextBean here; any other bean class throws
                // ClassCastException.
                WxShareTextBean textBean = (WxShareTextBean) wxShareBean;
                shareParams.setTitle(textBean.getTitle());
                shareParams.setText(textBean.getText());
                break;
            case WebPage:
                // For WebPage, description becomes the share text, ext the extra info and thumbUrl
                // the image URL.
                WxShareWebPageBean webPageBean = (WxShareWebPageBean) wxShareBean;
                shareParams.setTitle(webPageBean.getTitle());
                shareParams.setText(webPageBean.getDescription());
                shareParams.setUrl(webPageBean.getUrl());
                shareParams.setExtInfo(webPageBean.getExt());
                shareParams.setImageUrl(webPageBean.getThumbUrl());
                break;
        }
    }

    public WXShareUtils listener(OnLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public WXShareUtils setShareParam(Platform.ShareParams shareParams) {
        this.shareParams = shareParams;
        return this;
    }

    public WXShareUtils shareBean(WxShareBean wxShareBean) {
        this.wxShareBean = wxShareBean;
        return this;
    }

    public WXShareUtils shareType(ShareType shareType) {
        this.shareType = shareType;
        return this;
    }

    public WXShareUtils toWhere(ToWhere toWhere) {
        this.toWhere = toWhere;
        return this;
    }

    public enum ToWhere {
        FRIEND(0), CIRCLE(1);
        public int code;

        ToWhere(int code) {
            this.code = code;
        }
    }

    public enum ShareType {
        TEXT,
        WebPage
    }

    public interface OnLoadListener {
        void onEnd();

        void onStart();
    }
}
