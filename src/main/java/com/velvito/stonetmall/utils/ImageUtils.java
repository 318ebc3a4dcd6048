/*
 * Reads a photo's EXIF rotation through ViewUtil and produces a rotated copy of a bitmap.
 */
package com.velvito.stonetmall.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.velvito.stm.util.ViewUtil;

/**
 * 照片的旋转角度
 */
public class ImageUtils {

    /**
     * 读取照片exif信息里的旋转角度
     *
     * @param path 照片路径
     * @return 角度 0/90/180/270
     */
    public static int readPictureDegree(String path) {
        return ViewUtil.readPictureDegree(path);
    }

    /**
     * 旋转图片。原图不回收(不同于 ViewUtil.rotaingImageView):相册列表传入的是图片加载器的缓存图
     *
     * @param angle  角度
     * @param bitmap 原图
     * @return 旋转后的新图
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The rotation is applied with filtering. With angle 0, Bitmap.createBitmap may return the
        // source instance itself, so the two are not always distinct objects.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
