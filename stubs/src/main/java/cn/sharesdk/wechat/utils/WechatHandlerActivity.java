/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (ShareSDK is not served by
 * any registry here). It is the base of the app's wxapi.WXEntryActivity, which handles WeChat's
 * callbacks itself through the WeChat open SDK; the stand-in is a plain Activity.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * This stub adds no WeChat message hooks for subclasses to override, such as
 * onGetMessageFromWXReq, which ShareSDK's class offers.
 */
public class WechatHandlerActivity extends Activity {
}
