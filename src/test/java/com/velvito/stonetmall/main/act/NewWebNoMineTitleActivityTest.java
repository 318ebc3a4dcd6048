package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velvito.stonemall.mine.act.StoneFeatureAuthActivity;
import com.velvito.stonemall.mine.act.inviteActivity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 34: web pages opened with the login token (invite page, company type pages) and their JS bridges. */
@RunWith(RobolectricTestRunner.class)
public class NewWebNoMineTitleActivityTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
    }

    private static void logIn() {
        Setting setting = MyApp.getInstance().getSetting();
        BasicCookieStore cookies = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("PHPSESSID", "sess42");
        cookie.setDomain("api.quarryhub.example");
        cookie.setPath("/");
        cookies.addCookie(cookie);
        setting.setCookieStore(cookies);
        setting.writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"stone01\"}", UserInfo.class));
    }

    private static NewWebNoMineTitleActivity openInvitePage() {
        // MineFragment.toReadContact opens it with the user's name.
        Intent intent = new Intent(MyApp.getInstance(), NewWebNoMineTitleActivity.class);
        intent.putExtra("user_name", "stone01");
        return Robolectric.buildActivity(NewWebNoMineTitleActivity.class, intent).setup().get();
    }

    @Test
    public void invitePageLogsInWithTheTokenAndInvites() {
        logIn();
        NewWebNoMineTitleActivity activity = openInvitePage();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://www.shop.example/pg/web/user/tokenlogin.html?token=sess42&url=https://www.shop.example/pg/web/app/invite.html",
                shadowOf(web).getLastLoadedUrl());
        assertSame(activity, shadowOf(web).getJavascriptInterface("invite"));

        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取任务的信息加载失败:"));

        // Without the mission (its request failed) a link of the page can't lead to the contacts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.shop.example/pg/web/app/contacts.html"));
        assertEquals("获取权限失败!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The page's "invite" button calls the bridge.
        activity.inviteAction();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(inviteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stone01", next.getStringExtra("user_name"));
    }

    @Test
    public void inviteNeedsALogin() {
        NewWebNoMineTitleActivity activity = openInvitePage();
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.shop.example/pg/web/user/tokenlogin.html?token=&url="));
        activity.inviteAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyTypePageHandsOverToTheNativeForm() {
        logIn();
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        // A company user's "trade" section not yet applied for (status "0") opens its web page.
        CompTypeIntentUtils.toBindCompTypeWeb(starter, "0", CompTypeIntentUtils.STONE_TRADE);
        Intent intent = shadowOf(starter).getNextStartedActivity();
        assertEquals(NewWebNoTitleCompTypeActivity.class.getName(), intent.getComponent().getClassName());
        NewWebNoTitleCompTypeActivity activity = Robolectric.buildActivity(NewWebNoTitleCompTypeActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("type=TRADE"));
        assertEquals(intent.getStringExtra("title"), ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The page's "apply" button: the native form takes over with the title and type.
        ((NewWebNoTitleCompTypeActivity.JsInteration) shadowOf(web).getJavascriptInterface("control")).bindRequest();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoneFeatureAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TRADE", next.getStringExtra("type"));
        assertEquals(intent.getStringExtra("title"), next.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }
}
