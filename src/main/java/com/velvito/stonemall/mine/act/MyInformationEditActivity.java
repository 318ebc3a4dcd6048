/*
 * Edits one profile field per launch, picked by the "type" intent extra: nickname, company name,
 * website, description or landline phone. initUI sends each type to its own init method, which
 * sets the hint, title, starting text (from the "name" extra) and a save button in the navigation
 * bar. Text watchers keep the clear icon and the save button in step with whether the field is
 * empty. A save check builds a new CommonPresenterImpl with a CommonView callback; company edits
 * post EVENT_MSG_MODIFY_COMPANY_INFO and finish, while a nickname edit first reloads the user
 * info, stores it, then posts EVENT_MSG_MODIFY_USERINFO and finishes.
 */
package com.velvito.stonemall.mine.act;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxParams;

/**
 * 功能: 我的信息编辑
 */
public class MyInformationEditActivity extends AbsSubNewActivity {
    /**
     * 编辑个人昵称
     */
    public static final int TYPE_NAME = 1;
    /**
     * 编辑公司名称
     */
    public static final int TYPE_COMPANY_NAME = 2;
    /**
     * 编辑公司网址
     */
    public static final int TYPE_COMPANY_WEBSITE = 3;

    /**
     * 编辑公司简介
     */
    public static final int TYPE_COMPANY_DESCRIPTION = 4;

    /**
     * 编辑公司电话
     */
    public static final int TYPE_COMPANY_TEL = 5;

    /**
     * The single input shared by every edit type; its trimmed text is what each save method sends.
     */
    private EditText mEdit;
    /**
     * Read from the "type" extra in initUI, default 0; a value matching none of the TYPE_
     * constants runs no init method.
     */
    private int type;
    /**
     * Clear-text icon; HasText and both watchers toggle its visibility.
     */
    private ImageView mDel;

    /**
     * 原昵称，用于未修改昵称时不提交
     */
    private String source="";

