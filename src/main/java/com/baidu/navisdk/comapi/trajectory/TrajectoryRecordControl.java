/*
 * Static entry points that forward start and stop requests to the trajectory module obtained from
 * the module factory.
 */
package com.baidu.navisdk.comapi.trajectory;

public class TrajectoryRecordControl {

    /**
     * 开始录制轨迹
     * @param isDriving, 是否是开车状态
     * @param vehicle, 交通工具的类型
     */
    public static void startRecord(boolean isDriving, int vehicle) {

        // 状态不为0时不录制
        if(TrajectoryController.getInstance().getConfig().getRecordStatus() != 0) {
            // Any nonzero record status returns here, so the module is never started; stopRecord
            // has no such check.
            return ;
        }
        com.baidu.navisdk.module.ModuleFactory.getTrajectoryModule().startRecord(isDriving, vehicle);
    }

    /**
     * 结束录制轨迹
     */
    public static void stopRecord() {
        com.baidu.navisdk.module.ModuleFactory.getTrajectoryModule().stopRecord();
    }
}
