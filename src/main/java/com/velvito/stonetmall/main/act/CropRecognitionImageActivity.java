/*
 * Shows the image from the cropImagePath extra in a CropImageView for cropping before recognition.
 * The intentType extra, 0 by default, chooses which controls are visible: 0 shows the retake and
 * recognize texts, and any other value shows only the select text. Both the button layout and the
 * recognize text run intentData. On a worker thread it writes the crop under DIR_IMAGE, starts
 * RecognitionActivity with the new and the original paths, and finishes. Retake posts an event and
 * reopens CustomCamaraActivity.
 */
package com.velvito.stonetmall.main.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velvito.stonemall.main.view.CropImageView;
import com.velvito.stonemall.mine.act.RecognitionActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.FileUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.NewLoadingDialog;

import de.greenrobot.event.EventBus;

public class CropRecognitionImageActivity extends FragmentActivity {
	private CropImageView mCropImage;
	private Dialog mLoadDialog;
	private TextView mTvSelect,mTvAgain,mTvPhoto;
	/**
	 * Holds the original source path, which is forwarded unchanged to RecognitionActivity as
	 * oldCropImagePath.
	 */
	private String mOldCropImagePath;
	private int intentType;
	private RelativeLayout mLayoutBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clip_recognition_picture_layout);
		mLoadDialog = NewLoadingDialog.loadingDialog(this, "照片处理中...");
		mLoadDialog.setCancelable(false);
		intentType = getIntent().getIntExtra("intentType",0);
		initUi();
	}

	private void initUi() {
		mTvSelect = (TextView) findViewById(R.id.tv_select);
		mTvAgain = (TextView) findViewById(R.id.tv_again);
		mTvPhoto = (TextView) findViewById(R.id.tv_photo);
		mLayoutBtn = (RelativeLayout) findViewById(R.id.layout_btn);
		// With a nonzero intentType the recognize text is gone, so only a click on the layout
		// reaches intentData.
		if (intentType != 0) {
			mTvPhoto.setVisibility(View.GONE);
			mTvAgain.setVisibility(View.GONE);
			mTvSelect.setVisibility(View.VISIBLE);
			mLayoutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			mTvPhoto.setVisibility(View.VISIBLE);
			mTvAgain.setVisibility(View.VISIBLE);
			mTvSelect.setVisibility(View.GONE);
		}
		//再拍一张
		mTvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera-finish event is posted before the new camera screen starts and before
				// this one finishes.
				EventBus.getDefault().post(new EventMsg(Contents.EVENT_IMAGE_RECOGNITION_CAMERA_FINISH));
				Intent intent = new Intent(CropRecognitionImageActivity.this, CustomCamaraActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.return_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mOldCropImagePath = getIntent().getStringExtra("cropImagePath");
		// The bitmap is not rotated or resized here, and setDrawable gets the fixed sizes 300 and
		// 300.
		Bitmap bitmap = BitmapsUtil.ratioUrl(mOldCropImagePath);
		mCropImage = (CropImageView) findViewById(R.id.clip_pic_view);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		mCropImage.setDrawable(drawable, 300, 300);
		//提交
		mLayoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//使用
				intentData();
			}
		});
		//识别
		mTvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot start more write threads. A failed write
				// enables it again.
				mTvPhoto.setEnabled(false);
				//识别
				intentData();
			}
		});
	}

	/**
	 * Called by both click listeners. The loading dialog is not cancelable, so it stays up until
	 * the success or failure path dismisses it.
	 */
	private void intentData() {
		mLoadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Output is DIR_IMAGE + "/crop" + "/name". A path without "/" makes
					// substring(-1) throw, which goes to the catch block like a failed write.
					int position = getIntent().getStringExtra("cropImagePath").lastIndexOf("/");
					String path = MyApp.getInstance().getSetting().DIR_IMAGE + "/crop" + getIntent().getStringExtra("cropImagePath").substring(position);
					FileUtil.writeImage(mCropImage.getCropImage(), path, 100);
					Intent data = new Intent(CropRecognitionImageActivity.this, RecognitionActivity.class);
					data.putExtra("cropImagePath", path);
					// RecognitionActivity receives both the cropped file and the untouched source
					// as paths.
					data.putExtra("oldCropImagePath", mOldCropImagePath);
					startActivity(data);
					mLoadDialog.dismiss();
					// Only intentType 1 posts the recognition-finish event, after
					// RecognitionActivity has been started. A value of 0 or any other value skips
					// it.
					if (intentType == 1) {
						EventBus.getDefault().post(new EventMsg(Contents.EVENT_IMAGE_RECOGNITION_FINISH));
					}
					finish();
				} catch (Exception e) {
					StringUtil.showToast("照片处理失败：" + HsitException.getInstance().dealException(e));
					// On failure, the recognize text is enabled again on the UI thread so the user
					// can retry. The layout path disabled nothing and needs no reset.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLoadDialog.dismiss();
							mTvPhoto.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
