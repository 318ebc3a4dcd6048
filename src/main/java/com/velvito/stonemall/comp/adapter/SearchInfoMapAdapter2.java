/*
 * Lists companies found in a map search (StoneCompEntity2). The hosting context must implement
 * Callback. Rows are reused through a ViewHolder kept in each row's tag. One row can be
 * highlighted through setSelectionPosistion. Taps on the name, navigation and phone views tag the
 * tapped view with its row index and hand it to the matching Callback method.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.entity.StoneCompEntity2;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

/**
 * 地图检索信息
 *
 *
 */

public class SearchInfoMapAdapter2 extends BaseAdapter {

    private Context mContext;
    private List<StoneCompEntity2> mList;

    private Callback mCallback;

    /**
     * Index of the highlighted row. The starting -1 matches no row, so nothing is highlighted
     * until a selection is set.
     */
    private int position = -1;

    public SearchInfoMapAdapter2(Context context, List<StoneCompEntity2> list) {
        this.mContext = context;
        this.mList = list;
        // The context must implement Callback; otherwise this cast throws ClassCastException when
        // the adapter is built.
        this.mCallback = (Callback) context;
    }

    /**
     * Caches the row's child views. container is the layout whose background marks the selected
     * row.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView address;
        public TextView subAddress;
        public ImageView level;
        public ImageView nav;
        public ImageView phone;

        public LinearLayout container;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated only when no recycled row is given. The holder is then stored as the tag
            // for later reuse.
            convertView = View.inflate(mContext, R.layout.item_serach_info_map_lv2, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_comp_name);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_comp_addresss);
            viewHolder.subAddress = (TextView) convertView.findViewById(R.id.tv_comp_sub_addresss);
            viewHolder.level = (ImageView) convertView.findViewById(R.id.iv_comp_level);
            viewHolder.nav = (ImageView) convertView.findViewById(R.id.iv_nav);
            viewHolder.phone = (ImageView) convertView.findViewById(R.id.iv_phone_num);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StoneCompEntity2 compEntity = mList.get(position);

        // The background is set in both branches so a recycled row loses an old highlight. With
        // selection 2, row 2 gets c_select and every other row white.
        if (this.position == position) {
            viewHolder.container.setBackgroundResource(R.color.c_select);
        } else {
            viewHolder.container.setBackgroundResource(R.color.white);
        }

        viewHolder.name.setText(compEntity.getCompany_name());
        // The level icon is only set when a level is present. Otherwise the icon is cleared so
        // a reused row does not keep the one it showed before.
        if (StringUtil.isNotNull(compEntity.getCompany_level()))
            Tools.setVipImage(compEntity.getCompany_level(), viewHolder.level);
        else
            viewHolder.level.setImageDrawable(null);
        viewHolder.address.setText(compEntity.getCompany_area());
        viewHolder.subAddress.setText(compEntity.getCompany_city());

        // Keeps the part before the first comma: "a,b" gives "a", and a value without a comma
        // stays whole. A null phone gives null.
        String phone = compEntity.getCompany_phone() == null ? null : compEntity.getCompany_phone().split(",")[0];

        // Listeners are attached again on every bind so they carry this row's current position,
        // not one from before recycling.
        setOnclickListener(position, viewHolder);

        return convertView;
    }

    private void setOnclickListener(final int position, final ViewHolder viewHolder) {

        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is tagged just before the callback, so the Callback reads the
                // row index from v.getTag() as an Integer.
                v.setTag(position);
                mCallback.compName(v);
            }
        });
        viewHolder.nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(position);
                mCallback.nav(v);
            }
        });
        viewHolder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(position);
                mCallback.callPhone(v);
            }
        });
    }


    /**
     * Each method gets the tapped view, whose tag holds the row index set by this adapter.
     */
    public interface Callback {

        void compName(View v);

        void nav(View v);

        void callPhone(View v);

        void nearBy(View v);

    }

    /**
     * Only stores the index and does not call notifyDataSetChanged. The highlight appears once
     * rows are bound again.
     */
    public void setSelectionPosistion(int position) {
        this.position = position;
    }

}
