/*
 * Runs the new-user sign-up screen. At startup it fetches a list of international dialing codes
 * for the area picker. The user then enters a phone number, requests an SMS verification code,
 * sets a password and ticks the agreement. Pressing register first asks the WeChat SDK for
 * authorization; the resulting code arrives as an EventBus message and is sent to the register
 * endpoint together with the form data. State shared across callbacks is the digits-only dial code
 * mNumber, the temp id mTempId returned by the code request, and the countdown counter num. On
 * success the account is saved, login and registration events are posted, and the success screen
 * replaces this one.
 */
package com.velvito.stonetmall.main.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.PickerScrollView;
import com.velvito.stonetmall.utils.TextViewUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 新用户注册
 */
public class NewRegisteredAct extends BaseDotActivity {

	/**
	 * Agreement checkbox; its selected state toggles on click, and the register button refuses to
	 * proceed while it is unselected.
	 */
	private ImageView ivselector;

	/**
	 * These three flags mirror whether the phone, password and code fields are non-empty;
	 * setListen keeps them current and setTitleRight enables registering only when all three are
	 * true.
	 */
	private boolean isEtPhoneNumHasValue;
	private boolean isEtPasswordHasValue;
	private boolean isEtPinHasValue;
	private Setting mSetting;
	private LoadingFragment loadingFragment;
	/**
	 * Stays "none" until verifyCodeCallback stores the server response, and goes back to "none" on
	 * a code-request error; the register button checks it with Config.isNumeric4 before anything
	 * else.
	 */
	private String mTempId = "none";

	private ClearEditTextView editPhone;
	private ClearEditTextView editPwd;
	private ClearEditTextView editCodes;
	private TextView bntGetCode, mTvPhoneArea;
	private Button btnRegister;
	/**
	 * Taken from fh in initUI; saveSetting stores its cookie store after a successful
	 * registration, so initUI must run first.
	 */
	private DefaultHttpClient dh;
	/**
	 * Seconds left in the resend countdown; reset to 60 before each code request and when the
	 * request fails.
	 */
	private int num = 60;
	public static IWXAPI WXapi;
	private RelativeLayout picker_rel;
	private PickerScrollView pickerscrlllview;
	private TextView bt_yes;
	/**
	 * Digits-only dialing code, without the plus sign; null until callCodeCallback sets "86" or
	 * the user picks an entry.
	 */
	private String mNumber;

