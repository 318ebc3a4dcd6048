/*
 * Shares a company page or an image to social platforms. share configures a ShareSDK OnekeyShare
 * dialog; its content callback runs when the user picks a platform, checks the company data,
 * adjusts parameters per platform and then shares. shareImg and wechatShare build WeChat
 * SendMessageToWX requests directly and send them through initWxApi, which creates and registers
 * an IWXAPI using the app id from resources on every call. needsLogin gates user actions on a
 * stored account and opens the login screen when there is none.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.velvito.stonemall.mine.act.ReportActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.wxpay.Util;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class ShareUtils {
    public String shareKey = "YOUR_SHARE_APP_KEY";

    /**
     * 分享
     */
    public static void share(final Context context, final CompanyInfoEntity entity, final String url, final String imagePath, Bitmap bitmap) {

        final OnekeyShare oks = new OnekeyShare();
        // Makes platform authorization in the share dialog skip the installed client's single
        // sign-on.
        oks.disableSSOWhenAuthorize();
        // Bitmap data takes precedence, and imagePath is used only when bitmap is null. QQ later
        // overrides this with imagePath in the callback.
        if (bitmap != null) {
            oks.setImageData(bitmap);
        } else {
            oks.setImagePath(imagePath);
        }
        Bitmap reportbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_icon_report);
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // needsLogin returns true when no account is stored, after it has already opened the
                // login screen, so the report page only opens for a logged-in user.
                if (ShareUtils.needsLogin(context)) {
                    return;
                }
                // The company id is passed under the "compId" extra for ReportActivity to read.
                Intent it = new Intent(context, ReportActivity.class);
                it.putExtra("compId", entity.getCompany_id());
                context.startActivity(it);
            }
        };
        // 去除短信
        oks.addHiddenPlatform("ShortMessage");
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // If the name or id is missing, a toast is shown and the method returns before
                // platform.share, so nothing is sent to that platform.
                if (entity == null || entity.getCompany_name() == null || entity.getCompany_id() == null) {
                    StringUtil.showToast("分享失败，请重试");
                    return;
                }

                if ("ShortMessage".equals(platform.getName())) {
                    // Only the ShortMessage platform gets a composed text, which holds the company
                    // name followed by the url.
                    paramsToShare.setText("[石猫]向你推荐：" + entity.getCompany_name() + "，链接为：" + url);
                } else if ("QQ".equals(platform.getName())) {
                    // QQ always gets the local image path, even when bitmap data was set above.
                    paramsToShare.setImagePath(imagePath);
                }

                platform.share(paramsToShare);
            }
        });

        // All settings and the callback must be applied before show, which opens the dialog.
        oks.show(context);
    }

    public static String getMessageContent(String product_description) {


        // Long text is cut to its first 20 characters plus "...". For example, a 25-character
        // description becomes 23 characters, and one of exactly 20 is returned unchanged. The
        // argument must be non-null.
        if (product_description.length() > 20) {
            product_description = product_description.substring(0, 20) + "...";
        }

        return product_description;
    }

    /**
     * 分享图片到微信
     */
    public static void shareImg(Context context, String path, Bitmap bmp, int scene) {

        WXImageObject imgObj = null;
        // When a path is present the image object reads from the file; otherwise it wraps bmp.
        if (!StringUtil.isNull(path)) {
            imgObj = new WXImageObject();
            imgObj.setImagePath(path);
        } else {
            imgObj = new WXImageObject(bmp);
        }
        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = imgObj;

        // bmp is needed in both branches, because the thumbnail is always scaled from it to one
        // third per side (900x600 becomes 300x200). bmp is recycled right after scaling, so the
        // caller must not draw or reuse it after this call.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 3, bmp.getHeight() / 3, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Scene 0 sends to a chat session, and any other value posts to the timeline.
        req.scene = (scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);

        initWxApi(context).sendReq(req);
    }

    /**
     * 判断是否登录
     */
    public static boolean needsLogin(Context context) {
        // A null stored account counts as logged out. The method then shows a toast, starts the
        // login screen and returns true so the caller stops.
        if (MyApp.getInstance().getSetting().readAccount() == null) {
            StringUtil.showToast(context.getString(R.string.login_first));
            context.startActivity(new Intent(context, NewLoginActivity.class));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化微信api
     */
    public static IWXAPI initWxApi(Context context) {
        // A new instance is created and registered on each call, so every send repeats
        // registration.
        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_app_id), true);
        api.registerApp(context.getString(R.string.weixin_app_id));
        return api;
    }

    /**
     * 微信分享
     */
    public static void wechatShare(int scene, CompanyInfoEntity entity, String url, Context context) {
        try {
            String description = entity.getCompany_name();
            String title = entity.getCompany_description();
            KLog.e("DEV", "企业分享图片" + entity.getCompany_image_small());
            // The thumbnail is decoded from the company's small image URL. When decoding yields
            // null, the message is sent without a thumbnail.
            Bitmap thumb = MyApp.getInstance().getSetting().fb.decodeBitmap(Setting.getRealUrl(entity.getCompany_image_small() + ""));
            // The company description becomes the message text and is capped at 25 characters: a
            // 30-character description is cut to 22 characters plus "...".
            if (title.length() > 25) {
                title = title.substring(0, 22) + "...";
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject shareJson = new JSONObject();
            shareJson.put("tag", 0);
            shareJson.put("company_id", entity.getCompany_id());
            // The webpage's extInfo carries a JSON object with tag 0 and the company id.
            webpage.extInfo = shareJson.toString();
            msg.mediaObject = webpage;
            // The company name is used as the message title.
            msg.title = description;
            msg.description = title;
            if (thumb != null) {
                msg.setThumbImage(BitmapsUtil.compressImage30(thumb));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction string,
            // which WeChat echoes back in its response.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            //0分享到会话,其他分享到朋友圈
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            IWXAPI api = ShareUtils.initWxApi(context);
            api.sendReq(req);
        } catch (Exception e) {
            // Any failure (a null entity or description, JSON or decode errors) goes to this
            // handler instead of propagating, and no request is sent.
            HsitException.getInstance().dealException(e);
        }

    }

    public static void shareImageData(Context context, final OnekeyShare oks) {
        // The app logo is decoded, compressed and set as the dialog's image data, replacing any
        // image data set earlier. Call this before oks.show.
        Bitmap imagedata = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        oks.setImageData(BitmapsUtil.compressImage30(imagedata));
    }
}
