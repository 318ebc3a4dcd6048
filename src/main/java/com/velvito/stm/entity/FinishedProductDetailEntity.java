/*
 * Data holder for one finished stone detail record, carrying identifying strings, a free-text
 * description, a list of description modules and a list of images. Each module pairs a meta_id
 * with a nested object holding a title and description, and each image entry pairs a meta_id with
 * an image string. Getters and setters pass values and lists straight through, with no copying or
 * validation.
 */
package com.velvito.stm.entity;

import java.util.ArrayList;

public class FinishedProductDetailEntity {

    private String description;
    /**
     * Each element wraps its title and text in a FinishedProductDetailDescInfoEntity rather than
     * holding them directly, so reading a module title goes
     * getDescriptionModule().get(i).getMeta_description().getTitle().
     */
    private ArrayList<FinishedProductDetailDescEntity> descriptionModule;
    /**
     * Spelled finishedStone_image with a capital S, unlike the other finishedstone fields; its
     * getter and setter follow that same spelling.
     */
    private String finishedStone_image;
    private String finishedstone_id;
    private String finishedstone_name;
    private String finishedstone_type;
    private ArrayList<FinishedProductDetailImage> imageList;

    public String getDescription() {
        return description;
    }

    /**
     * Returns the held list itself, so adding or removing elements through it changes this object;
     * it is null until setDescriptionModule runs.
     */
    public ArrayList<FinishedProductDetailDescEntity> getDescriptionModule() {
        return descriptionModule;
    }

    public String getFinishedStone_image() {
        return finishedStone_image;
    }

    public String getFinishedstone_id() {
        return finishedstone_id;
    }

    public String getFinishedstone_name() {
        return finishedstone_name;
    }

    public String getFinishedstone_type() {
        return finishedstone_type;
    }

    /**
     * Like getDescriptionModule, the stored list object is returned, and it is null until
     * setImageList is called.
     */
    public ArrayList<FinishedProductDetailImage> getImageList() {
        return imageList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionModule(ArrayList<FinishedProductDetailDescEntity> descriptionModule) {
        this.descriptionModule = descriptionModule;
    }

    public void setFinishedStone_image(String finishedStone_image) {
        this.finishedStone_image = finishedStone_image;
    }

    public void setFinishedstone_id(String finishedstone_id) {
        this.finishedstone_id = finishedstone_id;
    }

    public void setFinishedstone_name(String finishedstone_name) {
        this.finishedstone_name = finishedstone_name;
    }

    public void setFinishedstone_type(String finishedstone_type) {
        this.finishedstone_type = finishedstone_type;
    }

    public void setImageList(ArrayList<FinishedProductDetailImage> imageList) {
        this.imageList = imageList;
    }

    /**
     * Static nested, so it can be created without an enclosing FinishedProductDetailEntity.
     */
    public static class FinishedProductDetailDescEntity{
        private FinishedProductDetailDescInfoEntity meta_description;
        private String meta_id;

        public FinishedProductDetailDescInfoEntity getMeta_description() {
            return meta_description;
        }

        public String getMeta_id() {
            return meta_id;
        }

        public void setMeta_description(FinishedProductDetailDescInfoEntity meta_description) {
            this.meta_description = meta_description;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }
    }

    /**
     * Holds the title and text for one description module; both stay null unless set.
     */
    public static class FinishedProductDetailDescInfoEntity{
        private String description;
        private String title;

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One image in imageList, keyed by its own meta_id.
     */
    public static class FinishedProductDetailImage{
        private String meta_id;
        private String meta_image;

        public String getMeta_id() {
            return meta_id;
        }

        public String getMeta_image() {
            return meta_image;
        }

        public void setMeta_id(String meta_id) {
            this.meta_id = meta_id;
        }

        public void setMeta_image(String meta_image) {
            this.meta_image = meta_image;
        }
    }
}
