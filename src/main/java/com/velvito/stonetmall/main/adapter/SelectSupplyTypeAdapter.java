/*
 * Feeds a ListView-style widget with supply type choices, each row showing a type name, an
 * optional description and an icon resource from SelectSupplyTypeEntity. getView reuses a row's
 * views through a SelectSupplyTypeHold kept as the tag. getCount follows the list, while getItem
 * and getItemId return fixed values, null and 0, rather than anything from the list.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.SelectSupplyTypeEntity;

import java.util.List;

/**
 * 选择供应类型界面
 */
public class SelectSupplyTypeAdapter extends BaseAdapter {
    private Context context;

    private List<SelectSupplyTypeEntity> lists;

    public SelectSupplyTypeAdapter(Context context, List<SelectSupplyTypeEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        SelectSupplyTypeHold hold;
        View view;
        // Only a freshly inflated row does the findViewById lookups; a recycled row takes its
        // holder back from the tag.
        if (v == null) {
            hold = new SelectSupplyTypeHold();
            view = View.inflate(context, R.layout.item_select_supply_type, null);

            hold.type = (TextView) view.findViewById(R.id.tv_type);
            hold.describe = (TextView) view.findViewById(R.id.tv_describe);
            hold.image = (ImageView) view.findViewById(R.id.iv_img);
            hold.select = (ImageView) view.findViewById(R.id.iv_select);

            view.setTag(hold);
        } else {
            view = v;
            hold = (SelectSupplyTypeHold) view.getTag();
        }

        SelectSupplyTypeEntity item = lists.get(i);
        // An empty or missing description is written as "" so a recycled row never keeps the
        // previous row's text.
        if (StringUtil.isNotNull(item.getDescribe())) {
            String describe = item.getDescribe();
            hold.describe.setText(describe);
        } else {
            hold.describe.setText("");
        }
        hold.type.setText(item.getTypeName());
        // getImg is used as a drawable resource id, so it must name a valid one.
        hold.image.setImageResource(item.getImg());
        return view;
    }

    public static final class SelectSupplyTypeHold {
        public TextView type;
        public TextView describe;
        public ImageView image;
        public ImageView select;

        /**
         * The private constructor still lets the enclosing adapter create holders, but no other
         * class can.
         */
        private SelectSupplyTypeHold() {
        }
    }
}
