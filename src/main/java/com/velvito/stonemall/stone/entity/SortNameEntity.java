/*
 * Holds a name, a sort number and a type that Gson reads from the JSON keys name, sort and type.
 * It is Serializable, so an instance can be written with Java serialization.
 */
package com.velvito.stonemall.stone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SortNameEntity implements Serializable {

    /**
     * The JSON key is name, not stoneName, so renaming this field leaves parsing unchanged.
     */
    @SerializedName("name")
    private String stoneName;
    @SerializedName("sort")
    private int sort;
    @SerializedName("type")
    private String type;

    public String getStoneName() {
        return stoneName;
    }

    public void setStoneName(String stoneName) {
        this.stoneName = stoneName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
