/*
 * Holds six strings for one market item entry: company id, image and name, market name, product id
 * and product title, each with a plain getter and setter.
 */
package com.velvito.stm.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization, for example as an
 * Android Intent extra; every field is a non-transient String, so all six are written.
 */
public class MarketActionEntityNew implements Serializable {

    /**
     * company_id : string
     * company_image : string
     * company_name : string
     * market_name : string
     * product_id : string
     * product_title : string
     */
    private String company_id;
    /**
     * Fields without values stay null and are serialized as null.
     */
    private String company_image;
    private String company_name;
    private String market_name;
    private String product_id;
    private String product_title;

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getMarket_name() {
        return market_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_title() {
        return product_title;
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

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }
}
