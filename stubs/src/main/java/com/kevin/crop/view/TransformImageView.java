// Stand-in for the crop library com.kevin.crop (a uCrop variant), which no registry here serves:
// an ImageView that shows its picture through a matrix and loads it from a Uri off the main
// thread, telling a listener when the picture is in or could not be loaded.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kevin.crop.util.BitmapLoadUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    // A loaded picture is scaled down by powers of two until neither side exceeds this.
    private static final int MAX_LOAD_SIZE = 2048;

    protected Matrix currentMatrix = new Matrix();
    protected TransformImageListener transformImageListener;
    // Size of the picture shown, kept so a picture of another size (for example the same image
    // at full resolution) can take its place without moving on screen.
    protected int imageWidth;
    protected int imageHeight;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /**
     * Loads the picture from uri on a worker thread. The listener hears onLoadComplete once it
     * is shown, or onLoadFailure.
     */
    public void setImageUri(final Uri uri) {
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(context, uri);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            imageWidth = 0;
                            imageHeight = 0;
                            setImageBitmap(bitmap);
                            onImageLoaded();
                            if (transformImageListener != null) {
                                transformImageListener.onLoadComplete();
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (transformImageListener != null) {
                                transformImageListener.onLoadFailure(e);
                            }
                        }
                    });
                }
            }
        }, "crop-image-load").start();
    }

    /**
     * The picture is decoded without reading its EXIF orientation, so a rotated photo is shown as
     * stored. uCrop's own loader turns the bitmap to match that orientation.
     */
    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            BitmapLoadUtils.close(in);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        int sample = 1;
        while (options.outWidth / sample > MAX_LOAD_SIZE || options.outHeight / sample > MAX_LOAD_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Could not decode " + uri);
            }
            return bitmap;
        } finally {
            BitmapLoadUtils.close(in);
        }
    }

    /**
     * Called on the main thread once a picture from setImageUri is shown.
     */
    protected void onImageLoaded() {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (currentMatrix == null) {
            // Called from ImageView's constructor, before this class is set up.
            return;
        }
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (imageWidth > 0 && imageHeight > 0 && (width != imageWidth || height != imageHeight)) {
                currentMatrix.preScale(imageWidth / (float) width, imageHeight / (float) height);
            }
            imageWidth = width;
            imageHeight = height;
        }
        setImageMatrix(currentMatrix);
    }

    /**
     * The current zoom: screen pixels per picture pixel.
     */
    public float getCurrentScale() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * The current rotation in degrees.
     */
    public float getCurrentAngle() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    public interface TransformImageListener {

        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }
}
