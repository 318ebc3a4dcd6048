/*
 * Same shape as BrandMarkGroup, but with both halves typed to NewProductEntity.RowsBean instead of
 * BrandEntity. Every field is a plain mutable value that stays null, or 0 for position, until set.
 */
package com.velvito.stonemall.brand.entity;

import com.velvito.stonemall.comp.entity.NewProductEntity;

/**
 * 用途： 新品的格式布局
 */

public class NewProductGroup {
    /*
     * 大模块名称
     * */
    private String name;
    /* 大模块中第一个子模块
     */
    private NewProductEntity.RowsBean leftData;
    /* 大模块中第二个子模块
     */
    private NewProductEntity.RowsBean rightData;
    /*
     * 大模块下标
     * */
    private int position;

    public NewProductEntity.RowsBean getLeftData() {
        return leftData;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public NewProductEntity.RowsBean getRightData() {
        return rightData;
    }

    public void setLeftData(NewProductEntity.RowsBean leftData) {
        this.leftData = leftData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRightData(NewProductEntity.RowsBean rightData) {
        this.rightData = rightData;
    }

    /**
     * Uses the label StoneGroup, the same as BrandMarkGroup, so printed output does not tell the
     * two groups apart. Each half prints through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "StoneGroup{" +
                "name='" + name + '\'' +
                ", position=" + position +
                ", leftData=" + leftData +
                ", rightData=" + rightData +
                '}';
    }
}
