/*
 * Drives the city picker under Robolectric against a stub server, both when the home tab opens it
 * and when a test builds it from an intent. A pick flows out two ways: through the app's
 * SharedPreferences keys cityone and citytwo, their provinces provone and provtwo, and
 * choosecityIndex; and through EventBus messages that a registered listener collects. The picker's
 * name lookups read the province table held in the CityDatoTonUitls singleton. The first test
 * clears that table so the home tab builds it. The second test fills it by parsing an asset.
 */
package com.velvito.stonemall.city;

import static com.velvito.stonetmall.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvito.stonetmall.JobTestSupport;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.main.act.HomeFragment;
import com.velvito.stonetmall.main.act.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The city picker opened from the home tab: hot regions from the server, search from the assets, pick, recent cities. */
@RunWith(RobolectricTestRunner.class)
public class CityPickMainActTest {

    @BeforeClass
    public static void server() {
        // Starts the stub server from this class's fixture, which holds the three hot regions
        // shown in the grid.
        JobTestSupport.serve("CityPickMainActTest.json");
    }

    @Test
    public void hotRegionPickAndRecentCity() {
        MyApp.getInstance().savePolicyVerified();
        JobTestSupport.lookSettingsFromStart();
        // a fresh start: the city tables are not parsed yet
        CityDatoTonUitls.getInstance().setmCityWithSort(null);
        // Both tables are nulled so the home tab must build them itself before the picker can
        // match a name.
        CityDatoTonUitls.getInstance().setmCityInChina(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Drains the intents started during setup, so the next one read after the click is the
        // picker's.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        home.getView().findViewById(R.id.city_layout).performClick();
        Intent open = null;
        // Polls up to 200 rounds, each advancing the looper clock 100 ms and sleeping 50 ms in
        // real time, so work on other threads can finish and post the start.
        for (int i = 0; i < 200 && open == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { }
            open = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the picker did not open", open);
        assertEquals(CityPickMainAct.class.getName(), open.getComponent().getClassName());

        // The captured intent is reused to build the picker, so it carries whatever extras the
        // home tab put in.
        CityPickMainAct pick = Robolectric.buildActivity(CityPickMainAct.class, open).setup().get();
        ListView letters = pick.findViewById(R.id.search_listview);
        // Row 0 of the letter list holds the hot-region grid and the letter groups follow it, so
        // more than one row is expected.
        assertTrue(letters.getAdapter().getCount() > 1);
        // the server's hot regions fill the grid above the letter list
        GridView hot = letters.getAdapter().getView(0, null, letters).findViewById(R.id.item_hotspotcityName);
        // The grid fills from the server's answer, so the test waits for its three regions; cell 2
        // is the third.
        assertTrue(waitUntil(() -> hot.getAdapter().getCount() == 3));
        View cell = hot.getAdapter().getView(2, null, hot);
        assertEquals("成都", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());

        // the search filters the letter list: no match shows the no-data view
        ((EditText) pick.findViewById(R.id.edit_search_new)).setText("火星");
        // Filtering runs as the text changes, so the no-data view can be checked right after
        // setText.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.searchWhenNoDataView).getVisibility());
        // edited to a query that matches, the results take the no-data view's place
        ((EditText) pick.findViewById(R.id.edit_search_new)).setText("石家");
        assertEquals(View.GONE, pick.findViewById(R.id.searchWhenNoDataView).getVisibility());
        ListView matches = pick.findViewById(R.id.searchCityName_listview);
        assertEquals("石家庄", ((TextView) matches.getAdapter().getView(0, null, matches)
                .findViewById(R.id.search_info_hisotry_listview_txt)).getText().toString());
        ((EditText) pick.findViewById(R.id.edit_search_new)).setText("");

        // The search was cleared first, so the grid is clicked in the normal view, with position
        // and id both 2.
        hot.performItemClick(cell, 2, 2);
        // A pick finishes the picker at once; the choice is then read from the preferences and not
        // from a result intent.
        assertTrue(pick.isFinishing());
        // stored as the first recent city with its province from the table; the home tab shows it
        SharedPreferences sp = MyApp.getInstance().getmSp();
        assertEquals("成都", sp.getString("cityone", null));
        assertEquals("四川", sp.getString("provone", null));
        // choosecityIndex is 1 for the first slot and 2 for the second, marking which recent city
        // is current.
        assertEquals(1, sp.getInt("choosecityIndex", -1));
        // The same HomeFragment instance is read, so the picker's choice reached it while both
        // were alive.
        assertEquals("成都", ((TextView) home.getView().findViewById(R.id.tv_location)).getText().toString());

        // opened again: the recent city is offered; an unknown name is refused
        pick = Robolectric.buildActivity(CityPickMainAct.class, open).setup().get();
        TextView recent = pick.findViewById(R.id.searchNearName2);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("成都", recent.getText().toString());
        // Called directly: a name found in neither table shows a toast and leaves the picker open.
        pick.matchCityWithProv("火星");
        assertEquals("无该城市相关数据", ShadowToast.getTextOfLatestToast());
        assertTrue(!pick.isFinishing());

        // the search finds a city of another province in the letter groups; picking it fills the second slot
        ((EditText) pick.findViewById(R.id.edit_search_new)).setText("石家");
        ListView found = pick.findViewById(R.id.searchCityName_listview);
        // Exactly one match, though the first slot holds a city of another province.
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("石家庄", ((TextView) row.findViewById(R.id.search_info_hisotry_listview_txt)).getText().toString());
        // The first slot is taken, so the new city goes to citytwo and choosecityIndex becomes 2.
        found.performItemClick(row, 0, 0);
        assertTrue(pick.isFinishing());
        assertEquals("石家庄", sp.getString("citytwo", null));
        assertEquals("河北", sp.getString("provtwo", null));
        assertEquals(2, sp.getInt("choosecityIndex", -1));
        assertEquals("石家庄", ((TextView) home.getView().findViewById(R.id.tv_location)).getText().toString());
    }

    /** Receives the picker's result events, as the home tab and the map screens do. */
    public static class Picked {
        /**
         * Kept in arrival order; both the class and its onEventMainThread method are public, which
         * is how this EventBus finds subscriber methods.
         */
        final List<EventMsg> events = new ArrayList<>();
        public void onEventMainThread(EventMsg msg) {
            events.add(msg);
        }
    }

    /**
     * The map extra chooses the picker's mode: the home-tab mode writes the recent slots, while
     * the map mode leaves them alone and posts its own event.
     */
    private static CityPickMainAct open(boolean map) {
        Intent intent = new Intent(MyApp.getInstance(), CityPickMainAct.class);
        intent.putExtra("map", map);
        return Robolectric.buildActivity(CityPickMainAct.class, intent).setup().get();
    }

    /** Matching a name against the province table (prefix either way) and keeping two recent cities. */
    @Test
    public void matchingAndRecentSlots() throws Exception {
        MyApp.getInstance().savePolicyVerified();
        // the province table parsed from the asset, as the home tab does before opening the picker
        final CountDownLatch parsed = new CountDownLatch(1);
        // The callback stores the parsed map in the singleton and then releases the latch, so the
        // test blocks for at most 10 seconds until the table is ready.
        CityDatoTonUitls.parserPlist(MyApp.getInstance(), "citygdata.xml", 2, (map, state) -> {
            CityDatoTonUitls.getInstance().setmCityInChina(map);
            parsed.countDown();
        });
        assertTrue(parsed.await(10, TimeUnit.SECONDS));
        SharedPreferences sp = MyApp.getInstance().getmSp();
        // Clearing the preferences empties both slots, so the first match lands in cityone.
        sp.edit().clear().commit();
        Picked picked = new Picked();
        // Registered before any match so the events posted by matchCityWithProv are caught; the
        // finally block unregisters it so the bus keeps no reference after the test.
        EventBus.getDefault().register(picked);
        try {
            // Each match uses a freshly built picker, and all of them share the same preferences,
            // so the slots build up across calls.
            open(false).matchCityWithProv("福州市");
            assertEquals("福州市", sp.getString("cityone", null));
            assertEquals("福建", sp.getString("provone", null));
            open(false).matchCityWithProv("厦门");
            assertEquals("厦门", sp.getString("citytwo", null));
            assertEquals(2, sp.getInt("choosecityIndex", -1));
            // a third city goes first and pushes the first one down
            open(false).matchCityWithProv("广州");
            assertEquals("广州", sp.getString("cityone", null));
            assertEquals("福州市", sp.getString("citytwo", null));
            assertEquals("广东", sp.getString("provone", null));
            assertEquals("福建", sp.getString("provtwo", null));
            // picking a recent city again only highlights it
            open(false).matchCityWithProv("福州市");
            assertEquals("广州", sp.getString("cityone", null));
            assertEquals(2, sp.getInt("choosecityIndex", -1));
            // the map screen's picker leaves the recent cities alone and answers with its own event
            picked.events.clear();
            // In map mode cityone still holds 广州, and the first event, 1066, carries the matched
            // province under matchProv.
            open(true).matchCityWithProv("青岛");
            assertEquals("广州", sp.getString("cityone", null));
            assertEquals(1066, picked.events.get(0).msg);
            assertEquals("山东", picked.events.get(0).data.getString("matchProv"));
            // a city missing from the table but known to the app keeps its fixed province
            picked.events.clear();
            // The home-tab mode posts 1034 where map mode posts 1066, and it also carries the
            // province under matchProv.
            open(false).matchCityWithProv("石河子");
            assertEquals(1034, picked.events.get(0).msg);
            assertEquals("新疆", picked.events.get(0).data.getString("matchProv"));
        } finally {
            EventBus.getDefault().unregister(picked);
        }
    }
}
