/*
 * Sides of the bubble on which the pointer triangle can sit.
 */
package com.lansara.basetool.widget.bubble;

/**
 * 三角形方向
 */
public enum XXBubbleOrientation {
    LEFT, RIGHT, TOP, Bottom
}
