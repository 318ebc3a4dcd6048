/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMCursorResult (the SDK's native
 * core, libhyphenate.so, cannot run on this host): one page of a list from the chat server.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {

    private final List<T> data;

    EMCursorResult(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
