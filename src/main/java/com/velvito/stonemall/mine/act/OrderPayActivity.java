/*
 * Shows an order's payment page: amount, service item and term, a choice of two payment channels,
 * and result layouts for success or failure. initUI reads the order number, page status, and
 * either a ServiceInfoEntity or a TicketOrderModel from the Intent. It then builds the views,
 * applies the status layout and fills in the data, in that order, because setPageStaus and
 * initData use the views that initView looks up. Tapping pay posts a payOrder request with the
 * chosen payType, and payOrderCallback passes the returned charge data to PayActivity or
 * PayWXActivity. Payment results then arrive as events that switch the page to the success or
 * failure layout.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.mine.entity.ServiceInfoEntity;
import com.velvito.stonemall.mine.entity.TicketOrderModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.alipay.PayActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.wxpay.PayWXActivity;
import com.velvito.stonetmall.main.entity.PayChageEntity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;

import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单支付页面
 */
public class OrderPayActivity extends AbsSubNewActivity {

    private RelativeLayout rlOrderNumber;
    private LinearLayout llCount;
    private ImageView ivPayStatus;
    private TextView tvPayStatus;
    private TextView tvPay;
    private LinearLayout llPay;
    private LinearLayout llArgeement;
    private RelativeLayout rlBackHome;
    private RelativeLayout rlBackBottom;
    private TextView tvOrderNumber;
    private RelativeLayout rlPay;
    private String orderNumber;
    private TextView tvCount;
    private TextView tvServeItem;
    private TextView tvServeTime;
    private TextView tvAgreement;
    private RelativeLayout rlWxPay;
    private RelativeLayout rlAliPay;
    /**
     * Also decides, in payOrderCallback, which pay helper receives the server's charge data.
     */
    private String payType = "1";//1支付宝，2微信
    private ImageView ivCheckAli,ivCheckWx;
    private Setting mSetting;
    /**
     * Replaced by the "payStatus" extra; "1" and "2" select result layouts, and any other value
     * keeps the layout's default unpaid state.
     */
    private String pageStatus = "0";
    private ServiceInfoEntity info;
    private View vLine;
    private TicketOrderModel ticketOrderModel;


    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_order_pay;
    }

    @Override
    public void initUI() {
        setTitleText(getString(R.string.pay));
        // Registered here and unregistered in onDestroy, so payment events reach this page only
        // while it exists.
        EventBus.getDefault().register(this);
        orderNumber = getIntent().getStringExtra("orderNumber");
        pageStatus = getIntent().getStringExtra("payStatus");
        info = (ServiceInfoEntity) getIntent().getSerializableExtra("data");
        ticketOrderModel = (TicketOrderModel) getIntent().getSerializableExtra("ticketOrderData");

        // Both helpers are created up front because the reply may arrive for either channel,
        // depending on payType at that moment.
        payActivity = new PayActivity(this);
        payWXActivity = new PayWXActivity(this);

        // Views must be looked up first, since setPageStaus and initData write to them directly.
        initView();
        setPageStaus(pageStatus);
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        if (info!=null){
            tvCount.setText(info.getConstPrice());
            tvServeItem.setText(info.getServiceName());
            tvServeTime.setText(Config.msToDay(info.getServiceTime())+"天");
        }
        // When both entities are present, the ticket values written here replace the service price
        // and name, while the service term stays.
        if (ticketOrderModel!=null){
            // item_price is divided by 100 for display, so a value of 1999 shows as 19.99.
            tvCount.setText(""+Double.valueOf(ticketOrderModel.getItem_price())/100);
            tvServeItem.setText(ticketOrderModel.getItem_spec_name());
        }
        tvOrderNumber.setText(orderNumber);
    }

    private void initView() {
        mSetting = MyApp.getInstance().getSetting();

        vLine = findViewById(R.id.v_line);

        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);

        tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        tvPay = (TextView) findViewById(R.id.tv_pay);

        rlOrderNumber = (RelativeLayout) findViewById(R.id.rl_order_number);
        llCount = (LinearLayout) findViewById(R.id.ll_count);

        ivPayStatus = (ImageView) findViewById(R.id.iv_pay_status);

        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        llArgeement = (LinearLayout) findViewById(R.id.ll_agreement);

        rlBackHome = (RelativeLayout) findViewById(R.id.rl_back_home);
        rlBackBottom = (RelativeLayout) findViewById(R.id.rl_back_bottom);

        rlPay = (RelativeLayout) findViewById(R.id.rl_pay);

        tvCount = (TextView) findViewById(R.id.tv_count);
        tvServeItem = (TextView) findViewById(R.id.tv_serve_item);
        tvServeTime = (TextView) findViewById(R.id.tv_serve_time);

        tvAgreement = (TextView) findViewById(R.id.tv_agreement);

        rlWxPay = (RelativeLayout) findViewById(R.id.rl_wx);

        rlAliPay = (RelativeLayout) findViewById(R.id.rl_aili);

        ivCheckAli = (ImageView) findViewById(R.id.iv_check_aili);

        ivCheckWx = (ImageView) findViewById(R.id.iv_check_wx);

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderPayActivity.this, CompWebViewActivity.class);
                intent.putExtra("title",getString(R.string.user_agreement));
                // The agreement page is wrapped in the same token-login address used elsewhere,
                // with the stored web cookie as the token.
                intent.putExtra("URL", "https://www.market.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie() + "&url=https://www.market.example/data/doc/register-agreement.html");
                navigatorTo(CompWebViewActivity.class, intent);
            }
        });
        rlBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.finishAllToMain(instance);
            }
        });

        // Picking a channel sets payType and swaps the two check icons, so only the chosen one
        // appears selected.
        rlAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "1";
                ivCheckAli.setImageResource(R.drawable.btn_check_sel);
                ivCheckWx.setImageResource(R.drawable.btn_check_nor);
            }
        });
        rlWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "2";
                ivCheckAli.setImageResource(R.drawable.btn_check_nor);
                ivCheckWx.setImageResource(R.drawable.btn_check_sel);
            }
        });
        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                payOrder(); //去支付

            }
        });


    }


    private void payOrder() {
        // The loading animation started here is stopped in both callbacks of payOrderCallback, on
        // success or on error.
        setIsLoadingAnim(true);
        AjaxParams ajax = new AjaxParams();
        String httpurl = WebService.getHttpurl();
        // The request posts action payOrder with the order number and payType to the common HTTP
        // address, and the reply is parsed into PayOrderEntity.
        ajax.put("action", "payOrder");

        ajax.put("orderNumber", orderNumber);
        ajax.put("payType", payType);



        mPresenter = new CommonPresenterImpl(payOrderCallback, new PayOrderEntity(), PayOrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.postData(httpurl, ajax);


    }


    public CommonView payOrderCallback = new CommonView<PayOrderEntity>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("悬赏发布失败：" + error.toString());
        }

        @Override
        public void getDataList(PayOrderEntity list) {
            setIsLoadingAnim(false);

            // The Alipay path needs only the order string and order id. The WeChat path needs the
            // app id, partner id, prepay id, package, nonce, timestamp and signature from the
            // charge entity.
            PayChageEntity payChageEntity = list.getPayChageEntity();
            if (payType.equals("1")) {
                payActivity.pay(payChageEntity.getOrder_string(),list.getOrder_id());
            } else if(payType.equals("2")) {
                payWXActivity.pay(payChageEntity.getAppid(),payChageEntity.getPartnerid(),payChageEntity.getPrepayid(),payChageEntity.getPacage(),payChageEntity.getNoncestr(),payChageEntity.getTimestamp(),payChageEntity.getSign());
            }else{
                StringUtil.showToast("支付失败");
            }
        }
    };

    private PayWXActivity payWXActivity;
    private PayActivity payActivity;


    /**
     * Status "1" hides the amount, channel choice, agreement and pay button, and shows the ok icon
     * with the bottom back button. Status "2" shows the trouble icon and relabels the pay button
     * to repay, keeping the channel choice so the user can retry. Any other value changes nothing.
     */
    private void setPageStaus(String status) {
        if (status.equals("1")) { //成功
            llCount.setVisibility(View.GONE);
            ivPayStatus.setVisibility(View.VISIBLE);
            ivPayStatus.setImageResource(R.drawable.pay_icon_ok);
            rlOrderNumber.setVisibility(View.VISIBLE);
            llPay.setVisibility(View.GONE);
            llArgeement.setVisibility(View.GONE);
            rlPay.setVisibility(View.GONE);
            rlBackBottom.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            tvPayStatus.setTextSize(19);
            tvPayStatus.setText(R.string.pay_ok);
        } else if (status.equals("2")) { //失败
            llCount.setVisibility(View.GONE);
            ivPayStatus.setVisibility(View.VISIBLE);
            ivPayStatus.setImageResource(R.drawable.pay_icon_trouble);
            rlOrderNumber.setVisibility(View.VISIBLE);
            llArgeement.setVisibility(View.GONE);
            tvPay.setText(R.string.repay);
            tvPayStatus.setTextSize(19);
            vLine.setVisibility(View.VISIBLE);
            tvPayStatus.setText(R.string.pay_lose);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//此注解中选择MAIN，在UI线程
    public void onMessageEvent(MessageEvent msg) {
        // The message is trimmed and compared as text, so " 1020 " selects the success layout and
        // "2020" the failure layout; any other message is ignored.
        if (msg.message.trim().equals(1020 + "")) {
            setPageStaus("1");
        } else if (msg.message.trim().equals(2020 + "")) {
            setPageStaus("2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Applies the same 1020 and 2020 mapping as onMessageEvent, read from the int msg field of an
     * EventMsg.
     */
    public void onEventMainThread(EventMsg msg) {
        int what = msg.msg;
        switch (what) {
            case 1020:
                setPageStaus("1");
                break;
            case 2020:
                setPageStaus("2");
                break;
        }
    }

}
