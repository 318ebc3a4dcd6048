/*
 * Splits rich text into text and image segments in their original order, and pulls the src address
 * out of an img tag. Both methods work from the two precompiled, case-insensitive patterns below.
 */
package com.velvito.stonetmall.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本（图文混排）字符串处理
 */
public class StringUtils {

    /**
     * Matches an opening img tag plus an optional closing tag after whitespace, so "<img
     * ...></img>" stays one segment.
     */
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>(\\s*</img>)?", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 runs up to the first quote, whitespace or '>', so quoted and unquoted values both
     * match.
     */
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*['\"]?([^'\"\\s>]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 按 &lt;img&gt; 标签把内容切成文字段和图片段，顺序不变；空白的文字段去掉。
     * 例如 "a&lt;img src=\"x.png\"/&gt;b" 得到 "a"、"&lt;img src=\"x.png\"/&gt;"、"b"。
     */
    public static List<String> cutStringByImgTag(String content) {
        List<String> list = new ArrayList<>();
        Matcher matcher = IMG_TAG.matcher(content);
        int last = 0;
        while (matcher.find()) {
            String text = content.substring(last, matcher.start());
            if (text.trim().length() > 0) {
                list.add(text);
            }
            list.add(matcher.group());
            // The next text segment starts right after this tag; gaps between tags that hold only
            // whitespace are dropped above.
            last = matcher.end();
        }
        String text = content.substring(last);
        if (text.trim().length() > 0) {
            list.add(text);
        }
        return list;
    }

    /**
     * img 标签里 src 的地址，没有时返回 ""
     */
    public static String getImgSrc(String content) {
        Matcher matcher = IMG_SRC.matcher(content);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }
}
