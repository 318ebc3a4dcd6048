/*
 * Event keyed by an int code. Each constructor sets the code plus at most one of data or str and
 * leaves the other null.
 */
package com.velvito.stonetmall.common.entity;

import android.os.Bundle;

/**
 * EventBus 消息：msg 为事件码，data/str 为可选的附带数据
 */
public class EventMsg {
    public int msg;
    public Bundle data;
    public String str;

    public EventMsg(int msg) {
        this.msg = msg;
    }

    public EventMsg(int msg, Bundle data) {
        this.msg = msg;
        this.data = data;
    }

    public EventMsg(int msg, String str) {
        this.msg = msg;
        this.str = str;
    }
}
