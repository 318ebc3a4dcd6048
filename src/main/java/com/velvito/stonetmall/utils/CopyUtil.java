/*
 * Puts a plain-text string on the system clipboard in one static call.
 */
package com.velvito.stonetmall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtil {

    public static void copyToClipboard(Context c, String txt){
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        // The label only describes the clip; txt is what gets pasted, replacing the previous
        // primary clip.
        myClip = ClipData.newPlainText("simple text", txt);
        myClipboard.setPrimaryClip(myClip);

    }
}
