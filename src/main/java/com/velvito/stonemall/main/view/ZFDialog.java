/*
 * Shows a payment-method dialog from dialog_zf_pay and forwards clicks on its two option layouts
 * to the listeners set for them.
 */
package com.velvito.stonemall.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velvito.stonetmall.R;

/**
 * 选择支付方式的对话框：支付宝、微信两项，点哪一项就回调哪一项的监听（是否关闭对话框由监听决定）。
 */
public class ZFDialog extends Dialog {

	private View layoutZFB;
	private View layoutWX;

	public ZFDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		setContentView(R.layout.dialog_zf_pay);
		// These lookups must come after setContentView; before it, the dialog has no views to
		// find.
		layoutZFB = findViewById(R.id.zf_layout_zfb);
		layoutWX = findViewById(R.id.zf_layout_wx);
	}

	public void setLayoutListenerZFB(final OnClickListener listener) {
		layoutZFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the clicked option view on; the dialog is not dismissed here.
				listener.onClick(v);
			}
		});
	}

	public void setLayoutListenerWX(final OnClickListener listener) {
		layoutWX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	public interface OnClickListener {
		void onClick(View view);
	}
}
