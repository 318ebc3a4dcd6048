/*
 * Fills a list or grid widget with one image per Images entry, reusing row views through the
 * nested ViewHolder stored in each row's tag. Each call to getView loads the entry's image URL
 * into the row's ImageView through Setting.loadImage1. getItem and getItemId both return the
 * position itself.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.Images;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class imageProductAdapter3 extends BaseAdapter {

    private Context mContext;
    @SuppressWarnings("unused")
    private WindowManager wm;
    private FinalBitmap fb;
    private List<Images> list;

    public imageProductAdapter3(Context c, List<Images> subTypeEntities) {
        mContext = c;
        list = subTypeEntities;
        fb = MyApp.getInstance().getSetting().fb;
        // 获取系统服务
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged only when none is offered for reuse; otherwise the
        // holder stored in its tag is taken back.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with a null parent, so layout params on the root of main_product_items2 are
            // not applied.
            convertView = inflater.inflate(R.layout.main_product_items2, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.main_product_imageviews);
            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is loaded again on every call, reused rows included, so a recycled row shows
        // the image for its new position.
        Setting.loadImage1(mContext, list.get(position).getImgURL(),
                holder.imageView, 3);

        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Images entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Static nested, so it holds no reference to the adapter.
     */
    public static class ViewHolder {

        public ImageView imageView;
    }
}
