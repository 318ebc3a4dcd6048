/*
 * Two int flags whose field names keep their underscores. The getters are getIs_push and
 * getIs_push_tel, and name-based mappers see is_push and is_push_tel.
 */
package com.velvito.stonetmall.common.entity;

public class PushStatusInfo {
    private int is_push;
    private int is_push_tel;

    public int getIs_push() {
        return is_push;
    }

    public int getIs_push_tel() {
        return is_push_tel;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public void setIs_push_tel(int is_push_tel) {
        this.is_push_tel = is_push_tel;
    }
}
