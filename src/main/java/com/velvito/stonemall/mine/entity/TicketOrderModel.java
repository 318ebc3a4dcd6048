/*
 * Holds one order line with its item, spec and image references. Every value is a string except
 * post_images. Serializable lets the whole object be passed through Java serialization, for which
 * every object reachable from it, including the elements of post_images, must also be
 * serializable.
 */
package com.velvito.stonemall.mine.entity;

import java.io.Serializable;
import java.util.List;

public class TicketOrderModel implements Serializable{

    /**
     * Amount and price stay as strings, so totals must be computed from parsed values.
     */
    private String item_amount;

    private String item_id;

    private String item_price;

    private String item_product_id;

    private String item_spec_id;

    private String item_spec_name;

    private String order_id;

    private String post_image;

    /**
     * The element type is left open. Code reading it has to check or cast each element, and
     * serializing this object fails if any element is not Serializable.
     */
    private List<?> post_images;

    private String post_small_image;

    public String getItem_amount() {
        return item_amount;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getItem_product_id() {
        return item_product_id;
    }

    public String getItem_spec_id() {
        return item_spec_id;
    }

    public String getItem_spec_name() {
        return item_spec_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPost_image() {
        return post_image;
    }

    public List<?> getPost_images() {
        return post_images;
    }

    public String getPost_small_image() {
        return post_small_image;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public void setItem_product_id(String item_product_id) {
        this.item_product_id = item_product_id;
    }

    public void setItem_spec_id(String item_spec_id) {
        this.item_spec_id = item_spec_id;
    }

    public void setItem_spec_name(String item_spec_name) {
        this.item_spec_name = item_spec_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPost_image(String post_image) {
        this.post_image = post_image;
    }

    public void setPost_images(List<?> post_images) {
        this.post_images = post_images;
    }

    public void setPost_small_image(String post_small_image) {
        this.post_small_image = post_small_image;
    }
}
