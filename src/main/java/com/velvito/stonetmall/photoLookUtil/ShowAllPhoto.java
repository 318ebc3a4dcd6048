/*
 * Shows one folder's images as a grid where the user ticks up to a limit, then turns the ticked
 * images into upload bytes. Ticks collect in selectList and count against the images already in
 * Bimp.tempSelectBitmap. Confirming compresses them on a background thread, then on the UI thread
 * appends them to Bimp.tempSelectBitmap and finishes every picker screen listed in PublicWay.
 * scrollStauts is a static shared with the grid adapter, so it is reset on create and destroy.
 */
package com.velvito.stonetmall.photoLookUtil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.view.NewLoadingDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.main.act.AlbumActivity;
import com.velvito.stonetmall.main.adapter.AlbumGridViewAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 一个相册里的全部图片,选好后加进Bimp.tempSelectBitmap并关掉选图的页面
 */
public class ShowAllPhoto extends Activity {
	/**
	 * 0 停止, 1 手指拖动, 2 惯性滚动;滚动时相册列表不加载图片
	 */
	public static int scrollStauts = 0;

	/**
	 * The chosen folder's images, taken from AlbumActivity.contentList at the intent's position.
	 */
	private ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	/**
	 * Only this screen's picks, kept apart from Bimp.tempSelectBitmap until the user confirms.
	 */
	private ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();
	private AlbumGridViewAdapter gridImageAdapter;
	private Button okButton;
	private Dialog mLoadDialog;
	/**
	 * The total number of images allowed, counting those already selected before this screen
	 * opened.
	 */
	private int mCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		PublicWay.activityList.add(this);
		// Reset in case an earlier screen was left mid-scroll, since the adapter reads it.
		scrollStauts = 0;
		// A limit of 0 or less is read as 1.
		mCount = PickerImageDialog.mCount > 0 ? PickerImageDialog.mCount : 1;

		int position = getIntent().getIntExtra("position", 0);
		// An out-of-range position leaves the grid empty instead of throwing.
		if (AlbumActivity.contentList != null && position < AlbumActivity.contentList.size()) {
			dataList.addAll(AlbumActivity.contentList.get(position).imageList);
		}
		((TextView) findViewById(R.id.show_all_title)).setText(getIntent().getStringExtra("folderName"));
		findViewById(R.id.show_all_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadDialog = NewLoadingDialog.loadingDialog(this, "照片处理中...");

		GridView gridView = (GridView) findViewById(R.id.show_all_grid);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap, selectList);
		gridView.setAdapter(gridImageAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollStauts = scrollState;
				// Once scrolling stops, redrawing lets the adapter load the images it skipped
				// while scrolling.
				if (scrollState == SCROLL_STATE_IDLE) {
					gridImageAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button button) {
				ImageItem item = dataList.get(position);
				// Ticking is refused once the total reaches the limit, e.g. with mCount 9, 7
				// chosen earlier and 2 here, 9 >= 9 blocks a third tick; unticking is always
				// allowed.
				if (isChecked && Bimp.tempSelectBitmap.size() + selectList.size() >= mCount) {
					toggleButton.setChecked(false);
					Toast.makeText(ShowAllPhoto.this, "超出可选图片张数", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isChecked) {
					selectList.add(item);
					button.setBackgroundResource(R.drawable.publish_radio_sel);
				} else {
					// ImageItem does not override equals, so this removes the very same object
					// that was added.
					selectList.remove(item);
					button.setBackgroundResource(R.drawable.publish_radio_def);
				}
				// The OK button is enabled only while at least one image is ticked on this screen.
				okButton.setEnabled(selectList.size() > 0);
			}
		});

		// Assigned after the item listener is set, which works because that listener only reads
		// okButton on a tap.
		okButton = (Button) findViewById(R.id.show_all_ok);
		okButton.setEnabled(false);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a second tap can't start another compression thread.
				okButton.setEnabled(false);
				mLoadDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 和AlbumActivity一样:压缩后转成字节流再加进已选列表
						final ArrayList<ImageItem> done = new ArrayList<ImageItem>();
						for (ImageItem imageItem : selectList) {
							try {
								// Decoding and compressing happen off the UI thread; only the
								// finished list is handed back.
								Bitmap ami = Bimp.resizeImage(imageItem.imagePath);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								if (ami != null) {
									// PNG is lossless and ignores the quality value; a null bitmap
									// still yields an item, carrying an empty byte stream.
									ami.compress(Bitmap.CompressFormat.PNG, 100, baos);
								}
								imageItem.setImageByte(new ByteArrayInputStream(baos.toByteArray()));
								done.add(imageItem);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Bimp.tempSelectBitmap is only changed on the UI thread, after
								// every item is ready.
								Bimp.tempSelectBitmap.addAll(done);
								mLoadDialog.dismiss();
								// Iterates a copy because each finished activity removes itself
								// from PublicWay.activityList in onDestroy.
								for (Activity activity : new ArrayList<Activity>(PublicWay.activityList)) {
									activity.finish();
								}
								PublicWay.activityList.clear();
								finish();
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PublicWay.activityList.remove(this);
		// Reset so the adapter doesn't stay in a scrolling state after this screen closes.
		scrollStauts = 0;
	}
}
