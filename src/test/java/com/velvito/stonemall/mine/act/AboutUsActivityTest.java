package com.velvito.stonemall.mine.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.entity.VerEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.DownloadApp;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 59: about, version, agreements. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
    }

    @Test
    public void versionUpdateCheckAndAgreements() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(MyApp.getInstance(), AboutUsActivity.class)).setup().get();
        assertEquals("版本V11.1.9", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // The version check can't reach the server: the app stays "latest" and says so.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        activity.findViewById(R.id.rl_update_version).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_copyright_service).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompWebViewActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("用户服务协议", service.getStringExtra("title"));
        assertEquals("https://www.market-portal.example/data/doc/register-agreement.html", service.getStringExtra("URL"));

        activity.findViewById(R.id.tv_copyright_private).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("URL").startsWith("https://www.market-portal.example/data/doc/stm_private.html?"));

        activity.findViewById(R.id.rl_about_stm).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals("关于石材商城", about.getStringExtra("title"));
        assertTrue(about.getStringExtra("URL").endsWith("version_list.html?plant=1"));

        // "Follow us" copies the official account's name and says where to paste it.
        activity.findViewById(R.id.rl_focus_on_us).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_official", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anUpdateIsOfferedOnlyForAnotherVersion() {
        Context context = MyApp.getInstance();
        assertFalse(DownloadApp.isNeedUpdate(GsonUtils.getSingleBean("{\"version\":\"11.1.9\"}", VerEntity.class), context));
        assertTrue(DownloadApp.isNeedUpdate(GsonUtils.getSingleBean("{\"version\":\"11.2.0\",\"isForce\":\"0\"}", VerEntity.class), context));
        assertFalse(DownloadApp.isNeedUpdate(null, context));
    }
}
