/*
 * Fill modes for one image: 100, match_parent, or specific size.
 */
package com.velvito.stonetmall.widget.nine;

public enum X1FillMode {

    /**
     * 图片宽高设置为100
     */
    MODE_100,

    /**
     * 图片宽高设置为match_parent
     */
    MATCH_PARENT,

    /**
     * 图片宽高为指定值
     */
    SPECIFIC
}
