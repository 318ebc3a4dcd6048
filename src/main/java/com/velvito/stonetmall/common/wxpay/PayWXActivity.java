/*
 * Stand-in for the WeChat Pay call (sending a PayReq to the WeChat client; payment is a service this
 * build does not reach). pay() never opens WeChat and never reports success: it answers "unpaid" the
 * way wxapi.WXPayEntryActivity reports a failed or cancelled WeChat payment (a "支付失败" toast and
 * MessageEvent "2020" on org.greenrobot.eventbus), so every screen stays in its unpaid state.
 */
package com.velvito.stonetmall.common.wxpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velvito.stonemall.mine.act.MessageEvent;
import com.velvito.stonetmall.common.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付（帮助类，用 new PayWXActivity(activity) 创建）。
 * 支付结果由 WXPayEntryActivity 以 MessageEvent 发出："1020" 成功，"2020" 失败。
 */
public class PayWXActivity {
    /**
     * The activity argument is not kept.
     */
    public PayWXActivity(Activity activity) {
    }

    /**
     * 发起支付，参数为服务器返回的预支付信息
     */
    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
                    String timeStamp, String sign) {
        // 没有支付服务：按支付失败回报（未支付）
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper, so the toast and the event happen on the UI thread
                // even when pay is called from a background thread.
                StringUtil.showToast("支付失败");
                // Subscribers to MessageEvent receive "2020", the failure code. None of the pay
                // arguments are read.
                EventBus.getDefault().post(new MessageEvent("2020"));
            }
        });
    }
}
