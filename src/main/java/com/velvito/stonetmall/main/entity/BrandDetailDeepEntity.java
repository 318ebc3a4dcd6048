/*
 * Describes one image-and-text item with an id, a sort value and a type. It is Serializable, and
 * every field is a String or an int, so a whole instance can be written out with Java
 * serialization.
 */
package com.velvito.stonetmall.main.entity;

import java.io.Serializable;

public class BrandDetailDeepEntity implements Serializable{

    private String image;
    private int meta_id;
    private String description;
    private String image_origin;
    private int sort;
    private String type;

    /**
     * Accessor names differ from field names: imgPath maps to image, origin_img to image_origin,
     * position to sort and text to description, so field-based and property-based mappers see
     * different keys.
     */
    public String getImgPath() {
        return image;
    }

    public int getMeta_id() {
        return meta_id;
    }

    public String getOrigin_img() {
        return image_origin;
    }

    public int getPosition() {
        return sort;
    }

    public String getText() {
        return description;
    }

    public String getType() {
        return type;
    }

    public void setImgPath(String image) {
        this.image = image;
    }

    public void setMeta_id(int meta_id) {
        this.meta_id = meta_id;
    }

    public void setOrigin_img(String image_origin) {
        this.image_origin = image_origin;
    }

    public void setPosition(int sort) {
        this.sort = sort;
    }

    public void setText(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }
}
