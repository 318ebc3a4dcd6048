/*
 * Fills a ListView of orders; each row shows a status label, the order time, the order's goods and
 * a pay button. getView reuses rows through a ViewHolder stored as the view's tag, maps the status
 * code to a label, and rebuilds the goods through initContent on every call. Tapping pay opens
 * OrderPayActivity for that row's order through the hosting BaseDotActivity. Goods images load
 * through the app-wide FinalBitmap taken from MyApp's settings.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.OrderPayActivity;
import com.velvito.stonemall.mine.entity.OrderEntity;
import com.velvito.stonemall.mine.entity.OrderItemEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyOrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderEntity> mList;
    /**
     * "0.##" keeps at most two decimals and drops trailing zeros: 12.5 prints as "12.5" and 12.0
     * as "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    private FinalBitmap fb;

    public MyOrderAdapter(Context mContext, List<OrderEntity> list) {
        this.mList = list;
        this.mContext = mContext;
        // The shared FinalBitmap instance is fetched once per adapter.
        fb = MyApp.getInstance().getSetting().fb;
    }

    public class ViewHolder
    {
        public TextView inserted, status;
        public LinearLayout content;
        public RelativeLayout   pay;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row, so its views are looked up once and cached in the
        // tag; reused rows take the cached holder instead.
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.my_order_listview, null);
            holder.inserted = (TextView)convertView.findViewById(R.id.my_order_listview_inserted);
            holder.content = (LinearLayout)convertView.findViewById(R.id.my_order_listview_content);
            holder.status = (TextView)convertView.findViewById(R.id.my_order_listview_status);
            holder.pay = convertView.findViewById(R.id.rl_pay);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        OrderEntity listItem = mList.get(position);
        // Status codes "0" to "5" map to unpaid, paid, shipped, completed, expired and refunded.
        if("0".equals(listItem.getOrder_status()))
            holder.status.setText("未支付");
        else if("1".equals(listItem.getOrder_status()))
            holder.status.setText("已支付");
        else if("2".equals(listItem.getOrder_status()))
            holder.status.setText("发货");
        else if("3".equals(listItem.getOrder_status()))
            holder.status.setText("完成");
        else if("4".equals(listItem.getOrder_status()))
            holder.status.setText("过期");
        else if("5".equals(listItem.getOrder_status()))
            holder.status.setText("退款");
        holder.inserted.setText(listItem.getOrder_inserted());
        // Goods are rebuilt for every call, because the reused row may hold another order's goods.
        initContent(listItem.getOrder_items(), holder.content);

        // Builds the payment intent with the order number and payStatus "0". The adapter's context
        // is the order screen (MyOrderActivity or NewMyOrderActivity), a BaseDotActivity either way.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is looked up again by position when the button is tapped.
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                OrderEntity item = mList.get(position);
                intent.putExtra("orderNumber", item.getOrder_number());
                intent.putExtra("payStatus", "0");
                ((BaseDotActivity)mContext).navigatorTo(OrderPayActivity.class, intent);
            }
        });
        return convertView;
    }

    private void initContent(List<OrderItemEntity> list, LinearLayout layout)
    {
        // The row's layout is reused, so goods from the order previously shown here are removed
        // first.
        layout.removeAllViews();
        // A null item list leaves the row without goods.
        if(list == null) return;

        for(int i = 0; i < list.size(); i++)
        {
            OrderItemEntity item = list.get(i);
            View view = View.inflate(mContext, R.layout.goods_item, null);
            ImageView image = (ImageView)view.findViewById(R.id.goods_item_image);
            // FinalBitmap loads the image into the view from the URL built by Setting.getRealUrl.
            fb.display(image, Setting.getRealUrl(item.getItem_stone_image() + ""));
            TextView name = (TextView)view.findViewById(R.id.goods_item_name);
            TextView type = (TextView)view.findViewById(R.id.goods_item_type);
            TextView price = (TextView)view.findViewById(R.id.goods_item_price);
            TextView priceCount = (TextView)view.findViewById(R.id.goods_item_price_count);
            name.setText(item.getItem_product_tag());
            type.setText(item.getItem_spec_name());
            // Prices are stored in hundredths and divided by 100 before formatting; for example,
            // "12345" shows as "123.45" and "1200" as "12".
            price.setText(decimalFormat.format(StringUtil.getDouble(item.getItem_price()) / 100));
            // The unit and the quantity follow the price, for example "元 x 2".
            priceCount.setText("元 x " + item.getItem_amount());

            layout.addView(view);
        }
    }
}
