/*
 * Gson fills the four annotated fields from their keys, and class_name lands in className.
 * selected has no annotation and starts false until the screen sets it.
 */
package com.velvito.stonemall.stone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 石材颜色、品种、纹理以及省份、企业类型等筛选项的通用实体（服务端的 class 列表）。
 * 省份列表会用 Tools.saveObject 存成文件，所以要可序列化。selected 不来自服务端，
 * 只记录界面上的选中状态。
 */
public class StoneColorTypeTextureEntity implements Serializable {

    @SerializedName("class_id")
    private String class_id;
    @SerializedName("class_name")
    private String className;
    @SerializedName("class_logo")
    private String class_logo;
    @SerializedName("class_star")
    private String class_star;
    /**
     * Not transient, so a list saved by Java serialization keeps the selection it had.
     */
    private boolean selected;

    public String getClass_id() {
        return class_id;
    }

    public String getClassName() {
        return className;
    }

    public String getClass_logo() {
        return class_logo;
    }

    public String getClass_star() {
        return class_star;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
