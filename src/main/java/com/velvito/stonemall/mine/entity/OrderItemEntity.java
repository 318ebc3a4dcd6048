/*
 * Read-only holder for one order line, with every value kept as a string, so callers parse or
 * format them and get an empty or non-numeric value unchanged.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One goods line of an order. Price is in cents and, like the amount, a string.
 */
public class OrderItemEntity {

    private String item_product_id;
    private String item_product_tag;
    private String item_spec_name;
    private String item_stone_image;
    /**
     * Cents as text, so "1250" stands for 12.50 in the main unit after dividing by 100.
     */
    private String item_price;
    private String item_amount;

    public String getItem_product_id() {
        return item_product_id;
    }

    public String getItem_product_tag() {
        return item_product_tag;
    }

    public String getItem_spec_name() {
        return item_spec_name;
    }

    public String getItem_stone_image() {
        return item_stone_image;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getItem_amount() {
        return item_amount;
    }
}
