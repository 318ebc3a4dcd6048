/*
 * Backs a list or grid of product images with optional captions, one row per Images entry. The row
 * layout's views are cached in a ViewHolder stored as the convert view's tag, so recycled views
 * skip the findViewById lookups. showTitle decides whether the caption view is shown and filled
 * with the entry's ad value. The image is loaded from the entry's URL through Setting.loadImage1.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.Images;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/* 产品图集 */

public class ImageTextProductAdapter extends BaseAdapter {
    /**
     * Caches the row's image and caption views and is attached to the row as its tag.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView title;
    }

    private Context mContext;
    private FinalBitmap fb;
    private List<Images> list;
    /**
     * Defaults to true for the two-argument constructor. Only the three-argument constructor can
     * turn captions off.
     */
    private boolean showTitle = true;
    private WindowManager wm;

    public ImageTextProductAdapter(Context context, List<Images> list) {
        mContext = context;
        this.list = list;
        fb = MyApp.getInstance().getSetting().fb;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public ImageTextProductAdapter(Context context, List<Images> list,
                            boolean showTitle) {
        mContext = context;
        this.showTitle = showTitle;
        this.list = list;
        fb = MyApp.getInstance().getSetting().fb;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Images entry, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated. Otherwise its tag already holds the
        // cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.main_product_items, null);
            /* item中控件 */
            holder.image = (ImageView) convertView
                    .findViewById(R.id.main_product_imageviews);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reassigns the image's existing layout params unchanged, which asks the view to lay
        // itself out again.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        holder.image.setLayoutParams(params);
        // GONE rather than INVISIBLE, so a hidden caption takes no space in the row.
        holder.title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // Guards against a position outside the list, in which case the recycled row keeps its
        // previous caption and image.
        if (position >= 0 && position < list.size()) {
            if (showTitle) {
                holder.title.setText(list.get(position).getAd_value());
            }
            Setting.loadImage1(mContext, list.get(position).getImgURL(),
                    holder.image);
        }
        return convertView;
    }
}
