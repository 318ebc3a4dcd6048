/*
 * Counters of driving events for one trajectory plus a display flag, all starting at zero or
 * false.
 */
package com.baidu.navisdk.comapi.trajectory;

public class NaviTrajectoryStatusInfo {
    public int mOverSpeedCnt = 0;
    public int mRapidAccCnt = 0;
    public int mBrakeCnt = 0;
    public int mCurveCnt = 0;
    public boolean mShowFlag = false;

    @Override
    public String toString(){
        // Joins every field as comma-separated name:value pairs.
        return "mOverSpeedCnt:" + mOverSpeedCnt + ", mRapidAccCnt:" + mRapidAccCnt + ", mBrakeCnt:" + mBrakeCnt
                + ", mCurveCnt:" + mCurveCnt + ",mShowFlag:" + mShowFlag;
    }
}
