/*
 * Checks how TdtMapView works with its WebView. It loads an asset page with the key placeholder
 * filled in and holds script calls until the page reports ready through the AndroidBridge
 * interface. It also turns the page's callbacks into listener events. The test plays the page's
 * side by calling the bridge's methods by reflection.
 */
package com.velvito.stonetmall.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The company map's bridge: the asset page, scripts held until the page is ready, events back from the page. */
@RunWith(RobolectricTestRunner.class)
public class TdtMapViewTest {

    /**
     * Calls the first public bridge method with the given name, then idles the main looper because
     * the bridge's work is run there; a name that matches no method fails the test.
     */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void pageScriptsAndEvents() throws Exception {
        TdtMapView view = new TdtMapView(RuntimeEnvironment.getApplication());
        WebView web = (WebView) view.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/tianditu/", page.baseUrl);
        // The key placeholder is replaced before the page is loaded.
        assertFalse(page.data.contains("__TIANDITU_TK__"));
        assertTrue(page.data.contains("AndroidBridge"));
        Object bridge = shadow.getJavascriptInterface("AndroidBridge");

        // before the page says it is ready nothing runs; then the held script runs, quotes escaped
        TdtMarker marker = view.addMarker(new TdtLatLng(24.5, 118.1), "a'b\\c", false);
        // Nothing is evaluated while the page has not reported ready.
        assertNull(shadow.getLastEvaluatedJavascript());
        call(bridge, "onMapReady");
        // Ready sends the held call: longitude comes before latitude, the marker gets the id m0,
        // and the quote and backslash in the title are escaped for a JavaScript string.
        assertEquals("javascript:addMarker('m0',118.1,24.5,'a\\'b\\\\c',false,'',0);", shadow.getLastEvaluatedJavascript());
        view.setCenter(new TdtLatLng(24.5, 118.1), 12.7f);
        shadowOf(Looper.getMainLooper()).idle();
        // The zoom of 12.7 is passed as 12, cut to a whole level.
        assertEquals("javascript:setCenter(118.1,24.5,12);", shadow.getLastEvaluatedJavascript());

        // page events reach the listeners: a marker by its id, a tap only while the map is clickable
        final List<Object> events = new ArrayList<>();
        view.setOnMarkerClickListener(events::add);
        view.setOnMapClickListener(events::add);
        call(bridge, "onMarkerClick", "m0");
        // The page's id m0 maps back to the very marker object returned above.
        assertSame(marker, events.get(0));
        call(bridge, "onMarkerDragEnd", "m0", 118.2, 24.6);
        // The end of a drag moves the marker to longitude 118.2, latitude 24.6.
        assertEquals(24.6, marker.getPosition().latitude, 1e-9);
        view.setMapClickable(false);
        call(bridge, "onMapClick", 118.3, 24.7);
        // While the map is not clickable the tap is dropped, so the list still holds only the
        // marker.
        assertEquals(1, events.size());
        view.setMapClickable(true);
        call(bridge, "onMapClick", 118.3, 24.7);
        assertEquals(24.7, ((TdtLatLng) events.get(1)).latitude, 1e-9);
        // after clear() the page's events for old markers are ignored
        view.clear();
        call(bridge, "onMarkerClick", "m0");
        // clear() forgets the markers, so m0 matches nothing and no event is added.
        assertEquals(2, events.size());
    }
}
