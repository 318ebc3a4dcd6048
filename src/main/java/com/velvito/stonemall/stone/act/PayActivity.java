/*
 * Runs a payment screen for the item given by the stoneId extra: it builds a list of payment
 * methods, posts an order request and passes the server's reply to an Alipay or WeChat pay helper.
 * initUI reads the method list and intent extras and wires the list and the submit button. The
 * tapped row sets payType, which payOrder sends and also uses to pick which view receives the
 * reply. Outcomes arrive later as EventBus messages that switch the status panels.
 */
package com.velvito.stonemall.stone.act;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.velvito.stonemall.mine.act.MessageEvent;
import com.velvito.stonemall.stone.adapter.PayTypeAdapter;
import com.velvito.stonemall.stone.entity.PayHiglyEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.base.BaseRecyclerViewAdapter;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.wxpay.PayWXActivity;
import com.velvito.stonetmall.main.entity.PayChageEntity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends AbsSubNewActivity {
    private String stoneId;
    private String price;
    /**
     * Starts as "1", the Alipay code, so a submit with no row tapped requests Alipay.
     */
    private String payType = "1";
    /**
     * Holds labels such as "ALIPAY" in display order and backs the adapter rows, so a row position
     * indexes straight into it.
     */
    public List<String> payTypes;
    /**
     * Two pay helpers are built once in initUI and reused for every reply, each bound to this
     * activity.
     */
    private com.velvito.stonetmall.common.alipay.PayActivity payActivity;
    private PayWXActivity payWXActivity;
    private LinearLayout llStatus;
    private LinearLayout llSuccess;
    private LinearLayout llFailed;
    private LinearLayout llNoPay;

    @Override
    public void initUI() {
        // Registered here and unregistered in onDestroy, so events reach onMessageEvent only while
        // the screen exists.
        EventBus.getDefault().register(this);
        setTitleText("支付");
        // payTypes is assigned only when control info exists and its flag equals "1"; otherwise it
        // stays null when handed to the adapter.
        if (MyApp.getInstance().ctrlInfoEntity != null) {
            if ("1".equals(MyApp.getInstance().ctrlInfoEntity.getCtrl_ios_recommand_company_pay())) {
                String types = MyApp.getInstance().ctrlInfoEntity.getCtrl_ios_recommand_company_pay_types();
                LogUtils.i(new Object[]{"types:" + types});
                if (!TextUtils.isEmpty(types)) {
                    // Pieces are not trimmed, so "ALIPAY, WECHATPAY" yields " WECHATPAY" with a
                    // leading space.
                    if (types.contains(",")) {
                        String[] tvTypes = types.split(",");
                        payTypes = Arrays.asList(tvTypes);
                        // The fixed-size list from Arrays.asList still allows reversing in place,
                        // so "ALIPAY,WECHATPAY" is shown as WECHATPAY first, then ALIPAY.
                        Collections.reverse(payTypes);
                    } else {
                        payTypes = Arrays.asList(new String[]{types});
                    }
                } else {
                    // An empty or null setting falls back to both methods, Alipay first.
                    payTypes = Arrays.asList(new String[]{"ALIPAY", "WECHATPAY"});
                }
            }
        }
        // Must run before the price text is set below, since that text reads price.
        initGetIntent();
        payActivity = new com.velvito.stonetmall.common.alipay.PayActivity(this);
        payWXActivity = new PayWXActivity(this);

        llStatus = findViewById(R.id.llStatus);
        llNoPay = findViewById(R.id.llNoPay);
        llSuccess = findViewById(R.id.llSuccess);
        llFailed = findViewById(R.id.llFailed);

        ((TextView) findViewById(R.id.tvPrice)).setText("¥" + price);

        RecyclerView rcyPay = findViewById(R.id.rcyPay);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder();
            }
        });

        rcyPay.setLayoutManager(new LinearLayoutManager(this));
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(this, payTypes);
        rcyPay.setAdapter(payTypeAdapter);

        payTypeAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(int position) {
                // The value sent follows the label in payTypes for the row, as PayTypeAdapter shows
                // it: "ALIPAY" gives "1", any other label (shown as WeChat pay) gives "2".
                payType = "ALIPAY".equals(payTypes.get(position)) ? "1" : "2";
                payTypeAdapter.setSelectPosition(position);
            }
        });

        TextView tvAgreement = findViewById(R.id.tvAgreement);
        tvAgreement.setText(new SpanUtils()
                .append("点击立即支付，即表示您已同意")
                .setForegroundColor(Color.parseColor("#848589"))
                .append("《蓝鲸用户协议》").setForegroundColor(Color.parseColor("#2c99ec"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        StringUtil.showToast("用户协议");
                    }
                })
                .create());
    }

    private void initGetIntent() {
        // Both extras are plain strings; stoneId is only used later, when payOrder builds the
        // request.
        stoneId = getIntent().getStringExtra("stoneId");
        price = getIntent().getStringExtra("price");
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_pay_money;
    }

    private void payOrder() {
        // The loading animation is cleared in showError or getDataList of whichever view the
        // presenter was built with.
        setIsLoadingAnim(true);
        String httpurl_list = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "addStoneRecommendCompanyOrder");
        params.put("stoneId", stoneId);
        params.put("payType", payType);
        // mPresenter is rebuilt on every submit, so the reply goes to chargeView for "1" and to
        // orderView for any other value, each parsing its own entity class.
        if ("1".equals(payType)) {
            mPresenter = new CommonPresenterImpl<>(chargeView, new PayHiglyEntity(),
                    PayHiglyEntity.class, MyApp.BACK_OBJECT);
        } else {
            mPresenter = new CommonPresenterImpl<>(orderView, new PayOrderEntity(),
                    PayOrderEntity.class, MyApp.BACK_OBJECT);
        }
        // Uses the payType current at click time; a later row tap does not change the request
        // already sent.
        mPresenter.postData(httpurl_list, params);
    }

    public CommonView chargeView = new CommonView<PayHiglyEntity>() {
        @Override
        public void showError(Object result) {
            setIsLoadingAnim(false);
            StringUtil.showToast(result.toString());
        }

        @Override
        public void getDataList(PayHiglyEntity paraentity) {
            setIsLoadingAnim(false);
            StringBuilder sb = new StringBuilder("item");
            Gson gson = new Gson();
            String item = gson.toJson(paraentity);
            sb.append(item);
            // payType is read when the reply arrives, not when the request was sent, so tapping
            // another row while waiting changes which branch runs.
            if (payType.equals("1")) {
                // Hands the server's charge data and order id to the Alipay helper; the result
                // comes back through onMessageEvent.
                payActivity.pay(paraentity.getPayCharge(), paraentity.getOrderId());
            } else if (payType.equals("2")) {

            } else {
                failedLayout();
            }

        }
    };

    public CommonView orderView = new CommonView<PayOrderEntity>() {
        @Override
        public void showError(Object result) {
            setIsLoadingAnim(false);
            StringUtil.showToast(result.toString());
        }

        @Override
        public void getDataList(PayOrderEntity paraentity) {
            setIsLoadingAnim(false);
            StringBuilder sb = new StringBuilder("item");
            Gson gson = new Gson();
            String item = gson.toJson(paraentity);
            sb.append(item);
            // Takes the WeChat fields from the nested charge entity and passes all seven, in this
            // order, to the WeChat helper.
            PayChageEntity chageEntity = paraentity.getPayChageEntity();
            payWXActivity.pay(chageEntity.getAppid(), chageEntity.getPartnerid(), chageEntity.getPrepayid(), chageEntity.getPacage(), chageEntity.getNoncestr(), chageEntity.getTimestamp(), chageEntity.getSign());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initUI; without it EventBus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 1020: payment succeeded, 2020: payment failed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Messages are trimmed before comparing, so " 1020 " still counts; any other message is
        // ignored and the panels stay as they are.
        if (event.message.trim().equals(1020 + "")) {
            paySuccessLayout();
        } else if (event.message.trim().equals(2020 + "")) {
            failedLayout();
        }
    }

    /**
     * Both status helpers hide the unpaid panel and show the status container, differing only in
     * which of the success or failure panels is visible.
     */
    private void paySuccessLayout() {
        llNoPay.setVisibility(View.GONE);
        llStatus.setVisibility(View.VISIBLE);
        llFailed.setVisibility(View.GONE);
        llSuccess.setVisibility(View.VISIBLE);
    }

    private void failedLayout() {
        llNoPay.setVisibility(View.GONE);
        llStatus.setVisibility(View.VISIBLE);
        llFailed.setVisibility(View.VISIBLE);
        llSuccess.setVisibility(View.GONE);
    }
}
