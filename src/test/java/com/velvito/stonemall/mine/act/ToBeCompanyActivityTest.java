package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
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

/** Job 39: become a company user: rights, then create a company (phone bound) or bind a phone first. */
@RunWith(RobolectricTestRunner.class)
public class ToBeCompanyActivityTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
    }

    private static ToBeCompanyActivity start(String phone) {
        UserInfo user = GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\",\"userPhone\":\"" + phone + "\"}", UserInfo.class);
        MyApp.getInstance().getSetting().writeAccount(user);
        Config.sp.setIsLogin(Boolean.TRUE);
        // MyStoneListActivity / StoneDetailActivity open it with a plain intent when no company is bound
        return Robolectric.buildActivity(ToBeCompanyActivity.class,
                new Intent(MyApp.getInstance(), ToBeCompanyActivity.class)).setup().get();
    }

    @Test
    public void rightsFailThenOkGoesToCompanyName() {
        ToBeCompanyActivity a = start("13800000000");
        String failed = "获取企业说明失败:网络连接失败，请重试";
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.my_tobe_company_activity_infoLayout)).getChildCount());
        a.findViewById(R.id.my_tobe_company_activity_ok).performClick();
        assertEquals(RegisterCompanyNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // a company made (1019) closes it
        EventBus.getDefault().post(new EventMsg(1019));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutPhoneBindItFirst() {
        ToBeCompanyActivity a = start("");
        a.findViewById(R.id.my_tobe_company_activity_ok).performClick();
        assertEquals(MySettingBindMobileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
