/*
 * Android screen for writing a text entry of up to 700 characters, attaching camera photos, and
 * posting both for one section of a company type. The section and company-type names arrive as
 * intent extras and are sent with the request. Photos live in the shared static list
 * Bimp.tempSelectBitmap: camera results are appended there through the picker dialog callback, and
 * onResume rebuilds the grid's list from it. A send click posts through a fresh presenter whose
 * callbacks stop the loading state and either finish the screen or allow another send; onDestroy
 * empties the shared photo list.
 */
package com.velvito.stonemall.mine.act.compType;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.CompTypePhoteAdapter;
import com.velvito.stonemall.mine.entity.CompTypePhotoEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.GalleryActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 描述：添加行业信息界面
 */
public class CompTypeAddInforActivity extends AbsSubNewActivity {

    private TextView tvAddProduct;
    private TextView tvCancel;
    private TextView tvContentCount;
    private TextView tvSend;
    private TextView tvTitle;
    private EditText etContent;
    private RelativeLayout rlDelete;

    private GridView photoGridview;
    public CompTypePhoteAdapter mAdapter;
    private List<CompTypePhotoEntity> lists;
    /**
     * Limit on held photos, passed to both the grid adapter and the picker dialog.
     */
    private int addCount = 6;   //当前支持上传图片的最大值
    private boolean hasDelete = false;
    private String companyTypeName = "";
    private String sectionName = "";

    //内容编辑相关
    private int beforeTextCount = 0;
    /**
     * Despite its name, holds the full text length after each edit, since onTextChanged receives
     * the already changed text.
     */
    private int changeBeforeContantCount;
    private final int contentMaxNum = 700;   //内容最大字数
    /**
     * Set when a send starts and cleared only by showError, so repeated taps while a request is
     * pending are ignored.
     */
    private boolean isClick = false;

    /**
     * 图片相关
     */
    private int imageIndex;
    private PickerImageDialog pickerImageDialog;  //选择图片弹框

