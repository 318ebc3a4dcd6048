/*
 * Collects comment text and up to three photos for a reward post, then sends them in one multipart
 * request. Photo paths live in a three-slot array on the ProcessedImgTon singleton, which is reset
 * in initUI and cleared in onDestroy. An empty slot opens PickerImageDialog when tapped. Its
 * result comes back through binGoResultIntface to BingoOnActivityResult, then handleImage, which
 * stores a processed copy in the slot. onResume redraws the buttons and checkboxes from the array.
 * The checkboxes choose the main photo, and addPaidDemandComment sends that photo first.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvito.stonemall.imgedit.ImagePagerActivity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class PiaDemandCommentActivity extends AbsSubActivity {
    private PickerImageDialog pickerImageDialog;
    /**
     * Slot index (0 to 2) of the photo uploaded as sg_image; kept in step with the checkboxes by
     * their listener.
     */
    private int selectMainPhoto = 0;

    public static final int RESULT_LOAD_IMAGE = 1001;
    public static final int RESULT_CAM_IMAGE = 1002;

    private ImageButton imgbtn1, imgbtn2, imgbtn3;
    private CheckBox imgchk1, imgchk2, imgchk3;
    private EditText editContent;
    private UrlPresenter mPresenter;
    private String postId;
    /**
     * Holds the view id of the tapped image button, not a slot number; handleImage compares it
     * with the button ids to find the slot.
     */
    private int imageIndex;

    /**
     * Passed to PickerImageDialog so that camera and gallery results are routed to
     * BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {

            BingoOnActivityResult(requestCode, resultCode, data);
        }

    };

    private void addPaidDemandComment() {
        String content = editContent.getText().toString().trim();
        // The check runs on trimmed text, so nine characters plus spaces is still rejected.
        if (content.length() < 10) {
            StringUtil.showToast("内容不能小于10个字");
            return;
        }

        String[] images = ProcessedImgTon.getInstance().getImagesUrl();

        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        try {
            // Reorders the slots so the main photo goes first and the other two keep their order.
            // For example, if selectMainPhoto is 2, sg_image is slot 2, sg_image1 is slot 0, and
            // sg_image2 is slot 1.
            int img1Index = 0, img2Index = 2;
            if (selectMainPhoto == 0) {
                img1Index = 1;
            } else if (selectMainPhoto == 2) {
                img2Index = 1;
            } else if (selectMainPhoto != 1) {
                img2Index = 0;
            }
            // Empty slots are skipped, so a comment with only one photo sends only sg_image.
            if (images[selectMainPhoto] != null) {
                FileInputStream fis1 = new FileInputStream(images[selectMainPhoto]);
                // The part name is taken after the last backslash, or is the whole path when the
                // path has none.
                params.put("sg_image", fis1,
                        images[selectMainPhoto].substring(
                                images[selectMainPhoto].lastIndexOf("\\") + 1), "image/jpeg");
            }
            if (images[img1Index] != null) {
                FileInputStream fis2 = new FileInputStream(images[img1Index]);
                params.put("sg_image1", fis2,
                        images[img1Index].substring(
                                images[img1Index].lastIndexOf("\\") + 1), "image/jpeg");
            }
            if (images[img2Index] != null) {
                FileInputStream fis3 = new FileInputStream(images[img2Index]);
                params.put("sg_image2", fis3,
                        images[img2Index].substring(
                                images[img2Index].lastIndexOf("\\") + 1), "image/jpeg");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        params.put("action", "addPaidDemandComment");
        params.put("postId", postId);
        params.put("content", content);
        mPresenter = new CommonPresenterImpl<String>(commentResultView,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    public CommonView commentResultView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("参与失败：" + object.toString());
        }

        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            // Clears the singleton's processed images before leaving, so the next screen that uses
            // it starts empty.
            ProcessedImgTon.getInstance().clearZoomImg();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_LOGIN_STATE_CHANGED));
            StringUtil.showToast("参与成功");
            finish();
        }
    };

    @Override
    public void initUI() {
        setTitleText("参与悬赏");

        // Gives each visit three empty slots; onResume and handleImage index into this array
        // without checking its length.
        ProcessedImgTon.getInstance().setImagesUrl(new String[3]);

        postId = getIntent().getStringExtra("postId");

        imgbtn1 = (ImageButton) findViewById(R.id.pia_dement_comment_img1);
        imgbtn2 = (ImageButton) findViewById(R.id.pia_dement_comment_img2);
        imgbtn3 = (ImageButton) findViewById(R.id.pia_dement_comment_img3);
        imgchk1 = (CheckBox) findViewById(R.id.pia_dement_comment_ck1);
        imgchk2 = (CheckBox) findViewById(R.id.pia_dement_comment_ck2);
        imgchk3 = (CheckBox) findViewById(R.id.pia_dement_comment_ck3);
        editContent = (EditText) findViewById(R.id.pia_dement_comment_edit);
        Button btnSubmit = (Button) findViewById(R.id.pia_dement_comment_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPaidDemandComment();
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                String imgUrl = null;
                int index = 0;
                switch (id) {
                    case R.id.pia_dement_comment_img1:
                        imgUrl = ProcessedImgTon.getInstance().getImagesUrl()[0];
                        index = 0;
                        break;
                    case R.id.pia_dement_comment_img2:
                        imgUrl = ProcessedImgTon.getInstance().getImagesUrl()[1];
                        index = 1;
                        break;
                    case R.id.pia_dement_comment_img3:
                        imgUrl = ProcessedImgTon.getInstance().getImagesUrl()[2];
                        index = 2;
                        break;
                }
                // A filled slot opens the pager on that image, and an empty slot opens the picker
                // instead.
                if (!TextUtils.isEmpty(imgUrl)) {
                    // 跳转到图片查看界面
                    Intent intent = new Intent(PiaDemandCommentActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", index);
                    navigatorTo(
                            ImagePagerActivity.class, intent);
                } else {
                    // Remembered so that handleImage, which runs after the picker returns, knows
                    // which slot to fill.
                    imageIndex = v.getId();
                    pickerImageDialog = new PickerImageDialog(PiaDemandCommentActivity.this, binGoResultIntface, 1, 0);
                    pickerImageDialog.show();
                }
            }
        };
        imgbtn1.setOnClickListener(clickListener);
        imgbtn2.setOnClickListener(clickListener);
        imgbtn3.setOnClickListener(clickListener);

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Works as a single choice. When a box is checked, the other boxes are cleared
                // and the box whose id matches sets the main photo index.
                if (!isChecked) {
                    // Unchecked callbacks return at once. Clearing the other boxes below calls
                    // back into this listener with false, so this ends that chain.
                    return;
                }
                // Exactly one box is left checked; setChecked on a box that is already checked
                // fires no callback.
                imgchk1.setChecked(buttonView.getId() == R.id.pia_dement_comment_ck1);
                imgchk2.setChecked(buttonView.getId() == R.id.pia_dement_comment_ck2);
                imgchk3.setChecked(buttonView.getId() == R.id.pia_dement_comment_ck3);
                if (buttonView.getId() == R.id.pia_dement_comment_ck1) {
                    imgchk1.setChecked(isChecked);
                    selectMainPhoto = 0;
                } else if (buttonView.getId() == R.id.pia_dement_comment_ck2) {
                    imgchk2.setChecked(isChecked);
                    selectMainPhoto = 1;
                } else if (buttonView.getId() == R.id.pia_dement_comment_ck3) {
                    imgchk3.setChecked(isChecked);
                    selectMainPhoto = 2;
                }
            }
        };

        imgchk1.setOnCheckedChangeListener(onCheckedChangeListener);
        imgchk2.setOnCheckedChangeListener(onCheckedChangeListener);
        imgchk3.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProcessedImgTon.getInstance().clearZoomImg();
        ProcessedImgTon.getInstance().setImagesUrl(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every slot on each return, including from the image pager or the picker.
        String[] imageUrls = ProcessedImgTon.getInstance().getImagesUrl();
        if (!TextUtils.isEmpty(imageUrls[0])) {
            imgbtn1.setImageBitmap(BitmapFactory.decodeFile(imageUrls[0]));
        } else {
            // An empty first slot hides and clears box 1, showing the add icon instead.
            imgchk1.setVisibility(View.INVISIBLE);
            imgchk1.setChecked(false);
            imgbtn1.setImageBitmap(null);
            imgbtn1.setBackgroundResource(R.drawable.icon_img_add);
        }
        if (!TextUtils.isEmpty(imageUrls[1])) {
            imgbtn2.setImageBitmap(BitmapFactory.decodeFile(imageUrls[1]));
        } else {
            imgchk2.setVisibility(View.INVISIBLE);
            // If the main photo's slot became empty, the choice falls back to box 1. Checking box
            // 1 runs the listener, which resets selectMainPhoto to 0.
            if (imgchk2.isChecked()) {
                imgchk2.setChecked(false);
                imgchk1.setChecked(true);
            }
            imgbtn2.setImageBitmap(null);
            imgbtn2.setBackgroundResource(R.drawable.icon_img_add);
        }
        if (!TextUtils.isEmpty(imageUrls[2])) {
            imgbtn3.setImageBitmap(BitmapFactory.decodeFile(imageUrls[2]));
        } else {
            imgchk3.setVisibility(View.INVISIBLE);
            if (imgchk3.isChecked()) {
                imgchk3.setChecked(false);
                imgchk1.setChecked(true);
            }
            imgbtn3.setImageBitmap(null);
            imgbtn3.setBackgroundResource(R.drawable.icon_img_add);
        }
    }

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK changes nothing.
        if (resultCode == RESULT_OK) {
            // capturePath is a static field on the dialog, holding the file path the camera wrote
            // to.
            if (requestCode == 2542) {// 拍照时
                handleImage(PickerImageDialog.capturePath);
            } else if (requestCode == 2254) {// 相册时
                // Gallery picks are handled only while external storage is mounted; otherwise the
                // result is dropped.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        handleImage(PickerImageDialog.getPath(PiaDemandCommentActivity.this, data.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 加载图片
     */
    public void handleImage(String imagePath) {
        // A null path, from a failed gallery lookup for example, leaves every slot unchanged.
        if(imagePath == null) {
            return;
        }
        String path = startPhotoZoom(imagePath);
        String[] images = ProcessedImgTon.getInstance().getImagesUrl();
        // Filling slot 1 shows the second button and checks box 1 as the default main photo.
        // Filling slot 2 shows the third button, so the slots open up one after another.
        if (imageIndex == R.id.pia_dement_comment_img1) {
            images[0] = path;
            imgbtn2.setVisibility(View.VISIBLE);
            imgchk1.setVisibility(View.VISIBLE);
            imgchk1.setChecked(true);
        } else if (imageIndex == R.id.pia_dement_comment_img2) {
            imgbtn3.setVisibility(View.VISIBLE);
            images[1] = path;
            imgchk2.setVisibility(View.VISIBLE);
        } else if (imageIndex == R.id.pia_dement_comment_img3) {
            images[2] = path;
            imgchk3.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 图片处理
     */
    private String startPhotoZoom(String imagePath) {
        // Scales the picked image and writes a copy, and that copy's path is what goes into the
        // slot. It returns null if storing fails, which makes onResume show the add icon again.
        Bitmap bitmap = BingoBitmapFactory.ratio(imagePath);
        try {
            return BingoBitmapFactory
                    .storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.paid_demand_comment;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

}
