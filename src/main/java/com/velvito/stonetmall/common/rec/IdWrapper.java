/*
 * Prefixes a raw id with a fixed word to form an item id: product("42") gives "product42", and a
 * null id gives "productnull".
 */
package com.velvito.stonetmall.common.rec;

public class IdWrapper {
    public static final String product(String id) {
        return String.format("product%s", id);
    }
    public static final String caseId(String id) {
        return String.format("case%s", id);
    }
    public static final String post(String id) {
        return String.format("post%s", id);
    }
    public static final String stone(String id) {
        return String.format("stone%s", id);
    }
}
