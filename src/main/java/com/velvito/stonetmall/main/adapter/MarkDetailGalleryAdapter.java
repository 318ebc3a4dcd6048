/*
 * Supplies views for a Gallery that scrolls through a list of Images and loops endlessly once
 * there are two or more. In that case getCount reports Integer.MAX_VALUE, and getView reduces each
 * position modulo the list size to pick the image. Zero or one image yields a single item. Each
 * new view is sized to a fixed share of the screen width and a height of 150dp, and setData swaps
 * the list and redraws.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.Images;
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌大图适配器
 *
 *
 */
public class MarkDetailGalleryAdapter extends BaseAdapter {
    private WindowManager wm;
    private Context mContext;

    private FinalBitmap fb;
    private List<Images> mImgList;

    private DisplayMetrics displayMetrics;
    private boolean isRefresh = true;

    public MarkDetailGalleryAdapter(List<Images> list, Context mContext) {
        this.fb = MyApp.getInstance().getSetting().fb;
        this.mContext = mContext;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mImgList = list;
    }

    @Override
    public int getCount() {
        int size = 0;
        // Empty and single-image lists both report one item, so the Gallery has nothing to scroll
        // through. An empty list then shows the default background in getView.
        if (mImgList.size() == 0 || mImgList.size() == 1) {
            size = 1;
        } else {
            size = Integer.MAX_VALUE;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return mImgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewbase = convertView;
        if (viewbase == null) {
            viewbase = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_gallery_view, null, false);
            // The size is applied only when a view is inflated, and recycled views keep it.
            Gallery.LayoutParams lp = new Gallery.LayoutParams(getWidth(parent.getContext()), getHeight(parent.getContext()));
            viewbase.setLayoutParams(lp);
        }

        final ImageView sdv = (ImageView) viewbase.findViewById(R.id.headRIV);
        if (mImgList != null) {
            if (mImgList.size() == 0) {
                sdv.setImageResource(R.drawable.company_bg_def);
            }else if (1 == mImgList.size()) {
                Setting.loadImage1(mContext, mImgList.get(0).getImgURL(), sdv);
             }else {
                KLog.e("LZP", "getview" + position % mImgList.size());
                // The position wraps onto the list, e.g. with 3 images, position 7 gives 7 % 3 =
                // 1, which is the second image.
                String urlPath = mImgList.get(position % mImgList.size()).getImgURL();
                Setting.loadImage1(mContext, urlPath, sdv);

                final int index = position % mImgList.size();
            }
        }

        return viewbase;
    }

    // 宽度为屏幕宽度的520/640
    public int getWidth(Context context) {
        // The metrics are cached from the first context passed in and reused on later calls.
        if (displayMetrics == null) {
            this.displayMetrics = context.getResources().getDisplayMetrics();
        }
        // Multiplies before dividing so integer division loses only the final fraction, e.g. a
        // 1080-pixel screen gives 1080 * 520 / 640 = 877.
        return this.displayMetrics.widthPixels * 520 / 640;
    }

    // 高度固定为150dp
    public int getHeight(Context context) {
        return ScreenUtils.dp2px(context, 150);

    }

    /**
     * Replaces the list reference and redraws. The count switches between 1 and Integer.MAX_VALUE
     * according to the new size.
     */
    public void setData(List<Images> images) {
        mImgList = images;
        notifyDataSetChanged();
    }
}
