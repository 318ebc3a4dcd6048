/*
 * Shows a user's profile card for the user name passed in the intent, and lets the viewer add that
 * user as a contact or open a chat. On start it registers with EventBus, requests the user's info,
 * and fills the views once the callback stores the result in userInfos; the phone and company taps
 * do nothing until that value is set. The action button reads flagStatus, which is set from the
 * contact lookup when info arrives and switched to "1" by an add-user event, and a nickname
 * containing "客服" always goes straight to chat. Registration is undone in onDestroy.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.CompDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.hyphenate.chat.EMClient;

import de.greenrobot.event.EventBus;

/**
 * 用户信息名片
 */
public class PiaUserInfoActivity extends AbsSubActivity {

    /**
     * Account name of the card's user, read once from the "userName" extra and used for the info
     * request, the contact request and the chat target.
     */
    private String userName;
    private TextView txtCompName, txtCompPhone, txtCompAddress, txtUserName, txtUserAddress, txtWX, txtIDS;
    private Button btnAdd;
    private CircleImageView circleImageView;
    /**
     * Null until the info request succeeds; the phone and company click handlers check it before
     * use.
     */
    private UserInfo userInfos;//用户信息
    private ImageView imgWX, imgIDS, imgComp;
    /**
     * Decides whether the button sends a contact request ("0") or opens chat; getVaue overwrites
     * it from the contact lookup.
     */
    private String flagStatus = "0";//0未添加好友，1已添加好友，

