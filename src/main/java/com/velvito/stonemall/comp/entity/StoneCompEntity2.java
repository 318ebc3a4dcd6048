/*
 * Holds one company's location and contact fields plus a distance, as a mutable bean with
 * pass-through getters and setters. Latitude and longitude are primitive doubles that read 0.0
 * until set, while every other field reads null.
 */
package com.velvito.stonemall.comp.entity;

public class StoneCompEntity2 {

    private String company_area;
    private String company_city;
    /**
     * Grow and the licence flag are Strings here, though CompCaseEntity keeps them as ints, so
     * values cannot be copied between the two classes without conversion.
     */
    private String company_grow;
    private String company_id;
    /**
     * A coordinate that was never set reads 0.0, the same as a real zero, so 0.0 cannot signal an
     * unknown position.
     */
    private double company_latitude;
    private String company_level;
    private String company_licence_ok;
    private double company_longitude;
    private String company_name;
    private String company_phone;
    /**
     * Typed Object, so any value is accepted and a reader checks the runtime type before casting,
     * while the neighbouring company_phone is a String.
     */
    private Object company_tel;
    /**
     * Distance is text with no unit or format enforced here. Parse it before comparing, since "9"
     * sorts after "10" as a string.
     */
    private String distance;

    public String getCompany_area() {
        return company_area;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public double getCompany_latitude() {
        return company_latitude;
    }

    public void setCompany_latitude(double company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public double getCompany_longitude() {
        return company_longitude;
    }

    public void setCompany_longitude(double company_longitude) {
        this.company_longitude = company_longitude;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public Object getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(Object company_tel) {
        this.company_tel = company_tel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
