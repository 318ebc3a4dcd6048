/*
 * Encodes a Bitmap as PNG bytes, optionally recycling the bitmap after compression.
 */
package com.velvito.stonetmall.common.wxpay;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

    /**
     * 图片转为字节数组（微信消息的缩略图）
     *
     * @param needRecycle 转换后是否回收图片
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after the bytes are in the stream. A caller passing true must not
        // use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
