/*
 * Static helpers for list adapters. They put a type icon over the first character of a styled
 * title, map a post action code to its label and shorten a full timestamp to hour and minute.
 */
package com.velvito.stonetmall.main.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.utils.DateUtils;
import com.velvito.stonetmall.common.util.Tools;

public class AdapterUtils {
    /**
     * Keywords are checked in order, and the first one contained in type picks the icon. If none
     * matches, the builder is left unchanged. type must not be null, and the builder needs at
     * least one character because the span covers index 0 to 1.
     */
    public static void setTypeImg(SpannableStringBuilder builder, Context context, String type) {
        Drawable drawable = null;
        if (type.contains("商圈")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_brand);
        } else if (type.contains("案例")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_case);
        } else if (type.contains("供应")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_supply);
        } else if (type.contains("求购")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_buy);
        } else if (type.contains("加工")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_process);
        } else if (type.contains("租赁")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_rent);
        } else if (type.contains("物流")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_recommend_logistics);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, Tools.dp2px(34), Tools.dp2px(20)); //必须设置图片大小，否则不显示
            //创建ImageSpan，参数2表示图片和文字的对齐关系
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);    //1表示只替换第一个元素
        }
    }

    public static String getPostName(String postaction) {
        // Any code not listed, including one that matches no case, keeps the default label.
        // postaction must not be null, since a switch on a null String throws
        // NullPointerException.
        String title = "供应";
        switch (postaction) {
            case "2":
                title = "求购";
                break;
            case "8":
                title = "加工";
                break;
            case "7":
                title = "租赁";
                break;
            case "9":
                title = "物流";
                break;

        }
        return title;
    }


    /**
     * Reformats a value in yyyy-MM-dd HH:mm:ss form to HH:mm through DateUtils.formatTime.
     */
    public static String parseTime(String time) {
        return DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", "HH:mm", time);
    }

}
