/*
 * Tests the about screen: its version label, the update check against the stub server's version
 * record, and the download and install of a newer file. It also checks the retry after a failed
 * write and the links and clipboard of the other rows. The card helper gives Robolectric a mounted
 * external store rooted at the app's main folder, so the download has somewhere to go. Before each
 * test the policy is accepted, and each test opens a fresh activity.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;

/** About, the version check against the server's version record and the download, agreements. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void serve() {
        // Served once for the class; the first test changes the version record in its store.
        server = JobTestSupport.serve("AboutUsActivityTest.json");
    }

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
    }

    private static AboutUsActivity open() {
        return Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(MyApp.getInstance(), AboutUsActivity.class)).setup().get();
    }

    /** A mounted card with room, holding the app's folders (FileProvider's external root). */
    private static void card() {
        // Creates the app's folders before the external store is pointed at the main folder.
        MyApp.getInstance().getSetting().initFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Setting.getDIR_MAIN()));
        // Registers the external root with 1000 total, free and available blocks, so a space check
        // on it finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // FileProvider keeps the roots of the first test that used it; this test has folders of its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void newerVersionDownloadsItsFile() throws Exception {
        card();
        AboutUsActivity activity = open();
        assertEquals("版本V11.1.9", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        TextView state = activity.findViewById(R.id.tv_update_version);
        // The label changes to this text only once the version check has come back.
        assertTrue(waitUntil(() -> "去更新".equals(state.getText().toString())));

        // no app market on the device: the release notes, then the file from the server
        activity.findViewById(R.id.rl_update_version).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] install = new Intent[1];
        assertTrue(waitUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file name carries the server's version, 11.2.0, which is newer than the app's
        // 11.1.9.
        File apk = new File(Setting.DIR_UPDATE + "/download/update11.2.0.apk");
        // The saved file must hold exactly the bytes served, which are compared against the
        // decoded literal.
        assertArrayEquals(Base64.getDecoder().decode("UEsDBAo="), Files.readAllBytes(apk.toPath()));

        // the server's record is this version: nothing to update
        server.store().all("appVersion").get(0).addProperty("version", "11.1.9");
        AboutUsActivity current = open();
        // Lets that check finish before the tap.
        settle();
        current.findViewById(R.id.rl_update_version).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // With nothing to update, the tap starts no activity.
        assertNull(shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws Exception {
        // Serves the file again, so this test starts from the record as the file gives it rather
        // than as another test left it.
        JobTestSupport.serve("AboutUsActivityTest.json");
        card();
        // a file where the download folder belongs: the update cannot be written
        File folder = new File(Setting.DIR_UPDATE + "/download");
        // A plain file now sits at the folder's path; the assertion also requires that nothing was
        // there before.
        assertTrue(folder.createNewFile());
        AboutUsActivity activity = open();
        TextView state = activity.findViewById(R.id.tv_update_version);
        assertTrue(waitUntil(() -> "去更新".equals(state.getText().toString())));
        activity.findViewById(R.id.rl_update_version).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        JobTestSupport.waitForToast("下载失败，请重试");
        // After the failure the dialog goes back to its first state: the notes title, no progress
        // bar and a visible cancel button.
        assertEquals("新版本内容", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_progress).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alert_btn_cancel).getVisibility());

        // the folder freed, the same button downloads the update
        assertTrue(folder.delete());
        // The same dialog's confirm button, tapped again, starts a new download.
        dialog.findViewById(R.id.alert_btn_confirm).performClick();
        Intent[] install = new Intent[1];
        assertTrue(waitUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void agreementsAndFollowUs() {
        AboutUsActivity activity = open();
        activity.findViewById(R.id.tv_copyright_service).performClick();
        // Each of these rows starts the web view screen with a title extra and a URL extra.
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompWebViewActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("用户服务协议", service.getStringExtra("title"));
        assertEquals("https://www.market-portal.example/data/doc/register-agreement.html", service.getStringExtra("URL"));

        activity.findViewById(R.id.tv_copyright_private).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        // Only the prefix is checked, because a query part follows it.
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
}
