// Stand-in for TakePhoto (com.jph.takephoto), which no registry here serves: takes a photo with
// the camera or picks one from the album and hands the file to a TakeResultListener. The host
// activity passes its onCreate, onSaveInstanceState and onActivityResult on.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /**
     * Opens the camera; the photo is written to the file of outPutUri (a file:// Uri).
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * Opens the album.
     */
    void onPickFromGallery();

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
