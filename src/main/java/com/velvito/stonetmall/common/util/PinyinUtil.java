/*
 * Builds a pinyin key for sorting with the platform ICU Transliterator.
 */
package com.velvito.stonetmall.common.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于按首字母排序、分组）
 */
public class PinyinUtil {

    /**
     * 汉字转为不带声调的拼音（小写、无空格），其他字符不变；例如 "大理石" 得到 "dalishi"。
     * 空串返回 "#"。
     */
    public static String getPinYin(String str) {
        if (StringUtil.isNull(str)) {
            return "#";
        }
        String result;
        // Transliterator is not present on every Android version. There the lookup throws an
        // Error, which a plain Exception catch would miss, so Throwable is caught.
        try {
            result = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(str);
        } catch (Throwable e) {
            // 系统不带转换规则时保留原文
            result = str;
        }
        result = result.replace(" ", "").toLowerCase();
        return result.length() == 0 ? "#" : result;
    }
}
