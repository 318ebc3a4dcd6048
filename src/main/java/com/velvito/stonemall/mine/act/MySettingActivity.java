/*
 * Settings screen that shows the account's phone, WeChat binding, ID card with its audit status,
 * shipping address count, role type, and a profile completion percentage. initUI first fills
 * fields from the cached account, then starts three requests (user info, completion percentage,
 * role-type map), each replacing the shared mPresenter with a new CommonPresenterImpl that answers
 * through its own CommonView callback. The user-info callback saves the account back to settings
 * and reruns initData, so initData has to cope with running many times. An ID card upload goes
 * PickerImageDialog, then binGoResultIntface, BingoOnActivityResult, handleImage (scale and store
 * a copy), bindMyCard (multipart post), and finally bindCardCallback, which deletes the copy and
 * reloads user info. The static helpers at the end let the anonymous callbacks read and write the
 * activity's private state.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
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
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends AbsSubNewActivity {

    private LinearLayout llKefu;
    private TextView mUserPhone;
    private View mUserPhoneView;
    private TextView mShoppingAddress;
    private ImageView gpAddress;
    private View mShoppingAddressView;
    private View mCardView;
    private ImageView mCardImage;
    /**
     * Path of the scaled copy being uploaded; set in handleImage, read by bindMyCard, and deleted
     * by bindCardCallback once the upload succeeds.
     */
    private String paths;
    private UserInfo mUserInfo;
    /**
     * -10 marks that no percentage has been recorded yet; percentageCallback treats it like 100
     * when deciding whether to store a new 100.
     */
    private int currentPercent = -10;
    private TextView mUserCardOk;
    private LinearLayout llRoleType;
    private TextView tvRoleType;
    /**
     * Given to PickerImageDialog so picker results come back into BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestType, int resultCode, Intent data) {
            handleActivityResult(MySettingActivity.this, requestType, resultCode,
                    data);
        }
    };
    /**
     * Holds the same path as paths and is deleted in onDestroy, so the last scaled copy is removed
     * even if no upload reply arrives.
     */
    private String mStoreImgPath;
    private TextView mWeixin;
    private PickerImageDialog pickerImageDialog;
    private ImageView gpPhone;
    private ImageView gpWX;
    private ImageView gpType;
    private ImageView gpID;


    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_setting_activity;
    }

    /**
     * Registers with EventBus here, paired with the unregister in onDestroy; the cached account is
     * read first so initData can fill fields before any network reply.
     */
    @Override
    public void initUI() {
        setTitleText("设置");
        EventBus.getDefault().register(this);
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        llKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        mUserPhone = (TextView) findViewById(R.id.my_setting_activity_userPhone);
        mUserPhoneView = findViewById(R.id.my_setting_activity_userPhoneView);
        mShoppingAddress = (TextView) findViewById(R.id.my_setting_activity_shoppingAddress);
        mShoppingAddressView = findViewById(R.id.my_setting_activity_shoppingAddressView);
        mCardView = findViewById(R.id.my_setting_activity_cardView);
        mCardImage = (ImageView) findViewById(R.id.my_setting_activity_card);
        mWeixin = (TextView) findViewById(R.id.my_setting_activity_weixin);
        mUserCardOk = (TextView) findViewById(R.id.my_setting_activity_card_ok);
        llRoleType = (LinearLayout) findViewById(R.id.ll_role_type);
        gpPhone = (ImageView) findViewById(R.id.gp_person_phone);
        gpWX = (ImageView) findViewById(R.id.gp_person_wx);
        gpType = (ImageView) findViewById(R.id.gp_person_type);
        gpID = (ImageView) findViewById(R.id.gp_person_id);
        gpAddress = findViewById(R.id.gp_person_address);
        tvRoleType = findViewById(R.id.tv_role_type);
        // Each of these calls overwrites mPresenter, but each reply is delivered to its own
        // callback.
        getUserInfo();
        getPercentageOfUserInfo();
        initData();
    }

    private void getPercentageOfUserInfo() {
        String httpUrl = WebService.getPercentageOfUserInfo();
        mPresenter = new CommonPresenterImpl<String>(percentageCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(httpUrl);
    }

    private void getUserInfo() {
        // 获取个人信息
        String httpUrl = WebService.getMyInfo();
        mPresenter = new CommonPresenterImpl<UserInfo>(userInfoCallback, new UserInfo(), UserInfo.class,
                MyApp.BACK_OBJECT);
        mPresenter.getUrlData(httpUrl);
    }

    /**
     * Runs from initUI and again after every user-info reply, so listeners are set afresh each
     * time. Card rules: with a card on file the click is cleared and a status label shown ("1"
     * pass, "2" or "3" failed); the picker click is then set only for status "0" or "2". For
     * example, a card with status "2" shows the failed label and can be uploaded again, while
     * status "1" shows pass and cannot.
     */
    private void initData() {
        llKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeFuDialog();
            }
        });
        if (mUserInfo != null) {
            mUserPhone.setText(mUserInfo.getUserPhone());
            gpPhone.setVisibility(View.GONE);
            findViewById(R.id.my_setting_gobindWeiXin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An openid of "1" means WeChat is already bound, so the tap does nothing.
                    if ("1".equals(mUserInfo.getUserWeixinOpenid())) {
                        return;
                    }
                    Intent intent = new Intent(MySettingActivity.this, BindWhitWeiXinAct.class);
                    navigatorTo(BindWhitWeiXinAct.class, intent);
                }
            });
            mUserPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MySettingActivity.this,
                            MySettingBindMobileActivity.class);
                    navigatorTo(MySettingBindMobileActivity.class, intent);
                }
            });
            mShoppingAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MySettingActivity.this,
                            MySettingShippingAddressActivity.class);
                    navigatorTo(MySettingShippingAddressActivity.class, intent);
                }
            });
            // Hidden by default; it becomes visible only for statuses 1, 2 or 3 when a card is on
            // file.
            mUserCardOk.setVisibility(View.GONE);
            if (StringUtil.isNotNull(mUserInfo.getUserCard())) {

                mCardView.setOnClickListener(null);
                if ("1".equals(mUserInfo.getUserCardOk())) {
                    mUserCardOk.setText(R.string.pass_audit);
                    mUserCardOk.setVisibility(View.VISIBLE);
                } else if ("2".equals(mUserInfo.getUserCardOk())) {
                    mUserCardOk.setText(R.string.audit_lose);
                    mUserCardOk.setVisibility(View.VISIBLE);
                } else if ("3".equals(mUserInfo.getUserCardOk())) {
                    mUserCardOk.setText(R.string.audit_lose);
                    mUserCardOk.setVisibility(View.VISIBLE);
                } else {
                    mUserCardOk.setVisibility(View.GONE);
                }
                fb.display(mCardImage,
                        Setting.getRealUrl(mUserInfo.getUserCard() + ""));
                gpID.setVisibility(View.GONE);
            }
            if ("0".equals(mUserInfo.getUserCardOk())
                    || "2".equals(mUserInfo.getUserCardOk())) {
                mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerImageDialog = new PickerImageDialog(MySettingActivity.this,
                                getBinGoResultCallback(MySettingActivity.this), 1, 0);
                        pickerImageDialog.show();
                    }
                });
            }
        }
        llRoleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySettingActivity.this, BusinessScopeActivity.class);
                intent.putExtra("type", 2);
                // select_id carries the current role type, or an empty string when there is no
                // user info.
                if (mUserInfo != null)
                    intent.putExtra("select_id", mUserInfo.getUser_role_type());
                else
                    intent.putExtra("select_id", "");
                navigatorTo(BusinessScopeActivity.class, intent);
            }
        });

        setTvUserType();
    }

    /**
     * Shows the loading animation and requests the shipping address list; the reply is shown as a
     * count.
     */
    private void query() {
        setIsLoadingAnim(true);
        String httpUrl = WebService.getPostAddressList();
        mPresenter = new CommonPresenterImpl<List<CompanyAddressEntity>>(
                addressListCallback, new ArrayList<CompanyAddressEntity>(),
                CompanyAddressEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(httpUrl);
    }

    public CommonView<List<CompanyAddressEntity>> addressListCallback = new CommonView<List<CompanyAddressEntity>>() {
        @Override
        public void getDataList(List<CompanyAddressEntity> list) {
            // Displays the number of addresses followed by the unit 个, e.g. 3 addresses give "3个",
            // and hides the hint icon.
            mShoppingAddress.setText(list.size() + "个");
            gpAddress.setVisibility(View.GONE);
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object errMsg) {
            setIsLoadingAnim(false);
        }
    };

    /**
     * On success replaces mUserInfo, persists it as the saved account, and reruns initData so
     * every field reflects the server data; errors are ignored, leaving the cached values on
     * screen.
     */
    public CommonView<UserInfo> userInfoCallback = new CommonView<UserInfo>() {
        @Override
        public void getDataList(UserInfo obj) {
            mUserInfo = obj;
            MyApp.getInstance().getSetting().writeAccount(mUserInfo);
            initData();
        }

        @Override
        public void showError(Object errMsg) {
        }
    };
    public CommonView<String> bindCardCallback = new CommonView<String>() {

        @Override
        public void showError(Object errMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("绑定身份证失败：" + errMsg.toString());

        }

        // On success removes the local upload copy, clears the image cache for the user's image
        // URL, and reloads user info, which reruns initData and updates the audit label.
        @Override
        public void getDataList(String list) {

            BingoBitmapFactory.delThisPath(paths);
            fb.clearCache(getCurrentUserInfo(MySettingActivity.this).getUserImage());
            getUserInfo();
            setIsLoadingAnim(false);
        }
    };
    /**
     * The reply is parsed as a double and truncated, e.g. "87.5" becomes 87. A value other than
     * 100 is always stored. A 100 is stored only when the recorded value is 100 or the initial
     * -10; with 80 recorded, a reply of 100 leaves 80 in place.
     */
    public CommonView<String> percentageCallback = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            int percentage = (int) Double.parseDouble(obj);
            if (percentage == 100) {
                if ((getCurrentPercent(MySettingActivity.this) != 100) & (getCurrentPercent(MySettingActivity.this) != -10)) {

                } else {
                    setCurrentPercent(MySettingActivity.this, percentage);
                }

            } else {
                setCurrentPercent(MySettingActivity.this, percentage);
            }
        }

        @Override
        public void showError(Object errMsg) {

        }

    };
    /**
     * The reply is a JSON object mapping role-type keys to display names; the entry whose key
     * equals the current user's role type is written to the role label, e.g. role "3" shows the
     * value under key "3". With no match, or no user info, the label is left unchanged; a
     * malformed reply is only logged.
     */
    public CommonView<String> roleTypeCallback = new CommonView<String>() {
        @Override
        public void getDataList(String obj) {
            try {
                JSONObject jsonObject = new JSONObject(obj);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    if (getCurrentUserInfo(MySettingActivity.this) != null && key.equals(getCurrentUserInfo(MySettingActivity.this).getUser_role_type())) {
                        getTvRoleType(MySettingActivity.this).setText(jsonObject.getString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object errMsg) {

        }
    };

    /**
     * Fetches the role-type map as a raw string so roleTypeCallback can parse it itself.
     */
    private void setTvUserType() {
        String httpUrl = WebService.getUserRoleTypeMap();
        mPresenter = new CommonPresenterImpl<String>(roleTypeCallback, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(httpUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting_activity);
        initView();
    }

    public void initView() {

    }


    // 每次显示后都刷新一次
    @Override
    public void onRestart() {
        super.onRestart();
        // Only the completion percentage is fetched again here; the address count and WeChat label
        // are refreshed in onResume.
        getPercentageOfUserInfo();
    }

    /**
     * Fetches the address count on every resume; the WeChat label uses mUserInfo as held at that
     * moment, which may still be the cached copy.
     */
    @Override
    public void onResume() {
        super.onResume();
        query();
        if (mUserInfo != null) {
            mWeixin.setText("1".equals(mUserInfo.getUserWeixinOpenid()) ? "已绑定"
                    : "未绑定");
            gpWX.setVisibility("1".equals(mUserInfo.getUserWeixinOpenid()) ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match the register in initUI, then deletes the last scaled
        // image copy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        BingoBitmapFactory.delThisPath(mStoreImgPath);
    }

    /**
     * Shows the customer service number with a call button that hands the number to IntentUtil.
     */
    private void showKeFuDialog() {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setMessage(Constant.CLIENT_PHONE);
        alertDialog.setButton2(getResources().getString(R.string.call),
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentUtil.toCallPhone(MySettingActivity.this,
                                Constant.CLIENT_PHONE, true);
                    }
                });
        alertDialog.show();
    }

    /**
     * Handles the two request codes used by the picker: 2542 takes the path from
     * PickerImageDialog.capturePath, and 2254 resolves the returned URI to a path. Any result
     * other than RESULT_OK returns with no change; 2254 also needs external storage mounted, and a
     * failure while resolving the path is printed and dropped.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        String path;
        switch (requestCode) {
            case 2542:
                if (resultCode != RESULT_OK) {
                    return;
                }

                path = PickerImageDialog.capturePath;
                handleImage(path);
                break;
            case 2254:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    return;
                }

                try {
                    path = PickerImageDialog.getPath(MySettingActivity.this, data.getData());
                    handleImage(path);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Stops quietly on a null path or when scaling or storing fails, so the preview and the upload
     * only happen with a stored copy.
     */
    public void handleImage(String path) {

        if (path == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("path：").append(path);

        path = startPhotoZoom(path);
        if (path == null) {
            return;
        }
        mStoreImgPath = path;
        paths = path;
        // The preview is decoded from the scaled copy, so it shows exactly what gets uploaded.
        Bitmap bm = BitmapFactory.decodeFile(paths);
        mCardImage.setImageBitmap(bm);
        gpID.setVisibility(View.GONE);
        bindMyCard();
    }

    /**
     * Builds a multipart post with action bindMyCard and the image as sg_image, typed image/jpeg,
     * and sends it through a new presenter whose reply goes to bindCardCallback.
     */
    private void bindMyCard() {
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        try {
            params.put("action", "bindMyCard");
            FileInputStream sGImage = new FileInputStream(paths);
            // Keeps the text after the last backslash; with no backslash, lastIndexOf gives -1, so
            // +1 gives 0 and the whole path is used.
            String fileName = paths.substring(paths.lastIndexOf("\\") + 1);
            params.put("sg_image", sGImage, fileName, "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String httpUrl = WebService.getHttpurl();
        mPresenter = new CommonPresenterImpl<String>(bindCardCallback, new String(), MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, params);
    }

    /**
     * Scales the image with BingoBitmapFactory.ratio and stores the result, returning the stored
     * path, or null if storing throws.
     */
    private String startPhotoZoom(String path) {

        String storeImagePath = null;
        // 处理图片
        Bitmap bitmap = BingoBitmapFactory.ratio(path);
        try {
            storeImagePath = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return storeImagePath;
    }

    /**
     * Both the user-info-changed and role-type-selected events reload user info, which refreshes
     * the screen through initData.
     */
    public void onEventMainThread(EventMsg eventMsg) {

        if (eventMsg.msg == Contents.EVENT_MSG_MODIFY_USERINFO) {
            getUserInfo();
        }

        if (eventMsg.msg == Contents.EVENT_SELECT_USER_TYPE_SUCCESS) {
            getUserInfo();
        }
    }

    /**
     * Each static helper takes the activity and reads or writes one private member or calls one
     * private method; the anonymous callbacks above use them for percentage, user info, role label
     * and picker result access.
     */
    public static void showServiceDialog(MySettingActivity mySettingActivity) {
        mySettingActivity.showKeFuDialog();
    }

    public static UserInfo getCurrentUserInfo(MySettingActivity mySettingActivity) {
        return mySettingActivity.mUserInfo;
    }

    public static int getCurrentPercent(MySettingActivity mySettingActivity) {
        return mySettingActivity.currentPercent;
    }

    /**
     * Returns the value it has just stored.
     */
    public static int setCurrentPercent(MySettingActivity mySettingActivity, int percentage) {
        mySettingActivity.currentPercent = percentage;
        return percentage;
    }

    public static UserInfo setCurrentUserInfo(MySettingActivity mySettingActivity, UserInfo userInfo) {
        mySettingActivity.mUserInfo = userInfo;
        return userInfo;
    }

    public static TextView getTvRoleType(MySettingActivity mySettingActivity) {
        return mySettingActivity.tvRoleType;
    }

    public static PickerImageDialog getPickerImageDialog(MySettingActivity mySettingActivity) {
        return mySettingActivity.pickerImageDialog;
    }

    public static PickerImageDialog setPickerImageDialog(MySettingActivity mySettingActivity, PickerImageDialog pickerImageDialog) {
        mySettingActivity.pickerImageDialog = pickerImageDialog;
        return pickerImageDialog;
    }

    public static BaseDotActivity.BackActivityResult getBinGoResultCallback(MySettingActivity mySettingActivity) {
        return mySettingActivity.binGoResultIntface;
    }

    public static void handleActivityResult(MySettingActivity mySettingActivity, int requestType, int resultCode, Intent data) {
        mySettingActivity.BingoOnActivityResult(requestType, resultCode, data);
    }

    public static TextView getShoppingAddress(MySettingActivity mySettingActivity) {
        return mySettingActivity.mShoppingAddress;
    }

    public static ImageView getGpAddress(MySettingActivity mySettingActivity) {
        return mySettingActivity.gpAddress;
    }

    public static void refreshInitData(MySettingActivity mySettingActivity) {
        mySettingActivity.initData();
    }

    public static String getPaths(MySettingActivity mySettingActivity) {
        return mySettingActivity.paths;
    }

    public static void reloadUserInfo(MySettingActivity mySettingActivity) {
        mySettingActivity.getUserInfo();
    }
}
