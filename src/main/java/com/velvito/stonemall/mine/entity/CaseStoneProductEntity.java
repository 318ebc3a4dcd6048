/*
 * A flat holder that combines a meta_id with both product fields and stone fields, each stored as
 * a String. The fields are reached through plain getters and setters that do no checking. All
 * getters come before all setters, and toString is the only method that does more than copy a
 * reference.
 */
package com.velvito.stonemall.mine.entity;

public  class CaseStoneProductEntity{

    private String meta_id;
    private String product_id;
    private String product_image;
    private String product_title;
    private String stone_id;
    private String stone_image;
    private String stone_name;

    public String getMeta_id() {
        return meta_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_title() {
        return product_title;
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

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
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

    /**
     * Fields print in a different order from their declarations: product_title comes before
     * product_image, and stone_name before stone_image. For example, an object with only stone_id
     * "7" set prints stone_id='7' fifth, and every other field shows as 'null'.
     */
    @Override
    public String toString() {
        return "CaseStoneProductEntity{" +
                "meta_id='" + meta_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_title='" + product_title + '\'' +
                ", product_image='" + product_image + '\'' +
                ", stone_id='" + stone_id + '\'' +
                ", stone_name='" + stone_name + '\'' +
                ", stone_image='" + stone_image + '\'' +
                '}';
    }
}
