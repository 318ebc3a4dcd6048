/*
 * On first creation, asks a camera app to write a full-size photo into a new cache file exposed
 * through a FileProvider URI. The file path is saved in the instance state so that an activity
 * recreated while the camera is open can still find the photo. When the camera returns with a
 * non-empty file, the photo is passed on to cropping with a fixed output file in the cache
 * directory. Any other outcome finishes the activity.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.common.act.BaseDotActivity;

import java.io.File;

/**
 * 拍照(图搜): 用系统相机拍一张照片, 拍好后交给裁剪界面(CropActivity); 取消或没有相机时直接关闭。
 */
public class CustomCamaraActivity extends BaseDotActivity {
    private static final int REQUEST_TAKE_PHOTO = 1;
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            // 相机打开期间界面被重建, 等相机返回
            photoFile = new File(savedInstanceState.getString("photoPath"));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        // A timestamped name gives every capture its own file.
        photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider declared for this package, and the grant flags
        // let the camera app write through the URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoPath", photoFile.getPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        // A zero-length file counts as a failed capture even when the camera reports success.
        if (resultCode == Activity.RESULT_OK && photoFile != null && photoFile.length() > 0) {
            // The crop result always goes to the same cache file, replacing any earlier one.
            Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
            IntentUtil.toCropImageActivity(true, this, Uri.fromFile(photoFile), outputUri);
        } else {
            finish();
        }
    }
}
