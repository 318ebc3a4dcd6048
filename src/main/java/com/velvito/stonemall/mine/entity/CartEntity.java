/*
 * Maps a row of the local "cart" table through the afinal sqlite annotations. It holds the
 * product, the spec's id, name, price and amount, and the stone's id, name and image, plus a
 * select flag kept only in memory.
 */
package com.velvito.stonemall.mine.entity;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="cart")//购物车表
public class CartEntity {
    /**
     * afinal uses a field named id as the table's primary key.
     */
    private int id;
    private String product_id;
    private String spec_id;
    private int spec_amount;
    /**
     * The price is stored as a String, so totals need parsing first. spec_amount is an int.
     */
    private String spec_price;
    private String spec_name;
    private String stone_image;
    private String stone_name;
    private String stone_id;
    @Transient
    private boolean select = false;

    public int getId() {
        return id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getSpec_amount() {
        return spec_amount;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public String getSpec_price() {
        return spec_price;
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

    public boolean isSelect() {
        return select;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSpec_amount(int spec_amount) {
        this.spec_amount = spec_amount;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public void setSpec_price(String spec_price) {
        this.spec_price = spec_price;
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
}
