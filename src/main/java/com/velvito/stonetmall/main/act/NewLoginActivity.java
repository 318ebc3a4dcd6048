/*
 * Runs the login screen, offering password login and WeChat login. Both paths work only when the
 * agreement toggle ivselector is selected. initUI looks up the views, restores the saved user
 * name, registers for EventBus events and then wires the listeners. Password login sends the
 * trimmed user name, the MD5 of the password, the IP and the location through CommonPresenterImpl
 * into loginCallback. WeChat login sends a SendAuth request, and the returned code comes back as
 * an EventMsg to onEventMainThread, which calls wxLogin and weixinLoginCallback. Both callbacks
 * save the account and cookies into Setting, mark the user logged in, post a state-change event
 * and finish.
 */
package com.velvito.stonetmall.main.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Utility;
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.SelectPopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.utils.TextViewUtils;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import org.apache.http.impl.client.DefaultHttpClient;

public class NewLoginActivity extends AbsSubNewActivity {
    /**
     * Key under which onStop saves the user-name field and initUI reads it back, inside the
     * SETTING_INFOS preferences file.
     */
    public static final String NAME = "USERNAME";
    public static final String SETTING_INFOS = "SETTING_Infos";
    private ImageView btnWeiXin;
    /**
     * Filled by onEventMainThread from the WeChat result bundle just before wxLogin reads it, so
     * it only holds a value after a WeChat reply.
     */
    private String wxCode;
    /**
     * Set in initUI from the base class's fh. Both login callbacks copy its cookie store into
     * Setting, so it must be assigned before any request returns.
     */
    private DefaultHttpClient httpClient;
    private TextView txtForgetPwd;
    private ClearEditTextView editLoginUser;
    private ClearEditTextView editLoginPwd;
    private Button btnLogin;
    private SelectPopupWindow selectPopupWindow;
    /**
     * Agreement toggle whose selected state gates both the password button and the WeChat button.
     * It is assigned near the end of btnListener, but the earlier listeners only read it on click.
     */
    private ImageView ivselector;

