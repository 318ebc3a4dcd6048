/*
 * Fills a ListView menu from maps, each holding a text resource id under "text", an icon resource
 * id under "img" and an optional Boolean under "new". getView recycles rows through a tagged
 * ViewHolder. It sets the label and icon, then decides three markers: an order dot from a stored
 * preference and the label, an unread count from setUnRead, and a new badge from the map's flag
 * and another preference.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;

import java.util.List;
import java.util.Map;

public class MinePerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> mapList;
    /**
     * unReadNumber starts at "0", which keeps the unread count hidden until setUnRead supplies
     * another value.
     */
    private String unReadNumber = "0";

    public MinePerAdapter(Context context, List<Map<String, Object>> mapList) {
        this.mContext = context;
        this.mapList = mapList;
        layoutInflater = LayoutInflater.from(context);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_mine_per, null);
            viewHolder = new ViewHolder();
            viewHolder.textTxt = view.findViewById(R.id.tv);
            viewHolder.unreadTxt = view.findViewById(R.id.tv_mark_unread);
            viewHolder.iconImg = view.findViewById(R.id.iv);
            viewHolder.newImg = view.findViewById(R.id.iv_mark_new);
            viewHolder.dotImg = view.findViewById(R.id.iv_mark_dot);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (null != mapList) {
            // The "text" and "img" values must be Integer resource ids, because they are cast
            // before use.
            viewHolder.textTxt.setText((Integer) mapList.get(i).get("text"));
            viewHolder.iconImg.setBackgroundResource((Integer) mapList.get(i).get("img"));
        }

        Object isNow = mapList.get(i).get("new");
        // The dot shows only when the stored preference reports order data and the row's label
        // matches that exact literal label.
        if (Config.sp.getHaveOrderData() && "我的订单".equals(viewHolder.textTxt.getText().toString())) {
            viewHolder.dotImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotImg.setVisibility(View.GONE);
        }
        // The count is hidden first so a recycled row does not keep it. It is shown only on the
        // row whose label equals the my_notify string, and only when the count is not "0". After
        // setUnRead("3"), that row shows "3".
        viewHolder.unreadTxt.setVisibility(View.GONE);
        if (viewHolder.textTxt.getText().toString().equals(mContext.getResources().getString(R.string.my_notify)) && !unReadNumber.equals("0")) {
            viewHolder.unreadTxt.setVisibility(View.VISIBLE);
            viewHolder.unreadTxt.setText(unReadNumber);
        }
        // A missing "new" key hides the badge. Otherwise the badge shows only when the preference
        // getIsClickHighSupply is true and the value is true. A non-Boolean value would throw a
        // ClassCastException at the cast.
        if (isNow == null) {
            viewHolder.newImg.setVisibility(View.GONE);
        } else if (Config.sp.getIsClickHighSupply()) {
            if ((boolean) isNow) {
                viewHolder.newImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newImg.setVisibility(View.GONE);
            }
        } else {
            viewHolder.newImg.setVisibility(View.GONE);
        }
        return view;
    }

    public void setUnRead(String num) {
        // The new count is stored and every row is redrawn, so only the notification row changes.
        unReadNumber = num;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mapList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    public class ViewHolder {
        public TextView textTxt, unreadTxt;
        public ImageView iconImg, newImg, dotImg;
    }
}
