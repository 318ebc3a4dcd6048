/*
 * Holds a color int and a thickness in pixels; the grid decoration reads the size for spacing and
 * the color for painting.
 */
package com.lansara.basetool.function.decoration.divider;

/**
 * 纯色分割线：颜色与粗细（px）
 */
public class XXColorDivider {

    private final int color;
    private final int size;

    public XXColorDivider(int color, int size) {
        this.color = color;
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }
}
