package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.NewWebNoMineTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 58: the invite page's "invite" bridge asks for a login first and otherwise opens the invite
 * screen with the user's name; that screen reports its failed requests, keeps the invite button
 * unusable until the SMS text is known, records that the rules were seen, and opens the coin rules.
 */
@RunWith(RobolectricTestRunner.class)
public class inviteActivityTest {

    private static final String NET_FAIL = "网络连接失败，请重试";

    private static void login() {
        Setting setting = MyApp.getInstance().getSetting();
        UserInfo user = GsonUtils.getSingleBean(
                "{\"userId\":\"501\",\"userName\":\"tester\",\"companyId\":\"88\",\"easemobPasswd\":\"pw\"}", UserInfo.class);
        setting.writeAccount(user);
        setting.setLoginUserName(user.getUserName());
        setting.setLoginPassWord(user.getEasemobPasswd());
        Config.sp.setIsLogin(Boolean.TRUE);
    }

    @Test
    public void inviteNeedsLoginThenShowsInviteScreen() {
        MyApp.getInstance().savePolicyVerified();
        Intent web = new Intent(RuntimeEnvironment.getApplication(), NewWebNoMineTitleActivity.class);
        web.putExtra("user_name", "tester");
        NewWebNoMineTitleActivity page = Robolectric.buildActivity(NewWebNoMineTitleActivity.class, web).setup().get();
        page.inviteAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        login();
        page.inviteAction();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toInvite = shadowOf(page).getNextStartedActivity();
        assertEquals(inviteActivity.class.getName(), toInvite.getComponent().getClassName());
        assertEquals("tester", toInvite.getStringExtra("user_name"));

        // the page's own mission request has failed before the invite screen asks again
        waitFor(() -> ShadowToast.showedToast("获取任务的信息加载失败:" + NET_FAIL));
        ShadowToast.reset();
        inviteActivity invite = Robolectric.buildActivity(inviteActivity.class, toInvite).setup().get();
        assertFalse(invite.findViewById(R.id.btn_invite).isClickable());
        assertFalse(invite.getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("should_loock_rule", true));
        waitFor(() -> ShadowToast.showedToast("获取任务的信息加载失败:" + NET_FAIL)
                && ShadowToast.showedToast("获取通讯录的加密密码失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取任务的信息加载失败:" + NET_FAIL));
        assertTrue(ShadowToast.showedToast("获取通讯录的加密密码失败:" + NET_FAIL));
        assertFalse(invite.findViewById(R.id.btn_invite).isClickable());

        invite.findViewById(R.id.ll_about_maobi).performClick();
        Intent rules = shadowOf(invite).getNextStartedActivity();
        assertNotNull(rules);
        assertEquals(webViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(0, rules.getIntExtra("type", -1));
    }
}
