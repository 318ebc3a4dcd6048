/*
 * Wraps an AndPermission Request behind this library's callback interfaces. Each configuring
 * method forwards to the same request and returns this for chaining, so permission, rationale and
 * callbacks must be set before start(). The adapters turn each library callback into a call on the
 * caller's XXRationale or XXAction, passing the permission list through unchanged.
 */
package com.lansara.basetool.function.permission;

import android.app.Activity;
import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * AndPermission 的包装，调用方只依赖本库的 XXAction / XXRationale / XXRequestExecutor。
 * 用法：XXAndPermission.with(activity).permission(...).rationale(...).onGranted(...).onDenied(...).start()
 */
public class XXAndPermission {

    /**
     * The single library request that every chained call configures and that start() runs.
     */
    private final Request request;

    private XXAndPermission(Request request) {
        this.request = request;
    }

    public static XXAndPermission with(Activity activity) {
        // Each call creates a new request bound to the given activity; instances are not reused.
        return new XXAndPermission(AndPermission.with(activity));
    }

    /**
     * 权限是否被用户选了"不再询问"
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions);
    }

    public XXAndPermission permission(String... permissions) {
        request.permission(permissions);
        return this;
    }

    public XXAndPermission rationale(final XXRationale rationale) {
        // The library's executor is wrapped so the caller's rationale can resume the request only
        // through XXRequestExecutor.execute().
        request.rationale(new Rationale() {
            @Override
            public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                rationale.showRationale(context, permissions, new XXRequestExecutor() {
                    @Override
                    public void execute() {
                        executor.execute();
                    }
                });
            }
        });
        return this;
    }

    public XXAndPermission onGranted(final XXAction action) {
        // Registering again replaces the adapter on the same request, so only the latest XXAction
        // for grants is used.
        request.onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                action.onAction(permissions);
            }
        });
        return this;
    }

    public XXAndPermission onDenied(final XXAction action) {
        request.onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                action.onAction(permissions);
            }
        });
        return this;
    }

    public void start() {
        request.start();
    }
}
