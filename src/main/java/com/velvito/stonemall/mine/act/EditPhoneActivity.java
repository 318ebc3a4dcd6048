/*
 * Lets the user replace the account's bound phone number in three network steps. Opening the
 * screen loads the international area codes into a picker that defaults to +86. The user then
 * requests an SMS code for the new number, which starts a 60-second countdown, and finally submits
 * that code. Every request goes through a new CommonPresenterImpl whose response lands in one of
 * three CommonView callbacks. The verify-code response is kept in tempId and sent back with the
 * bind request. On success the stored account phone is updated and an event is posted.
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
import com.velvito.stonetmall.common.config.Config;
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

public class EditPhoneActivity extends AbsSubNewActivity {
    private String phone = "";
    /**
     * Holds the raw string returned by a successful verify-code request and is sent with the bind
     * request. It starts as "none" and returns to "none" when sending the code fails.
     */
    private String tempId = "none";

    private TextView tvPhone;
    private TextView bt_yes;
    private TextView mTvPhoneArea;
    private ClearEditTextView mEditPhone;
    private ClearEditTextView mEditMessage;
    private TextView mNewresBntgetCodes;

    /**
     * Seconds left in the resend countdown, reset to 60 on each send and on send failure.
     */
    private int num = 60;
    /**
     * These two flags record whether the phone field and the code field are non-empty;
     * setTitleRight enables the bind button only when both are true.
     */
    private boolean isTelNo;
    private boolean isCode;
    private RelativeLayout picker_rel;
    private TextView pickerTitle;
    private PickerScrollView pickerscrlllview;
    private List<String> mCodeList;
    /**
     * Area code digits without the "+". It is null until the code list arrives, is then set to
     * "86", and changes whenever the picker selection changes.
     */
    private String mNumber;
    /**
     * Read from the "type" extra, default 0; a value of 1 makes a successful save open
     * RegisterCompanyNameActivity before finishing.
     */
    private int mType;

    @Override
    public void initUI(){
        setTitleText(getString(R.string.change_phone));
        mType = getIntent().getIntExtra("type",0);
        initView();

    }

    @Override
    public boolean getHideNavLayout(){return false;}

    @Override
    public int getLayoutResourceId(){
        return R.layout.activity_edit_phone;
    }

    private void initView(){
        phone = getIntent().getStringExtra("phone");
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        mCodeList = new ArrayList<String>();
        pickerTitle = (TextView) findViewById(R.id.picker_title);
        mTvPhoneArea = (TextView) findViewById(R.id.tv_phone_area);
        mEditPhone = (ClearEditTextView) findViewById(R.id.edit_phone);
        mEditMessage = (ClearEditTextView) findViewById(R.id.edit_message);
        mNewresBntgetCodes = (TextView) findViewById(R.id.newres_bntgetCodes);
        picker_rel = (RelativeLayout) findViewById(R.id.picker_rel);
        pickerscrlllview =(PickerScrollView)findViewById(R.id.pickerscrlllview);
        bt_yes = (TextView) findViewById(R.id.picker_yes);

        pickerTitle.setText("区号");
        tvPhone.setText("当前绑定号码"+phone);
        // The watchers check raw length while this handler trims, so a code made only of spaces
        // enables the button but is still rejected here.
        initRightNavButton2(getString(R.string.bind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(mEditMessage.getText().toString().trim())){
                    Config.Toast("请输入验证码");
                    return;
                }
                editMyPhone();
            }
        }, true, R.color.gery_subtitle);
        mNewresBntgetCodes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Spaces are removed first, so "138 0000 0000" becomes "13800000000",
                        // which has length 11 and passes for +86.
                        String username = mEditPhone.getText().toString().trim().replace(" ", "");
                        // The length check applies after spaces are removed. It requires exactly
                        // 11 characters for +86; other area codes take any non-empty number.
                        if (TextUtils.isEmpty(username) || !(username.length() == 11 || (mNumber != null && !"86".equals(mNumber)))) {
                            StringUtil.showToast("请输入正确手机号码!");
                            return;
                        }
                        // Restarts the countdown. Removing any pending tims first keeps a single
                        // chain of ticks, and the first tick, one second later, shows 60.
                        num = 60;
                        mNewresBntgetCodes.removeCallbacks(tims);
                        mNewresBntgetCodes.postDelayed(tims, 1000);
                        mNewresBntgetCodes.setTextColor(getResources().getColor(R.color.map_gery_line));
                        // The button stays disabled until the countdown ends or
                        // sendCodeView.showError re-enables it.
                        mNewresBntgetCodes.setEnabled(false);
                        sendSMS();
                    }
                }
        );
        mTvPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKb();
                picker_rel.setVisibility(View.VISIBLE);
            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_rel.setVisibility(View.GONE);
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
            public void onSelect(String pickers) {
                KLog.e("pickers" + pickers);
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(pickers);
                // Every non-digit is stripped from the picker line, so "key  +852" gives "852";
                // any digits inside the key would be kept too.
                mNumber = m.replaceAll("").trim();
                mTvPhoneArea.setText("+"+mNumber);
            }
        });
        // The area code request starts as soon as the screen opens, and countryCodeView fills the
        // picker when it returns.
        CallCode();
        setListen();
    }

    /**
     * Each tick shows the current count and posts itself again after one second. When num is 1, it
     * shows (1), drops to 0 and reposts, and the second branch then restores the button and
     * removes that last post, so the label counts 60 down to 1.
     */
    private Runnable tims = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            if (num > 0) {
                mNewresBntgetCodes.setText("重新发送(" + (num) + ")");
                num--;
                mNewresBntgetCodes.postDelayed(this, 1000);
            }
            if (num==0) {
                mNewresBntgetCodes.setText("获取验证码");
                mNewresBntgetCodes.setEnabled(true);
                mNewresBntgetCodes.setTextColor(getResources().getColor(R.color.city_text_blue));
                mNewresBntgetCodes.removeCallbacks(tims);
            }

        }
    };

    /**
     * 获取验证码
     */
    private void sendSMS() {//发送验证码
        setIsLoadingAnim(true);
        // Sends the phone with spaces removed, exactly as it was validated, together with the
        // current mNumber.
        String url = WebService.getVerifyCode(mEditPhone.getText().toString().trim().replace(" ", ""),mNumber,2);
        // Each request replaces mPresenter with a new presenter tied to the callback that should
        // receive this response.
        mPresenter = new CommonPresenterImpl(sendCodeView,new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void CallCode(){//获取区号
        setIsLoadingAnim(true);
        String url = WebService.getInternationalCallCode();
        mPresenter = new CommonPresenterImpl(countryCodeView,new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 变更号码
     */
    private void editMyPhone() {
        setIsLoadingAnim(true);
        // The code text is sent untrimmed, unlike the empty check in the bind button handler.
        String url = WebService.editMyPhone(mEditPhone.getText().toString().trim().replace(" ", ""),tempId,mEditMessage.getText().toString(),mNumber);
        mPresenter = new CommonPresenterImpl(savePhoneView,new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    //发送验证码
    public CommonView sendCodeView = new CommonView<String>() {

        @Override
        public void showError(Object message) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取验证码失败：" + message.toString());
            // On failure, stops the countdown, clears tempId so a later bind cannot reuse it, and
            // makes the button clickable again.
            mNewresBntgetCodes.removeCallbacks(tims);
            tempId = "none";
            num = 60;
            mNewresBntgetCodes.setText("获取验证码");
            mNewresBntgetCodes.setEnabled(true);
            mNewresBntgetCodes.setTextColor(getResources().getColor(R.color.city_text_blue));
        }

        @Override
        public void getDataList(String object) {
            // The whole response string is kept as tempId for editMyPhone.
            tempId = object;
            StringUtil.showToast("验证码发送成功");
            setIsLoadingAnim(false);
        }
    };

    //区号
    public CommonView countryCodeView = new CommonView<String>() {

        @Override
        public void showError(Object message) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取验证码失败：" + message.toString());
        }

        @Override
        public void getDataList(String object) {
            setIsLoadingAnim(false);
            // The response becomes a list of maps, and each key/value pair becomes one picker line
            // "key  +value". Formatting the parsed value with "#.#" drops a trailing ".0", so 86.0
            // shows as "+86".
            List Cityss = GsonUtils.getBeanList(object);
            List<String> Citys = new ArrayList<String>();
            for (LinkedTreeMap Data : (List<LinkedTreeMap>) Cityss) {

                for (Object key : Data.keySet()) {
                    String mKey = key.toString();
                    String mValues = "+"+new DecimalFormat("#.#").format(Double.parseDouble(Data.get(mKey).toString()));
                    Citys.add(mKey + "  " + mValues);
                }
            }
            // The default is +86 whatever the picker shows as selected.
            mNumber = "86";
            mTvPhoneArea.setText("+"+mNumber);
            /**
             * 设置滚动的单位
             */
            pickerscrlllview.setData(Citys);
            /**
             * 设置选择的位置
             */
            pickerscrlllview.setSelected(0);
            // Hides the picker overlay after it is filled.
            picker_rel.setVisibility(View.GONE);
        }
    };

    //保存修改
    public CommonView savePhoneView = new CommonView<String>() {

        @Override
        public void showError(Object message) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + message.toString());
        }

        @Override
        public void getDataList(String object) {
            StringUtil.showToast("保存成功");
            // Writes the new number, with spaces removed, into the stored account, then posts
            // EVENT_MSG_MODIFY_USERINFO on the default EventBus for any subscribers.
            UserInfo info = MyApp.getInstance().getSetting().readAccount();
            info.setUserPhone(mEditPhone.getText().toString().trim().replace(" ", ""));
            MyApp.getInstance().getSetting().writeAccount(info);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_USERINFO));
            // With type 1 the flow continues to company registration; every other type just closes
            // this screen.
            if(mType==1){
               Intent intent=new Intent(EditPhoneActivity.this,RegisterCompanyNameActivity.class);
                navigatorTo(RegisterCompanyNameActivity.class,intent);
                finish();
            }else{
                finish();
            }
            setIsLoadingAnim(false);
        }
    };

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
                // Only emptiness is tracked here; the number format is checked when the code is
                // requested.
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

    /**
     * Blue and enabled when both fields are non-empty, grey and disabled otherwise; both text
     * watchers call this after every edit.
     */
    private void setTitleRight() {
        if (isTelNo && isCode) {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
            navFragment.rightNavBtn.setEnabled(true);
        } else {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
            navFragment.rightNavBtn.setEnabled(false);
        }
    }
}
