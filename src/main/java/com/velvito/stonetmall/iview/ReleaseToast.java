/*
 * Builds a Toast with a custom centred view: white 14sp text on a translucent dark rounded
 * background, placed in the middle of the screen. The caller still has to call show() on the
 * returned toast.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 发布页面的提示(如字数过少),显示在屏幕中间
 */
public class ReleaseToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The toast uses the application context, while the TextView uses the given context for
        // its resources and theme.
        Toast toast = new Toast(context.getApplicationContext());
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // 12dp vertical and 24dp horizontal padding, truncated to whole pixels; density 2 gives
        // 24px and 48px.
        int padding = (int) (12 * density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#b3000000"));
        background.setCornerRadius(20 * density);
        textView.setBackground(background);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        return toast;
    }
}
