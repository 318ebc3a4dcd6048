/*
 * Generic response envelope that carries the error code, two server messages and skey alongside
 * data.
 */
package com.velvito.stonetmall.common.entity;

/**
 * 接口返回的通用外层结构，data 为加密后的数据。
 * isError() 与 BaseOtherResponse 相同：errno 不为 "0" 时返回 true。
 */
public class BaseResponse<T> {
    public T data;
    public String errno;
    public String skey;
    public String friendmsg;
    public String msg;

    public boolean isError() {
        // A missing errno counts as success. Only the exact text "0" passes otherwise, so "00" or
        // "" both count as errors.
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

    public String getSkey() {
        return skey;
    }
}
