/*
 * Changes the account password. Three text watchers enable save only when the old, new and
 * confirmation fields all hold text. On save, editMyPasswd checks the fields in order and stops at
 * the first failure with a toast, then sends the old and new passwords through Utility.getMD5Value
 * to WebService.editMyPasswd. The reply goes to editPasswordView, which closes the screen on
 * success and shows a message on failure.
 */
package com.velvito.stonemall.mine.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.webservice.WebService;

/**
 * 修改密码界面
 *
 */
public class MySettingModifyPasswordActivity extends AbsSubNewActivity {
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mNewOKPassword;
    private boolean isOldPassword;
    private boolean isNewPassword;
    private boolean isNewOKPassword;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_setting_modify_password;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.edit_password));
        mOldPassword = (EditText) findViewById(R.id.my_setting_modify_password_oldPassword);
        mNewPassword = (EditText) findViewById(R.id.my_setting_modify_password_newPassword);
        mNewOKPassword = (EditText) findViewById(R.id.my_setting_modify_password_newPassword_ok);

        setListen();
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                editMyPasswd();
            }
        }, true, R.color.gery_subtitle);
    }

    /**
     * Each watcher tracks only whether its own field is empty and then re-evaluates the save
     * button, so content rules are applied only in editMyPasswd.
     */
    private void setListen() {
        mOldPassword.addTextChangedListener(new TextWatcher() {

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
                    isOldPassword = false;
                } else {
                    isOldPassword = true;
                }
                setTitleRight();
            }
        });

        mNewPassword.addTextChangedListener(new TextWatcher() {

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
                    isNewPassword = false;
                } else {
                    isNewPassword = true;
                }
                setTitleRight();
            }
        });

        mNewOKPassword.addTextChangedListener(new TextWatcher() {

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
                    isNewOKPassword = false;
                } else {
                    isNewOKPassword = true;
                }
                setTitleRight();
            }
        });
    }

    /**
     * Blue and enabled only when all three flags are true; otherwise grey and disabled.
     */
    private void setTitleRight() {
        if (isOldPassword && isNewPassword && isNewOKPassword) {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
            navFragment.rightNavBtn.setEnabled(true);
        } else {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
            navFragment.rightNavBtn.setEnabled(false);
        }
    }

    private void editMyPasswd() {
        if (StringUtil.isNull(mOldPassword.getText().toString())) {
            StringUtil.showToast("旧密码不能为空");
            return;
        }
        if (StringUtil.isNull(mNewPassword.getText().toString())) {
            StringUtil.showToast("新密码不能为空");
            return;
        }
        // Requires at least 6 characters, all ASCII letters or digits, and the two lookaheads
        // reject strings that are all digits or all letters. For example, "abc123" passes, while
        // "123456", "abcdef", "abc12" (too short) and "abc_123" fail.
        if(!mNewPassword.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$")){
            StringUtil.showToast("新密码必须由6位以上的字母和数字组合",0);
            return;
        }
        if (StringUtil.isNull(mNewOKPassword.getText().toString())) {
            StringUtil.showToast("确认密码不能为空");
            return;
        }
        // Exact comparison with no trimming, so a trailing space in only one field fails.
        if (!mNewOKPassword.getText().toString().equals(mNewPassword.getText().toString())) {
            StringUtil.showToast("新密码和确认密码不一致");
            return;
        }
        setIsLoadingAnim(true);
        String oldPwd = mOldPassword.getText().toString();
        String newPwd = mNewPassword.getText().toString();
        // Only the old and new passwords are sent; the confirmation is checked only on the device.
        String APIUrl = WebService.editMyPasswd(Utility.getMD5Value(oldPwd), Utility.getMD5Value(newPwd));
        mPresenter = new CommonPresenterImpl<String>(editPasswordView, new String(), MyApp.BACK_STRING);
        ((CommonPresenterImpl<?>) mPresenter).getUrlData(APIUrl);
    }

    public CommonView editPasswordView = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            // A server error containing "invalid old password" gets its own message; any other
            // error text is appended to the generic failure toast.
            if (error.toString().contains("invalid old password")) {
                StringUtil.showToast("修改密码失败旧密码输入错误");
            } else {
                StringUtil.showToast("修改密码失败" + error.toString());
            }
        }

        @Override
        public void getDataList(String result) {
            // On success it stops the loading animation and closes the screen.
            setIsLoadingAnim(false);
            StringUtil.showToast("修改密码成功!");
            finish();
        }
    };
}
