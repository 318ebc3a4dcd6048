/*
 * Shows another user's public profile, picked by the "userName" intent extra, with contact badges,
 * a company card and the user's recent posts, and lets the viewer call, chat with or befriend that
 * user. Loading is chained: initData requests the user info, and userInfoCallback then fills the
 * views, starts a background contact lookup and sends the post-list and company requests, each
 * through a new CommonPresenterImpl stored in mPresenter. The posts live in demandList, which the
 * RecyclerView adapter shares, so the list callback refills it in place and notifies the adapter.
 * flagStatus is set on the UI thread once the lookup returns, and it decides whether the bottom
 * button sends a friend request or opens chat. A call to a company user sets Setting.isRecordTel2,
 * which onResume clears, and a CALLPHONE_RECORD2 event from the EventBus passes its string to
 * Tools.sendSmsRecord.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.CompSearchSimpleEntity;
import com.velvito.stonemall.comp.entity.CompSimpleSearchEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.AlertDialog;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.main.adapter.PersonalSupplyAdapter;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends NewBaseDotActivity {

    /**
     * Profile owner's account name, read from the intent. It is used for the user-info request,
     * the contact lookup, chat and friend requests, and when it is null or empty initData stops
     * before any request.
     */
    private String userName;

    private RelativeLayout mActivityPersonal;
    private View mStatusBar;
    private ImageView mIvBack;
    private RelativeLayout mToplayout;
    private LinearLayout mLlStatus;
    private CircleImageView mIvHead;
    private TextView mTvName;
    private TextView mTvStoneName;
    private TextView mTvOneText;
    private RelativeLayout mRlOne;
    private ImageView mIvTwo;
    private ImageView mIvThree;
    private ImageView mIvCompany;
    private TextView mTvCommpanyName;
    private ImageView mIvVip;
    private ImageView mIvOkcompany;
    private ImageView vipMarket;
    private ImageView mIvGrow;
    private ImageView mIvRight;
    private RelativeLayout mCompanyLayout;
    /**
     * Last company summary delivered to companyInfoCallback.
     */
    private CompSimpleSearchEntity mCompBean;
    private LinearLayout mAddSupplyLayout;
    private LinearLayout mButomLayout;
    private TextView mTvButtomAdd;
    private RelativeLayout mAddLayout;
    private RelativeLayout mTelLayout;

    private RecyclerView recyclerViewSupply;
    private PersonalSupplyAdapter adapter;

    /**
     * Post-list request URL built by getDemandList.
     */
    private String url;
    /**
     * Sort direction and field for the post list, so the newest modification comes first.
     */
    private String sort_other = "DESC";
    private String sort_name = "post_modified";
    /**
     * Profile from the user-info request. It stays null until that request delivers, and every
     * click handler except back checks it first.
     */
    private UserInfo userInfos;
    /**
     * Contact status from isUserExit ("0", "1" or "2"). It is null while the lookup runs or after
     * it fails, and it is written only on the UI thread.
     */
    private String flagStatus;
    /**
     * Backing list of posts, shared by reference with the adapter and refilled by
     * demandListCallback.
     */
    private List<CompSearchSimpleEntity> demandList;

    /**
     * Scratch references reused on each pass of setDemandData's loop; each pass overwrites them
     * with the row just inflated.
     */
    private View demandView;
    private TextView demandNameTxt;
    private TextView timeTxt;
    private ImageView demandImg;
    private ImageView typeImg;
    private View line;
    private LinearLayout mCompAllLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets events only
        // while this activity exists.
        EventBus.getDefault().register(this);
        // Created before initView because the adapter is built around this same list instance.
        demandList = new ArrayList<CompSearchSimpleEntity>();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted EventMsg. Only the CALLPHONE_RECORD2
     * kind is acted on, and its string payload goes to Tools.sendSmsRecord with the company type.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.CALLPHONE_RECORD2) {
            Tools.sendSmsRecord(Tools.SMS_COMP, msg.str);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag the phone button sets, so each return to this screen starts with it off.
        Setting.isRecordTel2 = false;
    }

    private void initView() {

        mStatusBar = findViewById(R.id.statusBar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvStoneName = (TextView) findViewById(R.id.tv_stone_name);
        mTvOneText = (TextView) findViewById(R.id.tv_one_text);
        mRlOne = (RelativeLayout) findViewById(R.id.rl_one);
        mIvTwo = (ImageView) findViewById(R.id.iv_two);
        mIvThree = (ImageView) findViewById(R.id.iv_three);
        mLlStatus = (LinearLayout) findViewById(R.id.ll_status);
        mToplayout = (RelativeLayout) findViewById(R.id.toplayout);
        mIvCompany = (ImageView) findViewById(R.id.iv_company);
        mTvCommpanyName = (TextView) findViewById(R.id.tv_commpany_name);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
        mIvOkcompany = (ImageView) findViewById(R.id.iv_okcompany);
        vipMarket = (ImageView) findViewById(R.id.iv_market) ;
        mIvGrow = (ImageView) findViewById(R.id.iv_grow);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mCompanyLayout = (RelativeLayout) findViewById(R.id.company_layout);
        mAddSupplyLayout = (LinearLayout) findViewById(R.id.add_supply_layout);
        mTvButtomAdd = (TextView) findViewById(R.id.tv_buttom_add);
        mAddLayout = (RelativeLayout) findViewById(R.id.add_layout);
        mTelLayout = (RelativeLayout) findViewById(R.id.tel_layout);
        mButomLayout = (LinearLayout) findViewById(R.id.butom_layout);
        mActivityPersonal = (RelativeLayout) findViewById(R.id.activity_personal);
        mCompAllLayout = (LinearLayout) findViewById(R.id.company_all_layout);


        recyclerViewSupply = findViewById(R.id.recycler_supply);
        recyclerViewSupply.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonalSupplyAdapter(this, demandList);
        // A click opens the post detail for the post at that position in demandList, with an empty
        // title extra.
        adapter.setOnStoneItemClickListener(new PersonalSupplyAdapter.onStoneItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(PersonalActivity.this,
                        NewDemandInfoDetailActivity.class);
                intent.putExtra("postId", demandList.get(position).getPost_id());
                intent.putExtra("title", "");
                navigatorTo(NewDemandInfoDetailActivity.class, intent);
            }
        });
        recyclerViewSupply.setAdapter(adapter);

    }

    private void initData() {
        userName = getIntent().getStringExtra("userName");
        // With no user name nothing is requested, so userInfos stays null: the phone button does
        // nothing, and the chat and company buttons show the login prompt.
        if (StringUtil.isNull(userName)) {
            return;
        }
        String userInfoUrl = WebService.getUserInfo(userName);
        // The result goes to userInfoCallback, which chains the other requests.
        mPresenter = new CommonPresenterImpl<UserInfo>(userInfoCallback,
                new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(userInfoUrl);
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the profile has loaded with a phone number, and the record
                // flag is set only for users linked to a company.
                if (userInfos != null && userInfos.getUserPhone() != null) {
                    if (StringUtil.isNotNull(userInfos.getCompanyId())) {
                        Setting.isRecordTel2 = true;
                    }
                    Tools.showCallPhoneDialog(PersonalActivity.this,
                            userInfos.getUserPhone(), true);
                }
            }
        });
        mAddLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (userInfos != null) {
                    // A 客服 nickname always opens chat, whatever flagStatus holds. Otherwise status
                    // "0" sends a friend request, and any other status opens chat.
                    if ((userInfos.getUserNickname() != null)
                            && userInfos.getUserNickname().contains("客服")) {
                        Intent intent = new Intent(PersonalActivity.this, ChatActivity.class);
                        intent.putExtra("userId", userName);
                        navigatorTo(ChatActivity.class, intent);
                    } else if ("0".equals(flagStatus)) {
                        addContact();
                    } else {
                        Intent intent = new Intent(PersonalActivity.this, ChatActivity.class);
                        intent.putExtra("userId", userName);
                        navigatorTo(ChatActivity.class, intent);
                    }
                } else {
                    StringUtil.showToast(getString(R.string.login_first));
                }
            }
        });

        mCompanyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (userInfos != null) {
                    // A user with no company id gets no reaction to this click.
                    if (StringUtil.isNotNull(userInfos.getCompanyId())) {
                        Intent intent = new Intent(PersonalActivity.this, NewCompDetailsActivity.class);
                        intent.putExtra("compId", userInfos.getCompanyId());
                        navigatorTo(NewCompDetailsActivity.class, intent);
                    }
                } else {
                    StringUtil.showToast(getString(R.string.login_first));
                }
            }
        });

    }

    /**
     * Rebuilds mAddSupplyLayout as a static list. It clears the old rows, then inflates one row
     * per post with its title, thumbnail, modified time and type icon, and wires a click to the
     * post detail. For three posts, rows 0 and 1 keep their divider and row 2 hides it.
     */
    private void setDemandData() {
        mAddSupplyLayout.removeAllViews();
        for (int i = 0; i < demandList.size(); i++) {
            demandView = LayoutInflater.from(this).inflate(R.layout.item_demand_info_collect, null);
            demandNameTxt = (TextView) demandView.findViewById(R.id.tv_demand_name);
            timeTxt = (TextView) demandView.findViewById(R.id.tv_time);
            demandImg = (ImageView) demandView.findViewById(R.id.iv_demand);
            typeImg = (ImageView) demandView.findViewById(R.id.iv_type);
            line = demandView.findViewById(R.id.line);
            View allLayout = demandView.findViewById(R.id.all_layout);
            // no divider under the last item
            if (i == demandList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Final copy, so each row's click listener keeps its own post rather than the loop
            // index.
            final CompSearchSimpleEntity item = demandList.get(i);
            demandNameTxt.setText(item.getPost_title());
            KLog.e("LZP", "item.getPost_image()" + item.getPost_image());
            fb.display(demandImg, Setting.getRealUrl("" + item.getPost_small_image()));
            // A blank modified time leaves the row's default time text.
            if (StringUtil.isNotNull(item.getPost_modified())) {
                timeTxt.setText(item.getPost_modified());
            }
            typeImg.setImageResource(DemandUtils.getIconByPostType(item.getPost_type()));
            allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalActivity.this, NewDemandInfoDetailActivity.class);
                    intent.putExtra("postId", item.getPost_id());
                    intent.putExtra("title", (String) null);
                    navigatorTo(NewDemandInfoDetailActivity.class, intent);
                }
            });
            mAddSupplyLayout.addView(demandView);
        }
    }

    private void setUserData() {
        if (userInfos != null) {

            // The company section is shown only when the user has a company id.
            if (!StringUtil.isNotNull(userInfos.getCompanyId())) {
                mCompAllLayout.setVisibility(View.GONE);
            } else {
                mCompAllLayout.setVisibility(View.VISIBLE);
            }
            // flagStatus is looked up off the main thread. It stays null until the lookup ends,
            // and also when the lookup fails; the add-button handler then opens chat.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String status;
                    try {
                        // The two server lookups run on this worker thread. A failure is logged
                        // and leaves status null, and that null reaches flagStatus.
                        status = isUserExit(userName);
                    } catch (Exception e) {
                        KLog.e("LZP", "contact lookup failed: " + e);
                        status = null;
                    }
                    final String result = status;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            flagStatus = result;
                            // For example, status "0" with nickname "Tom" gives the add-friend
                            // label. Status "1", a null status, or any nickname containing 客服
                            // gives the send-message label, which matches what the add button does
                            // on click.
                            if ("0".equals(flagStatus)
                                    && (userInfos.getUserNickname() == null
                                    || (userInfos.getUserNickname() != null && !userInfos
                                    .getUserNickname().contains("客服")))) {
                                mTvButtomAdd.setText(R.string.add_friend1);
                            } else {
                                mTvButtomAdd.setText(R.string.send_message);
                            }
                        }
                    });
                }
            }).start();
            // The display name falls back to the account name when there is no nickname; for
            // example, a null nickname with user name "u1" shows "u1".
            String userNickName = "";
            if (userInfos.getUserNickname() != null) {
                userNickName = userInfos.getUserNickname();
            } else {
                userNickName = userInfos.getUserName();
            }

            // 公司logo
            fb.display(mIvCompany,
                    Setting.getRealUrl("" + userInfos.getCompany_image()));
            // 用户头像
            Setting.loadImage(this,userInfos.getUserImage(),mIvHead);
            mTvName.setText(userNickName);
            mTvStoneName.setText("石猫号：" + userInfos.getUserName());
            mTvCommpanyName.setText(userInfos.getCompany_name());
            // A WeChat openid of "0" shows the plain icon, and any other value, null included,
            // shows the highlighted one.
            if ("0".equals(userInfos.getUserWeixinOpenid())) {
                mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat);
            } else {
                mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat_hig);
            }

            // The phone badge is highlighted when a phone number is present.
            if (StringUtil.isNotNull(userInfos.getUserPhone())) {
                mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone_hig);
            } else {
                mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone);
            }
            // The ID-card badge is highlighted only when the card flag is exactly "1".
            if ("1".equals(userInfos.getUserCardOk())) {
                mRlOne.setBackgroundResource(R.drawable.ic_my_userr_icon_idcard_hig);
            } else {
                mRlOne.setBackgroundResource(R.drawable.ic_my_user_icon_idcard);
            }

            // Without a phone number the call button gets a gray background.
            if (StringUtil.isNotNull(userInfos.getUserPhone())) {

            } else {
                mTelLayout.setBackgroundColor(getResources().getColor(R.color.gray_d3));
            }

        }

    }

    /**
     * Requests the first page of up to ten posts by this user, newest modification first, as a raw
     * string that demandListCallback parses. Each query value is URL-encoded before it goes into
     * the URL.
     */
    private void getDemandList() {
        if (StringUtil.isNotNull(userInfos.getUserName())) {
            url = WebService.getSupplyDemandListByUsername(URLEncoder.encode(userInfos.getUserName()),
                    URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), 1, 10);
        }
        mPresenter = new CommonPresenterImpl<String>(demandListCallback,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Sends a friend request to userName through the Hyphenate contact manager on a worker thread,
     * then shows a success or failure toast on the UI thread. If the logged-in account name equals
     * userName, it opens the alert screen instead and sends no request.
     */
    private void addContact() {
        if (MyApp.getInstance().getSetting().getUserName().equals(userName)) {
            String st = getString(com.hyphenate.easeui.R.string.not_add_myself);
            startActivity(new Intent(this, AlertDialog.class).putExtra("msg", st));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String s = getResources().getString(com.hyphenate.easeui.R.string.Add_a_friend);
                    // A blocking network call, which is why it runs on the worker thread. Any
                    // exception here turns into the failure toast.
                    EMClient.getInstance().contactManager().addContact(userName, s);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StringUtil.showToast(getResources().getString(com.hyphenate.easeui.R.string.send_successful));
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            StringUtil.showToast(getResources().getString(com.hyphenate.easeui.R.string.Request_add_buddy_failure)
                            );
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Order matters here. setUserData fills the views and starts the flagStatus lookup before the
     * post-list and company requests go out. Each request replaces mPresenter.
     */
    public CommonView userInfoCallback = new CommonView<UserInfo>() {

        @Override
        public void getDataList(UserInfo t) {
            userInfos = t;
            setUserData();
            getDemandList();
            getCompanyShortInfoA();
        }

        @Override
        public void showError(Object error) {

        }
    };

    public CommonView demandListCallback = new CommonView<String>() {

        @Override
        public void getDataList(String t) {
            // Cleared first, so a repeated response replaces the rows instead of appending to
            // them.
            demandList.clear();
            // The TypeToken keeps the nested generic type, so Gson can build the paged response
            // with its rows list.
            Type objectType = new TypeToken<BasePageResponse<List<CompSearchSimpleEntity>>>() {
            }.getType();
            BasePageResponse<List<CompSearchSimpleEntity>> base = GsonUtils.getMutileBean(t,
                    objectType);
            List<CompSearchSimpleEntity> mdList = base.getRows();
            demandList.addAll(mdList);
            KLog.e("LZP", "demandList:" + demandList.size());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object error) {

        }
    };

    public CommonView companyInfoCallback = new CommonView<CompSimpleSearchEntity>() {

        @Override
        public void getDataList(CompSimpleSearchEntity t) {
            mCompBean = t;
            // The market badge is set only when a level is present; otherwise the view keeps its
            // layout image.
            if (t.getMarket_level() != null) {
                Tools.setVipMarketImage(t.getMarket_level(), vipMarket);
            }
            Tools.setVipImage(t.getCompany_level(), mIvVip);  //设置企业图标
            Tools.setGrowImage(String.valueOf(t.getCompany_growth_petals()), mIvGrow); //设置企业等级
            // String.valueOf lets this check work whatever type the field holds, and only "1"
            // shows the verified icon.
            if (String.valueOf(t.getCompany_licence_ok()).equals("1")) {   //企业认证
                mIvOkcompany.setImageResource(R.drawable.icon_authenticate);
            } else {
                mIvOkcompany.setImageResource(R.drawable.icon_authenticate_def);

            }
        }

        @Override
        public void showError(Object error) {

        }
    };


    /**
     * Requests the summary for the user's company id; companyInfoCallback receives it and sets the
     * badge images.
     */
    private void getCompanyShortInfoA() {
        String url = WebService.getCompanyShortInfoA(
                userInfos.getCompanyId());
        mPresenter = new CommonPresenterImpl<CompSimpleSearchEntity>(
                companyInfoCallback, new CompSimpleSearchEntity(),
                CompSimpleSearchEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }


    /**
     * Returns "0" when userName is not a contact, "1" when it is a contact, and "2" when it is a
     * contact that is also on the blacklist. An exception from the server lookups reaches the
     * caller, so a failed lookup is not taken for "not a friend".
     */
    public String isUserExit(String userName) throws Exception {
        // For example, with contacts [a, b] and blacklist [b], the result is "2" for b, "1" for a
        // and "0" for c. The blacklist is fetched only when the name is a contact.
        String status = "0";
        List<String> usernames = EMClient.getInstance().contactManager()
                .getAllContactsFromServer();
        if (usernames.contains(userName)) {
            status = "1";
            List<String> blackUsernames = EMClient.getInstance().contactManager().getBlackListFromServer();
            if (blackUsernames.contains(userName)) {
                status = "2";
            }
        }
        return status;
    }

}
