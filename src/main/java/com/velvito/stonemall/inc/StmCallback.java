/*
 * Callback that reports a typed result on success or an untyped reason on failure.
 */
package com.velvito.stonemall.inc;

public interface StmCallback <T>{
	//成功返回
	void onSuccess(T t);
	
	//失败原因
	void onFailing(Object obj);
}
