/*
 * Crops one image from the shared path array and stores the result in the same slot. initUI loads
 * the slot named by the currentIndex extra into the clip layout, using slot 0 when the extra is
 * absent. The confirm button writes the clipped bitmap as a new JPEG, points the slot at that file
 * and deletes the old one.
 */
package com.velvito.stonemall.imgedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Setting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgEditToolAct extends AbsSubActivity {
	private ClipImageLayout mClipImageLayout;
	private int imgIdex;
	private String mSourcePath;

	private void initButtons() {
		findViewById(R.id.nav_cancelEdit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.nav_goGetShot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = mClipImageLayout.clip();
				// Names the output after the current time in milliseconds, so each save goes to a
				// fresh file instead of over the source.
				String path = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
				try {
					FileOutputStream out = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					bitmap.recycle();
					System.gc();
					ProcessedImgTon.getInstance().setHaveEditImg(true);
					// The slot changes and the old file is removed only after the new file is
					// written. If writing throws, both stay as they were, and the screen still
					// closes.
					ProcessedImgTon.getInstance().getImagesUrl()[imgIdex] = path;
					if (!TextUtils.isEmpty(mSourcePath)) {
						File file = new File(mSourcePath);
						if (file.exists()) {
							file.delete();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	// 是否隐藏navLayout
	@Override
	public boolean getHideNavLayout() {
		return true;
	}

	@Override
	public void initUI() {
		imgIdex = this.getIntent().getIntExtra("currentIndex", 0);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.nav_goClipImageLayout);
		mSourcePath = ProcessedImgTon.getInstance().getImagesUrl()[imgIdex];
		mClipImageLayout.setSrcImg(BitmapFactory.decodeFile(mSourcePath));
		initButtons();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.image_detail_imgedit;
	}

}
