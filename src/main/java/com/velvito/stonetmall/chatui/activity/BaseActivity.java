/*
 * back(View) has the shape of an onClick handler, so layouts can bind a back button to it.
 */
package com.velvito.stonetmall.chatui.activity;

import android.view.View;

import com.velvito.stonetmall.common.act.BaseDotActivity;

/**
 * 聊天模块的基类:标题栏的返回
 */
public class BaseActivity extends BaseDotActivity {

	/**
	 * 标题栏返回按钮
	 */
	public void back(View view) {
		finish();
	}
}
