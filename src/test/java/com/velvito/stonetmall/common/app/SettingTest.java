/*
 * Checks that Setting keeps the account and the HTTP session, so that a fresh Setting built over
 * the same MyApp reads them back as on the next process start. Each test writes through the app's
 * shared Setting and reads through a new instance, so only what was stored survives. Writing a
 * null account and clearing the cookie store are the log-out steps checked here. getRealUrl is
 * checked on its own as a pure function.
 */
package com.velvito.stonetmall.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.webservice.WebService;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** The account and session store that log-in, auto-login and log-out rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void theAccountOutlivesTheProcessUntilLogout() {
        MyApp app = MyApp.getInstance();
        // The login answer as the server's JSON keys name it.
        app.getSetting().writeAccount(GsonUtils.getSingleBean(
                "{\"userId\":\"7\",\"userName\":\"stone01\",\"easemobPasswd\":\"e1\",\"companyId\":\"12\",\"company_name\":\"Quarry Co\"}",
                UserInfo.class));

        // A new Setting holds no state in memory, so every field read here comes from storage.
        UserInfo restored = new Setting(app).readAccount();
        assertEquals("7", restored.getUserId());
        assertEquals("stone01", restored.getUserName());
        assertEquals("e1", restored.getEasemobPasswd());
        assertTrue(restored.isCompanyUser());
        // A companyId of "0" counts as no company, unlike the "12" above.
        assertFalse(GsonUtils.getSingleBean("{\"userName\":\"u\",\"companyId\":\"0\"}", UserInfo.class).isCompanyUser());

        app.getSetting().writeAccount(null);
        Setting next = new Setting(app);
        // Writing null removes the stored account, and the name getter then gives an empty string
        // rather than null.
        assertNull(next.readAccount());
        assertEquals("", next.getUserName());
    }

    @Test
    public void theSessionCookieIsRestoredUntilItExpiresOrIsCleared() throws Exception {
        MyApp app = MyApp.getInstance();
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie session = new BasicClientCookie("PHPSESSID", "sess42");
        session.setDomain("api.quarryhub.example");
        session.setPath("/");
        // Expires one day ahead, so it is still valid when read back.
        session.setExpiryDate(new Date(System.currentTimeMillis() + 86400000L));
        store.addCookie(session);
        BasicClientCookie shortLived = new BasicClientCookie("tmp", "t1");
        shortLived.setDomain("api.quarryhub.example");
        shortLived.setPath("/");
        // Expires 300 ms from now; the 400 ms sleep below puts it past expiry before the store is
        // read again.
        shortLived.setExpiryDate(new Date(System.currentTimeMillis() + 300));
        store.addCookie(shortLived);
        app.getSetting().setCookieStore(store);
        Thread.sleep(400);

        // The next start: the live session comes back whole, the expired cookie does not.
        Setting next = new Setting(app);
        // Only the live session cookie comes back, and its name, domain, path and expiry are kept
        // whole.
        List<Cookie> cookies = next.getCookieStore().getCookies();
        assertEquals(1, cookies.size());
        Cookie cookie = cookies.get(0);
        assertEquals("PHPSESSID", cookie.getName());
        assertEquals("api.quarryhub.example", cookie.getDomain());
        assertEquals("/", cookie.getPath());
        assertEquals(session.getExpiryDate(), cookie.getExpiryDate());
        assertEquals("sess42", next.getWebCookie());

        // Clearing removes both the copy in memory and the stored copy, as the fresh Setting on
        // the last line shows.
        next.clearCookieStore();
        assertEquals("", next.getWebCookie());
        assertEquals("", new Setting(app).getWebCookie());
    }

    @Test
    public void imagePathsBecomeFullAddresses() {
        // A full address keeps its scheme and loses the spaces around it.
        assertEquals("https://cdn.example/a.jpg", Setting.getRealUrl(" https://cdn.example/a.jpg "));
        // An address with no scheme that starts with // gets http, not https.
        assertEquals("http://cdn.example/a.jpg", Setting.getRealUrl("//cdn.example/a.jpg"));
        // A relative path, with or without a leading slash, is joined to WebService.ImgeAddressNew
        // with exactly one slash between them.
        assertEquals(WebService.ImgeAddressNew + "/ad/5.jpg", Setting.getRealUrl("ad/5.jpg"));
        assertEquals(WebService.ImgeAddressNew + "/ad/5.jpg", Setting.getRealUrl("/ad/5.jpg"));
    }
}
