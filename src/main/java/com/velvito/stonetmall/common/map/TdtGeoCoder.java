/*
 * Turns a place name into coordinates, and coordinates into an address, by calling the geocoder
 * HTTP endpoint with OkHttp; each result goes to a single Listener on the main thread. geocode and
 * reverseGeoCode build a GET URL, enqueue it and parse the JSON reply. Every outcome, including
 * network, parse and URL-building failures, ends in one post to the listener, with null meaning no
 * result. Delivery goes through postGeo or postReverse, which read the listener only when the
 * posted runnable runs. So a listener set any time before then receives the result, and destroy()
 * before then drops it.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TdtGeoCoder {

    /**
     * Address fields start as "" and stay so when the reply has no addressComponent, so in a
     * non-null result they are never null; location is the queried point, not read from the reply.
     */
    public static class ReverseResult {
        public String formattedAddress = "";
        public TdtLatLng location;
        public String address = "";
        public String city = "";
        public String county = "";
        public String poi = "";
        public String province = "";
        public String road = "";
    }

    public interface Listener {
        void onGetGeoCodeResult(TdtLatLng latLng);

        void onGetReverseGeoCodeResult(ReverseResult result);
    }

    private static final String GEOCODER_URL = WebService.onServer("https://api.tianditu.gov.cn/geocoder");
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs callbacks on its own threads, so results are posted through this handler to
     * reach the listener on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public static TdtGeoCoder newInstance() {
        return new TdtGeoCoder();
    }

    private static void deliverGeoCodeResult(TdtGeoCoder geoCoder, TdtLatLng latLng) {
        geoCoder.postGeo(latLng);
    }

    private static void deliverReverseGeoCodeResult(TdtGeoCoder geoCoder, ReverseResult result) {
        geoCoder.postReverse(result);
    }

    private static Listener getListener(TdtGeoCoder geoCoder) {
        return geoCoder.listener;
    }

    private void postGeo(final TdtLatLng latLng) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when posted, so destroy() in
                // between drops the result instead of delivering it.
                if (getListener(TdtGeoCoder.this) != null) {
                    getListener(TdtGeoCoder.this).onGetGeoCodeResult(latLng);
                }
            }
        });
    }

    private void postReverse(final ReverseResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getListener(TdtGeoCoder.this) != null) {
                    getListener(TdtGeoCoder.this).onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    /**
     * Clears only the listener; requests already enqueued still complete, and their results are
     * then dropped.
     */
    public void destroy() {
        listener = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void geocode(String city, String address) {
        // Chooses the search text: city when address is empty, otherwise address, joined as
        // city+address when address does not already contain city. For city "Hangzhou" and address
        // "Xihu Road" the keyword is "HangzhouXihu Road"; for address "Hangzhou Xihu Road" it
        // stays unchanged.
        String keyword = TextUtils.isEmpty(address) ? city : address;
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address) && !address.contains(city)) {
            keyword = city + address;
        }
        try {
            // The keyword is wrapped as the keyWord member of a JSON object, and the whole string
            // is URL-encoded as UTF-8 for the ds parameter.
            String ds = "{\"keyWord\":\"" + keyword + "\"}";
            String tk = TdtTkManager.getInstance().getTk(MyApp.getInstance());
            String url = GEOCODER_URL
                    + "?ds=" + URLEncoder.encode(ds, "UTF-8")
                    + "&tk=" + tk;
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    KLog.e("天地图地理编码失败:" + e.getMessage());
                    deliverGeoCodeResult(TdtGeoCoder.this, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    TdtLatLng latLng = null;
                    try {
                        JSONObject root = new JSONObject(response.body().string());
                        // Success needs status "0" (a numeric 0 also reads as "0" through
                        // optString) and a location object; any other reply leaves latLng null.
                        if ("0".equals(root.optString("status")) && root.has("location")) {
                            JSONObject loc = root.getJSONObject("location");
                            latLng = new TdtLatLng(loc.getDouble("lat"), loc.getDouble("lon"));
                        }
                    } catch (Exception e) {
                        KLog.e("天地图地理编码解析失败:" + e.getMessage());
                    }
                    // Runs after the try, so a null latLng is still delivered when parsing throws
                    // and the listener hears back on this path too.
                    deliverGeoCodeResult(TdtGeoCoder.this, latLng);
                }
            });
        } catch (Exception e) {
            // Covers failures before the request is queued, such as an encoding error, and reports
            // null the same way as a failed response.
            postGeo(null);
        }
    }

    public void reverseGeoCode(final TdtLatLng latLng) {
        // A null point is answered with a null result rather than an exception, keeping one reply
        // per call.
        if (latLng == null) {
            postReverse(null);
            return;
        }
        try {
            // Longitude comes first; for lon 120.1 and lat 30.2 the text is
            // {'lon':120.1,'lat':30.2,'ver':1} before URL-encoding.
            String postStr = "{'lon':" + latLng.longitude + ",'lat':" + latLng.latitude + ",'ver':1}";
            String tk = TdtTkManager.getInstance().getTk(MyApp.getInstance());
            String url = GEOCODER_URL
                    + "?postStr=" + URLEncoder.encode(postStr, "UTF-8")
                    + "&type=geocode"
                    + "&tk=" + tk;
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    KLog.e("天地图逆地理编码失败:" + e.getMessage());
                    deliverReverseGeoCodeResult(TdtGeoCoder.this, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ReverseResult result = null;
                    try {
                        JSONObject root = new JSONObject(response.body().string());
                        // Same status rule as geocode, but the payload is the result object; a
                        // missing addressComponent still yields a result with only
                        // formattedAddress and location set.
                        if ("0".equals(root.optString("status")) && root.has("result")) {
                            JSONObject target = root.getJSONObject("result");
                            result = new ReverseResult();
                            result.location = latLng;
                            result.formattedAddress = target.optString("formatted_address");
                            JSONObject addressComponent = target.optJSONObject("addressComponent");
                            if (addressComponent != null) {
                                result.province = addressComponent.optString("province");
                                result.city = addressComponent.optString("city");
                                result.county = addressComponent.optString("county");
                                result.address = addressComponent.optString("address");
                                result.road = addressComponent.optString("road");
                                result.poi = addressComponent.optString("poi");
                            }
                        }
                    } catch (Exception e) {
                        KLog.e("天地图逆地理编码解析失败:" + e.getMessage());
                    }
                    deliverReverseGeoCodeResult(TdtGeoCoder.this, result);
                }
            });
        } catch (Exception e) {
            postReverse(null);
        }
    }
}
