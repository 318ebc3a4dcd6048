/*
 * Holds one stone's detail record as a Gson-mapped bean. Camel-case fields take their values from
 * snake_case JSON keys through @SerializedName, and the other fields rely on Gson matching the
 * field's own name. Every scalar value is kept as a String, and image references come both as
 * single fields and as a list of StoneImagesList entries. Getters and setters only copy
 * references, with two exceptions: setStoneName replaces an empty or null name with an empty
 * string, and the StoneUse and StoneUses accessor pairs share one field.
 */
package com.velvito.stonemall.stone.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills fields by reflection rather than through the setters, so the check in setStoneName
 * does not apply to parsed data.
 */
public class StoneDetailEntity {
    /**
     * Each annotated field is bound to the quoted key: JSON "stone_alias" lands in stoneAlias.
     * Without the annotation Gson would look for a key spelled stoneAlias and leave this field
     * null.
     */
    @SerializedName("stone_alias")
    private String stoneAlias;
    @SerializedName("stone_clicks")
    private String stoneClicks;
    @SerializedName("stone_mark")
    private String stoneMark;
    /**
     * stone_mark and stone_marks are distinct keys held in separate fields, and neither getter
     * falls back to the other when its own value is null.
     */
    @SerializedName("stone_marks")
    private String stoneMarks;
    @SerializedName("stone_origin_area")
    private String stoneOriginArea;
    @SerializedName("stone_origin_city")
    private String stoneOriginCity;
    @SerializedName("stone_origin_country")
    private String stoneOriginCountry;
    @SerializedName("stone_origin_prov")
    private String stoneOriginProv;
    /**
     * product_id, product_image and product_big_image start as empty strings. When Gson builds the
     * object through the implicit no-arg constructor and the key is absent, they read as "" rather
     * than null.
     */
    private String product_id = "";
    private String product_image = "";
    private String product_big_image = "";
    @SerializedName("stone_description")
    private String stoneDescription;
    @SerializedName("stone_image")
    private String stoneImage;
    @SerializedName("stone_name_en")
    private String stoneNameEn;
    @SerializedName("stone_color")
    private String stoneColor;
    @SerializedName("stone_type")
    private String stoneType;
    @SerializedName("stone_texture")
    private String stoneTexture;
    @SerializedName("stone_sample")
    private String stoneSample;
    @SerializedName("stone_use")
    private String stoneUse;
    /**
     * main_image_version defaults to "". assistant_image_version has no initializer, so it stays
     * null when its key is missing.
     */
    private String main_image_version = "";
    private String stone_id;
    private String assistant_image_version;
    private String user_name;
    private String stone_image_big;
    private String stone_image_small;
    /**
     * stone_image_new_small, stone_image_center and stone_image_new_big default to "".
     * stone_image_big and stone_image_small stay null when absent, so callers must check the two
     * groups differently.
     */
    private String stone_image_new_small = "";
    private String stone_image_center = "";
    /**
     * distance is stored as text. Nothing here parses it, so any numeric use has to handle null
     * and non-numeric strings.
     */
    private String distance;
    @SerializedName("stone_name")
    private String stoneName;
    @SerializedName("stone_like")
    private String stoneLike;
    @SerializedName("stone_likes")
    private String stoneLikes;
    private String stone_image_new_big = "";
    /**
     * This list has no initializer and is null when the key is absent, so it must be checked
     * before iterating. Each element carries its own set of image references.
     */
    private List<StoneImagesList> stone_images;
    @SerializedName("stone_new")
    private String stoneNew;
    /**
     * No annotation here, so under Gson's default naming the JSON key must be exactly
     * stone_name_type.
     */
    private String stone_name_type;

    public String getStone_name_type() {
        return stone_name_type;
    }

    public void setStone_name_type(String stone_name_type) {
        this.stone_name_type = stone_name_type;
    }

    public String getStone_image_new_small() {
        return stone_image_new_small;
    }

    public void setStone_image_new_small(String stone_image_new_small) {
        this.stone_image_new_small = stone_image_new_small;
    }

    public String getStone_id() {
        return this.stone_id;
    }

