/*
 * Takes two text entries that must match, and submits the second as the new password together with
 * the phone, tempId and code from the launching Intent. initUI reads those extras and wires the
 * views. Two TextWatchers keep one flag per field, and setTitleRight makes the confirm button live
 * only while both fields hold text. A click runs resetPassword, which checks that the entries
 * match before building the request URL. resetCallback then either closes the screen with
 * RESULT_OK or shows the error.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

public class ResetPasswordActivity extends AbsSubNewActivity implements View.OnClickListener {
    private Context mContext;
    private ClearEditTextView mEtPhoneNum;
    private ClearEditTextView mEtPin;
    private Button mBtnNext;
    private boolean isEtPhoneNumHasValue;
    private boolean isEtPinHasValue;
    private String tempId;
    private String phone;
    private String code;
    /**
     * Receives the outcome of the reset request. Both paths stop the loading animation first, but
     * only getDataList sets RESULT_OK and finishes, so the caller sees RESULT_OK only on success.
     */
    public CommonView resetCallback = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("重置失败：" + error.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            StringUtil.showToast("重置成功");
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    private void initView() {
        mEtPhoneNum = (ClearEditTextView) findViewById(R.id.newregister_layout_username);
        mEtPin = (ClearEditTextView) findViewById(R.id.newres_editCodes);
        mBtnNext = (Button) findViewById(R.id.login_phone_encode_ok);
        setListen();
    }

    private void resetPassword() {
        // Both fields must hold identical text. On a mismatch the method returns before the
        // loading animation starts, so no request is sent.
        if (!mEtPhoneNum.getText().toString().equals(mEtPin.getText().toString())) {
            StringUtil.showToast("输入密码不一致,请重新输入");
            return;
        }
        setIsLoadingAnim(true);
        // tempId, phone and code come unchanged from the Intent extras read in initUI. A missing
        // extra reaches the URL builder as null.
        String mCheckUrl = WebService.resetPassword(phone, tempId, code, mEtPin.getText().toString());
        // A new presenter is built on every submit, each bound to resetCallback, so every request
        // reports to the same handler.
        mPresenter = new CommonPresenterImpl(resetCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(mCheckUrl);
    }

    private void setListen() {
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag tracks only emptiness, so any text, even a single space, counts as a
                // value.
                if (s.length() == 0) {
                    isEtPhoneNumHasValue = false;
                } else {
                    isEtPhoneNumHasValue = true;
                }
                setTitleRight();
            }
        });
        mEtPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * The button is turned on by attaching this activity as its click listener and off by
     * detaching it, not by setEnabled. Until both watchers have fired with text, the button has no
     * listener and taps do nothing.
     */
    private void setTitleRight() {
        new StringBuilder().append("").append(isEtPhoneNumHasValue).append(isEtPinHasValue);
        if (isEtPhoneNumHasValue && isEtPinHasValue) {
            mBtnNext.setBackgroundResource(R.drawable.btn_bg_register);
            mBtnNext.setOnClickListener(this);
        } else {
            mBtnNext.setBackgroundResource(R.drawable.btn_bg_register_gray);
            mBtnNext.setOnClickListener(null);
        }
    }

    @Override
    public void initUI() {
        setTitleText("重置密码");
        mContext = this;
        Intent intent = getIntent();
        tempId = intent.getStringExtra("tempId");
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        // initView runs after the extras are read and attaches the watchers, so the button state
        // starts updating from here.
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is routed here, and only while setTitleRight has attached this
        // listener.
        switch (v.getId()) {
            case R.id.login_phone_encode_ok:
                resetPassword();
                break;
        }
    }
}
