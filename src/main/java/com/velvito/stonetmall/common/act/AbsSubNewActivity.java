/*
 * Abstract screen base that wraps each subclass layout in a shared container holding a navigation
 * fragment and a loading fragment, with helpers for the nav bar title, back and right buttons,
 * loading animation, keyboard and login checks. onCreate fixes the order: it installs the
 * container, inflates the layout from getLayoutResourceId into it, looks up both fragments, wires
 * the default back action and only then calls initUI, so subclass setup runs against a ready nav
 * bar. Most nav helpers use navFragment without a null check, so they must be called after
 * onCreate. Login redirects go through navigatorTo from BaseDotActivity, which also records a
 * tracking entry.
 */
package com.velvito.stonetmall.common.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.view.NavNewFragment;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.hyphenate.chat.EMClient;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * These field initializers run at construction and hide the same-named fields of BaseDotActivity,
 * so code in BaseDotActivity keeps reading its own copies; userInfo here is a snapshot taken then
 * and is refreshed only by needsLogin.
 */
public abstract class AbsSubNewActivity extends BaseDotActivity {

    /**
     * 当前的context
     */
    public Context instance;
    /**
     * 内容界面
     */
    private FrameLayout container;
    /**
     * 导航fragment
     */
    public NavNewFragment navFragment;
    /**
     * 动画fragment
     */
    private LoadingFragment loadingFragment;
    /**
     * 定位服务类
     */
    public LocationService locationSvc = MyApp.getInstance().getSetting().locationSvc;
    /**
     * 当前账号
     */
    public UserInfo userInfo = MyApp.getInstance().getSetting().readAccount();
    /**
     * 网络框架
     */
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    /**
     * 图片框架
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

    /**
     * 布局资源Id
     *
     * @return
     */
    public abstract int getLayoutResourceId();

    /**
     * 初始化界面
     */
    public abstract void initUI();

    /**
     * The container layout must hold a LoadingFragment at this id, because setIsLoadingAnim calls
     * it without a null check; the animation starts hidden.
     */
    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * Applies the subclass's getHideNavLayout choice as soon as the fragment is found.
     */
    private void initNavFragment() {
        navFragment = (NavNewFragment) getSupportFragmentManager().findFragmentById(R.id.container_nav);
        hideNavLayout(getHideNavLayout());
    }

    /**
     * Return true to hide the nav bar for this screen; it is read once, in onCreate.
     */
    public abstract boolean getHideNavLayout();

    @SuppressWarnings("unused")
    public boolean getIsLoading() {
        // Reports false rather than failing when the layout has no loading fragment.
        if (loadingFragment != null) {
            return loadingFragment.isShowing();
        }
        return false;
    }

