/*
 * Small helpers: the MD5 hex digest of a string, and a short display form for view counts.
 */
package com.velvito.stonetmall.common.util;

import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * 通用工具：MD5、数字格式化
 */
public class Utility {

    /**
     * 字符串的MD5值（32位小写十六进制）
     */
    public static String getMD5Value(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps negative bytes into 0..255. Values below 16 give one
                // digit, so the leading zero keeps every byte two characters wide, 32 characters
                // in all.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty string instead of a digest.
            return "";
        }
    }

    /**
     * 浏览数：一万以上显示为 "1.2万"
     */
    public static String formatClickNumber(String clicks) {
        int num = StringUtil.getInt(clicks);
        if (num >= 10000) {
            // Example: 12345 becomes 1.2345, printed with at most one decimal as "1.2万"; 10000
            // gives "1万".
            return new DecimalFormat("0.#").format(num / 10000.0) + "万";
        }
        return String.valueOf(num);
    }
}
