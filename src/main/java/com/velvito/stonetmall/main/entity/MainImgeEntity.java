/*
 * Holds one advertisement entry read from JSON by Gson: the ad image, company id, ad id, area,
 * value and product id, all as strings. The ad_image and company_id keys are mapped onto camelCase
 * fields, while the rest keep their JSON names. getAdImage differs from the other getters by never
 * returning null, and toString prints most fields for logging.
 */
package com.velvito.stonetmall.main.entity;

import com.google.gson.annotations.SerializedName;

public class MainImgeEntity {
    @SerializedName("ad_image")
    private String adImage;
    @SerializedName("company_id")
    private String companyId;
    private String ad_id;
    private String ad_area;
    private String ad_value;
    private String product_id;

    public String getAdImage() {
        // Concatenating with "" turns a null adImage into the four-character text "null", so
        // callers always get a non-null String but must not treat "null" as a usable image value.
        return "" + adImage;
    }

    public String getAd_area() {
        return ad_area;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_value() {
        return ad_value;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public void setAd_area(String ad_area) {
        this.ad_area = ad_area;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_value(String ad_value) {
        this.ad_value = ad_value;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    @Override
    public String toString() {
        // ad_value is not printed, and product_id appears without surrounding quotes, unlike the
        // other fields.
        return "MainImgeEntity{" +
                "adImage='" + adImage + '\'' +
                ", companyId='" + companyId + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", ad_area='" + ad_area + '\'' +
                ", product_id=" + product_id +
                '}';
    }
}
