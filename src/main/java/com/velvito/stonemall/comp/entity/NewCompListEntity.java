/*
 * Describes one company in a list, with a page number and small lists of its products and stones,
 * as a mutable bean. Almost every field is a String that starts as the empty string rather than
 * null, so string methods can be called on a fresh instance without a null check. The page starts
 * at 0 and both lists start as null. Setters store any argument as given, including null, so the
 * empty-string default holds only until a setter overwrites it.
 */
package com.velvito.stonemall.comp.entity;

import java.util.List;

public class NewCompListEntity {

    /**
     * These initializers run during construction, before any setter can be called, so a later
     * setter always wins. For example, after setCompany_name(null), getCompany_name returns null,
     * not "".
     */
    private String company_activity_cnname = "";
    private String company_area = "";
    private String company_city = "";
    private String company_contact = "";
    private String company_country = "";
    private String company_description = "";
    /**
     * Grow, growth petals and the licence flag are text here, while CompCaseEntity holds the same
     * names as ints. A caller converting with Integer.parseInt gets NumberFormatException on the
     * "" default.
     */
    private String company_grow = "";
    private String company_growth_petals = "";
    private String company_id = "";
    private String company_image = "";
    private String company_latest_product_modified_cnname = "";
    /**
     * Coordinates are text here, and Double.parseDouble("") throws NumberFormatException, so check
     * for an empty value before parsing.
     */
    private String company_latitude = "";
    private String company_level = "";
    private String company_licence = "";
    private String company_licence_ok = "";
    private String company_longitude = "";
    private String company_name = "";
    private String company_phone = "";
    private String company_prov = "";
    private String company_site = "";
    private String company_status = "";
    private String company_tel = "";
    private String market_level = "";
    /**
     * A primitive int with no initializer, so it reads 0 until set.
     */
    private int page;
    /**
     * Unlike the String fields, this list has no initializer and is null on a new instance.
     * Iterating it before setCompany_products throws NullPointerException.
     */
    private List<CompanyProductsBean> company_products;
    /**
     * Also null by default, like company_products.
     */
    private List<String> company_stones;

    public String getCompany_activity_cnname() {
        return company_activity_cnname;
    }

    public void setCompany_activity_cnname(String company_activity_cnname) {
        this.company_activity_cnname = company_activity_cnname;
    }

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

    public String getCompany_contact() {
        return company_contact;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getCompany_country() {
        return company_country;
    }

    public void setCompany_country(String company_country) {
        this.company_country = company_country;
    }

    public String getCompany_description() {
        return company_description;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public String getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(String company_grow) {
        this.company_grow = company_grow;
    }

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(String company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_latest_product_modified_cnname() {
        return company_latest_product_modified_cnname;
    }

    public void setCompany_latest_product_modified_cnname(String company_latest_product_modified_cnname) {
        this.company_latest_product_modified_cnname = company_latest_product_modified_cnname;
    }

    public String getCompany_latitude() {
        return company_latitude;
    }

    public void setCompany_latitude(String company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_level() {
        return company_level;
    }

    public void setCompany_level(String company_level) {
        this.company_level = company_level;
    }

    public String getCompany_licence() {
        return company_licence;
    }

    public void setCompany_licence(String company_licence) {
        this.company_licence = company_licence;
    }

    public String getCompany_licence_ok() {
        return company_licence_ok;
    }

    public void setCompany_licence_ok(String company_licence_ok) {
        this.company_licence_ok = company_licence_ok;
    }

    public String getCompany_longitude() {
        return company_longitude;
    }

    public void setCompany_longitude(String company_longitude) {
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

    public String getCompany_prov() {
        return company_prov;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public String getCompany_site() {
        return company_site;
    }

    public void setCompany_site(String company_site) {
        this.company_site = company_site;
    }

    public String getCompany_status() {
        return company_status;
    }

    public void setCompany_status(String company_status) {
        this.company_status = company_status;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public String getMarket_level() {
        return market_level;
    }

    public void setMarket_level(String market_level) {
        this.market_level = market_level;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CompanyProductsBean> getCompany_products() {
        return company_products;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show up here.
     */
    public void setCompany_products(List<CompanyProductsBean> company_products) {
        this.company_products = company_products;
    }

    public List<String> getCompany_stones() {
        return company_stones;
    }

    public void setCompany_stones(List<String> company_stones) {
        this.company_stones = company_stones;
    }

    /**
     * Static nested, so an instance is created with new NewCompListEntity.CompanyProductsBean()
     * without an outer object. Its two fields start as null, unlike the outer class's empty-string
     * defaults.
     */
    public static class CompanyProductsBean {

        private String product_id;
        private String product_image;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_image() {
            return product_image;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }
    }

}
