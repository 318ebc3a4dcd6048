/*
 * Runs the news tab of MainActivity and the news list under Robolectric against a stub server
 * loaded from a JSON fixture. Before each test the look settings are written to shared preferences
 * in the shape the start page stores them, so the second bottom button points at the news site and
 * the tab has a page to load. The first test checks the URL loaded for a guest and for a signed-in
 * user, how the web view client routes links, and how the page's script bridge opens screens. The
 * second checks the news list rows, and that a read is counted and shown once the list resumes.
 */
package com.velvito.stonetmall.main.fg;

import static com.velvito.stonetmall.JobTestSupport.settle;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.server.StubServer;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.act.CaseDetailActivity;
import com.velvito.stonemall.mine.act.NewsAcitivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.act.IndustryTrendsActivity;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewsListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The news tab's web page with the news site's open id, its links and bridge, the news list and a news item. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    /**
     * The news site's page: links on it stay in the tab, and it is the base of the loaded URL that
     * carries token and openid.
     */
    private static final String NEWS = "https://news.example.com/zixun/index.html";

    /**
     * Kept from the class setup; the second test reads its store for the postClick row.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() {
        server = JobTestSupport.serve("RecommendFragmentTest.json");
    }

    @Before
    public void lookSettings() {
        // The fixture is served again before each test; the returned handle is dropped, and the
        // tests keep using the one from the class setup.
        JobTestSupport.serve("RecommendFragmentTest.json");
        MyApp.getInstance().savePolicyVerified();
        // The look settings as the start page stores them: the second bottom button is the news page.
        String button = "{\"img\":\"\",\"hover_img\":\"\",\"text\":\"%s\",\"url\":\"%s\"}";
        // Five buttons in order, and only the second carries a URL, the news page; the rest have
        // empty text fields for their images and links.
        String config = "{\"home\":{\"top_background_image\":\"\",\"bottom_five_button\":["
                + String.format(button, "首页", "") + "," + String.format(button, "资讯", NEWS) + ","
                + String.format(button, "石材", "") + "," + String.format(button, "供需", "") + ","
                + String.format(button, "我的", "") + "]}}";
        // commit writes synchronously, so the settings are stored before any MainActivity is
        // built.
        MyApp.getInstance().getSharedPreferences("appVisualConfig", Context.MODE_PRIVATE).edit()
                .putString("context", config).commit();
        // The news URL is also set directly on the app's settings object.
        Config.sp.setZhiUrl(NEWS);
    }

    /** Calls the bridge's method as the page's script does: a WebView reaches only methods marked @JavascriptInterface. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included; the first with a matching
        // name, argument count and annotation is invoked, and argument types are not compared.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.invoke(bridge, args);
                return;
            }
        }
        // A missing bridge method fails the test with its name.
        throw new AssertionError(name);
    }

    private static WebView newsTab(MainActivity main) {
        // The looper is idled before and after the click, so the fragment transaction the bottom
        // button starts has run before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.brand_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) {
                // The news fragment must be visible, not only added.
                assertTrue(f.isVisible());
                return f.getView().findViewById(R.id.web_view);
            }
        }
        throw new AssertionError("no news tab");
    }

    @Test
    public void newsPageWithTheOpenIdItsLinksAndBridge() throws Exception {
        // A guest reads the news site as a guest.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView guestWeb = shadowOf(newsTab(guest));
        assertTrue(waitUntil(() -> guestWeb.getLastLoadedUrl() != null));
        // A guest gets an empty token and the fixed open id guest.
        assertEquals(NEWS + "?token=&openid=guest", guestWeb.getLastLoadedUrl());

        // Signed in: the session's token and the user's open id.
        JobTestSupport.login("501");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = newsTab(main);
        ShadowWebView web = shadowOf(webView);
        String token = MyApp.getInstance().getSetting().getWebCookie();
        // The wait is needed because the open id arrives asynchronously; once it does, the app
        // also keeps it in Config.sp, which is checked next.
        assertTrue(waitUntil(() -> (NEWS + "?token=" + token + "&openid=oid501").equals(web.getLastLoadedUrl())));
        assertEquals("oid501", Config.sp.getOpenId());
        // Drains the started-activity queue so each later read sees only the intent from the link
        // or bridge call just made.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // A link on the news site stays in the tab; any other opens a news page; an app detail link opens the screen.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, NEWS + "?tab=2"));
        assertEquals(NEWS + "?tab=2", web.getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A link on any other host starts the news page screen with the link in its URL extra.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example.com/b.html");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsAcitivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://other.example.com/b.html", page.getStringExtra("URL"));
        // For this stone detail link, the last path segment, 123, becomes stoneId.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.shop.example/pg/web/stone/detail/x/123");
        Intent stone = shadowOf(main).getNextStartedActivity();
        assertEquals(NewStoneDetailActivity.class.getName(), stone.getComponent().getClassName());
        assertEquals("123", stone.getStringExtra("stoneId"));

        // The page's bridge opens a company.
        call(web.getJavascriptInterface("control"), "companyDetailAction", "88");
        Intent comp = shadowOf(main).getNextStartedActivity();
        assertEquals(NewCompDetailsActivity.class.getName(), comp.getComponent().getClassName());
        assertEquals("88", comp.getStringExtra("compId"));
        // Its detail links: a case.
        call(web.getJavascriptInterface("control"), "showDetailAction", "{\"id\":\"401\",\"type\":\"case\"}");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("401", detail.getStringExtra("id"));

        // The news page opened by the link: titled, loads its URL.
        NewsAcitivity article = Robolectric.buildActivity(NewsAcitivity.class, page).setup().get();
        // The news screen shows its title bar, and its web view's URL only has to start with the
        // link, which leaves room for appended parameters.
        assertEquals(View.VISIBLE, article.findViewById(R.id.titleLay).getVisibility());
        assertTrue(shadowOf((WebView) article.findViewById(R.id.comp_webview)).getLastLoadedUrl().startsWith("https://other.example.com/b.html"));
    }

    private static String row(ListView list, int i, int textId) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; rows are read from
        // the wrapped adapter, whose positions leave the headers out.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // getView with a null convertView inflates a fresh row, so no layout pass is needed.
        return ((TextView) rows.getView(i, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void newsListCountsTheReadsOfANewsItem() {
        ActivityController<NewsListActivity> controller = Robolectric.buildActivity(NewsListActivity.class,
                new Intent(MyApp.getInstance(), NewsListActivity.class).putExtra("title", "行业资讯")).setup();
        NewsListActivity news = controller.get();
        ListView list = news.findViewById(R.id.listview);
        // This is the wrapper's count, which includes any headers and footers.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 4));
        assertEquals("行业资讯：大板到港", row(list, 0, R.id.tv_title));
        // Date and read count share one field, separated by four spaces; this row starts at 3
        // reads.
        assertEquals("2024-05-01    浏览3", row(list, 0, R.id.tv_other_data));
        assertEquals("石材价格走势", row(list, 1, R.id.tv_title));

        // A news item without a page of its own opens in the app; the read is counted on the next read.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(IndustryTrendsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("601", open.getStringExtra("postId"));
        // The click posts a read to the server; exactly one postClick row must be stored.
        assertTrue(waitUntil(() -> server.store().all("postClick").size() == 1));
        // (the list opens with two reads of the old count: neither may come after the new one)
        settle();
        // Pausing and resuming makes the list load again, and the first row's count must move from
        // 3 to 4.
        controller.pause().resume();
        assertTrue(waitUntil(() -> "2024-05-01    浏览4".equals(row(list, 0, R.id.tv_other_data))));

        // The item screen is built from the captured intent, so it loads post 601.
        IndustryTrendsActivity item = Robolectric.buildActivity(IndustryTrendsActivity.class, open).setup().get();
        TextView content = item.findViewById(R.id.tv_content);
        // The body loads asynchronously; the title is compared only after the body has arrived.
        assertTrue(waitUntil(() -> "本周到港大板三百车".equals(content.getText().toString())));
        assertEquals("行业资讯：大板到港", ((TextView) item.findViewById(R.id.tv_all_title)).getText().toString());
    }
}
