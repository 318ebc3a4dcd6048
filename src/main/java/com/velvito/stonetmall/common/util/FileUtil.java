/*
 * Writes a bitmap as a JPEG file at any path, creating parent folders first.
 */
package com.velvito.stonetmall.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtil {

    /**
     * 图片按 JPEG 写到 path（目录不存在时创建）
     *
     * @param quality 压缩质量 0-100
     */
    public static void writeImage(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // An existing file at path is overwritten, and open or write errors reach the caller as
        // IOException.
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.flush();
        fos.close();
    }
}
