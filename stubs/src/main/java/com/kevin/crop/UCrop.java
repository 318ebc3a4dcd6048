// Stand-in for the crop library com.kevin.crop (a uCrop variant), which no registry here serves:
// builds the intent that opens a crop activity with the source and output Uris, the aspect ratio
// and the largest result size as extras.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    private static final int REQUEST_CROP = 69;
    private static final String EXTRA_PREFIX = "com.kevin.crop";

    private final Intent intent = new Intent();
    private Class<? extends Activity> targetActivity;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_PREFIX + ".InputUri", source);
        intent.putExtra(EXTRA_PREFIX + ".OutputUri", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_PREFIX + ".AspectRatioSet", true);
        intent.putExtra(EXTRA_PREFIX + ".AspectRatioX", x);
        intent.putExtra(EXTRA_PREFIX + ".AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_PREFIX + ".MaxSizeSet", true);
        intent.putExtra(EXTRA_PREFIX + ".MaxSizeX", width);
        intent.putExtra(EXTRA_PREFIX + ".MaxSizeY", height);
        return this;
    }

    /**
     * The activity that shows the crop view and reads the extras.
     */
    public UCrop withTargetActivity(Class<? extends Activity> activity) {
        targetActivity = activity;
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, targetActivity);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
