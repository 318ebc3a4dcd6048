// Stand-in for the crop library com.kevin.crop (a uCrop variant), which no registry here serves:
// stream helpers.
package com.kevin.crop.util;

import java.io.Closeable;
import java.io.IOException;

public class BitmapLoadUtils {

    /**
     * Closes c, if it is not null, ignoring a failure to close.
     */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
            // Nothing is left to do with a stream that will not close.
        }
    }
}
