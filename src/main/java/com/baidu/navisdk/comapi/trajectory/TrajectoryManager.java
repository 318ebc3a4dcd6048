/*
 * Concrete recorder that inherits all base behavior and builds one unkept buffer.
 */
package com.baidu.navisdk.comapi.trajectory;

public class TrajectoryManager extends BaseTrajectoryRecorder {

    public TrajectoryManager() {
        super();
        new TrajectoryBuffer();
    }
}
