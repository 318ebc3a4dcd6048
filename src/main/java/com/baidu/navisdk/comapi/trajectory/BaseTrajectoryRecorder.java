/*
 * Base for trajectory recorders: it keeps public recording state flags and answers trajectory
 * queries through the native trajectory control singleton. Each query returns null while the
 * recorder is disabled, and getTrajectory also returns null before initialization.
 */
package com.baidu.navisdk.comapi.trajectory;

import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;

/**
 * 轨迹
 *
 */
public abstract class BaseTrajectoryRecorder {

    public com.baidu.navisdk.comapi.geolocate.GeoLocator mGeoLocator = null;
    public boolean mEnabled = true;
    public boolean mRecording = false;
    public boolean mPaused = false;
    public boolean mUploading = false;
    public int mTrajectoryIndex;

    public String getCurrentUuid() {

        // When disabled, the native layer is never asked for a UUID.
        if (!mEnabled) {
            return null;
        }

        return JNITrajectoryControl.sInstance.getCurrentUUID();
    }

    public boolean isProNaviMode() {
        // Only mode value 2 counts; every other value gives false.
        if (com.baidu.navisdk.module.pronavi.ProNaviState.sNaviMode == 2) {
            return true;
        }
        return false;
    }

    public boolean isMonkeyMode() {
        if (BNSettingManager.isMonkey()) {
            return true;
        }
        return false;
    }

    /**
     * 获取轨迹
     * @param uuid, 轨迹的唯一标识
     * @return 轨迹的数据结构
     */
    public NaviTrajectory getTrajectory(String uuid) {

        // The init check runs before the enabled check, and failing either one yields null without
        // touching native code.
        if (!com.baidu.navisdk.module.init.InitState.isInitialized()) {
            return null;
        }

        if (!mEnabled) {
            return null;
        }

        // The fresh object is handed to the native call to fill and is returned whatever that call
        // does.
        NaviTrajectory trajectory = new NaviTrajectory();
        JNITrajectoryControl.sInstance.getTrajectoryById(uuid, trajectory);

        return trajectory;
    }

}
