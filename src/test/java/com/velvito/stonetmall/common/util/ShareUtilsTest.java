/*
 * Tests sharing from start to end against a StubServer loaded from ShareUtilsTest.json. A company
 * detail screen fetches its record and the share config, Setting.share builds the link, and the
 * share panel the screen opens is read through Robolectric's dialog shadow. Before each test,
 * consent is recorded, Setting's files are prepared and the account is cleared, so every test
 * starts logged out. The last two tests cover ShareUtils' log-in check and its limit on SMS text.
 */
package com.velvito.stonetmall.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.NewsAcitivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Sharing a record from its detail screen, up to the share stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    /**
     * Started once for the class; the news test writes a file into the directory it serves.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("ShareUtilsTest.json");
    }

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        // Clearing the account here keeps reportFromTheShareNeedsLogin logged out, whatever test
        // ran before it.
        MyApp.getInstance().getSetting().writeAccount(null);
    }

    @Test
    public void companyShareCarriesTheRecordAndItsLink() {
        // a share config kept from an earlier start: the detail screen takes the server's current one
        Setting setting = MyApp.getInstance().getSetting();
        // An outdated config with another host and path; the detail screen must replace it, or
        // share() would not give the expected link.
        setting.setShareConfigData("{\"host\":\"old.example\",\"path\":{\"company\":\"/old/\"}}");
        NewCompDetailsActivity detail = Robolectric.buildActivity(NewCompDetailsActivity.class,
                new Intent(MyApp.getInstance(), NewCompDetailsActivity.class).putExtra("compId", "88")).setup().get();
        String link = "https://share.example/c/88.html?sign=4f90b6f2a5a21c90c9f313057dcf2a07";
        // Polls until the company name from the server is shown and share("company", "88") returns
        // the expected link, which only the fresh config yields.
        assertTrue(JobTestSupport.waitUntil(() -> detail.findViewById(R.id.tv_compname) != null
                && "山西石材".equals(((TextView) detail.findViewById(R.id.tv_compname)).getText().toString())
                && link.equals(setting.share("company", "88"))));

        // The share panel offers the company's name, description and link; closing it is the answer.
        detail.findViewById(R.id.iv_more).performClick();
        // The panel opens after the click returns, so the test waits for a dialog before casting
        // it.
        JobTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("山西石材", shadowOf(panel).getTitle().toString());
        // The message is the description, then a newline, then the link.
        assertEquals("专营山西黑荒料与大板，现货充足\n" + link, shadowOf(panel).getMessage().toString());
        // The negative button counts as cancelling, which raises the cancel toast awaited next.
        panel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JobTestSupport.waitForToast("分享取消");
    }

    @Test
    public void newsShareShowsThePictureAtItsAddress() throws Exception {
        // The picture is not yet on the server; it is written only after the tap.
        String address = server.base() + "/files/news.png";
        NewsAcitivity news = Robolectric.buildActivity(NewsAcitivity.class, new Intent(MyApp.getInstance(), NewsAcitivity.class)
                .putExtra("type", "open_skin").putExtra("head", true).putExtra("title", "大板到港")
                .putExtra("image", address).putExtra("URL", "https://news.example/1.html")).setup().get();

        // The news screen's own fetch at the tap gets no picture (on a device the main thread may not fetch), so it
        // hands the panel the address; the server has the picture when the panel opens.
        news.findViewById(R.id.iv_share).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Writes an 8 × 6 PNG into the server's files directory, read from its private field, so
        // the address now serves it.
        Files.write(((Path) ReflectionHelpers.getField(server, "files")).resolve("news.png"), png.toByteArray());
        JobTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The panel's custom view is the ImageView that loads the picture from the address.
        ImageView picture = (ImageView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertTrue(JobTestSupport.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable));
        // A width of 8 shows the bitmap is the one written above.
        assertEquals(8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void reportFromTheShareNeedsLogin() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With no account the check answers true, shows login_first as a toast and starts the
        // log-in screen.
        assertTrue(ShareUtils.needsLogin(a));
        assertEquals(a.getString(R.string.login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        MyApp.getInstance().getSetting().writeAccount(GsonUtils.getSingleBean("{\"userId\":\"7\",\"userName\":\"u7\"}", UserInfo.class));
        // The test sets both the stored account and the isLogin flag before it expects false.
        Config.sp.setIsLogin(Boolean.TRUE);
        assertFalse(ShareUtils.needsLogin(a));
        // Null shows that nothing is started once the user is logged in.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void smsTextIsCutAfterTwentyCharacters() {
        // Twenty characters pass unchanged.
        assertEquals("一二三四五六七八九十一二三四五六七八九十", ShareUtils.getMessageContent("一二三四五六七八九十一二三四五六七八九十"));
        // A twenty-first character cuts the text to twenty and adds three dots.
        assertEquals("一二三四五六七八九十一二三四五六七八九十...", ShareUtils.getMessageContent("一二三四五六七八九十一二三四五六七八九十一"));
    }
}