    /**
     * Must run after initUI has found editLoginPwd, because it attaches a watcher to that field
     * straight away.
     */
    @SuppressLint("ResourceAsColor")
    private void btnListener() {
        btnWeiXin = (ImageView) findViewById(R.id.login_btnweixin);
        btnLogin = (Button) findViewById(R.id.login_login_layout_btnlogin);
        ImageView ivHidePwd = (ImageView) findViewById(R.id.newres_bnthidePW);
        ivHidePwd.setOnClickListener(new View.OnClickListener() {
            // Starts false, so the first tap reveals the password and each later tap flips it
            // back.
            private boolean hide;

            @Override
            public void onClick(View v) {
                if (hide == false) {
                    hide = true;
                    showHidePW(ivHidePwd, true);// 显示密码
                } else {
                    hide = false;
                    showHidePW(ivHidePwd, false);// 隐藏密码
                }
            }
        });
        editLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editLoginPwd.getSelectionStart() <= 0) {
                    if (editLoginPwd.getText().toString().trim().equals("")) {

                    } else {

                    }
                } else {

                }
            }
        });
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty password, then the repeat-click guard, then
                // agreement. The user name is not checked here and goes to the server as typed.
                if (editLoginPwd.getText().toString().trim().equals("")) {
                    StringUtil.showToast("登录密码不能为空");
                } else if (StringUtil.quickDoubleClick()) {
                    StringUtil.showToast("正在登录...");
                } else {
                    if (ivselector.isSelected() == false) {
                        Toast.makeText(NewLoginActivity.this, "请先" + getResources().getString(R.string.register_selector), Toast.LENGTH_SHORT).show();
                    } else {
                        NewLoginActivity.this.login();
                    }
                }
            }
        });
        this.btnWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.getInstance().WXapi.isWXAppInstalled()) {
                    StringUtil.showToast("未安装微信客户端，请先安装");
                } else {
                    if (ivselector.isSelected() == false) {
                        Toast.makeText(NewLoginActivity.this, "请先" + getResources().getString(R.string.register_selector), Toast.LENGTH_SHORT).show();
                    } else {
                        if (StringUtil.quickDoubleClick()) {
                            StringUtil.showToast("正在登录...");
                        } else {
                            setIsLoadingAnim(true);
                            // Sets this shared static flag to 1 before the WeChat request goes
                            // out.
                            Contents.TYPE_WX_ZC_LONGIN = 1;
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = NewLoginActivity.this.getResources().getString(R.string.app_scope);
                            req.state = NewLoginActivity.this.getResources().getString(R.string.app_state);
                            // The auth result does not return here. It arrives later as an
                            // EVENT_MSG_WX_LOGIN event, or EVENT_MSG_CANCLE on cancel, handled in
                            // onEventMainThread, which clears or continues the spinner started
                            // above.
                            MyApp.getInstance().WXapi.sendReq(req);
                        }
                    }
                }

            }
        });
        findViewById(R.id.newlogin_gores).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLoginActivity.this, NewRegisteredAct.class);
                NewLoginActivity.this.navigatorTo(NewRegisteredAct.class, intent);
                // Finishing removes the login screen from the back stack, so leaving registration
                // does not return here.
                NewLoginActivity.this.finish();
            }
        });
        ivselector = (ImageView) findViewById(R.id.iv_logon_selector);
        // Starts unselected, so the user must tap it once before either login button does
        // anything.
        ivselector.setSelected(false);
        ivselector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection and swaps the background to match, so the drawable always
                // shows the state that the login buttons test.
                ivselector.setSelected(!ivselector.isSelected());
                if (ivselector.isSelected()) {
                    ivselector.setBackgroundResource(R.drawable.icon_selected);
                } else {
                    ivselector.setBackgroundResource(R.drawable.icon_unselector);
                }
            }
        });
        TextView txAgree = (TextView) findViewById(R.id.tv_logon_agree);
        TextViewUtils.setSpan(txAgree, this);
    }

    private void forgetPwdTxt() {
        // Codes matched by list position in itemListener. Position 0 ("1") shows the
        // customer-phone dialog with a call button, position 1 ("2") opens PhoneEnCodeActivity,
        // and "0" matches neither branch, so it only dismisses the popup.
        final String[] options = {"1", "2", "0"};
        final String strName = getString(R.string.retrieve_username);
        final String strPhone = getString(R.string.retrieve_userphone);
        final String strCancel = getString(R.string.cancel);

        txtForgetPwd = (TextView) findViewById(R.id.login_login_layout_txt);

        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectPopupWindow.dismiss();
                if ("1".equals(options[position])) {
                    final AlertDialog dialog = new AlertDialog(NewLoginActivity.this);
                    dialog.setMessage("请拨打客服电话" + Constant.CLIENT_PHONE + "找回");
                    dialog.setButton2(getResources().getString(R.string.call), new com.velvito.stonetmall.common.view.AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            IntentUtil.toCallPhone(NewLoginActivity.this, Constant.CLIENT_PHONE, false);
                        }
                    });
                    dialog.show();
                } else if ("2".equals(options[position])) {
                    Intent intent = new Intent(NewLoginActivity.this, PhoneEnCodeActivity.class);
                    NewLoginActivity.this.navigatorTo(PhoneEnCodeActivity.class, intent);

                }
            }
        };

        // The forget-password text goes straight to PhoneEnCodeActivity.
        txtForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewLoginActivity.this, PhoneEnCodeActivity.class);
                NewLoginActivity.this.navigatorTo(PhoneEnCodeActivity.class, intent);

            }
        });
    }

    private void login() {
        this.setIsLoadingAnim(true);
        // The password is trimmed and then MD5-hashed before it is placed in the URL. The user
        // name is only trimmed, and the IP and coordinates come from StringUtil and the inherited
        // locationSvc.
        String url = WebService.login(editLoginUser.getText().toString().trim(), Utility.getMD5Value(editLoginPwd.getText().toString().trim()),
                StringUtil.getIpAddress(this), locationSvc.getLatitude(), locationSvc.getLongitude());
        // mPresenter is a single shared field, so each new request here, in refreshToken or in
        // wxLogin replaces the previous presenter.
        mPresenter = new CommonPresenterImpl<UserInfo>(loginCallback, new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void refreshToken() {
        // Sends the current push token from XGUtils, and the reply is parsed as a plain string
        // that is not used.
        String url = WebService.getRefreshToken(XGUtils.getXGToken(getBaseContext()));
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void getDataList(String result) {
            }

            @Override
            public void showError(Object e) {

            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView loginCallback = new CommonView<UserInfo>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("登录失败：" + e.toString());
        }

        @Override
        public void getDataList(UserInfo result) {
            Setting setting = MyApp.getInstance().getSetting();
            // Copying the client's cookie store keeps the session set by this login response for
            // later requests.
            setting.setCookieStore(httpClient.getCookieStore());
            setting.writeAccount(result);
            setting.setLoginUserName(result.getUserName());
            // The stored login password is the easemob password from the response, not the one the
            // user typed.
            setting.setLoginPassWord(result.getEasemobPasswd());
            // The logged-in flag is set before the events are posted, so subscribers that check it
            // already see the new state.
            Config.sp.setIsLogin(Boolean.TRUE);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
            EventBus.getDefault().post(new EventMsg(Contents.REFRESH_RECOMMEND));
            // Starts another request, which replaces mPresenter while this callback is still
            // running.
            refreshToken();
            // The toast, the spinner and the push registration are posted to the UI thread.
            // finish() below is called directly and does not wait for them.
            NewLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setIsLoadingAnim(false);
                    StringUtil.showToast("登录成功");
                    XGUtils.registerXGPush(NewLoginActivity.this);
                }
            });
            finish();
        }
    };

    /**
     * Switches the password field between visible and masked input and changes the eye icon to
     * match.
     */
    private void showHidePW(ImageView ivHidePwd, boolean isShow) {
        if (isShow) {
            editLoginPwd.setInputType(InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable etext = editLoginPwd.getText();
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            Selection.setSelection(etext, etext.length());
            ivHidePwd.setImageDrawable(getResources().getDrawable(R.drawable.mimakejian));
        } else {
            editLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable etext = editLoginPwd.getText();
            Selection.setSelection(etext, etext.length());
            ivHidePwd.setImageDrawable(getResources().getDrawable(R.drawable.mima));
        }
    }

    @Override
    public void initUI() {
        // A user name passed in from the registration screen under "formregistname".
        String username = getIntent().getStringExtra("formregistname");
        // Registration is needed for onEventMainThread to receive the WeChat result, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        // Cast so the cookie store can be read after a successful login.
        httpClient = (DefaultHttpClient) fh.getHttpClient();
        editLoginUser = (ClearEditTextView) findViewById(R.id.login_login_layout_username);
        if (!TextUtils.isEmpty(username)) {
            editLoginUser.setText(username);
        }
        editLoginPwd = (ClearEditTextView) findViewById(R.id.login_login_layout_pwd);
        SharedPreferences settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
        String userNamed = settings.getString(NAME, "");
        editLoginUser.setText(userNamed);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewLoginActivity.this.finish();
            }
        });
        // Both setup methods run after editLoginPwd has been found, because btnListener uses it
        // immediately.
        forgetPwdTxt();
        this.btnListener();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With this EventBus, a method named onEventMainThread receives posted events on the main
     * thread. Messages are compared with ==, so only the exact constant values match.
     */
    public void onEventMainThread(final EventMsg event) {
        if (event.msg == Contents.EVENT_MSG_WX_LOGIN) {
            setIsLoadingAnim(true);
            Bundle data = event.data;
            // The code WeChat returned, which wxLogin sends to the server. loginType is read but
            // not used afterwards.
            wxCode = data.getString("code");
            String loginType = data.getString("loginType");
            wxLogin();
        }
        if (event.msg == Contents.EVENT_MSG_CANCLE) {
            setIsLoadingAnim(false);
        }
    }

    private void wxLogin() {
        //先退出环信 再登录
        EMClient.getInstance().logout(true);
        // Sends the WeChat code with the IP and location, and the reply is parsed as UserInfo for
        // weixinLoginCallback.
        String url = WebService.loginByWeixin(wxCode, StringUtil.getIPAddress(this), locationSvc.getLatitude(), locationSvc.getLongitude());
        mPresenter = new CommonPresenterImpl<UserInfo>(weixinLoginCallback, new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * Differs from loginCallback: it binds the push account instead of calling refreshToken, posts
     * only the login-state event, and does all its work inside a try block.
     */
    public CommonView weixinLoginCallback = new CommonView<UserInfo>() {
        @Override
        public void showError(Object e) {
            setIsLoadingAnim(false);
            StringUtil.showToast("登录失败：" + e.toString());
        }

        @Override
        public void getDataList(UserInfo result) {
            try {
                Config.sp.setIsLogin(Boolean.TRUE);
                Setting setting = MyApp.getInstance().getSetting();
                setting.setCookieStore(httpClient.getCookieStore());
                setting.writeAccount(result);
                setting.setLoginUserName(result.getUserName());
                setting.setLoginPassWord(result.getEasemobPasswd());
                setIsLoadingAnim(false);
                StringUtil.showToast("微信登录成功");
                XGUtils.bindXGAccount(getApplicationContext());
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
                NewLoginActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onStop() {
        SharedPreferences settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
        // Saves whatever is in the user-name field, including an empty string. commit writes
        // synchronously before the activity stops.
        settings.edit().putString(NAME, editLoginUser.getText().toString()).commit();
        super.onStop();
    }

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.newlogin;
    }
}
