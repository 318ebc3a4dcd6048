/*
 * Plain holder for one market's details: market and company ids, area size and unit, booth count,
 * and two event feature values. Every field is a string with a getter and setter that reads or
 * replaces it without checks.
 */
package com.velvito.stonemall.mine.entity;

public class MyStoneMarketInfoEntity {

    private String market_id;
    private String company_id;
    /**
     * Size and booth count are strings, not numbers. Any arithmetic or comparison needs parsing
     * first, and parsing empty or non-numeric text throws NumberFormatException.
     */
    private String market_area_size;
    /**
     * Held apart from market_area_size, so anything that shows the area has to join the two
     * itself, and either one may be null.
     */
    private String market_area_unit;
    private String market_booth_count;
    /**
     * A string rather than a boolean, so callers decide by comparing its text; nothing here limits
     * which values it can take.
     */
    private String show_event_feature;
    /**
     * Stored as plain text with no format enforced here; checking it against the current time
     * means parsing it in the caller.
     */
    private String market_event_feature_endtime;

    public String getCompany_id() {
        return company_id;
    }

    public String getMarket_area_size() {
        return market_area_size;
    }

    public String getMarket_area_unit() {
        return market_area_unit;
    }

    public String getMarket_booth_count() {
        return market_booth_count;
    }

    public String getMarket_event_feature_endtime() {
        return market_event_feature_endtime;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getShow_event_feature() {
        return show_event_feature;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setMarket_area_size(String market_area_size) {
        this.market_area_size = market_area_size;
    }

    public void setMarket_area_unit(String market_area_unit) {
        this.market_area_unit = market_area_unit;
    }

    public void setMarket_booth_count(String market_booth_count) {
        this.market_booth_count = market_booth_count;
    }

    public void setMarket_event_feature_endtime(String market_event_feature_endtime) {
        this.market_event_feature_endtime = market_event_feature_endtime;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setShow_event_feature(String show_event_feature) {
        this.show_event_feature = show_event_feature;
    }
}
