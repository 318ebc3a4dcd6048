// Stand-in for TakePhoto (com.jph.takephoto), which no registry here serves: the library's base
// activity. The app uses only its class name (as a log tag); its own AbsSubNewTakePhotoActivity
// does the wiring.
package com.jph.takephoto.app;

import android.app.Activity;

/**
 * Empty in this stub, where the library's TakePhotoActivity builds a TakePhoto and receives its
 * results as a TakeResultListener.
 */
public class TakePhotoActivity extends Activity {
}
