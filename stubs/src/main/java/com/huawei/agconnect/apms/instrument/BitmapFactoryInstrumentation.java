/*
 * Stand-in for Huawei AppGallery Connect APM's
 * com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation (not served by any registry here).
 * It decodes through android.graphics.BitmapFactory and measures nothing.
 */
package com.huawei.agconnect.apms.instrument;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
