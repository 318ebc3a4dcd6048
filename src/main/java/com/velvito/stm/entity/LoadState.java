/*
 * Three load states; the constants carry no data of their own.
 */
package com.velvito.stm.entity;

public enum LoadState {
    /**
     * 加载中
     */
    LOADING,
    /**
     * 无更多数据
     */
    NO_MORE_DATA,
    /**
     * 加载失败
     */
    LOAD_FAILED;
}
