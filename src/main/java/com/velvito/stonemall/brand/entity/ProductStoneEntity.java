/*
 * Holds the stone record nested inside ProductDetailEntity: id, name, image, color, texture, type
 * and country of origin, all as plain strings. It implements Serializable so the outer detail
 * object can be written whole. Like the finished-stone record, it declares no serialVersionUID, so
 * changing its fields changes the computed id and older streams stop reading.
 */
package com.velvito.stonemall.brand.entity;

import java.io.Serializable;

/**
 * 用途： 石材详情中的石材信息
 */

public class ProductStoneEntity implements Serializable{

    /**
     * Every field is null until set, and getters return it unchanged, so display code must handle
     * a missing color or texture itself.
     */
    private String stone_color;
    private String stone_id;
    private String stone_image;
    private String stone_name;
    private String stone_origin_country;
    private String stone_texture;
    private String stone_type;

    public String getStone_color() {
        return stone_color;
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

    public String getStone_origin_country() {
        return stone_origin_country;
    }

    public String getStone_texture() {
        return stone_texture;
    }

    public String getStone_type() {
        return stone_type;
    }

    public void setStone_color(String stone_color) {
        this.stone_color = stone_color;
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

    public void setStone_origin_country(String stone_origin_country) {
        this.stone_origin_country = stone_origin_country;
    }

    public void setStone_texture(String stone_texture) {
        this.stone_texture = stone_texture;
    }

    public void setStone_type(String stone_type) {
        this.stone_type = stone_type;
    }
}
