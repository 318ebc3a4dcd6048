/*
 * Callback pair that receives either an API request's result or its error.
 */
package com.velvito.stonetmall.common.api;

public interface APICallback {
    public void onSuccess(Object result);

    public void onError(Object errMsg);
}
