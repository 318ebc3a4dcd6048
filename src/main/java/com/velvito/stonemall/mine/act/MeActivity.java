/*
 * Builds a personal-center screen whose look depends on an identity type read from the intent.
 * onCreate must call initView before setView, because setView reads the view fields that initView
 * fills in. setView picks one of four layouts: two company variants and two user variants. They
 * differ in header height, head margin, background and icon drawables, and in whether the company
 * or the user section is shown. Every case reuses the same layout-params fields as scratch
 * holders.
 */
package com.velvito.stonemall.mine.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.utils.widget.HorizontalProgressBarWithNumber;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.BaseActivity;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.view.CircleImageView;

/**
 * des: 个人中心
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvName;
    private ImageView mIvTwo;
    private ImageView mIvThree;
    /**
     * VIP到期时间
     */
    private TextView mTvVipTime;


    /**
     * Identity types read from the intent extra "type". setView has one case for each; any other
     * value leaves the inflated layout unchanged.
     */
    public static final int NO_VIP_COMPANY = 1;
    public static final int VIP_COMPANY = 2;
    public static final int NO_VIP_USER = 3;
    public static final int NO_LOGIN = 4;
    private CircleImageView mIvHead;
    private LinearLayout mLlStatus;
    private Button mBtnOpenVip;
    private RelativeLayout mToplayout;
    private ImageView mIvMessage;
    private CircleImageView mIvPersonHead;
    private TextView mTvPersonName;
    private TextView mTvMyShangquan;
    private TextView mTvMyGongqiu;
    private TextView mTvMyCollection;
    private TextView mTvMyCase;
    private HorizontalProgressBarWithNumber mProgressBar;
    private ImageView mIvRightArrow;
    private TextView mTvProgressBar;
    private TextView mTvOneText;
    private RelativeLayout mRlOne;
    private ImageView mIvGrowUp;
    /**
     * Scratch holders reused by each case of setView. Each case reads them fresh from its view
     * before changing them.
     */
    private RelativeLayout.LayoutParams relativeLayoutParams;
    private LinearLayout.LayoutParams linearLayoutParams;
    private TextView mTvMyGongqiuU;
    private TextView mTvMyCollectionU;
    private TextView mTvMyWeiliaoU;
    private RelativeLayout mRlWodemingpian;
    private RelativeLayout mRlJifenduihuan;
    private RelativeLayout mRlWodeweiliao;
    private RelativeLayout mRlYaoqinghaoyou;
    private RelativeLayout mRlShezhi;
    /**
     * Company and user sections; for each known type, setView shows exactly one of them and hides
     * the other.
     */
    private LinearLayout mLlCompany;
    private LinearLayout mLlUser;
    /**
     * Divider that setView shows or hides together with mRlWodeweiliao.
     */
    private View mLineWodeweliao;
    private View mStatusBar;
    private TextView mTvJifenduihuan;

    /**
     * One of the four type constants, or any int the caller passed; NO_VIP_USER when the intent
     * has no type extra.
     */
    private int identityType;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        identityType = getIntent().getIntExtra("type", NO_VIP_USER);
        mContext = this;
        initView();
        // Depends on the view fields bound by initView just above; calling it first would find
        // them null.
        setView();


    }

    private void setView() {
        // The casts assume mIvHead sits in a RelativeLayout and mToplayout in a LinearLayout. A
        // different parent in activity_me would throw ClassCastException here.
        switch (identityType) {
            // Company without VIP: a header height from dp2px of 255 with a head margin from 20.
            // The VIP time and the one-text label are hidden and the plain company icons are used.
            // The company section and the mRlWodeweiliao row with its divider are shown instead of
            // the user section.
            case NO_VIP_COMPANY:
                relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead.getLayoutParams();
                relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext, 20), 0, 0);
                mIvHead.setLayoutParams(relativeLayoutParams);
                linearLayoutParams = (LinearLayout.LayoutParams) mToplayout.getLayoutParams();
                linearLayoutParams.height = ScreenUtils.dp2px(mContext, 255);
                mToplayout.setLayoutParams(linearLayoutParams);
                mTvVipTime.setVisibility(View.GONE);
                mToplayout.setBackgroundResource(R.drawable.ic_my_bg_company);
                mRlOne.setBackgroundResource(R.drawable.ic_my_company_icon_vip);
                mTvOneText.setVisibility(View.GONE);
                mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business);
                mIvThree.setImageResource(R.drawable.ic_my_company_icon_permit);
                mLlCompany.setVisibility(View.VISIBLE);
                mLineWodeweliao.setVisibility(View.VISIBLE);
                mRlWodeweiliao.setVisibility(View.VISIBLE);
                mLlUser.setVisibility(View.GONE);
                break;
            // VIP company: same geometry and sections as the non-VIP company case. The VIP time
            // and the one-text label are visible, and the first two icons use their hig drawables.
            case VIP_COMPANY:
                relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead.getLayoutParams();
                relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext, 20), 0, 0);
                mIvHead.setLayoutParams(relativeLayoutParams);
                linearLayoutParams = (LinearLayout.LayoutParams) mToplayout.getLayoutParams();
                linearLayoutParams.height = ScreenUtils.dp2px(mContext, 255);
                mToplayout.setLayoutParams(linearLayoutParams);
                mTvVipTime.setVisibility(View.VISIBLE);
                mToplayout.setBackgroundResource(R.drawable.ic_my_bg_vip_company);
                mRlOne.setBackgroundResource(R.drawable.ic_my_company_icon_vip_hig);
                mTvOneText.setVisibility(View.VISIBLE);
                mIvTwo.setImageResource(R.drawable.ic_my_company_icon_business_hig);
                mIvThree.setImageResource(R.drawable.ic_my_company_icon_permit);
                mLineWodeweliao.setVisibility(View.VISIBLE);
                mRlWodeweiliao.setVisibility(View.VISIBLE);
                mLlCompany.setVisibility(View.VISIBLE);
                mLlUser.setVisibility(View.GONE);
                break;
            // User without a company: a taller header from 275 with a head margin from 30, and
            // user-style icons in their hig form. The grow-up icon is hidden and the button asks
            // to register or bind a company. The user section replaces the company section and the
            // mRlWodeweiliao row with its divider.
            case NO_VIP_USER:
                relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead.getLayoutParams();
                relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext, 30), 0, 0);
                mIvHead.setLayoutParams(relativeLayoutParams);
                linearLayoutParams = (LinearLayout.LayoutParams) mToplayout.getLayoutParams();
                linearLayoutParams.height = ScreenUtils.dp2px(mContext, 275);
                mToplayout.setLayoutParams(linearLayoutParams);
                mTvVipTime.setVisibility(View.GONE);
                mToplayout.setBackgroundResource(R.drawable.ic_my_user_bg);
                mRlOne.setBackgroundResource(R.drawable.ic_my_userr_icon_idcard_hig);
                mTvOneText.setVisibility(View.GONE);
                mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone_hig);
                mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat_hig);
                mIvGrowUp.setVisibility(View.GONE);
                mBtnOpenVip.setText("注册或绑定企业");
                mLineWodeweliao.setVisibility(View.GONE);
                mRlWodeweiliao.setVisibility(View.GONE);
                mLlCompany.setVisibility(View.GONE);
                mLlUser.setVisibility(View.VISIBLE);
                break;
            // Not logged in: the same as the user case but with the plain, non-hig icons. In
            // addition the name becomes a login/register prompt, and the jifenduihuan text, the
            // progress label and the progress bar are hidden.
            case NO_LOGIN:
                relativeLayoutParams = (RelativeLayout.LayoutParams) mIvHead.getLayoutParams();
                relativeLayoutParams.setMargins(0, ScreenUtils.dp2px(mContext, 30), 0, 0);
                mIvHead.setLayoutParams(relativeLayoutParams);
                linearLayoutParams = (LinearLayout.LayoutParams) mToplayout.getLayoutParams();
                linearLayoutParams.height = ScreenUtils.dp2px(mContext, 275);
                mToplayout.setLayoutParams(linearLayoutParams);
                mTvVipTime.setVisibility(View.GONE);
                mToplayout.setBackgroundResource(R.drawable.ic_my_user_bg);
                mRlOne.setBackgroundResource(R.drawable.ic_my_user_icon_idcard);
                mTvOneText.setVisibility(View.GONE);
                mIvTwo.setImageResource(R.drawable.ic_my_userr_icon_phone);
                mIvThree.setImageResource(R.drawable.ic_my_userr_icon_wechat);
                mIvGrowUp.setVisibility(View.GONE);
                mBtnOpenVip.setText("注册或绑定企业");
                mLineWodeweliao.setVisibility(View.GONE);
                mRlWodeweiliao.setVisibility(View.GONE);
                mLlCompany.setVisibility(View.GONE);
                mLlUser.setVisibility(View.VISIBLE);
                mTvName.setText("登录/注册");
                mTvJifenduihuan.setVisibility(View.GONE);
                mTvProgressBar.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Binds the view fields from activity_me, registers this activity as the open-VIP button's
     * click listener and gives the progress bar its starting value.
     */
    private void initView() {
        mStatusBar = findViewById(R.id.statusBar);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mIvGrowUp = (ImageView) findViewById(R.id.iv_grow_up);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvTwo = (ImageView) findViewById(R.id.iv_two);
        mIvThree = (ImageView) findViewById(R.id.iv_three);
        mLlStatus = (LinearLayout) findViewById(R.id.ll_status);
        mBtnOpenVip = (Button) findViewById(R.id.btn_open_vip);
        mBtnOpenVip.setOnClickListener(this);
        mToplayout = (RelativeLayout) findViewById(R.id.toplayout);
        mIvPersonHead = (CircleImageView) findViewById(R.id.iv_person_head);
        mTvPersonName = (TextView) findViewById(R.id.tv_person_name);
        mTvMyShangquan = (TextView) findViewById(R.id.tv_my_shangquan);
        mTvMyGongqiu = (TextView) findViewById(R.id.tv_my_gongqiu);
        mTvMyCollection = (TextView) findViewById(R.id.tv_my_collection);
        mTvMyCase = (TextView) findViewById(R.id.tv_my_case);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.progressBar);
        mIvRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        mTvProgressBar = (TextView) findViewById(R.id.tv_progressBar);
        // The label is set separately from the bar, so changing the value means updating both
        // lines together.
        mProgressBar.setProgress(79);
        mTvProgressBar.setText("79%");
        mTvOneText = (TextView) findViewById(R.id.tv_one_text);
        mRlOne = (RelativeLayout) findViewById(R.id.rl_one);
        mTvVipTime = (TextView) findViewById(R.id.tv_vip_time);
        mIvGrowUp = (ImageView) findViewById(R.id.iv_grow_up);
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mBtnOpenVip = (Button) findViewById(R.id.btn_open_vip);
        mToplayout = (RelativeLayout) findViewById(R.id.toplayout);
        mLlCompany = (LinearLayout) findViewById(R.id.ll_company);
        mTvMyGongqiuU = (TextView) findViewById(R.id.tv_my_gongqiu_u);
        mTvMyCollectionU = (TextView) findViewById(R.id.tv_my_collection_u);
        mTvMyWeiliaoU = (TextView) findViewById(R.id.tv_my_weiliao_u);
        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mRlWodemingpian = (RelativeLayout) findViewById(R.id.rl_wodemingpian);
        mRlJifenduihuan = (RelativeLayout) findViewById(R.id.rl_jifenduihuan);
        mRlWodeweiliao = (RelativeLayout) findViewById(R.id.rl_wodeweiliao);
        mRlYaoqinghaoyou = (RelativeLayout) findViewById(R.id.rl_yaoqinghaoyou);
        mRlShezhi = (RelativeLayout) findViewById(R.id.rl_shezhi);
        mLineWodeweliao = findViewById(R.id.line_wodeweliao);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvJifenduihuan = (TextView) findViewById(R.id.tv_jifenduihuan);

    }

    /**
     * Receives clicks from the open-VIP button, the only view registered with this listener in
     * initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
