/*
 * Puts a string on the system clipboard as a plain-text clip with a null label, replacing the
 * current primary clip.
 */
package com.velvito.stm.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtil {
    public static void copyText(Context context, String u) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, u));
    }
}