    public void setStone_id(String stone_id) {
        this.stone_id = stone_id;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_image() {
        return this.product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    /**
     * Returns null when the object came from parsed JSON without this key, because the normalising
     * setter was never called.
     */
    public String getStoneName() {
        return this.stoneName;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so after this setter the field is never
     * null. For example, setStoneName(null) stores "" and getStoneName then returns "".
     */
    public void setStoneName(String stoneName) {
        if (TextUtils.isEmpty(stoneName)) {
            stoneName = "";
        }
        this.stoneName = stoneName;
    }

    public String getStoneColor() {
        return this.stoneColor;
    }

    public void setStoneColor(String stoneColor) {
        this.stoneColor = stoneColor;
    }

    public String getStoneType() {
        return this.stoneType;
    }

    public void setStoneType(String stoneType) {
        this.stoneType = stoneType;
    }

    public String getStoneTexture() {
        return this.stoneTexture;
    }

    public void setStoneTexture(String stoneTexture) {
        this.stoneTexture = stoneTexture;
    }

    public String getMain_image_version() {
        return this.main_image_version;
    }

    public void setMain_image_version(String main_image_version) {
        this.main_image_version = main_image_version;
    }

    public String getAssistant_image_version() {
        return this.assistant_image_version;
    }

    public void setAssistant_image_version(String assistant_image_version) {
        this.assistant_image_version = assistant_image_version;
    }

    public String getStone_image_small() {
        return this.stone_image_small;
    }

    public void setStone_image_small(String stone_image_small) {
        this.stone_image_small = stone_image_small;
    }

    public String getStone_image_big() {
        return this.stone_image_big;
    }

    public void setStone_image_big(String stone_image_big) {
        this.stone_image_big = stone_image_big;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStoneAlias() {
        return this.stoneAlias;
    }

    public void setStoneAlias(String stoneAlias) {
        this.stoneAlias = stoneAlias;
    }

    public String getStoneSample() {
        return this.stoneSample;
    }

    public void setStoneSample(String stoneSample) {
        this.stoneSample = stoneSample;
    }

    public String getStoneUse() {
        return this.stoneUse;
    }

    /**
     * getStoneUses and getStoneUse read the same stoneUse field, so they always return the same
     * value.
     */
    public String getStoneUses() {
        return this.stoneUse;
    }

    public void setStoneUse(String stoneUse) {
        this.stoneUse = stoneUse;
    }

    /**
     * setStoneUses also writes stoneUse, so whichever of the two setters runs last decides the
     * stored value.
     */
    public void setStoneUses(String stoneUse) {
        this.stoneUse = stoneUse;
    }

    public String getStoneOriginArea() {
        return this.stoneOriginArea;
    }

    public void setStoneOriginArea(String stoneOriginArea) {
        this.stoneOriginArea = stoneOriginArea;
    }

    public String getStone_image_new_big() {
        return this.stone_image_new_big;
    }

    public void setStone_image_new_big(String stone_image_new_big) {
        this.stone_image_new_big = stone_image_new_big;
    }

    public String getStone_image_center() {
        return this.stone_image_center;
    }

    public void setStone_image_center(String stone_image_center) {
        this.stone_image_center = stone_image_center;
    }

    public String getStoneOriginCity() {
        return this.stoneOriginCity;
    }

    public void setStoneOriginCity(String stoneOriginCity) {
        this.stoneOriginCity = stoneOriginCity;
    }

    public String getStoneOriginCountry() {
        return this.stoneOriginCountry;
    }

    public void setStoneOriginCountry(String stoneOriginCountry) {
        this.stoneOriginCountry = stoneOriginCountry;
    }

    public String getStoneOriginProv() {
        return this.stoneOriginProv;
    }

    public void setStoneOriginProv(String stoneOriginProv) {
        this.stoneOriginProv = stoneOriginProv;
    }

    public String getStoneClicks() {
        return this.stoneClicks;
    }

    public void setStoneClicks(String stoneClicks) {
        this.stoneClicks = stoneClicks;
    }

    public String getStoneLike() {
        return this.stoneLike;
    }

    public void setStoneLike(String stoneLike) {
        this.stoneLike = stoneLike;
    }

    public String getStoneLikes() {
        return this.stoneLikes;
    }

    public void setStoneLikes(String stoneLikes) {
        this.stoneLikes = stoneLikes;
    }

    public String getStoneMark() {
        return this.stoneMark;
    }

    public void setStoneMark(String stoneMark) {
        this.stoneMark = stoneMark;
    }

    public String getStoneMarks() {
        return this.stoneMarks;
    }

    public void setStoneMarks(String stoneMarks) {
        this.stoneMarks = stoneMarks;
    }

    public String getStoneDescription() {
        return this.stoneDescription;
    }

    public void setStoneDescription(String stoneDescription) {
        this.stoneDescription = stoneDescription;
    }

    public String getStoneNew() {
        return this.stoneNew;
    }

    public void setStoneNew(String stoneNew) {
        this.stoneNew = stoneNew;
    }

    public String getStoneImage() {
        return this.stoneImage;
    }

    public void setStoneImage(String stoneImage) {
        this.stoneImage = stoneImage;
    }

    public String getStoneNameEn() {
        return this.stoneNameEn;
    }

    public void setStoneNameEn(String stoneNameEn) {
        this.stoneNameEn = stoneNameEn;
    }

    public String getProduct_big_image() {
        return this.product_big_image;
    }

    public void setProduct_big_image(String product_big_image) {
        this.product_big_image = product_big_image;
    }

    /**
     * Returns the stored list object itself, so changes a caller makes to it are visible through
     * this entity.
     */
    public List<StoneImagesList> getStone_images() {
        return this.stone_images;
    }

    public void setStone_images(List<StoneImagesList> stone_images) {
        this.stone_images = stone_images;
    }

    /**
     * Only four fields are printed, and null fields print as the text null. For example, with only
     * stoneColor set to "red" the result is StoneDetailEntity{stoneOriginArea='null',
     * stoneColor='red', stoneType='null', stoneTexture='null'}.
     */
    public String toString() {
        return "StoneDetailEntity{stoneOriginArea='" + this.stoneOriginArea + '\'' + ", stoneColor='" + this.stoneColor + '\'' + ", stoneType='" + this.stoneType + '\'' + ", stoneTexture='" + this.stoneTexture + '\'' + '}';
    }

    public static class StoneImagesList {
        public String big;
        public String center;
        public String newBig;
        public String newSmall;
        public String small;

        public String getSmall() {
            return this.small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        public String getBig() {
            return this.big;
        }

        public void setBig(String big) {
            this.big = big;
        }

        public String getNewSmall() {
            return this.newSmall;
        }

        public void setNewSmall(String newSmall) {
            this.newSmall = newSmall;
        }

        public String getNewBig() {
            return this.newBig;
        }

        public void setNewBig(String newBig) {
            this.newBig = newBig;
        }

        public String getCenter() {
            return this.center;
        }

        public void setCenter(String center) {
            this.center = center;
        }
    }
}
