/*
 * Three fill modes: MODE_3X1, MODE_2X2_FILL, MODE_2X2_NOT_FILL, with no fields.
 */
package com.velvito.stonetmall.widget.nine;

public enum X4FillMode {

    MODE_3X1,

    MODE_2X2_FILL,

    MODE_2X2_NOT_FILL,
}
