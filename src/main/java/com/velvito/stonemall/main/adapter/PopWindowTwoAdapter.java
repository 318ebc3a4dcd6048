/*
 * Supplies rows for a list in one of two modes fixed at construction: when mType is 1, each row
 * shows a plain string from mList; otherwise it shows the name of an entity from dataList.
 * getCount, getItem and getView all branch on the same mType test, so one list backs every row.
 * The caller marks one row with setSelected. That row shows its underline and check icon with blue
 * text, and every other row hides both and uses dark text.
 */
package com.velvito.stonemall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.util.ArrayList;
import java.util.List;

public class PopWindowTwoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Defaults to 0, so until setSelected is called the first row is drawn as chosen.
     */
    private int selected;
    private List<PopWindowEntity> dataList;
    private List<String> mList = new ArrayList<String>();
    private int mType;// 1: items come from mList, otherwise from dataList

    /**
     * This constructor leaves mType at 0, so every method reads dataList and mList stays the empty
     * list.
     */
    public PopWindowTwoAdapter(Context context, List<PopWindowEntity> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Only a type of 1 makes the adapter read the given strings; any other value sends every
     * method to dataList, which this constructor leaves unset.
     */
    public PopWindowTwoAdapter(Context context, List<String> list, int type) {
        super();
        this.context = context;
        this.mList = list;
        this.mType = type;
    }

    @Override
    public int getCount() {
        if (1 == mType){
            return mList.size();
        }else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (1 == mType){
            return mList.get(position);
        }else {
            return dataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopWindowHold holder = null;
        // A recycled row already carries its holder as its tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (null == convertView) {
            holder = new PopWindowHold();
            convertView = View.inflate(context, R.layout.pop_win_two, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.line = convertView.findViewById(R.id.pop_line);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (PopWindowHold) convertView.getTag();
        }
        if (1 == mType){
            holder.title.setText(mList.get(position));
        }else {
            PopWindowEntity entity = dataList.get(position);
            holder.title.setText(entity.getName());
        }
        // Both branches set visibility and colour, because a recycled row may still carry the
        // chosen-row styling from an earlier position.
        if (position == selected) {
            holder.line.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.city_text_blue));
        } else {
            holder.line.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.black_3333333));
        }
        return convertView;
    }

    public void setSelected(int position) {
        selected = position;
    }

    public static class PopWindowHold {
        public TextView title;
        public ImageView selectIcon;
        public View line;
    }

}
