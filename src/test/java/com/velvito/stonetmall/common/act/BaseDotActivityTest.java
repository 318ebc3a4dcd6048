/*
 * Follows page-view dots from a screen to the server. The links on AboutUsActivity open pages
 * whose ids come from the page map held by StmActNameCollection. MyApp buffers the dots and
 * appends one log line for every three, and DotUpLoadService packs the log and posts it. The
 * single test runs these steps in order against a StubServer loaded from BaseDotActivityTest.json,
 * which answers both the page-map request and the upload.
 */
package com.velvito.stonetmall.common.act;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.velvito.server.Rows;
import com.velvito.server.StubServer;
import com.velvito.stonemall.mine.act.AboutUsActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.webservice.DotUpLoadService;
import com.velvito.stonetmall.common.webservice.StmActNameCollection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Every screen records the pages it opens (page ids of dot.json, which the server's page map replaces from
 * the next start) three at a time in the dot log; the upload service sends the log and the server keeps each dot.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDotActivityTest {

    /**
     * Started once for the class, so its store gathers every dot the test uploads.
     */
    private static StubServer server;

    @BeforeClass
    public static void serve() {
        server = JobTestSupport.serve("BaseDotActivityTest.json");
    }

    /**
     * The web screen that each of the three links opens; its page id is the one the dots carry.
     */
    private static final String WEB = "com.velvito.stonemall.comp.act.CompWebViewActivity";

    /**
     * Three taps fill exactly one batch, so each call adds one line to the log.
     */
    private static void openThreePages(AboutUsActivity activity) {
        activity.findViewById(R.id.tv_copyright_service).performClick();
        activity.findViewById(R.id.rl_about_stm).performClick();
        activity.findViewById(R.id.tv_copyright_private).performClick();
    }

    @Test
    public void pageDotsUnderTheServersMapReachTheServer() throws Exception {
        // Clearing the cached map makes savePolicyVerified() load it again from the bundled file.
        StmActNameCollection.getInstance().setmJsonObj(null);
        MyApp.getInstance().savePolicyVerified();
        // The consent loads the page ids from the bundled dot.json.
        assertEquals("1012", StmActNameCollection.getInstance().getmJsonObj().getString(WEB));
        MyApp.getInstance().getSetting().initFile();
        File log = new File(Setting.DIR_DOCUMENTS, "dotdata.txt");

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(MyApp.getInstance(), AboutUsActivity.class)).setup().get();
        activity.findViewById(R.id.tv_copyright_service).performClick();
        activity.findViewById(R.id.rl_about_stm).performClick();
        // After two dots the batch is still in memory: the counter reads 2 and the log file does
        // not exist yet.
        assertEquals(2, MyApp.getInstance().getDotTempCurrentId());
        assertFalse(log.exists());
        activity.findViewById(R.id.tv_copyright_private).performClick();
        // The third dot completes the batch: the counter goes back to 0 and the three dots are
        // written as one log line.
        assertEquals(0, MyApp.getInstance().getDotTempCurrentId());
        assertEquals(1, Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).size());

        // The server's newer map is written to dot.json and read at the next start.
        File map = new File(Setting.DIR_DOCUMENTS, "dot.json");
        // Asks the server for the page map; the reply is written in the background, so the test
        // polls until dot.json appears.
        MyApp.getInstance().getPagePointMap();
        assertTrue(waitUntil(map::exists));
        // Consent again acts as the next start and reads dot.json again, which is now version 1.1
        // with the web screen under 3012.
        MyApp.getInstance().savePolicyVerified();
        assertEquals("1.1", StmActNameCollection.getInstance().getmJsonObj().getString("version"));
        assertEquals("3012", StmActNameCollection.getInstance().getmJsonObj().getString(WEB));
        openThreePages(activity);
        // The second batch adds a second line, holding three dots with the new id.
        assertEquals(2, Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).size());

        // The upload service sends the log; the server keeps every dot, counted per page.
        Robolectric.buildService(DotUpLoadService.class).create();
        // Two lines of three make six dots in the server's pagePoint rows; the upload is
        // asynchronous, so the test waits for them.
        assertTrue(waitUntil(() -> server.store().all("pagePoint").size() == 6));
        List<JsonObject> dots = server.store().all("pagePoint");
        assertEquals(3, Rows.match(dots, "pageId", "1012").size());
        assertEquals(3, Rows.match(dots, "pageId", "3012").size());
        // Order is kept: the first dot is the first link's page and the sixth is the third link's.
        assertEquals("用户服务协议", dots.get(0).getAsJsonObject("params").get("title").getAsString());
        assertEquals("隐私政策", dots.get(5).getAsJsonObject("params").get("title").getAsString());
        // After a successful upload the packed gzip and the log are both deleted.
        assertTrue(waitUntil(() -> !new File(Setting.DIR_DOCUMENTS, "dot_android.gzip").exists()));
        assertFalse(log.exists());
    }
}
