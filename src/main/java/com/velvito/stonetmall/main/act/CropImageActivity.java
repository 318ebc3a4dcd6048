/*
 * Loads the image whose path arrives in the cropImagePath extra, rotates it when a nonzero degree
 * is read from the file, resizes it against the screen width and shows it in a CropImageView. The
 * images extra picks the size arguments passed to setDrawable. Save crops the image on a worker
 * thread, writes the result under DIR_IMAGE and returns its path to the caller with RESULT_OK.
 * Cancel finishes with no result set.
 */
package com.velvito.stonetmall.main.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.velvito.stonemall.main.view.CropImageView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.FileUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.NewLoadingDialog;
import com.velvito.stonetmall.utils.ImageUtils;

public class CropImageActivity extends FragmentActivity {
	private Button saveBtn;
	private Dialog mLoadDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clip_picture_layout);
		// The dialog is made non-cancelable so Back cannot hide it while the write runs. It is
		// shown only when save is tapped.
		mLoadDialog = NewLoadingDialog.loadingDialog(this, "照片处理中...");
		mLoadDialog.setCancelable(false);
		cropImage4();
	}
	private void cropImage4() {
		Display dm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The screen width is used for both dimensions passed to getbitmap below.
		int screenWidth = dm.getWidth();
		//读取本地图片并缩小
		String cropImagePath= getIntent().getStringExtra("cropImagePath");
		int degree = ImageUtils.readPictureDegree(cropImagePath);
		Bitmap  mphoto = BitmapsUtil.ratioUrl(cropImagePath);
		// A nonzero degree rotates the bitmap before the resize, so the resize works on the
		// rotated dimensions.
		if (degree != 0) {mphoto = ImageUtils.rotaingImageView(degree, mphoto);}
		mphoto= BitmapsUtil.getbitmap(mphoto, screenWidth, screenWidth);//调整图的大小

		final CropImageView cropImageView = (CropImageView) findViewById(R.id.clip_pic_view);
		BitmapDrawable drawable = new BitmapDrawable(mphoto);
		// The values "1100" and "1101" derive both setDrawable sizes from the bitmap, and any
		// other or missing value uses 300 by 300. Example: a 1080 by 1080 bitmap gives 360 by 257
		// for "1100" (1080/1.4/3 = 257.1, truncated by the int cast) and 360 by 225 for "1101".
		if(getIntent().getStringExtra("images")!=null&&"1100".equals(getIntent().getStringExtra("images"))){
			cropImageView.setDrawable(drawable,(int)(mphoto.getWidth()/(3.0)),(int)(mphoto.getHeight()/(1.4)/(3.0)));
		}else if(getIntent().getStringExtra("images")!=null&&"1101".equals(getIntent().getStringExtra("images"))){
			cropImageView.setDrawable(drawable,(int)(mphoto.getWidth()/(3.0)),(int)(mphoto.getHeight()/(1.6)/(3.0)));
		}else{
			cropImageView.setDrawable(drawable,300,300);
		}
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the thread starts so a second tap cannot launch a second write. A
				// failed write enables it again.
				saveBtn.setEnabled(false);
				mLoadDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							int position = getIntent().getStringExtra("cropImagePath").lastIndexOf("/");
							// The output keeps the source file name. A source of
							// /sdcard/DCIM/a.jpg gives DIR_IMAGE + "/crop/a.jpg".
							String path = MyApp.getInstance().getSetting().DIR_IMAGE + "/crop" + getIntent().getStringExtra("cropImagePath").substring(position);
							Bitmap bitmap = cropImageView.getCropImage();
							FileUtil.writeImage(bitmap, path, 100);
							Intent data = new Intent();
							data.putExtra("cropImagePath", path);
							// The caller receives the new path under the same cropImagePath key it
							// sent.
							setResult(RESULT_OK, data);
							mLoadDialog.dismiss();
							finish();
						} catch (Exception e) {
							StringUtil.showToast("照片处理失败：" + HsitException.getInstance().dealException(e));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLoadDialog.dismiss();
									saveBtn.setEnabled(true);
								}
							});
						}
					}
				}).start();
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This finishes without setResult, so the caller gets the default RESULT_CANCELED.
				finish();
			}
		});
	}

}
