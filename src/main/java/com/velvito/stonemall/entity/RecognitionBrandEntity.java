/*
 * Plain data holder for one product returned by the image-upload search, with id, image,
 * modification string, tags, title and a numeric score. RecognitionBrandFragment builds a list of
 * these from the server's JSON through Gson and reads product_id when an item is tapped.
 */
package com.velvito.stonemall.entity;

public class RecognitionBrandEntity {
    private String product_id;
    private String product_image;
    private String product_modified;
    private String product_tags;
    private String product_title;
    /**
     * A primitive double, so a JSON object without score yields 0.0 rather than null.
     */
    private double score;

    public String getProduct_id() {
        return this.product_id;
    }

    public String getProduct_image() {
        return this.product_image;
    }

    public String getProduct_modified() {
        return this.product_modified;
    }

    public String getProduct_tags() {
        return this.product_tags;
    }

    public String getProduct_title() {
        return this.product_title;
    }

    public double getScore() {
        return this.score;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_modified(String product_modified) {
        this.product_modified = product_modified;
    }

    public void setProduct_tags(String product_tags) {
        this.product_tags = product_tags;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
