/*
 * Binds a phone number before the user becomes an enterprise user, with an SMS-code button that
 * counts down. A successful SMS request stores its result and starts a timeRunable thread that
 * lowers `Count_Num` once a second and posts MSG_TICK to `handler`, which updates the button text
 * on the main thread and re-enables it at zero. Editing the number sets `Count_Num` to 0 to end
 * the countdown early. On a successful bind, bindCallback posts a user-info-changed event, opens
 * ToBeCompanyCreateActivity and finishes.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.CTButton;

import de.greenrobot.event.EventBus;

/**
 * 成为企业用户，未绑定手机号码时，先绑定
 */
public class ToBeCompanyBindMobileActivity extends AbsSubActivity {

	private EditText mTelNo;
	private EditText mCode;
	private CTButton mSMS;
	private CTButton mOk;
	/**
	 * MSG_TICK is the handler's message code. DELAY_TIME is the countdown length in
	 * seconds.
	 */
	private static final int MSG_TICK = 1000;
	private static final int DELAY_TIME=60;
	/**
	 * Seconds left in the countdown; written by the timer thread, the text watcher and
	 * smsCallback, and read by the handler.
	 */
	private int Count_Num = DELAY_TIME;
	/**
	 * Holds the result string returned by the SMS request.
	 */
	private String tempId;
	/**
	 * Created with the no-argument constructor during field setup, so it binds to the main looper
	 * and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_TICK) {
				// Example: after the send, 60 shows "60秒"; sixty ticks later the count reaches 0
				// and the button is re-enabled with its original label.
				if (Count_Num <= 0) {
					mSMS.setEnabled(true);
					mSMS.setText("获取验证码");
				} else {
					mSMS.setText( Count_Num + "秒");
				}
			}
		}
	};
	public CommonView smsCallback = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			tempId = result;
			StringUtil.showToast("验证码发送成功");
			// Reset before the thread starts, or the loop's Count_Num > 0 check could fail
			// immediately after an earlier early stop.
			Count_Num = DELAY_TIME;
			mSMS.setEnabled(false);
			mSMS.setText(Count_Num + "秒");
			// Every successful send starts a new countdown thread.
			new Thread(new timeRunable()).start();
		}

		@Override
		public void showError(Object result) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取验证码失败：" + result.toString());
		}



	};

	public CommonView bindCallback = new CommonView<String>() {

		@Override
		public void getDataList(String result) {
			// The event is posted before this screen finishes so other listeners can reload user
			// info.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_USERINFO));
			Intent intent = new Intent(ToBeCompanyBindMobileActivity.this,
					ToBeCompanyCreateActivity.class);
			navigatorTo(ToBeCompanyCreateActivity.class, intent);
			finish();
			setIsLoadingAnim(false);
		}

		@Override
		public void showError(Object result) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存失败：" + result.toString());
		}

	};

	@Override
	public void initUI() {
		setTitleText("绑定手机号");

		mTelNo = (EditText) findViewById(R.id.my_tobe_company_bind_mobile_activity_telNo);
		mCode = (EditText) findViewById(R.id.my_tobe_company_bind_mobile_activity_code);
		mSMS = (CTButton) findViewById(R.id.my_tobe_company_bind_mobile_activity_sms);
		mOk = (CTButton) findViewById(R.id.my_tobe_company_bind_mobile_activity_ok);

		// 立即注册、获取验证码按钮
		mSMS.addEditText(mTelNo);
		mOk.addEditText(mTelNo, mCode);
		mTelNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Setting 0 ends the thread's loop at its next check, and the immediate tick
				// re-enables the button without waiting for it.
				if (s.length() > 0) {
					Count_Num = 0;
					// 号码变化时，结束倒计时并将按钮恢复为发送状态
					Message msg = handler.obtainMessage();
					msg.what = MSG_TICK;
					msg.sendToTarget();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is checked with StringUtil.isMobileNum before any request; on failure
				// only a toast is shown.
				if (!StringUtil.isMobileNum(mTelNo.getText().toString())) {
					StringUtil.showToast("请输入正确的手机号码");
				} else {
					sendSMS();
				}
			}
		});

		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ToBeCompanyBindMobileActivity.this.editMyPhone();
			}
		});

	}

	private void sendSMS() {
		setIsLoadingAnim(true);
	}

	private void editMyPhone(){
		setIsLoadingAnim(true);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.my_tobe_company_bind_mobile_activity;
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}



	public class timeRunable implements Runnable {

		@Override
		public void run() {
			// Each pass sleeps one second, then decrements and posts a tick, so 60 gives about 60
			// seconds of updates.
			while (Count_Num > 0) {
				try {
					Thread.sleep(1000);
					Count_Num--;
					Message msg = handler.obtainMessage();
					msg.what = MSG_TICK;
					msg.sendToTarget();
				} catch (InterruptedException e) {
					// An interrupt only prints the trace; the loop continues while the count is
					// positive.
					e.printStackTrace();
				}
			}
		}
	}

}
