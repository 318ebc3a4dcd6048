/*
 * Holds one stone list entry with an id, name, image, new-flag and alias, all strings that stay
 * null until set and are returned unchanged.
 */
package com.velvito.stonemall.mine.entity;

public class MarkStoneListEntity {
    private String stone_id;
    private String stone_name;
    private String stone_image;
    /**
     * stone_new is a string, not a boolean, so callers must compare its text and decide how null
     * counts.
     */
    private String stone_new;
    private String stone_alias;

    public String getStone_alias() {
        return stone_alias;
    }

    public void setStone_alias(String stone_alias) {
        this.stone_alias = stone_alias;
    }

    public String getStone_id() {
        return stone_id;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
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

    public String getStone_new() {
        return stone_new;
    }

    public void setStone_new(String stone_new) {
        this.stone_new = stone_new;
    }
}
