/*
 * Empty type whose constructor only runs Object's constructor.
 */
package com.baidu.navisdk.comapi.trajectory;

public class TrajectoryBuffer {

    public TrajectoryBuffer() {
        super();
    }
}
