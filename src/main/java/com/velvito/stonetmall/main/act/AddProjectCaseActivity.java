/*
 * Lets a user add a new project case or edit an existing one: a description of at most
 * contentMaxNum characters plus images gathered in the shared Bimp.tempSelectBitmap list. initUI
 * builds the text field and photo grid, asks the server for the image limit, then reads the "type"
 * extra. In "add" mode one addCase request carries text and images. Any other type posts
 * editCaseDescription first and, when isClickImage is true, follows it with editCaseImages. Camera
 * results come back through binGoResultIntface into the shared list, which the static mAdapter
 * shows and onDestroy clears; each request replaces mPresenter.
 */
package com.velvito.stonetmall.main.act;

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
import android.widget.TextView;
import android.widget.Toast;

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
import com.velvito.stonetmall.iview.ReleaseToast;
import com.velvito.stonetmall.main.adapter.ReleasePhotoAdatper;
import com.velvito.stonetmall.main.entity.VipLimitsEntity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.utils.ClickUtil;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class AddProjectCaseActivity extends AbsSubNewActivity {
    private PhotoGridView photoGridview;
    /**
     * Static, so other classes can reach the current adapter by class name; initPhotoView replaces
     * it each time this screen is built.
     */
    public static ReleasePhotoAdatper mAdapter;
    private Bitmap bimap;
    private PickerImageDialog pickerImageDialog;
    private EditText editContant;
    private int imageIndex;
    private TextView contantCountText;
    // 控制修改还是添加的数据标识
    private String mType;
    /**
     * Filled only in edit mode by initGetIntent; in add mode all three stay null.
     */
    private String mCaseId, mImageUrl, mContent;
    /**
     * Limit for the description, used both for trimming in the watcher and for the "n/100"
     * counter.
     */
    private int contentMaxNum = 100;
    //判断是否点击选择图片
    public static boolean isClickImage = false;
    // 改变前字数
    private int changeBeforeContantCount;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_add_project_case;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("添加工程案例");
        // The order matters: initGetIntent writes into editContant and calls mAdapter, so both
        // must exist before it runs.
        initView();
        initPhotoView();
        initGetIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selected-image list is static, so it is emptied here or the next case screen would
        // start with these images.
        Bimp.tempSelectBitmap.clear();//清空图片
    }

    private void initView() {
        initRightNavButton1("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading animation starts before any check; each rejected check in the save
                // methods turns it off again.
                setIsLoadingAnim(true);
                // Any type other than "add" takes the edit path, and the save runs only when
                // ClickUtil.isFastClick() returns true.
                if ("add".equals(mType)) {
                    if (ClickUtil.isFastClick()) {
                        saveInfo();
                    }
                } else {
                    if (ClickUtil.isFastClick()) {
                        editContantSaveInfo();
                    }
                }
            }
        }, true);
        contantCountText = (TextView) findViewById(R.id.tv_contant_count);
        editContant = (EditText) findViewById(R.id.edit_contant);
        editContant.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s already holds the text after the edit here, so the field gets the new total
                // length.
                changeBeforeContantCount = s.toString().length();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length recorded in onTextChanged, e.g. "37/100" for a
                // 37-character text.
                contantCountText.setText(changeBeforeContantCount + "/" + contentMaxNum);
                selectionStart = editContant.getSelectionStart();
                selectionEnd = editContant.getSelectionEnd();
                // With the limit of 100, typing a 101st character enters this branch, shows the
                // toast and removes that character.
                if (changeBeforeContantCount > contentMaxNum) {
                    Toast.makeText(getApplicationContext(), "字数已超出", Toast.LENGTH_SHORT).show();
                    // Removes the one character just before the cursor, or the text past
                    // contentMaxNum when the cursor is at the start. setText runs this watcher
                    // again on the shortened text, so the limit is checked again.
                    if (selectionStart < 1) {
                        s.delete(contentMaxNum, s.length());
                    } else {
                        s.delete(selectionStart - 1, selectionEnd);
                    }
                    editContant.setText(s);
                    // The cursor goes back to where it was before the deletion, so typing resumes
                    // at the same place.
                    editContant.setSelection(selectionStart);
                }
            }
        });

    }


    private void initPhotoView() {
        photoGridview = (PhotoGridView) findViewById(R.id.gridview);
        photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.publish_btn_addpic);
        // Field initializers run before initUI, so addCount is still 1 here; the server limit
        // arrives later through setAddCount.
        mAdapter = new ReleasePhotoAdatper(this, addCount);
        mAdapter.update(2);
        photoGridview.setAdapter(mAdapter);
        mAdapter.setIsVip(true);
        getVipLimitsData();
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add button sits one cell past the selected images; with 2 images, position 2
                // is the add button.
                if (position == Bimp.tempSelectBitmap.size()) {// 点击最后一个添加按钮时
                    imageIndex = position;
                    // The dialog gets the current limit and binGoResultIntface, so a capture
                    // returns to BingoOnActivityResult.
                    pickerImageDialog = new PickerImageDialog(AddProjectCaseActivity.this, binGoResultIntface, addCount, 1);
                    pickerImageDialog.show();
                } else {

                    KLog.e("LZP", "行点击的isClickImage" + isClickImage);
                    // In edit mode, while isClickImage is false, a tap opens ImageFixLookActivity
                    // with the server image URL and the tapped index. Otherwise GalleryActivity
                    // opens with "1" as position and the index as "ID".
                    if ("edit".equals(mType) && !isClickImage) {// 查看点击图片的
                        KLog.e("LZP", "gridview index" + position);
                        Intent intent = new Intent(AddProjectCaseActivity.this, ImageFixLookActivity.class);
                        intent.putExtra("image_url", mImageUrl);
                        intent.putExtra("pos", position);
                        navigatorTo(ImageFixLookActivity.class, intent);
                    } else {
                        Intent intent = new Intent(AddProjectCaseActivity.this,
                                GalleryActivity.class);
                        intent.putExtra("position",
                                "1");
                        intent.putExtra("ID", position);
                        navigatorTo(GalleryActivity.class, intent);
                    }

                }
            }
        });

    }

    /**
     * Runs the capture through BingoBitmapFactory.ratio and stores the result, returning the
     * stored path, or null when storeImage throws.
     */
    private String startPhotoZoom(String capturePath) {

        String imagePath = null;
        Bitmap bitmap = BingoBitmapFactory.ratio(capturePath);
        try {
            imagePath = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };
    private int addCount = 1;

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2542 is handled; a capture is added only with RESULT_OK and while the
        // list holds fewer than addCount items. Example: with addCount 1 and one image already
        // chosen, a new capture is dropped.
        if (requestCode == 2542) {
            if (Bimp.tempSelectBitmap.size() < addCount) {
                if (resultCode == RESULT_OK) {
                    String imagePath = startPhotoZoom(PickerImageDialog.capturePath);
                    if (imagePath == null) {
                        return;
                    }
                    // The bitmap is decoded from the stored file, so the ImageItem's bitmap and
                    // path describe the same image.
                    Bitmap bimapNew = BitmapFactory.decodeFile(imagePath);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bimapNew);
                    takePhoto.setImagePath(imagePath);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from the shared list, so changes made while another screen was in front
        // show up.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getVipLimitsData() {
        String url = WebService.getVipLimits();
        // Replaces mPresenter; the parsed limits reach vipLimitsCallback.
        mPresenter = new CommonPresenterImpl<>(vipLimitsCallback, new ArrayList<VipLimitsEntity>(), VipLimitsEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView vipLimitsCallback = new CommonView<List<VipLimitsEntity>>() {

        @Override
        public void getDataList(List<VipLimitsEntity> arrList) {
            KLog.e("LZP", "VIP：" + arrList.size());
            for (int i = 0; i < arrList.size(); i++) {
                // Only the "case_image" entry sets the image limit; if several match, the last one
                // wins, and with none addCount stays 1.
                if ("case_image".equals(arrList.get(i).getName())) {
                    addCount = arrList.get(i).getLimit();
                    mAdapter.setAddCount(addCount);
                }
            }
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast(obj.toString());
        }
    };

    private void saveInfo() {
        String uri = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        // The description is trimmed first, so "  abc " counts as 3 characters and is rejected.
        if (editContant.getText().toString().trim().length() < 4) {
            ReleaseToast.makeText(AddProjectCaseActivity.this, "编辑字数过少~", Toast.LENGTH_SHORT).show();
            setIsLoadingAnim(false);
            return;
        }
        if (Bimp.tempSelectBitmap.size() == 0) {
            StringUtil.showToast("请选择图片");
            setIsLoadingAnim(false);
            return;
        }
        // The first image goes in part "sg_image", later ones get their index appended: three
        // images give sg_image, sg_image1, sg_image2.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (i == 0) {
                // The file name is the text after the last backslash; for a path with no backslash
                // lastIndexOf gives -1, so the whole path is used.
                ajaxParams.put("sg_image", BitmapsUtil.url2Stream(Bimp.tempSelectBitmap.get(i).getImagePath()),
                        Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            } else {
                ajaxParams.put("sg_image" + i, BitmapsUtil.url2Stream(Bimp.tempSelectBitmap.get(i).getImagePath()),
                        Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            }
        }
        ajaxParams.put("action", "addCase");
        // The one-argument URLEncoder.encode uses the platform default charset.
        ajaxParams.put("description", URLEncoder.encode(editContant.getText().toString().trim()));

        // The reply is read as a plain string and handed to addCaseCallback.
        mPresenter = new CommonPresenterImpl<String>(addCaseCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(uri, ajaxParams);
    }

    public CommonView addCaseCallback = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast(error.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            StringUtil.showToast("上传成功");
            // On success the loading animation stops and the screen closes.
            finish();

        }
    };

    /**
     * Runs the same two checks as saveInfo, then posts only the trimmed description together with
     * mCaseId.
     */
    private void editContantSaveInfo() {
        String uri = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        if (editContant.getText().toString().trim().length() < 4) {
            ReleaseToast.makeText(AddProjectCaseActivity.this, "编辑字数过少~", Toast.LENGTH_SHORT).show();
            setIsLoadingAnim(false);
            return;
        }
        if (Bimp.tempSelectBitmap.size() == 0) {
            StringUtil.showToast("请选择图片");
            setIsLoadingAnim(false);
            return;
        }
        ajaxParams.put("action", "editCaseDescription");
        ajaxParams.put("caseId", mCaseId);
        ajaxParams.put("description", URLEncoder.encode(editContant.getText().toString().trim()));

        mPresenter = new CommonPresenterImpl<String>(editDescriptionCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(uri, ajaxParams);

    }

    public CommonView editDescriptionCallback = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast(error.toString());
        }

        @Override
        public void getDataList(String data) {
            // The image upload is chained after the description succeeds, so the loading animation
            // stays on until editImageCallback ends it.
            if (true == isClickImage) {
                editImageSaveInfo();
            } else {
                setIsLoadingAnim(false);
                StringUtil.showToast("修改成功");
                finish();
            }

        }
    };

    /**
     * Sends every selected image under the same part names as saveInfo, keyed to mCaseId.
     */
    private void editImageSaveInfo() {
        String uri = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();

        ajaxParams.put("action", "editCaseImages");
        ajaxParams.put("caseId", mCaseId);
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (i == 0) {
                ajaxParams.put("sg_image", BitmapsUtil.url2Stream(Bimp.tempSelectBitmap.get(i).getImagePath()),
                        Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            } else {
                ajaxParams.put("sg_image" + i, BitmapsUtil.url2Stream(Bimp.tempSelectBitmap.get(i).getImagePath()),
                        Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            }
        }

        mPresenter = new CommonPresenterImpl<String>(editImageCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(uri, ajaxParams);

    }

    public CommonView editImageCallback = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast(error.toString());
        }

        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            StringUtil.showToast("修改成功");
            finish();

        }
    };

    private void initGetIntent() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        if ("edit".equals(mType)) {
            // The flag is static and keeps its value across instances, so it is reset for each
            // edit session.
            isClickImage = false;
            mCaseId = intent.getStringExtra("caseId");
            mImageUrl = intent.getStringExtra("imageUrl");
            mContent = intent.getStringExtra("content");
            // setText runs the TextWatcher, so the counter is updated for the loaded text.
            editContant.setText(mContent);
            mAdapter.setaddImage(mImageUrl);
        }
    }
}
