/* Part of the stand-in for the app's back end: stands in for the Tianditu place search and geocoder that the app's
 * TdtSearch and TdtGeoCoder call (a public map service that can't be had here). Places are the records of collection
 * "place": name, address, phone, lonlat ("lon,lat"), province, city, county, road. */
package com.velvito.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Both paths answer only from the stored place records, not from the map service's own data.
 * /v2/search keeps each place whose name or address contains the keyword, then filters by distance
 * in metres around pointLonlat or by the mapBound box. /geocoder gives the first record whose name
 * or address contains the words or lies inside them, or else the record nearest the point. With no
 * match, or no places at all, it answers status 101.
 */
final class Maps {

    private Maps() {
    }

    static void register() {
        // Places by keyword (name or address), near a point (queryType 3) or inside a box (mapBound).
        Actions.path("/v2/search", r -> {
            JsonObject q = JsonParser.parseString(r.p("postStr")).getAsJsonObject();
            String word = Rows.str(q, "keyWord");
            JsonArray pois = new JsonArray();
            for (JsonObject place : r.store().all("place")) {
                double[] at = lonLat(place);
                if (!Rows.str(place, "name").contains(word) && !Rows.str(place, "address").contains(word)) {
                    continue;
                }
                if (q.has("pointLonlat")) {
                    double[] c = lonLat(Rows.str(q, "pointLonlat"));
                    if (distance(c, at) > Double.parseDouble(Rows.str(q, "queryRadius"))) {
                        continue;
                    }
                } else if (q.has("mapBound")) {
                    String[] b = Rows.str(q, "mapBound").split(",");
                    if (at[0] < Double.parseDouble(b[0]) || at[1] < Double.parseDouble(b[1])
                            || at[0] > Double.parseDouble(b[2]) || at[1] > Double.parseDouble(b[3])) {
                        continue;
                    }
                }
                pois.add(Actions.obj("name", Rows.str(place, "name"), "address", Rows.str(place, "address"),
                        "phone", Rows.str(place, "phone"), "lonlat", Rows.str(place, "lonlat")));
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", String.valueOf(pois.size()));
            out.add("pois", pois);
            return Answer.raw(out);
        });
        // ds={"keyWord": ...}: the place the words name; postStr={lon, lat}: the nearest place.
        Actions.path("/geocoder", r -> {
            JsonObject out = new JsonObject();
            List<JsonObject> places = r.store().all("place");
            if (!r.p("ds").isEmpty()) {
                String word = Rows.str(JsonParser.parseString(r.p("ds")).getAsJsonObject(), "keyWord");
                for (JsonObject place : places) {
                    String name = Rows.str(place, "name");
                    String address = Rows.str(place, "address");
                    if (!word.isEmpty() && (word.contains(name) || word.contains(address)
                            || name.contains(word) || address.contains(word))) {
                        double[] at = lonLat(place);
                        out.addProperty("status", "0");
                        JsonObject location = new JsonObject();
                        location.addProperty("lon", at[0]);
                        location.addProperty("lat", at[1]);
                        out.add("location", location);
                        return Answer.raw(out);
                    }
                }
            } else {
                JsonObject q = JsonParser.parseString(r.p("postStr")).getAsJsonObject();
                double[] point = {q.get("lon").getAsDouble(), q.get("lat").getAsDouble()};
                JsonObject nearest = null;
                for (JsonObject place : places) {
                    if (nearest == null || distance(point, lonLat(place)) < distance(point, lonLat(nearest))) {
                        nearest = place;
                    }
                }
                if (nearest != null) {
                    JsonObject result = new JsonObject();
                    result.addProperty("formatted_address", Rows.str(nearest, "address"));
                    result.add("addressComponent", Actions.obj("province", Rows.str(nearest, "province"),
                            "city", Rows.str(nearest, "city"), "county", Rows.str(nearest, "county"),
                            "address", Rows.str(nearest, "address"), "road", Rows.str(nearest, "road"),
                            "poi", Rows.str(nearest, "name")));
                    out.addProperty("status", "0");
                    out.add("result", result);
                    return Answer.raw(out);
                }
            }
            out.addProperty("status", "101");
            out.addProperty("msg", "没有结果");
            return Answer.raw(out);
        });
    }

    private static double[] lonLat(JsonObject place) {
        return lonLat(Rows.str(place, "lonlat"));
    }

    private static double[] lonLat(String lonlat) {
        String[] p = lonlat.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Metres between two lon/lat points on a sphere of the earth's radius. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[1]))
                * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
