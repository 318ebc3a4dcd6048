// Stand-in for TakePhoto (com.jph.takephoto), which no registry here serves: hands the photo that
// the camera or the album returns to a TakeResultListener. The host activity passes its onCreate,
// onSaveInstanceState and onActivityResult on.
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
