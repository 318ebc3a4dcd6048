/*
 * Called before a repeated request; the request resumes through executor.execute().
 */
package com.lansara.basetool.function.permission;

import android.content.Context;

import java.util.List;

/**
 * 用户曾经拒绝过权限时，再次申请前向用户解释用途
 */
public interface XXRationale {

    void showRationale(Context context, List<String> permissions, XXRequestExecutor executor);
}
