/*
 * Lets an image be zoomed and panned by touch. The constructor attaches a PhotoViewAttacher, which
 * listens for touches and layout changes and owns the image matrix. This class only forces the
 * MATRIX scale type and passes new drawables, taps, long presses and zoom requests on to the
 * attacher.
 */
package com.velvito.stonetmall.common.view.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可以手势缩放的ImageView,缩放和点击由PhotoViewAttacher处理
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttacher = new PhotoViewAttacher(this);
    }

    /**
     * 图片总是先按FIT_CENTER放进view,再在上面缩放
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The requested type is ignored, because the attacher draws through the image matrix and
        // only MATRIX honours it.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // mAttacher is still null during construction, when the superclass can already set a
        // drawable.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The attacher's gesture detector sees the long press, since its touch listener consumes
        // every event.
        mAttacher.setOnLongClickListener(listener);
    }

    /**
     * 以(focalX, focalY)为中心缩放到scale倍(相对于适配view的大小)
     */
    public void zoomTo(float scale, float focalX, float focalY) {
        // setScale does not clamp, so values outside the pinch range of 1 to 4 are applied as
        // given.
        mAttacher.setScale(scale, focalX, focalY);
    }
}
