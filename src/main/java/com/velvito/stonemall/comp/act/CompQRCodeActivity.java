/*
 * Shows the company's QR card using company data taken from MyApp: the logo, avatar and name, plus
 * a QR code of the company detail URL. initUI fills the views from MyApp.companyInfo and then
 * requests the URL. The response is stripped of backslashes and quotes and drawn as a 2000×2000 QR
 * bitmap. Share and save both capture the llSavePic view as a bitmap. Share also writes that
 * bitmap to the gallery and passes its path, together with companyInfo and companyUrl, to
 * ShareUtils.
 */
package com.velvito.stonemall.comp.act;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.ImgUtils;
import com.velvito.stonetmall.common.util.QRCodeUtils;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.itheima.roundedimageview.RoundedImageView;

/**
 * 商圈详情-我的二维码
 */
public class CompQRCodeActivity extends AbsSubNewActivity {

    private CircleImageView mCivIcon;
    private TextView mTvName;
    private ImageView mIvQrCode;
    private RelativeLayout mRlShare;
    private RelativeLayout mRlSave;
    private LinearLayout llSavePic;
    /**
     * Read from MyApp in initUI and may be null, in which case the header views keep their layout
     * defaults.
     */
    public CompanyInfoEntity companyInfo;
    private RoundedImageView ivQrLogo;
    private ImageView mIvBack;
    /**
     * Stays null until the URL response arrives, so a share tapped before then passes a null URL.
     */
    public String companyUrl;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_qr_code;
    }

    @Override
    public boolean getHideNavLayout() {
        // The standard navigation bar is hidden, and this page closes itself through mIvBack
        // instead.
        return true;
    }

    @Override
    public void initUI() {
        ivQrLogo = (RoundedImageView) findViewById(R.id.iv_qr_logo);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCivIcon = (CircleImageView) findViewById(R.id.civ_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mRlSave = (RelativeLayout) findViewById(R.id.rl_save);
        llSavePic = (LinearLayout) findViewById(R.id.ll_save_pic);
        companyInfo = MyApp.getInstance().companyInfo;
        if (companyInfo != null) {
            Setting.loadImageIcon(this, companyInfo.getCompany_image(), ivQrLogo);
            Setting.loadImageIcon(this, companyInfo.getCompany_image(), mCivIcon);
            mTvName.setText(companyInfo.getCompany_name());
        }
        initWebUrl();
        //返回
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享
        mRlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture covers llSavePic, so the shared image is the card as displayed, QR
                // included, rather than the bare QR bitmap.
                Bitmap bitmap = QRCodeUtils.getCacheBitmapFromView(llSavePic);
                String imgPath = ImgUtils.saveImageToGallery(bitmap);
                ShareUtils.share(CompQRCodeActivity.this,companyInfo,companyUrl,imgPath,bitmap);
            }
        });
        //保存图片到本地
        mRlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = QRCodeUtils.getCacheBitmapFromView(llSavePic);
                ImgUtils.saveImageToGalleryQuality(CompQRCodeActivity.this, bitmap);
            }
        });
    }

    private void initWebUrl() {
        String utrl = WebService.getCompanyDetailUrl();
        // mPresenter is inherited; BACK_STRING delivers the raw response body to
        // companyUrlCallback.
        mPresenter = new CommonPresenterImpl<>(companyUrlCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(utrl);
    }

    public CommonView companyUrlCallback = new CommonView<String>() {
        @Override
        public void showError(Object value) {
        }

        @Override
        public void getDataList(String value) {
            companyUrl = value;
            // The body arrives as an escaped, quoted string, so backslashes and then double quotes
            // are removed. For example, "\"a\/b\"" becomes a/b.
            companyUrl = companyUrl.replace("\\", "");
            companyUrl = companyUrl.replace("\"", "");
            Bitmap bitmap = QRCodeUtils.Create2DCode(companyUrl, 2000, 2000);
            // The QR is displayed only when company info also exists, even though companyUrl is
            // set either way.
            if (bitmap != null && companyInfo != null) {
                mIvQrCode.setImageBitmap(bitmap);
            }
        }
    };
}
