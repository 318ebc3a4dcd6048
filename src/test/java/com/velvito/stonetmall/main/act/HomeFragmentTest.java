/*
 * Runs MainActivity's home tab under Robolectric against a stub server loaded from
 * HomeFragmentTest.json. Before each test the policy is accepted and settings start fresh. The
 * push type and CityDatoTonUitls' static city lists are also reset, so the city tables load again.
 * The first test has no location permission: it waits for the server's records and declines the
 * explainer to fall back to the whole country. It then walks the five-page sub-pager and the flag
 * each page writes to Config.sp, and opens search and the city picker. The second test grants
 * permission, feeds in a location fix, and expects the located city to reach the picker.
 */
package com.velvito.stonetmall.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvito.stonemall.city.CityDatoTonUitls;
import com.velvito.stonemall.city.CityPickMainAct;
import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home tab asks for location, shows the server's records and its five-page sub-pager, opens search and the city picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeFragmentTest {

    @BeforeClass
    public static void server() {
        JobTestSupport.serve("HomeFragmentTest.json");
    }

    @Before
    public void consent() {
        MyApp.getInstance().savePolicyVerified();
        JobTestSupport.lookSettingsFromStart();
        // This static is reset so a value left by another test cannot affect MainActivity's start.
        Contents.XG_PUSH_TYPE = null;
        // Null lists force the city tables to be read again from the assets, and the picker waits
        // for that.
        CityDatoTonUitls.getInstance().setmCityWithSort(null);
        CityDatoTonUitls.getInstance().setmCityInChina(null);
    }

    @Test
    public void homeTabShowsTheServersRecordsLocationPagerSearchAndCity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the posted main-thread work attaches the home fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) activity.getFragmentWithCheckedId();
        TextView location = home.rootView.findViewById(R.id.tv_location);

        // The recommended page: a case, the two news lines under the carousel and a recommended post.
        View root = activity.getWindow().getDecorView();
        String[] records = {"会展中心大堂地面", "雅士白到港", "蒙古黑降价", "求购雅士白大板 200 平方"};
        // Records arrive from the server asynchronously; the per-record asserts afterwards name
        // any text that never appeared.
        JobTestSupport.waitUntil(() -> java.util.Arrays.stream(records).allMatch(record -> shows(root, record)));
        for (String record : records) {
            assertTrue(record, shows(root, record));
        }

        // No location permission: the app explains why it wants it; declining shows the whole country.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Until the dialog is answered, the location text keeps its waiting value.
        assertEquals("定位中", location.getText().toString());
        dialog.findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全国", location.getText().toString());

        // Sub-pager: recommended, brand, market, company, cases; the page sets the flag the header follows.
        assertEquals(5, home.mHomeViewPager.getAdapter().getCount());
        // Without animation the page changes at once, so the flag is already written when it is
        // asserted.
        home.mHomeViewPager.setCurrentItem(1, false);
        assertEquals("brand", com.velvito.stonetmall.common.config.Config.sp.getFlag());
        home.mHomeViewPager.setCurrentItem(4, false);
        assertEquals("case", com.velvito.stonetmall.common.config.Config.sp.getFlag());
        home.mHomeViewPager.setCurrentItem(0, false);
        assertEquals("main", com.velvito.stonetmall.common.config.Config.sp.getFlag());

        home.rootView.findViewById(R.id.all_search_layout).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainNewActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which page it came from through the same flag.
        assertEquals("main", search.getStringExtra("flagPage"));

        // The city picker opens once the city lists have been read from the assets.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop the screens started so far
        }
        home.rootView.findViewById(R.id.city_layout).performClick();
        Intent city = null;
        // The city lists load off the main thread. Each round runs 100 ms of looper time and
        // sleeps 50 ms, for at most 100 rounds, until the picker intent appears.
        for (int i = 0; i < 100 && city == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            city = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(city);
        assertEquals(CityPickMainAct.class.getName(), city.getComponent().getClassName());
        // After location was declined, the picker opens on the whole-country name.
        assertEquals("全国", city.getStringExtra("cityName"));
        assertTrue(CityDatoTonUitls.getInstance().getmCityInChina().size() > 0);
    }

    @Test
    public void aLocatedCityThenTheFirstTapOnTheCityOpensThePicker() {
        // Location allowed and the network provider on: the home tab locates at once.
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so no explainer dialog is shown.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled for the simulated fix on it to reach the app.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) activity.getFragmentWithCheckedId();
        TextView location = home.rootView.findViewById(R.id.tv_location);

        // The fix arrives; the server's geocoder names the city, and the city tables are read for it.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.4760);
        fix.setLongitude(118.1680);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // The city name comes back from the server's geocoding of the coordinates; the city lists
        // must also be loaded before the tap.
        assertTrue(JobTestSupport.waitUntil(() -> "厦门市".equals(location.getText().toString())
                && CityDatoTonUitls.getInstance().getmCityInChina() != null));

        // The first tap on the city opens the picker.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop the screens started so far
        }
        home.rootView.findViewById(R.id.city_layout).performClick();
        Intent[] city = new Intent[1];
        // The one-element array lets the lambda pass the intent out of waitUntil.
        assertTrue(JobTestSupport.waitUntil(() -> (city[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(CityPickMainAct.class.getName(), city[0].getComponent().getClassName());
        assertEquals("厦门市", city[0].getStringExtra("cityName"));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text contains the given string, and
     * returns at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
