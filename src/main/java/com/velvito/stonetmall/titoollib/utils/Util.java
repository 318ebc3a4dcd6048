/*
 * Converts any object to text via String.valueOf, giving an empty string for null.
 */
package com.velvito.stonetmall.titoollib.utils;

/**
 * 常用小工具
 */
public class Util {

    /**
     * 转成字符串,null时返回空串
     */
    public static String toString(Object object) {
        return object == null ? "" : String.valueOf(object);
    }
}
