/*
 * Resizes an activity's photo-picker panel to follow the soft keyboard and forwards the panel's
 * album, camera and cancel taps to a Callback. A XXKeyboardHeightProvider reports height changes.
 * A height above its COMPARE threshold counts as open and grows the panel to the keyboard height
 * plus a 50 dp margin; any other height collapses the panel to zero. The callback is used without
 * a null check, so setCallback must come before the first height change or tap. Call close when
 * the activity ends.
 */
package com.velvito.stonetmall.main.handler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.lansara.basetool.tool.input.XXKeyboardHeightObserver;
import com.lansara.basetool.tool.input.XXKeyboardHeightProvider;
import com.lansara.basetool.tool.screen.XXPixelUtil;

public class ReleaseActivityInputHandler implements View.OnClickListener {
    private Activity activity;
    private boolean isKeyboardOpened;
    public int keyboardHeight;
    private RelativeLayout outerView;
    private int bounceHeight;
    private Callback callback;
    private XXKeyboardHeightProvider keyboardHeightProvider;

    public ReleaseActivityInputHandler(Activity activity, boolean isKeyboardOpened) {
        // With a null activity every field stays unset, so only close and isKeyboardOpened can be
        // called afterwards.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        bounceHeight = XXPixelUtil.dp2px(activity, 50.0F);
        initUI();
        keyboardHeightProvider = new XXKeyboardHeightProvider(activity);
        keyboardHeightProvider.setKeyboardHeightObserver(new XXKeyboardHeightObserver() {
            @Override
            public void onKeyboardHeightChanged(int height, int orientation) {
                if (height > keyboardHeightProvider.COMPARE) {
                    changeHeight(false, height);
                    // keyboardHeight keeps the last open height; it is not cleared when the
                    // keyboard closes.
                    keyboardHeight = height;
                    // The field must be qualified with the outer class because the constructor
                    // parameter of the same name shadows it here.
                    ReleaseActivityInputHandler.this.isKeyboardOpened = true;
                } else {
                    changeHeight(true, 0);
                    ReleaseActivityInputHandler.this.isKeyboardOpened = false;
                }
                callback.onHeightChanged();
            }
        });
        // Starting is posted to the decor view so it runs after the current UI-thread work, once
        // the activity's window is set up.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
    }

    private void initUI() {
        outerView = (RelativeLayout) activity.findViewById(R.id.rl_free_img);
        ImageView iv_select_from_album = (ImageView) activity.findViewById(R.id.iv_select_from_album);
        ImageView iv_camera = (ImageView) activity.findViewById(R.id.iv_camera);

        TextView tv_cancel = (TextView) activity.findViewById(R.id.tv_cancel);
        iv_select_from_album.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void changeHeight(boolean reset, int height) {
        // Example: an 800 px keyboard on a 3x-density screen gives 150 + 800 = 950 px.
        outerView.getLayoutParams().height = reset ? 0 : bounceHeight + height;
        // Passing the params back makes the view request a new layout, so the height change takes
        // effect.
        outerView.setLayoutParams(outerView.getLayoutParams());
    }

    /** Takes the keyboard listener's popup off the activity; call it when the activity is destroyed. */
    public void close() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.dismiss();
        }
    }

    public boolean isKeyboardOpened() {
        return isKeyboardOpened;
    }

    @Override
    public void onClick(View v) {
        // Only the three views wired in initUI send clicks here.
        switch (v.getId()) {
            case R.id.iv_select_from_album:
                //选择相册
                callback.onSelectFromAlbum();
                break;
            case R.id.iv_camera:
                //选择从相机
                callback.onCamera();
                break;
            case R.id.tv_cancel:
                //取消
                callback.onCancel();
                break;
            default:
                break;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onHeightChanged();

        void onCancel();

        void onSelectFromAlbum();

        void onCamera();
    }
}
