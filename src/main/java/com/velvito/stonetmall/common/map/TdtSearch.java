/*
 * Runs Tianditu POI queries over HTTP and district lookups through a TdtGeoCoder, and reports the
 * results to a single Listener on the main thread. searchNearby and searchPoi build a JSON postStr
 * and URL-encode it into a GET on SEARCH_URL, adding the key from TdtTkManager. They queue the
 * request on the instance's OkHttpClient and pass the parsed body to postPoi. searchDistrict
 * geocodes a name and forwards the location through postDistrict. In the POI searches, request
 * failures arrive as an empty list, and parse failures as an empty or partial one, never as a
 * separate error.
 */
package com.velvito.stonetmall.common.map;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.webservice.WebService;
import com.socks.library.KLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天地图搜索服务
 * 基于天地图Web API的POI搜索
 */
public class TdtSearch {

    /**
     * Resolved once through WebService.onServer, when the class loads.
     */
    private static final String SEARCH_URL = WebService.onServer("https://api.tianditu.gov.cn/v2/search");
    /**
     * One client per instance serves both POI searches. Its callbacks run on OkHttp's background
     * threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so listener calls land on the UI thread whichever thread the HTTP
     * callback ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TdtGeoCoder geoCoder = TdtGeoCoder.newInstance();

    /**
     * onPoiResult serves both searchNearby and searchPoi. A caller running both at once cannot
     * tell which list came from which call.
     */
    public interface Listener {
        void onPoiResult(List<PoiInfo> pois);

        void onDistrictResult(TdtLatLng location, String name);
    }

    /**
     * The text fields start as empty strings. location stays null when a result has no usable
     * lonlat.
     */
    public static class PoiInfo {
        public String name = "";
        public String address = "";
        public String phone = "";
        public TdtLatLng location;
    }

    private Listener listener;

    public TdtSearch() {
    }

