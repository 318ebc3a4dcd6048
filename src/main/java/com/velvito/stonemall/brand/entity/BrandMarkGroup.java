/*
 * A plain mutable holder: name and both sides stay null, and position stays 0, until their setters
 * are called. Nothing checks that both sides are filled.
 */
package com.velvito.stonemall.brand.entity;

/**
 * 用途： 大模块布局，每个大模块含左右两个子模块
 */

public class BrandMarkGroup {
    /*
     * 大模块名称
     * */

    private String name;

    /**
     * 大模块中第一个子模块
     */
    private BrandEntity leftData;
    /**
     * 大模块中第二个子模块
     */
    private BrandEntity rightData;
    /*
     * 大模块下标
     * */
    private int position;

    public BrandEntity getLeftData() {
        return leftData;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public BrandEntity getRightData() {
        return rightData;
    }

    public void setLeftData(BrandEntity leftData) {
        this.leftData = leftData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRightData(BrandEntity rightData) {
        this.rightData = rightData;
    }

    /**
     * The printed label is StoneGroup rather than the class name. Each side prints through
     * BrandEntity.toString, or as null when that side is empty.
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
