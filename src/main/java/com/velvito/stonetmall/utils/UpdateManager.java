/*
 * Shows an update dialog built from the version entity, downloads the APK on a background thread
 * and passes the finished file to ApplicationUtil.installAPK. setVerEntity must come before start,
 * since the dialog reads release notes and the force flag from the entity. The update button fills
 * paths and starts downloadApkThread. The thread reports each stage through mHandler, which runs
 * on the Looper of the thread that built this object and changes the dialog and isLoading there.
 */
package com.velvito.stonetmall.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.velvito.stonemall.mine.entity.VerEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

	private final static int FLAG_DOWNLOAD_START = 0;
	private final static int FLAG_DOWNLOADING = 1;
	private final static int FLAG_DOWNLOAD_FINISH = 2;
	private final static int FLAG_DOWNLOAD_FAIL = 3;

	private Activity activity;
	/**
	 * Index 0 holds the download directory and index 1 the APK file inside it. Both are set by the
	 * update button before the thread starts.
	 */
	private final String[] paths = new String[2];
	/**
	 * Percentage written by the download thread and read by the handler for the progress bar.
	 */
	private int progress;
	private boolean isLoading = false;
	/**
	 * Once interrupt() sets this, the read loop stops without sending a finish message.
	 */
	private boolean interrupt;
	private AlertDialog dialog;
	private VerEntity entity;

	/**
	 * 处理下载
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case FLAG_DOWNLOAD_START: {// 开始下载
					isLoading = true;
					dialog.setTitle("正在更新...");
					dialog.getBtnCancel().setVisibility(View.GONE);
					dialog.getProgressBar().setVisibility(View.VISIBLE);
				}
				break;
				case FLAG_DOWNLOADING: {// 下载中
					isLoading = true;
					dialog.getProgressBar().setProgress(progress);
				}
				break;
				case FLAG_DOWNLOAD_FINISH: {// 下载完成
					isLoading = false;
					// Reached either when a complete earlier download is found or when the stream
					// ends.
					ApplicationUtil.installAPK(activity, paths[1]);
				}
				break;
				case FLAG_DOWNLOAD_FAIL: {// 下载失败，可再次更新
					isLoading = false;
					dialog.setTitle(activity.getString(R.string.new_version_data));
					// A forced update keeps cancel hidden, so retrying is the only way out of the
					// dialog.
					dialog.getBtnCancel().setVisibility("1".equals(entity.getIsForce()) ? View.GONE : View.VISIBLE);
					dialog.getProgressBar().setVisibility(View.GONE);
					StringUtil.showToast("下载失败，请重试");
				}
				break;
			}

			return false;
		}
	});

	/**
	 * 内存空间是否足够
	 */
	private boolean checkMemoryIsEnough(int completeSize){
		long availMemory = ApplicationUtil.getAvailMemory(activity);
		// Integer division turns bytes into kilobytes before comparing with getAvailMemory's
		// value, e.g. 5,000,000 bytes gives 4882.
		return Math.round(completeSize / 1024) < availMemory;
	}

	/**
	 * 文件是否存在
	 */
	private boolean isFileExist(String path){
		File file = new File(path);
		return file.exists();
	}

	/**
	 * 文件是否完整
	 */
	private boolean isFileComplete(String path, int completeSize){
		File file = new File(path);
		// Needs an exact byte match with the reported content length.
		return file.length() == completeSize;
	}

	/**
	 * 新建下载的文件
	 */
	private File createDownloadFile(){
		File file = new File(paths[0]);
		boolean isCreate = true;

		// The directory is created only when missing. A failed mkdirs returns null, and then the
		// FileOutputStream in run throws into its catch.
		if(!file.exists()){
			isCreate = file.mkdirs();
		}

		if(isCreate){
			return new File(paths[1]);
		}
		return null;
	}

	/**
	 * 新建更新版本的对话框
	 */
	private void newDialog(boolean isLoading){
		dialog = new AlertDialog(activity);
		dialog.setTitle(activity.getString(R.string.new_version_data));
		dialog.setMessage(StringUtil.nullToSpace(entity.getReleaseNotes()));
		// A forced update ("1") cannot be dismissed by the back key or an outside tap.
		dialog.setCancelable(!"1".equals(entity.getIsForce()));
		dialog.setContentViewGravity(Gravity.START);
		dialog.setButton1(activity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setButton2WithoutDismiss(activity.getString(R.string.update_now), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a running download are ignored, so this dialog starts at most one
				// thread at a time.
				if(!UpdateManager.this.isLoading){
					if(ApplicationUtil.hasExternalStorage()) {
						//设置下载地址
						paths[0] = MyApp.getInstance().setting.DIR_UPDATE + "/download";
						//设置文件名
						paths[1] = paths[0] + "/update" + entity.getVersion() + ".apk";
						new downloadApkThread().start();
					} else {
						StringUtil.showToast("内存无法使用或者正在写保护中...");
					}
				}
			}
		});

		if("1".equals(entity.getIsForce())) {
			dialog.getBtnCancel().setVisibility(View.GONE);
		} else {
			dialog.getBtnCancel().setVisibility(View.VISIBLE);
		}
		// Reopening during a download shows the progress state at once instead of the prompt.
		if(isLoading){
			dialog.setTitle("正在更新...");
			dialog.getBtnCancel().setVisibility(View.GONE);
			dialog.getProgressBar().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 中断下载
	 */
	public void interrupt(){
		interrupt = true;
	}

	/**
	 * 显示对话框
	 */
	public void showDownloadDialog() {
		if(null != dialog && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 更新版本
	 */
	public void start(Activity activity){
		this.activity = activity;
		// Each call builds a fresh dialog and passes on the current download state.
		if(isLoading){
			newDialog(true);
			dialog.show();
		}
		else{
			newDialog(false);
			dialog.show();
		}
	}

	/**
	 * 是否正在下载
	 */
	public boolean isDownloading() {
		return isLoading;
	}

	public void setVerEntity(VerEntity value) {
		entity = value;
	}

	/**
	 * 下载线程
	 */
	public class downloadApkThread extends Thread{
		private downloadApkThread() {}

		@Override
		public void run(){
			try{
				if(!ApplicationUtil.hasExternalStorage()){
					return;
				}
				URL url = new URL(entity.getDownloadUrl());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				int length = conn.getContentLength();
				// Reuses an earlier file whose size equals the server's content length and
				// installs it without downloading again.
				if (isFileExist(paths[1]) && isFileComplete(paths[1], length)) {
					mHandler.sendEmptyMessage(FLAG_DOWNLOAD_FINISH);
					return;
				}

				if(!checkMemoryIsEnough(length)){
					StringUtil.showToast("内存空间不足...请清理内存后下载!");
					return;
				}

				mHandler.sendEmptyMessage(FLAG_DOWNLOAD_START);

				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(createDownloadFile());
				int count = 0, len;
				byte[] buf = new byte[1024];
				while (!interrupt) {
					len = is.read(buf);
					count += len;
					// Example: 512,000 bytes read of 1,024,000 gives 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(FLAG_DOWNLOADING);
					// read returns -1 at end of stream, which ends the loop with a finish message.
					if (len <= 0) {
						mHandler.sendEmptyMessage(FLAG_DOWNLOAD_FINISH);
						break;
					}
					else {
						fos.write(buf, 0, len);// 写入到文件中
					}
				}
				fos.close();
				is.close();
			}
			catch (Exception e){
				e.printStackTrace();
				// Any exception resets the dialog to its prompt so the user can try again.
				mHandler.sendEmptyMessage(FLAG_DOWNLOAD_FAIL);
			}
		}
	}
}
