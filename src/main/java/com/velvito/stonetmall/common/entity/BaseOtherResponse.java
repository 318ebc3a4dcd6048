/*
 * Generic response envelope with two payload slots of the same type T, an error code kept as a
 * string, and several message and key strings. isError reads only errno; every other field is a
 * plain bean property.
 */
package com.velvito.stonetmall.common.entity;

public class BaseOtherResponse<T> {
    public T data;
    public T otherdata;
    public String errno;
    public String skey;
    public String friendmsg;
    public String msg;

    /**
     * A null errno counts as success, and so does the exact string "0". Any other value, including
     * "" or "00", counts as an error. For example, errno "0" gives false and "1" gives true.
     */
    public boolean isError() {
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
        return friendmsg;
    }

    public T getOtherdata() {
        return otherdata;
    }

    public String getSkey() {
        return skey;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public void setFriendmsg(String friendmsg) {
        this.friendmsg = friendmsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOtherdata(T otherdata) {
        this.otherdata = otherdata;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }
}
