package com.velvito.stonemall.comp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Job 24: a company user's QR code card: shows the company, saves the card as a picture. */
@RunWith(RobolectricTestRunner.class)
public class CompQRCodeActivityTest {

    @Test
    public void cardShowsCompanyAndSaves() {
        MyApp.getInstance().savePolicyVerified();
        // logged in as the log-in screen stores it, with the bound company the mine tab loads
        MyApp.getInstance().getSetting().writeAccount(new Gson().fromJson(
                "{\"userId\":\"7\",\"userName\":\"tester\",\"companyId\":\"88\"}", UserInfo.class));
        Config.sp.setIsLogin(Boolean.TRUE);
        CompanyInfoEntity company = new CompanyInfoEntity();
        company.setCompany_id("88");
        company.setCompany_name("石材公司");
        MyApp.getInstance().companyInfo = company;

        CompQRCodeActivity card = Robolectric.buildActivity(CompQRCodeActivity.class,
                new Intent(MyApp.getInstance(), CompQRCodeActivity.class)).setup().get();
        assertEquals("石材公司", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // the company page URL cannot be had: no QR code is drawn
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable());
        assertNull(card.companyUrl);

        File dir = new File(Setting.DIR_IMAGE + "/save");
        int before = dir.listFiles() == null ? 0 : dir.listFiles().length;
        card.findViewById(R.id.rl_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, dir.listFiles().length);

        card.findViewById(R.id.iv_back).performClick();
        assertTrue(card.isFinishing());
    }

    /** The company page URL comes back as a JSON string literal; it is unescaped and drawn as the QR code. */
    @Test
    public void urlReplyDrawsCode() {
        MyApp.getInstance().savePolicyVerified();
        CompanyInfoEntity company = new CompanyInfoEntity();
        company.setCompany_id("88");
        company.setCompany_name("石材公司");
        MyApp.getInstance().companyInfo = company;
        CompQRCodeActivity card = Robolectric.buildActivity(CompQRCodeActivity.class,
                new Intent(MyApp.getInstance(), CompQRCodeActivity.class)).setup().get();
        card.companyUrlCallback.getDataList("\"https:\\/\\/www.shop.example\\/c\\/88.html\"");
        assertEquals("https://www.shop.example/c/88.html", card.companyUrl);
        assertNotNull(((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable());
    }
}
