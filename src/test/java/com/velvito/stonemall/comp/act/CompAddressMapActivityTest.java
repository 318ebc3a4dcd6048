/*
 * Opens the company map screen from an intent made by createIntent, then checks that its title
 * switches between the company and the nearby list. It also checks the nearby companies the stub
 * server returns, a company placed by its address, and the navigation and back handling. The
 * nearby list is shown in a PopupWindow, so it is reached through the application shadow's latest
 * popup and not through the activity's views.
 */
package com.velvito.stonemall.comp.act;

import static com.velvito.stonetmall.JobTestSupport.waitForToast;
import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A company's address on the map, the companies near it from the server, a place found by its address. */
@RunWith(RobolectricTestRunner.class)
public class CompAddressMapActivityTest {

    @BeforeClass
    public static void server() {
        JobTestSupport.serve("CompAddressMapActivityTest.json");
    }

    /**
     * Every field but the coordinates is fixed, so the two tests differ only in whether latitude
     * and longitude are usable.
     */
    private static MapIntentEntity entity(String lat, String lon) {
        MapIntentEntity e = new MapIntentEntity();
        e.setName("山西黑石材厂");
        e.setLatitude(lat);
        e.setLongitude(lon);
        e.setAddress("思明区");
        e.setPhone("0592-1234567");
        e.setCompanyId("88");
        return e;
    }

    private static String title(CompAddressMapActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The list of nearby companies, in the window that slides up once they arrive. */
    private static ListView list() {
        // Returns null until a popup has been shown, so waitUntil can poll before the companies
        // arrive.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : (ListView) window.getContentView().findViewById(R.id.lv2);
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_comp_name)).getText().toString();
    }

    @Test
    public void nearbyCompaniesAndNavigation() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = CompAddressMapActivity.createIntent(MyApp.getInstance(), entity("24.48", "118.09"));
        CompAddressMapActivity map = Robolectric.buildActivity(CompAddressMapActivity.class, intent).setup().get();
        assertEquals("山西黑石材厂", title(map));

        // Nearby: the company with coordinates first, then the one of the same city without; not the far one.
        map.findViewById(R.id.near_comp_layout).performClick();
        assertEquals("附近企业", title(map));
        // Both the popup and its count are polled, since the window exists only once the server's
        // answer arrives.
        assertTrue(waitUntil(() -> list() != null && list().getAdapter().getCount() == 2));
        ListView list = list();
        assertEquals("芝麻白石材", name(list, 0));
        assertEquals("湖里石材行", name(list, 1));
        // The one without coordinates is placed by its city and area through the map service's geocoder.
        list.performItemClick(null, 1, 1);
        waitForToast("根据地址获取到大概位置");

        // The first back closes the nearby list and restores the company title; only a second back
        // finishes the activity.
        map.onBackPressed();
        assertEquals("山西黑石材厂", title(map));
        // Navigation: Baidu Map is not installed, so its store page is opened.
        map.findViewById(R.id.nav_layout).performClick();
        // The chooser dialog's option is looked up by the id 101 that the activity gives it in
        // code.
        ShadowDialog.getLatestDialog().findViewById(101).performClick();
        // The map app is not installed in the Robolectric package manager, so the intent started
        // points to its store page.
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(map).getNextStartedActivity().getDataString());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void noCoordinatesIsReported() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = CompAddressMapActivity.createIntent(MyApp.getInstance(), entity(null, ""));
        CompAddressMapActivity map = Robolectric.buildActivity(CompAddressMapActivity.class, intent).setup().get();
        // The toast is shown during setup, so it is checked right after building, without waiting.
        assertTrue(ShadowToast.showedToast("获取公司经纬度失败"));

        // The nearby companies still come: the one of the same city without coordinates.
        map.findViewById(R.id.near_comp_layout).performClick();
        // The nearby search runs even without the company's coordinates, and only the company
        // placed by its city comes back.
        assertTrue(waitUntil(() -> list() != null && list().getAdapter().getCount() == 1));
        assertEquals("湖里石材行", name(list(), 0));
    }
}
