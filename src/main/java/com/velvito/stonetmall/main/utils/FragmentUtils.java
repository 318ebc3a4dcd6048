/*
 * Forwards to SearchHistoryFragment.unicodeToString and adds no logic of its own.
 */
package com.velvito.stonetmall.main.utils;

import com.velvito.stonetmall.main.act.SearchHistoryFragment;

public class FragmentUtils {
    /**
     * Turns each \\uXXXX escape of str into its character, e.g. "\\u77f3\\u6750" gives "石材". Other
     * text is kept as it is.
     */
    public static String unicodeToString(String str) {
        return SearchHistoryFragment.unicodeToString(str);
    }
}
