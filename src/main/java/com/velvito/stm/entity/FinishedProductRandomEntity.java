/*
 * Plain holder for a class name and a class image string, each read and written through a getter
 * and setter without checks.
 */
package com.velvito.stm.entity;

public class FinishedProductRandomEntity {

    private String class_image;
    private String class_name;

    public String getClass_image() {
        return class_image;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_image(String class_image) {
        this.class_image = class_image;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
