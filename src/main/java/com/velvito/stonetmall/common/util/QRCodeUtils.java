/*
 * Builds QR code bitmaps with ZXing and turns views into bitmaps. Both QR builders encode UTF-8
 * text into a BitMatrix and crop its white margin in deleteWhite. They then map each module to a
 * black or white ARGB pixel. addLogo can lay a scaled logo over the centre of a finished code. The
 * last two helpers draw an existing View or LinearLayout into a new bitmap.
 */
package com.velvito.stonetmall.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.velvito.stonetmall.common.config.Config;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtils {

    /**
     * Uses the highest error correction level, H, which leaves room for a logo to cover part of
     * the code. After cropping, the bitmap is usually smaller than the requested width and height.
     * Any exception gives null.
     */
    public static Bitmap Create2DCode(String content, int width, int height) {
        BitMatrix matrix;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            //字符转码格式设置
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错率设置
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            matrix = deleteWhite(matrix);//删除白边
            // The size is re-read because cropping changed the matrix dimensions.
            width = matrix.getWidth();
            height = matrix.getHeight();
            // Pixels are stored row by row, so module (x, y) sits at index y * width + x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK; //黑色(matrix为false,是默认颜色)
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 在原有二维码的基础上插入logo图片
     *
     * @param QRbit 得到的二维码的bitmap
     * @param addLogo 想要插入的logo的bitmap
     */
    public static Bitmap addLogo(Bitmap QRbit, Bitmap addLogo) {
        Bitmap bitmap = null;
        // A null or empty QR gives null, while a null or empty logo returns the QR unchanged.
        if (QRbit == null) {
            return null;
        }

        if (addLogo == null) {
            return QRbit;
        }

        int qrBitwidth = QRbit.getWidth();
        int qrBitheight = QRbit.getHeight();
        int logoBitwidth = addLogo.getWidth();
        int logoBitheight = addLogo.getHeight();

        if (qrBitwidth == 0 || qrBitheight == 0) {
            return null;
        }

        if (logoBitwidth == 0 || logoBitheight == 0) {
            return QRbit;
        }

        // Sizes the logo to one sixth of the QR width. For example, a 600 px code and a 200 px
        // logo give 600 / 6 / 200 = 0.5, so the logo is drawn 100 px wide. The same factor on both
        // axes keeps the logo's aspect ratio.
        float scaleFactor = qrBitwidth * 1.0f / 6 / logoBitwidth; //logo图片的缩放比例
        bitmap = Bitmap.createBitmap(qrBitwidth, qrBitheight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(QRbit, 0, 0, null);
            // Scaling about the centre, then drawing the logo at its centred unscaled position,
            // keeps the shrunken logo centred.
            canvas.scale(scaleFactor, scaleFactor, qrBitwidth / 2, qrBitheight / 2);
            canvas.drawBitmap(addLogo, (qrBitwidth - logoBitwidth) / 2, (qrBitheight - logoBitheight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成二维码Bitmap
     */
    public static Bitmap createQRcodeImage(String content) {
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            //配置参数
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            /* 生成二维矩阵,编码时指定大小 */
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 2000, 2000, hints);
            matrix = deleteWhite(matrix);//删除白边
            /* 生成图片像素数组 */
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK; //黑色(matrix为false,是默认颜色)
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            //生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new matrix whose origin is the top-left corner of the dark-module bounding box,
     * which drops the quiet-zone margin around the code.
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing returns left, top, width and height in that order.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 新建一个相应的BitMatrix
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap map = view.getDrawingCache();
        Bitmap mbitmap = null;
        if (map != null) {
            // Copies the drawing cache, because the cache bitmap belongs to the view and is
            // released once caching is turned off.
            mbitmap = Bitmap.createBitmap(map);
            view.setDrawingCacheEnabled(false);
        }
        return mbitmap;
    }


    public static Bitmap getLinearLayoutBitmap2(LinearLayout layout, int w, int h) {
        // The output size is fixed at 335 x 460 dp converted to pixels, whatever the layout
        // measures to.
        int w1 = DimensionUtil.dip2px(Config.context, 335);
        int h1 = DimensionUtil.dip2px(Config.context, 460);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(w1,
                h1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas with white first, so transparent parts of the layout come out white.
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

}
