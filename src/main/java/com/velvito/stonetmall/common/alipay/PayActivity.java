/*
 * Stand-in for the Alipay payment call (the Alipay SDK's PayTask is not served here, and payment is
 * a service this build does not reach). pay() never contacts Alipay and never reports success: it
 * answers "unpaid", the way a failed or cancelled Alipay payment is reported to the screens
 * (a "支付失败" toast, EventMsg 2020 on de.greenrobot.event and MessageEvent "2020" on
 * org.greenrobot.eventbus, the two buses the screens listen on), so every screen stays unpaid.
 */
package com.velvito.stonetmall.common.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velvito.stonemall.mine.act.MessageEvent;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付（帮助类，用 new PayActivity(activity) 创建）。
 * 支付结果以 EventMsg 及 MessageEvent 发出：1020 成功，2020 失败。
 */
public class PayActivity {
    private Activity mActivity;

    public PayActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 发起支付
     *
     * @param orderString 服务器签好的订单信息
     * @param orderId     订单id
     */
    public void pay(String orderString, String orderId) {
        // 没有支付服务：按支付失败回报（未支付）
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StringUtil.showToast("支付失败");
                EventBus.getDefault().post(new EventMsg(2020));
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("2020"));
            }
        });
    }

    /**
     * 从持有的界面打开另一个界面
     */
    public void navigatorTo(Class<?> clazz, Intent intent) {
        if (mActivity instanceof BaseDotActivity) {
            ((BaseDotActivity) mActivity).navigatorTo(clazz, intent);
        } else {
            intent.setClass(mActivity, clazz);
            mActivity.startActivity(intent);
        }
    }
}
