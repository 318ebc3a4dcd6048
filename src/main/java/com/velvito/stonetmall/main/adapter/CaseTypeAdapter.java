/*
 * Shows CaseTypeEntity items as rows inflated from the layout id passed in, each with a title and
 * an image whose int value comes from the entity. The first row is styled as a bold white header,
 * and every other row gets gray text in an 80dp-wide box. A tap on any row passes its position to
 * the listener set through setOnItemClickListener.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.CaseTypeEntity;

import java.util.ArrayList;

public class CaseTypeAdapter extends ArrayAdapter<CaseTypeEntity> {
    /**
     * Points to the holder of the row most recently handled by getView; each call overwrites it.
     */
    public Holder holder;
    public Context context;
    public int layoutId;
    private onItemClickListener mOnItemClickListener;
    public View view;
    private ArrayList<CaseTypeEntity> list;

    public CaseTypeAdapter(Context context, int id, ArrayList<CaseTypeEntity> list) {
        super(context, android.R.layout.simple_list_item_1, list);
        this.context = context;
        this.layoutId = id;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CaseTypeEntity getItem(int i) {
        return list.get(i);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        RelativeLayout revertView = (RelativeLayout) convertView;

        // A new row is inflated and its views are cached in a Holder stored as the view's tag. A
        // recycled row gets its Holder back from that tag.
        if (convertView == null) {
            holder = new Holder();
            revertView = (RelativeLayout) View.inflate(context, layoutId, null);
            holder.image = revertView.findViewById(R.id.iv_img);
            holder.title = revertView.findViewById(R.id.txtNewsSource);
            holder.layout = revertView.findViewById(R.id.rl);
            revertView.setTag(holder);
        } else {
            view = revertView;
            holder = (Holder) revertView.getTag();
        }

        holder.image.setVisibility(View.VISIBLE);


        // Replaced on every call so the handler captures this call's position.
        // mOnItemClickListener is called without a null check, so it must be set before any tap.
        revertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        holder.title.setGravity(Gravity.CENTER_VERTICAL);

        // Row 0 is styled as the header, with bold white text.
        if (position == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(Tools.dp2px(0), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.title.setTextSize(15);
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.colorless));
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Other rows get an 80dp-wide, full-height box with a 10dp left margin, applied to
            // holder.layout, and normal gray text.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.dp2px(80),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(Tools.dp2px(10), 0, 0, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.title.setTextSize(15);
            holder.title.setTextColor(context.getResources().getColor(R.color.gray_c6));
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.colorless));
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.layout.setLayoutParams(params);
        }
        CaseTypeEntity item = getItem(position);
        holder.title.setText(item.getTitle());

        // getImg must hold a decimal integer string, because Integer.valueOf throws
        // NumberFormatException for anything else, such as null or "abc".
        Setting.loadImage1(context, Integer.valueOf(item.getImg()).intValue(), holder.image);
        return revertView;
    }

    public interface onItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public static class Holder {
        public TextView title;
        public ImageView image;
        public RelativeLayout layout;

        private Holder() {
        }
    }
}
