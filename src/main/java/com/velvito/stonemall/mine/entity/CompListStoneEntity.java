/*
 * Describes one company as a list entry: contact and location fields, ranking-style fields, a list
 * of product summaries and a list of stone strings. Every value except company_grow and the two
 * lists is a String. Each accessor simply reads or replaces its field, so formatting, parsing and
 * null handling fall to the caller. The nested CompanyProductsBean is the element type of
 * company_products.
 */
package com.velvito.stonemall.mine.entity;

import java.util.List;

public class CompListStoneEntity  {

    private String company_phone;
    private String company_image;
    /**
     * company_growth_petals and company_licence_ok are Strings here, whereas CaseDetailEntity
     * declares them as int. Sharing code across the two types needs a conversion, for example
     * Integer.parseInt("3") to get 3.
     */
    private String company_growth_petals;
    private String company_level;
    private String company_licence_ok;
    private String company_city;
    /**
     * Coordinates are kept as text. Double.parseDouble turns "31.2" into 31.2, but it throws
     * NullPointerException on null and NumberFormatException on an empty string, so check unset
     * coordinates before use.
     */
    private String company_latitude;
    private String company_longitude;
    private String company_id;
    private String company_tel;
    /**
     * isAdded is the only camelCase field, so its accessors are getIsAdded and setIsAdded rather
     * than following the underscore pattern of the others.
     */
    private String isAdded;
    private String company_prov;
    private String company_name;
    private String company_name_full_pinyin;
    private String company_contact;
    private String company_area;
    private String company_modified;
    /**
     * company_grow is an int and reads 0 until set, while CompanyInfoEntity keeps a field of the
     * same name as a String.
     */
    private int company_grow;
    private List<CompanyProductsBean> company_products;
    /**
     * company_stones holds plain strings, unlike company_products, whose elements are objects with
     * an id and an image.
     */
    private List<String> company_stones;

    public String getCompany_phone() {
        return company_phone;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_growth_petals() {
        return company_growth_petals;
    }

    public void setCompany_growth_petals(String company_growth_petals) {
        this.company_growth_petals = company_growth_petals;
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

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_latitude() {
        return company_latitude;
    }

    public void setCompany_latitude(String company_latitude) {
        this.company_latitude = company_latitude;
    }

    public String getCompany_longitude() {
        return company_longitude;
    }

    public void setCompany_longitude(String company_longitude) {
        this.company_longitude = company_longitude;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public void setCompany_tel(String company_tel) {
        this.company_tel = company_tel;
    }

    public String getIsAdded() {
        return isAdded;
    }

    public void setIsAdded(String isAdded) {
        this.isAdded = isAdded;
    }

    public String getCompany_prov() {
        return company_prov;
    }

    public void setCompany_prov(String company_prov) {
        this.company_prov = company_prov;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_name_full_pinyin() {
        return company_name_full_pinyin;
    }

    public void setCompany_name_full_pinyin(String company_name_full_pinyin) {
        this.company_name_full_pinyin = company_name_full_pinyin;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getCompany_area() {
        return company_area;
    }

    public void setCompany_area(String company_area) {
        this.company_area = company_area;
    }

    public String getCompany_modified() {
        return company_modified;
    }

    public void setCompany_modified(String company_modified) {
        this.company_modified = company_modified;
    }

    public int getCompany_grow() {
        return company_grow;
    }

    public void setCompany_grow(int company_grow) {
        this.company_grow = company_grow;
    }

    /**
     * Returns the stored list reference, so changes made through it alter this entity. It is null
     * until setCompany_products runs.
     */
    public List<CompanyProductsBean> getCompany_products() {
        return company_products;
    }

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
     * Element type of company_products, carrying only a product id and an image, both Strings with
     * no checks.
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
