/*
 * Produces a blurred, downscaled copy of a bitmap. It shrinks the source by a whole-number factor,
 * then runs three rounds of a horizontal box blur followed by a vertical one over the packed pixel
 * array, which together approximate a Gaussian blur. The two private passes swap between two
 * buffers, so each round reads one whole image and writes another.
 */
package com.velvito.stonetmall.common.widgets.swipe;

import android.graphics.Bitmap;

/**
 * 高斯模糊的近似:先缩小,再做三遍盒式模糊
 */
public class BlurUtil {

    /**
     * @param sentBitmap 原图
     * @param radius     模糊半径(缩小后的像素)
     * @param scale      缩小倍数,越大越快越模糊
     * @return 模糊后的新图(缩小后的尺寸)
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, int scale) {
        if (sentBitmap == null) {
            return null;
        }
        if (scale < 1) {
            scale = 1;
        }
        // Integer division with a floor of 1: a 100x50 source at scale 4 gives 25x12, and a source
        // 3 pixels wide still gives width 1.
        int w = Math.max(1, sentBitmap.getWidth() / scale);
        int h = Math.max(1, sentBitmap.getHeight() / scale);
        // The copy is a mutable ARGB_8888 bitmap. setPixels needs it to be mutable, and its format
        // matches the packed ARGB ints the passes decode.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The horizontal pass reads pix and writes tmp, and the vertical pass reads tmp and writes
        // pix, so after each round the result is back in pix.
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pix, tmp, w, h, radius);
            boxBlurVertical(tmp, pix, w, h, radius);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the row, and n counts only the pixels actually summed,
                // so pixels near an edge average fewer samples. With r = 2, x = 0 averages columns
                // 0 to 2 (n = 3).
                for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
                    int c = in[row + k];
                    // The unsigned shift keeps alpha in 0..255 when its top bit is set.
                    a += (c >>> 24);
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[row + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) {
                    int c = in[k * w + x];
                    a += (c >>> 24);
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
