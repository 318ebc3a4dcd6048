/*
 * A second version of the crop screen that uses the same layout and the same Intent extras as the
 * first crop screen. It differs in several ways. It extends a plain Activity, and it reads the
 * extras and loads the image once in onCreate, not on each resume. It always shows only the select
 * control. It saves the crop as JPEG and opens ImageRecognitionActivity. It always posts the
 * recognition-finish event after a successful save. srcBitmap feeds the brightness slider in the
 * same way, redrawing from the original each time.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvito.stonetmall.R;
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

/**
 * 裁剪 修改 调节图片
 */
public class CropAgainActivity extends Activity {
    public UCropView cropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    public FloatingActionButton saveFab;
    private TextView mTvSelect, mTvAgain, mTvPhoto;
    private SeekBar mSeekBar;
    private int intentType;
    private RelativeLayout mLayoutBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        cropView = findViewById(R.id.weixin_act_ucrop);
        saveFab = findViewById(R.id.crop_act_save_fab);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        mSeekBar = findViewById(R.id.seekBar);
        mSeekBar.setMax(200);
        mSeekBar.setProgress(100);
        // Here the image is set up in onCreate, before the transform listener is attached on the
        // next line.
        initCropView();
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
        // This is read from the Intent, but setIsVisible in this class does not look at it.
        intentType = getIntent().getIntExtra("intentType", 0);
        mTvSelect = findViewById(R.id.tv_select);
        mTvAgain = findViewById(R.id.tv_again);
        mTvPhoto = findViewById(R.id.tv_photo);
        mLayoutBtn = findViewById(R.id.layout_btn);
        setIsVisible();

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
                // The submit layout disables itself so a second tap cannot start another crop and
                // launch.
                mLayoutBtn.setEnabled(false);
                cropAndSaveImage();

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The progress is turned into a signed offset. For example, progress 20 gives -80
                // and darkens each channel by 80.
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

    private Bitmap srcBitmap;//原图bitmap图片
    private int imgWidth, imgHeight;//原图宽高

    /**
     * 根据progress改变图片的亮度值
     *
     * @param imageView 原始图片
     * @param progress  progress=亮度光亮度
     */
    private void changeLight(ImageView imageView, int progress) {
        if (srcBitmap == null) {
            return;
        }
        // A new full-size bitmap is made on every slider move. It matches the decoded source's
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                Bitmap.Config.ARGB_8888);
        // This adds the same offset to red, green and blue. At -80, a pixel of (60, 200, 90)
        // becomes (0, 120, 10), because results below 0 are clamped to 0.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, progress,
                0, 1, 0, 0, progress,
                0, 0, 1, 0, progress,
                0, 0, 0, 1, 0,});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        Canvas canvas = new Canvas(bitmap);
        // Drawing always comes from the original srcBitmap, so repeated moves never build on each
        // other.
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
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
                    // The crop view is shown and the image is fitted to the crop bounds when the
                    // fade-in begins.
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
            // Stores the load error as the result and closes the screen.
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
        setImageData(intent);

    }


    public String mOldCropImagePath;

    private Uri inputUri;
    private Uri mOutputUri;

    private void setImageData(Intent intent) {
        inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        // The decoded file path is used for decodeFile and sent on as oldCropImagePath.
        mOldCropImagePath = Uri.decode(inputUri.getEncodedPath());
        KLog.e("LZP", "mOldCropImagePath" + mOldCropImagePath);

        mOutputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");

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
                // Returning here skips the decoding and limit setup once the screen is closing.
                return;
            }
        } else {
            setResultException(new NullPointerException("Both input and output Uri must be specified"));
            finish();
            return;
        }

        // The source of the brightness slider. It stays null if the file cannot be decoded, and
        // the slider then does nothing.
        srcBitmap = BitmapFactory.decodeFile(mOldCropImagePath);
        if (srcBitmap != null) {
            imgHeight = srcBitmap.getHeight();
            imgWidth = srcBitmap.getWidth();
        }

        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false)) {
            float x = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float y = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);

            if (x > 0 && y > 0) {
                // Example: X=4 and Y=3 give a target ratio of 4/3 ≈ 1.33. If either side is
                // missing or not positive, 0.0F is used.
                cropImageView.setTargetAspectRatio(x / y);
            } else {
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);

            // Limits that are not positive are ignored silently, with no warning logged.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            }
        }
    }

    private void initToolBar() {

    }

    private void setResultUri(Uri uri, float resultAspectRatio) {
        setResult(RESULT_OK, new Intent()
                .putExtra("com.kevin.crop.OutputUri", uri)
                .putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    private void setResultException(Throwable throwable) {
        // Stores the throwable under "com.kevin.crop.Error" with result code 96.
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }

    /**
     * Crops the image, writes it to the output Uri and opens the image recognition page.
     */
    private void cropAndSaveImage() {
        String cropImagePath;
        OutputStream outputStream = null;
        try {
            Bitmap cropBitmap = cropImageView.cropImage();
            if (cropBitmap != null) {
                outputStream = getContentResolver().openOutputStream(mOutputUri);
                // JPEG at quality 85 is lossy, which keeps the file smaller than a lossless write.
                cropBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                // The bitmap is freed right after writing, so it cannot be used afterwards.
                cropBitmap.recycle();
                cropImagePath = Uri.decode(mOutputUri.getEncodedPath());
                KLog.e("LZP", "mCropImagePath" + cropImagePath);
                // Sends the cropped and original file paths to the recognition screen, with no
                // output Uri string.
                Intent intent = new Intent(this, ImageRecognitionActivity.class);
                intent.putExtra("cropImagePath", cropImagePath);
                intent.putExtra("oldCropImagePath", mOldCropImagePath);
                startActivity(intent);
                // The finish event is posted on every successful save, with no intentType check.
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_IMAGE_RECOGNITION_FINISH));
                finish();
            } else {
                // When the crop is null, the error is stored but the screen stays open.
                setResultException(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            setResultException(e);
            finish();
        } finally {
            // Closes the output stream, whether or not the crop succeeded.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private void setIsVisible() {
        // The take-photo and retake controls are always hidden here, so their click handlers are
        // never wired.
        mTvPhoto.setVisibility(View.GONE);
        mTvAgain.setVisibility(View.GONE);
        mTvSelect.setVisibility(View.VISIBLE);

    }


    /**
     * Receives EventMsg posts on the main thread and finishes this screen on the
     * recognition-finish event.
     */
    public void onEventMainThread(EventMsg baseMessage) {
        switch (baseMessage.msg) {
            case Contents.EVENT_IMAGE_RECOGNITION_FINISH:
                finish();
                break;
        }
    }
}
