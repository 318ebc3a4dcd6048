/*
 * Shows a chosen image in a crop view. The user can zoom it, pick a brightness and crop it, and
 * the result is saved and handed to the recognition screen. The image Uris and any aspect-ratio
 * and maximum-size limits come from Intent extras with "com.kevin.crop" keys. These are read again
 * on every resume. The crop and brightness code share srcBitmap, decoded from the input path. The
 * brightness slider always redraws from srcBitmap and shows the result in the crop view. Every
 * submit button, and the floating save button, goes through cropAndSaveImage. It writes the crop
 * to the output Uri, starts RecognitionActivity and finishes. Failures are stored as an error
 * result instead.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.RecognitionActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.BaseActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;

public class CropActivity extends BaseActivity {
    private static final String TAG = "CropActivity";
    public UCropView cropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    public FloatingActionButton saveFab;
    private TextView mTvSelect, mTvAgain, mTvPhoto;
    private SeekBar mSeekBar;
    /**
     * Comes from the "intentType" extra, which defaults to 0. It picks the visible buttons in
     * setIsVisible, and only the value 1 makes a successful crop post the recognition-finish
     * event.
     */
    private int intentType;
    private RelativeLayout mLayoutBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropView = findViewById(R.id.weixin_act_ucrop);
        mSeekBar = findViewById(R.id.seekBar);
        // A range of 0..200 centred on 100 lets progress - 100 give an offset from -100 to +100.
        // Starting at 100 means the image begins with no brightness change.
        mSeekBar.setMax(200);
        mSeekBar.setProgress(100);
        saveFab = findViewById(R.id.crop_act_save_fab);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // The listener is attached here, before onResume loads the image, so load completion and
        // failure always reach it.
        cropImageView.setTransformImageListener(mImageListener);
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSaveImage();
            }
        });

        initUi();
    }

    private void initUi() {
        // This must be read before setIsVisible below, which depends on it.
        intentType = getIntent().getIntExtra("intentType", 0);
        mTvSelect = findViewById(R.id.tv_select);
        mTvAgain = findViewById(R.id.tv_again);
        mTvPhoto = findViewById(R.id.tv_photo);
        mLayoutBtn = findViewById(R.id.layout_btn);
        setIsVisible();
        mTvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重拍
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_IMAGE_RECOGNITION_CAMERA_FINISH));
                Intent intent = new Intent(CropActivity.this, CustomCamaraActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //返回
        findViewById(R.id.return_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        mLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button disables itself before cropping, so repeated taps do not start a
                // second crop and launch.
                mLayoutBtn.setEnabled(false);
                cropAndSaveImage();

            }
        });
        mTvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guards against repeated taps in the same way as the submit layout.
                mTvPhoto.setEnabled(false);
                cropAndSaveImage();

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The progress is turned into a signed offset. For example, progress 150 gives +50
                // and progress 30 gives -70.
                changeLight(cropImageView, progress - 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * This is decoded from the original file path. It stays null if decoding fails, and
     * changeLight then does nothing.
     */
    private Bitmap srcBitmap;//原图bitmap图片
    private int imgWidth, imgHeight;//原图宽高

    /**
     * 根据progress改变图片的亮度值
     *
     * @param imageView 原始图片
     * @param progress  progress=亮度光亮度
     */
    private void changeLight(ImageView imageView, int progress) {
        // No decoded source means there is no size or pixels to draw from, so the slider has no
        // effect.
        if (srcBitmap == null) {
            return;
        }
        // Each slider move allocates a fresh full-size ARGB_8888 bitmap. A 4000x3000 source takes
        // 4000*3000*4 = 48,000,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                Bitmap.Config.ARGB_8888);
        // The fifth column adds progress to red, green and blue, and alpha stays unchanged. With
        // +50, a pixel of (200, 120, 30) becomes (250, 170, 80), and each channel is clamped to
        // the range 0..255.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, progress,
                0, 1, 0, 0, progress,
                0, 0, 1, 0, progress,
                0, 0, 0, 1, 0,});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        Canvas canvas = new Canvas(bitmap);
        // The drawing always starts from the untouched srcBitmap, so changes do not pile up.
        // Moving the slider back to 100 restores the original look.
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        // The adjusted full-size bitmap replaces the image the crop view was showing, so later
        // crops use the brightened pixels.
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Fades the crop view in once the image is loaded; reports load failures.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The crop view becomes visible as the fade starts. The image is then fitted
                    // to the crop bounds so the first frame is already framed.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropView.startAnimation(anim);
        }

        @Override
        public void onLoadFailure(Exception e) {
            // Stores the exception as the error result before closing, so a caller waiting for a
            // result gets the cause.
            setResultException(e);
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }
    };

    @Override
    public void onResume() {
        // This runs before super.onResume and on every resume. Each time the activity comes back
        // to the front, the image is set again and srcBitmap is decoded again.
        initCropView();
        super.onResume();
    }

    private void initCropView() {
        //图片可缩放
        cropImageView.setScaleEnabled(true);
        //图片不可旋转
        cropImageView.setRotateEnabled(false);
        //设置裁剪区域的外部颜色
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        //设置圆形裁剪模式
        overlayView.setOvalDimmedLayer(false);
        //设置是否展示裁剪区域的框格
        overlayView.setShowCropFrame(true);
        //设置是否展示裁剪区域的表格线
        overlayView.setShowCropGrid(false);
        Intent intent = getIntent();
        try {
            setImageData(intent);
        } catch (Exception e) {
            // Any exception while reading the extras is only printed, so the activity stays open
            // with whatever state was set before it.
            e.printStackTrace();
        }
    }


    public String mOldCropImagePath;

    private Uri inputUri;
    private Uri mOutputUri;

    private void setImageData(Intent intent) {
        inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        // The percent-encoded path is decoded into a plain file path. That path is used for
        // BitmapFactory.decodeFile and sent on as oldCropImagePath.
        mOldCropImagePath = Uri.decode(inputUri.getEncodedPath());
        KLog.e("LZP", "mOldCropImagePath" + mOldCropImagePath);

        mOutputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");

        // Both Uris are required. Without them, an error result is stored and the activity is
        // finished.
        if (inputUri != null && mOutputUri != null) {
            try {
                Uri sourceUri;
                if (inputUri != null) {
                    sourceUri = Uri.fromFile(new File(mOldCropImagePath));

                } else {
                    sourceUri = inputUri;
                }
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultException(e);
                finish();
            }
        } else {
            // The activity is told to finish, but this method keeps going, so the decoding and
            // limit reading below still run.
            setResultException(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }
        // The source bitmap fixes the canvas size that brightness changes draw into.
        srcBitmap = BitmapFactory.decodeFile(mOldCropImagePath);
        // If decoding fails, the width and height keep their earlier values, and changeLight
        // returns early anyway.
        if (srcBitmap != null) {
            imgHeight = srcBitmap.getHeight();
            imgWidth = srcBitmap.getWidth();
        }
        // The ratio is only applied when the AspectRatioSet flag is true. For example, X=16 and
        // Y=9 give 16/9 ≈ 1.78. If either value is 0 or negative, 0.0F is passed instead.
        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false)) {
            float x = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float y = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);

            if (x > 0 && y > 0) {
                cropImageView.setTargetAspectRatio(x / y);
            } else {
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);

            // Both limits must be positive to be applied. Otherwise only a warning is logged and
            // the crop view's own limits stay in place.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void initToolBar() {
    }

    private void setResultUri(Uri uri, float resultAspectRatio) {
        // Puts the output Uri and the crop's aspect ratio into a RESULT_OK intent under the same
        // "com.kevin.crop" keys as the input.
        setResult(RESULT_OK, new Intent()
                .putExtra("com.kevin.crop.OutputUri", uri)
                .putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    private void setResultException(Throwable throwable) {
        // Reports failure with result code 96, and the Throwable goes under
        // "com.kevin.crop.Error".
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }

    /**
     * Crops the image, writes it to the output Uri and opens the recognition page.
     */
    private void cropAndSaveImage() {
        String cropImagePath;
        OutputStream outputStream = null;
        try {
            // Crops the currently shown bitmap. This includes any brightness change set by the
            // slider.
            Bitmap cropBitmap = cropImageView.cropImage();
            if (cropBitmap != null) {
                outputStream = getContentResolver().openOutputStream(mOutputUri);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                // The bitmap is freed once written. It must not be used after this line.
                cropBitmap.recycle();
                // The plain path of the output Uri is what the recognition screen gets as
                // cropImagePath.
                cropImagePath = Uri.decode(mOutputUri.getEncodedPath());
                KLog.e("LZP", "mCropImagePath" + cropImagePath + "::::::::" + mOldCropImagePath);
                Intent intent = new Intent(this, RecognitionActivity.class);
                intent.putExtra("cropImagePath", cropImagePath);
                intent.putExtra("oldCropImagePath", mOldCropImagePath);
                // The full output Uri is also passed as a string, alongside the two file paths.
                intent.putExtra("cropUri", mOutputUri.toString());
                startActivity(intent);
                if (intentType == 1) {
                    // Only intentType 1 broadcasts the finish event, so that other screens
                    // listening for it can close.
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_IMAGE_RECOGNITION_FINISH));
                }
                finish();
            } else {
                // A null crop sets an error result but does not finish, so the screen stays open.
                setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            setResultException(e);
            finish();
        } finally {
            // The stream is closed on every path: after success, after an exception, and when it
            // was never opened.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private void setIsVisible() {
        // Any non-zero intentType shows only the select control. Type 0 shows the take-photo and
        // retake controls instead.
        if (intentType != 0) {
            mTvPhoto.setVisibility(View.GONE);
            mTvAgain.setVisibility(View.GONE);
            mTvSelect.setVisibility(View.VISIBLE);
        } else {
            mTvPhoto.setVisibility(View.VISIBLE);
            mTvAgain.setVisibility(View.VISIBLE);
            mTvSelect.setVisibility(View.GONE);
        }
    }


    /**
     * Named for EventBus's main-thread delivery convention. It closes this screen when the
     * recognition-finish event arrives, and other messages are ignored.
     */
    public void onEventMainThread(EventMsg baseMessage) {
        switch (baseMessage.msg) {
            case Contents.EVENT_IMAGE_RECOGNITION_FINISH:
                finish();
                break;
        }
    }
}
