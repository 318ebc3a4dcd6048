/*
 * Lets a company owner view and edit the company profile. The bound company record is fetched into
 * the app-wide MyApp companyInfo and rendered row by row; an empty field shows "no_setting" text
 * plus its gp prompt icon, and tapping a row opens that field's editor screen. The logo, cover
 * images and licence all use one chain: action sheet, then gallery or camera, then a crop or
 * compress step, then a multipart upload. The fields result, isLogo and currentComImageId carry
 * that chain's state from step to step. Successful uploads post EventBus messages that this same
 * activity receives and turns into fresh fetches.
 */
package com.velvito.stonemall.mine.act;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.comp.act.CompQRCodeActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.CompanyImageEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.common.act.AbsSubNewTakePhotoActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.act.CropImageActivity;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;
import com.velvito.stonetmall.main.entity.CompTypeEntity;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.velvito.stonetmall.widget.dialog.ConfirmCanDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑公司信息
 */

public class CompleteCompanyInformationActivity extends AbsSubNewTakePhotoActivity implements ActionSheet.MenuItemClickListener {
    /**
     * Value labels for each profile row. initCompanyView fills them from MyApp companyInfo, and
     * the other fetch callbacks fill the rest.
     */
    private TextView mTypes, mCompanyName, mCompanyArea, mCompanyConnect,
            mCompanyPhone, mWebSite, mDescription, mLocation, mBusinessLicenceTxt, mCertificationTxt
            /**认证入驻*/, mVipLevelTxt/**会员等级*/, tvGroupCompName,tvGroupComp;
    private CircleImageView mCompanyIVLogo;
    private TextView mCompanyTVLogo;
    /**
     * Clickable row containers. initListener sets their listeners again after each company-info
     * load, so each new listener replaces the old one. mBusinessLicenceView is the exception: it
     * gets its listener in licenceLimitView, and only for some licence states.
     */
    private View mTypesView, mCompanyLogoView, mCompanyAreaView,mStonetmallVipView/**会员等级模块 */
            ,mCertficationView/**认证入驻模块 */, mLocationView, mCompanyConnectView, mCompanyPhoneView, mWebSiteView,
            mDescriptionView,mRelateStoneView,mBusinessLicenceView;
    /**
     * Shows the joined names of the linked stones, or a prompt when the list is empty.
     * stoneListView sets it.
     */
    private TextView mTVRelateStone;

    /**
     * Upgrade banner. companyInfoView makes it visible when the company level parses to 0 or less
     * and hides it otherwise.
     */
    private RelativeLayout ll2bVIP;
    private TextView btn2bVIP;
    /**
     * Mission ids parsed from the JSON in settings. percentageView scans this list for the entry
     * "3".
     */
    private List<String> mAllMissionIdList;
    private Setting mSetting;
    private ConfirmCanDialog aboutHintDialog;
    /**
     * mMarkState stays null until getBindStoneMarketStatus answers. A value of "1" sends
     * relate-stone clicks through aboutHintDialog, and it also triggers getMarkId, which fills
     * mMarkId.
     */
    private String missionId, mMarkId, mMarkState;
    /**
     * Read from the launching intent's "type" extra. A value of "1" makes controlView hide the
     * back button and post EVENT_MSG_TOBE_COMPANY.
     */
    private String type;
    private DialogFragment newFragment;
    /**
     * These request codes are stored in result to tell handleImage which image flow is active. The
     * logo and cover codes are also sent to the crop screen as the strings "1100" and "1101".
     */
    public static final int RESULT_COMPANY_LOGO = 1100;
    public static final int RESULT_COMPANY_IMAGES = 1101;
    private static final int RESULT_COMPANY_LICENCE = 1102;
    /**
     * File path the camera app writes to. captureCameraImg sets it before launching the camera,
     * and BingoOnActivityResult reads it back for request code 2542.
     */
    public static String capturePath;// 拍照路径
    private final String IMAGE_TYPE = "image/*";
    private ImageView gpLogo, gpAddress, gpContacts, gpTel, gpWWW, gpIntro, gpBus, gpStone, companyImage;
    /**
     * A non-empty value means the next crop result replaces the cover image with this id. An empty
     * value means the crop result adds a new cover (or is a logo). showEditActionSheet sets it;
     * showActionSheet and the replace/delete paths clear it.
     */
    private String currentComImageId = "";
    /**
     * Chooses the logo branch or the cover-image branch when the crop result (request 100)
     * arrives. requestPermission and the cover click handlers set it.
     */
    private boolean isLogo = false;
    private LinearLayout llGroupComp;
    private Button mBtnCompMoreSet;
    /**
     * Either "1" or "2", as decided by isMarkCompView. toCompanyStoneActivity parses it with
     * Integer.valueOf, so it must stay numeric.
     */
    private String compType = "1";
    /**
     * Group-company binding flag handed to IntentUtil.toGroupCompanyActivity. onResume resets it
     * to 0. groupCompanyListView sets it to 1 and myGroupCompanyView sets it to 2, so whichever of
     * those two replies arrives last decides the value.
     */
    private int isBindGroupComp = 0;

    private RecyclerView mImagesRv;
    private CompanyCoversAdapter mAdapter;
    private CompanyCoversItemDragCallback mItemDragCallback;
    private RelativeLayout rlQRCode;
    private PickerImageDialog pickerImageDialog;
    private List<Images> imgList = new ArrayList<Images>();
    /**
     * Path of the compressed licence image that bindCompanyLicense uploads. bindLicenceView
     * deletes this file after a successful bind.
     */
    private String imagePaths;
    /**
     * Set to true when the licence status is "1" or "3". While it is true, the licence row click
     * no longer starts a new upload.
     */
    private boolean isAuditing;
    /**
     * Server-side limits. mCompanyImageLimit.getLimit() is the highest number of covers allowed.
     * initImagesContents parses it as an int, with null treated as zero.
     * mCompanyLicenceLimit.getLimit() must equal "1" for a licence upload to start.
     */
    private VipDataEntity mCompanyLicenceLimit, mCompanyImageLimit;
    /**
     * Set to 1 when the company level is above 0 and to 0 otherwise. Until company info arrives it
     * stays 0, so the add-cover, VIP and certification clicks open the upgrade page.
     */
    private int isVip;
    private DecimalFormat df;
    /**
     * Snapshot of MyApp companyInfo taken once in initUI. companyInfoView later assigns new
     * entities to MyApp only. The preview button, sortCompanyImages, compData and getMarkId all
     * read this snapshot.
     */
    private CompanyInfoEntity mCompanyInfo;

    /**
     * A value of -10 means no percentage has been received yet. Because of it, a profile that is
     * already at 100% on the first reply does not trigger the mission reward.
     */
    private int currentPercent = -10;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop. The App Indexing calls
     * must run while it is connected.
     */
    private GoogleApiClient client;
    /**
     * Active image-flow code: RESULT_COMPANY_LOGO, RESULT_COMPANY_IMAGES or
     * RESULT_COMPANY_LICENCE. It must be set before the action sheet's choice reaches handleImage.
     */
    private int result;

    /**
     * 相册、拍照及裁剪结果回调
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        // Shared callback passed to navigatorForAction and navigatorForResultTo, so gallery,
        // camera and crop results all land in BingoOnActivityResult.
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };


    /**
     * 公司详情页展示类型
     */
    public CommonView isMarkCompView = new CommonView<CompTypeEntity>() {
        // Maps the detail-page show type onto compType. For example, com_type "3" gives "2", while
        // "1", null or anything else gives "1".
        @Override
        public void showError(Object errorMsg) {
        }

        @Override
        public void getDataList(CompTypeEntity entity) {
            String type = entity.getCom_type();
            if ("2".equals(type) || "3".equals(type)) {
                compType = "2";
            } else {
                compType = "1";
            }
        }

    };

