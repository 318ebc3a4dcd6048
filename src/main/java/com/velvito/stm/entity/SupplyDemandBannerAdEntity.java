/*
 * One banner ad record made of four strings and a SupplyDemandType.
 * SupplyDemandEntity.createHeadBannerEntity takes a list of these records and builds its image
 * string list from each record's ad_image.
 */
package com.velvito.stm.entity;

import com.google.gson.annotations.Expose;

public class SupplyDemandBannerAdEntity {
    private String company_id;
    private String ad_image;
    private String url;
    private String thumb_image;

    @Expose
    private SupplyDemandType type;

    public String getAd_image() {
        return ad_image;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public SupplyDemandType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public void setType(SupplyDemandType type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists every field; a null string prints as 'null' in quotes, and type prints as its enum
        // constant name, not its zhValue label.
        return "SupplyDemandBannerAdEntity{" +
                "company_id='" + company_id + '\'' +
                ", ad_image='" + ad_image + '\'' +
                ", url='" + url + '\'' +
                ", thumb_image='" + thumb_image + '\'' +
                ", type=" + type +
                '}';
    }
}
