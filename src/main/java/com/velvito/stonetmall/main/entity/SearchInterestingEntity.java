/*
 * Flat bean for one advert entry: its id, image, position, title and value, plus four separate
 * target ids for a company, a finished stone, a product and a stone. All nine fields are strings
 * with plain accessors and no checks.
 */
package com.velvito.stonetmall.main.entity;

public class SearchInterestingEntity {

    private String ad_id;
    private String ad_image;
    private String ad_position;
    private String ad_title;
    /**
     * ad_value is opaque text here; nothing in this class parses it or relates it to the target
     * ids below.
     */
    private String ad_value;
    /**
     * The four ids are independent. The class does not require that one, or any, be set, so
     * readers check each for null.
     */
    private String company_id;
    private String finished_stone_id;
    private String product_id;
    private String stone_id;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public String getAd_position() {
        return ad_position;
    }

    public void setAd_position(String ad_position) {
        this.ad_position = ad_position;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAd_value() {
        return ad_value;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getFinished_stone_id() {
        return finished_stone_id;
    }

    public void setFinished_stone_id(String finished_stone_id) {
        this.finished_stone_id = finished_stone_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getStone_id() {
        return stone_id;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }
}