    /**
     * sortCompanyImages
     */
    public CommonView sortResult = new CommonView() {

        // Result of sortCompanyImages. A failure only prints to stdout, so the on-screen order can
        // differ from the server's until the next reload.
        @Override
        public void showError(Object errorMsg) {
            System.out.println("error");
        }

        @Override
        public void getDataList(Object paramModel) {
            Toast.makeText(CompleteCompanyInformationActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * 图片选择、拍照和裁剪结果处理
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped first. Camera (2542) and gallery (2254) results both go
        // through handleImage, which starts the crop screen with request code 100. The crop result
        // then comes back here and is uploaded. The licence flow compresses instead of cropping,
        // so it never reaches the 100 branch.
        KLog.e("BingoOnActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode
                + ", currentComImageId=" + currentComImageId);
        KLog.e("isLogo=" + isLogo + ", currentComImaged=" + currentComImageId +", result"+result);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2542) {// 拍照
            handleImage(capturePath);
        } else if (requestCode == 2254) {// 相册
            // A gallery pick is ignored without any message when external storage is not mounted.
            // When getPath cannot resolve the uri, handleImage receives null and shows a toast.
            if (!android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                return;
            }
            Uri originalUri = null;
            try {
                originalUri = data.getData(); // 获得图片的uri
                String path = PickerImageDialog.getPath(this, originalUri);
                handleImage(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Crop result. For the logo, the local cropped file is shown at once, before the upload
        // finishes, and editLogoView then triggers a full reload.
        if (requestCode == 100) {
            try {
                if (isLogo) {
                    gpLogo.setVisibility(View.GONE);
                    mCompanyIVLogo.setVisibility(View.VISIBLE);
                    mCompanyTVLogo.setVisibility(View.GONE);
                    mCompanyIVLogo.setImageDrawable(BitmapDrawable.createFromPath(data.getStringExtra("cropImagePath")));
                    editCompanyLogo(data.getStringExtra("cropImagePath"));
                } else {// 企业图片
                    // Replaces the cover being edited and then clears the id, so a later crop adds
                    // a new cover instead. The tag is set in the adapter click: false marks the
                    // add placeholder. A null tag throws on the cast, and the catch block below
                    // handles that.
                    if (StringUtil.isNotNull(currentComImageId)) {
                        editBindCompanyImage(data.getStringExtra("cropImagePath"), currentComImageId);
                        resetCurrentComImageId();
                    } else if (companyImage != null && !(boolean) companyImage.getTag()) {// 添加企业照片
                        addBindCompanyImage(data.getStringExtra("cropImagePath"));
                    }
                }
            } catch (Exception e) {
                HsitException.getInstance().dealException(e);
            }
        }
    }

    /**
     * 添加公司图片
     */
    private void addBindCompanyImage(String path) {
        // Uploads a new cover as multipart field sg_image. The file name is the text after the
        // last backslash, so for "/sdcard/img/12.jpg" lastIndexOf returns -1 and the whole path is
        // sent as the name.
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.addBindCompanyImage());
        params.put("sg_image", BitmapsUtil.url2StreamNo(path), path.substring(path.lastIndexOf("\\") + 1), "image/jpeg");
        mPresenter = new CommonPresenterImpl(addImageView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(url, params);

    }

    /**
     * On success, posts EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES. onEventMainThread turns that into
     * the limit-then-list reload, which redraws the covers.
     */
    public CommonView addImageView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("新增企业封面图失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(String datas) {
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES));
            setIsLoadingAnim(false);
        }
    };

    /**
     * 营业执照
     */
    private void bindCompanyLicense() {
        // imagePaths must be set beforehand by setCompanyLicence. The upload builds its file name
        // from that path the same way as the other uploads.
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.bindCompanyLicense());
        params.put("sg_image", BitmapsUtil.url2StreamNo(imagePaths),
                imagePaths.substring(imagePaths.lastIndexOf("\\") + 1),
                "image/jpeg");
        mPresenter = new CommonPresenterImpl(bindLicenceView, new String(),
                MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    /**
     * On success, deletes the compressed temp file and posts EVENT_MSG_MODIFY_COMPANY_INFO, which
     * re-fetches company info and so refreshes the licence status text.
     */
    public CommonView bindLicenceView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("绑定营业执照失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(String datas) {
            BingoBitmapFactory.delThisPath(imagePaths);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            setIsLoadingAnim(false);
        }
    };

    /**
     * 编辑公司logo
     */
    private void editCompanyLogo(String path) {
        // Uploads the cropped logo, using a literal action name instead of a WebService helper.
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "editCompanyLogo");
        params.put("sg_image", BitmapsUtil.url2StreamNo(path), path.substring(path.lastIndexOf("\\") + 1), "image/jpeg");
        mPresenter = new CommonPresenterImpl(editLogoView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    /**
     * On success, clears the cache entry keyed by the current logo URL so the reload that follows
     * fetches the new image, then posts the company-info refresh event.
     */
    public CommonView editLogoView = new CommonView<String>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改公司logo失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(String datas) {
            fb.clearCache(MyApp.getInstance().companyInfo.getCompany_image());
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            setIsLoadingAnim(false);
        }
    };

    /**
     * 编辑修改绑定企业图片
     */
    private void editBindCompanyImage(String path, String id) {
        // Replaces the cover with the given image id by posting the new cropped file together with
        // the id.
        KLog.e("api editBindCompanyImage, path=" + path);
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", WebService.editBindCompanyImage());
        params.put("id", id);
        params.put("sg_image", BitmapsUtil.url2StreamNo(path), path.substring(path.lastIndexOf("\\") + 1), "image/jpeg");
        mPresenter = new CommonPresenterImpl(editImageView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    /**
     * On success, posts the cover-image event, which reloads the limit and then the list.
     */
    public CommonView editImageView = new CommonView<String>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("编辑修改绑定企业图片：" + errorMsg.toString());
        }

        @Override
        public void getDataList(String datas) {
            KLog.e("editImageBindCompanyView, datas=" + datas);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES));
            setIsLoadingAnim(false);
        }
    };

    /**
     * 删除绑定公司图片
     */
    private void delBindCompanyImage(String id) {
        // Deletes a cover through a GET request whose URL carries the id.
        setIsLoadingAnim(true);
        String url = WebService.delBindCompanyImage(id);
        mPresenter = new CommonPresenterImpl(deleteImageView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * On success, posts the cover-image event and also calls getAddCompanyImageLimit directly, so
     * both routes run the limit-then-list chain. companyImagesView clears the loading animation
     * started here.
     */
    public CommonView deleteImageView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("删除企业封面图失败:" + errorMsg.toString());
        }

        @Override
        public void getDataList(String datas) {
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES));
            getAddCompanyImageLimit();
        }
    };


    /**
     * 获取企业图片限制
     */
    private void getAddCompanyImageLimit() {
        // First step of the cover reload chain. The list is fetched only after the limit arrives,
        // because initImagesContents reads mCompanyImageLimit to decide whether to show the add
        // placeholder.
        String url = WebService.getAddCompanyImageLimit();
        mPresenter = new CommonPresenterImpl(imageLimitView, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView imageLimitView = new CommonView<VipDataEntity>() {
        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast("获取企业封面图限制失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(VipDataEntity entity) {
            // The limit must be stored before the list request goes out; otherwise
            // initImagesContents would read an old or null limit.
            mCompanyImageLimit = entity;
            getBindCompanyImageList();
        }
    };

    /**
     * 获取是否允许启用企业营运执照认证
     */
    private void getAddCompanyLicenceLimit() {
        // Fetches the licence-upload permission. Its callback decides whether the licence row gets
        // a click listener.
        String url = WebService.getAddCompanyLicenceLimit();
        mPresenter = new CommonPresenterImpl(licenceLimitView, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView licenceLimitView = new CommonView<VipDataEntity>() {
        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast("获取是否允许启用企业营运执照认证失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(VipDataEntity entity) {
            // The click listener is attached only when the licence status is "2" or "0"; other
            // states leave the row without a listener from this callback. On click, a level above
            // 0 starts the licence flow only if the limit equals "1" and no audit is in progress.
            // Otherwise the upgrade web page opens with the settings web cookie as its token. The
            // company level must parse as a float.
            mCompanyLicenceLimit = entity;

            // 公司是否认证
            if ("2".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())
                    || "0".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
                mBusinessLicenceView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Float.parseFloat(MyApp.getInstance().companyInfo
                                .getCompany_level()) > 0) {// 启用营运执照认证
                            if (mCompanyLicenceLimit.getLimit().equals("1") && !isAuditing) {
                                result = RESULT_COMPANY_LICENCE;
                                showActionSheet();
                                isLogo = false;
                            }
                        } else {// 不启用营运执照认证
                            Intent intent = new Intent(CompleteCompanyInformationActivity.this, NewWebNoTitleActivity.class);
                            intent.putExtra("url", "https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie()
                                    + "&url=https://www.shop.example/pg/web/app/upgrade.html");
                            intent.putExtra("title", getResources().getString(R.string.open_vip));
                            navigatorTo(NewWebNoTitleActivity.class, intent);
                        }
                    }
                });
            }
        }
    };

    /**
     * 获取绑定公司图片列表
     */
    private void getBindCompanyImageList() {
        // Loads the cover list. This is always the second step after getAddCompanyImageLimit.
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyImageList();
        mPresenter = new CommonPresenterImpl(companyImagesView, new ArrayList(), CompanyImageEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Passes the list to initImagesContents, which appends the add placeholder when allowed, then
     * stops the loading animation.
     */
    public CommonView companyImagesView = new CommonView<List<CompanyImageEntity>>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业信息失败:" + errorMsg.toString());
        }

        @Override
        public void getDataList(List<CompanyImageEntity> entityList) {
            initImagesContents(entityList);
            setIsLoadingAnim(false);
        }
    };

    /**
     * 获取公司信息
     */
    private void getBindCompanyInfo() {
        // Replaces the shared MyApp companyInfo. It runs from initUI, from onResume and on
        // EVENT_MSG_MODIFY_COMPANY_INFO.
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyInfo();
        mPresenter = new CommonPresenterImpl(companyInfoView, new CompanyInfoEntity(), CompanyInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业信息失败：" + errorMsg.toString());
        }

        // Stores the entity app-wide, sets the VIP banner and isVip from the level, then redraws.
        // For example, level "0.0" parses to 0, which is 0 or less, so the banner shows and isVip
        // is 0.
        @Override
        public void getDataList(CompanyInfoEntity entity) {
            setIsLoadingAnim(false);
            MyApp.getInstance().companyInfo = entity;

            if (MyApp.getInstance().companyInfo != null) {
                if (Float.parseFloat(MyApp.getInstance().companyInfo.getCompany_level()) <= 0) {
                    ll2bVIP.setVisibility(View.VISIBLE);
                    isVip = 0;
                } else {
                    ll2bVIP.setVisibility(View.GONE);
                    isVip = 1;
                }
            }
            initCompanyView();
        }
    };

    /**
     * 获取完善公司信息百分比
     */
    private void getPercentageOfCompanyInfo() {
        // Fetches the completion percentage that drives the title suffix and the mission reward.
        String url = WebService.getPercentageOfCompanyInfo();
        mPresenter = new CommonPresenterImpl(percentageView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView percentageView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
        }

        // The reply is parsed as a double and truncated, so "87.5" shows as 87. English locales
        // get no suffix. At 100, the mission is sent only when an earlier reply in this activity
        // was below 100. For example, replies 80 then 100 call doneMissionImprovePersionInfo("3")
        // once for each "3" in the list; a first reply of 100 only stores it.
        @Override
        public void getDataList(String datas) {
            int percentage = (int) Double.parseDouble(datas);
            String percentageText;
            String lang = Locale.getDefault().getLanguage();
            if ("en".equals(lang)) {
                percentageText = "";
            } else {
                percentageText = "(" + getString(R.string.perfect) + percentage + "%)";
            }

            CompleteCompanyInformationActivity.this.setTitleText(getString(R.string.comp_data) + percentageText);

            if (percentage == 100) {
                if (currentPercent != 100
                        & currentPercent != -10) {
                    for (int i = 0; i < mAllMissionIdList.size(); i++) {
                        if ("3".equals(mAllMissionIdList.get(i))) {
                            doneMissionImprovePersionInfo("3");
                        }
                    }
                    return;
                }
            }
            currentPercent = percentage;
        }
    };

    /**
     * Redraws every row from MyApp companyInfo, which must already be set. It also starts both
     * limit fetches, so each info refresh reloads the covers and resets the licence listener. It
     * ends by setting all row listeners again.
     */
    private void initCompanyView() {
        mCompanyName.setText(MyApp.getInstance().companyInfo.getCompany_name());

        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_area())) {
            mCompanyArea.setText(MyApp.getInstance().companyInfo.getCompany_area());
            gpAddress.setVisibility(View.GONE);
        } else {
            gpAddress.setVisibility(View.VISIBLE);
            mCompanyArea.setText(R.string.no_setting);
        }

        // The contact row falls back to the company phone, and only when both are empty does it
        // show "no_setting" with its prompt icon.
        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo
                .getCompany_contact())) {// 首选联系人
            mCompanyConnect.setText(MyApp.getInstance().companyInfo
                    .getCompany_contact());
            gpContacts.setVisibility(View.GONE);
        } else {
            if (StringUtil.isNotNull(MyApp.getInstance().companyInfo
                    .getCompany_phone())) {
                mCompanyConnect.setText(MyApp.getInstance().companyInfo.getCompany_phone());
                gpContacts.setVisibility(View.GONE);
            } else {
                mCompanyConnect.setText(R.string.no_setting);
                gpContacts.setVisibility(View.VISIBLE);
            }
        }

        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_tel())) {
            mCompanyPhone.setText(MyApp.getInstance().companyInfo.getCompany_tel());
            gpTel.setVisibility(View.GONE);
        } else {
            mCompanyPhone.setText(R.string.no_setting);
            gpTel.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_site())) {
            mWebSite.setText(MyApp.getInstance().companyInfo.getCompany_site());
            gpWWW.setVisibility(View.GONE);
        } else {
            mWebSite.setText(R.string.no_setting);
            gpWWW.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_description())) {
            mDescription.setText(MyApp.getInstance().companyInfo.getCompany_description());
            gpIntro.setVisibility(View.GONE);
        } else {
            mDescription.setText(R.string.no_setting);
            gpIntro.setVisibility(View.VISIBLE);
        }

        // The level is treated as zero when null. The label needs at least 1, while isVip and the
        // cover rules need above 0, so a level of "0.5" counts as a member but shows the no_auth
        // text.
        if (Float.parseFloat(StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level())) >=1) {
            mVipLevelTxt.setText(R.string.auth_ok);
        } else {
            mVipLevelTxt.setText(R.string.no_auth);
        }

        getAddCompanyLicenceLimit();/**获取企业营运执照认证*/
        getAddCompanyImageLimit();

        // Joins the business types with "、" and then drops the trailing separator. For example,
        // {"A","B"} becomes "A、B、" and then "A、B". A null array keeps the no_setting text.
        String typeStr = getString(R.string.no_setting);
        if (MyApp.getInstance().companyInfo.getCompany_types() != null) {
            typeStr = "";
            for (int i = 0; i < MyApp.getInstance().companyInfo.getCompany_types().length; i++) {
                typeStr += MyApp.getInstance().companyInfo.getCompany_types()[i] + "、";
            }
            if (StringUtil.isNotNull(typeStr)) {
                typeStr = typeStr.substring(0, typeStr.length() - 1);
            }
        }

        // The location is marked only when both coordinates are non-"0" as strings and also not
        // "0" after formatting with "#", which rounds to a whole number. For example, latitude
        // "0.3" formats as "0", so the label is not changed. Otherwise the label keeps its current
        // text.
        if (!StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_latitude()).equals("0")
                && !StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_longitude()).equals("0")) {

            if (!df.format(Double.valueOf(MyApp.getInstance().companyInfo.getCompany_latitude())).equals("0") && !
                    df.format(Double.valueOf(MyApp.getInstance().companyInfo.getCompany_longitude())).equals("0")) {
                mLocation.setText(R.string.labeled);
            }
        }

        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_licence())) {

        }
        mTypes.setText(typeStr);

        if (StringUtil.isNotNull(typeStr)) {
            gpBus.setVisibility(View.GONE);
        } else {
            gpBus.setVisibility(View.VISIBLE);
        }

        // Loads a non-empty logo URL into the circular view. Otherwise it shows the text
        // placeholder and the prompt icon.
        if (StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_image())) {
            gpLogo.setVisibility(View.GONE);
            mCompanyIVLogo.setVisibility(View.VISIBLE);
            mCompanyTVLogo.setVisibility(View.GONE);
            KLog.e("CompanyInfo", "头像" + MyApp.getInstance().companyInfo.getCompany_image());
            if (!"".equals(MyApp.getInstance().companyInfo.getCompany_image())) {
                Setting.loadImageIcon(CompleteCompanyInformationActivity.this, MyApp.getInstance().companyInfo.getCompany_image().toString(), mCompanyIVLogo);
            }
        } else {
            gpLogo.setVisibility(View.VISIBLE);
            mCompanyIVLogo.setVisibility(View.GONE);
            mCompanyTVLogo.setVisibility(View.VISIBLE);
        }

        // Maps the licence status to a label. "1" and "3" also set isAuditing, "2" shows
        // audit_lose, and any other value shows no_auth.
        if ("1".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
            mBusinessLicenceTxt.setText(R.string.auth_ok);
            isAuditing = true;
        } else if ("2".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
            mBusinessLicenceTxt.setText(R.string.audit_lose);
        } else if ("3".equals(MyApp.getInstance().companyInfo.getCompany_licence_ok())) {
            mBusinessLicenceTxt.setText(R.string.cc);
            isAuditing = true;
        } else {
            mBusinessLicenceTxt.setText(R.string.no_auth);
        }

        // Three fixed status strings get fixed labels: an unbound company shows as blank, and any
        // other value is displayed as it is.
        if (MyApp.getInstance().companyInfo.getBind_group_company_status() != null) {
            switch (MyApp.getInstance().companyInfo.getBind_group_company_status()) {
                case "审核中":
                    tvGroupCompName.setText("审核中");
                    break;
                case "未绑定":
                    tvGroupCompName.setText("");
                    break;
                case "审核未通过":
                    tvGroupCompName.setText("审核未通过");
                    break;
                default:
                    tvGroupCompName.setText(MyApp.getInstance().companyInfo.getBind_group_company_status());
                    break;
            }
        }
        initListener();
    }

    /**
     * Appends an add placeholder only when the company level is above 0 and fewer covers exist
     * than the limit. For example, a limit of "5" with 3 covers gives 4 items, and 5 covers give
     * no placeholder. A non-member always gets the placeholder, and tapping it opens the upgrade
     * page. The adapter and the drag callback receive the same list, so the drag order matches
     * what is shown.
     */
    private void initImagesContents(List<CompanyImageEntity> entityList) {
        if (Float.parseFloat(StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level())) > 0) {
            if (entityList.size() < Integer.valueOf(StringUtil.nullToZero(mCompanyImageLimit.getLimit()))) {
                entityList.add(new CompanyImageEntity(true));
            }
        } else {
            entityList.add(new CompanyImageEntity(true));
        }
        mAdapter.replaceData(entityList);
        mItemDragCallback.replaceData(entityList);
    }

    private void initListener() {
        // Runs after every company-info load, replacing each row's listener. Clicks read MyApp
        // companyInfo at click time, so the newest loaded values are passed on.
        rlQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, CompQRCodeActivity.class);
                navigatorTo(CompQRCodeActivity.class, intent);
            }
        });

        llGroupComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toGroupCompanyActivity(CompleteCompanyInformationActivity.this, isBindGroupComp);
            }
        });

        btn2bVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.showCallPhoneDialog(CompleteCompanyInformationActivity.this, Constant.CLIENT_PHONE);
            }
        });

        mCompanyLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sets result before asking for permissions so that handleImage later sends the
                // image to the crop screen as a logo.
                result = RESULT_COMPANY_LOGO;
                requestPermission(true);
            }
        });

        mDescriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, CompEditContantActivity.class);
                intent.putExtra("name", MyApp.getInstance().companyInfo
                        .getCompany_description());
                navigatorTo(CompEditContantActivity.class, intent);
            }
        });

        mCompanyAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the current address parts and coordinates to the address editor. The
                // coordinates are put into both the latitude/longitude fields and the lat/lon
                // fields.
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, CompanyAddressActivity.class);
                CompanyAddressEntity entity = new CompanyAddressEntity();
                entity.setCountry(MyApp.getInstance().companyInfo
                        .getCompany_country());
                entity.setProv(MyApp.getInstance().companyInfo
                        .getCompany_prov());
                entity.setCity(MyApp.getInstance().companyInfo
                        .getCompany_city());
                entity.setArea(MyApp.getInstance().companyInfo
                        .getCompany_area());
                entity.setLatitude(MyApp.getInstance().companyInfo
                        .getCompany_latitude());
                entity.setLongitude(MyApp.getInstance().companyInfo
                        .getCompany_longitude());
                entity.setLat(MyApp.getInstance().companyInfo
                        .getCompany_latitude());
                entity.setLon(MyApp.getInstance().companyInfo
                        .getCompany_longitude());

                intent.putExtra("mainArea", entity);
                navigatorTo(CompanyAddressActivity.class, intent);
            }
        });

        mLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, CompanyBindLocationActivity.class);
                // Uses the stored coordinates only when both are present; otherwise it passes a
                // fixed default pair.
                if (StringUtil.isNotNull(MyApp.getInstance().companyInfo
                        .getCompany_latitude())
                        && StringUtil.isNotNull(MyApp.getInstance().companyInfo
                        .getCompany_longitude())) {
                    intent.putExtra("myLatitude", MyApp.getInstance().companyInfo
                            .getCompany_latitude());
                    intent.putExtra("myLongitude", MyApp.getInstance().companyInfo
                            .getCompany_longitude());
                } else {
                    intent.putExtra("myLatitude", "24.727498557349683");
                    intent.putExtra("myLongitude", "118.45046997070312");
                }
                intent.putExtra("name", MyApp.getInstance().companyInfo
                        .getCompany_name());
                navigatorTo(CompanyBindLocationActivity.class, intent);

            }
        });

        mCompanyConnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, CompanyUserActivity.class);
                CompanyConnectEntity entity = new CompanyConnectEntity();

                // The contact editor receives the contact name, or the company name when the
                // contact is empty, together with the stored phone.
                if (TextUtils.isEmpty(MyApp.getInstance().companyInfo
                        .getCompany_contact())) {
                    entity.setName(MyApp.getInstance().companyInfo
                            .getCompany_name());
                } else {
                    entity.setName(MyApp.getInstance().companyInfo
                            .getCompany_contact());
                }
                entity.setPhone(MyApp.getInstance().companyInfo
                        .getCompany_phone());

                intent.putExtra("mainUser", entity);
                navigatorTo(CompanyUserActivity.class, intent);
            }
        });

        mCompanyPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the shared field editor. The "type" extra picks the field: 5 here and 3
                // for the website row.
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, MyInformationEditActivity.class);
                intent.putExtra("name", MyApp.getInstance().companyInfo
                        .getCompany_tel());
                intent.putExtra("type", 5);
                navigatorTo(MyInformationEditActivity.class, intent);
            }
        });

        mWebSiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, MyInformationEditActivity.class);

                intent.putExtra("name", MyApp.getInstance().companyInfo
                        .getCompany_site());
                intent.putExtra("type", 3);
                navigatorTo(MyInformationEditActivity.class, intent);
            }
        });

        mRelateStoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If the market state is still unknown, it is fetched with canGoto set to true so
                // the click continues after the reply. State "1" shows the hint dialog, whose
                // confirm button also opens the stone screen.
                if (TextUtils.isEmpty(mMarkState)) {
                    getBindStoneMarketStatus(true);
                    return;
                }
                if ("1".equals(mMarkState)) {
                    aboutHintDialog.show();
                } else {
                    toCompanyStoneActivity();
                }

            }
        });
        mTypesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, BusinessScopeActivity.class);
                // Passes the current type array, or null when no company info is loaded.
                intent.putExtra("company_types", MyApp.getInstance().companyInfo != null ? MyApp.getInstance().companyInfo.getCompany_types() : null);
                intent.putExtra("type", 1);
                navigatorTo(BusinessScopeActivity.class, intent);
            }
        });

        mBtnCompMoreSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, CompMoreSettingActivity.class);
                navigatorTo(CompMoreSettingActivity.class, intent);
            }
        });
        mStonetmallVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 会员等级
                // For non-members this opens the upgrade page; for members the click does nothing.
                if (1 != isVip) {
                    // open vip
                    Intent intent = new Intent(CompleteCompanyInformationActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url", "https://www.shop.example/pg/web/user/tokenlogin.html?token="
                            + mSetting.getWebCookie() + "&url=https://www.shop.example/pg/web/app/upgrade.html");
                    intent.putExtra("title", getResources().getString(R.string.open_vip));
                    CompleteCompanyInformationActivity.this.navigatorTo(NewWebNoTitleActivity.class, intent);
                }
            }
        });
        mCertficationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 认证入驻
                // Same rule as the VIP row: only non-members are sent to the upgrade page.
                if (1 != isVip) {
                    // open vip
                    Intent intent = new Intent(CompleteCompanyInformationActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url", "https://www.shop.example/pg/web/user/tokenlogin.html?token="
                            + mSetting.getWebCookie() + "&url=https://www.shop.example/pg/web/app/upgrade.html");
                    intent.putExtra("title", getResources().getString(R.string.open_vip));
                    CompleteCompanyInformationActivity.this.navigatorTo(NewWebNoTitleActivity.class, intent);
                }
            }
        });
    }

    private void initMissionIdData() {
        // Parses the mission ids once from settings. percentageView then scans this list.
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

    /**
     * EventBus is registered first so that events posted by the following requests are delivered.
     * mSetting and the snapshot must be set before initView, which reads the settings for mission
     * ids. controlView must come after initView, which reads the "type" extra. The market status
     * is fetched with canGoto set to false, so no screen opens on its own.
     */
    @Override
    public void initUI() {
        EventBus.getDefault().register(this);
        mSetting = MyApp.getInstance().getSetting();
        mCompanyInfo = MyApp.getInstance().companyInfo;
        initView();
        controlView();
        getBindCompanyInfo();/**获取公司信息*/
        getBindCompanyStoneList();/**获取关联的石材*/
        getPercentageOfCompanyInfo();
        getBindStoneMarketStatus(false);/**获取关联矿联者状态*/

        initAboutHintDialog();//低版本弹窗

        compData();

    }

    private void controlView() {
        // Only when the "type" extra is "1" is the back button hidden and the company-creation
        // event posted.
        if ("1".equals(type)) {
            setBackNavButtonVisibility(View.GONE);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_TOBE_COMPANY));
        } else {
            setBackNavButtonVisibility(View.VISIBLE);
        }
    }

    /* init view */
    private void initView() {
        // The "#" pattern formats numbers with no fraction digits; initCompanyView uses it for the
        // coordinate check. The preview button opens the detail page only when the snapshot has
        // both an id and a name.
        df = new DecimalFormat("#");
        type = getIntent().getStringExtra("type");
        initMissionIdData();
        initRightNavButton2(getString(R.string.preview), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotNull(mCompanyInfo.getCompany_id())
                        && StringUtil.isNotNull(mCompanyInfo.getCompany_name())) {
                    Intent intent = new Intent(CompleteCompanyInformationActivity.this, NewCompDetailsActivity.class);
                    intent.putExtra("compId", mCompanyInfo.getCompany_id());
                    intent.putExtra("compName", mCompanyInfo.getCompany_name());
                    navigatorTo(NewCompDetailsActivity.class, intent);
                }
            }
        }, true, R.color.city_text_blue);

        rlQRCode = (RelativeLayout) findViewById(R.id.rl_comp_qr_code);

        llGroupComp = (LinearLayout) findViewById(R.id.my_complete_company_information_group_comp);
        tvGroupComp = (TextView) findViewById(R.id.tv_group_comp);
        tvGroupCompName = (TextView) findViewById(R.id.tv_group_comp_name);
        gpLogo = (ImageView) findViewById(R.id.gp_comp_logo);
        gpAddress = (ImageView) findViewById(R.id.gp_comp_address);
        gpContacts = (ImageView) findViewById(R.id.gp_comp_contacts);
        gpTel = (ImageView) findViewById(R.id.gp_comp_tel);
        gpWWW = (ImageView) findViewById(R.id.gp_comp_www);
        gpIntro = (ImageView) findViewById(R.id.gp_comp_intro);
        gpBus = (ImageView) findViewById(R.id.gp_comp_bus);
        gpStone = (ImageView) findViewById(R.id.gp_comp_stone);
        mBtnCompMoreSet = (Button) findViewById(R.id.btn_comp_more_setting);

        mCompanyName = (TextView) findViewById(R.id.my_complete_company_information_activity_companyName);
        mCompanyIVLogo = (CircleImageView) findViewById(R.id.my_complete_company_information_activity_IVLogo);
        mCompanyTVLogo = (TextView) findViewById(R.id.my_complete_company_information_activity_TVLogo);
        mCompanyLogoView = findViewById(R.id.my_complete_company_information_activity_logoLayout);

        mCompanyArea = (TextView) findViewById(R.id.my_complete_company_information_activity_companyArea);
        mCompanyAreaView = findViewById(R.id.my_complete_company_information_activity_companyAreaView);

        mLocationView = findViewById(R.id.my_complete_company_information_activity_locationView);
        mLocation = (TextView) findViewById(R.id.my_complete_company_information_activity_location);

        mCompanyConnectView = findViewById(R.id.my_complete_company_information_activity_companyConnectView);
        mCompanyConnect = (TextView) findViewById(R.id.my_complete_company_information_activity_companyConnect);
        mCompanyPhoneView = findViewById(R.id
                .my_complete_company_information_activity_companyPhoneView);
        mCompanyPhone = (TextView) findViewById(R.id.my_complete_company_information_activity_companyPhone);

        mWebSiteView = findViewById(R.id.my_complete_company_information_activity_websiteView);
        mWebSite = (TextView) findViewById(R.id.my_complete_company_information_activity_website);

        mDescription = (TextView) findViewById(R.id.my_complete_company_information_activity_description);
        mDescriptionView = findViewById(R.id.my_complete_company_information_activity_descriptionView);

        mTypes = (TextView) findViewById(R.id.my_complete_company_information_activity_types);
        mTypesView = findViewById(R.id.my_complete_company_information_activity_typesView);

        mRelateStoneView = findViewById(R.id.my_complete_company_information_activity_relateStoneView);
        mTVRelateStone = (TextView) findViewById(R.id.my_complete_company_information_activity_TVRelateStone);
        ll2bVIP = (RelativeLayout) findViewById(R.id.ll_2bvip);
        btn2bVIP = (TextView) findViewById(R.id.btn_2bvip);
        mBusinessLicenceView = findViewById(R.id.my_business_licence);/**营业执照认证*/
        mStonetmallVipView = findViewById(R.id.my_stonetamll_vip_level);/**会员等级*/
        mCertficationView = findViewById(R.id.my_certification);/**认证入驻*/
        mBusinessLicenceTxt = (TextView) findViewById(R.id.tv_business_licence);/**营业执照认证*/
        mVipLevelTxt = (TextView) findViewById(R.id.tv_stonetamll_vip_level);/**会员等级*/
        mCertificationTxt = (TextView) findViewById(R.id.tv_certification);/**认证入驻*/

        mImagesRv = findViewById(R.id.my_complete_company_infomation_covers_rv);
        mImagesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new CompanyCoversAdapter();
        mImagesRv.setAdapter(mAdapter);

        // After a drag, collects the ids of real covers in their new order, skipping the add
        // placeholder, and posts that order to the server.
        mItemDragCallback = new CompanyCoversItemDragCallback(mAdapter) {
            @Override
            public void onItemDragEnd(List<CompanyImageEntity> list) {
                List<String> list_order = new ArrayList<>();
                for (CompanyImageEntity mCompanyImagesBind : list) {
                    if (mCompanyImagesBind.isForAdd() == false) {
                        list_order.add(mCompanyImagesBind.getImage_id());
                    }
                }
                sortCompanyImages(list_order);
            }

        };

        // Enables drag reordering on the horizontal cover list through the callback above.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);
        mItemTouchHelper.attachToRecyclerView(mImagesRv);

        mAdapter.setOnCoverAdapterClickListener(new CompanyCoversAdapter.OnCoverAdapterClickListener() {
            @Override
            public void onItemClick(CompanyImageEntity entity, View view) {
                // Records on the tapped view whether it is a real image (true) or the add
                // placeholder (false); BingoOnActivityResult reads this back. A real image opens
                // the replace/delete sheet unless a request is still loading.
                companyImage = (ImageView) view;

                companyImage.setTag(!entity.isForAdd());
                if (entity.isForAdd()) {
                    addImageClickListener.onClick(view);
                } else {
                    result = RESULT_COMPANY_IMAGES;
                    isLogo = false;
                    if (!getIsLoading()) {
                        showEditActionSheet(entity.getImage_id());
                    }
                }
            }
        });
    }

    /**
     * 添加企业封面图
     */
    public View.OnClickListener addImageClickListener = new View.OnClickListener() {
        // Non-members are sent to the upgrade page. Members start the cover flow: the tapped view
        // is kept and the permission check opens the picker sheet.
        @Override
        public void onClick(View v) {
            if (isVip == 0) {// 未开通会员
                // open vip
                Intent intent = new Intent(CompleteCompanyInformationActivity.this, NewWebNoTitleActivity.class);
                intent.putExtra("url", "https://www.shop.example/pg/web/user/tokenlogin.html?token="
                        + mSetting.getWebCookie() + "&url=https://www.shop.example/pg/web/app/upgrade.html");
                intent.putExtra("title", getResources().getString(R.string.open_vip));
                navigatorTo(NewWebNoTitleActivity.class, intent);
            } else {
                companyImage = (ImageView) v;
                result = RESULT_COMPANY_IMAGES;
                requestPermission(false);
                isLogo = false;
            }
        }
    };

    /**
     * Stores the image id so that a later crop result replaces that cover and the delete option
     * removes it. Its three items map to positions 0, 1 and 2 in onItemClick.
     */
    public void showEditActionSheet(String id) {
        if (StringUtil.isNull(id)) {
            currentComImageId = "";
        }
        currentComImageId = id;
        KLog.e("showEditActionSheet, currentComImageId=" + currentComImageId);
        // The theme is set before the ActionSheet is built, so that the sheet picks up the
        // iOS-style ActionSheetStyleIOS7s style.
        setTheme(R.style.ActionSheetStyleIOS7s);
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet
                .setCancelButtonTitle(getResources().getString(com.hyphenate.easeui.R.string.cancel));
        actionSheet.addItems(getResources().getString(R.string.open_photo) + "（替换）",
                getResources().getString(R.string.attach_take_pic) + "（替换）",
                getResources().getString(com.hyphenate.easeui.R.string.delete));
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    @Override
    public int getLayoutResourceId() {
        // The layout must contain every id that initView looks up.
        return R.layout.my_complete_company_information_activity;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Builds options for a square 1:1 crop that uses the photo library's own crop screen.
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(300).setAspectY(300);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

//用户行为接口
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CompleteCompanyInformation Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        BingoBitmapFactory.delThisPath(mStoreImgPath);
    }


    /**
     * With greenrobot EventBus, a method named onEventMainThread receives posted events on the
     * main thread. Info events reload company info, which also reloads the covers through
     * initCompanyView. Image events run the limit-then-list chain, and stone events reload the
     * linked stones.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO) {
            // 刷新公司信息数据
            getBindCompanyInfo();
        }
        if (msg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO_IMAGES) {
            //刷新公司封面图数据
            getAddCompanyImageLimit();
        }
        if (msg.msg == Contents.EVENT_MSG_ADD_ASSOCITE_STONE) {
            getBindCompanyStoneList();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 opens the gallery with request 2254. Position 1 asks for the camera
        // permission and captures with 2542 only when every requested permission is granted; a
        // denial shows a dialog. Position 2 exists only in the edit sheet and deletes the current
        // cover.
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_TYPE);
            navigatorForAction(intent, 2254, binGoResultIntface);
        } else if (position == 1) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            if (isAll) {
                                captureCameraImg();

                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            Config.showCameraDialog(CompleteCompanyInformationActivity.this);
                        }
                    });
        } else if (position == 2) {
            // Clears the id right after starting the delete, so a later crop result is treated as
            // an add.
            if (StringUtil.isNotNull(currentComImageId)) {
                delBindCompanyImage(currentComImageId);
                resetCurrentComImageId();
            }
        }
    }

    /**
     * Needs the snapshot's company id. The order is sent as the list's toString, so ids ["12","7"]
     * go out as "[12, 7]".
     */
    public void sortCompanyImages(List<String> id) {
        CompanyInfoEntity companyInfoEntity = mCompanyInfo;
        if (companyInfoEntity == null) {
            return;
        }
        String companyId = companyInfoEntity.getCompany_id();
        if (StringUtil.isNotNull(companyId)) {
            String url = WebService.getSortCompanyImages();
            mPresenter = new CommonPresenterImpl(this.sortResult, id, String.class,
                    MyApp.BACK_STRING);
            AjaxParams param = new AjaxParams();
            param.put("images", id.toString());
            param.put("action", "sortCompanyImages");
            mPresenter.postData(url, param);
        } else {
            return;
        }
    }

    /**
     * 获取关联石材
     */
    private void getBindCompanyStoneList() {
        // Loads the stones linked to the company. It reruns on EVENT_MSG_ADD_ASSOCITE_STONE and
        // when the stone screen returns.
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyStoneList();
        mPresenter = new CommonPresenterImpl(stoneListView, new ArrayList(), SearchStoneEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView stoneListView = new CommonView<List<SearchStoneEntity>>() {
        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("关联石材失败:" + errorMsg.toString());
        }

        // An empty list shows "请关联" with the prompt icon. Otherwise the names are joined with "、"
        // and no separator after the last one, so A, B and C become "A、B、C".
        @Override
        public void getDataList(List<SearchStoneEntity> stoneEntities) {
            setIsLoadingAnim(false);

            // 关联石材显示
            if (stoneEntities.size() == 0) {
                mTVRelateStone.setText("请关联");
                gpStone.setVisibility(View.VISIBLE);
            } else {
                StringBuilder stoneNames = new StringBuilder();
                for (int i = 0; i < stoneEntities.size(); i++) {
                    stoneNames.append(stoneEntities.get(i).getStoneName());
                    if (i != stoneEntities.size() - 1) {
                        stoneNames.append("、");
                    }
                }
                mTVRelateStone.setText(stoneNames.toString());
                gpStone.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 判断公司关联矿联者中状态
     */
    private void getBindStoneMarketStatus(final boolean canGoto) {
        // Caches the state in mMarkState. With canGoto set, the reply continues the relate-stone
        // click. A state of "1" also looks up the market id when a snapshot exists.
        String url = WebService.getBindStoneMarketStatus();
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void showError(Object errorMsg) {
                KLog.e("CompanyInfo", "mMarkState" + errorMsg.toString());
            }

            @Override
            public void getDataList(String state) {
                mMarkState = state;

                if (canGoto) {
                    if ("1".equals(mMarkState)) {
                        aboutHintDialog.show();
                    } else {
                        toCompanyStoneActivity();
                    }
                }

                if ("1".equals(mMarkState)) {
                    if (null != mCompanyInfo) {
                        getMarkId();
                    }
                }
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Fetches the market record for the snapshot's company id; marketIdView keeps only its market
     * id.
     */
    private void getMarkId() {
        if (StringUtil.isNotNull(mCompanyInfo.getCompany_id())) {
            String url = WebService.getStoneMarketInfoByCompanyId(mCompanyInfo.getCompany_id());
            mPresenter = new CommonPresenterImpl(marketIdView, new MarkDetailMainEntity(),
                    MarkDetailMainEntity.class, MyApp.BACK_OBJECT);
            mPresenter.getUrlData(url);
        }
    }

    public CommonView marketIdView = new CommonView<MarkDetailMainEntity>() {
        @Override
        public void getDataList(MarkDetailMainEntity entity) {
            mMarkId = entity.getMarket_id();
        }

        @Override
        public void showError(Object msg) {

        }
    };

    private void toCompanyStoneActivity() {
        // The compType string is parsed to an int for "intentType". Coming back with request 10086
        // reloads the linked stones.
        Intent intent = new Intent(CompleteCompanyInformationActivity.this, NewAssocitesStoneFinishActivity.class);
        intent.putExtra("intentType", Integer.valueOf(compType));
        navigatorForResultTo(NewAssocitesStoneFinishActivity.class, intent, 10086, new BackActivityResult() {
            @Override
            public void backResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 10086) {
                    getBindCompanyStoneList();
                }
            }
        });
    }

    /**
     * Results from the base photo activity's capture flow go to showImg.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> list) {
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }


    @Override
    public void onStart() {
        // The client must connect before the App Indexing start call. onStop mirrors this: end
        // first, then disconnect.
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * 完善资料获得权限
     */
    public CommonView missionIdView = new CommonView<String>() {

        // The callback strips the reply's first and last characters to get the id, so "[7]"
        // becomes "7", and then completes that mission.
        @Override
        public void showError(Object errorMsg) {
        }

        @Override
        public void getDataList(String datas) {
            CompleteCompanyInformationActivity.this.missionId = datas.substring(1, datas.length() - 1);
            KLog.e("CompanyInfo", "完善资料100权限id" + CompleteCompanyInformationActivity.this.missionId);
            doneMissionImprovePersionInfo(CompleteCompanyInformationActivity.this.missionId);
        }

    };

    /**
     * 完善资料成功
     */
    public CommonView missionDoneView = new CommonView<String>() {

        // A reply of "false" means no reward. Any other reply must be JSON with a "bonusCoin"
        // value, which is shown in a popup anchored to gpLogo; a parse failure is only printed.
        @Override
        public void showError(Object errorMsg) {
        }

        @Override
        public void getDataList(String datas) {
            if (!"false".equals(datas)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(datas);
                    String num = jsonObject.getString("bonusCoin");

                    Tools.showGetMaobiPopWindow(CompleteCompanyInformationActivity.this, gpLogo, num, "企业资料完善成功已赚取积分");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 营业执照图片保存路径
     */
    private String mStoreImgPath;

    /*
     * 拍照
     */
    private void captureCameraImg() {
        // Creates the image directory if needed and names the photo by the current millisecond
        // time. The target file is passed as EXTRA_OUTPUT through Config.getUri, and the result
        // comes back as request 2542.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File dir = new File(Setting.DIR_IMAGE);
        if (!dir.exists()) {// 如果不存在，则创建路径名
            dir.mkdirs();// 创建该路径名，返回true则表示成功
        }
        // 照片命名
        capturePath = Setting.DIR_IMAGE
                + "/"
                + System.currentTimeMillis()
                + ".jpg";
        File file = new File(capturePath);

        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Config.getUri(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        navigatorForAction(intent, 2542, binGoResultIntface);
    }

    /**
     * A null path (from an unresolved gallery uri) shows a toast and stops. Logo and cover images
     * go to the crop screen with request 100. Licence images are compressed directly and uploaded
     * from the callback, and a null save path there shows a retry toast.
     */
    public void handleImage(String path) {
        if (null == path) {
            StringUtil.showToast("图片获取失败!");
            return;
        }
        Intent it;

        if (result == RESULT_COMPANY_LOGO) {
            it = new Intent(this, CropImageActivity.class);
            it.putExtra("cropImagePath", path);
            it.putExtra("images", "1100");

            navigatorForResultTo(CropImageActivity.class, it, 100, binGoResultIntface);
        } else if (result == RESULT_COMPANY_IMAGES) {// 企业图片
            it = new Intent(CompleteCompanyInformationActivity.this, CropImageActivity.class);
            it.putExtra("cropImagePath", path);
            it.putExtra("images", "1101");
            navigatorForResultTo(CropImageActivity.class, it, 100, binGoResultIntface);
        } else if (result == RESULT_COMPANY_LICENCE) {
            startPhotoZoom(path, new Callback() {

                @Override
                public void onResult(String savePath) {
                    if (savePath != null) {
                        mStoreImgPath = savePath;
                        setCompanyLicence(mStoreImgPath);
                    } else {
                        StringUtil.showToast("图片选择失败,请重试!");
                    }
                }
            });
        }
    }

    /**
     * 压缩保存图片
     */
    private void startPhotoZoom(String imgPath, Callback callback) {
        // Decodes the whole image and writes a new JPEG at quality 85 to a timestamped file, then
        // reports the path. Any failure reports null instead, for example an unreadable file that
        // makes decodeFile return null and the compress call throw. The finally block closes the
        // stream again in case the early close was skipped.
        Bitmap smallBitmap = BitmapFactory.decodeFile(imgPath);
        String savePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
        FileOutputStream stream = null;
        try {

            stream = new FileOutputStream(savePath);

            smallBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            smallBitmap.recycle();
            stream.close();
            if (callback != null) {
                callback.onResult(savePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 做完善企业资料成功
     */
    private void doneMissionImprovePersionInfo(String missionId) {
        // Reports mission completion; missionDoneView shows the bonus popup.
        String url = WebService.doneMission(missionId);
        mPresenter = new CommonPresenterImpl(missionDoneView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 获取企业完善资料100%且权限id
     */
    private void getImprovePersionInfoMissionId() {
        // Fetches the improve-company-info mission id; missionIdView then completes that mission.
        String url = WebService.getImproveCompanyInfoMissionId();
        mPresenter = new CommonPresenterImpl(missionIdView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    /**
     * 设置当前编辑的企业图片id
     */
    private void resetCurrentComImageId(String path) {
        // Sets the current cover id; the final assignment always stores the given value.
        if (StringUtil.isNull(path)) {
            currentComImageId = "";
        }
        currentComImageId = path;
    }

    /**
     * 清空当前编辑的企业图片id
     */
    private void resetCurrentComImageId() {
        // Stores "" so the next crop result adds a cover instead of replacing one.
        resetCurrentComImageId("");
    }

    /**
     * companyLicence
     */
    private void setCompanyLicence(String paths) {
        // Stores the path that bindCompanyLicense reads, then starts the upload.
        imagePaths = paths;
        bindCompanyLicense();
    }

    /**
     * 图片选择回调
     */
    public interface Callback {
        /**
         * 回调 返回传入的保存路径 失败时返回null
         */
        void onResult(String path);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The client is built here so that it exists before onStart connects it.
        super.onCreate(savedInstanceState);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onResume() {
        // Each time the screen comes back, it refreshes the percentage, resets the group flag to 0
        // before both group requests answer, and reloads company info.
        super.onResume();
        getPercentageOfCompanyInfo();
        isBindGroupComp = 0;
        getBindMyGroupCompanyCompanyList();
        getMyBindGroupCompany();
        getBindCompanyInfo();
    }

    /**
     * 初始化低版本提示弹窗
     */
    private void initAboutHintDialog() {
        // The confirm button closes the dialog and opens the stone screen; the cancel button only
        // closes it.
        aboutHintDialog = new ConfirmCanDialog(this);
        TextView aboutContentTextView = aboutHintDialog.getContentTextView();
        TextView aboutConfirmTextView = aboutHintDialog.getConfirmTextView();
        TextView aboutCancelTextView = aboutHintDialog.getCancelTextView();
        aboutContentTextView.setText("此修改只对10.3.1之前的版本有效" + "\n" + "是否继续添加");
        aboutCancelTextView.setText("取消");
        aboutCancelTextView.setTextColor(getResources().getColor(R.color.gray8e8e93));
        aboutConfirmTextView.setText("继续");
        aboutConfirmTextView.setTextColor(getResources().getColor(R.color.blue27aedd));
        aboutConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutHintDialog.dismiss();
                toCompanyStoneActivity();
            }
        });
        aboutCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutHintDialog.dismiss();
            }
        });
    }

    public void showActionSheet() {
        // Clears the cover id so that a crop result from this sheet is treated as a logo or a new
        // cover, never a replacement. It offers only the gallery and camera items, positions 0 and
        // 1.
        resetCurrentComImageId();
        KLog.e("showActionSheet, currentComImageId=" + currentComImageId);
        setTheme(R.style.ActionSheetStyleIOS7s);
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle(getResources().getString(com.hyphenate.easeui.R.string.cancel));
        actionSheet.addItems(getResources().getString(R.string.open_photo),
                getResources().getString(R.string.attach_take_pic));
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    private void requestPermission(final boolean mIsLogo) {
        // When the permissions are already granted the sheet opens at once; otherwise it opens
        // from the callback after the user grants them. isLogo is assigned right after, which is
        // still before the user can pick an item.
        if (PermissionsUtils.requestSomePermissionCallBack(CompleteCompanyInformationActivity.this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                getResources().getString(R.string.permission_fileall_windowtitle),
                getResources().getString(R.string.permission_fileall_windowcontent2) ,
                getResources().getString(R.string.permission_location_file),new PermissionsUtils.permissioncallback(){
                    @Override
                    public void callback(boolean isGranted) {
                        if (isGranted) {
                            showActionSheet();
                            isLogo = mIsLogo;
                        }
                    }})
                ) {
            showActionSheet();
            isLogo = mIsLogo;
        }
    }

    /**
     * Builds a 62dp square view with 10dp margins; the item at position 0 gets no left margin.
     */
    private ImageView getImageView(int position) {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp62),
                getResources().getDimensionPixelSize(R.dimen.dp62));
        int left = getResources().getDimensionPixelSize(R.dimen.dp10);
        int right = getResources().getDimensionPixelSize(R.dimen.dp10);
        int top = getResources().getDimensionPixelSize(R.dimen.dp10);
        int bottom = getResources().getDimensionPixelSize(R.dimen.dp10);
        if (position == 0) {
            left = getResources().getDimensionPixelSize(R.dimen.dp0);
        }
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
        return view;
    }


    /**
     * Runs only when the snapshot has a company id; isMarkCompView then sets compType.
     */
    public void compData() {
        if (null != mCompanyInfo) {
            if (StringUtil.isNotNull(mCompanyInfo.getCompany_id())) {
                String url = WebService.getClientCompanyDetailPageShowType(mCompanyInfo.getCompany_id());
                mPresenter = new CommonPresenterImpl(isMarkCompView, new CompTypeEntity(),
                        CompTypeEntity.class, MyApp.BACK_OBJECT);
                mPresenter.getUrlData(url);
            }
        }
    }

    private void getBindMyGroupCompanyCompanyList() {
        // Fetches the group companies bound to this company.
        String url = WebService.getBindMyGroupCompanyCompanyList();
        mPresenter = new CommonPresenterImpl(groupCompanyListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView groupCompanyListView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            errorMsg.toString();
        }

        // Any reply other than "[]" counts as bound: the flag becomes 1 and the label switches to
        // sub_enterprise.
        @Override
        public void getDataList(String o) {
            if (!"[]".equals(o)) {
                isBindGroupComp = 1;
                tvGroupComp.setText(getString(R.string.sub_enterprise));
            }
        }

    };

    private void getMyBindGroupCompany() {
        // Fetches the group company this company is bound to.
        String url = WebService.getMyBindGroupCompany();
        mPresenter = new CommonPresenterImpl(myGroupCompanyView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView myGroupCompanyView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            errorMsg.toString();
        }

        // Any reply other than "null" sets the flag to 2, overwriting 1 if this reply arrives
        // later.
        @Override
        public void getDataList(String o) {
            if (!"null".equals(o)) {
                isBindGroupComp = 2;
            }
        }

    };
}
