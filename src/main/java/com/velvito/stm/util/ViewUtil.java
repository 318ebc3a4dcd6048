/*
 * Groups image and view helpers. compressImage corrects EXIF rotation, downsamples tall images and
 * lowers JPEG quality until the bytes fit, while compressImageSize hands the same job to Luban.
 * The remaining helpers read the status bar height or raise a RecyclerView's fling limit by
 * reflection. readPictureDegree and rotaingImageView feed compressImage and can also be used on
 * their own.
 */
package com.velvito.stm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.common.app.MyApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import top.zibin.luban.Luban;

public class ViewUtil {

    /**
     * 根据图片路径，获取压缩后图片的输入流
     * @param assign 图片路径
     * @return 压缩后的图片输入流
     */
    public static InputStream compressImage(String assign){
        // The rotation is read first so that each decode below can be corrected; the method
        // returns null when the file cannot be decoded.
        int degree = readPictureDegree(assign);
        BitmapFactory.Options options=new BitmapFactory.Options();
        Bitmap bm=BitmapFactory.decodeFile(assign,options);
        if(bm == null)
            return null;
        if(degree != 0)
            bm = rotaingImageView(degree, bm);
        if(bm != null && bm.getHeight() > 1000){
            // The height check uses the rotated bitmap, and integer division gives the sample
            // size: height 2500 gives 2, while height 1800 gives 1 and decodes at full size again.
            // The decoder also rounds sample sizes down to a power of two, and the fresh decode
            // has to be rotated again below.
            options.inSampleSize = bm.getHeight() / 1000;
            bm = BitmapFactory.decodeFile(assign, options);
            if(bm == null)
                return null;
            if(degree != 0)
                bm = rotaingImageView(degree, bm);
        }
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 90;//用来压缩对应的质量 100为不压缩 仅针对JPG格式图片有效

        // Each pass re-encodes at the current quality and then lowers it by 10, so after the
        // full-quality attempt it tries 90, 80 and so on. It stops once length/1024 is 100 or
        // less, which means under 103424 bytes.
        while(baos.toByteArray().length/1024>100){//当前压缩的大小和用来压缩
            baos.reset();//清空baos
            //压缩的大小更改压缩质量后再存进baos
            bm.compress(Bitmap.CompressFormat.JPEG, quality,baos);
            //指定压缩对应的质量    如90, baos   0为最低质量
            quality-=10; //可以根据实际情况调整
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 根据图片路径，获取压缩后图片的输入流
     * @param path 图片路径
     * @return 压缩后的图片输入流
     */
    public static InputStream compressImageSize(String path){
        List<File> targetList = null;
        try {
            targetList = Luban.with(MyApp.getInstance())
                    .load(path)
                    .ignoreBy(100)                  // 忽略不压缩图片的大小
                    .get();
            // Returns null below API 26, when Luban produced no file, or when it threw an
            // IOException, which is swallowed. Images under 100 KB are left uncompressed because
            // of ignoreBy.
            if(targetList.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                return Files.newInputStream(targetList.get(0).toPath());
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight1(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name, and returns 0 when the platform
        // has none.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored or other orientations, and
            // unreadable files, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap rotaingImageView(int angle,Bitmap bitmap){
        Bitmap returnBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        try{
            returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }catch(OutOfMemoryError e){
        }

        // On OutOfMemoryError the input is returned as is. Otherwise the input bitmap is recycled,
        // so callers must use only the returned one.
        if(returnBitmap == null){
            returnBitmap = bitmap;
        }
        if(bitmap != returnBitmap){
            bitmap.recycle();
        }

        return returnBitmap;
    }

    /**
     * RecyclerView的工具类
     */
    public static final class RecyclerViewUtil {

        public static void modifyFlingVelocity(RecyclerView rv,int velocity) {
            if (rv == null) {
                return;
            }
            try {
                // Any velocity below 8000 is raised to 8000.
                if(velocity < 8000){
                    velocity = 8000;
                }
                // getDeclaredField looks only at the runtime class, so on a RecyclerView subclass
                // the field is not found and the exception is printed with the velocity unchanged.
                Field field = rv.getClass().getDeclaredField("mMaxFlingVelocity");
                field.setAccessible(true);
                field.set(rv, velocity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
