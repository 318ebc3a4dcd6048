/*
 * Data holder for one finished stone listing tied to a company, holding company id, stone id,
 * name, type, image, modified value and a meta id, all as strings. Accessors pass values through
 * unchanged, and fields never set remain null.
 */
package com.velvito.stm.entity;

public class FinishedStoneCompEntity {
    private String company_id;
    /**
     * Uses a capital S in finishedStone_image, unlike the other finishedstone fields, and its
     * accessors keep that spelling.
     */
    private String finishedStone_image;
    private String finishedstone_id;
    /**
     * Held as a String; no date parsing or ordering happens in this class.
     */
    private String finishedstone_modified;
    private String finishedstone_name;
    private String finishedstone_type;
    private String meta_id;

    public String getCompany_id() {
        return company_id;
    }

    public String getFinishedStone_image() {
        return finishedStone_image;
    }

    public String getFinishedstone_id() {
        return finishedstone_id;
    }

    public String getFinishedstone_modified() {
        return finishedstone_modified;
    }

    public String getFinishedstone_name() {
        return finishedstone_name;
    }

    public String getFinishedstone_type() {
        return finishedstone_type;
    }

    public String getMeta_id() {
        return meta_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setFinishedStone_image(String finishedStone_image) {
        this.finishedStone_image = finishedStone_image;
    }

    public void setFinishedstone_id(String finishedstone_id) {
        this.finishedstone_id = finishedstone_id;
    }

    public void setFinishedstone_modified(String finishedstone_modified) {
        this.finishedstone_modified = finishedstone_modified;
    }

    public void setFinishedstone_name(String finishedstone_name) {
        this.finishedstone_name = finishedstone_name;
    }

    public void setFinishedstone_type(String finishedstone_type) {
        this.finishedstone_type = finishedstone_type;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }
}
