/*
 * Identity-card verification screen: the user takes or picks a photo of an ID card, which is
 * scaled, saved and uploaded, and the recognised name and ID number are shown next to the image.
 * The intentType extra chooses which layout shows first: the scan prompt (mode 1, also the
 * default) or the result (mode 2). Each of the three tap targets opens a PickerImageDialog whose
 * result flows through binGoResultIntface to BingoOnActivityResult, then handleImage,
 * startPhotoZoom and editCard in that order. mImgPath links the upload to authCallback, which
 * decodes the same file to display it. The Done button posts EVENT_SELECT_USER_TYPE_SUCCESS and
 * closes the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.IdentityEntity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

/**
 * Description:身份认证
 */

public class IdentityAuthenticationActivity extends AbsSubNewActivity implements View.OnClickListener {
    /**
     * These are the two values of the intentType extra that initView acts on.
     */
    public static final int INTENT_MODE_NEEDSCAN = 1;
    public static final int INTENT_MODE_SCANOVER = 2;

    private PickerImageDialog pickerImageDialog;

    private ImageView mIvIdentity;
    private ImageView mIvIdcardScan;
    private ImageView mIvIdcard;
    private RelativeLayout mRlScan;
    private LinearLayout mLlScanOver;
    private TextView mTvRetakepic;
    private TextView mTvName;
    private TextView mTvIdNo;
    private int intentType = 0;
    private String mImgPath;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_identity_authentication;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("身份认证");
        // When the extra is absent the default is 1, so the screen opens in scan mode.
        intentType = getIntent().getIntExtra("intentType", 1);
        initView();
        initRightNavButton2("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }, true, R.color.city_text_blue);
    }

    private void initView() {
        mIvIdentity = (ImageView) findViewById(R.id.iv_identity);
        mIvIdentity.setOnClickListener(this);

        mIvIdcardScan = (ImageView) findViewById(R.id.iv_idcard_scan);
        mIvIdcardScan.setOnClickListener(this);

        mRlScan = (RelativeLayout) findViewById(R.id.rl_scan);

        mTvRetakepic = (TextView) findViewById(R.id.tv_retakepic);
        mTvRetakepic.setOnClickListener(this);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvIdNo = (TextView) findViewById(R.id.tv_idNo);
        mIvIdcard = (ImageView) findViewById(R.id.iv_idcard);


        mLlScanOver = (LinearLayout) findViewById(R.id.ll_scan_over);

        // For any intentType other than these two, neither branch runs and both views keep the
        // visibility set in the layout file.
        if (intentType == INTENT_MODE_NEEDSCAN) {
            mRlScan.setVisibility(View.VISIBLE);
            mLlScanOver.setVisibility(View.GONE);
        } else if (intentType == INTENT_MODE_SCANOVER) {
            mRlScan.setVisibility(View.GONE);
            mLlScanOver.setVisibility(View.VISIBLE);
        }

    }

    private void save() {
        EventBus.getDefault().post(new EventMsg(Contents.EVENT_SELECT_USER_TYPE_SUCCESS));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_identity:
                // All three picker dialogs are built with the same arguments and the same
                // callback, so a result is handled the same way whichever view was tapped.
                pickerImageDialog = new PickerImageDialog(this, binGoResultIntface, 1, 0);
                pickerImageDialog.show();
                break;
            case R.id.iv_idcard_scan:
                pickerImageDialog = new PickerImageDialog(this, binGoResultIntface, 1, 0);
                pickerImageDialog.show();
                break;
            case R.id.tv_retakepic:
                // Retaking deletes the previously saved scaled image and switches back to the scan
                // layout before the picker opens again.
                BingoBitmapFactory.delThisPath(mImgPath);
                mRlScan.setVisibility(View.VISIBLE);
                mLlScanOver.setVisibility(View.GONE);
                pickerImageDialog = new PickerImageDialog(this, binGoResultIntface, 1, 0);
                pickerImageDialog.show();
                break;
        }
    }

    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    private void BingoOnActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        String path;
        // A result other than RESULT_OK, such as a cancel, is ignored and leaves the screen as it
        // was.
        if (resultCode != RESULT_OK) {

        } else if (requestCode == 2542) {
            handleImage(PickerImageDialog.capturePath);
        } else if (requestCode == 2254) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            } else {
                try {
                    path = PickerImageDialog.getPath(this, data.getData());
                    handleImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void handleImage(final String mNewPath) {
        // A null path, or a scale-and-save step that returns null, stops before the upload, so
        // mImgPath keeps its previous value.
        if (mNewPath == null) {
            return;
        }
        KLog.e("LZP", "path：" + mNewPath);
        String zoomedPath = startPhotoZoom(mNewPath);
        if (zoomedPath == null) {
            return;
        }
        // mImgPath is set before the upload because authCallback later decodes this same file for
        // the preview.
        mImgPath = zoomedPath;
        editCard(mImgPath);
    }

    /**
     * 上传身份证图片进行识别
     */
    private void editCard(final String mImgPath) {
        setIsLoadingAnim(true);
        AjaxParams params = new AjaxParams();
        try {
            params.put("action", "bindMyCard");
            // The part name is the text after the last backslash. A path with only forward
            // slashes, such as /sdcard/a.jpg, has none, so lastIndexOf returns -1 and the whole
            // path is sent as the name.
            params.put("sg_image",
                    new FileInputStream(mImgPath),
                    mImgPath.substring(mImgPath.lastIndexOf("\\") + 1),
                    "image/jpeg");
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the trace is printed and the request is still posted,
            // without the image part.
            e.printStackTrace();
        }
        String url = WebService.getHttpurl();
        mPresenter = new CommonPresenterImpl<>(authCallback, new String(),
                null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    public CommonView<String> authCallback = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // On success the screen switches to the result layout first, then fills it with the
            // parsed name, ID number and decoded image.
            mRlScan.setVisibility(View.GONE);
            mLlScanOver.setVisibility(View.VISIBLE);
            setIsLoadingAnim(false);
            IdentityEntity entity = GsonUtils.getSingleBean(data, IdentityEntity.class);
            mTvIdNo.setText(entity.getNum());
            mTvName.setText(entity.getName());
            Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
            mIvIdcard.setImageBitmap(bitmap);

        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            // On failure the loading animation stops and a toast asks for a valid ID card, leaving
            // the current layout unchanged.
            StringUtil.showToast("身份认证失败：请上传正确的身份证");
        }
    };


    /**
     * 缩放图片并保存，失败时返回 null
     *
     * @param newPath
     */
    private String startPhotoZoom(String newPath) {
        // BingoBitmapFactory.ratio produces a scaled bitmap and storeImage writes it to a file.
        // Any exception while storing is printed and leaves the returned path null.
        Bitmap bitmap = BingoBitmapFactory.ratio(newPath);
        String savedPath = null;
        try {
            savedPath = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }
}
