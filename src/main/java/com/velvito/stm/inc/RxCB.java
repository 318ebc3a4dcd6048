/*
 * Generic result callback: success must be implemented, while failure defaults to doing nothing.
 */
package com.velvito.stm.inc;

public abstract class RxCB<T> {
    public abstract void onSucceed(T t);

    public void onFailed(String errMsg) {
    }
}
