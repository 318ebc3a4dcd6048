package com.velvito.stonemall.mine.entity;

/**
 * A variable of this type holds exactly one of these three states at a time.
 */
public enum SelectState {
    ADDED,      // 已添加
    SELECTED,    // 已选中
    WAIT_4_ADD // 未添加且未选中
}
