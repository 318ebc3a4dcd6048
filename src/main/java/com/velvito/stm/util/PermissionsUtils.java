/*
 * Checks runtime permissions through XXPermissions and, when some are missing, shows a banner at
 * the top of the window explaining the request while the system dialog is up. The static
 * contentView and windowManager fields are shared: showWindowTop fills them, and both result
 * callbacks remove the banner and clear windowManager, so showWindowTop must run before the
 * request is made. Granted storage or location permissions start file setup or location tracking
 * in the app settings. Denial hands off to Config.requestPermission, and the caller learns the
 * outcome through permissioncallback.
 */
package com.velvito.stm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionsUtils {
    /**
     * Returns true at once when every permission is already held; otherwise it returns false
     * immediately and the real outcome arrives later through callback, so callers must not treat
     * false as a denial.
     */
    public static boolean requestSomePermissionCallBack(final Activity context, String[] permissions, String windowTitle, String windowContent, final String dialogvalue, final permissioncallback callback) {
        if (!XXPermissions.isHasPermission(context, permissions)) {
            PermissionsUtils.showWindowTop(context, windowTitle, windowContent);
            XXPermissions.with(context).permission(permissions).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                    // The banner is removed synchronously before any follow-up work, and
                    // windowManager is nulled so a second removal is skipped; the null check also
                    // covers the case where showWindowTop got no WindowManager.
                    if (windowManager != null) {
                        windowManager.removeViewImmediate(contentView);
                        windowManager = null;
                    }
                    // Runs once per matching granted entry, so granting both storage permissions
                    // calls initFile twice.
                    for (String permission : granted) {
                        if (permission.contains("android.permission.READ_EXTERNAL_STORAGE") || permission.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            MyApp.getInstance().getSetting().initFile();
                        }
                        if (permission.contains("android.permission.ACCESS_COARSE_LOCATION") || permission.contains("android.permission.ACCESS_FINE_LOCATION")) {
                            MyApp.getInstance().getSetting().locationSvc.startLocating();
                        }
                    }
                    // isAll is true only if every requested permission was granted, so a partial
                    // grant reports false here.
                    if (callback != null) {
                        callback.callback(isAll);
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    // The global listener is told false before the banner is removed and
                    // Config.requestPermission runs with dialogvalue.
                    if (mPermissionResultListener != null) {
                        mPermissionResultListener.permissionResult(false);
                    }
                    if (windowManager != null) {
                        windowManager.removeViewImmediate(contentView);
                        windowManager = null;
                    }
                    Config.requestPermission(context, dialogvalue);
                    if (callback != null) {
                        callback.callback(false);
                    }
                }
            });
            return false;
        }
        return true;
    }

    private static View contentView;
    private static WindowManager windowManager;

    @SuppressLint("MissingInflatedId")
    public static void showWindowTop(Activity activity, String windowTitle, String windowContent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent because the view is attached straight to the WindowManager;
        // each call replaces the previously stored view.
        contentView = inflater.inflate(R.layout.window_top, null);
        TextView tv_permisstion_windowtitle = contentView.findViewById(R.id.tv_permisstion_windowtitle);
        TextView tv_permisstion_windowcontent = contentView.findViewById(R.id.tv_permisstion_windowcontent);
        tv_permisstion_windowtitle.setText(windowTitle);
        tv_permisstion_windowcontent.setText(windowContent);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Not touchable, not focusable and not touch-modal, so the banner only displays text
            // and every touch passes to the activity underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            params.y = (int) activity.getResources().getDimension(R.dimen.dimens_10dp);
            params.height = (int) activity.getResources().getDimension(R.dimen.dp100);
            windowManager.addView(contentView, params);
        }
    }

    public interface PermissionResultListener {
        public void permissionResult(boolean status);
    }

    public static void setPermissionResultListener(PermissionsUtils.PermissionResultListener listener) {
        mPermissionResultListener = listener;
    }

    /**
     * Holds whichever listener was set last, shared by every request made through this class.
     */
    public static PermissionResultListener mPermissionResultListener;

    /**
     * status is isAll when permissions are granted, and false on denial.
     */
    public interface permissioncallback {
        //点了允许或者拒绝权限后回调
        void callback(boolean status);
    }
}
