/*
 * Vehicle kinds with integer codes 1 to 3, read back through getValue.
 */
package com.baidu.navisdk.comapi.trajectory;

public enum VehicleType {
    CAR(1),
    MOTOR(2),
    TRUCK(3);

    private final int value;

    private VehicleType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
