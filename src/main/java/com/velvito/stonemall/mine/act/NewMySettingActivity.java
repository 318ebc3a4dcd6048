/*
 * Builds the account settings screen: it reads the stored account and remote control flags to
 * decide which rows and switches to show, fetches two profile-completion percentages from the
 * server, and wires each row to a dialog, another screen or a server request. initUI drives setup
 * in a fixed order, loading the account before views are bound and binding views before listeners
 * are attached. Logging out and closing the account both end in startNewLogin, which resets local
 * login state, notifies other components over EventBus and replaces this screen with the login
 * screen. Clearing the cache deletes the image directory recursively and asks the media scanner to
 * rescan the removed paths.
 */
package com.velvito.stonemall.mine.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.service.CartService;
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
import com.velvito.stonetmall.common.util.XGUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.socks.library.KLog;
import com.suke.widget.SwitchButton;

import de.greenrobot.event.EventBus;

import java.io.File;

public class NewMySettingActivity extends AbsSubNewActivity
        implements View.OnClickListener{
    /**
     * Both switches mirror preferences held in Config.sp; initView sets their starting state
     * before attaching listeners.
     */
    private SwitchButton translationSwitchButton,recommendSwitchButton;
    /**
     * 账息设置公共函数
     */
    private Setting mSetting;
    private Context mContext;
    private UserInfo mUserInfo;
    private RelativeLayout rlTranslation;
    /**
     * llKefu, mLl1 and mLl2 are shown or hidden together with the logout, close-account and
     * feedback rows in initViewByStatus.
     */
    private LinearLayout llKefu,mLl1,mLl2;
    /**
     * Overwritten in initUI from the "isLogin" intent extra; a caller that omits the extra gets
     * the logged-in layout, because the default there is also true.
     */
    private boolean isLogin = true;
    private LinearLayout mMineDataLayout, mCompanyDataLayout, mPasswordLayout,
            mAccountBindLayout, mMessageTeamLayout, mHelpLayout,
            mAboutMeLayout, mClearCacheLayout, mExitLoginLayout,mCloseAccountLayout;
    private TextView mTvMineDataPro, mTvCompDataPro, mTvUserNick, mTvCompData,mTvMineData;
    private ImageView mIvMineRight, mIvCompRight;

    /**
     * Receives the close-account response. On error the message is cast to String and shown as a
     * toast, so errors must arrive as strings; on success it sends the plain logout request and
     * then runs the full local logout, the same two steps as the logout dialog.
     */
    public CommonView closeAccountCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            String message = (String) msg;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("错误结果");
            stringBuilder.append(message);
            ToastUtils.showShort(message);
        }

        @Override
        public void getDataList(String result) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("结果");
            stringBuilder.append(result);
            requestLogout();
            logout();
        }
    };

    /**
     * Handler for the plain logout request sent by requestLogout; both outcomes are ignored, so
     * the local logout goes ahead whatever the server answers.
     */
    public CommonView logoutCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {

        }

        @Override
        public void showError(Object msg) {

        }
    };

    /**
     * Called by the base activity to set up the screen. Order matters: initData must fill
     * mUserInfo before initView reads it, views must be bound before initViewByStatus and the
     * percentage handlers touch them, and initListen runs last so its listeners replace any set
     * earlier.
     */
    @Override
    public void initUI() {
        mContext = this;
        mSetting = MyApp.getInstance().getSetting();
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        setTitleText(getString(com.hyphenate.easeui.R.string.setting));
        initData();
        initView();
        initViewByStatus();
        getPercentageOfUserInfo();
        getPercentageOfCompanyInfo();
        initListen();
    }


    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Each request replaces mPresenter, but because each presenter carries its own callback, the
     * two percentage responses still reach separate handlers.
     */
    private void getPercentageOfCompanyInfo() {
        String url = WebService.getPercentageOfCompanyInfo();
        mPresenter = new CommonPresenterImpl(companyInfoPercentageCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
    private void getPercentageOfUserInfo() {
        String url = WebService.getPercentageOfUserInfo();
        mPresenter = new CommonPresenterImpl(userInfoPercentageCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
    /**
     * The server returns the percentage as numeric text; it is parsed as a double and truncated
     * toward zero for display, so "87.9" shows as "87%".
     */
    public CommonView companyInfoPercentageCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            double companyInfoPercentage = Double.parseDouble(result);
            mTvCompDataPro.setText((int)companyInfoPercentage+"%");
        }

        @Override
        public void showError(Object msg) {
        }
    };

    /**
     * Same parsing and truncation as the company handler, written into the personal-data row.
     */
    public CommonView userInfoPercentageCallback = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            double userInfoPercentage = Double.parseDouble(result);
            mTvMineDataPro.setText((int) userInfoPercentage+"%");
        }

        @Override
        public void showError(Object msg) {
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_new_my_setting;
    }

    /**
     * initView registers this method on the exit-login row, but initListen later replaces that
     * listener; here the view id is read and nothing further happens.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
    }


    private void initListen(){
        // The customer-service row opens a dialog showing Constant.CLIENT_PHONE; its call button
        // dials that number through IntentUtil.
        llKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog(NewMySettingActivity.this);
                alertDialog.setMessage(Constant.CLIENT_PHONE);
                alertDialog.setButton2(getResources().getString(R.string.call), new AlertDialog.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        IntentUtil.toCallPhone(NewMySettingActivity.this, Constant.CLIENT_PHONE, true);
                    }
                });
                alertDialog.show();
            }
        });

        // The following rows each open a screen through the base class's navigatorTo, passing both
        // the target class and an explicit intent for it.
        mMineDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMySettingActivity.this, MyInformationActivity.class);
                navigatorTo(MyInformationActivity.class, intent);
            }
        });
        mCompanyDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMySettingActivity.this, CompleteCompanyInformationActivity.class);
                navigatorTo(CompleteCompanyInformationActivity.class, intent);
            }
        });
        mPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMySettingActivity.this, MySettingModifyPasswordActivity.class);
                navigatorTo(MySettingModifyPasswordActivity.class, intent);
            }
        });
        mAccountBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMySettingActivity.this, AccountBindActivity.class);
                navigatorTo(AccountBindActivity.class, intent);
            }
        });
        mMessageTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMySettingActivity.this, AdviceActivity.class);
                navigatorTo(AdviceActivity.class, intent);
            }
        });
        mHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page is a web view that receives its title and address as the "title"
                // and "URL" extras.
                Intent intent = new Intent(NewMySettingActivity.this, CompWebViewActivity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("URL", "http://www.shop.example/?p=540");
                navigatorTo(CompWebViewActivity.class, intent);
            }
        });
        mAboutMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMySettingActivity.this, AboutUsActivity.class);
                navigatorTo(AboutUsActivity.class, intent);
            }
        });
        // Cache clearing asks for confirmation first. If Config.requestReadWrite returns false,
        // the tap returns without deleting anything; otherwise the image loader's disk cache is
        // cleared and the image directory is removed recursively before the success toast.
        mClearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog getIconDialog = new AlertDialog(NewMySettingActivity.this);
                getIconDialog.setMessage(getString(R.string.is_clear_cache));
                getIconDialog.setButton2(getString(com.hyphenate.easeui.R.string.ok), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Config.requestReadWrite(NewMySettingActivity.this)) {
                            return;
                        }
                        MyApp.getInstance().getSetting().fb.clearDiskCache();// 清空磁盘缓存
                        deleteDir(Setting.DIR_IMAGE);
                        StringUtil.showToast("缓存清理成功");

                    }
                });
                getIconDialog.show();

            }
        });
        // Replaces the listener initView set on this row, so a tap shows the logout confirmation.
        mExitLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginOut();
            }
        });

        mCloseAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAccount();
            }
        });
    }
    /**
     * All six rows share one visibility, so a logged-out visitor sees none of the account actions,
     * the feedback row or customer service.
     */
    private void initViewByStatus() {
        if (isLogin == true) {
            mLl1.setVisibility(View.VISIBLE);
            mLl2.setVisibility(View.VISIBLE);
            mExitLoginLayout.setVisibility(View.VISIBLE);
            mCloseAccountLayout.setVisibility(View.VISIBLE);
            mMessageTeamLayout.setVisibility(View.VISIBLE);
            llKefu.setVisibility(View.VISIBLE);

        }else{
            mLl1.setVisibility(View.GONE);
            mLl2.setVisibility(View.GONE);
            mExitLoginLayout.setVisibility(View.GONE);
            mCloseAccountLayout.setVisibility(View.GONE);
            mMessageTeamLayout.setVisibility(View.GONE);
            llKefu.setVisibility(View.GONE);
        }
    }
    /**
     * 退出登录
     */
    private void loginOut() {
        // Confirming sends the plain logout request first, then the user-id logout and the local
        // reset performed in logout.
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(getString(R.string.is_logout));
        dialog.setButton2(getString(com.hyphenate.easeui.R.string.ok), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLogout();
                logout();
            }
        });
        dialog.show();
    }

    /**
     * 退出登录方法
     */
    private void logout() {
        // Builds the logout URL from userInfo rather than mUserInfo; its handler below only logs
        // the outcome.
        String accountLogout = WebService.logout2(userInfo.getUserId());

        CommonPresenterImpl logoutPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void getDataList(String result) {
                KLog.e("LOG", "退出登录成功" + result);

            }

            @Override
            public void showError(Object msg) {
                KLog.e("LOG", "发送短信失败" + msg);

            }
        }, "", MyApp.BACK_STRING);
        logoutPresenter.getUrlData(accountLogout);

        // Runs as soon as the request is issued, without waiting for the reply, so local state is
        // reset even if the server call fails.
        startNewLogin();
    }

    /**
     * 发送退出登录的请求
     */
    private void requestLogout() {

        // Sends the logout request that carries no user id; the response goes to logoutCallback,
        // which ignores it.
        String accountLogout = WebService.logout();
        mPresenter = new CommonPresenterImpl(logoutCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(accountLogout);
    }

    /**
     * 点击注销账号
     */
    public void closeAccount() {
        // Closing the account needs a second confirmation. With no userInfo the request is built
        // with an empty id; any exception while building or sending it is caught and dropped, and
        // only a success reported to closeAccountCallback goes on to log the user out.
        final AlertDialog alertDialog = new AlertDialog(mContext);
        alertDialog.setMessage("请再次确认是否注销此账号？");
        alertDialog.setButton2("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String userId = "";
                    if (userInfo != null) {
                        userId = userInfo.getUserId();
                    }
                    String accountUrl = WebService.getCloseAccount(userId);
                    mPresenter = new CommonPresenterImpl(closeAccountCallback,new String(),MyApp.BACK_STRING);
                    mPresenter.getUrlData(accountUrl);
                } catch (Exception e) {
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Deletes the directory at filePath and everything under it; a missing path or a plain file is
     * left as it is.
     */
    public void deleteDir(String filePath) {
        File dir = new File(filePath);
        deleteDirWihtFile(dir);
    }

    /**
     * 删除文件夹和文件夹里面的文件
     *
     * @param dir 要删除的文件夹的所在位置
     */
    public void deleteDirWihtFile(File dir) {
        // A null, missing or plain-file argument returns at once, so only existing directories are
        // processed.
        if (dir == null || !dir.exists() || dir.isFile()) return;//判断是否是文件
        if (dir.isDirectory()) {   //检查是否是目录

            // Depth-first: for images/a/x.jpg and images/y.jpg, the loop deletes y.jpg, recurses
            // into a to delete x.jpg and then a, and finally deletes images, in whatever order
            // listFiles returns the entries.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirWihtFile(file); // 递规的方式删除文件夹
                }
            }
            // Runs after the loop so the directory is already empty, since File.delete does not
            // remove a non-empty directory; none of the delete results are checked.
            dir.delete();// 删除目录本身
            // Called once for every deleted directory, nested ones included, so each removed path
            // is rescanned.
            updateFileFromDatabase(getApplicationContext(), dir);
        }
    }
    /*
     * 更新删除的目录
     * @param context
     * @param file
     */
    public void updateFileFromDatabase(Context context, File file) {
        // Requests two media scans, one of the external storage root and one of the removed path,
        // so the media store can drop records of deleted files; the completion listener does
        // nothing.
        MediaScannerConnection.scanFile(context,
                new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    public void initView() {
        rlTranslation = (RelativeLayout) findViewById(R.id.rl_translation);
        translationSwitchButton = (SwitchButton) findViewById(R.id.switch_buttone);
        recommendSwitchButton = (SwitchButton) findViewById(R.id.switch_buttone_recommend);
        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);

        mTvMineData = findViewById(R.id.tv_mine_data);
        mTvMineDataPro = findViewById(R.id.tv_mine_data_pro);
        mIvMineRight = findViewById(R.id.iv_mine_right);
        mMineDataLayout = findViewById(R.id.mine_data_layout);
        mTvCompData = findViewById(R.id.tv_comp_data);
        mTvCompDataPro = findViewById(R.id.tv_comp_data_pro);
        mIvCompRight = findViewById(R.id.iv_comp_right);
        mCompanyDataLayout = findViewById(R.id.company_data_layout);
        mTvUserNick = findViewById(R.id.tv_user_nick);
        mPasswordLayout = findViewById(R.id.password_layout);
        mAccountBindLayout = findViewById(R.id.account_bind_layout);
        mMessageTeamLayout = findViewById(R.id.message_team_layout);
        mHelpLayout = findViewById(R.id.help_layout);
        mAboutMeLayout = findViewById(R.id.about_me_layout);
        mClearCacheLayout = findViewById(R.id.clear_cache_layout);
        mExitLoginLayout = findViewById(R.id.exit_login_layout);
        mCloseAccountLayout = findViewById(R.id.close_account_layout);
        // The company-data row is shown only to company users; with no stored account it keeps its
        // layout default.
        if(mUserInfo != null){
            mTvUserNick.setText(userInfo.getUserName());
            if(!mUserInfo.isCompanyUser()){
                mCompanyDataLayout.setVisibility(View.GONE);
            }else{
                mCompanyDataLayout.setVisibility(View.VISIBLE);
            }
        }

        mLl1 = (LinearLayout)findViewById(R.id.ll_1);
        mLl2 = (LinearLayout)findViewById(R.id.ll_2);
        // Overwritten later by initListen, which runs after initView.
        mExitLoginLayout.setOnClickListener(this);
        CtrlInfoEntity ctrlInfoEntity = MyApp.getInstance().ctrlInfoEntity;
        // A missing control entity counts as translation off: with ctrlInfoEntity null the value
        // is "", which is not "1", so the row is hidden, the stored preference is forced to false
        // and the switch below starts unchecked.
        String ctlTranslate = ctrlInfoEntity != null ? ctrlInfoEntity.getCtrl_post_translate() : "";
        if ("1".equals(ctlTranslate)) {
            rlTranslation.setVisibility(View.VISIBLE);
        } else {
            rlTranslation.setVisibility(View.GONE);
            Config.sp.setisDemandTranslation(false);
        }
        // Starting states are set before any listener is attached, so restoring them neither posts
        // an EventBus message nor re-registers push.
        if (Config.sp.getisDemandTranslation()) {
            translationSwitchButton.setChecked(true);
        }else{
            translationSwitchButton.setChecked(false);
        }

        if (Config.sp.getPersonalRecommend()) {
            recommendSwitchButton.setChecked(true);
        }else{
            recommendSwitchButton.setChecked(false);
        }

        // Each toggle broadcasts TRANSLATION_STATUS with "on" or "off" to EventBus subscribers and
        // persists the choice.
        translationSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    EventBus.getDefault().post(new EventMsg(Contents.TRANSLATION_STATUS,"on"));
                    Config.sp.setisDemandTranslation(true);
                }else{
                    EventBus.getDefault().post(new EventMsg(Contents.TRANSLATION_STATUS,"off"));
                    Config.sp.setisDemandTranslation(false);
                }
            }
        });

        // The recommendation choice is stored first, then push registration is redone with the
        // application context on every change.
        recommendSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    Config.sp.setPersonalRecommend(true);
                }else{
                    Config.sp.setPersonalRecommend(false);
                }
                XGUtils.registerXGPush(NewMySettingActivity.this.getApplicationContext());
            }
        });
        // The help row appears only when the control entity exists and its ctrl_show_helper value
        // is exactly "1"; a null entity, a null value or any other value hides it.
        if (ctrlInfoEntity!=null && ctrlInfoEntity.getCtrl_show_helper() != null ) {
            if ("1".equals(ctrlInfoEntity.getCtrl_show_helper())) {
                mHelpLayout.setVisibility(View.VISIBLE);
            } else {
                mHelpLayout.setVisibility(View.GONE);
            }
        } else {
            mHelpLayout.setVisibility(View.GONE);
        }

    }
    /**
     * 切换账号
     */
    public void startNewLogin() {
        // Resets local session state: the login flag, the stored account, the cookie store and the
        // cached company info, then tells subscribers the login state changed and deletes the cart
        // records through CartService.
        Config.sp.setIsLogin(false);
        MyApp.getInstance().getSetting().writeAccount(null);
        MyApp.getInstance().getSetting().clearCookieStore();
        MyApp.getInstance().companyInfo = null;
        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));// 退出登录
        CartService.newInstance().deleteCarts();
        Intent intent = new Intent(this, NewLoginActivity.class);
        navigatorTo(NewLoginActivity.class, intent);
        // Closing this screen keeps Back on the login screen from returning to the settings of a
        // logged-out account.
        finish();
    }


    private void initData() {
        // May yield null when no account is stored; initView then leaves the nickname and company
        // row as laid out.
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
    }

}
