/*
 * Shows one image in a zoomable PhotoView. newInstance stores the address under "url", onCreate
 * reads it back and onCreateView loads it through the app-wide FinalBitmap loader. The address is
 * also read as a local file for its size, and a wider-than-tall image gets new layout params.
 */
package com.velvito.stonemall.imgedit;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.view.photo.PhotoView;

import net.tsz.afinal.FinalBitmap;

public class ImageDetailFragment extends Fragment {
    public FinalBitmap bitmapLoader = MyApp.getInstance().getSetting().fb;
    private String mImageUrl;
    private PhotoView mImageView;

    public static ImageDetailFragment newInstance(String str) {
        ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", str);
        imageDetailFragment.setArguments(bundle);
        return imageDetailFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        String str;
        super.onCreate(bundle);
        // Arguments are null when the fragment was built without newInstance, leaving mImageUrl
        // null.
        if (getArguments() != null) {
            str = getArguments().getString("url");
        } else {
            str = null;
        }
        this.mImageUrl = str;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.image_detail_fragment, viewGroup, false);
        PhotoView photoView = (PhotoView) inflate.findViewById(com.kevin.crop.R.id.image);
        this.mImageView = photoView;
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.bitmapLoader.display(this.mImageView, Setting.getRealUrl(this.mImageUrl));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions into outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.mImageUrl, options);
        options.inJustDecodeBounds = false;
        // When BitmapFactory cannot decode the file, both sizes are -1, so this is false and the
        // layout is left as inflated.
        if (options.outWidth > options.outHeight) {
            int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Width becomes display width minus 16 pixels, e.g. 1080 gives 1064; height takes the
            // file's pixel height.
            layoutParams.width = ((width - 16) * options.outWidth) / options.outWidth;
            layoutParams.height = options.outHeight;
            this.mImageView.setLayoutParams(layoutParams);
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}
