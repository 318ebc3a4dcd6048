/*
 * Receives a risk verdict, the refresh flag and the check's elapsed cost.
 */
package cn.peldevo.commons;

/**
 * @Description: 结果回调接口
 */
public interface ResultCallback {

    void onResult(boolean isRisky, boolean forceRefresh, long costTime);
}
