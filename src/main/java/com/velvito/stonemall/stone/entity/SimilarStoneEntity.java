/*
 * Plain holder for a company id, a stone name and a stone image string, with one getter and one
 * setter per field and no other logic.
 */
package com.velvito.stonemall.stone.entity;

public class SimilarStoneEntity {

    private String company_id;
    private String stone_name;
    private String stone_image;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getStone_name() {
        return stone_name;
    }

    public void setStone_name(String stone_name) {
        this.stone_name = stone_name;
    }

    public String getStone_image() {
        return stone_image;
    }

    public void setStone_image(String stone_image) {
        this.stone_image = stone_image;
    }
}
