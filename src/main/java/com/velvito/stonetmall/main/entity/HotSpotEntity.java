/*
 * Read-only: four strings with getters and no setters, so a hot spot cannot be edited once built.
 */
package com.velvito.stonetmall.main.entity;

/**
 * One hot spot of the home screen. type says what it opens ("supply", "demand", "newCert", ...);
 * a non-empty url opens that page, otherwise id names the item.
 */
public class HotSpotEntity {
    private String id;
    private String type;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
