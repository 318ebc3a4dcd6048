package com.velvito.stonetmall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvito.stonemall.mine.act.MessageEvent;
import com.velvito.stonetmall.common.app.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 48: WeChat hands a pay result to WXPayEntryActivity, which reports it to the pay screens. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    public static class Results {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            messages.add(event.message);
        }
    }

    private final Results results = new Results();

    @Before
    public void listen() {
        MyApp.getInstance().savePolicyVerified();
        EventBus.getDefault().register(results);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(results);
    }

    private static Intent fromWechat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201";
        return fromWechat(resp);
    }

    /** The intent WeChat sends back to the app's pay entry, built by the WeChat SDK's own channel. */
    private static Intent fromWechat(BaseResp resp) {
        Application app = MyApp.getInstance();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void paidPostsSuccess() {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_OK)).create().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[1020]", results.messages.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelledOrFailedPostsFailure() {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_USER_CANCEL)).create().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_COMM)).create();
        assertEquals("[2020, 2020]", results.messages.toString());
    }

    @Test
    public void onlyAPayAnswerCountsAsPaid() {
        // an OK answer of another kind (a sign-in) that reaches the pay entry
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "c1";
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(auth)).create().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[2020]", results.messages.toString());
        assertTrue(a.isFinishing());
        // a code WeChat pay does not use: nothing reported, the screen still closes
        ShadowToast.reset();
        a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_BAN)).create().get();
        assertFalse(ShadowToast.showedToast("支付失败"));
        assertFalse(ShadowToast.showedToast("支付成功"));
        assertEquals("[2020]", results.messages.toString());
        assertTrue(a.isFinishing());
    }
}
