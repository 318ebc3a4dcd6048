/*
 * Lets the user ask for more time on a reward post, which may also involve a payment. initUI fills
 * the header from the DemandDetailEntity passed in the intent and wires the day picker and the pay
 * button. saveInfo sends an apply request, and its String result becomes the order number. The
 * ZFDialog then picks a pay channel, and payOrder requests the payment data. payOrderView hands
 * that data to the Alipay or WeChat helper chosen by the shared payType field. Completion arrives
 * as an EventBus message, which closes the screen.
 */
package com.velvito.stonetmall.main.act;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.main.view.ZFDialog;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.alipay.PayActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.TimePopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.wxpay.PayWXActivity;
import com.velvito.stonetmall.main.entity.DemandDetailEntity;
import com.velvito.stonetmall.main.entity.PayChageEntity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxParams;

public class PiaAddLongTimeActivity extends AbsSubActivity{
    private TextView img, txtName, txt1, txt2, txt3, price, txtTime;
    private EditText editPrice;
    private LinearLayout layoutTime;
    private TimePopupWindow timePopupWindow;
    private Button btnZF;
    private PayActivity payActivity;
    /**
     * Holds "1" or "2" from the dialog click until payOrderView reads it, so it must be set before
     * payOrder is called.
     */
    private String payType;
    private PayWXActivity payWXActivity;
    private DemandDetailEntity demandDetailEntity;

