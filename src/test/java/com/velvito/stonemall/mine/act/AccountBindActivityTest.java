package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 38: account binding and binding a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
    }

    private static void logIn(String openid) {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"userPhone\":\"13800000000\","
                + "\"userWeixinOpenid\":\"" + openid + "\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    private static AccountBindActivity bindPage() {
        // NewMySettingActivity opens it with a plain intent
        return Robolectric.buildActivity(AccountBindActivity.class,
                new Intent(MyApp.getInstance(), AccountBindActivity.class)).setup().get();
    }

    @Test
    public void unboundWechatOpensTheBindPageBoundOneDoesNot() {
        logIn("0");
        AccountBindActivity a = bindPage();
        a.findViewById(R.id.wei_chat_layout).performClick();
        assertEquals(BindWhitWeiXinAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.wei_chat_bind_layout).performClick();
        assertEquals(BindWhitWeiXinAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.phone_layout).performClick();
        assertEquals(MySettingBindMobileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.status_bind_layout).performClick();
        assertEquals(IdentityAuthenticationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        logIn("1");
        a = bindPage();
        a.findViewById(R.id.wei_chat_layout).performClick();
        a.findViewById(R.id.wei_chat_bind_layout).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bindNeedsWechatAndAFailedBindCloses() {
        logIn("0");
        BindWhitWeiXinAct a = Robolectric.buildActivity(BindWhitWeiXinAct.class,
                new Intent(MyApp.getInstance(), BindWhitWeiXinAct.class)).setup().get();
        Button start = a.findViewById(R.id.bind_startBind_new);
        start.performClick();
        // no WeChat client on this device
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        assertEquals("重新授权", start.getText().toString());

        // WeChat's auth answer refused (WXEntryActivity posts 1024)
        EventBus.getDefault().post(new EventMsg(1024));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_fail).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_shouquan).getVisibility());

        // an auth code (1000) is sent to the server, which can't be reached
        Bundle code = new Bundle();
        code.putString("code", "wxcode");
        EventBus.getDefault().post(new EventMsg(1000, code));
        String failed = "微信绑定失败：此微信号已经被绑定";
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("0", MyApp.getInstance().getSetting().readAccount().getUserWeixinOpenid());
    }
}
