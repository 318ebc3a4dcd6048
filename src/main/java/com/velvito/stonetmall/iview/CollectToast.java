/*
 * Builds a toast through ReleaseToast whose text is prefixed with a check mark and two spaces.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.widget.Toast;

/**
 * 收藏、点赞成功时在屏幕中间显示的提示,带对勾
 */
public class CollectToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return ReleaseToast.makeText(context, "\u2713  " + text, duration);
    }
}
