/*
 * Lists the user's orders, each row showing the order number, a status label, order time, payment
 * time and payment method, plus one goods entry built from either a service item or a ticket item.
 * Status and pay-type codes arrive as strings and are mapped to fixed labels and to which views
 * are visible. The pay area opens OrderPayActivity by casting the Context to MyOrderActivity, so
 * the adapter must be created with that activity. setData swaps in a new list and redraws.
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

import com.velvito.stonemall.mine.act.MyOrderActivity;
import com.velvito.stonemall.mine.act.OrderPayActivity;
import com.velvito.stonemall.mine.entity.OrderModel;
import com.velvito.stonemall.mine.entity.ServiceInfoEntity;
import com.velvito.stonemall.mine.entity.TicketOrderModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderAdapter extends BaseAdapter{

    private Context mContext;
    private List<OrderModel> mList;
	private FinalBitmap fb;
	/**
	 * Both are filled in the pay-area click handler from the clicked order and are read only by
	 * the intent built in that same click.
	 */
	private ServiceInfoEntity infoEntity;
	private TicketOrderModel ticketOrderModel;
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");
	
	public OrderAdapter(Context context, List<OrderModel> list){
		mList = list;
		mContext = context;
		MyApp app = MyApp.getInstance();
		fb = app.getSetting().fb;
	}
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_my_order, null);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pay);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.my_order_listview_content);
			holder.secondText = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.firstText = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.fifthText = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.fourthText = (TextView) convertView.findViewById(R.id.tv_pay_time);
			holder.thirdText = (TextView) convertView.findViewById(R.id.tv_order_time);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final OrderModel orderModel = mList.get(position);
		// Each row starts with pay time and pay type shown and the pay area hidden, so status "2",
		// "3", "5" or an unknown code keeps that layout even on a recycled row that last showed
		// "0" or "4".
		holder.fourthText.setVisibility(View.VISIBLE);
		holder.fifthText.setVisibility(View.VISIBLE);
		holder.rightLayout.setVisibility(View.GONE);
		// "0" shows the pay area and hides pay time and pay type; "4" hides all three; other codes
		// show pay time and pay type and hide the pay area.
		if("0".equals(orderModel.getOrderStatus())){
		holder.secondText.setText("未支付");
		holder.fourthText.setVisibility(View.GONE);
		holder.fifthText.setVisibility(View.GONE);
		holder.rightLayout.setVisibility(View.VISIBLE);
		}else if("1".equals(orderModel.getOrderStatus())){
			holder.secondText.setText("已完成");
			holder.fourthText.setVisibility(View.VISIBLE);
			holder.fifthText.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
		}else if("2".equals(orderModel.getOrderStatus())){
			holder.secondText.setText("发货");
		}else if("3".equals(orderModel.getOrderStatus())){
			holder.secondText.setText("完成");
		}else if("4".equals(orderModel.getOrderStatus())){
			holder.secondText.setText("过期");
			holder.rightLayout.setVisibility(View.GONE);
			holder.fourthText.setVisibility(View.GONE);
			holder.fifthText.setVisibility(View.GONE);
		}else if("5".equals(orderModel.getOrderStatus())){
			holder.secondText.setText("退款");
		}
		holder.firstText.setText("订单编号：" + orderModel.getOrderNumber());
		holder.thirdText.setText("下单时间：" + orderModel.getOrderTime());
		// An unknown or null pay type leaves the method part of the label empty.
		String payType = "";
		if("1".equals(orderModel.getPayType())){
			payType = "支付宝";
		}else if("2".equals(orderModel.getPayType())){
			payType = "微信";
		}else if("3".equals(orderModel.getPayType())){
			payType = "优惠券";
		}
		holder.fifthText.setText("支付方式：" + payType);
		holder.fourthText.setText("付款时间：" + orderModel.getPayTime());
        // With no service item, the first ticket item from getOrder_items is shown, so that list
        // must then be non-null and hold at least one entry.
        if(orderModel.getOrderItem()==null){
            holder.contentLayout.removeAllViews();
            initContent(orderModel.getOrder_items().get(0), holder.contentLayout);
        }else{
            holder.contentLayout.removeAllViews();
            initContent(orderModel.getOrderItem(), holder.contentLayout);
        }
        // The listener is attached to every row, but the pay area can only be tapped where status
        // "0" made it visible.
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					infoEntity = orderModel.getOrderItem();
					ticketOrderModel = null;
					// The intent carries the order number, a pay status of "0", and whichever of
					// the service data or first ticket item is present.
					if(orderModel.getOrder_items()!=null) {
						ticketOrderModel = orderModel.getOrder_items().get(0);
					}
					Intent intent = new Intent(mContext, OrderPayActivity.class);
					intent.putExtra("orderNumber", mList.get(position).getOrderNumber());
					intent.putExtra("payStatus", "0");
					if(infoEntity!=null) {
						intent.putExtra("data", infoEntity);
					}
					if(ticketOrderModel!=null) {
						intent.putExtra("ticketOrderData", ticketOrderModel);
					}
					((MyOrderActivity)mContext).navigatorTo(OrderPayActivity.class, intent);
				}
			});
		return convertView;
	}

    public void setData(List<OrderModel> list){
        mList = list;
        notifyDataSetChanged();
    }

	/**
	 * Builds one item_goods view for a service and makes it the layout's only child; a null
	 * service returns early, leaving the layout that the caller already cleared empty.
	 */
	private void initContent(ServiceInfoEntity responseData,LinearLayout layout) {
		if(responseData==null){
			return;
		}
		layout.removeAllViews();
		View convertView = View.inflate(mContext, R.layout.item_goods, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.goods_item_image);
		// The string concatenation turns a null image value into the text "null" instead of
		// passing null on.
		fb.display(image, Setting.getRealUrl(""+responseData.getServiceImage()));
        TextView goodsName = (TextView) convertView.findViewById(R.id.goods_item_name);
        TextView goodsTime = (TextView) convertView.findViewById(R.id.goods_item_time);
        TextView goodsPrice = (TextView) convertView.findViewById(R.id.goods_item_price);
        goodsName.setText(responseData.getServiceName());
        // The service time goes through Config.msToDay before the unit suffix is appended.
        goodsTime.setText("服务时间："+ Config.msToDay(responseData.getServiceTime())+"天");
        goodsPrice.setText(responseData.getConstPrice());
		layout.addView(convertView);
	}

	/**
	 * Ticket variant of the row content: it shows the spec name, blanks the time line and divides
	 * the item price by 100 for display, so a price of 1250 shows as "12.5" and 1200 as "12.0".
	 */
	private void initContent(TicketOrderModel responseData,LinearLayout layout) {
		if(responseData==null){
			return;
		}
		layout.removeAllViews();
		View convertView = View.inflate(mContext, R.layout.item_goods, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.goods_item_image);
		fb.display(image, Setting.getRealUrl(""+responseData.getPost_small_image()));
        TextView goodsName = (TextView) convertView.findViewById(R.id.goods_item_name);
        TextView goodsTime = (TextView) convertView.findViewById(R.id.goods_item_time);
        TextView goodsPrice = (TextView) convertView.findViewById(R.id.goods_item_price);
        goodsName.setText(responseData.getItem_spec_name());
        goodsTime.setText("");
        goodsPrice.setText(""+Double.valueOf(responseData.getItem_price())/100);
		layout.addView(convertView);
	}
	
	public class ViewHolder {
		public RelativeLayout rightLayout;
		public LinearLayout contentLayout;
		public TextView secondText,firstText,thirdText,fourthText,fifthText;
	}
}
