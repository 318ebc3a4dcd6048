/*
 * Runs a form screen that gathers a contact name, a phone number, a business licence image and a
 * permit image or business scope, and posts them as an authentication request chosen by the "type"
 * extra. initUI reads the extras, and initView then binds views, prefills them from the shared
 * MyApp company info and lets viewByType choose which rows show. Tapping an image row records the
 * target slot in `result`, checks permissions and offers gallery or camera. Every activity result
 * comes back through BingoOnActivityResult, which first sends the picked file to CropImageActivity
 * and then stores the cropped path. Submit validates with check() and posts through either the
 * group request or the per-type request.
 */
package com.velvito.stonemall.mine.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.act.CropImageActivity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Handles its own row clicks and the two picker choices of the action sheet, so onClick and
 * onItemClick are the only entry points for user actions.
 */
public class StoneFeatureAuthActivity extends AbsSubNewActivity implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    /**
     * Set only when the shared company info already has a licence whose ok flag is "1"; check()
     * then accepts a submission with no newly picked licence.
     */
    private boolean isUploadBusiness = false;
    private String titleStr = "";
    private TextView mTv5;
    private TextView mTvPermission;
    private ImageView mIvPermission;
    private TextView mTv6;
    private TextView mTvScope;
    private RelativeLayout mRlSubmit;
    private final String IMAGE_TYPE = "image/*";
    private LinearLayout mLlHint;
    private RelativeLayout mRlBusinesLicence;
    private RelativeLayout mRlPermission;
    private RelativeLayout getmRlBusinesScope;
    private  TextView tvHint;
    private TextView mTvCompName;
    private TextView mTv1;
    private TextView mTv2;
    private EditText mTvLinkman;
    private TextView mTv3;

    /**
     * Used both as request codes for CropImageActivity and as values of `result`, so a crop
     * result's request code tells which image slot it fills.
     */
    public static final int RESULT_LICENCE = 0; // 营业执照
    public static final int RESULT_PERMISSION = 1; // 经营许可证
    private PickerImageDialog pickerImageDialog;
    /**
     * Local paths of the cropped and scaled images; an empty string means nothing was picked, and
     * check() and both save methods test for that.
     */
    private String businessLicenceImgUrl = "", permissionImgUrl = "";
    private TextView mTv4;
    private TextView mTvBusinessLicence;
    private ImageView mIvBusinessLicence;
    private ImageView mIvMineRight;
    private EditText mTvPhone;
    /**
     * Taken from the "type" extra; it selects the visible rows, the request action and whether the
     * business scope is sent.
     */
    private String authType = "";
    /**
     * Label set by viewByType; the value "集团" sends submit to the group flow and makes the hint
     * row do nothing.
     */
    private String type ="";
    private CompanyInfoEntity mCompanyInfo;
    private String mCompImage;
    /**
     * Sent only by the group binding request, as groupCompanyId and groupCompanyName.
     */
    private String compId="";
    private String compName="";

    /**
     * Passed to every navigator call here, so camera, gallery and crop results all arrive in
     * BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }

    };
    /**
     * Static, so it is shared by all instances; captureCameraImg sets it before launching the
     * camera, and the 2542 result reads it.
     */
    public static String capturePath;
    /**
     * Drops any result that is not RESULT_OK. Picker codes 2542 (camera) and 2254 (gallery) give a
     * source path that goes to handleImage to start cropping. Crop codes RESULT_LICENCE and
     * RESULT_PERMISSION carry "cropImagePath", which is previewed and then stored. The codes
     * differ, so at most one branch runs per result.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 2542) {
            handleImage(capturePath);
        } else if (requestCode == 2254) {
            // When external storage is not mounted, the gallery result is dropped without a
            // message.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                return;
            // Failures while resolving the gallery Uri to a path are only printed, so no crop
            // starts.
            try {
                Uri originalUri = intent.getData();
                String path = PickerImageDialog.getPath(this, originalUri);
                handleImage(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(requestCode ==RESULT_LICENCE) {
            try {
                // The preview uses the raw crop path, but the stored value is replaced by the
                // output of startPhotoZoom, and that output is what gets uploaded.
                Setting.loadImage1(this, mIvBusinessLicence,
                        intent.getStringExtra("cropImagePath"));
                businessLicenceImgUrl = intent.getStringExtra("cropImagePath");
                businessLicenceImgUrl = BitmapsUtil.startPhotoZoom(businessLicenceImgUrl);
            } catch (Exception e) {
                HsitException.getInstance().dealException(e);
            }
        }

        if(requestCode ==RESULT_PERMISSION) {
            try {
                Setting.loadImage1(this, mIvPermission,
                        intent.getStringExtra("cropImagePath"));
                permissionImgUrl = intent.getStringExtra("cropImagePath");
                permissionImgUrl = BitmapsUtil.startPhotoZoom(permissionImgUrl);
            } catch (Exception e) {
                HsitException.getInstance().dealException(e);
            }
        }
    }
    /**
     * Creates Setting.DIR_IMAGE if it is absent and names the photo "<dir>/<millis>.jpg". The Uri
     * from Config.getUri goes in EXTRA_OUTPUT so the camera writes the full image to that file.
     */
    private void captureCameraImg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = Setting.DIR_IMAGE;
        File tempFile = new File(path);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        capturePath = path + "/" + System.currentTimeMillis() + ".jpg";
        File f = new File(capturePath);
        Uri uri = Config.getUri(f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        navigatorForAction(intent, 2542, binGoResultIntface);
    }

    /**
     * Checks run in order and the first failure toasts and returns false. Contact and phone are
     * always required. The licence is required unless isUploadBusiness is set. The permit and the
     * scope are required only while their rows are visible.
     */
    private boolean check() {
        if (StringUtil.isNull(mTvLinkman.getText().toString())) {
            StringUtil.showToast("请输入联系人名");
            return false;
        }
        if (StringUtil.isNull(mTvPhone.getText().toString())) {
            StringUtil.showToast("请输入联系电话");
            return false;
        }

        // Example: with no licence picked but an approved licence on file (isUploadBusiness true),
        // this check passes.
        if ("".equals(businessLicenceImgUrl)&&!isUploadBusiness) {
            StringUtil.showToast("请选择营业执照");
            return false;
        }
        if(mRlPermission.getVisibility()==View.VISIBLE) {
            if ("".equals(permissionImgUrl)) {
                StringUtil.showToast("请选择经营许可证");
                return false;
            }
        }
        if(getmRlBusinesScope.getVisibility()==View.VISIBLE) {
            if ("".equals(mTvScope.getText().toString())) {
                StringUtil.showToast("请选择经营范围");
                return false;
            }
        }
        return true;
    }


    /**
     * Binds every view first because viewByType and the prefill below touch them. Prefill happens
     * only when MyApp holds company info, and each field is overwritten only by a non-empty value.
     */
    private  void initView( ) {
        mTv1 = (TextView) findViewById(R.id.tv_1);//下面是公司名称
        mTvCompName = (TextView) findViewById(R.id.tv_comp_name);

        mTv2 = (TextView) findViewById(R.id.tv_2);//联系人
        mTvLinkman = (EditText) findViewById(R.id.tv_linkman);

        mTv3 = (TextView) findViewById(R.id.tv_3);//联系电话
        mTvPhone = (EditText) findViewById(R.id.tv_phone);

        mTv4 = (TextView) findViewById(R.id.tv_4);//营业执照
        mTvBusinessLicence = (TextView) findViewById(R.id.tv_business_licence);
        mIvBusinessLicence = (ImageView) findViewById(R.id.iv_business_licence);
        mIvMineRight = (ImageView) findViewById(R.id.iv_mine_right);


        mTv5 = (TextView) findViewById(R.id.tv_5);//经营许可证
        mTvPermission = (TextView) findViewById(R.id.tv_permission);
        mIvPermission = (ImageView) findViewById(R.id.iv_permission);

        mTv6 = (TextView) findViewById(R.id.tv_6);//经营范围
        mTvScope = (TextView) findViewById(R.id.tv_scope);

        mRlSubmit = (RelativeLayout) findViewById(R.id.rl_submit);//提交
        mLlHint = (LinearLayout) findViewById(R.id.ll_hint);//提示


        mRlBusinesLicence = (RelativeLayout) findViewById(R.id.rl_business_licence);
        mRlPermission = (RelativeLayout) findViewById(R.id.rl_permission);
        getmRlBusinesScope = (RelativeLayout) findViewById(R.id.rl_business_scope);

        tvHint = (TextView) findViewById(R.id.tv_hint);

        if(MyApp.getInstance().companyInfo!=null) {

            if(StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_contact()))
                mTvLinkman.setText(MyApp.getInstance().companyInfo.getCompany_contact());

            if(StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_phone()))
                mTvPhone.setText(MyApp.getInstance().companyInfo.getCompany_phone());

            if(StringUtil.isNotNull(MyApp.getInstance().companyInfo.getCompany_name()))
                mTvCompName.setText(MyApp.getInstance().companyInfo.getCompany_name());

            mCompanyInfo = MyApp.getInstance().companyInfo;
            mCompImage = mCompanyInfo.getCompany_licence();
                // The licence row reads as uploaded only when a licence value exists and its ok
                // flag is exactly "1"; any other state leaves the label and isUploadBusiness
                // unchanged.
                if (StringUtil.isNotNull(mCompImage)) {
                    if ("1".equals(mCompanyInfo.getCompany_licence_ok())) {
                        mTvBusinessLicence.setText(R.string.uploaded);
                        isUploadBusiness = true;
                    }
                }
        }
        // Relies on authType already being read in initUI and on the rows bound above.
        viewByType();

        mRlBusinesLicence.setOnClickListener(this);
        mRlPermission.setOnClickListener(this);
        getmRlBusinesScope.setOnClickListener(this);
        mRlSubmit.setOnClickListener(this);
        mLlHint.setOnClickListener(this);
    }


    /**
     * 集团入驻
     */
    private void saveGroupEnterprise() {

        // Group binding request: validates, shows the loading animation and posts
        // bindGroupCompanyRequest with contact, phone, group id and name, plus the licence if one
        // was picked. The permit image is never sent here.
        if(!check()){
            return;
        }
        setIsLoadingAnim(true);
        final String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "bindGroupCompanyRequest");
        params.put("contactUser", mTvLinkman.getText().toString());
        params.put("contactPhone", mTvPhone.getText().toString());
        params.put("groupCompanyId", compId);
        params.put("groupCompanyName", compName);

        if (StringUtil.isNotNull(businessLicenceImgUrl)) {
            ByteArrayInputStream bisBusinessLicenceImgUrl = BitmapsUtil.url2StreamNo(businessLicenceImgUrl);
            // lastIndexOf returns -1 when the path has no backslash, so +1 gives 0 and the whole
            // path becomes the file name.
            params.put("sg_image", bisBusinessLicenceImgUrl,
                    businessLicenceImgUrl.substring(businessLicenceImgUrl.lastIndexOf("\\") + 1),
                    "image/jpeg");
        }

        // A new presenter is built for each submission and stored in the inherited mPresenter.
        // Success toasts, returns RESULT_OK and finishes; an error toasts the message and leaves
        // the form open.
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void showError(Object errorMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("提交失败：" + errorMsg.toString());
            }


            @Override
            public void getDataList(String msg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("提交成功");
                setResult(RESULT_OK);
                finish();
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }
    /**
     * 保存信息
     */
    private void saveInfo() {
        // Per-type request: the action comes from getActionByAuthType, each image is attached only
        // when picked, and companyTypes is added only for MACHINING.
        if(!check()){
            return;
        }
        final String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", getActionByAuthType(authType));
        params.put("contactUser", mTvLinkman.getText().toString());
        params.put("contactPhone", mTvPhone.getText().toString());
        if (StringUtil.isNotNull(businessLicenceImgUrl)) {
        ByteArrayInputStream bisBusinessLicenceImgUrl = BitmapsUtil.url2StreamNo(businessLicenceImgUrl);
        params.put("sg_image", bisBusinessLicenceImgUrl,
            businessLicenceImgUrl.substring(businessLicenceImgUrl.lastIndexOf("\\") + 1),
            "image/jpeg");
        }
        if (StringUtil.isNotNull(permissionImgUrl)) {
            ByteArrayInputStream bisPermissionImgUrl = BitmapsUtil.url2StreamNo(permissionImgUrl);
            params.put("sg_image2", bisPermissionImgUrl,
                    permissionImgUrl.substring(permissionImgUrl.lastIndexOf("\\") + 1),
                    "image/jpeg");
        }

        if(authType.equals("MACHINING")){
            // onResume joins the scope with "、", and here it is re-joined with "|", e.g. "A、B"
            // becomes "A|B".
            params.put("companyTypes", mTvScope.getText().toString().replace("、","|"));
        }

        params.toString();
        // Shares submitView, so every per-type submission ends the same way.
        mPresenter = new CommonPresenterImpl<String>(submitView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }


    /**
     * On success it hides loading, records the company type through
     * CompTypeIntentUtils.bindCompType with "3" and authType, and posts EVENT_MARK_STATE_CHANGE on
     * EventBus for subscribers elsewhere before returning RESULT_OK and finishing.
     */
    public CommonView<String> submitView = new CommonView<String>() {
        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("提交失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(String msg) {
            setIsLoadingAnim(false);
            CompTypeIntentUtils.bindCompType(
                    instance,
                    "3",
                    authType);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MARK_STATE_CHANGE));
            setResult(RESULT_OK);
            finish();
        }
    };
    /**
     * Resets to the defaults (scope hidden, permit and hint shown) and then adjusts them. mining
     * and TRADE set the hint text and label. MACHINING shows the scope row and hides the hint.
     * GROUP hides both the permit and the scope. Matching is case-sensitive, and any other value
     * keeps the defaults with type left as "".
     */
    private void viewByType(){
        getmRlBusinesScope.setVisibility(View.GONE);
        mRlPermission.setVisibility(View.VISIBLE);
        mLlHint.setVisibility(View.VISIBLE);
        switch(authType){
            case "mining":
                tvHint.setText("若提交申请，您的经营范围将自动增加“矿山”");
                type = "矿山";
                break;
            case "MACHINING":
                getmRlBusinesScope.setVisibility(View.VISIBLE);
                mLlHint.setVisibility(View.GONE);
                break;
            case "TRADE":
                tvHint.setText("若提交申请，您的经营范围将自动增加“石材外贸”");
                type = "石材外贸";
                break;
            case "GROUP":
                mRlPermission.setVisibility(View.GONE);
                getmRlBusinesScope.setVisibility(View.GONE);
                tvHint.setText("备注：绑定集团号需要审核营业执照");
                type = "集团";
                break;
            default:
                break;
        }
    }
    /**
     * Maps the auth type to a server action. GROUP and unknown types give "", because GROUP is
     * submitted by saveGroupEnterprise instead.
     */
    private String getActionByAuthType(String type){
        String action ="";
        switch (type){
            case "mining":
                action ="bindStoneMineOwnerRequest";
                break;
            case "MACHINING":
                action ="bindStoneProcessRequest";
                break;
            case "TRADE":
                action ="bindStoneTradeRequest";
                break;
            default:
                break;
        }
        return action;
    }
    /**
     * A null path toasts and stops. Otherwise `result`, set by onClick before the picker opened,
     * picks the crop request code, so the cropped image returns to the matching slot. The "images"
     * extra is passed through as given.
     */
    public void handleImage(String url) {
        if (url == null) {
            StringUtil.showToast("图片获取失败!");
            return;
        }
        if (result == RESULT_LICENCE) {
            // 裁剪图片
            Intent i = new Intent(this,
                    CropImageActivity.class);
            i.putExtra("cropImagePath", url);
            i.putExtra("images", "1100");
            navigatorForResultTo(CropImageActivity.class, i, RESULT_LICENCE, binGoResultIntface);
        }

        if (result == RESULT_PERMISSION) {
            // 裁剪图片
            Intent i = new Intent(this,
                    CropImageActivity.class);
            i.putExtra("cropImagePath", url);
            i.putExtra("images", "1100");
            navigatorForResultTo(CropImageActivity.class, i, RESULT_PERMISSION, binGoResultIntface);
        }

        new StringBuilder().append("path：").append(url);
    }
    /**
     * Target image slot for the current pick; it defaults to 0, which is RESULT_LICENCE.
     */
    private int result = 0;
    @Override
    public void initUI() {
        // Extras are read before initView because viewByType switches on authType; without a
        // bundle, the fields keep their empty defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            titleStr = bundle.getString("title");
            authType = bundle.getString("type");
            compId = bundle.getString("compId");
            compName = bundle.getString("compName");
        }
        initView();
        setTitleText(titleStr);
    }




    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_stone_feature_auth;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }


    @Override
    public void onClick(View view) {
        // The licence and permit rows record their slot and then ask for permissions. The scope
        // row opens BusinessScopeActivity with the current company types and type 1. The hint
        // opens it with type 4 and the label. Submit picks the group or the per-type flow.
        switch (view.getId()){
            case R.id.rl_business_licence:
                    result = RESULT_LICENCE;// 营业执照
                    requestPermission();
                break;
            case R.id.rl_business_scope:
                    Intent intent1 = new Intent(this, BusinessScopeActivity.class);
                    intent1.putExtra("company_types", MyApp.getInstance().companyInfo != null ? MyApp.getInstance().companyInfo.getCompany_types() : null);
                    intent1.putExtra("type", 1);
                    navigatorTo(BusinessScopeActivity.class, intent1);
                break;
            case R.id.rl_permission:
                    result = RESULT_PERMISSION;// 经营许可证
                    requestPermission();
                break;
            case R.id.ll_hint:
                    // For the group type the hint row is informational only.
                    if("集团".equals(type))
                        return;
                    Intent intent2 = new Intent(this, BusinessScopeActivity.class);
                    intent2.putExtra("company_types", MyApp.getInstance().companyInfo != null ? MyApp.getInstance().companyInfo.getCompany_types() : null);
                    intent2.putExtra("type", 4);
                    intent2.putExtra("company_type", type);
                    navigatorTo(BusinessScopeActivity.class, intent2);
                break;
            case R.id.rl_submit:
                    if("集团".equals(type))
                        saveGroupEnterprise();
                    else
                        saveInfo();
                break;
        }
    }

  @Override
  public void onItemClick(int itemPosition) {
    if (itemPosition == 0) {
      Intent intent = new Intent(Intent.ACTION_PICK, null);
      intent.setDataAndType(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        IMAGE_TYPE);
      navigatorForAction(intent, 2254, binGoResultIntface);
    } else {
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
                       Config.showCameraDialog(StoneFeatureAuthActivity.this);
                  }
              });

    }
  }

    @Override
    public void onResume() {
        // Rebuilds the scope text on every resume, so changes to the shared company info appear
        // when the screen returns. Example: types ["A","B"] give "A、B、", and trimming the last
        // character leaves "A、B". An empty array gives "", and missing info shows the no_setting
        // string.
        String showType = getString(R.string.no_setting);
        if(MyApp.getInstance().companyInfo !=null && MyApp.getInstance().companyInfo .getCompany_types()!=null) {
            String joinedTypes = "";
            for (int i = 0; i < MyApp.getInstance().companyInfo.getCompany_types().length; i++) {
                joinedTypes += MyApp.getInstance().companyInfo.getCompany_types()[i] + "、";
            }
            if (StringUtil.isNotNull(joinedTypes)) {
                showType = joinedTypes.substring(0, joinedTypes.length()-1);
            }else{
                showType = joinedTypes;
            }
        }
        mTvScope.setText(showType);
        super.onResume();
    }

    public void requestPermission() {
        // Requests camera and storage access with the given dialog texts. When the call returns
        // true the sheet shows at once; otherwise the callback shows it only if isGranted.
        if(PermissionsUtils.requestSomePermissionCallBack(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, getResources().getString(R.string.permission_fileall_windowtitle),getResources().getString(R.string.permission_fileall_windowcontent2),getResources().getString(R.string.permission_location_file),new PermissionsUtils.permissioncallback() {
            @Override
            public void callback(boolean isGranted) {
                if (isGranted) {
                    showActionSheet();
                }
            }
        })) {
            showActionSheet();
        }
    }
    public void showActionSheet(){
        // The theme is applied before the sheet is built. The item order (open_photo, then
        // attach_take_pic) gives the indices that onItemClick checks, and touching outside the
        // menu dismisses it.
        this.setTheme(R.style.ActionSheetStyleIOS7s);
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle(getResources().getString(com.hyphenate.easeui.R.string.cancel));
        actionSheet.addItems(
                getResources().getString(R.string.open_photo),
                getResources().getString(R.string.attach_take_pic));
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

}
