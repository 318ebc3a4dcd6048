package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import com.velvito.stonetmall.common.entity.EventMsg;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 36: the mine tab of the main screen, logged out and logged in as a person. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private MainActivity main;

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        MyApp.getInstance().getSetting().writeAccount(null);
        MyApp.getInstance().companyInfo = null;
    }

    private View mineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                assertTrue(f.isVisible());
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private Intent next() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void loggedOutShowsGuestAndSendsToLogin() {
        View mine = mineTab();
        assertEquals(main.getString(R.string.not_login), ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_per).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_per_comp).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_vip_time).getVisibility());
        shadowOf(main).clearNextStartedActivities();

        mine.findViewById(R.id.ll_collection).performClick();
        assertEquals(main.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.ll_brand).performClick();
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.iv_head).performClick();
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.rl_setting).performClick();
        Intent setting = next();
        assertEquals(NewMySettingActivity.class.getName(), setting.getComponent().getClassName());
        assertFalse(setting.getBooleanExtra("isLogin", true));
    }

    @Test
    public void loggedInPersonSeesProfileUntilTheServerCantConfirmIt() {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"userNickname\":\"石头哥\","
                + "\"userPhone\":\"13800000000\",\"userWeixinOpenid\":\"0\",\"userCardOk\":\"1\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        MyApp.getInstance().getSetting().setLoginUserName("u7");
        Config.sp.setIsLogin(Boolean.TRUE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        // the tab is drawn from the stored account as soon as it is made
        assertEquals("石头哥", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_bind_comp).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_per_comp).getVisibility());
        shadowOf(main).clearNextStartedActivities();
        mine.findViewById(R.id.iv_head).performClick();
        assertEquals(MyInformationActivity.class.getName(), next().getComponent().getClassName());
        mine.findViewById(R.id.ll_brand).performClick();
        Intent products = next();
        assertEquals(ProductOrDemandListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(1, products.getIntExtra("type", 0));
        mine.findViewById(R.id.rl_setting).performClick();
        Intent setting = next();
        assertEquals(NewMySettingActivity.class.getName(), setting.getComponent().getClassName());
        assertFalse(setting.hasExtra("isLogin"));

        // opening the tab asks the server for the user; when that fails the app logs out
        main.findViewById(R.id.mine_layout).performClick();
        String out = "账号已在其他地方登录，请注销后重新登录";
        for (int i = 0; i < 100 && !ShadowToast.showedToast(out); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertTrue(ShadowToast.showedToast(out));
        assertEquals(null, MyApp.getInstance().getSetting().readAccount());
        assertEquals(main.getString(R.string.not_login), ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        Intent login = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            login = i;
        }
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aWechatBindIsStoredInTheAccount() {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"userWeixinOpenid\":\"0\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // BindWhitWeiXinAct's answer: "0" changes nothing, "1" marks the account as bound
        android.os.Bundle status = new android.os.Bundle();
        status.putString("bindstatus", "0");
        EventBus.getDefault().post(new EventMsg(1035, status));
        assertEquals("0", MyApp.getInstance().getSetting().readAccount().getUserWeixinOpenid());
        status.putString("bindstatus", "1");
        EventBus.getDefault().post(new EventMsg(1035, status));
        assertEquals("1", MyApp.getInstance().getSetting().readAccount().getUserWeixinOpenid());
        // and the profile page shows it bound
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        assertEquals(info.getString(R.string.bind_), ((TextView) info.findViewById(R.id.tv_weichat)).getText().toString());
    }
}
