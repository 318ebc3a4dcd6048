/*
 * Saves a company contact's name and phone number in one of three modes, chosen by the
 * serializable "user" extra. If the extra is absent, a new contact is added; if it is present with
 * a non-empty id, that other contact is edited; if it is present without an id, the current user's
 * own contact is edited. The nav save button and the mOk button run the same phone check and
 * dispatch. Each mode builds a request URL, shows the loading animation and sends the request
 * through a new presenter bound to its own callback. That callback stops the animation and, on
 * success, posts an EventBus message, shows a toast and closes the screen.
 */
package com.velvito.stonemall.mine.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.CTButton;
import com.velvito.stonetmall.common.webservice.WebService;
import com.hyphenate.easeui.R;

import de.greenrobot.event.EventBus;

public class AddCompanyUserActivity extends AbsSubNewActivity {
    private EditText mName,mPhone;
    private CTButton mOk;
    /**
     * 公司联系人对象
     */
    private CompanyConnectEntity mCompanyUser;
    //更新其他人联系人手机号
    public CommonView editOtherContactCallback = new CommonView<String>() {
        // A failure keeps the screen open with the typed values, so saving can be tried again.
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存联系人失败:" + error.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            // Another contact changed: 1018 reloads the contact list.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_USER));
            StringUtil.showToast("保存联系人成功");
            finish();
        }
    };

    //更新当前用户的手机号
    public CommonView editContactCallback = new CommonView<String>() {
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存联系人失败:" + error.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            // Editing the user's own contact posts EVENT_MSG_MODIFY_COMPANY_INFO instead of the
            // user-list event that the other two modes send.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            StringUtil.showToast("保存联系人成功");
            finish();
        }
    };

    //添加新联系人
    public CommonView addContactCallback = new CommonView<String>() {
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存联系人失败:" + error.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_USER));
            StringUtil.showToast("保存联系人成功");
            finish();
        }
    };

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return com.velvito.stonetmall.R.layout.my_add_company_user_activity;

    }

    @Override
    public void initUI() {
        setTitleText("联系人");
        initRightNavButton2(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone is validated here; an invalid number stops the save with a toast
                // before any request is made.
                if (!StringUtil.isMobileNum(mPhone.getText().toString())) {
                    StringUtil.showToast("请输入正确的电话号码");
                    return;
                }
                // A prefilled contact with an id goes to editCompanyOtherContact, one without an
                // id goes to editCompanyContact, and no prefilled contact goes to
                // addCompanyContact.
                if (mCompanyUser != null) {
                    if (StringUtil.isNotNull(mCompanyUser.getId())) {
                        editCompanyOtherContact();
                    } else {
                        editCompanyContact();
                    }
                } else{
                    addCompanyContact();
                }

            }
        },true,com.velvito.stonetmall.R.color.gery_subtitle);
        mName = (EditText) findViewById(com.velvito.stonetmall.R.id.my_add_company_user_activity_name);
        mPhone = (EditText) findViewById(com.velvito.stonetmall.R.id.my_add_company_user_activity_phone);
        mOk = (CTButton) findViewById(com.velvito.stonetmall.R.id.my_add_company_user_activity_ok);
        mOk.addEditText(mName,mPhone);
        // When a contact was passed in, the fields are prefilled and the save text starts blue;
        // otherwise it starts grey until a field gets text.
        if((mCompanyUser = (CompanyConnectEntity) getIntent().getSerializableExtra("user")) != null){
            navFragment.rightNavBtn.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.city_text_blue));
            mName.setText(mCompanyUser.getName());
            mPhone.setText(mCompanyUser.getPhone());
        }else {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.gery_subtitle));
        }
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check and dispatch as the nav save button, so both save paths behave alike.
                if (!StringUtil.isMobileNum(mPhone.getText().toString())) {
                    StringUtil.showToast("请输入正确的电话号码");
                    return;
                }
                if (mCompanyUser != null) {
                    if (StringUtil.isNotNull(mCompanyUser.getId())) {
                        editCompanyOtherContact();
                    } else {
                        editCompanyContact();
                    }
                } else{
                    addCompanyContact();
                }
            }
        });
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher looks only at its own field: typing a name turns the save text blue
                // even while the phone is empty, and clearing the phone turns it grey even if a
                // name remains.
                if (s.length() != 0) {
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.city_text_blue));
                } else {
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.gery_subtitle));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.city_text_blue));
                } else {
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.gery_subtitle));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //编辑其他人联系人手机号
    private void editCompanyOtherContact() {
        // The animation started here is stopped by whichever of the callback's two methods runs.
        setIsLoadingAnim(true);
        // Sends the passed contact's id with the current field values; editCompanyContact and
        // addCompanyContact send no id.
        String strUrl = WebService.editCompanyOtherContact(mCompanyUser.getId(),
                mName.getText().toString(),
                mPhone.getText().toString()
        );
        // A new presenter for each save replaces mPresenter and binds the reply to the callback
        // for this mode.
        mPresenter = new CommonPresenterImpl(editOtherContactCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(strUrl);
    }

    private void editCompanyContact() {
        setIsLoadingAnim(true);
        String strUrl = WebService.editCompanyContact(
                mName.getText().toString(),
                mPhone.getText().toString()
        );
        mPresenter = new CommonPresenterImpl(editContactCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(strUrl);
    }

    private void addCompanyContact() {
        setIsLoadingAnim(true);
        String strUrl = WebService.addCompanyContact(
                mName.getText().toString(),
                mPhone.getText().toString()
        );
        mPresenter = new CommonPresenterImpl(addContactCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(strUrl);
    }
}
