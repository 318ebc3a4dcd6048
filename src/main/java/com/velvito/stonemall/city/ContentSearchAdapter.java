/*
 * Backs a ListView with one row per letter group; each row holds a title and a nested grid of
 * names built from the group's name list. getView reuses row views through a ViewHolder but gives
 * each grid a fresh ArrayAdapter and click listener, so a recycled row always shows the current
 * group. The SectionIndexer methods map between list positions and letters by character code.
 */
package com.velvito.stonemall.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.ContentSearchEntity;

import java.util.List;

/**
 * 城市选择的字母分组列表：每一行是一个字母（title）和该字母下的城市名网格，
 * 点城市名交给 CityPickMainAct.matchCityWithProv。
 */
public class ContentSearchAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<ContentSearchEntity> items;

    public ContentSearchAdapter(Context context, List<ContentSearchEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference without copying it, then redraws, so the caller's list becomes
     * the adapter's data.
     */
    public void updateListView(List<ContentSearchEntity> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_sort, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.city_sort_title);
            holder.nameGrid = (MeasureGridView) convertView.findViewById(R.id.city_sort_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can read this row's group; a new listener is set on
        // every bind, so a recycled grid never keeps the previous group's names.
        final ContentSearchEntity entity = items.get(position);
        holder.titleView.setText(entity.getTitle());
        // Each name goes into R.id.tv_name of a test_item_layout cell, in the order of getName,
        // which is the same order the click index is resolved against.
        holder.nameGrid.setAdapter(new ArrayAdapter<String>(context, R.layout.test_item_layout, R.id.tv_name, entity.getName()));
        holder.nameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Because of the instanceof check, clicks do nothing when the adapter lives in any
                // other context; index i picks the tapped name from the same list the grid shows.
                if (context instanceof CityPickMainAct) {
                    ((CityPickMainAct) context).matchCityWithProv(entity.getName().get(i));
                }
            }
        });
        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter as stored; for example, "B" gives 66.
        return items.get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有则为 -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letter = items.get(i).getLetter();
            // Entries with a null or empty letter are skipped; the letter is uppercased before
            // comparing, so "b" matches section 66.
            if (letter != null && letter.length() > 0 && letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        // No group starts with that letter.
        return -1;
    }

    public Object[] getSections() {
        return null;
    }

    static class ViewHolder {
        TextView titleView;
        MeasureGridView nameGrid;
    }
}
