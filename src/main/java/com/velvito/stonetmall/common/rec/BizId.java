/*
 * Gives each page business category the string id that getId returns, such as "104" for COMMENT.
 */
package com.velvito.stonetmall.common.rec;

public enum BizId {
    CONTENT_DETAIL("103", "内容详情"),
    COMMENT("104", "评价"),
    OTHER("108", "其他");
    private String id;
    private String des;

    private BizId(String id, String des) {
        this.id = id;
        this.des = des;
    }

    public String getId() {
        return this.id;
    }
}
