/*
 * Encodes a bitmap as WebP at the given quality (0–100) into a timestamped file under the image
 * directory, recycles the bitmap so callers must not draw it afterwards, and returns the path.
 */
package com.velvito.stonetmall.common.util;

import android.graphics.Bitmap;

import com.velvito.stonetmall.common.app.Setting;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapCompressUtil {

    public static String compressBitmapWithQuality(Bitmap bmImage,int quality) {
        String image_path = Setting.DIR_IMAGE+"/"+System.currentTimeMillis()+".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(image_path);
            bmImage.compress(Bitmap.CompressFormat.WEBP, quality, out);
            //释放bitmap
            bmImage.recycle();
            //进行垃圾回收
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return image_path;
    }
}
