/*
 * Flat bean for one event in search results, holding five strings: cover image, id, modification
 * time, title and market_id, each with a plain getter and setter.
 */
package com.velvito.stonetmall.main.entity;

public class SearchEventEntity {

    private String event_cover_image;
    private String event_id;
    /**
     * Timestamp held as raw text and not parsed here.
     */
    private String event_modified;
    private String event_title;
    /**
     * A string, the same type as market_id in SearchMarketRowsEntity.MarketRows, so the two can be
     * compared with equals.
     */
    private String market_id;

    public String getEvent_cover_image() {
        return event_cover_image;
    }

    public void setEvent_cover_image(String event_cover_image) {
        this.event_cover_image = event_cover_image;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_modified() {
        return event_modified;
    }

    public void setEvent_modified(String event_modified) {
        this.event_modified = event_modified;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getMarket_id() {
        return market_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }
}
