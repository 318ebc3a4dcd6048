/*
 * Lets the user report a company by entering a reason and attaching photos, then submits
 * everything as one multipart POST with action addCompanyReport. Photos live in the static
 * Bimp.tempSelectBitmap list, which is shared with the photo grid adapter. Camera results reach
 * this screen through binGoResultIntface and PickerImageDialog, and the list is cleared when the
 * activity is destroyed. The submit button is enabled only while the reason field has text.
 * teamData validates the input before anything is sent.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.PhotoGridView;
import com.velvito.stonetmall.main.act.GalleryActivity;
import com.velvito.stonetmall.main.adapter.ReleasePhotoAdatper;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.socks.library.KLog;

import net.tsz.afinal.http.AjaxParams;

/**
 * 举报
 */
public class ReportActivity extends AbsSubNewActivity {

    private PickerImageDialog pickerImageDialog;
    /**
     * Static, so it outlives this instance. onResume refreshes it so the grid reflects changes
     * other screens made to Bimp.tempSelectBitmap.
     */
    public static ReleasePhotoAdatper mAdapter;
    private PhotoGridView photoGridview;
    private Bitmap bimap;
    private Context mContext;
    /**
     * Company id from the "compId" extra, sent as companyId; it may be null if the caller omitted
     * it.
     */
    private String mCompId;
    private EditText mEtAdvice;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_report;
    }

    @Override
    public void initUI() {
        this.setTitleText(getString(R.string.report));
        this.mContext = this;
        this.initRightNavButton2(this.getString(R.string.submit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamData();
            }
        }, true, R.color.city_text_blue);

        initGetIntent();
        initView();
        initPhotoView();
    }

    /**
     * Handed to PickerImageDialog so the camera result is routed back to BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Only request code 2542 is handled. The capture is added only with a RESULT_OK result
            // and fewer than 3 held photos, so with 3 photos a fourth capture is dropped.
            case 2542 :

                if (Bimp.tempSelectBitmap.size() < 3 && resultCode == RESULT_OK) {

                    // Scales and re-stores the captured file. A null name means storing failed, so
                    // nothing is added.
                    String fileName = startPhotoZoom(PickerImageDialog.capturePath);
                    if (fileName == null) {
                        break;
                    }

                    Bitmap bm = BitmapFactory.decodeFile(fileName);
                    ImageItem takePhoto = new ImageItem();

                    takePhoto.setBitmap(bm);
                    // Keeps the compressed bytes for upload alongside the bitmap for display and
                    // the path for the upload file name.
                    takePhoto.setImageByte(BitmapsUtil.ratio(mContext, fileName));
                    takePhoto.setImagePath(fileName);

                    Bimp.tempSelectBitmap.add(takePhoto);

                }
                break;
        }
    }

    private void initPhotoView() {

        photoGridview = (PhotoGridView) findViewById(R.id.gridview);
        photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.publish_btn_addpic);

        mAdapter = new ReleasePhotoAdatper(this, 3);
        mAdapter.update(5);
        photoGridview.setAdapter(mAdapter);
        mAdapter.setIsVip(true);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                // A tap on the position equal to the photo count is treated as adding a photo. For
                // example, with 2 photos, position 2 opens the picker, while positions 0 and 1
                // open the gallery at that index.
                if (pos == Bimp.tempSelectBitmap.size()) {

                    pickerImageDialog = new PickerImageDialog((Activity) mContext, binGoResultIntface, 3, 1);
                    pickerImageDialog.show();
                } else {
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", pos);
                    navigatorTo(GalleryActivity.class, intent);
                }
            }
        });

    }


    /**
     * 对图片进行压缩
     */
    private String startPhotoZoom(String uri) {
        String sourceUri = null;
        // Any exception while storing is caught and printed, and null is then returned.
        Bitmap bitmap = BingoBitmapFactory.ratio(uri);
        try {
            sourceUri = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sourceUri;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static list so the next report starts with no photos.
        Bimp.tempSelectBitmap.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static adapter is null until initPhotoView has run at least once.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        mEtAdvice = this.findViewById(R.id.edit_contant);
        this.mEtAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                // An empty field greys out and disables the submit button; any text re-enables it
                // and restores the blue color.
                if (s.length() == 0) {
                    ReportActivity.this.navFragment.rightNavBtn.setTextColor(ReportActivity.this
                            .getResources().getColor(R.color.gery_subtitle));
                    ReportActivity.this.navFragment.rightNavBtn.setEnabled(false);
                } else {
                    ReportActivity.this.navFragment.rightNavBtn.setEnabled(true);
                    ReportActivity.this.navFragment.rightNavBtn.setTextColor(ReportActivity.this.getResources()
                            .getColor(R.color.city_text_blue));
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }

    public CommonView uploadCallback = new CommonView<String>() {

        @Override
        public void showError(Object errorInfo) {
            // Both outcomes stop the loading animation. Only success closes the screen, so the
            // user can retry after a failure.
            setIsLoadingAnim(false);
            StringUtil.showToast("提交失败" + errorInfo.toString());
        }

        @Override
        public void getDataList(String dataList) {
            setIsLoadingAnim(false);
            StringUtil.showToast("提交成功");
            finish();
        }
    };

    private void teamData() {
        // Checks run in order: the reason first, then at least one photo. Each failure shows a
        // toast and stops before any request is built.
        if (StringUtil.isNull(mEtAdvice.getText().toString())) {

            StringUtil.showToast("请输入原因");
            return;
        }
        if (Bimp.tempSelectBitmap.size() == 0) {

            StringUtil.showToast("请上传图片");
            return;
        }
        String data = WebService.getHttpurl();

        AjaxParams param = new AjaxParams();

        param.put("action", "addCompanyReport");
        param.put("reportContent", mEtAdvice.getText().toString());
        param.put("companyId", mCompId);
        // The first photo is sent as "sg_image" and later ones as "sg_image1", "sg_image2" and so
        // on. With 3 photos the keys are sg_image, sg_image1 and sg_image2.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {

            if (i == 0) {
                // Rewinds the stream to its mark, so bytes read by an earlier submit attempt are
                // sent again from the start.
                Bimp.tempSelectBitmap.get(0).getImageByte().reset();
                KLog.e("Report", Bimp.tempSelectBitmap.get(i).getImageByte() + "提交字节1");

                // The file name is the text after the last backslash. With no backslash,
                // lastIndexOf gives -1, and -1 + 1 = 0 keeps the whole path.
                param.put("sg_image", Bimp.tempSelectBitmap.get(i).getImageByte(), Bimp.tempSelectBitmap.get(i).getImagePath()
                        .substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            } else {
                Bimp.tempSelectBitmap.get(i).getImageByte().reset();
                KLog.e("Report", Bimp.tempSelectBitmap.get(i).getImageByte() + "提交字节2");

                param.put("sg_image" + i, Bimp.tempSelectBitmap.get(i).getImageByte(), Bimp.tempSelectBitmap.get(i).getImagePath()
                        .substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            }
        }
        setIsLoadingAnim(true);
        // Expects a plain string reply (BACK_STRING) and reports to uploadCallback.
        mPresenter = new CommonPresenterImpl<String>(uploadCallback,new String(),null, MyApp.BACK_STRING);
        mPresenter.postData(data, param);
    }

    /**
     * 取得传递过来的数据
     */
    private void initGetIntent() {

        Intent intent = getIntent();
        mCompId = intent.getStringExtra("compId");
    }

}
