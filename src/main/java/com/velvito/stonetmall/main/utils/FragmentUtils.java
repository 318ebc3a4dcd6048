package com.velvito.stonetmall.main.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentUtils {
    /**
     * Turns each \\uXXXX escape of str into its character, e.g. "\\u77f3\\u6750" gives "石材". Other
     * text is kept as it is.
     */
    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }
}
