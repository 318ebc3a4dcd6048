// Stand-in for TakePhoto (com.jph.takephoto), which no registry here serves: reports the file that
// a take through the camera app or the album hands back.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 1001;
    private static final int REQUEST_GALLERY = 1002;
    private static final String KEY_OUTPUT = "com.jph.takephoto.outputUri";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outputUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(KEY_OUTPUT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT, outputUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only capture and album results are handled in this stub, where the library's
        // TakePhotoImpl also takes the results of its crop requests.
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeFail(TResult.of(null), "获取图片失败");
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            File file = outputUri == null ? null : new File(outputUri.getPath());
            if (file != null && file.length() > 0) {
                listener.takeSuccess(TResult.of(new TImage(file.getPath())));
            } else {
                listener.takeFail(TResult.of(null), "获取图片失败");
            }
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (picked == null) {
            listener.takeFail(TResult.of(null), "获取图片失败");
            return;
        }
        try {
            File file = copyToCache(picked);
            listener.takeSuccess(TResult.of(new TImage(file.getPath())));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), "获取图片失败");
        }
    }

    /**
     * The album hands back a content Uri; its picture is copied to a file of the app's cache.
     */
    private File copyToCache(Uri uri) throws IOException {
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
