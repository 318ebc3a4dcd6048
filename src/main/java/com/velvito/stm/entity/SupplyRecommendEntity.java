/*
 * One recommended item, as held in SupplyDemandEntity's recommend_you list, stored as plain
 * strings plus an int type. The fields fall into groups by prefix (ad, finishedstone, stone), plus
 * product_id, recommend_image and company_id. The class itself does not tie any group to type, so
 * which fields are filled depends on the data that sets them. No field has a default, so an unset
 * string reads as null and type reads as 0.
 */
package com.velvito.stm.entity;

public class SupplyRecommendEntity{

    private String ad_id;
    private String ad_image;
    /**
     * ad_type is a String while type below is an int; they are separate fields, and neither setter
     * changes the other.
     */
    private String ad_type;
    private String company_id;
    private String finishedstone_id;
    private String finishedstone_image;
    private String finishedstone_name;
    private String product_id;
    private String recommend_image;
    private String stone_id;
    private String stone_image;
    private String stone_name;
    /**
     * Defaults to 0 when never set; setType stores any int unchanged.
     */
    private int type;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getFinishedstone_id() {
        return finishedstone_id;
    }

    public String getFinishedstone_image() {
        return finishedstone_image;
    }

    public String getFinishedstone_name() {
        return finishedstone_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getRecommend_image() {
        return recommend_image;
    }

    public String getStone_id() {
        return stone_id;
    }

    public String getStone_image() {
        return stone_image;
    }

    public String getStone_name() {
        return stone_name;
    }

    public int getType() {
        return type;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setFinishedstone_id(String finishedstone_id) {
        this.finishedstone_id = finishedstone_id;
    }

    public void setFinishedstone_image(String finishedstone_image) {
        this.finishedstone_image = finishedstone_image;
    }

    public void setFinishedstone_name(String finishedstone_name) {
        this.finishedstone_name = finishedstone_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRecommend_image(String recommend_image) {
        this.recommend_image = recommend_image;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }

    public void setStone_image(String stone_image) {
        this.stone_image = stone_image;
    }

    public void setStone_name(String stone_name) {
        this.stone_name = stone_name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
