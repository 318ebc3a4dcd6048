package com.velvito.stonetmall.main.fg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.NewsAcitivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

/** Job 33: the news tab's web page, its links and page bridge, and a news page opened from it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    private static final String NEWS = "https://news.example.com/zixun/index.html";

    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static String waitForUrl(ShadowWebView web) {
        for (int i = 0; i < 200 && web.getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        return web.getLastLoadedUrl();
    }

    @Test
    public void newsTabLinksAndBridge() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        // the visual config as the start page stores it: the second bottom button is the news page
        String button = "{\"img\":\"\",\"hover_img\":\"\",\"text\":\"%s\",\"url\":\"%s\"}";
        String config = "{\"home\":{\"top_background_image\":\"\",\"bottom_five_button\":["
                + String.format(button, "首页", "") + "," + String.format(button, "资讯", NEWS) + ","
                + String.format(button, "石材", "") + "," + String.format(button, "供需", "") + ","
                + String.format(button, "我的", "") + "]}}";
        MyApp.getInstance().getSharedPreferences("appVisualConfig", Context.MODE_PRIVATE).edit()
                .putString("context", config).commit();
        Config.sp.setZhiUrl(NEWS);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.brand_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecommendFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) news = (RecommendFragment) f;
        }
        assertTrue(news.isVisible());
        WebView webView = news.getView().findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        // no open id can be had: the page is loaded as a guest
        assertEquals(NEWS + "?cookie=-1", waitForUrl(web));
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // a link on the news site stays in the tab; any other opens a news page; an app detail link opens the screen
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example.com/zixun/index.html?tab=2"));
        assertEquals("https://news.example.com/zixun/index.html?tab=2", web.getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example.com/b.html");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsAcitivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://other.example.com/b.html", page.getStringExtra("URL"));
        assertTrue(page.getBooleanExtra("head", false));
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.shop.example/pg/web/stone/detail/x/123");
        Intent stone = shadowOf(main).getNextStartedActivity();
        assertEquals(NewStoneDetailActivity.class.getName(), stone.getComponent().getClassName());
        assertEquals("123", stone.getStringExtra("stoneId"));
        // a page of the shop site that is not a detail page opens as a news page
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.shop.example/pg/about.html");
        assertEquals("https://www.shop.example/pg/about.html", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));

        // the page's bridge: log in, open a company
        Object bridge = web.getJavascriptInterface("control");
        call(bridge, "loginAction");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        call(bridge, "companyDetailAction", "88");
        Intent comp = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCompDetailsActivity.class.getName(), comp.getComponent().getClassName());
        assertEquals("88", comp.getStringExtra("compId"));

        // the news page opened by the link: titled, loads its URL, falls back to it without an open id
        NewsAcitivity article = Robolectric.buildActivity(NewsAcitivity.class, page).setup().get();
        assertEquals(View.VISIBLE, article.findViewById(R.id.titleLay).getVisibility());
        WebView articleView = article.findViewById(R.id.comp_webview);
        ShadowWebView articleWeb = shadowOf(articleView);
        assertEquals("https://other.example.com/b.html", articleWeb.getLastLoadedUrl());
        call(articleWeb.getJavascriptInterface("control"), "goBack");
        assertTrue(article.isFinishing());
    }
}
