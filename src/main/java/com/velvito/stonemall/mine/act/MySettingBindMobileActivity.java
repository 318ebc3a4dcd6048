/*
 * Binds a phone number to the account through three server calls that share the activity's state.
 * First, CallCode loads international dialing codes into a picker and defaults the area code to
 * 86. Next, the get-code button starts a 60-second resend countdown and calls sendSMS, whose
 * success stores the server result in tempId. Finally, save calls editMyPhone with the phone,
 * code, tempId and area code; on success the stored account is updated and the screen closes or
 * moves to company registration. Each request replaces mPresenter, and the save button is enabled
 * only while both the phone and code fields hold text.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.register.RegisterCompanyNameActivity;
import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.PickerScrollView;
import com.google.gson.internal.LinkedTreeMap;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySettingBindMobileActivity extends AbsSubNewActivity {
    /**
     * Seconds left in the resend countdown; set to 60 before each code request and after a failed
     * send, and decremented once per tick of tims.
     */
    private int num = 60;
    /**
     * Holds the result of the last successful code request and is sent with the bind request; it
     * is "none" before any success and again after a failed send.
     */
    private String tempId = "none";
    private TextView mNewresBntgetCodes;
    private RelativeLayout picker_rel;
    private PickerScrollView pickerscrlllview;
    private TextView bt_yes;
    private TextView pickerTitle;
    private List<String> mCodeList;
    private TextView mTvPhoneArea;
    private ClearEditTextView mEditPhone;// 手机号
    private ClearEditTextView mEditMessage;//验证码
    private boolean isTelNo;
    private boolean isCode;
    /**
     * Area code digits without the leading "+". It is null until the code list loads, then "86",
     * then whatever the picker last selected.
     */
    private String mNumber;// 电话区号，表示哪国的电话
    /**
     * Read from the "type" intent extra (default 0); the value 1 sends a successful bind on to
     * RegisterCompanyNameActivity instead of just closing.
     */
    private int mType;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_setting_bind_mobile_activity;
    }

    @Override
    public void initUI() {
        setTitleText("绑定手机号");
        mType = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        mCodeList = new ArrayList<>();
        pickerTitle = (TextView) findViewById(R.id.picker_title);

        mTvPhoneArea = (TextView) findViewById(R.id.tv_phone_area);
        mEditPhone = (ClearEditTextView) findViewById(R.id.edit_phone);
        mEditMessage = (ClearEditTextView) findViewById(R.id.edit_message);
        mNewresBntgetCodes = (TextView) findViewById(R.id.newres_bntgetCodes);
        picker_rel = (RelativeLayout) this
                .findViewById(R.id.picker_rel);
        pickerscrlllview = (PickerScrollView) findViewById(R.id.pickerscrlllview);
        bt_yes = (TextView) findViewById(R.id.picker_yes);
        picker_rel = (RelativeLayout) this.findViewById(R.id.picker_rel);

        // The save button starts grey; setTitleRight recolours and enables or disables it as the
        // two fields change.
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                editMyPhone();
            }
        }, true, R.color.gery_subtitle);

        mNewresBntgetCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Only a non-empty trimmed phone is required. The countdown starts before the
                // request, and removeCallbacks first ensures a single pending tick, so repeated
                // taps cannot stack countdowns.
                if (!TextUtils.isEmpty(mEditPhone.getText().toString().trim())) {
                    num = 60;
                    mNewresBntgetCodes.removeCallbacks(tims);
                    mNewresBntgetCodes.postDelayed(tims, 1000);
                    mNewresBntgetCodes.setTextColor(getResources().getColor(R.color.map_gery_line));
                    mNewresBntgetCodes.setEnabled(false);
                    sendSMS();
                } else {
                    StringUtil.showToast("请输入手机号码!");
                }
            }
        });
        //电话区号
        mTvPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKb();
                picker_rel.setVisibility(View.VISIBLE);
            }
        });
        // 选择框
        bt_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                picker_rel.setVisibility(View.GONE);
            }
        });
        //隐藏选区选区
        findViewById(R.id.picker_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                picker_rel.setVisibility(View.GONE);
            }
        });

        pickerscrlllview
                .setOnSelectListener(new PickerScrollView.onSelectListener() {
                    public void onSelect(String pickers) {
                        KLog.e("pickers" + pickers);
                        // Strips every non-digit from the picker entry; for example "China  +86"
                        // becomes "86" and is shown as "+86".
                        Pattern p = Pattern.compile("[^0-9]");
                        Matcher m = p.matcher(pickers);
                        mNumber = m.replaceAll("").trim();
                        mTvPhoneArea.setText("+" + mNumber);
                    }
                });

        CallCode();
        setListen();
    }

    /**
     * One countdown tick per second. Starting from num = 60, the label reads 60 down to 2. On the
     * tick where num is 1, num reaches 0 and the same run restores the button, and removeCallbacks
     * cancels the repost made just before.
     */
    private Runnable tims = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (num > 0) {
                mNewresBntgetCodes.setText("重新发送(" + num + ")");
                num--;
                mNewresBntgetCodes.postDelayed(this, 1000);
            }
            if (num == 0) {
                mNewresBntgetCodes.setText("获取验证码");
                mNewresBntgetCodes.setEnabled(true);
                mNewresBntgetCodes.setTextColor(getResources().getColor(R.color.city_text_blue));
                mNewresBntgetCodes.removeCallbacks(tims);
            }

        }
    };

    /**
     * Each watcher records only whether its field is empty and then re-evaluates the save button;
     * the format of the phone or code is not checked here.
     */
    private void setListen() {
        mEditPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    isTelNo = false;
                } else {
                    isTelNo = true;
                }
                setTitleRight();
            }
        });

        mEditMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    isCode = false;
                } else {
                    isCode = true;
                }
                setTitleRight();
            }
        });
    }

    private void setTitleRight() {
        if (isTelNo && isCode) {
            navFragment.rightNavBtn.setTextColor(
                    getResources().getColor(R.color.city_text_blue));
            navFragment.rightNavBtn.setEnabled(true);
        } else {
            navFragment.rightNavBtn.setTextColor(
                    getResources().getColor(R.color.gery_subtitle));
            navFragment.rightNavBtn.setEnabled(false);
        }
    }

    /**
     * 绑定手机号码
     */
    private void editMyPhone() {
        setIsLoadingAnim(true);
        // Sends the phone text without trimming it, together with tempId, the typed code and
        // mNumber; the reply goes to bindPhoneView.
        String APIUrl = WebService.editMyPhone(mEditPhone.getText().toString(), tempId, mEditMessage.getText().toString(), mNumber);
        mPresenter = new CommonPresenterImpl<String>(bindPhoneView, new String(), null, MyApp.BACK_STRING);
        ((CommonPresenterImpl<?>) mPresenter).getUrlData(APIUrl);
    }

    /**
     * Runs once from initView. On failure only a toast appears, so the picker stays empty and
     * mNumber stays null.
     */
    private void CallCode() {
        setIsLoadingAnim(true);
        String APIUrl = WebService.getInternationalCallCode();
        mPresenter = new CommonPresenterImpl<String>(countryCodeView, new String(), null, MyApp.BACK_STRING);
        ((CommonPresenterImpl<?>) mPresenter).getUrlData(APIUrl);
    }

    public CommonView countryCodeView = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取验证码失败：" + error.toString());
        }

        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            // Each item is a map from country name to a numeric code, which Gson parses as a
            // double. The "#.#" format drops the trailing ".0", so 86.0 becomes "+86" and the
            // entry reads "China  +86". A map with several keys adds several entries.
            List codeList = GsonUtils.getBeanList(result);
            List<String> nameList = new ArrayList<String>();
            String name = "";
            String code = "";
            for (LinkedTreeMap map : (List<LinkedTreeMap>) codeList) {
                for (Object o : map.keySet()) {
                    name = o.toString();
                    double num = Double.parseDouble(map.get(name).toString());
                    DecimalFormat df = new DecimalFormat("#.#");
                    code = "+" + df.format(num);
                    nameList.add(name + "  " + code);
                }
            }
            // The area code is fixed to 86 whichever entry comes first; the picker's first entry
            // is marked selected and the overlay stays hidden until the area label is tapped.
            mNumber = "86";
            mTvPhoneArea.setText("+" + mNumber);
            pickerscrlllview.setData(nameList);
            pickerscrlllview.setSelected(0);
            picker_rel.setVisibility(View.GONE);
        }
    };

    /**
     * 发送短信
     */
    private void sendSMS() {
        setIsLoadingAnim(true);
        String APIUrl = WebService.getVerifyCode(mEditPhone.getText().toString().trim(), mNumber, 3);
        mPresenter = new CommonPresenterImpl<String>(sendCodeView, new String(), null, MyApp.BACK_STRING);
        ((CommonPresenterImpl<?>) mPresenter).getUrlData(APIUrl);
    }

    /**
     * On failure this undoes the countdown state started by the button click and clears tempId, so
     * the user can request a code again at once.
     */
    public CommonView sendCodeView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取验证码失败：" + error.toString());
            mNewresBntgetCodes.removeCallbacks(tims);
            tempId = "none";
            num = 60;
            mNewresBntgetCodes.setText("获取验证码");
            mNewresBntgetCodes.setEnabled(true);
            mNewresBntgetCodes.setTextColor(getResources().getColor(R.color.city_text_blue));
        }

        @Override
        public void getDataList(String result) {
            tempId = result;
            StringUtil.showToast("验证码发送成功");
            setIsLoadingAnim(false);
        }
    };

    /**
     * On success it writes the new phone into the locally stored account and posts
     * EVENT_MSG_MODIFY_USERINFO on EventBus for subscribers. It then opens
     * RegisterCompanyNameActivity when mType is 1, and in every case finishes this screen.
     */
    public CommonView bindPhoneView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + error.toString());
        }

        @Override
        public void getDataList(String result) {
            StringUtil.showToast("保存成功");
            UserInfo account = MyApp.getInstance().getSetting().readAccount();
            account.setUserPhone(mEditPhone.getText().toString());
            MyApp.getInstance().getSetting().writeAccount(account);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_USERINFO));
            if (mType == 1) {
                Intent intent = new Intent(MySettingBindMobileActivity.this, RegisterCompanyNameActivity.class);
                navigatorTo(RegisterCompanyNameActivity.class, intent);
                finish();
            } else {
                finish();
            }
            setIsLoadingAnim(false);
        }
    };
}
