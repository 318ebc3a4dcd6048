/*
 * Offers three ways to start a brand detail section: text, a gallery picture or a camera photo.
 * Text opens BrandDetailTextEditActivity with a blank type "0" entry, while pictures and photos
 * are compressed by picCompress and then open BrandDeepDetailEditActivity with that single type
 * "1" entry as its "data". In both cases isEdit and productId are forwarded only when editing, and
 * this screen finishes once the next one starts. Gallery and camera results return through
 * binGoResultIntface under request codes 2254 and 2542, the same codes BrandDeepDetailEditActivity
 * uses.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BrandDetailEditActivity extends AbsSubNewActivity implements View.OnClickListener {
    private LinearLayout mLlText;
    private LinearLayout mLlPic;
    private LinearLayout mLlCamera;
    private String productId;
    /**
     * Read from the intent and passed on with productId; BrandDeepDetailEditActivity only posts to
     * the server when it receives true.
     */
    private boolean isEdit;
    private LinearLayout ll_edit;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_brand_detail_edit;
    }

    @Override
    public void initUI() {
        productId = getIntent().getStringExtra("productId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        setIsLine(Boolean.TRUE);
        setTitleText(getString(R.string.detail_edit_title));
        initView();
    }

    public void initView() {
        mLlText = (LinearLayout) findViewById(R.id.ll_text);
        mLlPic = (LinearLayout) findViewById(R.id.ll_pic);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlCamera = (LinearLayout) findViewById(R.id.ll_camera);
        startAnimation();
        mLlText.setOnClickListener(this);
        mLlPic.setOnClickListener(this);
        mLlCamera.setOnClickListener(this);
    }

    //动画
    private void startAnimation() {
        // Grows ll_edit from zero to full size, pivoting at its top centre, over 500 ms; the view
        // is made visible and animated together 200 ms after setup.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f);

        scaleAnimation.setDuration(500);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_edit.setVisibility(View.VISIBLE);
                ll_edit.startAnimation(scaleAnimation);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_text:
                //文字
                Intent intent = new Intent(this, BrandDetailTextEditActivity.class);
                // This screen sends "type" 0 to the text editor, where BrandDeepDetailEditActivity
                // sends 1.
                intent.putExtra("type", 0);
                BrandDetailDeepEntity deepEntity = new BrandDetailDeepEntity();
                deepEntity.setPosition(0);
                deepEntity.setText("");
                deepEntity.setType("0");
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", deepEntity);
                if (isEdit) {
                    bundle.putBoolean("isEdit", isEdit);
                    bundle.putString("productId", productId);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here removes the chooser, so going back from the text editor does not
                // return to it.
                finish();
                break;
            case R.id.ll_pic:
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                // The picked image returns through binGoResultIntface under request 2254.
                navigatorForAction(intent1, 2254, binGoResultIntface);
                break;
            case R.id.ll_camera:
                // The camera is gated on the CAMERA permission: capture starts only when every
                // requested permission is granted, and a denial shows Config.showCameraDialog
                // instead.
                XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                if (all) {
                                    captureCameraImg();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                Config.showCameraDialog(BrandDetailEditActivity.this);
                            }
                        });
                break;
        }
    }


    //拍照
    public static String capturePath;
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int reqCode, int resultCode, Intent data) {
            BingoOnActivityResult(reqCode, resultCode, data);
        }
    };

    private final String IMAGE_TYPE = "image/*";

    /**
     * Only RESULT_OK results go on; 2542 compresses the photo at capturePath, while 2254 first
     * copies the picked Uri to a cache file and only logs any failure.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2542) {
            picCompress(capturePath);
        } else if (requestCode == 2254) {
            try {
                File file = PickerImageDialog.copyUriToCache(this, data.getData());
                if (file.exists()) {
                    picCompress(file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void captureCameraImg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Setting.DIR_IMAGE);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 照相后图片保存的临时路径地址
        capturePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
        FileProvider.getUriForFile(BrandDetailEditActivity.this, getPackageName() + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(new File(capturePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        navigatorForAction(intent, 2542, binGoResultIntface);
    }

    /**
     * Luban skips files under 100 KB; on success the compressed file becomes a type "1" entry at
     * position 0 for the deep editor, and on failure only a toast is shown and the chooser stays
     * open.
     */
    public void picCompress(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Intent intent = new Intent(BrandDetailEditActivity.this, BrandDeepDetailEditActivity.class);
                        intent.putExtra("type", 0);
                        BrandDetailDeepEntity deepEntity = new BrandDetailDeepEntity();
                        deepEntity.setPosition(0);
                        deepEntity.setText("");
                        deepEntity.setType("1");
                        deepEntity.setImgPath(file.getPath());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", deepEntity);
                        intent.putExtras(bundle);
                        // Outside edit mode these extras are left out, so the deep editor reads
                        // isEdit as false and productId as null.
                        if (isEdit) {
                            intent.putExtra("isEdit", isEdit);
                            intent.putExtra("productId", productId);
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Config.Toast(getString(R.string.picture_compression_failed));
                    }
                }).launch();    //启动压缩
    }


}
