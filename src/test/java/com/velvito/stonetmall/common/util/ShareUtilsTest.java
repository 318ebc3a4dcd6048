package com.velvito.stonetmall.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.main.act.BlockExhibitionActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 49: sharing. No share service is reachable, so a share ends as cancelled and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        MyApp.getInstance().getSetting().initFile();
        MyApp.getInstance().getSetting().writeAccount(null);
    }

    private static void settle(String toast) {
        for (int i = 0; i < 40 && (toast == null || !toast.equals(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void aPageShareEndsCancelled() throws Exception {
        Intent intent = new Intent(MyApp.getInstance(), BlockExhibitionActivity.class).putExtra("url", "https://expo.example/block.html");
        BlockExhibitionActivity a = Robolectric.buildActivity(BlockExhibitionActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("control");
        bridge.getClass().getMethod("shareAction", String.class).invoke(bridge,
                "{\"title\":\"荒料展\",\"url\":\"https://expo.example/b/1\",\"imgUrl\":\"\",\"content\":\"春季荒料展\"}");
        settle("分享取消");
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void companyShareSendsNothingAndAsksNoLogin() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CompanyInfoEntity company = GsonUtils.getSingleBean("{\"company_id\":\"12\",\"company_name\":\"山西石材\","
                + "\"company_description\":\"专营山西黑荒料与大板，现货充足\"}", CompanyInfoEntity.class);
        ShareUtils.share(a, company, "https://shop.example/c/12", null, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        ShareUtils.wechatShare(0, company, "https://shop.example/c/12", a);
        settle(null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("分享失败，请重试"));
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
