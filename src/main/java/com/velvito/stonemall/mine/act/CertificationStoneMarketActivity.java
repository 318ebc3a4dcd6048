/*
 * Collects contact details and an optional image for a stone-market binding request and posts them
 * to the web service. initView pre-fills the form from the company info held by MyApp. Tapping the
 * image area opens PickerImageDialog, whose result comes back through binGoResultIntface into
 * BingoOnActivityResult and then handleImage, which crops the picture and stores its path in
 * mImgPath. saveInfo checks that the name and phone are filled in and builds the request, adding
 * the image only if one was picked. submitCallback then either reports the error or opens a
 * waiting page, posts a state-change event and closes this screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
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
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;

import net.tsz.afinal.http.AjaxParams;

public class CertificationStoneMarketActivity extends AbsSubNewActivity {

    private TextView mEditCompName;
    private EditText mEditContantName;
    private EditText mEditContantPhone;
    private TextView mTvMsg;
    private TextView mTvName;
    //操作Activity或Fragment回调（可调整图片）
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int RequestCode, int resultCode, Intent data) {
            BingoOnActivityResult(RequestCode, resultCode, data);
        }
    };
    /**
     * Licence image reference read from the company info; it is only used to show the existing
     * image and is not uploaded.
     */
    private String mCompImage;
    /**
     * Local path of the cropped picked image; when set, saveInfo uploads that file.
     */
    private String mImgPath;
    private UserInfo mUserInfo;
    private String mCompanyName;
    private ImageView mIvLogo;
    private TextView mTvContantLogo;
    private TextView mTvSave;
    private CompanyInfoEntity mCompanyInfo;
    private ImageView mIvSelectImage;
    private PickerImageDialog pickerImageDialog;
    /**
     * Notice shown under the form; initView colours its characters at indexes 8 to 11.
     */
    private String msg = "若提交申请,您的经营范围将自动增加'石材交易市场'";
    private View selectLayout;
    public CommonView submitCallback = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            // saveInfo switches the loading animation on, and it stays on until one of these two
            // callbacks runs.
            setIsLoadingAnim(false);
            StringUtil.showToast("提交失败：" + msg.toString());
            // On failure the preview is hidden and the placeholder text comes back.
            mIvLogo.setVisibility(View.GONE);
            mTvContantLogo.setVisibility(View.VISIBLE);
        }

        @Override
        public void getDataList(String json) {
            setIsLoadingAnim(false);

            Intent intent = new Intent(CertificationStoneMarketActivity.this, NewWebNoTitleActivity.class);
            intent.putExtra("url", "https://www.market.example/pg/web/app/bindStoneMarketRequestWaitForVerify.html");
            intent.putExtra("title", "等待审核");
            navigatorTo(NewWebNoTitleActivity.class, intent);
            // Listeners of the mark-state change event learn of the submission, and finish then
            // closes this form.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MARK_STATE_CHANGE));
            finish();
        }
    };
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled camera or gallery, is dropped
        // without a message.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        String path = null; //图片路径
        //根据返回码对返回数据进行处理
        switch (requestCode) {
            case 2542://拍照
                // The camera writes to the static path the dialog keeps, so no Intent data is read
                // here.
                path = PickerImageDialog.capturePath;
                handleImage(path);
                break;
            case 2254://从相册选择
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {// 如果有存储介质
                    // If storage is not mounted, the gallery result is dropped silently.
                    return;
                }
                try {
                    path = PickerImageDialog.getPath(this, data.getData());
                    handleImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    private void initListener() {
        mTvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });
        mTvMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared company info is read at tap time; if it is null, the tap does
                // nothing.
                CompanyInfoEntity companyInfo = MyApp.getInstance().companyInfo;
                if (companyInfo == null) {
                    return;
                }
                Intent intent = new Intent(CertificationStoneMarketActivity.this, BusinessScopeActivity.class);
                intent.putExtra("company_types", companyInfo.getCompany_types());
                // Passes the company's current types together with a type value of 3.
                intent.putExtra("type", 3);
                navigatorTo(BusinessScopeActivity.class, intent);
            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog, replacing the field's previous reference.
                pickerImageDialog = new PickerImageDialog(CertificationStoneMarketActivity.this, binGoResultIntface, 1, 0);

                pickerImageDialog.show();
            }
        });
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_certification_stone_market;
    }

    private void initView() {
        setTitleText("石材市场认证");
        mEditCompName = (TextView) findViewById(R.id.edit_comp_name);
        mEditContantName = (EditText) findViewById(R.id.edit_contant_name);
        mEditContantPhone = (EditText) findViewById(R.id.edit_contant_phone);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMsg = (TextView) findViewById(R.id.tv_msg);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvContantLogo = (TextView) findViewById(R.id.edit_contant_logo);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mIvSelectImage = (ImageView) findViewById(R.id.iv_select_image);
        selectLayout = findViewById(R.id.layout_comp_select_data);
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#1582E0"));
        // The end index 12 is exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at
        // either edge of the span uncoloured.
        builder.setSpan(blueSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvMsg.setText(builder);
        // The pre-fill runs only when company info is already loaded; otherwise every field starts
        // empty.
        if (MyApp.getInstance().companyInfo != null) {
            mCompanyInfo = MyApp.getInstance().companyInfo;
            mCompanyName = mCompanyInfo.getCompany_name();
            mCompImage = mCompanyInfo.getCompany_licence();
            mEditContantName.setText(mCompanyInfo.getCompany_contact());
            mEditContantPhone.setText(mCompanyInfo.getCompany_phone());
            // Moves the cursor to the end of the pre-filled text, which requires the contact and
            // phone values to be non-null.
            mEditContantName.setSelection(mCompanyInfo.getCompany_contact().length());
            mEditContantPhone.setSelection(mCompanyInfo.getCompany_phone().length());
            mEditCompName.setText(mCompanyName);
            // The existing licence image is shown only when its reference is non-empty and the
            // licence flag equals "1".
            if (StringUtil.isNotNull(mCompImage) && "1".equals(mCompanyInfo.getCompany_licence_ok())) {
                mIvLogo.setVisibility(View.VISIBLE);
                mTvContantLogo.setVisibility(View.GONE);
                fb.display(mIvLogo, Setting.getRealUrl(mCompImage + ""));
            }
        }

    }

    @Override
    public void initUI() {
        mUserInfo = MyApp.getInstance().getSetting().readAccount();
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
    }

    private void saveInfo() {
        // The animation is switched on before validation, so each early return has to switch it
        // off again.
        setIsLoadingAnim(true);
        if (StringUtil.isNull(mEditContantName.getText().toString())) {
            setIsLoadingAnim(false);
            StringUtil.showToast("请输入联系人名");
            return;
        }
        if (StringUtil.isNull(mEditContantPhone.getText().toString())) {
            setIsLoadingAnim(false);
            StringUtil.showToast("请输入联系人手机号");
            return;
        }
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "bindStoneMarketRequest");
        params.put("contactUser", mEditContantName.getText().toString());
        params.put("contactPhone", mEditContantPhone.getText().toString());
        // The image part is optional; without a picked image only the action, contact name and
        // phone are sent.
        if (StringUtil.isNotNull(mImgPath)) {
            ByteArrayInputStream bais = BitmapsUtil.url2StreamNo(mImgPath);
            // The file name is the text after the last backslash; if there is none, lastIndexOf
            // gives -1 and the whole path is used.
            String substring = mImgPath.substring(mImgPath.lastIndexOf("\\") + 1);
            params.put("sg_image", bais, substring,
                    "image/jpeg");
        }

        // Each submission creates a fresh presenter with submitCallback as its view.
        mPresenter = new CommonPresenterImpl<>(submitCallback, new String(), null,
                MyApp.BACK_STRING);
        mPresenter.postData(url, params);

    }

    public void handleImage(String path) {
        // A null path, as from a failed gallery lookup, leaves the form unchanged.
        if (path == null) {
            return;
        }
        new StringBuilder().append("path：").append(path);
        // The zoomed image path replaces the picked one, and that zoomed file is what gets
        // uploaded.
        path = BitmapsUtil.startPhotoZoom(path);
        mImgPath = path;
        // The preview is decoded from the same file that saveInfo will upload.
        Bitmap b = BitmapFactory.decodeFile(path);
        mIvLogo.setVisibility(View.VISIBLE);
        mTvContantLogo.setVisibility(View.GONE);
        mIvLogo.setImageBitmap(b);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
