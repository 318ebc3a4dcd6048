/*
 * Exercises the feedback and company report screens, which send a text and a photo to a stub
 * server. Each test starts from a freshly served fixture and an empty static picker list;
 * pickPhoto stands in for the picker by adding an image item to that list. Each screen refuses to
 * send while something it needs is missing, showing a toast, and after a successful send it closes
 * and the server holds one row whose "sg_image" is a URL under the server's /files/ path.
 */
package com.velvito.stonemall.mine.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** Feedback with the server's types, and reporting a company (reason and photo first). */
@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    /**
     * Set again before every test and read after each send.
     */
    private StubServer server;

    @BeforeClass
    public static void serve() {
        JobTestSupport.serve("AdviceActivityTest.json");
    }

    @Before
    public void signIn() {
        // The fixture is served again before every test, and the server kept here is the one the
        // rows are read from afterwards.
        server = JobTestSupport.serve("AdviceActivityTest.json");
        JobTestSupport.login("501");
        // Bimp.tempSelectBitmap is static, so photos picked in one test would otherwise be sent by
        // the next.
        Bimp.tempSelectBitmap.clear();
    }

    /** A photo of the device as the picker hands it on: its path and its PNG bytes. */
    private static void pickPhoto(String path) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageItem photo = new ImageItem();
        photo.setImagePath(path);
        photo.setImageByte(new ByteArrayInputStream(png.toByteArray()));
        Bimp.tempSelectBitmap.add(photo);
    }

    @Test
    public void feedbackTypesEmptyTextAndSend() {
        AdviceActivity act = Robolectric.buildActivity(AdviceActivity.class,
                new Intent(MyApp.getInstance(), AdviceActivity.class)).setup().get();
        GridView types = act.findViewById(R.id.gv_advice);
        // The two feedback types come from the server, so the grid is polled until they arrive.
        assertTrue(waitUntil(() -> types.getAdapter().getCount() == 2));
        assertEquals("内容错误", ((TextView) types.getAdapter().getView(1, null, types).findViewById(R.id.text)).getText().toString());

        // Pressing send with no text only shows a toast.
        act.navFragment.rightNavBtn.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Selecting type 1 with its real item view makes it the opinionType that gets sent.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        ((EditText) act.findViewById(R.id.edit_contant)).setText("希望增加石材比价");
        pickPhoto("/sdcard/DCIM/advice.png");
        act.navFragment.rightNavBtn.performClick();
        waitForToast("提交成功");
        assertTrue(act.isFinishing());
        List<JsonObject> sent = server.store().all("opinion");
        assertEquals(1, sent.size());
        assertEquals("内容错误", Rows.str(sent.get(0), "opinionType"));
        assertEquals("希望增加石材比价", Rows.str(sent.get(0), "content"));
        // "_owner" is the signed-in user, 501.
        assertEquals("501", Rows.str(sent.get(0), "_owner"));
        // The photo was uploaded, and the stored link points at the stub server's files.
        assertTrue(Rows.str(sent.get(0), "sg_image").startsWith(server.base() + "/files/"));
    }

    @Test
    public void reportNeedsReasonAndPhoto() {
        Intent intent = new Intent(MyApp.getInstance(), ReportActivity.class);
        intent.putExtra("compId", "88");
        ReportActivity act = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The reason is checked first: with neither a reason nor a photo, the toast asks for the
        // reason.
        act.navFragment.rightNavBtn.performClick();
        assertEquals("请输入原因", ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.edit_contant)).setText("虚假信息");
        act.navFragment.rightNavBtn.performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // A missing photo keeps the report screen open.
        assertFalse(act.isFinishing());

        pickPhoto("/sdcard/DCIM/report.png");
        act.navFragment.rightNavBtn.performClick();
        waitForToast("提交成功");
        assertTrue(act.isFinishing());
        List<JsonObject> reports = server.store().all("companyReport");
        assertEquals(1, reports.size());
        // The intent's compId extra becomes the report's companyId.
        assertEquals("88", Rows.str(reports.get(0), "companyId"));
        assertEquals("虚假信息", Rows.str(reports.get(0), "reportContent"));
        assertTrue(Rows.str(reports.get(0), "sg_image").startsWith(server.base() + "/files/"));
    }
}
