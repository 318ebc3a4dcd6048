/*
 * Map view that hosts a WebView running a bundled HTML map page and drives it in both directions.
 * Java calls such as addMarker, setCenter and clear become JavaScript snippets sent through runJs,
 * which holds them in pendingJs until the page reports ready. The page reports clicks, drags and
 * readiness back through JsBridge. Its methods hop to the main thread, look up markers by id in
 * the markers map and call whichever listener is set. Hosts must forward onPause, onResume and
 * onDestroy; after onDestroy every script call is ignored.
 */
package com.velvito.stonetmall.common.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TdtMapView extends FrameLayout {

    /**
     * Exposed to the page as AndroidBridge. WebView calls these methods on a background thread, so
     * each posts its work to mainHandler before touching fields or listeners.
     */
    public class JsBridge {
        private JsBridge() {
        }

        @JavascriptInterface
        public void onMapClick(final double lng, final double lat) {
            // Checked on the bridge thread before posting, so while clicks are disabled a map
            // click neither moves lastCenter nor reaches the listener.
            if (!clickable) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A map click replaces lastCenter, so getCenter returns the last clicked point
                    // or the last setCenter value, whichever came later.
                    lastCenter = new TdtLatLng(lat, lng);
                    if (mapClickListener != null) {
                        mapClickListener.onMapClick(lastCenter);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onLabelClick(final String id, final String text) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Ids unknown on the Java side, such as ones dropped by clear or
                    // removeMarker2, are ignored.
                    TdtMarker marker = markers.get(id);
                    if (marker != null && labelClickListener != null) {
                        labelClickListener.onLabelClick(marker, text);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onMapReady() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Set before flushing so the buffered scripts take the posting branch of runJs
                    // instead of being re-added to pendingJs and then lost by the clear.
                    mapReady = true;
                    flushPending();
                }
            });
        }

        @JavascriptInterface
        public void onMarkerClick(final String id) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TdtMarker marker = markers.get(id);
                    if (marker != null && markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onMarkerDragEnd(final String id, final double lng, final double lat) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TdtMarker marker = markers.get(id);
                    if (marker != null) {
                        // Keeps the Java marker's position in step with where the page dropped it
                        // before the listener reads it.
                        marker.setPosition(new TdtLatLng(lat, lng));
                        if (markerDragListener != null) {
                            markerDragListener.onMarkerDragEnd(marker);
                        }
                    }
                }
            });
        }
    }

    public interface OnLabelClickListener {
        void onLabelClick(TdtMarker marker, String label);
    }

    public interface OnMapClickListener {
        void onMapClick(TdtLatLng point);
    }

    public interface OnMarkerClickListener {
        void onMarkerClick(TdtMarker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragEnd(TdtMarker marker);
    }

    private WebView webView;
    private boolean mapReady = false;
    private boolean clickable = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Scripts issued before the page reported ready, kept in call order.
     */
    private final List<String> pendingJs = new ArrayList();
    private final Map<String, TdtMarker> markers = new LinkedHashMap();
    /**
     * Never reset, not even by clear, so each id handed out by this view is distinct.
     */
    private int markerSeq = 0;
    private TdtLatLng lastCenter;
    /**
     * Returned by getZoom; only setCenter changes it, so zooming done on the page is not reflected
     * here.
     */
    private float lastZoom = 12.0f;
    private OnMarkerClickListener markerClickListener;

    public TdtMapView(Context context) {
        super(context);
        init(context);
    }

    public TdtMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TdtMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void flushPending() {
        // Iterates a copy, then clears the buffer once all scripts have been handed to runJs.
        for (String js : new ArrayList<>(pendingJs)) {
            runJs(js);
        }
        pendingJs.clear();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        webView = new WebView(context);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setMixedContentMode(0);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setTextZoom(100);
        // Registers JsBridge under the name the page script uses to call back.
        webView.addJavascriptInterface(new JsBridge(), "AndroidBridge");
        webView.setWebViewClient(new WebViewClient());
        addView(webView);
        loadMapHtml(context);
    }

    private void loadMapHtml(Context context) {
        // The asset is read into memory so a placeholder in the HTML can be replaced with the tk
        // value from TdtTkManager; the base URL lets relative asset paths in the page resolve.
        String html = readAsset(context, "tianditu/map.html");
        if (html != null) {
            String tk = TdtTkManager.getInstance().getTk(context);
            webView.loadDataWithBaseURL("file:///android_asset/tianditu/", html.replace("__TIANDITU_TK__", tk), "text/html", "utf-8", null);
            return;
        }
        // Reached only when readAsset returned null; the page is then loaded from the asset URL
        // without the tk substitution.
        webView.loadUrl("file:///android_asset/tianditu/map.html");
    }

    /**
     * Reads the whole asset as UTF-8 in 4096-byte chunks; any Exception while opening or reading
     * yields null after closing the stream.
     */
    private static String readAsset(Context context, String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (true) {
                int n = is.read(buf);
                if (n == -1) {
                    break;
                }
                bos.write(buf, 0, n);
            }
            String str = new String(bos.toByteArray(), "UTF-8");
            try {
                is.close();
                return str;
            } catch (Exception e) {
                return str;
            }
        } catch (Exception e2) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e3) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e4) {
                }
            }
            throw th;
        }
    }

    // 地图未就绪前先缓存脚本，就绪后统一执行
    private void runJs(final String js) {
        if (webView == null) {
            return;
        }
        // Before onMapReady scripts are buffered; afterwards each is posted to the main thread
        // with a javascript: prefix, and the null check is repeated there because onDestroy may
        // run before the post.
        if (!mapReady) {
            pendingJs.add(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:" + js, null);
                    }
                }
            });
        }
    }

    public TdtMarker addMarker(TdtLatLng position, String title, boolean draggable) {
        return addMarker(position, title, draggable, null, 0);
    }

    public TdtMarker addMarker(TdtLatLng position, String title, boolean draggable, String label, int labelMode) {
        if (position == null) {
            return null;
        }
        // A null position returns null without using an id. Otherwise the first marker gets "m0",
        // the next "m1", and the script passes longitude before latitude, e.g.
        // addMarker('m0',120.1,30.2,'Shop',false,'',0);. The marker is registered in Java at once,
        // even while the script waits in pendingJs.
        String id = "m" + (markerSeq++);
        TdtMarker marker = new TdtMarker(this, id, position, title);
        markers.put(id, marker);
        String safeTitle = jsString(title);
        String safeLabel = jsString(label);
        runJs("addMarker('" + id + "'," + position.longitude + "," + position.latitude + ",'" + safeTitle + "'," + draggable + ",'" + safeLabel + "'," + labelMode + ");");
        return marker;
    }

    /**
     * Text for the inside of a single-quoted JS string; null gives "". Backslashes are escaped
     * before quotes. "a'b" becomes "a\'b"; in the other order the added backslash would be doubled
     * and the quote would end the JS string. Line breaks, which would end it too, are escaped.
     */
    private static String jsString(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void clear() {
        // Empties the Java map now, so cleared markers no longer reach click or drag listeners
        // even while the page still shows them until the script runs.
        markers.clear();
        runJs("clearMarkers();");
    }

    public void fitMarkers() {
        runJs("fitMarkers();");
    }

    public TdtLatLng getCenter() {
        return lastCenter;
    }

    public float getZoom() {
        return lastZoom;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Detaches and destroys the WebView and nulls it, which turns later runJs calls and already
     * posted scripts into no-ops.
     */
    public void onDestroy() {
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void removeMarker2(TdtMarker marker) {
        if (marker == null) {
            return;
        }
        markers.remove(marker.getId());
        // Ids come from addMarker as "m" plus a number, so they go into the script without
        // jsString.
        runJs("removeMarker('" + marker.getId() + "');");
    }

    public void setCenter(TdtLatLng center, float zoom) {
        if (center == null) {
            return;
        }
        lastCenter = center;
        lastZoom = zoom;
        // The zoom is truncated to an int for the page, e.g. 12.7 becomes 12, while lastZoom keeps
        // 12.7.
        runJs("setCenter(" + center.longitude + "," + center.latitude + "," + ((int) zoom) + ");");
    }

    public void setMapClickable(boolean enabled) {
        // Read only by JsBridge.onMapClick; label, marker and drag callbacks are unaffected.
        clickable = enabled;
    }

    public void setMarkerLabel(TdtMarker marker, String text, String color) {
        if (marker == null) {
            return;
        }
        // Only the marker's id is used; text and color are escaped with jsString before going into
        // single-quoted script arguments.
        String safeText = jsString(text);
        String safeColor = jsString(color);
        runJs("setMarkerLabel('" + marker.getId() + "','" + safeText + "','" + safeColor + "');");
    }

    private OnLabelClickListener labelClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerDragListener markerDragListener;

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.labelClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.markerDragListener = listener;
    }


}
