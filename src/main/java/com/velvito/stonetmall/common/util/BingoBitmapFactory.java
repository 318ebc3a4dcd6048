/*
 * Loads, compresses, saves and deletes JPEG images on local storage. ratio decodes a file
 * downsampled so its longer side is near 500 pixels. compressImage writes a bitmap to a given path
 * under a size cap. storeImage writes a full-quality JPEG to a timestamped file in the app image
 * directory.
 */
package com.velvito.stonetmall.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velvito.stonetmall.common.app.Setting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于处理图片加载、裁剪等功能的工具类。
 */
public class BingoBitmapFactory {

    /**
     * Target for the longer side in ratio; the sample factor is that side divided by this value,
     * truncated.
     */
    private static final float DESIRED_W = 500f;
    private static final float DESIRED_H = 500f;

    /**
     * 把本地的图片压缩到指定kb
     *
     * @param bitmap  待压缩的图片
     * @param path    输出文件路径
     * @param maxSize 最大大小(kb)
     * @throws IOException
     */
    public static void compressImage(Bitmap bitmap, String path, int maxSize)
            throws IOException {
        // Encodes at quality 100 first, then steps down by 10 (90, 80, ...) until the result fits
        // or quality reaches 0.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
        bitmap.compress(jpeg, quality, baos);

        // Size is compared in whole KB after integer division, so 204,900 bytes counts as 200 and
        // passes a maxSize of 200; once quality reaches 0 the result is written even if it is
        // still too large.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
            baos.reset();
            quality = quality - 10;
            bitmap.compress(jpeg, quality, baos);

        }
        FileOutputStream fos = new FileOutputStream(path);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }

    /**
     * 删除本地文件
     *
     * @param path 文件路径
     */
    public static void delThisPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 按采样率加载图片
     *
     * @param pathName 图片路径
     * @return 解码后的图片
     */
    public static Bitmap ratio(String pathName) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 先只读取图片尺寸
        BitmapFactory.decodeFile(pathName, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        // For a 3000x2000 image the width is larger, so be = 3000 / 500 = 6; an image with both
        // sides at most 500 keeps be = 1.
        if (w > h && w > 500f) {
            be = (int) (w / DESIRED_W);
        } else if (w <= h && h > 500f) {
            be = (int) (h / DESIRED_H);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置采样率
        return BitmapFactory.decodeFile(pathName, newOpts);
    }

    /**
     * 存储图片
     */
    public static String storeImage(Bitmap bmImage) {
        // The file name is the current time in milliseconds, so two calls in the same millisecond
        // target the same file; the bitmap is recycled afterwards and cannot be drawn again.
        String image_path = Setting.DIR_IMAGE + "/"
                + System.currentTimeMillis() + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(image_path);
            bmImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            /* 释放bitmap */
            bmImage.recycle();
            /* 进行垃圾回收 */
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return image_path;
    }
}