    @Override
    public int getLayoutResourceId() {
        return R.layout.pia_stone_long_time;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("申请延长悬赏时间");
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
        // May be null, in which case the header views below keep their layout defaults.
        demandDetailEntity = (DemandDetailEntity) getIntent().getSerializableExtra("demandDetailEntity");

        img = (TextView) findViewById(R.id.search_info_listview_gqinfo_img);
        txtName = (TextView) findViewById(R.id.search_info_listview_gqinfo_name);
        txt1 = (TextView) findViewById(R.id.search_info_listview_gqinfo_txt1);
        txt2 = (TextView) findViewById(R.id.search_info_listview_gqinfo_txt2);
        txt3 = (TextView) findViewById(R.id.search_info_listview_gqinfo_txt3);
        price = (TextView) findViewById(R.id.search_info_listview_gqinfo_price);
        editPrice = (EditText) findViewById(R.id.pia_long_time_price);
        layoutTime = (LinearLayout) findViewById(R.id.pia_long_time_layout);
        txtTime = (TextView) findViewById(R.id.pia_long_time_txt);
        btnZF = (Button) findViewById(R.id.pia_time_btnzf);

        payActivity = new PayActivity(this);
        payWXActivity = new PayWXActivity(this);

        img.setBackgroundResource(R.drawable.public_icn_reward);
        img.setText("悬赏");
        // The picked text is written into txtTime, and saveInfo later reads that text back as the
        // number of days to add.
        timePopupWindow = new TimePopupWindow(this, new TimePopupWindow.FullTimeInterface() {
            @Override
            public void getSelectedFullTime(String fullTime) {
                txtTime.setText(fullTime);
            }
        }, 30, 1);

        if(demandDetailEntity != null) {
            price.setVisibility(View.VISIBLE);
            price.setText("￥" + demandDetailEntity.getPost_price());
            txtName.setText(demandDetailEntity.getPost_title());
            txt1.setText(demandDetailEntity.getPost_location());
            txt2.setText(StringUtil.getPaidStatusName(demandDetailEntity.getPost_status()));
            txt3.setText(StringUtil.nullToZero(demandDetailEntity.getPost_joins()) + " 参与");
        }

        layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopupWindow.showAtLocation(
                        (View) PiaAddLongTimeActivity.this.findViewById(R.id.pia_long_time_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);
            }
        });

        btnZF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When quickDoubleClick reports true the tap is dropped, so a burst of taps does
                // not send several apply requests.
                if (StringUtil.quickDoubleClick()) {
                    return;
                }
                saveInfo();
            }
        });

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted EventMsg; any value other than 1020
     * is ignored.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        if(eventMsg.msg == 1020) {
            StringUtil.showToast("悬赏延长时间成功");
            finish();
        }
    }

    /**
     * Second request of the flow. The payment data it returns goes to payOrderView, which replaces
     * mPresenter with a presenter bound to that callback.
     */
    private void payOrder(String orderNumber, String payType) {
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "payOrder");
        params.put("orderNumber", orderNumber);
        params.put("payType", payType);
        mPresenter = new CommonPresenterImpl<PayOrderEntity>(payOrderView,
                new PayOrderEntity(), PayOrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.postData(url, params);
    }

    private void saveInfo() {
        // The amount text must be non-empty and parse as a number.
        if (editPrice.getText().toString().trim().equals("")) {
            StringUtil.showToast("悬赏金额不能为空");
            return;
        }
        double addMoney;
        try {
            // Text that is not a number, such as "abc", throws here and stops with a toast before
            // any request is sent.
            addMoney = Double.parseDouble(editPrice.getText().toString());
        } catch (NumberFormatException e) {
            StringUtil.showToast("悬赏金额格式不正确");
            return;
        }
        if (txtTime.getText().toString().trim().equals("")) {
            StringUtil.showToast("悬赏时间不能为空");
            return;
        }
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "applyAddDaysForPaidDemand");
        params.put("postId", demandDetailEntity.getPost_id());
        // Drops the "天" suffix from the picker text, so "7天" is sent as "7".
        params.put("addDays", txtTime.getText().toString().replace("天", ""));
        // Multiplies by 100, rounds, and sends the result as double text: "12.345" becomes 1234.5,
        // rounds to 1235, and is sent as "1235.0".
        params.put("addMoney", ((double) Math.round(addMoney * 100)) + "");
        mPresenter = new CommonPresenterImpl<String>(applyResultView,
                new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    /**
     * Handles the apply response; on success, the raw String body is kept and passed on as the
     * order number for payment.
     */
    public CommonView applyResultView = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("申请延长悬赏时间失败：" + object.toString());
        }

        @Override
        public void getDataList(final String result) {
            setIsLoadingAnim(false);
            final ZFDialog dialog = new ZFDialog(PiaAddLongTimeActivity.this);
            // Both dialog buttons follow the same path and differ only in the payType they store.
            dialog.setLayoutListenerZFB(new ZFDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    payType = "1";
                    payOrder(String.valueOf(result), payType);
                }
            });
            dialog.setLayoutListenerWX(new ZFDialog.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    payType = "2";
                    payOrder(String.valueOf(result), payType);
                }
            });
            dialog.show();
        }

    };

    /**
     * Receives the parsed PayOrderEntity; which fields are used depends on the payType chosen in
     * the dialog.
     */
    public CommonView payOrderView = new CommonView<PayOrderEntity>() {

        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("申请延长悬赏时间：" + object.toString());
        }

        @Override
        public void getDataList(PayOrderEntity entity) {
            setIsLoadingAnim(false);
            PayChageEntity payChangeEntity = entity.getPayChageEntity();
            if (payType.equals("1")) {
                // Alipay needs only the signed order string and the order id.
                payActivity.pay(payChangeEntity.getOrder_string(), entity.getOrder_id());
            } else if (payType.equals("2")) {
                // WeChat needs the seven individual fields of the charge entity instead.
                payWXActivity.pay(payChangeEntity.getAppid(), payChangeEntity.getPartnerid(),
                        payChangeEntity.getPrepayid(), payChangeEntity.getPacage(), payChangeEntity.getNoncestr(),
                        payChangeEntity.getTimestamp(), payChangeEntity.getSign());
            } else {
                // Reached only if payType is neither "1" nor "2".
                StringUtil.showToast("支付失败");
            }

        }
    };

}
