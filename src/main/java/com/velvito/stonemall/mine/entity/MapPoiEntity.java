/*
 * Serializable point record with getters and setters only, so a picked place can be passed back as
 * one Intent extra.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

/**
 * One point picked on the map or found by search: coordinates, place name, street and the
 * province and city it lies in.
 */
public class MapPoiEntity implements Serializable {

    /**
     * Unlike the string coordinates in the other entities, lat and lon are doubles that default to
     * 0.0, so an unset point reads as 0, 0 rather than null.
     */
    private double lat;
    private double lon;
    private String locationname;
    /**
     * The text fields default to null, and nothing here checks them.
     */
    private String street;
    private String province;
    private String city;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
