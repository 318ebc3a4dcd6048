/*
 * Image helpers for sharing, display and upload. JPEG quality loops shrink images under a size
 * cap, and crop and scale helpers fit images to a box. Stream helpers turn local files or bitmaps
 * into ByteArrayInputStream bodies. Uploads are capped at UPLOAD_MAX_SIZE kb through compress,
 * while compressImage30 also halves the dimensions once quality bottoms out. Sampled local reads
 * go through BingoBitmapFactory.ratio, and saved files go under Setting.DIR_IMAGE.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.velvito.stonetmall.common.app.Setting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的压缩、裁剪、保存和转为上传用的流
 */
public class BitmapsUtil {

    /**
     * 上传图片的最大大小(kb)
     */
    private static final int UPLOAD_MAX_SIZE = 300;

    /**
     * 压缩到30kb以内（微信分享的缩略图要求小于32kb）
     */
    public static Bitmap compressImage30(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = image;
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is measured in whole kilobytes by integer division, so anything under 31744 bytes
        // passes. For example, 31743 / 1024 = 30.
        while (baos.toByteArray().length / 1024 > 30) {
            baos.reset();
            // Quality steps down from 100 to 10 by tens. After that, each pass halves width and
            // height instead, never below 1 px, until the JPEG fits.
            if (quality > 10) {
                quality -= 10;
            } else {
                // 质量已经最低，继续缩小尺寸
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The result is decoded from the compressed bytes, so it carries the JPEG loss as well as
        // any size change.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 缩放到宽为width，再从顶部截取高为height的部分
     */
    public static Bitmap ImageCropWithTop(Bitmap bitmap, int width, int height) {
        return crop(bitmap, width, height, true);
    }

    /**
     * 缩放到宽为width，再从底部截取高为height的部分
     */
    public static Bitmap ImageCropWithBottom(Bitmap bitmap, int width, int height) {
        return crop(bitmap, width, height, false);
    }

    private static Bitmap crop(Bitmap bitmap, int width, int height, boolean fromTop) {
        // Null or non-positive sizes return the input unchanged instead of throwing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // 按宽缩放，高度不够时按高缩放，保证铺满
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max stops rounding from dropping below the box, which would make the crop rectangle
        // larger than the scaled image.
        int scaledW = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledH = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        // The horizontal crop is always centred, and only the vertical offset depends on fromTop.
        int x = (scaledW - width) / 2;
        int y = fromTop ? 0 : scaledH - height;
        return Bitmap.createBitmap(scaled, x, y, width, height);
    }

    /**
     * 等比缩放到不超过 newWidth x newHeight
     */
    public static Bitmap getbitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller ratio keeps the whole image inside the box: 800x600 into 400x400 gives scale
        // 0.5 and 400x300. The image is enlarged when both ratios exceed 1.
        float scale = Math.min((float) newWidth / width, (float) newHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 下载网络图片（在子线程调用），失败时返回 null
     */
    public static Bitmap getBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            // This is a blocking call; on the main thread Android throws
            // NetworkOnMainThreadException, which the catch turns into null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image, so null can mean a failed
            // download or undecodable content.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on both the success path and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 按采样率读取本地图片
     */
    public static Bitmap ratioUrl(String path) {
        return BingoBitmapFactory.ratio(path);
    }

    /**
     * 按屏幕大小采样读取本地图片，压缩后转为上传用的流
     */
    public static ByteArrayInputStream ratio(Context context, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The longer screen side limits the longer image side.
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles each pass. Example: a 4000x3000 photo on a 1080x2340 screen
        // stops at sample 2, giving about 2000x1500. The max > 0 guard avoids an endless loop when
        // the metrics are zero.
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / sample > max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file yields an empty stream rather than null, so callers that
        // must detect failure have to check for zero length.
        if (bitmap == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        return compress(bitmap, UPLOAD_MAX_SIZE);
    }

    /**
     * 读取本地图片并压缩到300kb以内，转为上传用的流
     */
    public static ByteArrayInputStream url2Stream(String path) {
        Bitmap bitmap = BingoBitmapFactory.ratio(path);
        if (bitmap == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        return compress(bitmap, UPLOAD_MAX_SIZE);
    }

    /**
     * 不压缩：本地图片文件的原始内容
     */
    public static ByteArrayInputStream url2StreamNo(String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Read errors are only logged, and the stream then holds whatever bytes were read,
            // possibly none.
            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 不压缩：图片按原质量转为流
     */
    public static ByteArrayInputStream url2StreamNo(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private static ByteArrayInputStream compress(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Unlike compressImage30, this stops at quality 10 even if the image is still over maxSize
        // and never reduces dimensions, so a large image can stay above the cap.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 压缩照片，存到图片目录，返回新的路径
     */
    public static String startPhotoZoom(String path) {
        return BingoBitmapFactory.storeImage(BingoBitmapFactory.ratio(path));
    }

    /**
     * 保存到图片目录：Setting.DIR_IMAGE + fileName（fileName 以 "/" 开头）
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        // Missing parent folders are created first. If creation fails, the FileOutputStream
        // constructor throws and the IOException reaches the caller.
        File file = new File(Setting.DIR_IMAGE + fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        // The file is always a quality-100 JPEG, whatever extension fileName has.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
    }
}
