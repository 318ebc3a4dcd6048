/*
 * Holds one indicator segment's weight and color. Weight defaults to 0, zero is accepted, and any
 * negative value throws IllegalArgumentException.
 */
package com.velvito.stonetmall.common.widgets.swipe.wheelview.wheelindicatorview;

public class WheelIndicatorItem {

    private int color;
    private float weight = 0f;

    public WheelIndicatorItem() {
    }

    public WheelIndicatorItem(float weight, int color) {
        if (weight < 0f) {
            throw new IllegalArgumentException("weight value should be positive");
        }
        this.weight = weight;
        this.color = color;
    }

    /**
     * This runs the same check as the constructor, so a set weight is never negative.
     */
    public void setWeight(float weight) {
        if (weight < 0f) {
            throw new IllegalArgumentException("weight value should be positive");
        }
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
