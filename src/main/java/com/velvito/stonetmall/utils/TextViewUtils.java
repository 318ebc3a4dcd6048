/*
 * Turns a TextView into an agreement statement with two clickable, blue, non-underlined ranges.
 * The text is 我已 followed by the register_selector string. The first range opens the user
 * agreement in CompWebViewActivity through a token login, and the second opens the privacy policy;
 * both go through the activity's navigatorTo.
 */
package com.velvito.stonetmall.utils;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;

public class TextViewUtils {

    public static void setSpan(TextView statement_tv, BaseDotActivity activity) {

        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        statement_tv.setMovementMethod(LinkMovementMethod.getInstance());
        String mytext = "我已" + activity.getResources().getString(R.string.register_selector);
        SpannableStringBuilder builder = new SpannableStringBuilder(mytext);
        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, CompWebViewActivity.class);
                intent.putExtra("title", "示例用户协议");
                // The agreement page is loaded through a token-login URL: the token is the stored
                // web cookie from Setting, and the target page is passed as the url parameter.
                intent.putExtra("URL", "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + MyApp.getInstance().getSetting().getWebCookie() + "&url=https://www.shop.example/data/doc/register-agreement.html");
                activity.navigatorTo(CompWebViewActivity.class, intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline; the color comes from the ForegroundColorSpan
                // set below.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, CompWebViewActivity.class);
                intent.putExtra("title", "隐私协议");
                // The current time is appended as the query, so each open requests a distinct URL.
                intent.putExtra("URL", "https://www.shop.example/data/doc/stm_private.html?" + System.currentTimeMillis());
                activity.navigatorTo(CompWebViewActivity.class, intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The offsets are fixed indices into the combined text. After the 2-character prefix, 7 to
        // 13 covers characters 5 to 10 of register_selector, and 14 to 20 covers characters 12 to
        // 17. If that string changes, the ranges shift, and text shorter than 20 characters makes
        // setSpan throw.
        builder.setSpan(clickableSpan1, 7, 13, Spanned.SPAN_MARK_MARK);
        builder.setSpan(clickableSpan2, 14, 20, Spanned.SPAN_MARK_MARK);
        // 设置部分文字颜色
        ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_blue_27aedc));
        // A second span object is needed because calling setSpan again with the same instance
        // moves it instead of adding another range.
        ForegroundColorSpan span1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_blue_27aedc));
        builder.setSpan(span, 7, 13, Spanned.SPAN_MARK_MARK);
        builder.setSpan(span1, 14, 20, Spanned.SPAN_MARK_MARK);
        statement_tv.setText(builder);
    }
}