    // 回调接口
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };
    //网络请求回调接口
    public CommonView commonView = new CommonView<String>() {

        @Override
        public void showError(Object errorMsg) {
            // On failure the flag is reset so the user can tap send again.
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + errorMsg.toString());
            isClick = false;
        }

        @Override
        public void getDataList(String obj) {
            // On success the screen closes.
            setIsLoadingAnim(false);
            StringUtil.showToast("保存成功：");
            finish();
        }
    };

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_type_edit;
    }

    @Override
    public void initUI() {

        // A missing string extra makes getStringExtra return null, which replaces the empty-string
        // defaults.
        hasDelete = getIntent().getBooleanExtra("hasDelete", false);
        companyTypeName = getIntent().getStringExtra("companyTypeName");
        sectionName = getIntent().getStringExtra("sectionName");

        tvAddProduct = (TextView) findViewById(R.id.tv_add_product);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        etContent = (EditText) findViewById(R.id.edit_content);
        tvContentCount = (TextView) findViewById(R.id.tv_content_count);
        tvSend = findViewById(R.id.tv_send);
        rlDelete = findViewById(R.id.rl_delete);
        tvTitle = findViewById(R.id.tv_title_1);

        tvTitle.setText(CompTypeIntentUtils.getTitle(this,sectionName));

        if (hasDelete)
            rlDelete.setVisibility(View.VISIBLE);
        else
            rlDelete.setVisibility(View.GONE);


        lists = new ArrayList<CompTypePhotoEntity>();
        photoGridview = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the grid's default press highlight.
        photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new CompTypePhoteAdapter(this, lists,addCount);
        photoGridview.setAdapter(mAdapter);
        initOnclik();
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                hintKb();
                // The picker opens only when the tapped cell is the last entry of lists and fewer
                // than addCount photos are held. With three photos, tapping position 2 opens the
                // picker, while positions 0 and 1 open the gallery. With an empty list the index
                // is -1, so no position matches.
                if (position == lists.size() - 1
                        && (Bimp.tempSelectBitmap.size() < addCount)) {
                    imageIndex = position;
                    pickerImageDialog = new PickerImageDialog(CompTypeAddInforActivity.this, binGoResultIntface, addCount, 1);
                    pickerImageDialog.show();
                } else {
                    // 查看图片
                    Intent intent = new Intent(CompTypeAddInforActivity.this,
                            GalleryActivity.class);
                    // GalleryActivity receives the tapped grid position as "ID".
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClick) {
                    return;
                }
                // The trimmed length counts inner spaces, so "  ab  " trims to "ab" (length 2) and
                // is rejected, while "a b c" (length 5) passes.
                if(etContent.getText().toString().trim().length()<4){
                    StringUtil.showToast("内容至少输入四个字符");
                    return;
                }
                isClick = true;
                addCompanyTypeDetailSection(companyTypeName,sectionName,etContent.getText().toString().trim());
            }
        });
        /**
         * 内容字数监听
         */
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBeforeContantCount = s.toString().length();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Send is coloured and clickable only while the text is non-empty. The
                // four-character minimum is checked separately on click.
                if (changeBeforeContantCount != 0) {
                    tvSend.setTextColor(getResources().getColor(R.color.city_text_blue));
                    tvSend.setClickable(true);
                } else {
                    tvSend.setTextColor(getResources().getColor(R.color.gery_subtitle));
                    tvSend.setClickable(false);
                }
                // The counter uses a literal 700 that matches contentMaxNum.
                tvContentCount.setText(changeBeforeContantCount + "/700");
                // The cursor range is read before any trimming so it can be restored after setText
                // resets it.
                int selection = etContent.getSelectionStart();
                int selectionEnd = etContent.getSelectionEnd();
                if (changeBeforeContantCount > contentMaxNum) {
                    // When the text passes 700 characters, this removes the excess characters before
                    // the cursor plus any selected range. For example, with 702 characters and the
                    // cursor at the end, it deletes indices 700-701 and leaves 700. The setText below
                    // fires this watcher again, so the check repeats on the trimmed text.
                    int excess = changeBeforeContantCount - contentMaxNum;
                    int deleteStart = Math.max(0, selection - excess);
                    s.delete(deleteStart, Math.max(selectionEnd, deleteStart + excess));
                    etContent.setText(s);
                    // A cursor past the limit is clamped to 700 so it stays inside the trimmed
                    // text.
                    if (selection > contentMaxNum) {
                        etContent.setSelection(contentMaxNum);
                    } else {
                        etContent.setSelection(selection);
                    }
                }
            }
        });

    }

    // 初始化响应事件
    private void initOnclik() {
    }

    private void BingoOnActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        // Only request code 2542, the camera capture, is handled. Other codes and non-OK results
        // leave the photo list unchanged.
        if (requestCode == 2542) {// 调用相机拍照
            // The literal 6 matches addCount.
            if (Bimp.tempSelectBitmap.size() < 6) {
                if (resultCode == RESULT_OK) {
                    // The capture is rescaled and written to a new file. A null path means storing
                    // failed, and the photo is dropped.
                    String imagePath = startPhotoZoom(PickerImageDialog.capturePath);
                    if (imagePath == null) {
                        return;
                    }
                    Bitmap photoImg = BitmapFactory.decodeFile(imagePath);
                    ImageItem takePhoto = new ImageItem();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // If decoding fails the bitmap is null and the byte stream stays empty, yet
                    // the item is still added with its path.
                    if (photoImg != null) {
                        // The bitmap is re-encoded as JPEG at quality 80, and the bytes become the
                        // item's input stream.
                        photoImg.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    }
                    InputStream is = new ByteArrayInputStream(
                            baos.toByteArray());

                    takePhoto.setImageByte(is);
                    takePhoto.setBitmap(photoImg);
                    takePhoto.setImagePath(imagePath);
                    // The grid shows this item only after onResume rebuilds lists.
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
            }
        }
    }

    /**
     * A confirmation dialog whose OK button closes the screen without saving. Only that button is
     * set here.
     */
    private void showDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(getString(R.string.quit_edit));
        dialog.setButton2(getString(com.hyphenate.easeui.R.string.ok),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    private String startPhotoZoom(String path) {
        // Exceptions from storeImage are caught and printed, so the method returns null instead of
        // throwing.
        Bitmap bitmap = BingoBitmapFactory.ratio(path);
        String storePath = null;
        String imgPath = null;
        try {
            imgPath = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        storePath = imgPath;
        return storePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The photo list is static and shared, so clearing it here keeps photos from carrying over
        // into the next screen that uses it.
        Bimp.tempSelectBitmap.clear();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the same confirmation as Cancel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // The list is rebuilt from the shared photos each time the screen resumes, for example
        // after the camera returns. This is skipped while mAdapter is still null.
        if (mAdapter != null) {
            lists.clear();
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                CompTypePhotoEntity entity = new CompTypePhotoEntity();
                entity.setImg(Bimp.tempSelectBitmap.get(i).imagePath);
                lists.add(entity);
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * @title 添加公司类型详细数据
     */
    public void addCompanyTypeDetailSection(String companyTypeName, String sectionName, String content) {
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();

        AjaxParams params = new AjaxParams();
        params.put("action", "addCompanyTypeDetailSection");
        params.put("companyTypeName", companyTypeName);
        params.put("sectionName", sectionName);
        params.put("content", content);

        // Photo fields are named sg_image, sg_image2, sg_image3 and so on. Three photos give the
        // keys sg_image, sg_image2 and sg_image3, each with its bitmap re-encoded through
        // BitmapsUtil.url2StreamNo and sent as image/jpeg.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (i == 0) {
                // The file name is the text after the last backslash. A path with no backslash
                // gives lastIndexOf -1, so the whole path is used.
                params.put("sg_image", BitmapsUtil.url2StreamNo(Bimp.tempSelectBitmap.get(i).getBitmap()), Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).imagePath.lastIndexOf("\\") + 1), "image/jpeg");
            } else {
                params.put("sg_image" + (i + 1), BitmapsUtil.url2StreamNo(Bimp.tempSelectBitmap.get(i).getBitmap()), Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).imagePath.lastIndexOf("\\") + 1), "image/jpeg");
            }
        }
        // A new presenter is created for each send and reports back through commonView.
        mPresenter = new CommonPresenterImpl<String>(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);

    }

}
