/*
 * Setters that skip the framework call when the value would not change.
 */
package com.lansara.basetool.tool;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * View 工具：只在值有变化时才设置，避免列表复用时多余的重新布局
 */
public class XXViewUtil {

    public static void View_setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setTextViewText(TextView textView, CharSequence text) {
        // TextUtils.equals compares characters only and ignores spans, so text that is Spanned on
        // either side is always set again.
        if (textView != null && (text instanceof Spanned || textView.getText() instanceof Spanned
                || !TextUtils.equals(textView.getText(), text))) {
            textView.setText(text);
        }
    }
}
