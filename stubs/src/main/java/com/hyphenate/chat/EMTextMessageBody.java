/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMTextMessageBody (the SDK's native
 * core, libhyphenate.so, cannot run on this host): the text of a text message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
