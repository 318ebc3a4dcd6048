package com.velvito.stonetmall.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.velvito.stonemall.mine.act.AboutUsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.webservice.StmActNameCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Job 61: every screen records the pages it opens (dot.json ids) and writes them, three at a time, to the dot log. */
@RunWith(RobolectricTestRunner.class)
public class BaseDotActivityTest {

    @Test
    public void opensArePageDotsWrittenThreeAtATime() throws Exception {
        StmActNameCollection.getInstance().setmJsonObj(null);
        MyApp.getInstance().savePolicyVerified();
        // The consent loads the page ids from the bundled dot.json.
        assertEquals("1012", StmActNameCollection.getInstance().getmJsonObj().getString("com.velvito.stonemall.comp.act.CompWebViewActivity"));
        MyApp.getInstance().getSetting().initFile();
        File log = new File(Setting.DIR_DOCUMENTS, "dotdata.txt");

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(MyApp.getInstance(), AboutUsActivity.class)).setup().get();
        activity.findViewById(R.id.tv_copyright_service).performClick();
        activity.findViewById(R.id.rl_about_stm).performClick();
        assertEquals(2, MyApp.getInstance().getDotTempCurrentId());
        assertFalse(log.exists());

        activity.findViewById(R.id.tv_copyright_private).performClick();
        assertEquals(0, MyApp.getInstance().getDotTempCurrentId());
        assertEquals("", MyApp.getInstance().getDotTempData());
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());

        // One encrypted line holds the three records "<seconds> <page id>[key:value,...]".
        String[] records = decrypt(lines.get(0)).split("\n");
        assertEquals(Arrays.toString(records), 3, records.length);
        String[] titles = {"用户服务协议", "关于石材商城", "隐私政策"};
        for (int i = 0; i < 3; i++) {
            assertTrue(records[i], records[i].matches("\\d+ 1012\\[.*\\]"));
            assertTrue(records[i], records[i].contains("title:" + titles[i] + ","));
        }

        // The next three go to a second line of the same file.
        activity.findViewById(R.id.tv_copyright_service).performClick();
        activity.findViewById(R.id.tv_copyright_private).performClick();
        activity.findViewById(R.id.rl_about_stm).performClick();
        assertEquals(2, Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).size());
    }

    /** The dot log's lines are AES/CBC/PKCS5 in Base64, key and vector as MyApp.save2memory gives them. */
    private static String decrypt(String line) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf("12345678".getBytes(StandardCharsets.UTF_8), 16)));
        return new String(cipher.doFinal(Base64.decode(line, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
