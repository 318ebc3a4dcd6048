package com.velvito.stonetmall.chatui.activity;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.velvito.stonetmall.common.act.BaseDotActivity;

/**
 * 聊天模块的基类:标题栏返回、隐藏软键盘
 */
public class BaseActivity extends BaseDotActivity {

	/**
	 * 标题栏返回按钮
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
