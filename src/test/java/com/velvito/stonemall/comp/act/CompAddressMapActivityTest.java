package com.velvito.stonemall.comp.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MapIntentEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 23: a company's address on the map, the nearby-companies mode, navigation by a map app. */
@RunWith(RobolectricTestRunner.class)
public class CompAddressMapActivityTest {

    private static MapIntentEntity entity(String lat, String lon) {
        MapIntentEntity e = new MapIntentEntity();
        e.setName("石材公司");
        e.setLatitude(lat);
        e.setLongitude(lon);
        e.setAddress("思明区");
        e.setPhone("05921234567");
        e.setCompanyId("88");
        return e;
    }

    private static String title(CompAddressMapActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void mapNearbyAndNavigation() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = CompAddressMapActivity.createIntent(MyApp.getInstance(), entity("24.48", "118.09"));
        CompAddressMapActivity map = Robolectric.buildActivity(CompAddressMapActivity.class, intent).setup().get();
        assertEquals("石材公司", title(map));

        // navigation: Baidu Map is not installed, so its store page is opened
        map.findViewById(R.id.nav_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(101).performClick();
        Intent market = shadowOf(map).getNextStartedActivity();
        assertEquals("market://details?id=com.baidu.BaiduMap", market.getDataString());

        // nearby companies: a search mode that back leaves before closing the screen
        map.findViewById(R.id.near_comp_layout).performClick();
        assertEquals("附近企业", title(map));
        shadowOf(Looper.getMainLooper()).idle();
        map.onBackPressed();
        assertEquals("石材公司", title(map));
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void noCoordinatesIsReported() {
        MyApp.getInstance().savePolicyVerified();
        Intent intent = CompAddressMapActivity.createIntent(MyApp.getInstance(), entity(null, ""));
        Robolectric.buildActivity(CompAddressMapActivity.class, intent).setup();
        assertTrue(ShadowToast.showedToast("获取公司经纬度失败"));
    }
}
