/*
 * Orders ContentSearchEntity items by their getLetter text, placing every "#" entry after all
 * others, for example A, B, Z, #, #.
 */
package com.velvito.stonetmall.main.entity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContentSearchEntity> {

    @Override
    public int compare(ContentSearchEntity o1, ContentSearchEntity o2) {
        // "#" entries sort after all letters
        if (o1.getLetter().equals("#") && o2.getLetter().equals("#")) {
            return 0;
        } else if (o2.getLetter().equals("#")) {
            return -1;
        } else if (o1.getLetter().equals("#")) {
            return 1;
        } else {
            // String.compareTo orders by character codes, so uppercase letters come before
            // lowercase; a null letter throws at the equals checks above.
            return o1.getLetter().compareTo(o2.getLetter());
        }
    }
}
