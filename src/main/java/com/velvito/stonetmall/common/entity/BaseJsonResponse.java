package com.velvito.stonetmall.common.entity;

/**
 * 推荐服务（JSON POST）的返回结构：success 为 true 时 result 为数据，否则 message 为错误信息。
 */
public class BaseJsonResponse<T> {
    public boolean success;
    public String message;
    public T result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
