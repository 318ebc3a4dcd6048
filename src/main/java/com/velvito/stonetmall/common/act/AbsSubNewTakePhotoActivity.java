/*
 * Adds photo capture to the shared screen base: it owns a lazily built TakePhoto instance and
 * forwards lifecycle, activity results and permission results to it. getTakePhoto wraps the
 * implementation in TakePhotoInvocationHandler, which consults invoke before running a call. When
 * invoke reports that permissions are pending, the call's InvokeParam is stored so
 * onRequestPermissionsResult can resume it after the user answers. The result callbacks and the
 * abstract hooks have defaults that subclasses override.
 */
package com.velvito.stonetmall.common.act;

import android.content.Intent;
import android.os.Bundle;

import com.velvito.stonetmall.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * 图片
 *
 */
@SuppressWarnings("Convert2Lambda")
public class AbsSubNewTakePhotoActivity extends AbsSubNewActivity implements TakePhoto
        .TakeResultListener, InvokeListener {
    private static final String TAG = TakePhotoActivity.class.getName();
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;


    /**
     * 获取TakePhoto实例
     *
     * @return
     */
    public TakePhoto getTakePhoto() {
        // Built once, on first use; onCreate, onSaveInstanceState and onActivityResult all go
        // through here, so the instance exists before any forwarded call.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl
                    (this, this));
        }
        return takePhoto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the TakePhoto state in savedInstanceState is restored
        // before the base class calls initUI.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the TakePhoto state together with the activity's own state, so a capture in
        // progress survives recreation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("takeSuccess：").append(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("takeFail:").append(msg);
    }

    @Override
    public void takeCancel() {
        getResources().getString(R.string.msg_operation_canceled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to TakePhoto first and then to super, so a callback registered
        // through navigatorForResultTo still receives every result.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission
                (TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is kept, because the pending call is needed only while the permission
        // dialog is open; other results proceed or stop at once.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult
                (requestCode, permissions, grantResults);
        // Resumes or cancels the call saved in invoke according to the user's answer.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void initUI() {

    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return 0;
    }
}
