/*
 * Runs the whole upload from onCreate, so it happens once each time the service is created; onBind
 * only returns a plain Binder with no methods. The gzip file passes work between attempts: if it
 * exists, an earlier upload did not finish, and it is sent as it is.
 */
package com.velvito.stonetmall.common.webservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.socks.library.KLog;
import com.velvito.stonetmall.common.app.GZipUtils1;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;

import java.io.File;
import java.io.FileInputStream;

import net.tsz.afinal.http.AjaxParams;

/**
 * 上传打点数据的服务（MainActivity 绑定时启动）。
 * 把 DIR_DOCUMENTS/dotdata.txt 压缩成 dot_android.gzip 后提交到 addPagePoint，成功后删除压缩包；
 * 上传失败时压缩包保留，下次启动时先上传它。
 */
public class DotUpLoadService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        upLoadDots();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void upLoadDots() {
        final File gzipFile = new File(Setting.DIR_DOCUMENTS + "/dot_android" + GZipUtils1.EXT);
        File dotFile = new File(Setting.DIR_DOCUMENTS + "/dotdata.txt");
        try {
            // 上次没传成功的压缩包先传，不覆盖
            if (!gzipFile.exists()) {
                if (!dotFile.exists()) {
                    // With nothing recorded and nothing pending, no request is made.
                    return;
                }
                GZipUtils1.compress(dotFile, 1);
            }
            AjaxParams params = new AjaxParams();
            // Sent under the part name sg_file with a generic binary content type.
            params.put("sg_file", new FileInputStream(gzipFile), gzipFile.getName(), "application/octet-stream");
            new CommonPresenterImpl<>(new CommonView<String>() {
                @Override
                public void getDataList(String data) {
                    GZipUtils1.deletePathFile(gzipFile.getPath());
                }

                @Override
                public void showError(Object error) {
                    KLog.e("打点数据上传失败:" + error);
                }
            }, new String(), null, MyApp.BACK_STRING).postData(WebService.addPagePoint(), params);
        } catch (Exception e) {
            // Errors from compressing or opening the file are only logged, and any existing gzip
            // stays for the next attempt.
            e.printStackTrace();
        }
    }
}
