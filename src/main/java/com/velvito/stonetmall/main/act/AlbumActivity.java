/*
 * Lets the user pick up to a set number of phone images from a grid and hands the chosen ones on
 * through the shared Bimp.tempSelectBitmap list. The images already in that shared list and the
 * ones ticked here in selectBitmapList both count toward mCount, which the starting intent
 * supplies. When the user confirms, a worker thread resizes each ticked image to PNG bytes and
 * adds it to the shared list. It then posts message 0 to finishHandler, which closes the screen on
 * the UI thread. The grid reads the shared static fields, and a broadcast or the grid going idle
 * refreshes it.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.view.NewLoadingDialog;
import com.velvito.stonetmall.main.adapter.AlbumGridViewAdapter;
import com.velvito.stonetmall.photoLookUtil.AlbumHelper;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageBucket;
import com.velvito.stonetmall.photoLookUtil.ImageFile;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.photoLookUtil.PublicWay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	// 当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	// 提交按钮
	private Button okButton, cancel, preview;
	// 自定义的适配器
	private AlbumGridViewAdapter gridImageAdapter;

	// 返回按钮
	private Button back;
	private RelativeLayout rlBack;
	// 存放已选中的图片
	public ArrayList<ImageItem> selectBitmapList = new ArrayList<ImageItem>();
	// 扫描手机中的所有图片
	private AlbumHelper helper;
	public static Bitmap bitmap;
	private ArrayList<ImageItem> dataList;
	private Intent intent;
	// 可选数量
	private int mCount;
	public static List<ImageBucket> contentList;
	/**
	 * Static and reset to 0 in onCreate and before opening the preview, so a previous visit's
	 * value does not carry over.
	 */
	public static int mSelectCount=0;
	/**
	 * Holds the grid's last scroll state as 0, 1 or 2, written by the scroll listener set up in
	 * init.
	 */
	public static int scrollStauts= 0;

	private Context mContext;

	private LoadingFragment loadingFragment;
	private Dialog mLoadDialog;

	/**
	 * Must run after setContentView, because it looks up the views, and before initListener, which
	 * uses gridImageAdapter and okButton assigned here.
	 */
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		// The helper's image list is copied into a local list, so the grid positions used by the
		// click listener index into dataList.
		dataList.addAll(helper.getImagesList(true));
		back = (Button) findViewById(R.id.back);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelListener());
		back.setOnClickListener(new BackListener());
		rlBack.setOnClickListener(new BackListener());
		preview = (Button) findViewById(R.id.preview);
		preview.setOnClickListener(new PreviewListener());
		intent = getIntent();
		intent.getExtras();
		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter receives both the shared selection and this screen's selection so it can
		// mark items from either list.
		gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this,
				dataList, Bimp.tempSelectBitmap, selectBitmapList);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		okButton = (Button) findViewById(R.id.ok_button);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener(){
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){
			switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://scrollState=0;当停止滚动时
					scrollStauts=0;
					// The grid is refreshed only once scrolling stops, not on every scroll
					// callback.
					gridImageAdapter.notifyDataSetChanged();//这个是用于刷新，获取最新状态
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://scrollState=1;手指触屏拉动时
					scrollStauts=1;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING://scrollState=2;用户由于之前划动屏幕并抬起手指，视图仍然由于惯性继续滚动时。
					scrollStauts=2;
					break;
			}
		}
			
			//当滚动时，持续触发此事件。
			/*固定写法，需要在坚挺拉动的时候判断几个值，
			firstVisibleItem:当前第一个可见的item的位置
			visibleItemCount：当前能够看到的itme个数
			totalItemCount：总item个数**/		  
			 @Override
			 public void onScroll(AbsListView view, int firstVisibleItem, 
					                            int visibleItemCount, int totalItemCount){
			 }
			 
		}); 
	}
	private void initListener() {

		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
                                            int position, boolean isChecked, Button button) {
						// The limit counts both lists. For example, with mCount 3, one image
						// already shared and two ticked here, 1+2 >= 3, so every tap enters this
						// branch. Tapping a ticked image unticks it with no message, while tapping
						// a new one is refused with a toast.
						if (Bimp.tempSelectBitmap.size()+selectBitmapList.size()  >= mCount ) {
							toggleButton.setChecked(false);
							// Returns true when the item was ticked here and has now been removed.
							// Only a failed removal means the tap tried to add a new image, which
							// is when the toast appears.
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(AlbumActivity.this, "超出可选图片张数", Toast.LENGTH_SHORT).show();
							}
							selectBitmapList.remove(dataList.get(position));
							button.setBackgroundResource(R.drawable.publish_radio_def);
							return;
						}
						if (isChecked) {
							selectBitmapList.add(dataList.get(position));
							button.setBackgroundResource(R.drawable.publish_radio_sel);
						} else {
							selectBitmapList.remove(dataList.get(position));
							button.setBackgroundResource(R.drawable.publish_radio_def);
						}
						// Not reached on the limit branch above, so the OK button state is only
						// updated for ordinary toggles.
						isShowOkBt();
					}
				});

		okButton.setOnClickListener(new AlbumSendListener());

	}
	private boolean removeOneData(ImageItem imageItem)
	{
		if (selectBitmapList.contains(imageItem)) {
			selectBitmapList.remove(imageItem);
			return true;
		}
		return false;
	}
	public AlbumActivity() {
	}

	/**
	 * Registered in onCreate for the "data.broadcast.action" action and unregistered in onDestroy.
	 * Any matching broadcast simply redraws the grid.
	 */
	public BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			gridImageAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs on the main thread, so the send thread uses it to touch views. Message 0 re-enables OK,
	 * hides the loading dialog and closes the screen.
	 */
	public Handler finishHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				okButton.setEnabled(true);
				if (mLoadDialog!= null){
					mLoadDialog.dismiss();
				}
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Makes OK look pressed and accept clicks only while at least one image is ticked here. It is
	 * called on create, after each normal toggle and on restart.
	 */
	public void isShowOkBt() {
		if (selectBitmapList.size()  > 0) {
			okButton.setPressed(true);
			okButton.setClickable(true);
		} else {
			okButton.setPressed(false);
			okButton.setClickable(false);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		mSelectCount=0;
		PublicWay.activityList.add(this);
		// If the starting intent has no "mCount" extra, only one image can be chosen in total.
		mCount=getIntent().getIntExtra("mCount",1);
		mContext = this;
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(dataChangeReceiver, filter);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.publish_btn_addpic);
		mLoadDialog = NewLoadingDialog.loadingDialog(this,"照片处理中...");
		// The dialog cannot be dismissed by the user, so it stays up until finishHandler hides it
		// after processing.
		mLoadDialog.setCancelable(false);
		init();
		initListener();
		isShowOkBt();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(dataChangeReceiver);
	}

	@Override
	public void onRestart() {
		isShowOkBt();
		super.onRestart();
	}
	
	public class CancelListener implements View.OnClickListener {// 取消按钮的监听

		private CancelListener() {
		}

		@Override
		public void onClick(View v) {

			// Cancel empties the shared selection as well, while Back only closes the screen and
			// keeps it.
			Bimp.tempSelectBitmap.clear();
			finish();
		}

	}
	public class PreviewListener implements View.OnClickListener {// 预览按钮的监听

		private PreviewListener() {
		}

		@Override
		public void onClick(View v) {
			// Opens the ImageFile screen and closes this one, dropping anything ticked here that
			// has not been sent.
			mSelectCount=0;
			Intent intent = new Intent(AlbumActivity.this,ImageFile.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 返回按钮监听
	 * 
	 */
	public class BackListener implements View.OnClickListener {// 返回按钮监听

		private BackListener() {
		}

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 发送按钮监听
	 * 
	 */
	public class AlbumSendListener implements View.OnClickListener {// 完成按钮的监听

		private AlbumSendListener() {
		}

		@Override
		public void onClick(View v) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Disabling OK stops a second tap from starting another processing thread
					// while the first is running.
					okButton.setEnabled(false);
					mLoadDialog.show();
				}
			});
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Each image is resized and encoded on this background thread to keep decoding
					// work off the UI thread.
					for (int i = 0; i < selectBitmapList.size(); i++) {
						try {
							ImageItem imageItem = selectBitmapList.get(i);
							Bitmap ami = com.velvito.stonetmall.photoLookUtil.Bimp
									.resizeImage(imageItem.imagePath);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// If resizing returns null, the stream stays empty and the item still
							// receives a zero-length byte stream.
							if (ami != null) {
								ami.compress(Bitmap.CompressFormat.PNG, 100, baos);
							}
							imageItem.setImageByte(new ByteArrayInputStream(baos
									.toByteArray()));
							Bimp.tempSelectBitmap.add(imageItem);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Message msg = new Message();
					msg.what = 0;
					// Sent after the loop whether or not any image failed, so the screen always
					// closes once processing ends.
					finishHandler.sendMessage(msg);
				}
			}).start();

		}
	}
}
