/*
 * Two fill modes: MODE_110 and MODE_11, with no other data.
 */
package com.velvito.stonetmall.widget.nine;

public enum X2FillMode {

    MODE_110,

    MODE_11,
}
