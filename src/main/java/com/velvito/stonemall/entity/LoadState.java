package com.velvito.stonemall.entity;

/**
 * Order of declaration is the ordinal order: LOADING 0, NO_MORE_DATA 1, LOAD_FAILED 2.
 */
public enum LoadState {
    LOADING,             // 正在加载
    NO_MORE_DATA,    // 无更多数据
    LOAD_FAILED         //加载失败
}
