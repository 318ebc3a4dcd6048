package com.velvito.stonetmall.common.entity;

/**
 * 分页接口的返回结构：外层与 BaseResponse 相同（data 为加密数据），
 * 解密后的分页数据为 total/page/rows。
 */
public class BasePageResponse<T> {
    public T data;
    public String errno;
    public String skey;
    public String friendmsg;
    public String msg;
    public int total;
    public int page;
    public T rows;

    /**
     * errno 不为 "0" 时返回 true（即出错），与 BaseResponse 相同。
     */
    public boolean isSuccess() {
        if (errno != null)
            return !"0".equals(errno);

        return false;
    }

    public T getData() {
        return data;
    }

    public String getErrno() {
        return errno;
    }

    public String getFriendmsg() {
        return friendmsg;
    }

    public String getMsg() {
        return msg;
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
