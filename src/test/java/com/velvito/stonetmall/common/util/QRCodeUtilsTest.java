/*
 * Creates a QR bitmap for a company page URL with QRCodeUtils, then decodes it with ZXing's
 * QRCodeReader. This proves the content survives after the white border is trimmed.
 */
package com.velvito.stonetmall.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/** The company card's QR code: the trimmed code still reads back as the page URL. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilsTest {

    @Test
    public void codeReadsBackWithoutWhiteBorder() throws Exception {
        String url = "https://www.shop.example/pg/web/company/detail.html?id=88&name=石材";
        Bitmap bitmap = QRCodeUtils.Create2DCode(url, 400, 400);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Trimming the border makes the bitmap smaller than the 400 × 400 that was asked for.
        assertTrue(w < 400 && h < 400);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // the white border is gone: the top-left corner is the black finder pattern
        assertEquals(0xff000000, pixels[0]);
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // PURE_BARCODE lets the reader decode an image that holds only the code, as the trimmed
        // bitmap does; the UTF-8 hint keeps the Chinese query text intact.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), hints).getText();
        assertEquals(url, text);
    }
}
