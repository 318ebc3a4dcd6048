/*
 * Serializable address record with getters, setters and a toString, and no logic of its own. Every
 * field is a String or a boolean, so the whole object can go into an Intent or Bundle as a
 * Serializable extra.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

/**
 * One company (or shipping) address. The server sends lat/lon for extra addresses while the main
 * address built from the company info carries company_latitude/company_longitude; callers try
 * them in turn. is_main marks the company's own address.
 */
public class CompanyAddressEntity implements Serializable {

    private String id;
    private String name;
    private String phone;
    private String country;
    private String prov;
    private String city;
    private String area;
    /**
     * The coordinates in all three pairs are strings and are never parsed here; null means that
     * pair was not filled.
     */
    private String lat;
    private String lon;
    /**
     * latitude and longitude form a third pair alongside lat/lon and the company_ pair, so readers
     * must choose which pair to use.
     */
    private String latitude;
    private String longitude;
    private String company_latitude;
    private String company_longitude;
    /**
     * Defaults to false, so an address counts as an extra one unless setIs_main(true) is called.
     */
    private boolean is_main;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCompany_latitude() {
        return company_latitude;
    }

    public void setCompany_latitude(String company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_longitude() {
        return company_longitude;
    }

    public void setCompany_longitude(String company_longitude) {
        this.company_longitude = company_longitude;
    }

    public boolean isIs_main() {
        return is_main;
    }

    public void setIs_main(boolean is_main) {
        this.is_main = is_main;
    }

    @Override
    public String toString() {
        // Every field is printed, nulls included: an entry with only id "5" set prints id='5',
        // then name='null' and so on, ending with is_main=false.
        return "CompanyAddressEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", country='" + country + '\'' +
                ", prov='" + prov + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", company_latitude='" + company_latitude + '\'' +
                ", company_longitude='" + company_longitude + '\'' +
                ", is_main=" + is_main +
                '}';
    }
}
