/*
 * Saves a bitmap twice: first as a timestamp-named JPEG under Setting.DIR_IMAGE/save, then through
 * MediaStore into the system gallery. The two public entry points differ only in context and
 * feedback. One shows a toast; the other uses the application instance and returns the path.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存图片到相册
 */
public class ImgUtils {

    /**
     * 保存到相册并提示结果
     */
    public static void saveImageToGalleryQuality(Context context, Bitmap bitmap) {
        String path = getPathSaveImageToGallery(context, bitmap);
        if (path != null) {
            StringUtil.showToast("图片已保存到相册");
        } else {
            StringUtil.showToast("保存失败");
        }
    }

    /**
     * 保存到相册，返回保存的文件路径
     */
    public static String saveImageToGallery(Bitmap bitmap) {
        return getPathSaveImageToGallery(MyApp.getInstance(), bitmap);
    }

    /**
     * 图片存到图片目录下的文件，再放一份到系统相册；返回文件路径，失败时返回 null
     */
    public static String getPathSaveImageToGallery(Context context, Bitmap bitmap) {
        try {
            File dir = new File(Setting.DIR_IMAGE + "/save");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the current time in milliseconds plus .jpg.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // insertImage stores its own copy of the bitmap, titled fileName. If it throws, the
            // catch returns null even though the file is already written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
