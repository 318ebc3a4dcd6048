/*
 * Shows and edits the extra company profile: a completion progress bar, cover image tiles, the
 * business licence upload and VIP status. initUI fetches the completion percentage. For companies
 * at level 1 or above it also fetches the image and licence upload limits, and the image limit
 * response in turn fetches and renders the cover image list. Picked images come back through
 * binGoResultIntface to BingoOnActivityResult; the result field sends cover images through
 * cropping and upload, and licence images through compression and upload. Each request replaces
 * the shared mPresenter and answers into its own CommonView field, and most successful edits
 * broadcast an EventMsg and refresh the affected data.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonemall.mine.entity.CompanyImageEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.CTAlertDialog;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.NodeProgressBar;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.CropImageActivity;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多资料
 */
public class CompMoreSettingActivity extends AbsSubActivity {
    /**
     * Request kinds are stored in result so handleImage knows which flow to run. The logo and
     * cover values are also sent to the crop screen as the strings "1100" and "1101".
     */
    public static final int RESULT_COMPANY_LOGO = 1100;
    public static final int RESULT_COMPANY_IMAGES = 1101;
    private static final int RESULT_COMPANY_LICENCE = 1102;
    /**
     * Chooses, when a crop result arrives, between uploading a logo and filling a cover tile.
     * Opening the cover picker resets it to false.
     */
    private boolean isLogo = false;
    /**
     * The tile whose click opened the picker; it receives the cropped preview, and its Boolean tag
     * decides whether the crop is uploaded.
     */
    private ImageView companyImage;/*这个为选择图片*/
    private PickerImageDialog pickerImageDialog;
    /**
     * Holds one of the RESULT_COMPANY_* values. It is set before the picker opens and read by
     * handleImage when the picked path arrives.
     */
    private int result;
    private TextView mTVLicence;
    private TextView mLicenceOk;
    private LinearLayout llToBeVIP;
    private TextView mVipLevel;
    private Button mBtnVip1;
    private Button mBtnVip2;
    private TextView mTVVip1;
    private TextView mTVVip2;
    private View mLicenceView;
    private LinearLayout mImagesContent;
    private ImageView mIVLicence;
    private View mIVLicenceView;
    private Button mOk, mLater;
    private VipDataEntity mCompanyLicenceLimit;
    private VipDataEntity mCompanyImageLimit;
    /**
     * Path of the compressed licence file. bindCompanyLicense uploads it and bindLicenseView
     * deletes it after a successful bind.
     */
    private String imagePaths;
    /**
     * The same compressed file, kept so onDestroy can delete it.
     */
    private String mStoreImgPath;
    private View gpPic;
    private View gpCheck;
    private NodeProgressBar proComp;
    /**
     * -10 is a marker meaning no percentage has arrived yet, so the first response is only
     * recorded and never triggers the mission.
     */
    private int currentPercent = -10;
    /**
     * Parsed from the global companyInfo in initView; 0 when that info is absent.
     */
    private float companyLevel;
    private Setting mSetting;
    /**
     * Passed to the picker dialog and to the crop navigation so that their results reach
     * BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }

    };
    /**
     * 添加企业封面图
     */
    public View.OnClickListener addImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only the add tile built in initImagesContents gets this listener, so the clicked
            // view is an ImageView tagged false.
            companyImage = (ImageView)arg0;
            result = RESULT_COMPANY_IMAGES;
            pickerImageDialog = new PickerImageDialog(CompMoreSettingActivity.this,
                    binGoResultIntface, 1,
                    0);
            pickerImageDialog.show();
            // Reset after the dialog is shown so a later crop result fills this tile instead of
            // replacing the logo.
            isLogo = false;
        }
    };
    /**
     * Runs in two stages. Picker results (camera or album) go to handleImage, which usually starts
     * the crop screen with request code 100; the crop result then comes back here and is uploaded.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results stop here, so data is never read from them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 2542) {
            // 调用相机返回
            handleImage(PickerImageDialog.capturePath);
        } else if (requestCode == 2254) {
            // 访问相册完成回调
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // A URI that cannot be resolved to a path, or a missing intent, is printed and
                // ignored, and nothing is uploaded.
                try {
                    String path = PickerImageDialog.getPath(this, data.getData());
                    handleImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // -1 is the value of Activity.RESULT_OK, so this matches any successful crop started by
        // handleImage.
        if (requestCode == 100 && resultCode == -1) {
            try {
                if (isLogo) {
                    editCompanyLogo(data.getStringExtra("cropImagePath"));
                } else {
                    // The preview is shown before the upload answers, so the tile shows the image
                    // even if the upload later fails.
                    companyImage.setImageDrawable(BitmapDrawable.createFromPath(data.getStringExtra("cropImagePath")));
                    // The cast relies on every tile carrying the Boolean tag set in
                    // initImagesContents: false marks the add tile, whose crop must be uploaded.
                    if (!((Boolean)companyImage.getTag())) {
                        addBindCompanyImage(data.getStringExtra("cropImagePath"));
                    }
                }
            } catch (Exception e) {
                // Covers a missing crop path or intent and a null tile, and keeps the activity
                // running.
                HsitException.getInstance().dealException(e);
            }
        }

    }

    /**
     * Sends the cropped image as a multipart "sg_image" part. addCompanyImageView handles the
     * answer.
     */
    private void addBindCompanyImage(String path) {
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.addBindCompanyImage());
        // The part's file name is the text after the last backslash. For "/sdcard/a/b.jpg"
        // lastIndexOf gives -1, so the whole path becomes the name.
        params.put("sg_image", BitmapsUtil.url2Stream(path),
                path.substring(path.lastIndexOf("\\") + 1), "image/jpeg");
        // Every request assigns a new presenter to the shared mPresenter field, bound to the view
        // that should receive this answer.
        mPresenter = new CommonPresenterImpl<String>(addCompanyImageView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(WebService.getHttpurl(), params);
    }

    /**
     * Reads imagePaths, so setCompanyLicence must assign it before this call.
     */
    private void bindCompanyLicense() {
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.bindCompanyLicense());
        params.put("sg_image", BitmapsUtil.url2Stream(imagePaths),
                imagePaths.substring(imagePaths.lastIndexOf("\\") + 1), "image/jpeg");
        mPresenter = new CommonPresenterImpl<String>(bindLicenseView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(WebService.getHttpurl(), params);
    }

    /**
     * Deletes one bound cover image by its server id. delImageView then refreshes the tiles.
     */
    private void delBindCompanyImage(String id) {
        setIsLoadingAnim(true);
        String url = WebService.delBindCompanyImage(id);
        mPresenter = new CommonPresenterImpl<String>(delImageView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Resolves the mission URL and requests it twice: once through the presenter, whose answer
     * goes to doneMissionView, and once through fh with the callback below. The view argument
     * anchors the bonus popup.
     */
    private void doneMissionAddPost(final View view ,String missionId) {
        final String a=WebService.doneMission(missionId);
        mPresenter = new CommonPresenterImpl<String>(doneMissionView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(a);
        fh.get(a, new AjaxCallBack<String>(){
            @Override
            public void onSuccess(Object t, Object... objects) {
                super.onSuccess(t, objects);
                // The body was parsed into a BaseResponse by onSuccessInBackground. Error
                // responses show nothing.
                if (!((BaseResponse)t).isError()){
                    KLog.e("doneMission");
                    String realDate = WebService.getRealData(a, (BaseResponse) t);
                    try {
                        // A "false" payload means no bonus was granted. Any other payload is
                        // parsed as JSON and must hold bonusCoin, otherwise the JSONException is
                        // printed and no popup appears.
                        if (!"false".equals(realDate)) {
                            JSONObject obj = new JSONObject(realDate);
                            String jiangxiao = obj.getString("bonusCoin");
                            Tools.showGetMaobiPopWindow(CompMoreSettingActivity.this, view, jiangxiao,"资料完善成功已赚取积分");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Object onSuccessInBackground(String body, Object... params) {
                // Runs off the main thread. It turns the raw body into the BaseResponse<String>
                // that onSuccess casts.
                return GsonUtils.getMutileBean(body, new TypeToken<BaseResponse<String>>(){}.getType());
            }

            @Override
            public void onFailure(Exception t, Object... objects) {
                super.onFailure(t, objects);
            }
        });
    }

    /**
     * Uploads a logo the same way as a cover image, but with a literal action name, and answers to
     * editLogoView.
     */
    private void editCompanyLogo(String path) {
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        params.put("action", "editCompanyLogo");
        params.put("sg_image", BitmapsUtil.url2Stream(path),
                path.substring(path.lastIndexOf("\\") + 1), "image/jpeg");
        mPresenter = new CommonPresenterImpl<String>(editLogoView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(WebService.getHttpurl(), params);
    }

    /**
     * The answer lands in companyImageLimitView, which fetches the image list next. This makes it
     * the entry point for every tile refresh.
     */
    private void getAddCompanyImageLimit() {
        String url = WebService.getAddCompanyImageLimit();
        mPresenter = new CommonPresenterImpl<VipDataEntity>(companyImageLimitView, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * The answer lands in companyLicenceLimitView, which decides whether the licence area accepts
     * taps.
     */
    private void getAddCompanyLicenceLimit() {
        String url = WebService.getAddCompanyLicenceLimit();
        mPresenter = new CommonPresenterImpl<VipDataEntity>(companyLicenceLimitView, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void getAddPostMissionId(View view) {
        String url = WebService.getImproveCompanyInfoMissionId();
        mPresenter = new CommonPresenterImpl<String>(missionIdView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * The loading animation started here is stopped by companyImageListView on success or error.
     */
    private void getBindCompanyImageList() {
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyImageList();

        mPresenter = new CommonPresenterImpl<>(companyImageListView, new ArrayList<CompanyImageEntity>(), CompanyImageEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Builds one tile with the dp72 dimension for both width and height and dp8 margins on every
     * side.
     */
    private ImageView getImageView() {
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp72), getResources().getDimensionPixelSize(R.dimen.dp72));
        int margin = getResources().getDimensionPixelSize(R.dimen.dp8);
        params.setMargins(margin, margin, margin, margin);
        iv.setLayoutParams(params);
        return iv;
    }

    /**
     * Answers to percentageView, which may start the mission reward flow.
     */
    private void getPercentageOfCompanyInfo() {
        String url = WebService.getPercentageOfCompanyInfo();
        mPresenter = new CommonPresenterImpl<String>(percentageView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Must run after companyImageLimitView has stored mCompanyImageLimit; the add-tile check below
     * reads it without a null test.
     */
    private void initImagesContents(List<CompanyImageEntity> list) {
        // Non-VIP companies get no tiles at all, so neither existing images nor the add tile
        // appear.
        if (Float.parseFloat(StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level())) >= 1) {
            // Clearing first lets every refresh after an add or delete rebuild the row from the
            // fresh list, without duplicates.
            mImagesContent.removeAllViews();
            int i = 0;
            for (; i < list.size(); i++) {
                final ImageView iv = getImageView();
                final CompanyImageEntity entity = list.get(i);
                fb.display(iv, Setting.getRealUrl(entity.getCompany_image() + ""));
                // True marks a bound image. BingoOnActivityResult skips uploading for tiles tagged
                // true.
                iv.setTag(true);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CTAlertDialog dialog = new CTAlertDialog(CompMoreSettingActivity.this);
                        dialog.setTitle(getResources().getString(R.string.alert));
                        dialog.setMessage(getResources().getString(R.string.is_delete_pic));
                        dialog.setBtnCancelTitle(
                                getResources().getString(
                                        com.hyphenate.easeui.R.string.cancel),
                                null);
                        dialog.setBtnConfirmTitle(
                                getResources().getString(R.string._ok),
                                new CTAlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(View v,
                                                        DialogInterface dialog) {
                                        // Deletes by the entity captured for this tile, so each
                                        // tile removes its own image.
                                        delBindCompanyImage(entity.getImage_id());
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                });
                mImagesContent.addView(iv);
            }
            // After the loop i equals the list size. With a limit of 5 and 3 images the add tile
            // is appended; with 5 images it is not, so uploads stop at the limit.
            if (i < Integer.valueOf(StringUtil.nullToZero(mCompanyImageLimit.getLimit()))) {
                final ImageView iv = getImageView();
                iv.setImageResource(R.drawable.icon_img_add);
                iv.setTag(false);
                iv.setOnClickListener(addImageClickListener);
                mImagesContent.addView(iv);
            }
        }
    }

    /**
     * Needs mBtnVip1 and mSetting, so it runs after initView and after mSetting is assigned in
     * initUI.
     */
    private void initListener() {
        findViewById(R.id.tv_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog a = new AlertDialog(CompMoreSettingActivity.this);
                a.setMessage("请拨打客服电话"+ Constant.CLIENT_PHONE);
                a.setButton2(getResources().getString(R.string.call),
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtil.toCallPhone(CompMoreSettingActivity.this, Constant.CLIENT_PHONE, true);
                                a.dismiss();
                            }
                        });
                a.show();
            }
        });
        findViewById(R.id.tv_weiliao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompMoreSettingActivity.this, ChatActivity.class);
                intent.putExtra("userId", "石猫客服");
                navigatorTo(ChatActivity.class, intent);
            }
        });
        mBtnVip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompMoreSettingActivity.this, NewWebNoTitleActivity.class);
                // Opens the upgrade page with the stored web cookie appended as a token query
                // parameter.
                intent.putExtra("url", "https://" + "www.store.example/pg/web/user/tokenlogin.html?token="
                        + mSetting.getWebCookie() + "&url=https://www.store.example/pg/web/app/upgrade.html");
                intent.putExtra("title", getResources().getString(R.string.open_vip));
                navigatorTo(NewWebNoTitleActivity.class, intent);
            }
        });
    }

    /**
     * Finds the views and sets up the VIP and licence sections from the global companyInfo. For
     * VIP companies it also starts both limit requests.
     */
    private void initView() {
        setTitleText(getString(R.string.more_settings));
        proComp = (NodeProgressBar) findViewById(R.id.pb_comp);
        gpPic = findViewById(R.id.gp_comp_pic);
        gpCheck = findViewById(R.id.gp_comp_check);

        mVipLevel = (TextView) findViewById(R.id.my_complete_company_information_activity_vipLevel);
        mBtnVip1 = (Button) findViewById(R.id.my_complete_company_information_activity_vip1);
        mTVVip1 = (TextView) findViewById(R.id.my_complete_company_information_activity_tv_vip1);
        mTVVip2 = (TextView) findViewById(R.id.my_complete_company_information_activity_tv_vip2);
        mImagesContent = (LinearLayout) findViewById(R.id.my_complete_company_information_activity_imagesContent);
        mLicenceView = findViewById(R.id.my_complete_company_information_activity_licenceView);
        mTVLicence = (TextView) findViewById(R.id.my_complete_company_information_activity_TVLicence);
        mIVLicence = (ImageView) findViewById(R.id.my_complete_company_information_activity_IVLicence);
        mLicenceOk = (TextView) findViewById(R.id.my_complete_company_information_activity_licence_ok);
        mIVLicenceView = findViewById(R.id.my_complete_company_information_activity_IVLicenceView);
        llToBeVIP = (LinearLayout) findViewById(R.id.ll_tobe_vip);

        // A missing companyInfo counts as level 0, which keeps every later VIP-only callback from
        // reading it.
        if (MyApp.getInstance().companyInfo != null) {
            companyLevel = Float.parseFloat(StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()));
        } else {
            companyLevel = 0;
        }
        if (companyLevel >= 1) {
            mTVVip2.setText("VIP资料");
            llToBeVIP.setVisibility(View.GONE);
            // The level is truncated for display: "2.0" shows as 2 and "1.5" as 1.
            mVipLevel.setText((int) companyLevel + "");
            getAddCompanyImageLimit();
            getAddCompanyLicenceLimit();

        } else {
            mTVVip2.setText("VIP资料(需升级VIP方可填写)");
            mTVVip1.setText("企业封面图(需升级VIP方可上传)");
            mBtnVip1.setVisibility(View.VISIBLE);
            mVipLevel.setText("未升级VIP");
        }

        // With company info present, the licence image replaces the placeholder text and the check
        // group is hidden.
        if (MyApp.getInstance().companyInfo != null) {
            mTVLicence.setVisibility(View.GONE);
            mIVLicenceView.setVisibility(View.VISIBLE);
            fb.display(mIVLicence, "" + MyApp.getInstance().companyInfo.getCompany_licence());
            gpCheck.setVisibility(View.GONE);
            // Status codes "1", "2" and "3" each show a label. Any other value, including null,
            // hides the label.
            if ("1".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                mLicenceOk.setText(R.string.pass_audit);
                mLicenceOk.setVisibility(View.VISIBLE);
            } else if ("2".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                mLicenceOk.setText(R.string.audit_lose);
                mLicenceOk.setVisibility(View.VISIBLE);
            } else if ("3".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                mLicenceOk.setText(R.string.cc);
                mLicenceOk.setVisibility(View.VISIBLE);
            } else {
                mLicenceOk.setVisibility(View.GONE);
            }
        } else {
            gpCheck.setVisibility(View.VISIBLE);
            mIVLicence.setVisibility(View.GONE);
            mLicenceOk.setVisibility(View.GONE);
            mTVLicence.setVisibility(View.VISIBLE);
            mIVLicenceView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a licence bind so that companyInfoView can store the refreshed info and
     * redisplay the licence.
     */
    private void queryGetCompanyInfo() {
        String url = WebService.getBindCompanyInfo();
        mPresenter = new CommonPresenterImpl<CompanyInfoEntity>(companyInfoView, new CompanyInfoEntity(), CompanyInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * Stores the path that bindCompanyLicense reads, then starts the upload.
     */
    private void setCompanyLicence(String path) {
        imagePaths = path;

        bindCompanyLicense();
    }

    /**
     * 压缩图片并保存，返回保存后的路径（失败时为null）
     */
    private String startPhotoZoom(String path) {
        // Scales the picked image through BingoBitmapFactory.ratio, then writes it out. A failed
        // write is printed and returns null.
        Bitmap bitmap = BingoBitmapFactory.ratio(path);
        String storedPath;
        try {
            storedPath = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            storedPath = null;
        }
        return storedPath;
    }

    /**
     * Entry point for paths from the camera or album. A null path shows a toast and stops.
     */
    public void handleImage(String path) {
        if (path == null) {
            StringUtil.showToast("图片获取失败!");
            return;
        }
        // The cover and logo kinds both go through the crop screen with request code 100, which
        // brings the crop result back to BingoOnActivityResult.
        if (result == RESULT_COMPANY_LOGO) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("cropImagePath", path);
            intent.putExtra("images", "1100");
            navigatorForResultTo(CropImageActivity.class, intent, 100, binGoResultIntface);
        } else if (result == RESULT_COMPANY_IMAGES) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("cropImagePath", path);
            intent.putExtra("images", "1101");
            navigatorForResultTo(CropImageActivity.class, intent, 100, binGoResultIntface);
        } else if (result == RESULT_COMPANY_LICENCE) {
            // The licence skips cropping. It is compressed and uploaded directly, and a failed
            // compression ends silently.
            String zoomedPath = startPhotoZoom(path);
            if (zoomedPath == null) {
                return;
            }
            // Stores the compressed path for deletion in onDestroy and passes the same path to the
            // upload.
            setCompanyLicence(mStoreImgPath = zoomedPath);
        }
    }

    /**
     * 获取完善企业资料的任务ID，并完成该任务
     */
    public CommonView missionIdView = new CommonView<String>() {

        @Override
        public void showError(Object error) {

        }

        @Override
        public void getDataList(String list) {
            // Drops the first and last characters of the answer before using it as the mission id.
            // An answer shorter than two characters makes substring throw.
            doneMissionAddPost(mTVLicence, list.substring(1,list.length()-1));
        }
    };

    /**
     * 完成任务后显示赚取的积分
     */
    public CommonView doneMissionView = new CommonView<String>() {

        @Override
        public void showError(Object error) {
        }

        @Override
        public void getDataList(String data) {
            try {
                // Same payload rule as the fh callback: "false" means no bonus, anything else must
                // be JSON holding bonusCoin.
                if (!"false".equals(data)) {
                    JSONObject obj = new JSONObject(data);
                    String jiangxiao = obj.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(CompMoreSettingActivity.this, mTVLicence, jiangxiao,"资料完善成功已赚取积分");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 获取VIP用户上传企业图片的限制(LIMIT:数目)
     */
    public CommonView companyImageLimitView = new CommonView<VipDataEntity>() {
        @Override
        public void getDataList(VipDataEntity vipDataEntity) {
            // Stored before the list request because initImagesContents compares the tile count
            // against this limit.
            mCompanyImageLimit = vipDataEntity;
            mTVVip1.setText("企业封面图(最多上传" + mCompanyImageLimit.getLimit() + "张)");
            getBindCompanyImageList();
        }

        @Override
        public void showError(Object errormsg) {
            StringUtil.showToast("获取企业封面图限制失败：" + errormsg.toString());
        }

    };
    /**
     * 获取企业封面图列表
     */
    public CommonView companyImageListView = new CommonView<List<CompanyImageEntity>>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业信息失败:" + error.toString());
        }

        @Override
        public void getDataList(List<CompanyImageEntity> list) {
            // An empty list shows the gpPic group. Either way the tiles are rebuilt, so a VIP
            // company still gets the add tile.
            if (list.size() == 0){
                gpPic.setVisibility(View.VISIBLE);
            }else{
                gpPic.setVisibility(View.GONE);
            }
            initImagesContents(list);
            setIsLoadingAnim(false);
        }
    };

    /**
     * 获取企业营运执照认证限制(LIMIT为"1"时允许)
     */
    public CommonView companyLicenceLimitView = new CommonView<VipDataEntity>() {

        @Override
        public void getDataList(VipDataEntity vipDataEntity) {
            mCompanyLicenceLimit = vipDataEntity;
            // Only a limit of exactly "1" enables licence picking.
            if (mCompanyLicenceLimit.getLimit().equals("1")) {//允许
                // companyInfo is not null here, because this request is only sent when
                // companyLevel is at least 1, which requires it. Status "0" or "2" makes the
                // licence area tappable; other statuses leave it without a listener.
                if ("2".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())// 2：不通过
                        || "0".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                    mLicenceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result = RESULT_COMPANY_LICENCE;
                            pickerImageDialog = new PickerImageDialog(CompMoreSettingActivity.this,
                                    binGoResultIntface, 1,
                                    0);
                            pickerImageDialog.show();
                        }
                    });
                }
            }
        }

        @Override
        public void showError(Object errormsg) {
            StringUtil.showToast("获取是否允许启用企业营运执照认证失败：" + errormsg.toString());
        }
    };

    /**
     * 新增企业封面图
     */
    public CommonView addCompanyImageView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            StringUtil.showToast("新增企业封面图失败：" + error.toString());
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String string) {
            // A successful upload refetches the limit, which cascades into a fresh list and new
            // tiles, and tells other screens through EventBus.
            setIsLoadingAnim(false);
            getAddCompanyImageLimit();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES));
        }
    };

    /**
     * 修改logo
     */
    public CommonView editLogoView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改公司logo失败：" + error.toString());
        }

        @Override
        public void getDataList(String string) {
            // Drops the cached image for the company image URL so the next display loads it again.
            fb.clearCache(MyApp.getInstance().companyInfo
                    .getCompany_image());
            EventBus.getDefault().post(new EventMsg(
                    Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            setIsLoadingAnim(false);
        }
    };

    /**
     * 绑定营业执照
     */
    public CommonView bindLicenseView = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("绑定营业执照失败：" + error.toString());
        }

        @Override
        public void getDataList(String string) {
            // Deletes the compressed licence file once the server has accepted it.
            BingoBitmapFactory.delThisPath(imagePaths);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            queryGetCompanyInfo();
        }
    };

    /**
     * 更新商家信息的视图
     */
    public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {

        @Override
        public void getDataList(CompanyInfoEntity businessInfo) {

            // Replaces the global company info with the server copy, which other screens read too.
            MyApp.getInstance().companyInfo = businessInfo;
            mLicenceOk.setText("正在审核");
            fb.display(mIVLicence, Setting.getRealUrl(MyApp.getInstance().companyInfo
                            .getCompany_licence() + ""));

        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("获取企业信息失败：" + error.toString());
        }
    };

    /**
     * 删除企业封面图
     */
    public CommonView delImageView = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("删除企业封面图失败:" + error.toString());
        }

        @Override
        public void getDataList(String list) {
            // Same refresh chain as after an add: the limit request leads to a new list and
            // rebuilt tiles.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES));
            getAddCompanyImageLimit();
            setIsLoadingAnim(false);
        }
    };

    /**
     * 获取企业资料完善百分比
     */
    public CommonView percentageView = new CommonView<String>() {

        @Override
        public void showError(Object err) {
        }

        @Override
        public void getDataList(String s) {
            // The answer may be a decimal. "85.7" parses to 85.7 and is truncated to 85.
            int percent = (int)Double.parseDouble(s);

            proComp.setProgressAndIndex(percent);

            // The mission fires only when this answer is 100 and an earlier answer below 100 was
            // recorded. A first answer of 100 meets the -10 marker and is just stored. When the
            // mission fires, currentPercent is not updated.
            if (percent == 100 & (currentPercent != 100 & currentPercent != -10)) {
                getAddPostMissionId(mLicenceView);
            } else {
                currentPercent = percent;
            }
        }
    };

    @Override
    public void initUI() {
        // Assigned first because initListener reads mSetting when it builds the VIP button action.
        mSetting = MyApp.getInstance().getSetting();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the compressed licence file; this also runs when no licence was picked.
        BingoBitmapFactory.delThisPath(mStoreImgPath);

    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_more_setting;
    }

    /**
     * Only the percentage is loaded here. The VIP-only requests start in initView.
     */
    private void initData() {
        getPercentageOfCompanyInfo();
    }

}
