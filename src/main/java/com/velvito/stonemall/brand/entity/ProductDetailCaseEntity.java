/*
 * Holds a short case summary of id, image and description as three plain strings, each null until
 * set and returned unchanged by its getter.
 */
package com.velvito.stonemall.brand.entity;

public class ProductDetailCaseEntity {

    private String case_description;
    private String case_id;
    private String case_image;

    public String getCase_description() {
        return case_description;
    }

    public String getCase_id() {
        return case_id;
    }

    public String getCase_image() {
        return case_image;
    }

    public void setCase_description(String case_description) {
        this.case_description = case_description;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public void setCase_image(String case_image) {
        this.case_image = case_image;
    }
}
