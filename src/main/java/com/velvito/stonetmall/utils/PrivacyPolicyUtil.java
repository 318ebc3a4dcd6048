/*
 * Builds the privacy-consent dialog: an HTML message with two links, a refuse button, an agree
 * button and a title, returned without being shown so the caller can display it.
 */
package com.velvito.stonetmall.utils;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.view.AlertDialog;

//隐私
public class PrivacyPolicyUtil {


    /**
     * Uses the flag-taking Html.fromHtml on API 24 and later and the older one-argument form below
     * that, both giving legacy parsing.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }



    public static AlertDialog genPrivateDialog(Activity activity,View.OnClickListener negativeClickListener, AlertDialog.OnClickListener positiveClickListener){
        // Parsed as HTML, so the \n breaks collapse into spaces and only the br tags start new
        // lines. The first link carries the current time as its query, so each dialog gets a
        // distinct URL.
        String message = "  感谢您信任并使用示例APP！\n" +
                "  根据最新的法律法规及监管政策要求，\n" +
                "我们更新了<a href=\"https://www.shop.example/data/doc/stm_private.html?" + System.currentTimeMillis() + "\">《个人信息保护政策》</a>以及<a href=\"https://www.shop.example/data/doc/register-agreement.html\">《用户协议》</a>，在您使用示例APP之前，请您认真阅读。\n" +
                "我们收集您的浏览喜好和搜索个人记录,用于广告精准营销并向您提供个性化推送服务。<br/>(1)《隐私政策》中关于个人设备用户信息的收集和使用说明。<br/>(2)《隐私政策》中与第三方SDK类服务商数据共享、相关信息收集和使用说明。<br/>您需同意并接受所有条款后才可开始使用我们的产品和服务。\n";
        AlertDialog alertDialog = new AlertDialog(activity);
        alertDialog.setButton1(activity.getString(R.string.private_refuse), negativeClickListener);
        alertDialog.setButton2FastDis(activity.getString(R.string.private_agree), positiveClickListener);
        alertDialog.setTitle(activity.getString(R.string.private_agreement_title));
        // Touching outside the dialog does not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessageOrigin(fromHtml(message));
        // Expects the dialog layout to contain a TextView with id alert_content. Left gravity
        // aligns the message, and LinkMovementMethod makes its two links respond to taps.
        TextView textView = (TextView) alertDialog.findViewById(R.id.alert_content);
        textView.setGravity(Gravity.LEFT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return alertDialog;
    }
}
