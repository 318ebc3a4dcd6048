/*
 * Pairs two FinishedProductEntity objects, left and right, with an integer adapterType; either
 * side may be null when only one is set, and adapterType defaults to 0.
 */
package com.velvito.stm.entity;

public class Group {

    private int adapterType;

    private FinishedProductEntity left;

    private FinishedProductEntity right;

    public int getAdapterType() {
        return adapterType;
    }

    public FinishedProductEntity getLeft() {
        return left;
    }

    public FinishedProductEntity getRight() {
        return right;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setLeft(FinishedProductEntity left) {
        this.left = left;
    }

    public void setRight(FinishedProductEntity right) {
        this.right = right;
    }
}
