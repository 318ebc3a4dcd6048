/*
 * Loads a single order, using the order number passed in the intent, and renders its date,
 * address, payment method, total, status and one row per item. Tapping an item row stores the
 * order type and the item's product id in fields, then requests the item page by spec name. When
 * that request succeeds, navigateCallback ignores the response body and opens
 * PiaStoneDetailActivity for type "3". For any other type it opens DemandInfoDetailActivity,
 * titled by whether the type is "2". Each request switches the loading animation on, and its
 * callback switches it off again.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.OrderEntity;
import com.velvito.stonemall.mine.entity.OrderItemEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.DemandInfoDetailActivity;
import com.velvito.stonetmall.main.act.PiaStoneDetailActivity;

import java.text.DecimalFormat;

/**
 * @description 显示用户订单详情
 */
public class MyOrderDetailActivity extends AbsSubActivity {

    private static final String TAG = "MyOrderDetailActivity";

    private LinearLayout layoutBrand;

    /**
     * "0.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints as "12.5" and
     * 12.0 prints as "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    private OrderEntity orderEntity;

    private String orderNumber;
    /**
     * Set together with productId just before each item-page request, because navigateCallback
     * reads both fields rather than the response.
     */
    private String orderType;

    private String productId;

    /**
     * The response string is not used; a successful reply only confirms that the item page can be
     * reached before navigating.
     */
    public CommonView navigateCallback = new CommonView<String>() {

        @Override
        public void showError(Object page) {
            MyOrderDetailActivity.this.setIsLoadingAnim(false);
            StringUtil.showToast("订单详细信息失败：" + page.toString());
        }

        @Override
        public void getDataList(String ftList) {
            if ("3".equals(orderType)) {
                Intent intent = new Intent(MyOrderDetailActivity.this,
                        PiaStoneDetailActivity.class);
                intent.putExtra("postId", productId);
                navigatorTo(PiaStoneDetailActivity.class,intent);
            } else {
                Intent intent = new Intent(MyOrderDetailActivity.this,
                        DemandInfoDetailActivity.class);
                intent.putExtra("postId", productId);
                if (orderType.equals("2")) {
                    intent.putExtra("title","求购信息");
                } else {
                    intent.putExtra("title","供货信息");
                }
                navigatorTo(DemandInfoDetailActivity.class,intent);
            }
            MyOrderDetailActivity.this.setIsLoadingAnim(false);
        }

    };

