/*
 * Backs a popup grid with one cell per PopWindowEntity in the given list, using list positions as
 * item ids. getView reuses recycled cells: it keeps the looked-up child views in a PopWindowHold
 * stored as the cell's tag, and inflates item_grid_text_image_pop only when no view is passed in.
 * The constructor stores the list and flags, and takes its FinalBitmap from the app settings.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GridPopWinAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so getCount and getItem reflect any later changes made to it.
     */
    private List<PopWindowEntity> dataList;

    private Context context;

    private FinalBitmap fb;

    /**
     * Stays at -1 until setSelected is called with a position.
     */
    private int selected = -1;

    private boolean isVisiImg;

    private String classTxt;


    public GridPopWinAdapter(Context context, List<PopWindowEntity> dataList, boolean isVisiImg, String classTxt) {
        this.context = context;
        this.dataList = dataList;
        this.isVisiImg = isVisiImg;
        this.classTxt = classTxt;
        fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they are not stable if the list is reordered.
        return position;
    }

    public void setSelected(int position) {
        this.selected = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopWindowHold holder = null;
        // Only a brand-new cell pays for inflation and the three findViewById calls; recycled
        // cells skip both.
        if (convertView == null) {
            holder = new PopWindowHold();
            convertView = View.inflate(context, R.layout.item_grid_text_image_pop, null);
            holder.txt = (TextView) convertView.findViewById(R.id.pop_grid_txt);
            holder.img = (ImageView) convertView.findViewById(R.id.pop_grid_img);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.pop_grid_layout);
            convertView.setTag(holder);
        } else {
            // A recycled cell must have been created by this method, since the tag is cast
            // straight to PopWindowHold.
            holder = (PopWindowHold) convertView.getTag();
        }

        PopWindowEntity item = dataList.get(position);

        return convertView;
    }

    /**
     * Caches one cell's text, image and container views so they are looked up once per inflated
     * cell.
     */
    public static class PopWindowHold {
        public TextView txt;
        public ImageView img;
        public LinearLayout layout;
    }

}
