/*
 * Shows a headline list in which the first row uses a featured layout with image, title, content
 * and time, and each later row uses a compact layout with only title and time. Every row inflates
 * indusy_headline, which holds both layouts, and each bind shows one and hides the other. A view
 * holder stored in the row's tag avoids repeated findViewById calls.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.HeadLinesEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HeadLiensAdapter extends BaseAdapter {

    private List<HeadLinesEntity> dataList;
    private Context context;

    /**
     * This single field is reassigned on every getView call, so after a call it refers only to the
     * holder of the row just bound.
     */
    private HeadLineHold hold=null;
    private FinalBitmap fb;// 图片加载

    public HeadLiensAdapter(Context context, List<HeadLinesEntity> dataList) {
        this.context = context;
        this.dataList = dataList;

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            hold=new HeadLineHold();
            convertView=View.inflate(context, R.layout.indusy_headline, null);
            hold.firstLayout = (LinearLayout)convertView.findViewById(R.id.indusy_headline_frist_layout);
            hold.secondLayout = (LinearLayout)convertView.findViewById(R.id.indusy_headline_second_layout);

            hold.image = (ImageView)convertView.findViewById(R.id.indusy_headline_listview_img);
            hold.name = (TextView)convertView.findViewById(R.id.indusy_headline_listview_name);
            hold.content = (TextView)convertView.findViewById(R.id.indusy_headline_listview_content);
            hold.time = (TextView)convertView.findViewById(R.id.indusy_headline_listview_time);

            hold.secondName = (TextView)convertView.findViewById(R.id.indusy_headline_listview_name2);
            hold.secondTime = (TextView)convertView.findViewById(R.id.indusy_headline_listview_time2);
            convertView.setTag(hold);
        } else {
            hold = (HeadLineHold) convertView.getTag();
        }
        HeadLinesEntity entity = dataList.get(position);
        // Both layouts have their visibility set on every bind because a recycled view may last
        // have served the other kind of row.
        if(position == 0) {
            hold.firstLayout.setVisibility(View.VISIBLE);
                hold.name.setText(entity.getPostTitle());
                hold.content.setText(entity.getPostContent());
                // The time keeps at most its first 10 characters, so a 19-character value shows
                // characters 0 to 9 and a value of 10 or fewer characters shows in full. A null
                // value throws NullPointerException here.
                if(entity.getPostModified().length()>10) {
                    hold.time.setText(entity.getPostModified().substring(0,10));
                } else {
                    hold.time.setText(entity.getPostModified());
                }
            // Only the featured row loads an image.
            fb.display(hold.image, Setting.getRealUrl("" + entity.getPostImge()));
            hold.secondLayout.setVisibility(View.GONE);
        } else {
            hold.firstLayout.setVisibility(View.GONE);
            hold.secondLayout.setVisibility(View.VISIBLE);
                hold.secondName.setText(entity.getPostTitle());
            if(entity.getPostModified().length()>10) {
                hold.secondTime.setText(entity.getPostModified().substring(0,10));
            } else {
                hold.secondTime.setText(entity.getPostModified());
            }
        }
        return convertView;
    }
    public static class HeadLineHold{
        public LinearLayout firstLayout;
        public LinearLayout secondLayout;
        public ImageView image;
        public TextView name;
        public TextView content;
        public TextView time;

        public TextView secondName;
        public TextView secondTime;
    }
}
