/*
 * Reasons a recording ends: arrival at the destination, or anything else.
 */
package com.baidu.navisdk.comapi.trajectory;

public enum EndRecordReason {
    END_RECORD_REASON_ARRIVE_DEST(1),
    END_RECORD_REASON_OTHER(2);

    private EndRecordReason(int value) {
    }
}
