/*
 * Holder pairing a trip's creation time with its driven distance.
 */
package com.baidu.navisdk.comapi.trajectory;

public class MileageInfo {
    /**
     * 行程时间
     */
    public long mCreateTime;

    /**
     * 轨迹行驶里程
     */
    public int mDistance;
}
