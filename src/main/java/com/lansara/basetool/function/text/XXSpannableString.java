/*
 * Builds a SpannableString once from the source and lets chained color calls add spans to it.
 * get() returns that same instance, so spans added after get() still change the returned object.
 */
package com.lansara.basetool.function.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * SpannableString 的简单包装，按区间设置样式
 */
public class XXSpannableString {

    private final SpannableString spannableString;

    private XXSpannableString(CharSequence source) {
        spannableString = new SpannableString(source);
    }

    public static XXSpannableString getInstance(CharSequence source) {
        return new XXSpannableString(source);
    }

    /**
     * 给 [start, end) 设置文字颜色，后设置的覆盖先设置的
     */
    public XXSpannableString color(int color, int start, int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored; a start or end
        // outside the text makes setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString get() {
        return spannableString;
    }
}
