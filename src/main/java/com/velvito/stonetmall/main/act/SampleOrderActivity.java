/*
 * Shows the sample items picked on the previous screen, totals their prices and submits a sample
 * order with an address, a payment choice and a remark. initUI reads the Parcelable list from the
 * Intent and wires the address picker, the two mutually exclusive payment checkboxes and the
 * submit button. initOrderLayout then builds one row per selected item while filling products and
 * sumPrice. The address arrives through onEventMainThread, which depends on the EventBus
 * registration made in initUI and removed in onDestroy. orderCallback passes the returned charge
 * data to the payment helper that matches payType.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.MySettingShippingAddressActivity;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.stone.entity.SamplePopViewEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.alipay.PayActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.wxpay.PayWXActivity;
import com.velvito.stonetmall.main.entity.PayChageEntity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class SampleOrderActivity extends AbsSubActivity {
    /**
     * Holds the items from the "sampleList" extra. Only entries with isSelected set are shown and
     * ordered, and a null list leaves the order empty.
     */
    private ArrayList<SamplePopViewEntity> dataList;

    private LinearLayout layoutAddress;

    private LinearLayout layoutAddressTxt;

    private TextView txtAddressName, txtAddress;

    private LinearLayout orderLayout;

    private TextView txtPrices;

    /**
     * payType is "1", "2", or "" when nothing is chosen. products is a run of specId|count| pairs
     * ending in a separator, built in initOrderLayout.
     */
    private String payType = "";
    private String products = "";

    private EditText editRemark;

    /**
     * Stays null until an address event arrives, and submitting is refused while it is null.
     */
    private CompanyAddressEntity companyAddressEntity = null;

    private DecimalFormat df;

    private Double sumPrice = 0.00d;

    private PayActivity payActivity;
    private PayWXActivity payWXActivity;

    public CommonView orderCallback = new CommonView<PayOrderEntity>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("样品下单：" + error.toString());
        }

        @Override
        public void getDataList(PayOrderEntity data) {
            setIsLoadingAnim(false);
            // Event 1030 is posted before payment starts, so it is sent whenever an order is
            // created, whatever happens to the payment later.
            EventBus.getDefault().post(new EventMsg(1030));
            PayChageEntity payChageEntity = data.getPayChageEntity();
            // "1" passes the order string and order id to PayActivity from the alipay package. "2"
            // passes the seven charge fields to PayWXActivity from the wxpay package. Any other
            // value only shows a toast.
            if (payType.equals("1")) {
                payActivity.pay(payChageEntity.getOrder_string(), data.getOrder_id());
            } else if (payType.equals("2")) {
                payWXActivity.pay(payChageEntity.getAppid(), payChageEntity.getPartnerid(), payChageEntity.getPrepayid(), payChageEntity.getPacage(), payChageEntity.getNoncestr(),
                        payChageEntity.getTimestamp(), payChageEntity.getSign());
            }else{
                StringUtil.showToast("支付失败");
            }
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.sample_order;
    }

    /**
     * 提交订单
     */
    private void addSampleProductOrder() {
        // The checks run in the order payment, address, products. The first failure shows its
        // toast and returns, so one tap produces at most one message.
        if ("".equals(payType)) {
            StringUtil.showToast("请选择支付方式");
            return;
        }
        if (companyAddressEntity == null) {
            StringUtil.showToast("请选择收货地址");
            return;
        }
        if ("".equals(products)) {
            StringUtil.showToast("请先样品下单");
            return;
        }
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "addSampleProductOrder");
        params.put("postAddressId", companyAddressEntity.getId());
        params.put("payType", payType);
        params.put("buyerRemark", editRemark.getText().toString().trim());
        // Cuts the trailing separator. For spec ids 5 and 7 with counts 2 and 1, "5|2|7|1|" is
        // sent as "5|2|7|1". The empty check above keeps lastIndexOf from returning -1 here.
        params.put("products", products.substring(0, products.lastIndexOf("|")));

        // The presenter is typed with PayOrderEntity, so orderCallback.getDataList receives the
        // reply as a PayOrderEntity.
        mPresenter = new CommonPresenterImpl(orderCallback,
                new PayOrderEntity(), PayOrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.postData(url, params);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("样品下单");
        // Pairs with the unregister call in onDestroy. Without this line, onEventMainThread
        // receives neither address nor close events.
        EventBus.getDefault().register(this);
        // The pattern prints at most two decimals and drops trailing zeros: 15.50 shows as 15.5,
        // and 15.00 as 15.
        df = new DecimalFormat("#.##");
        dataList = getIntent().getParcelableArrayListExtra("sampleList");
        layoutAddress = (LinearLayout) findViewById(R.id.sample_order_add_address);
        final CheckBox zfb_check = (CheckBox) findViewById(R.id.sample_order_add_zfb);
        final CheckBox wx_check = (CheckBox) findViewById(R.id.sample_order_add_wx);
        TextView wl_way = (TextView) findViewById(R.id.sample_order_wl_way);
        TextView wl_type = (TextView) findViewById(R.id.sample_order_wl_type);
        TextView wl_types = (TextView) findViewById(R.id.sample_order_wl_types);
        txtPrices = (TextView) findViewById(R.id.sample_order_price);

        Button btn_ok = (Button) findViewById(R.id.sample_order_btnok);

        layoutAddressTxt = (LinearLayout) findViewById(R.id.sample_order_add_address_txtlayout);
        txtAddressName = (TextView) findViewById(R.id.sample_order_add_address_name);
        txtAddress = (TextView) findViewById(R.id.sample_order_add_address_txt);
        editRemark = (EditText) findViewById(R.id.sample_order_remark);

        orderLayout = (LinearLayout) findViewById(R.id.sample_order_container);
        // Both payment helpers are created up front because orderCallback may call either one.
        payActivity = new PayActivity(this);
        payWXActivity = new PayWXActivity(this);

        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SampleOrderActivity.this, MySettingShippingAddressActivity.class);
                intent.putExtra("type", "1");
                // The chosen address is not read from an activity result. companyAddressEntity is
                // set only in onEventMainThread.
                navigatorTo(MySettingShippingAddressActivity.class, intent);
            }
        });

        zfb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Clears the other box first, then reapplies this box's state, so any nested
                // callback that cleared it is undone. payType is then recomputed from both boxes.
                wx_check.setChecked(false);
                zfb_check.setChecked(isChecked);
                payType = zfb_check.isChecked() ? "1" : (wx_check.isChecked() ? "2" : "");
            }
        });

        wx_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Does the same clearing and recomputing as the first box's listener, with the
                // roles swapped.
                zfb_check.setChecked(false);
                wx_check.setChecked(isChecked);
                payType = zfb_check.isChecked() ? "1" : (wx_check.isChecked() ? "2" : "");
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSampleProductOrder();
            }
        });

        // Runs last so that orderLayout and txtPrices are already bound.
        initOrderLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initOrderLayout() {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                // Unselected entries are skipped entirely: they get no row, no products entry and
                // no price.
                if (dataList.get(i).isSelected()) {
                    View goodsItemView = View.inflate(this, R.layout.goods_item, null);

                    ImageView imageView = (ImageView) goodsItemView.findViewById(R.id.goods_item_image);
                    TextView goods_item_name = (TextView) goodsItemView.findViewById(R.id.goods_item_name);
                    TextView goods_item_type = (TextView) goodsItemView.findViewById(R.id.goods_item_type);
                    TextView goods_item_price = (TextView) goodsItemView.findViewById(R.id.goods_item_price);

                    fb.display(imageView, Setting.getRealUrl("" + dataList.get(i).getStoneImg()));
                    goods_item_name.setText(dataList.get(i).getStoneName());
                    goods_item_type.setText(dataList.get(i).getSpec_name());
                    goods_item_price.setText(dataList.get(i).getSpec_price());

                    orderLayout.addView(goodsItemView);

                    // Appends "specId|count|" for each selected item. The trailing separator is
                    // removed at submit time.
                    products += dataList.get(i).getSpec_id() + "|" + dataList.get(i).getEditCount() + "|";
                    // Adds each selected item's spec price once, whatever its editCount, so prices
                    // "12.5" and "3" give 15.5. A price string that is not a number throws
                    // NumberFormatException here.
                    sumPrice += Double.parseDouble(dataList.get(i).getSpec_price());
                }
            }
            txtPrices.setText(df.format(sumPrice));
        }
    }

    /**
     * EventBus calls this on the main thread for each EventMsg posted while the activity is
     * registered.
     */
    public void onEventMainThread(EventMsg event) {
        Bundle bundle = event.data;
        int msg = event.msg;
        if (msg == Contents.EVENT_MSG_GET_ADDRESS) {
            // Expects a CompanyAddressEntity under "data". The name and phone fill the first line,
            // and province, city and area are joined without separators.
            companyAddressEntity = (CompanyAddressEntity) bundle.getSerializable("data");
            txtAddressName.setText(companyAddressEntity.getName() + "  " + companyAddressEntity.getPhone());
            txtAddress.setText(companyAddressEntity.getProv() + companyAddressEntity.getCity() + companyAddressEntity.getArea());
            // Swaps the placeholder layout for the filled address layout. Because the placeholder
            // is now gone, its click listener can no longer reopen the picker.
            layoutAddress.setVisibility(View.GONE);
            layoutAddressTxt.setVisibility(View.VISIBLE);
        } else if (msg == 1020) {
            finish();
        }
    }

}
