/*
 * Serializable bundle of place details that travels as one Intent extra, with getters, setters and
 * no logic.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

/**
 * What CompAddressMapActivity needs to show one place: name, coordinates as strings, address,
 * phone and the company id.
 */
public class MapIntentEntity implements Serializable {

    private String name;
    /**
     * Coordinates travel as strings, so the receiver must parse them and handle null or
     * non-numeric values itself.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String phone;
    /**
     * companyId is only carried along here and is never read by this class.
     */
    private String companyId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
