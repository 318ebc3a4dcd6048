/*
 * Carries a short stone record (identifiers, name, alias, colour, type, texture, image and a
 * company id) as String fields with plain accessor pairs. No setter checks or converts its input,
 * so null and empty values pass through unchanged and any value never set reads as null.
 */
package com.velvito.stonemall.stone.entity;

/**
 * Field names use the underscore form, while StoneDetailEntity maps similar keys onto camel-case
 * fields. The two classes share no type, so moving data between them means copying each field by
 * hand.
 */
public class StoneEntity {
    /**
     * stone_id and meta_id are separate identifiers, and neither is derived from the other here.
     */
    private String stone_id;
    private String stone_name;
    private String meta_id;
    private String stone_color;
    private String stone_type;
    private String stone_texture;
    private String stone_alias;
    private String stone_image;
    private String company_id;

    public String getCompany_id() {
        return this.company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getStone_image() {
        return this.stone_image;
    }

    public void setStone_image(String stone_image) {
        this.stone_image = stone_image;
    }

    public String getStone_alias() {
        return this.stone_alias;
    }

    public void setStone_alias(String stone_alias) {
        this.stone_alias = stone_alias;
    }

    public String getStone_id() {
        return this.stone_id;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }

    public String getStone_name() {
        return this.stone_name;
    }

    public void setStone_name(String stone_name) {
        this.stone_name = stone_name;
    }

    public String getMeta_id() {
        return this.meta_id;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public String getStone_color() {
        return this.stone_color;
    }

    public void setStone_color(String stone_color) {
        this.stone_color = stone_color;
    }

    public String getStone_type() {
        return this.stone_type;
    }

    public void setStone_type(String stone_type) {
        this.stone_type = stone_type;
    }

    public String getStone_texture() {
        return this.stone_texture;
    }

    public void setStone_texture(String stone_texture) {
        this.stone_texture = stone_texture;
    }
}
