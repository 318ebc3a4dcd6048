/*
 * Receives WeChat payment results and reports each one as a toast plus a MessageEvent on the
 * org.greenrobot EventBus. This bus is separate from the de.greenrobot bus used by the login
 * entry, so subscribers must register on this one. onCreate registers the app id and passes the
 * launching intent to handleIntent, which calls back onResp; onReq does nothing. onResp maps
 * errCode and response type to one of two event strings and then finishes the activity.
 */
package com.velvito.stonetmall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.velvito.stonemall.mine.act.MessageEvent;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (this.api == null) {
            this.api = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.weixin_app_id), false);
        }

        this.api.registerApp(this.getResources().getString(R.string.weixin_app_id));
        // Unlike the login entry, this one does not check whether the WeChat client is installed
        // before handling the intent.
        this.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Each errCode from -5 through -1 shows the failure toast and posts "2020". Any errCode
        // outside -5 to 0 posts nothing but still finishes.
        switch (baseResp.errCode) {
            case -5:
                StringUtil.showToast("支付失败");
                EventBus.getDefault().post(new MessageEvent("2020"));
                break;
            case -4:
                StringUtil.showToast("支付失败");
                EventBus.getDefault().post(new MessageEvent("2020"));
                break;
            case -3:
                StringUtil.showToast("支付失败");
                EventBus.getDefault().post(new MessageEvent("2020"));
                break;
            case -2:
                StringUtil.showToast("支付失败");
                EventBus.getDefault().post(new MessageEvent("2020"));
                break;
            case -1:
                StringUtil.showToast("支付失败");
                EventBus.getDefault().post(new MessageEvent("2020"));
                break;
            case 0:
                int type = baseResp.getType();
                // Success needs both errCode 0 and response type 5. For example, errCode 0 with
                // any other type is still reported as failure with "2020".
                if (type == 5) {
                    StringUtil.showToast("支付成功");
                    EventBus.getDefault().post(new MessageEvent("1020"));
                } else {
                    StringUtil.showToast("支付失败");
                    EventBus.getDefault().post(new MessageEvent("2020"));
                }
                break;
        }
        // The activity closes after every response, whether or not an event was posted.
        this.finish();
    }
}