    private void getOrderItemPage(String spec) {
        // The animation stays on until navigateCallback or showError turns it off.
        setIsLoadingAnim(true);
        String url = WebService.getOrderItemPage(spec);
        mPresenter = new CommonPresenterImpl<String>(navigateCallback,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 设置界面布局
     */
    private void initLayout() {
        TextView dateView = (TextView) findViewById(R.id.my_order_detail_date);
        TextView addressView = (TextView) findViewById(R.id.my_order_detail_address);
        TextView wayView = (TextView) findViewById(R.id.my_order_detail_way);
        TextView payView = (TextView) findViewById(R.id.my_order_detail_zf);
        TextView priceView = (TextView) findViewById(R.id.my_order_detail_price);
        ImageView imageView = (ImageView) findViewById(R.id.my_order_detail_img);
        TextView textView = (TextView) findViewById(R.id.my_order_detail_txt);
        TextView brandCountView = (TextView) findViewById(R.id.my_order_detail_brand_count);
        layoutBrand = (LinearLayout) findViewById(R.id.my_order_detail_container);

        // initLayout is called only from orderDetailCallback after orderEntity has been stored; a
        // null entity leaves the screen without data.
        if (orderEntity != null) {
            brandCountView.setText("订单商品 " + orderEntity.getOrder_items().size()
                    + " 件");
            dateView.setText(orderEntity.getOrder_inserted());
            addressView.setText(orderEntity.getOrder_buyer_prov()
                    + orderEntity.getOrder_buyer_city()
                    + orderEntity.getOrder_buyer_area());
            wayView.setText("快递包邮");
            // Pay code "1" shows one provider and "2" shows the other; any other code leaves the
            // view's text as it is in the layout.
            if (orderEntity.getOrder_pay().equals("1")) {
                payView.setText("支付宝");
            } else if (orderEntity.getOrder_pay().equals("2")) {
                payView.setText("微信支付");
            }
            // Amounts are divided by 100 to turn minor units into yuan; for example, 12345 becomes
            // 123.45 and prints as "123.45元".
            priceView.setText(decimalFormat.format(StringUtil.getDouble(orderEntity.getOrder_product_price()) / 100) + "元");
            // Status "1", "2" and "3" map to waiting, sent and done; any other value, including
            // null, falls through to the unpaid text with the waiting image.
            if ("1".equals(orderEntity.getOrder_status())) {
                imageView.setBackgroundResource(R.drawable.order_detail_wait);
                textView.setText("订单待发货");
            } else if ("2".equals(orderEntity.getOrder_status())) {
                imageView.setBackgroundResource(R.drawable.order_detail_sent);
                textView.setText("订单已发货");
            } else if ("3".equals(orderEntity.getOrder_status())) {
                imageView.setBackgroundResource(R.drawable.order_detail_done);
                textView.setText("订单已完成");
            } else {
                imageView.setBackgroundResource(R.drawable.order_detail_wait);
                textView.setText("订单未付款");
            }

            for (int i = 0; i < orderEntity.getOrder_items().size(); i++) {
                OrderItemEntity item = orderEntity.getOrder_items().get(i);
                // The row is inflated without a parent and added to layoutBrand at the end of the
                // loop, so each call to initLayout adds another full set of rows.
                final View view = View.inflate(this, R.layout.goods_item, null);
                ImageView itemImageView = (ImageView) view
                        .findViewById(R.id.goods_item_image);
                // Concatenating with "" turns a null image path into the text "null" instead of
                // passing null on.
                fb.display(itemImageView, Setting.getRealUrl(item.getItem_stone_image() + ""));
                TextView itemNameView = (TextView) view
                        .findViewById(R.id.goods_item_name);
                TextView itemTypeView = (TextView) view
                        .findViewById(R.id.goods_item_type);
                TextView itemPriceView = (TextView) view
                        .findViewById(R.id.goods_item_price);
                TextView itemPriceCountView = (TextView) view
                        .findViewById(R.id.goods_item_price_count);
                itemNameView.setText(item.getItem_product_tag());
                itemTypeView.setText(item.getItem_spec_name());
                itemPriceView.setText(decimalFormat.format(
                        StringUtil.getDouble(item.getItem_price()) / 100));
                itemPriceCountView.setText("元 x " + item.getItem_amount());
                // The listener captures this iteration's item, so each row requests the page of
                // its own item.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        orderType = orderEntity.getOrder_type();
                        productId = item.getItem_product_id();
                        // Fields are set before the request so the callback sees this item's type
                        // and product id.
                        getOrderItemPage(item.getItem_spec_name());
                    }
                });
                layoutBrand.addView(view);
            }
        }
    }

    /**
     * 订单详细信息
     */
    public CommonView orderDetailCallback = new CommonView<OrderEntity>() {

        @Override
        public void showError(Object page) {
            // call method in base class
            setIsLoadingAnim(false);
            StringUtil.showToast("订单详细信息失败：" + page.toString());
        }

        @Override
        public void getDataList(OrderEntity orderEntity) {
            // Stored before initLayout, which reads the field rather than taking a parameter.
            MyOrderDetailActivity.this.orderEntity = orderEntity;
            initLayout();

            // call method in base class
            setIsLoadingAnim(false);
        }

    };

    private void query() {
        setIsLoadingAnim(true);
        String url = WebService.getMyOrderInfo(orderNumber);
        // The presenter is asked for an OrderEntity, so the callback receives the parsed order
        // instead of a raw string.
        mPresenter = new CommonPresenterImpl<OrderEntity>(orderDetailCallback,
                new OrderEntity(), OrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);


    }

    /**
     * 起始函数
     */
    @Override
    public void initUI() {

        setTitleText("订单详情");
        // The order number is read before query, which builds the request URL from it.
        orderNumber = getIntent().getStringExtra("orderNumber");
        query();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.my_order_listview_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
}
