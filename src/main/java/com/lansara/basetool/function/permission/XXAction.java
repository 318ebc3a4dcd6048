package com.lansara.basetool.function.permission;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface XXAction {

    /**
     * @param permissions 被授予（onGranted）或被拒绝（onDenied）的权限
     */
    void onAction(List<String> permissions);
}
