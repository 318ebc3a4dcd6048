/*
 * Carries one market search result: address, province, city and area strings, the company's id,
 * name and image, and the market's id, area size with its unit, and three counts. Every value,
 * including the numeric ones, is a String that passes through its getter and setter untouched, so
 * nothing is parsed or checked here.
 */
package com.velvito.stonetmall.main.entity;

public class AllSearchMarkEntity {

    private String address;
    private String company_area;
    private String company_city;
    /**
     * Company fields sit beside market fields in one flat object, and nothing here links
     * company_id to market_id.
     */
    private String company_id;
    private String company_image;
    private String company_name;
    private String company_prov;
    /**
     * Size and unit are separate fields, so a caller that shows them must join the two itself, and
     * either one may be null while the other is set.
     */
    private String market_area_size;
    private String market_area_unit;
    /**
     * The three counts are strings, so any arithmetic needs Integer.parseInt by the caller, which
     * throws NumberFormatException on null, empty or non-digit text; sorted as text, "10" comes
     * before "9".
     */
    private String market_company_count;
    private String market_event_count;
    private String market_id;
    private String market_supply_company_count;

    public String getAddress() {
        return address;
    }

    public String getCompany_area() {
        return company_area;
    }

    public String getCompany_city() {
        return company_city;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_prov() {
        return company_prov;
    }

    public String getMarket_area_size() {
        return market_area_size;
    }

    public String getMarket_area_unit() {
        return market_area_unit;
    }

    public String getMarket_company_count() {
        return market_company_count;
    }

    public String getMarket_event_count() {
        return market_event_count;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getMarket_supply_company_count() {
        return market_supply_company_count;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public void setMarket_area_size(String market_area_size) {
        this.market_area_size = market_area_size;
    }

    public void setMarket_area_unit(String market_area_unit) {
        this.market_area_unit = market_area_unit;
    }

    public void setMarket_company_count(String market_company_count) {
        this.market_company_count = market_company_count;
    }

    public void setMarket_event_count(String market_event_count) {
        this.market_event_count = market_event_count;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setMarket_supply_company_count(String market_supply_company_count) {
        this.market_supply_company_count = market_supply_company_count;
    }
}
