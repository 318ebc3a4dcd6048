/*
 * Follows WeChat binding from the account page through BindWhitWeiXinAct to the server's bind,
 * against a stub server loaded once from a JSON fixture. WeChat's answer is simulated by posting
 * EventMsg 1000 with a code Bundle. The server refuses one code and accepts the other, and the
 * user row's "userWeixinOpenid" field shows the result ("0" unbound, "1" bound). Afterwards the
 * profile page, reloaded by event 1040, shows the account as bound, and the account page's WeChat
 * rows start nothing.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.login;
import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account binding and binding a WeChat account, up to WeChat's answer and the server's bind. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void server() {
        // The stored user row is read after each post, so the server is kept in a field.
        server = JobTestSupport.serve("AccountBindActivityTest.json");
    }

    /**
     * Builds the Bundle that event 1000 carries, with WeChat's code under the key "code".
     */
    private static Bundle code(String code) {
        Bundle b = new Bundle();
        b.putString("code", code);
        return b;
    }

    @Test
    public void weChatCodeBindsTheAccountOnceTheServerTakesIt() {
        // Signs in as user 501, whose row the bind changes.
        login("501");
        // NewMySettingActivity opens the bind page with a plain intent; an unbound WeChat row leads to binding
        AccountBindActivity page = Robolectric.buildActivity(AccountBindActivity.class,
                new Intent(MyApp.getInstance(), AccountBindActivity.class)).setup().get();
        // With WeChat unbound, this row leads to the bind page.
        page.findViewById(R.id.wei_chat_layout).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BindWhitWeiXinAct.class.getName(), next.getComponent().getClassName());

        // The bind page is built from the intent the account page started, so it gets the same
        // extras.
        BindWhitWeiXinAct bind = Robolectric.buildActivity(BindWhitWeiXinAct.class, next).setup().get();
        Button start = bind.findViewById(R.id.bind_startBind_new);
        start.performClick();
        // no WeChat client on this device: the SDK's answer is what WXEntryActivity posts
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());

        // a WeChat account that another user has bound: the server refuses it
        EventBus.getDefault().post(new EventMsg(1000, code("wx-taken")));
        // The server refuses this code, so the page shows its fail layout and stays open, and the
        // user row keeps "0".
        waitForToast("微信绑定失败：此微信号已经被绑定");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_fail).getVisibility());
        assertFalse(bind.isFinishing());
        assertEquals("0", Rows.str(server.store().find("user", "501"), "userWeixinOpenid"));

        // The server accepts this code; the page closes only after the bind succeeds, and the row
        // becomes "1".
        EventBus.getDefault().post(new EventMsg(1000, code("wx-ok")));
        assertTrue(waitUntil(bind::isFinishing));
        assertEquals("1", Rows.str(server.store().find("user", "501"), "userWeixinOpenid"));

        // the next read of the profile shows it bound, and the row no longer leads to binding
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class,
                new Intent(MyApp.getInstance(), MyInformationActivity.class)).setup().get();
        // Event 1040 makes the profile page read the profile again.
        EventBus.getDefault().post(new EventMsg(1040));
        assertTrue(waitUntil(() -> "已绑定".equals(((TextView) info.findViewById(R.id.tv_weichat)).getText().toString())));
        page = Robolectric.buildActivity(AccountBindActivity.class,
                new Intent(MyApp.getInstance(), AccountBindActivity.class)).setup().get();
        page.findViewById(R.id.wei_chat_layout).performClick();
        page.findViewById(R.id.wei_chat_bind_layout).performClick();
        // Once bound, neither WeChat row starts an activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
