/*
 * Replaces the system clipboard's primary clip with the given text as a plain-text clip labelled
 * "Label"; the context supplies the clipboard service.
 */
package com.velvito.stonetmall.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtils {
    public static void copyContentToClipboard(String content, Context context) {
        ClipboardManager clipbodManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label",content);
        clipbodManager.setPrimaryClip(clip);
    }
}
