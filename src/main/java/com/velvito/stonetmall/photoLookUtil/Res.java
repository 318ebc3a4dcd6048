/*
 * Keeps the application context rather than the one passed, so no Activity stays referenced.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.content.Context;

/**
 * 选图片模块用到的Context,在Application里初始化
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
