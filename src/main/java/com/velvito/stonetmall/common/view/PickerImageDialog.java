/*
 * Bottom dialog offering camera, album or cancel. Each choice launches an activity through the
 * host BaseDotActivity, so the result reaches the supplied callback, and then the dialog closes.
 * The static helpers getPath and copyUriToCache turn a returned image Uri into a readable file
 * path, copying the content into the app cache when needed. The static capturePath and mCount
 * carry state to the result-handling code and to AlbumActivity, so each new dialog or capture
 * overwrites them.
 */
package com.velvito.stonetmall.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.main.act.AlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片弹框:拍照(请求码2542,图片存到capturePath)或从相册选择(请求码2254).
 * type为0时用系统相册选一张,结果的data.getData()是图片的Uri;
 * type为1时打开AlbumActivity多选,选中的图片直接加进Bimp.tempSelectBitmap.
 */
public class PickerImageDialog extends Dialog implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 2542;   // 拍照
    private static final int REQUEST_ALBUM = 2254;    // 相册

    /** 拍照后图片保存的路径 */
    public static String capturePath;
    /** 最多可选的图片张数 */
    public static int mCount;

    private Activity mActivity;
    private BaseDotActivity.BackActivityResult mBack;
    private int mType;

    public PickerImageDialog(Activity activity, BaseDotActivity.BackActivityResult back, int count, int type) {
        // The translucent no-title theme and the window settings below make a full-width panel at
        // the bottom over a half-dimmed screen.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // The activity must be a BaseDotActivity, because startForResult casts it.
        this.mActivity = activity;
        this.mBack = back;
        this.mType = type;
        mCount = count;
        setContentView(R.layout.dialog_picker_image);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.picker_camera)).setOnClickListener(this);
        ((TextView) findViewById(R.id.picker_album)).setOnClickListener(this);
        ((TextView) findViewById(R.id.picker_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel matches neither branch and only dismisses; every button closes the dialog.
        if (id == R.id.picker_camera) {
            captureCameraImg();
        } else if (id == R.id.picker_album) {
            pickAlbumImg();
        }
        dismiss();
    }

    //跳转相机
    private void captureCameraImg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Setting.DIR_IMAGE);
        // Creates the image directory so the camera app has a place to write.
        if (!file.exists()) {
            file.mkdirs();
        }
        // 照相后图片保存的临时路径地址
        capturePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
        // Grants the camera app read and write access to the output Uri built by Config.getUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(new File(capturePath)));
        startForResult(intent, REQUEST_CAMERA);
    }

    //跳转相册
    private void pickAlbumImg() {
        Intent intent;
        // Type 1 passes mCount to AlbumActivity as the limit. Any other value uses the system
        // picker, which returns a single image.
        if (mType == 1) {
            intent = new Intent(mActivity, AlbumActivity.class);
            intent.putExtra("mCount", mCount);
        } else {
            intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 结果经由页面(BaseDotActivity)交给mBack
     */
    private void startForResult(Intent intent, int requestCode) {
        ((BaseDotActivity) mActivity).navigatorForAction(intent, requestCode, mBack);
    }

    /**
     * 由相册返回的Uri得到图片的文件路径;取不到路径时(如云端图片)先复制到缓存目录
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris already carry the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; a missing column or a failed query leaves
            // path null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to a copy when no path was found or the file cannot be read. If the copy also
        // fails, the earlier null or unreadable path is returned.
        if (path == null || !new File(path).canRead()) {
            try {
                path = copyUriToCache(context, uri).getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 把Uri指向的图片复制到缓存目录,返回复制后的文件
     */
    public static File copyUriToCache(Context context, Uri uri) throws IOException {
        // Timestamped name in the cache directory. Nothing here removes these files, so each call
        // adds one.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so callers see a single kind of failure.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
