/*
 * Predicts how many lines a string would take in a TextView by building a StaticLayout from the
 * view's paint, spacing, padding and ellipsizing. It then uses that count to cut a string down to
 * fit a line limit. measureTextLines takes the Builder path on API 23 and up, and the deprecated
 * constructor below that.
 */
package com.velvito.stm.util;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class TextViewUtil {

    //通过布局获取行数
    private static StaticLayout getStaticLayout(TextView textView, String msg, int width) {
        // width serves both as the layout width and as the ellipsized width.
        StaticLayout staticLayout = new StaticLayout(msg, 0, msg.length()
                , textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
                textView.getIncludeFontPadding(), textView.getEllipsize(), width);
        return staticLayout;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static StaticLayout getStaticLayout23(TextView textView, String msg, int width) {
        // setMaxLines gets Integer.MAX_VALUE when the view reports -1, so the measured layout is
        // not capped.
        StaticLayout.Builder builder = StaticLayout.Builder
                .obtain(msg, 0, msg.length(), textView.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());

        if (Build.VERSION.SDK_INT >= 26) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is copied only for views without a KeyListener, that is, text that is not
        // editable.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(width);
        }

        return builder.build();
    }

    /**
     * 根据输入的文字与要显示的TextView的宽度，算出在当前TextView中文字要占的行数
     *
     * @param v     显示文字的TextView
     * @param msg   文字内容的字符串
     * @param width TextView可用于显示的宽度，需要根据规则自己计算好
     * @return 行数
     */
    public static int measureTextLines(TextView v, String msg, int width) {
        if (Build.VERSION.SDK_INT >= 23) {
            return getStaticLayout23(v, msg, width).getLineCount();
        } else {
            return getStaticLayout(v, msg, width).getLineCount();
        }
    }

    public static String subStringLines(TextView v, String msg, int maxLine, int width, String flag) {
        // Starts from msg without its last character and drops one character at a time, measuring
        // msg plus flag each time and returning the first prefix that fits in maxLine lines. For
        // example, with "abcdef" and flag "..." it tests "abcde...", then "abcd...". An empty msg
        // comes back unchanged, and if nothing fits the loop ends at the empty string.
        for (int i = msg.length() - 1; i >= 0; i--) {
            msg = msg.substring(0, i);
            int lineCount = measureTextLines(v, msg + flag, width);
            if (lineCount <= maxLine) {
                return msg;
            }
        }
        return msg;
    }
}
