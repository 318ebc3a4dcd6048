/*
 * Read-only image record: the getters expose fields that no method here ever sets.
 */
package com.velvito.stonemall.mine.entity;

/**
 * One company cover image. forAdd marks the trailing add tile, which has no image.
 */
public class CompanyImageEntity {

    private String image_id;
    private String company_image;
    private boolean forAdd;

    /**
     * Leaves every field null or false, giving a normal image entry.
     */
    public CompanyImageEntity() {
    }

    /**
     * new CompanyImageEntity(true) makes the add tile; its image fields stay null.
     */
    public CompanyImageEntity(boolean forAdd) {
        this.forAdd = forAdd;
    }

    public String getImage_id() {
        return image_id;
    }

    public String getCompany_image() {
        return company_image;
    }

    public boolean isForAdd() {
        return forAdd;
    }
}
