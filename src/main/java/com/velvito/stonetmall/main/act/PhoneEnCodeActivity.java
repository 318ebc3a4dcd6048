/*
 * Runs the first step of password recovery by phone. On creation it fetches international call
 * codes into a scrolling picker and shows +86 by default. Requesting an SMS code checks the
 * number, sends it with the displayed area code, stores the server's reply as tempId and starts a
 * 60-second countdown: a background thread posts ticks to a main-thread Handler. The confirm
 * button works only while both the phone and code fields are non-empty, and it opens
 * ResetPasswordActivity. A RESULT_OK from that screen closes this one.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.PickerScrollView;
import com.google.gson.internal.LinkedTreeMap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneEnCodeActivity extends BaseDotActivity implements View.OnClickListener {
	private ClearEditTextView mTelNo;
	private ClearEditTextView mCode;
	private TextView mSMS;
	private Button mOk;
	/**
	 * Seconds left before another code can be requested. The worker thread decrements it and the
	 * Handler reads it, and each successful send resets it to DELAY_TIME.
	 */
	private int Count_Num = DELAY_TIME;
	/**
	 * A Message.what tag, not a duration: the countdown sleeps for a literal 1000 ms.
	 */
	private static final int TIME = 1000;
	private static final int DELAY_TIME = 60;
	private boolean isEtPhoneNumHasValue;
	private boolean isEtPinHasValue;
	private LoadingFragment loadingFragment;

	private static final int REQUEST_CODE_RESETPWD = 1000;
	/**
	 * The server's reply to the send-code request, passed on to the reset screen. It stays null
	 * until a code has been sent.
	 */
	private String tempId;
	private TextView mNewresBntCallCust;
	private RelativeLayout picker_rel;
	private PickerScrollView pickerscrlllview;
	private TextView bt_yes;
	private TextView mTvPhoneArea;
	/**
	 * Digits of the area code last chosen in the picker, without the '+'. It reaches the label
	 * only when the picker's confirm button is pressed.
	 */
	private String mNumber;

	/**
	 * Shows the loading animation and replaces mPresenter with one that reports to
	 * countryCodeCallback, then fetches the call-code list.
	 */
	private void CallCode() {
		setIsLoadingAnim(true);
		String url = WebService.getInternationalCallCode();
		mPresenter = new CommonPresenterImpl<>(countryCodeCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
	}
	/**获取国际区号
	 */
	public CommonView countryCodeCallback = new CommonView<String>() {

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取验证码失败：" + obj.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			// Each map pairs a country name key with its call code, and one picker line is built
			// per key.
			List<LinkedTreeMap<String, Object>> list1 = GsonUtils.getBeanList(result);
			List<String> mlistString=new ArrayList<>();
			for (LinkedTreeMap<String, Object> map : list1) {
				for (Object key : map.keySet()) {
					String country=key.toString();//国家
					Object value = map.get(country);
					// The numeric value is normalised through a double, so 86 or 86.0 both become
					// "+86" and a line reads "<country>  +86".
					String callCode="+"+new DecimalFormat("#.#").format(Double.parseDouble(value.toString()));
					mlistString.add(country+"  "+callCode);
				}
			}
			// The label is reset to +86 whatever the list holds; the picker's own selection only
			// changes mNumber.
			mNumber="86";
			mTvPhoneArea.setText("+"+mNumber);
			pickerscrlllview.setData(mlistString);
			// Selecting index 0 is skipped for an empty list.
			if (mlistString.size()!=0){
				pickerscrlllview.setSelected(0);
			}
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread for every tick. The text comes from the shared counter, not
			// the message, and the tick that sees 0 re-enables and recolours the button.
			if (msg.what == TIME) {
				if (Count_Num<=0){
					mSMS.setEnabled(true);
					mSMS.setTextColor(getResources().getColor(R.color.city_text_blue));
					mSMS.setText("获取验证码");
				}else {
					mSMS.setText(Count_Num+"秒");
				}
			}
		}
	};

	public class timeRunable implements Runnable {

		@Override
		public void run() {
			// From 60 this sends 60 messages, the last carrying 0. If the sleep is interrupted,
			// that pass skips the decrement and the loop goes on.
			while (Count_Num > 0) {
				try {
					Thread.sleep(1000);
					Count_Num--;
					Message msg = handler.obtainMessage();
					msg.what = TIME;
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getCodeWithPhone() {
		setIsLoadingAnim(true);
		// The area code is read from the label with '+' removed ("+86" becomes "86"), so only a
		// confirmed picker choice is sent.
		String url = WebService.getVerifyCode(mTelNo.getText().toString().trim(), mTvPhoneArea.getText().toString().replace("+",""), 0);
		mPresenter = new CommonPresenterImpl<>(sendCodeCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
	}

	public CommonView sendCodeCallback = new CommonView<String>() {

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取验证码失败：" + obj.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			StringUtil.showToast("验证码发送成功");
			tempId = result;
			// The counter is reset and the button disabled and greyed before the thread starts, so
			// a second request can't begin during the countdown.
			Count_Num = DELAY_TIME;
			mSMS.setEnabled(false);
			mSMS.setTextColor(getResources().getColor(R.color.map_gery_line));
			mSMS.setText(Count_Num+"秒");
			new Thread(new timeRunable()).start();
		}
	};

	private void initLoadingFragment() {
		loadingFragment = (LoadingFragment) this.getSupportFragmentManager().findFragmentById(R.id.container_loading);
		// The loading fragment must be found before any setIsLoadingAnim call, which is why initUI
		// does this first.
		setIsLoadingAnim(false);// 结束动画
	}

	private void setListen() {
		mTelNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each field keeps its own non-empty flag, and both watchers re-evaluate the
				// confirm button.
				if (s.length() == 0) {
					isEtPhoneNumHasValue = false;
				} else {
					isEtPhoneNumHasValue = true;
				}
				setTitleRight();
			}
		});
		mCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					isEtPinHasValue = false;
				} else {
					isEtPinHasValue = true;
				}
				setTitleRight();
			}
		});
	}

	private void setTitleRight() {
		// The button is made active by attaching a click listener rather than calling setEnabled;
		// clearing the listener makes taps do nothing.
		boolean falg = (isEtPhoneNumHasValue&&isEtPinHasValue);
		new StringBuilder().append("").append(isEtPhoneNumHasValue)
                .append(isEtPinHasValue);
		if(falg){
			mOk.setBackgroundResource(R.drawable.btn_bg_register);
			mOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PhoneEnCodeActivity.this, ResetPasswordActivity.class);
					intent.putExtra("tempId", tempId);
					// Code and phone are passed untrimmed, while the send-code request trims the
					// phone. tempId may still be null if no code was requested.
					intent.putExtra("code", mCode.getText().toString());
					intent.putExtra("phone", mTelNo.getText().toString());
					startActivityForResult(intent, REQUEST_CODE_RESETPWD);
				}
			});
		} else {
			mOk.setBackgroundResource(R.drawable.btn_bg_register_gray);
			mOk.setOnClickListener(null);
		}
	}

	public void initUI() {
		initLoadingFragment();// 获取加载动画Fragment

		mTelNo  = (ClearEditTextView) findViewById(R.id.newregister_layout_username);
		mCode   = (ClearEditTextView) findViewById(R.id.newres_editCodes);
		mSMS    = (TextView) findViewById(R.id.newres_bntgetCodes);
		mOk = (Button) findViewById(R.id.login_phone_encode_ok);
		mNewresBntCallCust    = (TextView) findViewById(R.id.newres_bntCallCust);
		mNewresBntCallCust.setOnClickListener(this);
		mNewresBntCallCust.setText(Constant.CLIENT_PHONE);
		setListen();// 注册监听

		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		ImageView iv_left_img = (ImageView) findViewById(R.id.iv_left_back);
		ImageView iv_right_img = (ImageView) findViewById(R.id.iv_right_go);
		tv_title.setText(R.string.retrieve_password);
		iv_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneEnCodeActivity.this.finish();
			}
		});
		// This icon and the customer-service text both show a dialog with the client phone, whose
		// call button dials through IntentUtil.
		iv_right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog(PhoneEnCodeActivity.this);
				dialog.setMessage(Constant.CLIENT_PHONE);
				dialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentUtil.toCallPhone(PhoneEnCodeActivity.this, Constant.CLIENT_PHONE, true);
					}
				});
				dialog.show();
			}
		});

		//选择器
		picker_rel = (RelativeLayout) findViewById(R.id.picker_rel);
		pickerscrlllview= (PickerScrollView) findViewById(R.id.pickerscrlllview);
		bt_yes= (TextView) findViewById(R.id.picker_yes);

		mTvPhoneArea = (TextView) findViewById(R.id.tv_phone_area);
		mTvPhoneArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the picker overlay is shown.
				hintKb();
				picker_rel.setVisibility(View.VISIBLE);
			}
		});
		bt_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker_rel.setVisibility(View.GONE);
				// Copies the last picked code to the label. Cancelling closes the overlay without
				// changing the label, though mNumber keeps the cancelled pick until the next
				// confirm.
				mTvPhoneArea.setText("+"+mNumber);
			}
		});
		findViewById(R.id.picker_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker_rel.setVisibility(View.GONE);
			}
		});
		pickerscrlllview.setOnSelectListener(new PickerScrollView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Keeps only the digits of the picked line, e.g. "<country>  +852" becomes "852".
				Pattern p= Pattern.compile("[^0-9]");
				Matcher m=p.matcher(text);
				mNumber=m.replaceAll("").trim();
			}
		});

		mSMS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked on the device before any network call; an invalid one only
				// shows a toast.
				if (!StringUtil.isMobileNum(mTelNo.getText().toString())) {
					StringUtil.showToast("请输入正确的手机号码");
					return;
				}
				getCodeWithPhone();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the reset screen closes this activity; other results leave
		// it open.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_RESETPWD) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The activity itself is registered as a listener only on the customer-service text.
		if (v.getId() == R.id.newres_bntCallCust) {// 拨打电话
			final AlertDialog dialog = new AlertDialog(this);
			dialog.setMessage(Constant.CLIENT_PHONE);
			dialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtil.toCallPhone(PhoneEnCodeActivity.this, Constant.CLIENT_PHONE, true);
				}
			});
			dialog.show();
		}

	}

	@Override
	public void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_phone_encode);
		// initUI must run first: CallCode shows the loading fragment, and its callback fills the
		// picker and the area label.
		initUI();
		CallCode();
	}

	// 加载动画
	public void setIsLoadingAnim(boolean isStart) {
		// Shows or hides the overlay found in initLoadingFragment; every network call and callback
		// pairs a true with a false.
		if (isStart) {
			loadingFragment.showLoading();// 显示动画
		} else {
			loadingFragment.hideLoading();// 关闭动画
		}
	}

}
