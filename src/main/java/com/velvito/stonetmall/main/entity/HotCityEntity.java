/*
 * Read-only pair of name and province; there are no setters, so both values are fixed when the
 * object is built.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One hot area of the stone market search: the city name and its province.
 */
public class HotCityEntity {
    private String name;
    private String prov;

    public String getName() {
        return name;
    }

    public String getProv() {
        return prov;
    }
}
