/*
 * Sets up the shared frame for secondary screens. onCreate installs a common container layout,
 * inflates the subclass layout into it, and finds the nav and loading fragments declared in that
 * container. It then resets the nav bar to a back button that closes the screen, and only after
 * that calls the subclass initUI. Every nav helper writes directly into NavFragment's views, so it
 * depends on navFragment having been found in onCreate. Subclasses call the helpers from initUI or
 * later to show the buttons they need. The class also has a login gate and a friend-state lookup
 * against the chat server.
 */
package com.velvito.stonetmall.common.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.view.NavFragment;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.hyphenate.chat.EMClient;

import java.util.List;

/**
 * 二级界面基类（旧导航条）：把子类布局放进公共容器，容器里有导航fragment（NavFragment：返回键、标题、
 * 一个文字按钮和四个图标按钮）和加载动画fragment。子类提供布局Id、是否隐藏导航和initUI。
 */
public abstract class AbsSubActivity extends BaseDotActivity {

    /**
     * 内容界面
     */
    private FrameLayout container;
    /**
     * 导航fragment
     */
    public NavFragment navFragment;
    /**
     * 动画fragment
     */
    private LoadingFragment loadingFragment;
    /**
     * 窗口管理（取屏幕宽高）
     */
    public WindowManager wm;

    /**
     * 布局资源Id
     */
    public abstract int getLayoutResourceId();

    /**
     * 是否隐藏导航
     */
    public abstract boolean getHideNavLayout();

    /**
     * 初始化界面
     */
    public abstract void initUI();

    /**
     * The order matters: the fragments only exist after setContentView, and the button reset must
     * run before initUI so a subclass's own button setup is not overwritten.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 先设置公共容器，再把子类布局放进 frament_container；导航和动画fragment要在 initUI 之前找到
        setContentView(R.layout.frament_layout_container);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        container = (FrameLayout) findViewById(R.id.frament_container);

        // The layout is inflated with no parent, so its root layout params from XML are dropped.
        // FrameLayout.addView then gives it default match_parent params.
        View contentView = View.inflate(this, getLayoutResourceId(), null);
        container.addView(contentView);

        navFragment = (NavFragment) getSupportFragmentManager().findFragmentById(R.id.container_nav);
        // A hidden nav fragment keeps its views, so the button setup that follows still works on a
        // screen without a nav bar.
        hideNavLayout(getHideNavLayout());
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        // Each screen starts with the loading animation hidden. A subclass shows it with
        // setIsLoadingAnim(true) while a request runs.
        setIsLoadingAnim(false);
        // Passing null makes the back button call finish() and hides all five right-hand buttons,
        // so only back is visible until initUI sets up others.
        initBackNavButton(null);
        initUI();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, a later getIntent() would still return the intent that first created the
        // activity, not the one just delivered.
        setIntent(intent);
    }

    /**
     * true 时隐藏导航fragment
     */
    public void hideNavLayout(boolean hide) {
        // A false value does nothing, so this cannot show a nav fragment that was hidden earlier.
        if (hide) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(navFragment);
            transaction.commit();
        }
    }

    /**
     * 返回键：传 null 时点击结束界面。右侧按钮全部重置为隐藏。
     */
    public void initBackNavButton(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            navFragment.backNavBtn.setOnClickListener(onClickListener);
        } else {
            navFragment.backNavBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The text button is reset to empty text, no listener and GONE. Because resId 0 is
        // skipped, any background set earlier stays.
        initRightNavButton(0, "", null, false);
        initRightNavButton1(0, null, false);
        initRightNavButton2(0, null, false);
        initRightNavButton3(0, null, false);
        initRightNavButton4(0, null, false);
    }

    /**
     * 右侧文字按钮
     *
     * @param resId 背景图，0 或 -1 为不设背景
     */
    public void initRightNavButton(int resId, String text, View.OnClickListener listener, boolean isShow) {
        navFragment.rightNavBtn.setText(text);
        // Only positive ids are applied. With 0 or -1 the current background is kept, so resetting
        // the button never clears it.
        if (resId > 0) {
            navFragment.rightNavBtn.setBackgroundResource(resId);
        }
        // A null listener removes any earlier click handler.
        navFragment.rightNavBtn.setOnClickListener(listener);
        navFragment.rightNavBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void initRightNavButton1(int resId, View.OnClickListener listener, boolean isShow) {
        initImageNavButton(navFragment.rightNavBtn1, resId, listener, isShow);
    }

    public void initRightNavButton2(int resId, View.OnClickListener listener, boolean isShow) {
        initImageNavButton(navFragment.rightNavBtn2, resId, listener, isShow);
    }

    private void initRightNavButton3(int resId, View.OnClickListener listener, boolean isShow) {
        initImageNavButton(navFragment.rightNavBtn3, resId, listener, isShow);
    }

    /**
     * 右侧的选中按钮（收藏），resId 为带选中状态的图片
     */
    public void initRightNavButton4(int resId, View.OnClickListener listener, boolean isShow) {
        // This only sets the drawable, listener and visibility. The checked state is left to the
        // caller, for example through getRightNavBtn4().
        if (resId > 0) {
            navFragment.rightNavBtn4.setButtonDrawable(resId);
        }
        navFragment.rightNavBtn4.setOnClickListener(listener);
        navFragment.rightNavBtn4.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by buttons 1 to 3. As with the text button, resId 0 keeps the current image while the
     * listener and visibility are always replaced.
     */
    private void initImageNavButton(ImageButton button, int resId, View.OnClickListener listener, boolean isShow) {
        if (resId > 0) {
            button.setImageResource(resId);
        }
        button.setOnClickListener(listener);
        button.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public ImageButton getRightNavBtn1() {
        return navFragment.rightNavBtn1;
    }

    public CheckBox getRightNavBtn4() {
        return navFragment.rightNavBtn4;
    }

    public void setRightNavButtonColor(int color) {
        navFragment.rightNavBtn.setTextColor(color);
    }

    public void setNavBackImageResource(int resId) {
        navFragment.backNavBtn.setImageResource(resId);
    }

    public void setTitleText(String str) {
        // Unlike the button helpers, this checks for null, so it does nothing when no nav fragment
        // was found.
        if (navFragment != null) {
            navFragment.navTitle.setText(str);
        }
    }

    /**
     * 导航下方的分割线
     */
    public void setIsLine(boolean visible) {
        if (navFragment != null) {
            navFragment.line.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setIsLoadingAnim(boolean value) {
        if (value) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * 判断登陆，未登录时跳转登录界面并返回true
     */
    public boolean needsLogin() {
        boolean needsLogin = false;
        // This also refreshes the inherited userInfo field, so after the call the caller sees the
        // current account. It is null when no account is stored.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            needsLogin = true;
            // True is returned right after the login screen is started. Callers should abandon
            // their action, because the login result is not waited for.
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
        // The codes are strings. The blacklist is checked only for contacts, so a blacklisted
        // non-contact still gives "0". Any exception also leaves "0". Both lookups go to the chat
        // server and block the calling thread until they return.
        String isExit = "0";
        try {
            List<String> usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
            if (usernames.contains(userName)) {
                isExit = "1";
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
}
