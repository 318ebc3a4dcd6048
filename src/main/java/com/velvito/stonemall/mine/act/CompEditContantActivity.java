/*
 * A screen for editing the company description. initUI finds the text field, then fills it from
 * the "name" intent extra and sets up the title and the Save button in the navigation bar. The
 * button is enabled and blue only while the field has text, and grey and disabled otherwise.
 * Saving posts the trimmed text to the web service with a loading animation. Success broadcasts a
 * company-info-changed event on EventBus and closes the screen, while failure shows a toast.
 */
package com.velvito.stonemall.mine.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxParams;

public class CompEditContantActivity extends AbsSubNewActivity {
    private EditText mEdit;

    /**
     * enables the save button only when there is text
     *
     * @param text
     */
    private void HasText(String text) {
        // Sets the button state for the prefilled text, because the text watcher is added
        // afterwards and only reacts to later edits.
        if (StringUtil.isNull(text)) {
            navFragment.rightNavBtn.setEnabled(false);
            navFragment.rightNavBtn
                    .setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            navFragment.rightNavBtn.setEnabled(true);
            navFragment.rightNavBtn
                    .setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }

    private void editCompanyDescription() {
        String content = mEdit.getText().toString().trim();
        // The watcher checks the raw length, so text made only of spaces can enable Save, but it
        // is rejected here after trimming.
        if (StringUtil.isNull(content)) {
            StringUtil.showToast(getString(R.string.enter_comp_profile));
            return;
        }
        String url = WebService.getHttpurl();
        // The animation is turned off in both the error and success callbacks.
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.editCompanyDescription());
        params.put("description", content);
        // A new presenter is created for each save, using the shared commonView for the result.
        mPresenter = new CommonPresenterImpl<>(commonView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    public CommonView<String> commonView
            = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改企业简介失败:" + msg.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            // The event is posted before finish so listening screens can reload company info.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            finish();
        }
    };
    /**
     * fills in the current description and sets up the save button
     */
    private void initCompanyDescription() {
        mEdit.setHint(getString(R.string.comp_intro));
        // The "name" extra carries the current description, not a name.
        String companyDescription = getIntent().getStringExtra("name");
        if (StringUtil.isNotNull(companyDescription)) {
            mEdit.setText(companyDescription);
        }
        mEdit.setSingleLine(false);
        setTitleText(getString(R.string.comp_intro));
        initRightNavButton2(getString(com.hyphenate.easeui.R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCompanyDescription();
            }
        }, true, R.color.gery_subtitle);
        HasText(companyDescription);
        mEdit.addTextChangedListener(new EditChangedListener());
    }

    public class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Mirrors HasText using the untrimmed length, so typing or deleting text updates Save
            // immediately.
            if (s.length() == 0) {
                navFragment.rightNavBtn.setEnabled(false);
                navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
            } else {
                navFragment.rightNavBtn.setEnabled(true);
                navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void initUI() {
        // mEdit must be found before initCompanyDescription, which fills it and attaches the
        // watcher.
        mEdit = (EditText) findViewById(R.id.my_information_edit);
        initCompanyDescription();
    }

    @Override
    public boolean getHideNavLayout() {
        // The navigation layout must stay visible because the Save button lives in navFragment.
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_edit_contant;
    }
}