    /**
     * Despite the parameter name, true hides the nav fragment through a committed transaction;
     * false does nothing, so this method never re-shows a hidden bar.
     */
    public void hideNavLayout(boolean visible) {
        if (visible) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(navFragment);
            transaction.commit();
        }
    }

    @Override
    public void hintKb() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard only when the input method is active and a focused view has a
        // window token; otherwise nothing happens.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * A null listener installs the default back action, which finishes this screen. In both cases
     * the right-button setups then run with empty text, no listener and hidden state, so calling
     * this after configuring the right button resets it.
     */
    public void initBackNavButton(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            navFragment.rlBack.setOnClickListener(onClickListener);
        } else {
            navFragment.rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initRightNavButton1("", null, false);
        initRightNavButton2("", null, false, R.color.black_3333333);
    }

    /**
     * Sets text, listener and visibility of the right nav button in one call; false uses GONE, so
     * the button takes no space.
     */
    public void initRightNavButton1(String text, View.OnClickListener listener, boolean isShow) {
        navFragment.rightNavBtn.setText(text);
        navFragment.rightNavBtn.setOnClickListener(listener);
        if (isShow) {
            navFragment.rightNavBtn.setVisibility(View.VISIBLE);
        } else {
            navFragment.rightNavBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the same right button as initRightNavButton1 and also sets a text colour resolved
     * from the colour resource id.
     */
    public void initRightNavButton2(String text, View.OnClickListener listener, boolean isShow, int color) {
        navFragment.rightNavBtn.setText(text);
        navFragment.rightNavBtn.setTextColor(getResources().getColor(color));
        navFragment.rightNavBtn.setOnClickListener(listener);
        if (isShow) {
            navFragment.rightNavBtn.setVisibility(View.VISIBLE);
        } else {
            navFragment.rightNavBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 判断登陆，未登录时跳转登录界面并返回true
     */
    public boolean needsLogin() {
        // True means no account is stored and the login screen has just been opened, so the
        // caller should stop. Each call also refreshes userInfo from settings.
        boolean needsLogin = false;
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            needsLogin = true;
            // The redirect goes through navigatorTo, so it is also logged as a tracking entry.
            navigatorTo(NewLoginActivity.class, new Intent(this, NewLoginActivity.class));
        }
        return needsLogin;
    }

    /**
     * 返回 0 :不是好友关系
     * 1 :为好友关系
     * 2 :已拉黑
     */
    public String isUserExit(String userName) {
        // Defaults to "0"; any exception from either server call is caught and leaves the value
        // reached so far. For example, a contact whose blacklist fetch fails comes back as "1".
        String isExit = "0";
        try {
            List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
            if (usernames.contains(userName)) {
                isExit = "1";
                // The blacklist is fetched only for users already found among the contacts, so a
                // blacklisted non-contact returns "0".
                List<String> blackList = EMClient.getInstance().contactManager().getBlackListFromServer();
                if (blackList.contains(userName)) {
                    isExit = "2";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExit;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The container layout must be set before the fragment lookups below, because they find
        // the fragments by id inside it.
        setContentView(R.layout.frament_new_layout_container);
        instance = this;
        container = (FrameLayout) findViewById(R.id.frament_container);

        // The layout is inflated with no parent and then added as a child of the container frame.
        View contentView = View.inflate(this, getLayoutResourceId(), null);
        container.addView(contentView);

        initNavFragment();
        initLoadingFragment();
        // The default back action and hidden right button are set before initUI, so subclasses can
        // override them there.
        initBackNavButton(null);
        initUI();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the intent that
        // first launched the screen.
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows or hides the nav bar's divider view; the call is ignored when there is no nav
     * fragment.
     */
    public void setIsLine(Boolean visible) {
        if (navFragment != null) {
            if (visible) {
                navFragment.vLine.setVisibility(View.VISIBLE);
            } else {
                navFragment.vLine.setVisibility(View.GONE);
            }
        }
    }

    public void setIsLoadingAnim(boolean value) {
        if (value) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    public void setTitleText(String str) {
        if (navFragment != null) {
            navFragment.navTitle.setText(str);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the back icon.
     */
    public void setBackNavButtonVisibility(int value) {
        navFragment.leftNavBtn.setVisibility(value);
    }

    /**
     * Returns the left text view letNavTv, which is separate from the leftNavBtn image.
     */
    public TextView getLeftNavBtn() {
        return navFragment.letNavTv;
    }

    public TextView getRightNavBtn() {
        return navFragment.rightNavBtn;
    }

    /**
     * Replaces only the back listener, unlike initBackNavButton, which also resets the right
     * button.
     */
    public void setNavBackClick(View.OnClickListener onClickListener) {
        navFragment.rlBack.setOnClickListener(onClickListener);
    }

    public void setNavBackImageResource(int resId) {
        navFragment.leftNavBtn.setImageResource(resId);
    }

    @Override
    public void showKb(EditText messageEtv) {
        // Asks the input method to show the keyboard for messageEtv; the field normally needs
        // focus for this to take effect.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageEtv, 0);
    }


}
