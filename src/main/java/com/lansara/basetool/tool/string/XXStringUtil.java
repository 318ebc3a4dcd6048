/*
 * Null-tolerant string checks and conversions for display.
 */
package com.lansara.basetool.tool.string;

/**
 * 字符串工具
 */
public class XXStringUtil {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 比 isNotEmpty 更严：只含空白或服务器返回的 "null" 文本也算没有值
     */
    public static boolean isNotNull(String s) {
        // The "null" test is case-sensitive and runs on the untrimmed string, so "  " and "null"
        // fail, while "NULL" and " null " pass.
        return s != null && s.trim().length() > 0 && !"null".equals(s);
    }

    /**
     * null 转成 ""，其它原样返回，便于直接拼接显示
     */
    public static String toWrappedText(String s) {
        return s == null ? "" : s;
    }
}
