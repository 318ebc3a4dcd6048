/*
 * The QR scan screen. No camera scanning library (zbar/zxing scanner) is served for this build, so
 * this is a plain screen that lets the app's "扫一扫" entries run: it shows the title and a notice
 * that scanning is not available, and the back button closes it. Nothing is scanned or decoded.
 */
package com.velvito.stonetmall.common.zbar;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;

/**
 * 扫一扫
 */
public class CaptureActivity extends AbsSubNewActivity {

    /**
     * The screen's content comes entirely from the activity_capture layout.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_capture;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Setting the title is the only setup done.
        setTitleText("扫一扫");
    }
}
