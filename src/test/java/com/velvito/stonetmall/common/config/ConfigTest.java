/*
 * Checks three static helpers of Config under Robolectric: isExpire on date strings, msToDay
 * turning a count of seconds into whole days, and intentByType building a token login link for
 * recommended items. Dates are computed from the current clock, so the expiry checks hold whenever
 * the test runs.
 */
package com.velvito.stonetmall.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.entity.RecommendHotEntity;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The date rules of the market event feature (MyMarkActivity's expiry, the order page's service days), and where a recommendation opens. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void eventFeatureExpiry() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // A day ahead and a minute behind now, both written in the yyyy-MM-dd HH:mm:ss pattern the
        // helper reads.
        assertFalse(Config.isExpire(format.format(new Date(now + 24 * 3600 * 1000L))));
        assertTrue(Config.isExpire(format.format(new Date(now - 60 * 1000L))));
        // the "never opened" value MyMarkActivity starts with, and an unreadable one, count as expired
        assertTrue(Config.isExpire("0000-00-00 00:00:00"));
        // 2030/01/01 lies ahead but does not match the pattern, so it counts as expired.
        assertTrue(Config.isExpire("2030/01/01"));
    }

    @Test
    public void serviceSecondsToWholeDays() {
        // The input counts seconds and the division truncates: 31536000 / 86400 = 365, 172799 is
        // one second short of two days so it gives 1, and 86399 gives 0.
        assertEquals("365", Config.msToDay("31536000"));
        assertEquals("1", Config.msToDay("172799"));
        assertEquals("0", Config.msToDay("86399"));
    }

    @Test
    public void recommendedOwnPageKeepsItsQueryThroughTheTokenLogin() {
        // The session cookie's value s1 is what each opened link must carry as its token.
        MyApp.getInstance().getSetting().getCookieStore().addCookie(new BasicClientCookie("PHPSESSID", "s1"));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://www.marblehub.example/pg/web/app/supply.html?id=5&type=2";
        // For every one of the four types, the page's own id and type must arrive inside the url
        // parameter, decoded back to the full page, rather than as separate parameters of the
        // login link.
        for (String type : new String[]{"supply", "demand", "newCert", "custom"}) {
            RecommendHotEntity hot = new RecommendHotEntity();
            hot.setType(type);
            hot.setUrl(page);
            hot.setTitle("推荐");
            Config.intentByType(a, hot);
            Uri opened = Uri.parse(shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
            assertEquals("s1", opened.getQueryParameter("token"));
            assertEquals(page, opened.getQueryParameter("url"));
        }
    }
}
