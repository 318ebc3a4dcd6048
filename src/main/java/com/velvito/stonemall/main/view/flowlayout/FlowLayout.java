/*
 * Reuses the view-package FlowLayout's wrapping layout unchanged under this package.
 */
package com.velvito.stonemall.main.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签流式布局的基类，排列方式同 com.velvito.stonemall.main.view.FlowLayout。
 */
public class FlowLayout extends com.velvito.stonemall.main.view.FlowLayout {

	/**
	 * Only this constructor is declared, so every instance needs both a Context and an
	 * AttributeSet.
	 */
	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
