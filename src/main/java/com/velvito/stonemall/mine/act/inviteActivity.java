/*
 * Shows the invite-friends screen: initUI wires the invite button and the help row, then sends two
 * requests, one for the mission and one for the key. missionView and encryptPasswdView receive the
 * replies and store them in entity and key. The invite click reads both: it builds the SMS text
 * from entity and passes key on to contactsActivity. The button stays unclickable until
 * missionView has stored entity. setSP records in preferences that this screen has been opened.
 */
package com.velvito.stonemall.mine.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.UserMissionEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

/**
 * 邀请好友页面
 */

public class inviteActivity extends AbsSubActivity {

    private Button btnInvite;
    private TextView tv;
    /**
     * Text found between the first pair of double quotes in the encrypt-password reply; null until
     * that reply arrives.
     */
    private String key;
    /**
     * Mission data set by missionView; the invite click reads its SMS content and link from here.
     */
    private UserMissionEntity entity;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.invit_award));
        Intent intent1 = getIntent();
        final String userName = intent1.getStringExtra("user_name");
        btnInvite = (Button) findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到通讯录界面选取联系人发送短信
                String context = (entity.getSms_content() + entity.getSms_content_url()).replace("[USERNAME]", userName);
                Intent intent = new Intent(inviteActivity.this, contactsActivity.class);
                intent.putExtra("sms_context", context);
                intent.putExtra("key", key);
                navigatorTo(contactsActivity.class, intent);
                finish();
            }
        });
        // This runs after setOnClickListener, which makes the view clickable, so the button is
        // only enabled again in missionView.
        btnInvite.setClickable(false);//在没有从接口里get到它的描述内容的话，设置为不可点击


        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_about_maobi);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inviteActivity.this, webViewActivity.class);
                // Type 0 makes webViewActivity fetch and show the coin description page.
                intent.putExtra("type", 0);
                navigatorTo(webViewActivity.class, intent);
            }
        });

        tv = (TextView) findViewById(R.id.tv);

        // Argument 1 is the mission type handed to WebService.getUserMission.
        getUserMission(1);
        getUserContactsEncryptPasswd();
        setSP();
    }

    public CommonView missionView = new CommonView<UserMissionEntity>() {
        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取任务的信息加载失败:" + exception.toString());
        }

        @Override
        public void getDataList(UserMissionEntity userMissionEntity) {
            setIsLoadingAnim(false);
            btnInvite.setClickable(true);//有了描述内容的话，可以点击了
            entity = userMissionEntity;
            String str = entity.getDescription();
            SpannableStringBuilder styledText = new SpannableStringBuilder(str);
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.red));
            //“得”字后面的一个字符标为红色
            int beginIndex = str.lastIndexOf("得");
            /** 设置字符颜色 */
            styledText.setSpan(fcs, beginIndex + 1, beginIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文本颜色
            tv.setText(styledText);
        }
    };

    public CommonView encryptPasswdView = new CommonView<String>() {
        @Override
        public void showError(Object exception) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取通讯录的加密密码失败:" + exception.toString());
        }

        @Override
        public void getDataList(String listData) {
            setIsLoadingAnim(false);
            // Splitting on double quotes turns a quoted reply such as "abc" into ["", "abc"], so
            // arr[1] is the text inside the first quotes; the second split finds no quote and
            // keeps it whole.
            String arr[] = listData.split("\"");
            key = arr[1].split("\"")[0];
        }
    };

    private void getUserMission(int type) {
        setIsLoadingAnim(true);
        String urlStr = WebService.getUserMission(type);
        // Each request replaces mPresenter with a presenter bound to its own view, so the two
        // replies reach missionView and encryptPasswdView separately.
        mPresenter = new CommonPresenterImpl<>(missionView, new UserMissionEntity(),
                UserMissionEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(urlStr);
    }

    private void getUserContactsEncryptPasswd() {
        setIsLoadingAnim(true);
        String listUrl = WebService.getUserContactsEncryptPasswd();
        mPresenter = new CommonPresenterImpl<>(encryptPasswdView, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(listUrl);
    }

    //将是否第一次进入邀请页标识存到sp中
    private void setSP() {
        // The private "invite" preferences get should_loock_rule set to false on every visit;
        // apply writes in the background.
        SharedPreferences sp = getSharedPreferences("invite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("should_loock_rule", false);
        editor.apply();
    }


}
