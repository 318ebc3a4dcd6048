/*
 * Mutable province and city pair, Serializable so the whole object can go through Java
 * serialization.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;

/**
 * A province and a city picked together.
 */
public class ProvinceCity implements Serializable {

    private String province;
    private String city;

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

    /**
     * Province and city joined without a separator, e.g. "广东广州"; a missing part is left out.
     */
    public String toProvinceCityString() {
        // Both null gives "", and a null province with city "广州" gives "广州"; nothing is trimmed.
        return (province == null ? "" : province) + (city == null ? "" : city);
    }
}
