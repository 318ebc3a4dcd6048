/*
 * An Application subclass with multidex support that owns a single UpdateManager and forwards the
 * version, download-state and start calls to it. It also offers a static check that compares the
 * server's version with the installed version name.
 */
package com.velvito.stonetmall.common.app;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.velvito.stonemall.mine.entity.VerEntity;
import com.velvito.stonetmall.utils.ApplicationUtil;
import com.velvito.stonetmall.utils.UpdateManager;

public class DownloadApp extends MultiDexApplication {

    private UpdateManager manager = new UpdateManager();

    /**
     * Any mismatch counts, not only a newer version: server "2.0" against a local "2.1" still
     * returns true. A null entity returns false, and a null version makes equals fail and so
     * returns true.
     */
    public static boolean isNeedUpdate(VerEntity entity, Context context) {
        if (entity == null) return false;
        String version = entity.getVersion();
        return !ApplicationUtil.getLocalVersionName(context).equals(version);
    }

    public boolean isDownloading() {
        return this.manager.isDownloading();
    }

    public void setVerEntity(VerEntity verEntity) {
        this.manager.setVerEntity(verEntity);
    }

    public void startDownload(Activity context) {
        this.manager.start(context);
    }
}
