/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.exceptions.HyphenateException (the SDK's
 * native core, libhyphenate.so, cannot run on this host): the checked exception of a chat call that
 * failed; here, of every call that needs the chat server.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
