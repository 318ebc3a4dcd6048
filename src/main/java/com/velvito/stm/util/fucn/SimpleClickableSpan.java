package com.velvito.stm.util.fucn;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * {@link ClickableSpan} 抽象类，继承后可以方便的修改显示的颜色及是否有下划线
 * <p>
 * Based on Android's {@link ClickableSpan}, you can change span color and underline easily
 */

public abstract class SimpleClickableSpan extends ClickableSpan {
    /**
     * A colour int passed straight to TextPaint.setColor, not a resource id.
     */
    private int color;
    private boolean isUnderline;

    /**
     * 实例化，初始化颜色值及是否有下划线
     * <p>
     * Constructor to change span color and underline
     *
     * @param color      ClickableSpan's color
     * @param isUnderline whether the text is underlined
     */
    public SimpleClickableSpan(int color, boolean isUnderline) {
        this.color = color;
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The super call must run first: it applies the default link colour and underline, which
        // the two setters below then overwrite.
        super.updateDrawState(textPaint);
        // Change color
        textPaint.setColor(color);
        // Change underline
        textPaint.setUnderlineText(isUnderline);
    }
}
