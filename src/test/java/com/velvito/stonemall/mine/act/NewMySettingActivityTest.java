package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 8: log out, withdraw the account, the personal recommendation switch. */
@RunWith(RobolectricTestRunner.class)
public class NewMySettingActivityTest {

    @Before
    public void loggedIn() {
        MyApp.getInstance().savePolicyVerified();
        Config.sp.setPersonalRecommend(true);
        // Stored the way NewLoginActivity's login callback stores the server's answer.
        Setting setting = MyApp.getInstance().getSetting();
        BasicCookieStore cookies = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("PHPSESSID", "sess42");
        cookie.setDomain("api.quarryhub.example");
        cookie.setPath("/");
        cookies.addCookie(cookie);
        setting.setCookieStore(cookies);
        setting.writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"stone01\",\"companyId\":\"0\"}", UserInfo.class));
        Config.sp.setIsLogin(true);
    }

    private static NewMySettingActivity open(Intent intent) {
        return Robolectric.buildActivity(NewMySettingActivity.class, intent).setup().get();
    }

    @Test
    public void recommendSwitchThenLogout() {
        NewMySettingActivity activity = open(new Intent(MyApp.getInstance(), NewMySettingActivity.class));
        assertEquals("stone01", ((TextView) activity.findViewById(R.id.tv_user_nick)).getText().toString());
        // A user without a company has no company row.
        assertEquals(View.GONE, activity.findViewById(R.id.company_data_layout).getVisibility());

        SwitchButton recommend = activity.findViewById(R.id.switch_buttone_recommend);
        assertTrue(recommend.isChecked());
        recommend.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Config.sp.getPersonalRecommend());

        activity.findViewById(R.id.exit_login_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        assertNull(MyApp.getInstance().getSetting().readAccount());
        assertEquals("", MyApp.getInstance().getSetting().getWebCookie());
        assertFalse(Config.sp.getIsLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withdrawThatFailsKeepsTheAccount() {
        NewMySettingActivity activity = open(new Intent(MyApp.getInstance(), NewMySettingActivity.class));
        activity.findViewById(R.id.close_account_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请再次确认是否注销此账号？", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        ShadowToast.reset();
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // The server's refusal (here the failed request) is shown as it comes.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertFalse(message.getText().toString().isEmpty());
        assertEquals("stone01", MyApp.getInstance().getSetting().readAccount().getUserName());
        assertTrue(Config.sp.getIsLogin());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutLoginTheAccountRowsAreHidden() {
        MyApp.getInstance().getSetting().writeAccount(null);
        Intent intent = new Intent(MyApp.getInstance(), NewMySettingActivity.class);
        intent.putExtra("isLogin", false);
        NewMySettingActivity activity = open(intent);
        assertEquals(View.GONE, activity.findViewById(R.id.exit_login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_account_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.about_me_layout).getVisibility());
        activity.findViewById(R.id.about_me_layout).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
