/*
 * Immutable holder for a single text message, set once when constructed.
 */
package com.velvito.stonemall.mine.act;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