    @Override
    public int getLayoutResourceId() {
        return R.layout.user_info;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Registered here so onEventMainThread can change the button; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        userName = this.getIntent().getStringExtra("userName");
        circleImageView = (CircleImageView) findViewById(R.id.user_info_account);
        txtUserName = (TextView) findViewById(R.id.user_info_name);
        txtUserAddress = (TextView) findViewById(R.id.user_info_address);
        txtCompName = (TextView) findViewById(R.id.user_info_comp_no);
        txtCompPhone = (TextView) findViewById(R.id.user_info_comp_phone);
        txtCompAddress = (TextView) findViewById(R.id.user_info_comp_name);
        txtWX = (TextView) findViewById(R.id.user_info_wx_name);
        txtIDS = (TextView) findViewById(R.id.user_info_ids_name);
        imgWX = (ImageView) findViewById(R.id.user_info_wx_img);
        imgIDS = (ImageView) findViewById(R.id.user_info_ids_img);
        imgComp = (ImageView) findViewById(R.id.user_info_comp_img);
        btnAdd = (Button) findViewById(R.id.user_info_btn);

        txtCompPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != userInfos) {
                    // A phone that fails StringUtil.isNotNull gives a toast instead of the call
                    // dialog.
                    if (!StringUtil.isNotNull(userInfos.getUserPhone())) {
                        StringUtil.showToast("无号码可拨打");
                    } else {
                        Tools.showCallPhoneDialog(PiaUserInfoActivity.this, userInfos.getUserPhone());
                    }
                }
            }
        });
        txtCompAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != userInfos) {
                    // Company detail opens only when a company name exists, passing both the id
                    // and the name.
                    if (StringUtil.isNotNull(userInfos.getCompany_name())) {
                        Intent intent = new Intent(PiaUserInfoActivity.this, CompDetailActivity.class);
                        intent.putExtra("compId", userInfos.getCompanyId());
                        intent.putExtra("compName", userInfos.getCompany_name());
                        navigatorTo(CompDetailActivity.class, intent);
                    } else {
                        StringUtil.showToast("请先绑定企业");
                    }
                }
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //客服直接进入聊天
                if (userInfos.getUserNickname() != null
                        && userInfos.getUserNickname().contains("客服")) {
                    Intent intent = new Intent(PiaUserInfoActivity.this, ChatActivity.class);
                    intent.putExtra("userId", userName);
                    navigatorTo(ChatActivity.class, intent);
                    return;
                }

                if (flagStatus.equals("0")) {
                    addContact();
                } else {
                    Intent intent = new Intent(PiaUserInfoActivity.this, ChatActivity.class);
                    intent.putExtra("userId", userName);
                    navigatorTo(ChatActivity.class, intent);
                }

            }
        });
        initData();


    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //添加好友
    private void addContact() {
        // Refuses to add the logged-in account itself by comparing its setting user name with
        // userName, and shows the message through the AlertDialog activity.
        if (MyApp.getInstance().getSetting().getUserName().equals(userName)) {
            String str = getString(R.string.not_add_myself);
            startActivity(new Intent(this, AlertDialog.class).putExtra("msg", str));
            return;
        }

        setIsLoadingAnim(true);
        // The contact call runs on a worker thread, and every UI change after it is posted back
        // with runOnUiThread; any exception ends in a failure toast and stops the loading
        // animation.
        new Thread(new Runnable() {
            public void run() {
                try {
                    //好友申请理由使用固定文本
                    String s = getResources().getString(R.string.Add_a_friend);
                    EMClient.getInstance().contactManager().addContact(userName, s);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setIsLoadingAnim(false);
                            // Success only means the request was sent; flagStatus stays "0" until
                            // the add-user event arrives.
                            StringUtil.showToast(getResources().getString(R.string.send_successful));
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            setIsLoadingAnim(false);
                            StringUtil.showToast(getResources().getString(R.string.Request_add_buddy_failure));
                        }
                    });
                }
            }
        }).start();

    }

    //接收消息
    public void onEventMainThread(EventMsg e) {
        if (e.msg == Contents.EVENT_MSG_ADD_USER) {
            btnAdd.setText("发送消息");
            flagStatus = "1";
        }
    }

    private void initData() {
        String url = WebService.getUserInfo(userName);

        // BACK_OBJECT together with UserInfo.class makes the presenter deliver a parsed UserInfo
        // to userInfoView.
        mPresenter = new CommonPresenterImpl<>(userInfoView, new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
        setIsLoadingAnim(true);
    }

    //用户信息请求展示
    public CommonView userInfoView = new CommonView<UserInfo>() {
        @Override
        public void showError(Object errmsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取用户信息" + errmsg.toString());

        }

        @Override
        public void getDataList(UserInfo userInfo) {
            setIsLoadingAnim(false);
            // Stores the result first, since getVaue and the click handlers all read userInfos.
            userInfos = userInfo; //用户信息
            getVaue();
        }
    };

    private void getVaue() {
        //赋值
        if (null != userInfos) {
            // The company row is hidden when the user has no company id, though txtCompAddress is
            // still filled below.
            if (!StringUtil.isNotNull(userInfos.getCompanyId())) {
                findViewById(R.id.user_info_comp_name_layout).setVisibility(View.GONE);
            }

            // isUserExit gives the friend status for userName; any result other than "0", or a
            // customer-service nickname, turns the button into send message.
            flagStatus = isUserExit(userName);//查询是否是已添加好友
            if (!flagStatus.equals("0")
                    || (userInfos.getUserNickname() != null && userInfos.getUserNickname().contains("客服"))) {
                btnAdd.setText("发送消息");
            }

            // Title uses the nickname when present, else the account name; a null nickname with
            // account "abc" gives "abc的名片".
            String refer = "";
            if (userInfos.getUserNickname() != null) {
                refer = userInfos.getUserNickname();
            } else {
                refer = userInfos.getUserName();
            }


            setTitleText(refer + "的名片");

            fb.display(imgComp, Setting.getRealUrl(userInfos.getCompany_image() + ""));
            Setting.loadImage(this, userInfos.getUserImage(), circleImageView);

            txtUserName.setText(userInfos.getUserNickname());//用户名称

            txtCompName.setText(userInfos.getUserName());//登录账号

            txtUserAddress.setText(userInfos.getUserCountry());//用户地址
            // Phone text is only replaced when non-empty, so the layout's default text remains
            // otherwise.
            if (StringUtil.isNotNull(userInfos.getUserPhone())) {
                txtCompPhone.setText(userInfos.getUserPhone());//绑定电话
            }

            txtCompAddress.setText(userInfos.getCompany_name());//绑定企业

            // WeChat shows as verified unless StringUtil.nullToZero of the openid equals "0"; the
            // text and colour change only in the verified case.
            if (!StringUtil.nullToZero(userInfos.getUserWeixinOpenid()).equals("0")) {
                imgWX.setImageResource(R.drawable.public_icn_wechat_logo);
                txtWX.setText("微信已认证");
                txtWX.setTextColor(getResources().getColor(R.color.green));
            } else {
                imgWX.setImageResource(R.drawable.public_pic_wechat_gray);
            }
            // The identity card check follows the same rule, using getUserCardOk.
            if (!StringUtil.nullToZero(userInfos.getUserCardOk()).equals("0")) {
                imgIDS.setImageResource(R.drawable.public_icn_dalt);
                txtIDS.setText("身份证已认证");
                txtIDS.setTextColor(getResources().getColor(R.color.blue));
            } else {
                imgIDS.setImageResource(R.drawable.icon_identity_normal);
            }


            // The button is made visible only when these two user names differ; otherwise it keeps
            // the visibility set in the layout.
            if (!userInfo.getUserName().equals(userInfos.getUserName())) {
                btnAdd.setVisibility(View.VISIBLE);//当不是自己用户信息时显示
            }
        }


    }

}
