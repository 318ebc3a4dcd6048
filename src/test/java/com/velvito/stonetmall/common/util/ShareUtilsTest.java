package com.velvito.stonetmall.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 49: sharing a record from its detail screen, up to the share stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @BeforeClass
    public static void server() {
        JobTestSupport.serve("ShareUtilsTest.json");
    }

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        MyApp.getInstance().getSetting().writeAccount(null);
    }

    @Test
    public void companyShareCarriesTheRecordAndItsLink() {
        // a share config kept from an earlier start: the detail screen takes the server's current one
        Setting setting = MyApp.getInstance().getSetting();
        setting.setShareConfigData("{\"host\":\"old.example\",\"path\":{\"company\":\"/old/\"}}");
        NewCompDetailsActivity detail = Robolectric.buildActivity(NewCompDetailsActivity.class,
                new Intent(MyApp.getInstance(), NewCompDetailsActivity.class).putExtra("compId", "88")).setup().get();
        String link = "https://share.example/c/88.html?sign=4f90b6f2a5a21c90c9f313057dcf2a07";
        assertTrue(JobTestSupport.waitUntil(() -> detail.findViewById(R.id.tv_compname) != null
                && "山西石材".equals(((TextView) detail.findViewById(R.id.tv_compname)).getText().toString())
                && link.equals(setting.share("company", "88"))));

        // The share panel offers the company's name, description and link; closing it is the answer.
        detail.findViewById(R.id.iv_more).performClick();
        JobTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("山西石材", shadowOf(panel).getTitle().toString());
        assertEquals("专营山西黑荒料与大板，现货充足\n" + link, shadowOf(panel).getMessage().toString());
        panel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JobTestSupport.waitForToast("分享取消");
    }

    @Test
    public void reportFromTheShareNeedsLogin() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ShareUtils.isLogin(a));
        assertEquals(a.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        MyApp.getInstance().getSetting().writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\"}", UserInfo.class));
        Config.sp.setIsLogin(Boolean.TRUE);
        assertFalse(ShareUtils.isLogin(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void smsTextIsCutAfterTwentyCharacters() {
        assertEquals("一二三四五六七八九十一二三四五六七八九十", ShareUtils.getMessageContent("一二三四五六七八九十一二三四五六七八九十"));
        assertEquals("一二三四五六七八九十一二三四五六七八九十...", ShareUtils.getMessageContent("一二三四五六七八九十一二三四五六七八九十一"));
    }
}
