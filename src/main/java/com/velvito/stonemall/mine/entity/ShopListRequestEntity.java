/*
 * Carries the latitude, longitude and company id for a shop-list query as strings. Because it is
 * Serializable, it can be passed whole through Java serialization.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

public class ShopListRequestEntity implements Serializable{

    private String latitude;

    private String longitude;

    private String companyId;


    public String getCompanyId() {
        return companyId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }


    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
