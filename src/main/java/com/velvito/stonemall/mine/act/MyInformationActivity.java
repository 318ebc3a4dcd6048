/*
 * Shows and edits the signed-in user's profile screen: avatar, nickname, sex, job, role type,
 * phone, WeChat binding, identity status and address count. initUI finds the views, draws them
 * from the cached account in initView and wires the row clicks, most of which open other screens.
 * Each server request builds a new CommonPresenterImpl into the shared mPresenter field and
 * answers through one of the CommonView callbacks. A changed avatar is compressed, shown at once,
 * uploaded, and then the account is fetched again and redrawn through EventBus. The profile
 * completion percentage is re-checked on each resume, and reaching 100 starts the mission-id,
 * mission-done and bonus popup chain.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.view.SelectPopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.JobEditActivity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInformationActivity extends AbsSubNewActivity implements View.OnClickListener {
    /**
     * Mission id with its first and last characters stripped, set by missionIdView and passed
     * straight on to doneMissionImprovePersionInfo.
     */
    private String                         missionId;
    /**
     * Kept so the avatar picker dialog is reachable after it is shown; a new one is built on each
     * avatar click.
     */
    private PickerImageDialog              pickerImageDialog;
    /**
     * -10 marks that no completion percentage has been received yet; percentageView compares
     * against it to spot the step up to 100.
     */
    private int                            currentPercent = -10;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Forwards picker results from PickerImageDialog to BingoOnActivityResult, which passes the
     * image path to handleImage.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_information_activity;
    }

    public CommonView missionIdView = new CommonView<String>() {
        @Override
        public void showError(Object object) {

        }

        @Override
        public void getDataList(String result) {
            // Drops the first and last character of the body, so a body of "abc" in quotes becomes
            // abc; a body shorter than two characters throws from substring.
            missionId = result.substring(1, result.length() - 1);
            // Second step of the reward chain: the stripped id is sent at once to mark the mission
            // done.
            doneMissionImprovePersionInfo(missionId);
            KLog.e("LZP", "完善资料100权限id" + missionId);
        }
    };

    public CommonView bonusView = new CommonView<String>() {
        @Override
        public void showError(Object object) {

        }

        @Override
        public void getDataList(String result) {
            // The literal body "false" means no bonus and shows nothing; any other body must be
            // JSON with a bonusCoin field, or the JSONException is only printed.
            if (!"false".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String bonusCoin = jsonObject.getString("bonusCoin");
                    // Shows the earned amount in a popup anchored on gpNickName.
                    Tools.showGetMaobiPopWindow(MyInformationActivity.this, gpNickName, bonusCoin, "个人资料完善成功已赚取积分");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Last step of the reward chain; the reply goes to bonusView, which shows the popup.
     */
    private void doneMissionImprovePersionInfo(final String missionUrl) {
        String submitImprovePersionInfoMissionUrl = WebService.doneMission(missionUrl);
        mPresenter = new CommonPresenterImpl(bonusView,
                new String(),MyApp.BACK_STRING);
        mPresenter.getUrlData(submitImprovePersionInfoMissionUrl);
    }


    public CommonView addressCountView = new CommonView<List<CompanyAddressEntity>>() {
        @Override
        public void getDataList(List<CompanyAddressEntity> result) {
            // Shows only the count of addresses with a unit suffix, e.g. three entries give "3个";
            // the entries themselves are not kept.
            tvAddress.setText(result.size() + "个");
            // The loading animation turned on in query is turned off on both success and error, so
            // it cannot stay on after one reply.
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }
    };

    /**
     * 获取收货地址数量
     */
    private void query() {
        setIsLoadingAnim(true);
        String addressListUrl = WebService.getPostAddressList();
        // The presenter is told to parse a list of CompanyAddressEntity, which addressCountView
        // then receives.
        mPresenter = new CommonPresenterImpl(addressCountView,
                new ArrayList(), CompanyAddressEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(addressListUrl);
    }

    /**
     * The gp* image views are hidden once the matching value is known, in initView and after a
     * local avatar change.
     */
    private ImageView gpPic;
    private ImageView gpNickName;
    private ImageView gpSex;
    private ImageView iv_local;

    private LinearLayout llRoleType;
    private TextView tvRoleType;

    private LinearLayout llJobType;
    private TextView tvJobType;

    private LinearLayout llAddress;
    private TextView tvAddress;

    private View mHeadPicView;
    /**
     * 显示头像
     */
    private ImageView  mHeadPic;
    /**
     * 昵称
     */
    private TextView   mNickName;
    private View       mNickNameView;
    private UserInfo   mUserInfo;
    /**
     * 性别
     */
    private View       mSexView;
    /**
     * 性别
     */
    private TextView   mSex;
    private Button     mMore;
    private TextView   mTvPhone;
    /**
     * 电话
     */
    private LinearLayout      mPhoneLayout;
    private SelectPopupWindow mSexPopupWindow;
    private TextView          mTvWeichat;
    private LinearLayout      mWeiChatLayout;
    private TextView          mTvStatus;
    private LinearLayout      mStatusBindLayout;
    /**
     * Path of the compressed avatar file written by startPhotoZoom; it is deleted after a
     * successful upload and again in onDestroy.
     */
    private String mStoreImgPath;

    /**
     * 微信绑定状态
     */
    private TextView     mTvWeiChatBind;
    private LinearLayout mWeiChatBindLayout;


    /**
     * Redraws every row from the account cached in Setting; with no cached account nothing is
     * changed. It runs again on events 1010 and 1040, so it only sets views and never adds
     * listeners.
     */
    private void initView() {
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        if (mUserInfo != null) {
            Setting.loadImageIcon(this, mUserInfo.getUserBigImage(), mHeadPic);
            gpPic.setVisibility(View.GONE);
            /**
             * 显示昵称
             */
            mNickName.setText(mUserInfo.getUserNickname());
            gpNickName.setVisibility(View.GONE);
            /**
             * 性别
             */
            if ("1".equals(mUserInfo.getUserSex())) {
                mSex.setText(R.string.male);
                gpSex.setVisibility(View.GONE);
            } else if ("2".equals(mUserInfo.getUserSex())) {
                mSex.setText(R.string.female);
                gpSex.setVisibility(View.GONE);
            }

            tvJobType.setText(mUserInfo.getUser_job_position());

            StringUtil.isNotNull(mUserInfo.getEasemobPasswd());
            /**
             * 电话
             */
            if (StringUtil.isNotNull(mUserInfo.getUserPhone())) {
                mTvPhone.setText(mUserInfo.getUserPhone());
            } else {
                mTvPhone.setText(R.string.no_bind);
            }
            /**
             * 微信绑定状态
             */
            if ("1".equals(mUserInfo.getUserWeixinOpenid())) {
                mTvWeichat.setText(R.string.bind_);
                mTvWeiChatBind.setText(R.string.bind_);
            } else {
                mTvWeichat.setText(R.string.no_bind);
                mTvWeiChatBind.setText(R.string.no_bind);
            }

            // Identity codes: "1" approved, "2" failed, "3" in progress; anything else, null
            // included, shows not authenticated.
            if ("1".equals(mUserInfo.getUserCardOk())) {
                mTvStatus.setText(R.string.auth_ok);
            } else if ("2".equals(mUserInfo.getUserCardOk())) {
                mTvStatus.setText(R.string.auth_lose_);
            } else if ("3".equals(mUserInfo.getUserCardOk())) {
                mTvStatus.setText(R.string.authing);
            } else {
                mTvStatus.setText(R.string.no_auth);
            }
        }
    }

    /**
     * Display settings for loaded bitmaps, filled in initUI.
     */
    private BitmapDisplayConfig config;

    @Override
    public void initUI() {
        setTitleText(getString(R.string.personal_data));
        gpPic = findViewById(R.id.gp_person_pic);
        gpNickName = findViewById(R.id.gp_person_nickname);
        gpSex = findViewById(R.id.gp_person_sex);
        iv_local = findViewById(R.id.iv_local);
        llRoleType = findViewById(R.id.ll_role_type);
        llJobType = findViewById(R.id.ll_job_type);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);
        tvRoleType = findViewById(R.id.tv_role_type);
        tvJobType = findViewById(R.id.tv_job_type);
        config = new BitmapDisplayConfig();
        // An Animation subclass with no overrides, together with animation type 0.
        config.setAnimation(new Animation() {
        });
        config.setAnimationType(0);

        // Half the screen width in pixels, e.g. 1080 gives 540, used for both the bitmap height
        // and width.
        final int scalePicSize = (int) Math.floor(getResources().getDisplayMetrics().widthPixels / 2);
        config.setBitmapHeight(scalePicSize);
        config.setBitmapWidth(scalePicSize);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while this screen exists.
        EventBus.getDefault().register(this);
        mNickNameView = findViewById(R.id.my_information_nickNameLayout);
        mHeadPicView = findViewById(R.id.my_information_headPicView);
        mHeadPic = (ImageView) findViewById(R.id.my_information_headPic);
        mNickName = (TextView) findViewById(R.id.my_information_nickName);
        mSexView = findViewById(R.id.my_information_activity_sexView);
        mSex = (TextView) findViewById(R.id.my_information_activity_sex);
        mMore = (Button) findViewById(R.id.more);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mTvWeichat = (TextView) findViewById(R.id.tv_weichat);
        mWeiChatLayout = (LinearLayout) findViewById(R.id.wei_chat_layout);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mStatusBindLayout = (LinearLayout) findViewById(R.id.status_bind_layout);
        mTvWeiChatBind = (TextView) findViewById(R.id.tv_wei_chat_bind);
        mWeiChatBindLayout = (LinearLayout) findViewById(R.id.wei_chat_bind_layout);
        iv_local.setOnClickListener(this);
        // Must run after every findViewById above, since initView writes into these views.
        initView();
        initListener();
        // First completion check. While currentPercent is still -10, its reply is only stored and
        // cannot trigger the reward.
        getPercentageOfUserInfo();
    }

    private void initListener() {
        mNickNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a cached account there is no nickname to pass, so the click does
                // nothing.
                if (mUserInfo == null) {
                    return;
                }
                Intent intent = new Intent(MyInformationActivity.this, MyInformationEditActivity.class);
                // Type 1 together with the current nickname tells MyInformationEditActivity what
                // is being edited.
                intent.putExtra("type", 1);
                intent.putExtra("name", mUserInfo.getUserNickname());
                navigatorTo(MyInformationEditActivity.class, intent);
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInformationActivity.this, NewMySettingActivity.class);
                navigatorTo(NewMySettingActivity.class, intent);
            }
        });
        mHeadPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes binGoResultIntface so that picker results come back to
                // BingoOnActivityResult.
                pickerImageDialog = new PickerImageDialog(MyInformationActivity.this, binGoResultIntface, 1, 0);
                pickerImageDialog.show();
            }
        });

        llRoleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInformationActivity.this, BusinessScopeActivity.class);
                // Type 2 and the current role id as select_id; an empty select_id is sent when no
                // account is cached.
                intent.putExtra("type", 2);
                if (mUserInfo != null) {
                    intent.putExtra("select_id", mUserInfo.getUser_role_type());
                } else {
                    intent.putExtra("select_id", "");
                }
                navigatorTo(BusinessScopeActivity.class, intent);
            }
        });

        llJobType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInformationActivity.this, JobEditActivity.class);
                navigatorTo(JobEditActivity.class, intent);
            }
        });

        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInformationActivity.this, MySettingShippingAddressActivity.class);
                navigatorTo(MySettingShippingAddressActivity.class, intent);
            }
        });

        mSexView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInformationActivity.this, SexActivity.class);
                // Opened with startActivity directly, unlike the other rows that use navigatorTo.
                startActivity(intent);
            }
        });

        mPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo == null) {
                    return;
                }
                // With no phone stored the bind screen opens; otherwise the edit screen opens with
                // the current number.
                if (StringUtil.isNull(mUserInfo.getUserPhone())) {
                    Intent intent = new Intent(MyInformationActivity.this, MySettingBindMobileActivity.class);
                    navigatorTo(MySettingBindMobileActivity.class, intent);
                } else {
                    Intent intent = new Intent(MyInformationActivity.this, EditPhoneActivity.class);
                    intent.putExtra("phone", mUserInfo.getUserPhone());
                    navigatorTo(EditPhoneActivity.class, intent);
                }
            }
        });

        mWeiChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unbound account opens the WeChat binding screen; a bound one ignores the
                // click.
                if (mUserInfo != null && !"1".equals(mUserInfo.getUserWeixinOpenid())) {
                    // 未绑定
                    Intent intent = new Intent(MyInformationActivity.this, BindWhitWeiXinAct.class);
                    navigatorTo(BindWhitWeiXinAct.class, intent);
                }
            }
        });

        mStatusBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The identity screen opens only when the status is neither "1" (approved) nor "3"
                // (in progress), so failed or never-submitted accounts can submit again.
                if (mUserInfo != null && !"1".equals(mUserInfo.getUserCardOk()) && !"3".equals(mUserInfo.getUserCardOk())) {
                    Intent intent = new Intent(MyInformationActivity.this, IdentityAuthenticationActivity.class);
                    navigatorTo(IdentityAuthenticationActivity.class, intent);
                }

            }
        });

        mWeiChatBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserInfo != null && !"1".equals(mUserInfo.getUserWeixinOpenid())) {
                    // 未绑定
                    Intent intent = new Intent(MyInformationActivity.this, BindWhitWeiXinAct.class);
                    navigatorTo(BindWhitWeiXinAct.class, intent);
                }
            }
        });
        // Requests the role-name map, which roleTypeView matches against the cached role id.
        setTvUserType();
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled pick, is ignored.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // 2542 takes the path PickerImageDialog stored statically for a camera capture; 2254
        // resolves the returned Uri to a file path.
        if (requestCode == 2542) {
            handleImage(PickerImageDialog.capturePath);
        } else {
            if (requestCode == 2254) {
                // The gallery path is read only while external storage is mounted; any failure
                // while resolving it is printed and the avatar stays as it was.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        handleImage(PickerImageDialog.getPath(this, data.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which pairs with the register call in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removes any compressed avatar file left over, for example when the upload failed.
        BingoBitmapFactory.delThisPath(mStoreImgPath);
    }

    private void getUserInfo() {
        String userInfo = WebService.getMyInfo();
        // The account object is parsed as UserInfo and handed to userInfoView.
        mPresenter = new CommonPresenterImpl(userInfoView,
                new UserInfo(), UserInfo.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(userInfo);
    }




    /**
     * Delivered on the main thread because of the onEventMainThread name. 1010 redraws from the
     * cached account, the role type included. 1040 first redraws the cached data and then fetches
     * from the server. That fetch later posts 1010, which redraws again with the new data.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_MODIFY_USERINFO) {// 重新加载用户信息
            initView();
            setTvUserType();
        }
        if (msg.msg == Contents.EVENT_SELECT_USER_TYPE_SUCCESS) {
            getUserInfo();
            initView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a profile finished on another screen is noticed when the user
        // comes back here.
        getPercentageOfUserInfo();
        // Refreshes the address count, which the address screen opened from llAddress can change.
        query();
    }

    /**
     * Saves the account before posting 1010, so initView reads the new values. 1010 only redraws
     * (asking for the role names again), so this does not fetch the account again.
     */
    public CommonView userInfoView = new CommonView<UserInfo>() {
        public void getDataList(UserInfo result) {
            MyApp.getInstance().getSetting().writeAccount(result);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_USERINFO));
        }

        public void showError(Object error) {

        }
    };

    /**
     * Compresses the image at filePath and stores the result as a new file. It returns the new
     * path, or null when storing fails.
     */
    private String startPhotoZoom(String filePath) {
        Bitmap bitmap = BingoBitmapFactory.ratio(filePath);//调用图片压缩方法
        try {
            filePath = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }


    public void handleImage(String path) {
        if (path == null) {
            return;
        }
        new StringBuilder().append("path：").append(path);
        // The original file is left alone; only the compressed copy is shown and uploaded.
        path = startPhotoZoom(path);
        // A failed compression stops here, so neither the view nor the server changes.
        if (path == null) {
            return;
        }

        mStoreImgPath = path;
        // The avatar is shown from the local file at once, before the upload answers.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        mHeadPic.setImageBitmap(bitmap);
        gpPic.setVisibility(View.GONE);
        editMyLogo(path);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 设置角色类型
     */
    private void setTvUserType() {
        // The reply is a JSON object whose keys are role ids and whose values are display names.
        String mUserRoleType = WebService.getUserRoleTypeMap();
        mPresenter = new CommonPresenterImpl(roleTypeView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(mUserRoleType);
    }

    public CommonView roleTypeView = new CommonView<String>() {
        public void getDataList(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Scans every key for the one equal to the cached role id; e.g. {"1":"A","2":"B"}
                // with role "2" shows "B". With no match or no account the text keeps its previous
                // value.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    if (mUserInfo != null) {
                        if (key.equals(mUserInfo.getUser_role_type())) {
                            tvRoleType.setText(jsonObject.getString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object object) {

        }

    };

    /**
     * Sends the avatar as a multipart POST with action editMyLogo and the file stream as sg_image,
     * typed image/jpeg. The loading animation turned on here is turned off by avatarUploadView.
     */
    private void editMyLogo(final String img) {
        setIsLoadingAnim(true);
        String strUrl = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        try {
            ajaxParams.put("action", "editMyLogo");
            ajaxParams.put("sg_image", new FileInputStream(img), img.substring(img.lastIndexOf("\\") + 1), "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The reply is kept as a plain string, with no entity class.
        mPresenter = new CommonPresenterImpl(avatarUploadView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(strUrl, ajaxParams);
    }

    /**
     * 修改性别接口
     */
    public CommonView sexEditView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改性别失败：" + object.toString());
        }

        @Override
        public void getDataList(String result) {
            // After a sex change succeeds, the account is fetched again so the row shows the
            // stored value.
            setIsLoadingAnim(false);
            getUserInfo();
        }
    };

    /**
     * 修改头像接口
     */
    public CommonView avatarUploadView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改头像失败：" + object.toString());
        }

        @Override
        public void getDataList(String result) {
            // After a successful upload the compressed copy is deleted, and the account is fetched
            // again so that event 1010 redraws the header with the server's image.
            BingoBitmapFactory.delThisPath(mStoreImgPath);
            fb.clearCache(mUserInfo.getUserBigImage());
            getUserInfo();
            setIsLoadingAnim(false);
        }
    };


    /**
     * 获取用户资料完整度
     */
    private void getPercentageOfUserInfo() {
        // The reply is a number, possibly with a fraction, read by percentageView.
        String userPhotoPercentUrl = WebService.getPercentageOfUserInfo();
        mPresenter = new CommonPresenterImpl(percentageView,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(userPhotoPercentUrl);
    }

    /**
     * 用户资料完整度接口
     */
    public CommonView percentageView = new CommonView<String>() {

        @Override
        public void showError(Object object) {

        }

        @Override
        public void getDataList(String result) {
            // The cast cuts off any fraction, so "99.9" counts as 99; a body that is not a number
            // throws from parseDouble.
            int percent = (int) Double.parseDouble(result);
            // 完整度刚达到100时领取任务奖励
            if (percent == 100 && currentPercent != 100 & currentPercent != -10) {
                getImprovePersionInfoMissionId();
            } else {
                currentPercent = percent;
            }
        }
    };


    /**
     * First step of the reward chain: the reply goes to missionIdView, which strips the id and
     * completes the mission.
     */
    private void getImprovePersionInfoMissionId() {
        String missionIdUrl = WebService.getImprovePersionInfoMissionId();
        mPresenter = new CommonPresenterImpl(missionIdView,
                new String(),MyApp.BACK_STRING);
        mPresenter.getUrlData(missionIdUrl);
    }

}
