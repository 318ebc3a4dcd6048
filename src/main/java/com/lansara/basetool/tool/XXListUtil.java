/*
 * Collection helpers that treat null the same as an empty collection.
 */
package com.lansara.basetool.tool;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具，null 与空集合同样看待
 */
public class XXListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * null 返回 0
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 删除 [fromIndex, toIndex) 之间的元素，例如 clearAll(list, 1, list.size()) 只留下第一个元素
     */
    public static void clearAll(List<?> list, int fromIndex, int toIndex) {
        // A null list or an empty or reversed range does nothing; indexes beyond the list still
        // make subList throw.
        if (list == null || fromIndex >= toIndex) {
            return;
        }
        // Clearing the subList view removes those elements from the backing list; for [a, b, c]
        // with range 1 to 3, only [a] is left.
        list.subList(fromIndex, toIndex).clear();
    }
}
