/*
 * Downloads a zip of static web files for a given version into a fixed folder under the app's
 * static-file directory, then extracts it there and records the version. downloadStaicFile stores
 * the url and version in fields and starts a worker thread. That thread clears the folder, streams
 * the response into version.zip, and posts DOWNLOAD_FINISH to a Handler. The handler starts a
 * second thread, which checks that every zip entry stays inside the folder before extracting and
 * saving the version through Config.sp. mSavePath, version and progress are instance fields shared
 * by these threads, so a second downloadStaicFile call on the same manager overwrites the values
 * the first run reads.
 */
package com.velvito.stonetmall.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.view.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownLoadManager {

    /**
     * Message codes sent to mHandler; only DOWNLOAD_FINISH leads to any action in handleMessage.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    // 下载文件的保存路径
    private String mSavePath;
    // 记录进度条数量
    private int progress;
    // 是否取消更新
    private boolean cancelUpdate = false;

    private Context mContext;
    // 进度条
    private ProgressBar mProgress;
    private AlertDialog mDialog;
    private String mUrl;
    private String version;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * manager, so that thread must have a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    // 解压文件
                    onDownloadFinished();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 下载完成
     */
    private void onDownloadFinished(){
        //下载完成后替换文件
        unZip();
    }

    /**
     * 解压下载的文件
     */
    private void unZip(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the path the download thread wrote: mSavePath plus version.zip, e.g.
                // 3.2.zip for version 3.2.
                File apkfile = new File(mSavePath, version + ".zip");
                if (!apkfile.exists()) {
                    return;
                }
                try {
                    // Extraction and the version update happen only when every entry resolves
                    // inside mSavePath; a failed check returns without touching the recorded
                    // version.
                    if (!isEntriesInside(apkfile, mSavePath)) {
                        return;
                    }
                    ZipUtils.UnZipFolder(apkfile.getPath(), mSavePath);
                    // Saved only after UnZipFolder returns, so an exception during extraction
                    // leaves the previously recorded version in place.
                    Config.sp.setZhishiStaticFileVersion(version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Resolves each entry name against dir and compares canonical paths, so names using .. or
     * absolute paths that leave dir return false. The trailing separator on both sides keeps a
     * sibling from matching: base /a/b/ is not a prefix of /a/b2/. An entry naming dir itself,
     * canonical /a/b, becomes /a/b/ and passes.
     */
    private static boolean isEntriesInside(File zip, String dir) throws IOException {
        String base = new File(dir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String path = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!(path + File.separator).startsWith(base)) {
                    return false;
                }
            }
        } finally {
            // In finally so the zip handle is released on an early return false or an exception.
            zipFile.close();
        }
        return true;
    }

    public DownLoadManager(Context context) {
        this.mContext = context;
    }

    /**
     * 下载静态文件
     */
    public void downloadStaicFile(String url, String version) {
        this.mUrl = url;
        this.version = version;
        // Each call starts a new thread, which reads the two fields set above.
        new downloadApkThread().start();
    }

    /**
     * The private constructor means only the enclosing manager creates these threads.
     */
    public class downloadApkThread extends Thread {
        private downloadApkThread() {
        }

        @Override
        public void run() {
            try {
                // 判断SD卡是否存在
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Reached only when external storage is mounted; otherwise run ends without
                    // downloading. The folder and all its old contents are deleted first, so each
                    // download starts from an empty directory.
                    mSavePath = Setting.DIR_WEB_STATIC_FILE + "/zhishi";
                    deleteFile(new File(mSavePath));
                    // mUrl is a path appended to the base API URL held in Config.sp.
                    URL url = new URL(Config.sp.getZhiShiApiUrl() + mUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    // deleteFile removed the folder, so it is normally recreated here; mkdir
                    // creates only the last level, so its parent must already exist.
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, version+".zip");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        // progress is a percentage of the reported content length, e.g. after 3
                        // reads of 1024 bytes out of 10240, count is 3072 and progress is 30. A
                        // DOWNLOAD message is posted on every pass.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of zero or less is treated as the end: the finish message is
                        // posted and the loop exits to close both streams.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 取消时停止下载
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete removes only empty
     * directories; a path that does not exist is left alone.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] childFlie = file.listFiles();
            for (int i = 0; i < childFlie.length; i ++) {
                deleteFile(childFlie[i]);
            }
            file.delete();
        } else if (file.exists()){
            file.delete();
        }
    }
}
