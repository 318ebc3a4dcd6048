/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.exceptions.HyphenateException (the SDK's
 * native core, libhyphenate.so, cannot run on this host): the checked exception of a chat call that
 * failed, with the chat service's error code.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
