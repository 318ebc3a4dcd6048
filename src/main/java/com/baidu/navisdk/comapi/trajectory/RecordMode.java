/*
 * Two recording modes, each carrying an integer code (1 or 2) exposed by getValue.
 */
package com.baidu.navisdk.comapi.trajectory;

public enum RecordMode {
    TEMPORARY(1),
    FINAL(2);

    private final int value;

    private RecordMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
