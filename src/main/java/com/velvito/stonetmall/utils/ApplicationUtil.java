/*
 * Static helpers for the app's version name, external storage state and free space, and for
 * launching the system installer on an APK file.
 */
package com.velvito.stonetmall.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.velvito.stonetmall.common.config.Config;

import java.io.File;

/**
 * 应用版本、安装包和存储空间相关的工具
 */
public class ApplicationUtil {

    /**
     * 当前应用的版本名,取不到时返回空串
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否有可用的外部存储
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储的可用空间(KB)
     */
    public static long getAvailMemory(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes are divided by 1024 with truncation, e.g. 5,242,880 bytes gives 5120. The context
        // argument is not used.
        return statFs.getAvailableBytes() / 1024;
    }

    /**
     * 安装下载好的apk
     */
    public static void installAPK(Context context, String path) {
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            // A missing file returns silently without starting anything.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context, and the read grant allows the
        // installer to open the URI returned by Config.getUri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Config.getUri(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
