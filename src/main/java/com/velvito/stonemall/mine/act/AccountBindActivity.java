/*
 * Shows the account-binding screen and sends each row to its own flow: the phone row to mobile
 * binding, the status row to identity authentication, and both WeChat rows to WeChat binding.
 * initUI reads the user record from settings once, before the listeners are set, and the WeChat
 * rows check it on every tap.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;

public class AccountBindActivity extends AbsSubNewActivity {


    private TextView mTvPhone;
    private LinearLayout mPhoneLayout;
    private TextView mTvWeichat;
    private LinearLayout mWeiChatLayout;
    private TextView mTvStatus;
    private LinearLayout mStatusBindLayout;
    private TextView mTvWeiChatBind;
    private LinearLayout mWeiChatBindLayout;
    /**
     * Read once in initUI and not reloaded anywhere in this class.
     */
    private UserInfo mUserInfo;
    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("账号绑定");
        // Must run before initListen, because the WeChat click handlers read mUserInfo.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        initView();
        initListen();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_account_bind;
    }

    /**
     * Only looks up the views; none of the text views are filled in here.
     */
    public void initView() {
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mTvWeichat = (TextView) findViewById(R.id.tv_weichat);
        mWeiChatLayout = (LinearLayout) findViewById(R.id.wei_chat_layout);
        mTvStatus = findViewById(R.id.tv_status);
        mStatusBindLayout = findViewById(R.id.status_bind_layout);
        mTvWeiChatBind = findViewById(R.id.tv_wei_chat_bind);
        mWeiChatBindLayout = findViewById(R.id.wei_chat_bind_layout);
    }


    private void initListen() {
        // The phone and status rows always navigate; only the two WeChat rows have a guard.
        mPhoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountBindActivity.this, MySettingBindMobileActivity.class);
                navigatorTo(MySettingBindMobileActivity.class, intent);
            }
        });
        mWeiChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored openid value equals the string "1", the tap is ignored. Any
                // other value, including null, opens the WeChat binding screen.
                if ("1".equals(mUserInfo.getUserWeixinOpenid())) {
                    return;
                }
                Intent intent = new Intent(AccountBindActivity.this, BindWhitWeiXinAct.class);
                navigatorTo(BindWhitWeiXinAct.class, intent);
            }
        });

        mStatusBindLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountBindActivity.this, IdentityAuthenticationActivity.class);
                navigatorTo(IdentityAuthenticationActivity.class, intent);
            }
        });
        mWeiChatBindLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as the other WeChat row, so both rows behave the same way.
                if ("1".equals(mUserInfo.getUserWeixinOpenid())) {
                    return;
                }
                Intent intent = new Intent(AccountBindActivity.this, BindWhitWeiXinAct.class);
                navigatorTo(BindWhitWeiXinAct.class, intent);
            }
        });
    }
}
