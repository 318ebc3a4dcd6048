/*
 * Wraps a one-method callback interface that receives a boolean isMarked result.
 */
package com.velvito.stonetmall.utils;

public class IsMarkCompJudgeCallBack {

    public interface CallBack {
        void markComp(boolean isMarked);
    }
}