    /**
     * Returning false keeps the navigation layout, whose navFragment.rightNavBtn is the save
     * button that HasText and EditChangedListener enable and recolour.
     */
    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_information_edit_activity;
    }

    @Override
    public void initUI() {
        mEdit = (EditText) findViewById(R.id.my_information_edit);
        mDel = (ImageView) findViewById(R.id.iv_del);
        mDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the attached watcher with length 0, so the icon hides
                // and, for EditChangedListener, the save button is disabled too.
                mEdit.setText("");
            }
        });
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE_NAME) {
            initNickName();
        } else if (type == TYPE_COMPANY_NAME) {
            initCompanyName();
        } else if (type == TYPE_COMPANY_WEBSITE) {
            initCompanyWebsite();
        } else if (type == TYPE_COMPANY_DESCRIPTION) {
            initCompanyDescription();
        }else if (type == TYPE_COMPANY_TEL) {
            initCompanyTel();
        }
    }

    private void initCompanyTel() {
        mEdit.setHint(getString(R.string.fix_line_phone));
        String companyTel = getIntent().getStringExtra("name");

        // getStringExtra returns null when the extra is absent, so text is only set when a value
        // exists.
        if (StringUtil.isNotNull(companyTel)) {
            mEdit.setText(companyTel);
        }
        // Switches the keyboard to phone input.
        mEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        setTitleText(getString(R.string.fix_line_phone));
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new OnClickListener() {
            @Override
            public void onClick(View v) {
                editCompanyTel();
            }
        }, true, R.color.gery_subtitle);
        // Sets the initial icon and button state; setText above ran before the watcher was
        // attached, so the watcher never saw it.
        HasText(companyTel);
        mEdit.addTextChangedListener(new EditChangedListener());
    }

    private void editCompanyTel() {
        String newTelphoe = mEdit.getText().toString().trim();
        if (StringUtil.isNull(newTelphoe)) {
            StringUtil.showToast("请输入企业联系电话");
            return;
        }
        // Inner spaces are removed after trimming, e.g. " 010 1234 5678 " becomes "01012345678".
        newTelphoe=newTelphoe.replace(" ","");//去除空格
        setIsLoadingAnim(true);

        String url = WebService.editCompanyTel(newTelphoe);
        // Each request replaces mPresenter; BACK_STRING with a String type makes telView receive
        // the response as a String.
        mPresenter = new CommonPresenterImpl<String>(telView, new String(),
                MyApp.BACK_STRING);
        ((CommonPresenterImpl<String>) mPresenter).getUrlData(url);
    }

    private void initCompanyDescription() {
        mEdit.setHint(getString(R.string.comp_intro));
        String intro = getIntent().getStringExtra("name");

        if (StringUtil.isNotNull(intro)) {
            mEdit.setText(intro);
        }
        //多行编辑
        mEdit.setSingleLine(false);
        setTitleText(getString(R.string.comp_intro));
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new OnClickListener() {
            @Override
            public void onClick(View v) {
                editCompanyDescription();
            }
        }, true, R.color.gery_subtitle);
        HasText(intro);
        mEdit.addTextChangedListener(new EditChangedListener());
    }

    private void editCompanyDescription() {
        String newInto = mEdit.getText().toString().trim();
        if (StringUtil.isNull(newInto)) {
            StringUtil.showToast(getString(R.string.enter_comp_profile));
            return;
        }
        // Unlike the other fields, the description goes in POST parameters (action plus
        // description) to the base URL instead of being built into the request URL.
        String url = WebService.getHttpurl();
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.editCompanyDescription());
        params.put("description", newInto);
        mPresenter = new CommonPresenterImpl<String>(descriptionView, new String(),
                MyApp.BACK_STRING);
        ((CommonPresenterImpl<String>) mPresenter).postData(url, params);
    }

    /**
     * On success hides loading, broadcasts the company-info change on EventBus and closes; on
     * failure stays open and shows the error's toString in a toast.
     */
    public CommonView<String> descriptionView = new CommonView<String>() {


        @Override
        public void getDataList(String t) {
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();
        }

        @Override
        public void showError(Object t) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改企业简介失败:" + t.toString());
        }
    };
    private void initCompanyWebsite() {
        mEdit.setHint(getString(R.string.comp_website));
        String companyWebsite = getIntent().getStringExtra("name");
        mEdit.setText("http://");
        if (StringUtil.isNotNull(companyWebsite)) {
            mEdit.setText(companyWebsite);
        }

        setTitleText(getString(R.string.comp_website));
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new OnClickListener() {
            @Override
            public void onClick(View v) {
                editCompanyWebsite();
            }
        }, true, R.color.city_text_blue);
        // The website watcher only toggles the clear icon, so the save button keeps whatever state
        // initRightNavButton2 gave it while the text changes.
        mEdit.addTextChangedListener(new EditChangedCompWebListener());
    }

    private void editCompanyWebsite() {
        String companySite = mEdit.getText().toString().trim();
        setIsLoadingAnim(true);

        String url = WebService.editCompanySite(companySite);
        mPresenter = new CommonPresenterImpl<String>(websiteView, new String(),
                MyApp.BACK_STRING);
        ((CommonPresenterImpl<String>) mPresenter).getUrlData(url);
    }

    /**
     * Sets only hint, title, save button and the shared watcher; no starting text is read for this
     * type.
     */
    private void initCompanyName() {
        mEdit.setHint(getString(R.string.comp_name));
        setTitleText(getString(R.string.comp_name));
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true, R.color.gery_subtitle);
        mEdit.addTextChangedListener(new EditChangedListener());
    }

    /**
     * 根据是否为空初始化mdel 右导航按钮颜色
     *
     * @param nickName
     */
    private void HasText(String nickName) {
        // Same rule as EditChangedListener.onTextChanged, so the state shown at start matches what
        // later edits produce; e.g. "Tom" gives a visible icon and an enabled blue button, null
        // gives a hidden icon and a disabled grey button.
        if (StringUtil.isNull(nickName)) {
            mDel.setVisibility(View.GONE);
            navFragment.rightNavBtn.setEnabled(false);
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            navFragment.rightNavBtn.setEnabled(true);
            mDel.setVisibility(View.VISIBLE);
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }

    private void initNickName() {
        mEdit.setHint(R.string.nick_name);
        setTitleText(getString(R.string.nick_name));
        String name = getIntent().getStringExtra("name");
        // Keeps the starting nickname so editUserNickName can refuse an unchanged value.
        source=name;
        mEdit.setText(name);
        Editable etext = mEdit.getText();
        // Places the cursor after the last character of the prefilled nickname.
        Selection.setSelection(etext, etext.length());
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserNickName();
            }
        }, true, R.color.city_text_blue);

        HasText(source);
        mEdit.addTextChangedListener(new EditChangedListener());
    }



    private void editUserNickName() {
        String nickName = mEdit.getText().toString().trim();

        // Checks run in order: empty, unchanged, too long; only if all pass is a request sent.
        if(StringUtil.isNull(nickName)){
            StringUtil.showToast("请输入昵称");
            return;
        }
        // source goes through StringUtil.nullToSpace because the "name" extra may be null; with
        // source "Tom" and input "  Tom ", trimming yields "Tom", the toast shows and nothing is
        // sent.
        if(StringUtil.nullToSpace(source).equals(nickName)){
            StringUtil.showToast("没有修改，无需保存");
            return;
        }
        // Rejects 16 or more characters, so a saved nickname has at most 15.
        if (nickName.length()>=16){
            StringUtil.showToast("昵称超过16位数字,请重新编辑");
            return;
        }
        setIsLoadingAnim(true);
        String url = WebService.editMyNickname(nickName);
        mPresenter = new CommonPresenterImpl<String>(nickNameView,
                new String(), MyApp.BACK_STRING);
        ((CommonPresenterImpl<String>) mPresenter).getUrlData(url);
    }

    /**
     * Success does not finish here; it chains a second request for the fresh user info, and
     * loading is turned off while that request is still running.
     */
    public CommonView<String> nickNameView = new CommonView<String>() {


        @Override
        public void getDataList(String t) {
            // getUserInfo replaces mPresenter with a UserInfo presenter.
            getUserInfo();
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object t) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改昵称失败:"+t.toString());
        }
    };

    /**
     * Same success and failure handling as descriptionView, with a website-specific error message.
     */
    public CommonView<String> websiteView = new CommonView<String>() {


        @Override
        public void getDataList(String t) {
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();
        }

        @Override
        public void showError(Object t) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改企业网站失败:"+t.toString());
        }

    };
    /**
     * Same success and failure handling as descriptionView, with a phone-specific error message.
     */
    public CommonView<String> telView = new CommonView<String>() {


        @Override
        public void getDataList(String t) {
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();
        }

        @Override
        public void showError(Object t) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改企业联系电话失败:" + t.toString());
        }

    };
    public CommonView<UserInfo> userInfoView = new CommonView<UserInfo>() {

        @Override
        public void showError(Object t) {

        }

        @Override
        public void getDataList(UserInfo t) {
            // Stores the refreshed account before the broadcast, so listeners reacting to
            // EVENT_MSG_MODIFY_USERINFO can read the new nickname.
            MyApp.getInstance().getSetting().writeAccount(t);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_USERINFO));
            finish();
        }
    };



    /**
     * Uses BACK_OBJECT with UserInfo.class so the response reaches userInfoView as a UserInfo
     * object.
     */
    private void getUserInfo() {
        String url = WebService.getMyInfo();
        mPresenter = new CommonPresenterImpl<UserInfo>(userInfoView,
                new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
        ((CommonPresenterImpl<UserInfo>) mPresenter).getUrlData(url);
    }

    /**
     * Watcher shared by nickname, company name, description and phone; it drives both the clear
     * icon and the save button.
     */
    public class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // s is the whole current text, so the check follows the field's full content: empty
            // hides the icon and greys and disables save, otherwise the icon shows and save turns
            // blue and enabled.
            if (s.length() == 0) {
                mDel.setVisibility(View.GONE);
                navFragment.rightNavBtn.setEnabled(false);
                navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
            } else {
                mDel.setVisibility(View.VISIBLE);
                navFragment.rightNavBtn.setEnabled(true);
                navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Website watcher; it shows the clear icon for any non-empty text and never touches the save
     * button.
     */
    public class EditChangedCompWebListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() == 0) {
                mDel.setVisibility(View.GONE);
            } else {
                mDel.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
