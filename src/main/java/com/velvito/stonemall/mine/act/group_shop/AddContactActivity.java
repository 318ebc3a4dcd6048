/*
 * Collects a contact name and phone number and saves them through a web request. The right nav
 * button runs check() first and calls addCompanyContact() only if it passes; that method builds
 * the URL from both fields and hands it to a CommonPresenterImpl wired to saveView. saveView turns
 * the loading animation off for both outcomes: on success it returns RESULT_OK and closes, and on
 * failure it shows a toast and leaves the form open. The input getters read EditText fields that
 * initUI assigns, so they fail on a null field if called before it.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

public class AddContactActivity extends AbsSubNewActivity {

    /**
     * Receives the result of the save request. The screen closes only in getDataList, so after an
     * error the user can edit the fields and tap save again.
     */
    public CommonView saveView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            // The toast shows the failure text with the error's string form appended.
            String errorMsg = AddContactActivity.this.getString(R.string.add_contact_save_failed) + error.toString();
            StringUtil.showToast(errorMsg);
        }

        @Override
        public void getDataList(String dataList) {
            setIsLoadingAnim(false);
            StringUtil.showToast(AddContactActivity.this.getString(R.string.add_contact_save_succeed));
            // Signals success to the launching screen before finish() closes this one.
            setResult(RESULT_OK);
            finish();
        }
    };


    /**
     * 联系人姓名文本输入框
     */
    private EditText et_contact_name;
    /**
     * 联系方式文本输入框
     */
    private EditText et_contact_tel;


    private void addCompanyContact() {
        // Turned on before the request and turned off by whichever saveView callback answers it.
        setIsLoadingAnim(true);

        String url = WebService.addCompanyContact(getInputContactName(),getInputContactTel());

        // Each save builds a new presenter and assigns it to mPresenter, replacing any earlier
        // one.
        mPresenter = new CommonPresenterImpl<String>(saveView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    /**
     * 是否可以保存联系人
     * @return
     */
    public static boolean canSave(AddContactActivity context){
        return context.check();
    }

    /**
     * 检查字段是否合法
     * @return
     */
    private boolean check(){
        // Rules are checked in order (empty name, empty phone, phone not in mobile format), and
        // the first failure shows its toast and stops, so only one message appears. Text is not
        // trimmed, so a name of only spaces passes.
        if(TextUtils.isEmpty(getInputContactName())){
            StringUtil.showToast(getString(R.string.add_contact_plz_enter_a_contact_name));
            return false;
        }else if(TextUtils.isEmpty(getInputContactTel())){
            StringUtil.showToast(getString(R.string.add_contact_plz_enter_a_contact_tel));
            return false;
        }else if(!StringUtil.isMobileNum(getInputContactTel())){
            StringUtil.showToast(getString(R.string.add_contact_plz_enter_a_valid_contact_tel));
            return false;
        }
        return true;
    }

    /**
     * 保存联系人
     */
    public static void saveContact(AddContactActivity activity){
        activity.addCompanyContact();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_company_contact;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.add_contact_title));
        setBackNavButtonVisibility(View.GONE);
        getLeftNavBtn().setText(getString(R.string.add_contact_cancel));
        getLeftNavBtn().setTextColor(getResources().getColor(R.color.gray8e8e93));
        initRightNavButton2(getString(R.string.add_contact_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes.
                if(canSave(AddContactActivity.this)){
                    saveContact(AddContactActivity.this);
                }
            }
        },true,R.color.blue27aedd);

        // Both fields are looked up after the nav setup. The save handler reads them only when
        // tapped, by which time they are assigned.
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_contact_tel = (EditText) findViewById(R.id.et_contact_tel);
    }


    /**
     * 获取输入的联系人姓名
     * @return
     */
    private String getInputContactName(){
        return et_contact_name.getText().toString();
    }

    /**
     * 获取输入的联系人联系方式
     * @return
     */
    private String getInputContactTel(){
        return et_contact_tel.getText().toString();
    }

}
