/*
 * Receives request outcomes: data through getDataList, failures through showError.
 */
package com.velvito.stonetmall.common.iview;

public interface CommonView<DataType> {
    void getDataList(DataType dataList);

    void showError(Object errorString);//请求出错时的回调
}
