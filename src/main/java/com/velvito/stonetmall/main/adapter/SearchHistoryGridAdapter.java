/*
 * Fills a grid with saved search keywords, showing each SearchHistoryEntity's keyword in the
 * tv_name text view of an inflated item.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;

import java.util.List;

public class SearchHistoryGridAdapter extends BaseAdapter {

    private Context context;
    private List<SearchHistoryEntity> dataList;

    public SearchHistoryGridAdapter(Context context,
                                    List<SearchHistoryEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public static class SearchHistoryHold {
        public TextView nameView;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        SearchHistoryHold hold;
        // Views are inflated only when the grid offers none to recycle. The holder kept in the tag
        // saves the findViewById lookup when a view is reused.
        if (v == null) {
            hold = new SearchHistoryHold();
            // Inflated with no parent, so the grid supplies layout params when it adds the view.
            v = View.inflate(context, R.layout.test_item_layout, null);
            hold.nameView = (TextView) v.findViewById(R.id.tv_name);
            v.setTag(hold);
        } else {
            hold = (SearchHistoryHold) v.getTag();
        }
        SearchHistoryEntity entity = dataList.get(i);
        hold.nameView.setText(entity.getKeyWord());
        return v;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
