/*
 * Mutable holder for one item tied to a case; nothing here checks that type matches the id that is
 * filled, so callers read type to choose between stoneId and productId.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One stone or product tied to a case. type is "stone" (stoneId set) or "product" (productId set).
 */
public class SelectCaseEntity {

    private String title;
    private String image;
    /**
     * Free text; no enum or validation limits it to the two values.
     */
    private String type;
    private String stoneId;
    private String productId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoneId() {
        return stoneId;
    }

    public void setStoneId(String stoneId) {
        this.stoneId = stoneId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
