package com.lansara.basetool.function.permission;

/**
 * 解释权限用途之后，由它继续申请
 */
public interface XXRequestExecutor {

    /**
     * 继续申请权限
     */
    void execute();
}
