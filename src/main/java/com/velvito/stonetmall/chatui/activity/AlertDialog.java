/*
 * Activity shown as a dialog: onCreate puts the "msg" extra into the message view, and the OK
 * button only finishes the activity, so nothing is returned to the caller.
 */
package com.velvito.stonetmall.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;

/**
 * 以对话框样式显示extra "msg" 的提示,点确定关闭
 */
public class AlertDialog extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_alert_dialog);
		((TextView) findViewById(R.id.chat_alert_message)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.chat_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