    public static TdtSearch newInstance() {
        return new TdtSearch();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The instance still accepts searches after this call, but POI and district results are
     * dropped because the posted callbacks find no listener.
     */
    public void destroy() {
        this.listener = null;
        geoCoder.destroy();
    }

    /**
     * 搜索区域/地区信息
     */
    public void searchDistrict(String name) {
        // 使用地理编码获取区域坐标
        geoCoder.setListener(new TdtGeoCoder.Listener() {
            @Override
            public void onGetGeoCodeResult(TdtLatLng location) {
                // The name given to searchDistrict is passed back unchanged alongside the geocoded
                // location.
                postDistrict(location, name);
            }

            @Override
            public void onGetReverseGeoCodeResult(TdtGeoCoder.ReverseResult result) {
            }
        });
        // Only the name is sent; the first geocode argument is left as an empty string.
        geoCoder.geocode("", name);
    }

    /**
     * 搜索中心点周边POI（附近搜索）
     */
    public void searchNearby(String keyword, TdtLatLng center, int radius, int level) {
        // With no center there is nothing to search around, so an empty list is posted at once,
        // still through the main handler.
        if (center == null) {
            postPoi(new java.util.ArrayList<PoiInfo>());
            return;
        }
        try {
            if (keyword == null) {
                keyword = "";
            }
            // A level or radius of zero or below falls back to 14 and 1000.
            if (level <= 0) {
                level = 14;
            }
            if (radius <= 0) {
                radius = 1000;
            }

            // JSONObject.quote escapes the keyword. The center goes in as a "longitude,latitude"
            // string, and start 0 with count 20 limits the page to 20 entries. For example,
            // keyword "cafe", latitude 39.9, longitude 116.4, radius 0 and level 0 produce
            // "level":14, "queryRadius":1000 and "pointLonlat":"116.4,39.9".
            String postStr = "{\"keyWord\":" + JSONObject.quote(keyword) + ","
                    + "\"level\":" + level + ","
                    + "\"queryRadius\":" + radius + ","
                    + "\"pointLonlat\":\"" + center.longitude + "," + center.latitude + "\","
                    + "\"queryType\":3,"
                    + "\"start\":0,\"count\":20}";

            String tk = TdtTkManager.getInstance().getTk(MyApp.getInstance());
            // The whole JSON is URL-encoded into a single query parameter, so the request is a
            // plain GET.
            String url = SEARCH_URL + "?postStr=" + URLEncoder.encode(postStr, "UTF-8")
                    + "&type=query&tk=" + tk;

            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    com.socks.library.KLog.e("天地图周边搜索失败:" + e.getMessage());
                    postPoi(new java.util.ArrayList<PoiInfo>());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is parsed whatever the HTTP status. A body that is not JSON yields
                    // an empty list from parsePois.
                    postPoi(parsePois(response.body().string()));
                }
            });
        } catch (Exception e) {
            postPoi(new java.util.ArrayList<PoiInfo>());
        }
    }

    /**
     * 搜索POI
     */
    public void searchPoi(String keyword, String mapBound, int level) {
        // A null or empty bound is replaced with a fixed box, so the query always carries a
        // mapBound.
        if (TextUtils.isEmpty(mapBound)) {
            mapBound = "73,3,136,54"; // 中国大致范围
        }
        try {
            // The keyword is not null-checked here. JSONObject.quote writes null as an empty
            // quoted string. A level of zero or below becomes 12.
            String postStr = "{\"keyWord\":" + JSONObject.quote(keyword) + ","
                    + "\"level\":" + (level > 0 ? level : 12) + ","
                    + "\"mapBound\":\"" + mapBound + "\","
                    + "\"queryType\":1,"
                    + "\"start\":0,\"count\":20}";

            String tk = TdtTkManager.getInstance().getTk(MyApp.getInstance());
            String url = SEARCH_URL + "?postStr=" + URLEncoder.encode(postStr, "UTF-8")
                    + "&type=query&tk=" + tk;

            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    com.socks.library.KLog.e("天地图POI搜索失败:" + e.getMessage());
                    postPoi(new java.util.ArrayList<PoiInfo>());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    postPoi(parsePois(response.body().string()));
                }
            });
        } catch (Exception e) {
            postPoi(new java.util.ArrayList<PoiInfo>());
        }
    }

    /**
     * 在主线程回调区域结果
     */
    private void postDistrict(TdtLatLng location, String name) {
        // The listener is read when the posted task runs, not when it is posted, so calling
        // destroy in between suppresses the callback.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onDistrictResult(location, name);
            }
        });
    }

    /**
     * 在主线程回调POI结果
     */
    private void postPoi(List<PoiInfo> pois) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPoiResult(pois);
            }
        });
    }

    /**
     * Returns whatever entries were built before any failure, so a malformed entry partway through
     * gives a partial list. A missing "pois" array gives an empty list.
     */
    private List<PoiInfo> parsePois(String json) {
        List<PoiInfo> result = new java.util.ArrayList<PoiInfo>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray pois = obj.optJSONArray("pois");
            if (pois != null) {
                for (int i = 0; i < pois.length(); i++) {
                    JSONObject poi = pois.getJSONObject(i);
                    PoiInfo info = new PoiInfo();
                    info.name = poi.optString("name");
                    info.address = poi.optString("address");
                    info.phone = poi.optString("phone");
                    String lonlat = poi.optString("lonlat");
                    // lonlat is read as longitude then latitude, and the two parts are passed to
                    // TdtLatLng in reverse order: "116.4,39.9" becomes 39.9 and then 116.4. A part
                    // that is not a number throws, which ends the loop with the entries gathered
                    // so far.
                    if (!TextUtils.isEmpty(lonlat) && lonlat.contains(",")) {
                        String[] parts = lonlat.split(",");
                        info.location = new TdtLatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
                    }
                    result.add(info);
                }
            }
        } catch (Exception e) {
            com.socks.library.KLog.e("天地图POI解析失败:" + e.getMessage());
        }
        return result;
    }
}
