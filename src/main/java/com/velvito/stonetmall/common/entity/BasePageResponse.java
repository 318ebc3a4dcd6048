/*
 * Holder for paged results. Only rows and total have setters, so code that fills them after
 * decoding data uses these, while page stays as it was read.
 */
package com.velvito.stonetmall.common.entity;

/**
 * 分页接口的返回结构：外层与 BaseResponse 相同（data 为加密数据），
 * 解密后的分页数据为 total/page/rows。
 */
public class BasePageResponse<T> {
    public T data;
    public String skey;
    public int total;
    public int page;
    public T rows;

    public T getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public T getRows() {
        return rows;
    }

    public String getSkey() {
        return skey;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(T rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
