/*
 * Stores the user's location fields (province, city, address, latitude and longitude) as strings
 * in SharedPreferences, each in its own preferences file named after its key. Saves use apply,
 * which writes to disk in the background. Getters return an empty string when nothing is stored,
 * except getCity, which returns a fixed Chinese placeholder meaning unknown city.
 */
package com.velvito.stonetmall.utils;

import android.content.Context;

import com.velvito.stonetmall.common.app.MyApp;

public class SPConfig {

    /**
     * Read once from MyApp.getInstance when the class loads, and reused by every method.
     */
    private static Context context = MyApp.getInstance();

    /**
     * Each constant is both the preferences file name and the key inside it; e.g. saveCity writes
     * key city in file city.
     */
    private static final String PROVINCE = "province";
    private static final String CITY = "city";
    private static final String ADDRESS = "address";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    /**
     * apply returns at once; a get made right after in the same process already sees the new
     * value.
     */
    public static void saveAddress(String address) {
        context.getSharedPreferences(ADDRESS, Context.MODE_PRIVATE).edit().putString(ADDRESS, address).apply();
    }

    public static void saveCity(String city) {
        context.getSharedPreferences(CITY, Context.MODE_PRIVATE).edit().putString(CITY, city).apply();
    }

    /**
     * Coordinates are kept as text, so callers convert them to numbers themselves.
     */
    public static void saveLatitude(String latitude) {
        context.getSharedPreferences(LATITUDE, Context.MODE_PRIVATE).edit().putString(LATITUDE, latitude).apply();
    }

    public static void saveLongitude(String longitude) {
        context.getSharedPreferences(LONGITUDE, Context.MODE_PRIVATE).edit().putString(LONGITUDE, longitude).apply();
    }

    public static void saveProvince(String province) {
        context.getSharedPreferences(PROVINCE, Context.MODE_PRIVATE).edit().putString(PROVINCE, province).apply();
    }

    public static String getAddress() {
        return context.getSharedPreferences(ADDRESS, Context.MODE_PRIVATE).getString(ADDRESS, "");
    }

    public static String getCity() {
        return context.getSharedPreferences(CITY, Context.MODE_PRIVATE).getString(CITY, "未知城市");
    }

    public static String getLatitude() {
        return context.getSharedPreferences(LATITUDE, Context.MODE_PRIVATE).getString(LATITUDE, "");
    }

    public static String getLongitude() {
        return context.getSharedPreferences(LONGITUDE, Context.MODE_PRIVATE).getString(LONGITUDE, "");
    }

    public static String getProvince() {
        return context.getSharedPreferences(PROVINCE, Context.MODE_PRIVATE).getString(PROVINCE, "");
    }

}