	/**
	 * One countdown tick per second. Each tick shows num, decrements it and reposts. When num
	 * reaches 0 in the same run, the label is restored and the repost just made is removed. Trace
	 * from 60: labels 60s down to 2s are shown, then the tick that starts at 1 switches straight
	 * to "获取".
	 */
	private Runnable tims = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			if (num > 0) {
				bntGetCode.setText(num + "s");
				num--;
				bntGetCode.postDelayed(this, 1000);
			}
			if (num == 0) {
				bntGetCode.setText("获取");
				bntGetCode.setEnabled(true);
				bntGetCode.setTextColor(getResources().getColor(R.color.city_text_blue));
				bntGetCode.removeCallbacks(tims);
			}
		}

	};

	private void clearText(EditText et) {
		et.setText("");
	}

	/**
	 * 获取国际区号列表
	 */
	private void CallCode() {
		// The loading overlay is hidden again in either branch of callCodeCallback.
		setIsLoadingAnim(true);
		String url = WebService.getInternationalCallCode();
		// BACK_STRING hands the raw response text to callCodeCallback for parsing there.
		mPresenter = new CommonPresenterImpl<>(callCodeCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	/**
	 * 获取注册验证码
	 */
	private void getCodeWithPhone(String phone) {
		String number = mNumber;
		KLog.e("LZP", "number:" + number);
		// Sends the phone number with the currently chosen dial code; verifyCodeCallback receives
		// the temp id.
		String url = WebService.getVerifyCodeWhenRegiter(phone, number);
		mPresenter = new CommonPresenterImpl<>(verifyCodeCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}

	private void initButtons() {
		bntGetCode = (TextView) findViewById(R.id.newres_bntgetCodes);
		bntGetCode.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Spaces are stripped, so "138 0000 0000" becomes an 11-character number.
				String phone = editPhone.getText().toString().trim().replace(" ", "");
				// The number must be non-empty, and either exactly 11 characters or paired with a
				// chosen code other than 86. With +1 chosen, any non-empty number passes; while
				// mNumber is still null, 11 characters are required.
				if (!TextUtils.isEmpty(phone) && (phone.length() == 11 || (mNumber != null && !"86".equals(mNumber)))) {
					num = 60;
					// Cancels any pending tick before posting a new one, so repeated requests
					// never run two countdowns at once.
					bntGetCode.removeCallbacks(tims);
					bntGetCode.postDelayed(tims, 1000);
					bntGetCode.setTextColor(getResources().getColor(R.color.map_gery_line));
					// The button stays disabled until the countdown finishes or verifyCodeCallback
					// reports an error.
					bntGetCode.setEnabled(false);
					getCodeWithPhone(phone);
				} else {
					StringUtil.showToast("请输入正确手机号码!");
				}
			}
		});
		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// Enables the get-code button whenever the phone field has text or the caret is
				// past the start, and greys it out otherwise.
				if ((editPhone.getSelectionStart() > 0) || !(editPhone.getText().toString().trim().equals(""))) {
					bntGetCode.setEnabled(true);
					bntGetCode.setTextColor(getResources().getColor(R.color.city_text_blue));
				} else {
					bntGetCode.setEnabled(false);
					bntGetCode.setTextColor(getResources().getColor(R.color.map_gery_line));
				}
			}
		});

		final ImageView ivHidePw = (ImageView) findViewById(R.id.newres_bnthidePW);
		ivHidePw.setOnClickListener(new View.OnClickListener() {
			// Per-listener toggle; the first click sets it and reveals the password, the next
			// hides it again.
			private boolean hide;

			@Override
			public void onClick(View v) {
				if (!hide) {
					hide = true;
					showHidePW(ivHidePw, true);
				} else {
					hide = false;
					showHidePW(ivHidePw, false);
				}
			}
		});

		TextView btnCallCust = (TextView) findViewById(R.id.newres_bntCallCust);
		btnCallCust.setText(Constant.CLIENT_PHONE);
		btnCallCust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.showCallPhoneDialog(NewRegisteredAct.this, Constant.CLIENT_PHONE);
			}
		});
	}

	private void initLoadingFragment() {
		// Must be found before any setIsLoadingAnim call, which dereferences it; initUI calls this
		// before CallCode runs.
		loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
		setIsLoadingAnim(false);
	}

	/**
	 * code is the authorization code delivered to onEventMainThread, and tempId is the id from the
	 * verification request. The password is sent only as its MD5 value, and the location comes
	 * from locationSvc. The response is parsed into a UserInfo for registerCallback.
	 */
	private void registerUser(String code, String tempId) {// 客户注册
		String logname = editPhone.getText().toString().trim().replace(" ", "");
		String password = editPwd.getText().toString().trim();
		String codes = editCodes.getText().toString().trim();
		final String psw = com.velvito.stonetmall.common.util.Utility.getMD5Value(password);
		String url = WebService.newregister(logname, psw, "1", StringUtil.getIpAddress(this), code, tempId, codes,
				mNumber, locationSvc.getLatitude(), locationSvc.getLongitude());
		mPresenter = new CommonPresenterImpl<>(registerCallback, new UserInfo(),
				UserInfo.class, MyApp.BACK_OBJECT);
		mPresenter.getUrlData(url);
	}

	private void saveSetting(UserInfo member) {
		MyApp.getInstance().getSetting().setCookieStore(dh.getCookieStore());
		MyApp.getInstance().getSetting().writeAccount(member);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initUI binds them, and initUI must finish before CallCode, whose
		// callback writes into mTvPhoneArea and the picker.
		this.setContentView(R.layout.act_new_resgist);
		mSetting = MyApp.getInstance().getSetting();
		initUI();
		CallCode();
	}

	/**
	 * 监听输入的内容信息
	 */
	private void setListen() {
		// Each field's watcher records empty versus non-empty and recomputes the register button
		// state after every edit.
		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					isEtPhoneNumHasValue = false;
				} else {
					isEtPhoneNumHasValue = true;
				}
				setTitleRight();
			}
		});

		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					isEtPasswordHasValue = false;
				} else {
					isEtPasswordHasValue = true;
				}
				setTitleRight();
			}
		});

		editCodes.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("NewApi")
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
		new StringBuilder().append("").append(isEtPhoneNumHasValue).append(isEtPasswordHasValue).append(isEtPinHasValue);
		if (isEtPhoneNumHasValue && isEtPasswordHasValue && isEtPinHasValue) {
			btnRegister.setBackgroundResource(R.drawable.btn_bg_register);
			btnRegister.setEnabled(true);
		} else {
			btnRegister.setBackgroundResource(R.drawable.btn_bg_register_gray);
			btnRegister.setEnabled(false);
		}
	}

	private void showHidePW(ImageView ivRight, boolean show) {
		if (show) {
			// Switches the password field to show plain text; the selection call then puts the
			// caret back after the last character.
			editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Editable text = editPwd.getText();
			Selection.setSelection(text, text.length());
			ivRight.setImageDrawable(getResources().getDrawable(R.drawable.mimakejian));
		} else {
			// Restores the masked password input type.
			editPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable text = editPwd.getText();
			Selection.setSelection(text, text.length());
			ivRight.setImageDrawable(getResources().getDrawable(R.drawable.mima));
		}
	}

	public void initUI() {
		// Registered first so onEventMainThread can receive authorization results; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		WXapi = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.weixin_app_id), true);
		WXapi.registerApp(getResources().getString(R.string.weixin_app_id));

		initLoadingFragment();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
		ImageView iv_right_go = (ImageView) findViewById(R.id.iv_right_go);
		tvTitle.setText(getString(R.string.register));
		ivselector = (ImageView) findViewById(R.id.iv_regist_selector);
		ivselector.setSelected(false);
		ivselector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivselector.setSelected(!ivselector.isSelected());
				if(ivselector.isSelected()){
					ivselector.setBackgroundResource(R.drawable.icon_selected);
				}else {
					ivselector.setBackgroundResource(R.drawable.icon_unselector);
				}
			}
		});

		TextView tv_regist_agree = (TextView) findViewById(R.id.tv_regist_agree);
		TextViewUtils.setSpan(tv_regist_agree, this);

		iv_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_right_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog(NewRegisteredAct.this);
				dialog.setMessage(Constant.CLIENT_PHONE);
				dialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.toCallPhone(NewRegisteredAct.this, Constant.CLIENT_PHONE, true);
					}
				});

				dialog.show();
			}
		});
		// fh comes from the base activity; its client's cookie store is what saveSetting later
		// persists.
		dh = (DefaultHttpClient) fh.getHttpClient();
		editPhone = (ClearEditTextView) findViewById(R.id.newregister_layout_username);
		editPwd = (ClearEditTextView) findViewById(R.id.newregister_layout_pwd);
		editCodes = (ClearEditTextView) findViewById(R.id.newres_editCodes);
		btnRegister = (Button) findViewById(R.id.newregister_layout_btnregister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: numeric temp id, WeChat installed, a supported API level at
				// least 0x22000001, password present, password pattern, code present, agreement
				// ticked. The first failure shows a toast and stops.
				if(!Config.isNumeric4(mTempId)){
					Config.Toast("请先获取验证码");
				}else if (!WXapi.isWXAppInstalled()) {
					Toast.makeText(NewRegisteredAct.this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
				} else if (WXapi.getWXAppSupportAPI() < 0x22000001) {
					Toast.makeText(NewRegisteredAct.this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
				} else {
					// 如果没有密码
					if (TextUtils.isEmpty(editPwd.getText())) {
						Toast.makeText(NewRegisteredAct.this, "请先设置密码", Toast.LENGTH_SHORT).show();
						return;
					}
					// The pattern requires six or more ASCII letters and digits that are neither
					// all digits nor all letters. For example, "abc123" passes, while "123456",
					// "abcdef" and "abc12!" fail.
					if(!editPwd.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$")) {
						Toast.makeText(NewRegisteredAct.this, "密码必须由6位以上的字母和数字组合", Toast.LENGTH_SHORT).show();
						return;
					}
					if(TextUtils.isEmpty(editCodes.getText())) {
						Toast.makeText(NewRegisteredAct.this, "请先输入验证码", Toast.LENGTH_SHORT).show();
						return;
					}
					if(ivselector.isSelected() == false){
						Toast.makeText(NewRegisteredAct.this, "请先"+getResources().getString(R.string.register_selector), Toast.LENGTH_SHORT).show();
						return;
					}
					// 动画
					setIsLoadingAnim(true);
					setIsLoadingAnim(true);
					// The shared static flag is set to 2 before the authorization request is sent.
					Contents.TYPE_WX_ZC_LONGIN = 2;
					// Stored cookies are cleared before authorization starts.
					MyApp.getInstance().getSetting().clearCookieStore();
					SendAuth.Req req = new SendAuth.Req();
					req.scope = getResources().getString(R.string.app_scope);
					req.state = getResources().getString(R.string.app_state);
					// The outcome comes back as an EventMsg handled by onEventMainThread, which
					// either registers or hides the loading overlay.
					WXapi.sendReq(req);
				}
			}
		});
		findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewRegisteredAct.this, CompWebViewActivity.class);
				intent.putExtra("title", "注册协议");
				// Opens the agreement page in a web view, passing the stored web cookie as the
				// token query parameter.
				intent.putExtra("URL", "https://www.portal.example/pg/web/user/tokenlogin.html?token="+mSetting.getWebCookie()+"&url=https://www.portal.example/data/doc/register-agreement.html");
				navigatorTo(CompWebViewActivity.class, intent);

			}
		});
		editCodes.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				if (editCodes.getSelectionStart() <= 0) {
					editCodes.getText().toString().trim().equals("");
				}
			}
		});

		picker_rel = (RelativeLayout) findViewById(R.id.picker_rel);
		pickerscrlllview = (PickerScrollView) findViewById(R.id.pickerscrlllview);
		bt_yes = (TextView) findViewById(R.id.picker_yes);
		mTvPhoneArea = (TextView) findViewById(R.id.tv_phone_area);
		mTvPhoneArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hintKb();
				// The picker panel only toggles visibility; both the confirm and cancel buttons
				// just hide it. Choices are applied immediately in onSelect, so cancelling does
				// not undo a selection.
				picker_rel.setVisibility(View.VISIBLE);
			}
		});
		bt_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				picker_rel.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.picker_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				picker_rel.setVisibility(View.GONE);
			}
		});

		pickerscrlllview.setOnSelectListener(new PickerScrollView.onSelectListener() {

			@Override
			public void onSelect(String pickers) {
				String str = pickers;
				// Removes every non-digit from the picked row, so "name  +1" leaves "1" as the
				// dial code.
				Pattern pattern = Pattern.compile("[^0-9]");
				Matcher matcher = pattern.matcher(str);
				mNumber = matcher.replaceAll("").trim();//去除国家代码里的非数字字符
				mTvPhoneArea.setText("+" + mNumber);
			}
		});

		initButtons();
		setListen();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventMsg msg) {
		// The register button is re-enabled for every event, whatever its type.
		btnRegister.setEnabled(true);
		if (msg.msg == Contents.EVENT_MSG_WX_ZC) {
			setIsLoadingAnim(true);
			// A registration authorization event carries the code under "code" in its data bundle.
			String code = msg.data.getString("code");
			registerUser(code, "" + mTempId);
		}
		if (msg.msg == Contents.EVENT_MSG_CANCLE) {
			// 动画
			setIsLoadingAnim(false);
		}
	}

	public void setIsLoadingAnim(boolean anim) {
		if (anim) {
			loadingFragment.showLoading();
		} else {
			loadingFragment.hideLoading();
		}
	}

	/**
	 * Parses the dial-code list. Each element is a map from name to a numeric code, and every
	 * entry of every map becomes a picker row. A code read as 86.0 is formatted by "#.#" to "86",
	 * giving the row "name  +86". mNumber defaults to 86 no matter which row comes first.
	 */
	public CommonView callCodeCallback = new CommonView<String>() {

		@Override
		public void showError(Object o) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取验证码失败：" + o.toString());
		}

		@Override
		public void getDataList(String o) {
			setIsLoadingAnim(false);
			List list = GsonUtils.getBeanList(o);
			List<String> pickerList = new ArrayList<>();
			for (Object map : list) {
				LinkedTreeMap<String, Object> tree = (LinkedTreeMap) map;
				Object[] keys = tree.keySet().toArray();
				for (Object key : keys) {
					String name = key.toString();
					DecimalFormat dft = new DecimalFormat("#.#");
					String number = "+" + dft.format(Double.parseDouble(tree.get(key).toString()));
					pickerList.add(name + "  " + number);
				}
			}
			mNumber = "86";
			mTvPhoneArea.setText("+" + mNumber);
			pickerscrlllview.setData(pickerList);
			// Only selects the first row when the list is non-empty.
			if (pickerList.size() != 0) {
				pickerscrlllview.setSelected(0);
			}
		}

	};

	public CommonView verifyCodeCallback = new CommonView<String>() {

		@Override
		public void showError(Object errorMsg) {
			// On failure the countdown is stopped, the temp id is cleared and the button is
			// restored, so the user can request again straight away.
			setIsLoadingAnim(false);
			bntGetCode.removeCallbacks(tims);
			mTempId = "none";
			num = 60;
			bntGetCode.setText("获取");
			bntGetCode.setEnabled(true);
			bntGetCode.setTextColor(getResources().getColor(R.color.city_text_blue));
			// A server message containing "invalid phone" is shown as the already-registered
			// message; any other message is shown as it stands.
			if (errorMsg.toString().contains("invalid phone")) {
				StringUtil.showToast("该手机号已被注册");
			} else {
				StringUtil.showToast(errorMsg.toString());
			}
		}

		@Override
		public void getDataList(String object) {
			setIsLoadingAnim(false);
			// The raw response string becomes the temp id; it must pass Config.isNumeric4 before
			// registration proceeds.
			mTempId = object;
		}
	};

	public CommonView registerCallback = new CommonView<UserInfo>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("用户注册失败：" + errorMsg.toString());
		}

		@Override
		public void getDataList(UserInfo o) {
			// Stores the returned user name, and the value of getEasemobPasswd as the login
			// password, before saveSetting persists the cookies and the account.
			Setting mSetting = MyApp.getInstance().getSetting();
			mSetting.setLoginUserName(o.getUserName());
			mSetting.setLoginPassWord(o.getEasemobPasswd());
			saveSetting(o);
			// Login-state and registration-success events are posted before this screen finishes,
			// so other EventBus subscribers can react.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_USER_REGISTER_SUCCESS));
			// Hiding the overlay, showing the toast and binding the XG account are posted to the
			// UI thread; the success screen is started right after and this activity finishes.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setIsLoadingAnim(false);
					StringUtil.showToast("用户注册成功");
					XGUtils.bindXGAccount(getApplicationContext());
				}
			});
			Intent intent = new Intent(NewRegisteredAct.this, RegisterSuccessActivity.class);
			startActivity(intent);
			NewRegisteredAct.this.finish();
		}

	};
}
