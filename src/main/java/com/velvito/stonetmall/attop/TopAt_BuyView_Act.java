/*
 * Lets the user buy a pinned placement for a post. On start it loads a per-day price and a
 * discount from the server and shows the total, and a popup lets the user change the number of
 * days. Pressing buy after ticking the terms box posts the order, a dialog picks payment type "1"
 * (Alipay helper) or "2" (WeChat helper), and a payOrder request fetches that helper's parameters.
 * EventBus message 1020 then opens the success screen and closes this one. mDay, mConstPrice,
 * mDisCount, mUsePayType and mOrdeNum are shared by these callbacks, so mUsePayType must be set
 * before payOrderCallback runs.
 */
package com.velvito.stonetmall.attop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.velvito.stonetmall.main.entity.PayChageEntity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import net.tsz.afinal.http.AjaxParams;

public class TopAt_BuyView_Act extends AbsSubActivity {

    /**
     * Pattern "#.##" keeps at most two decimals and drops trailing zeros, e.g. 30.5 shows "30.5"
     * and 30.0 shows "30".
     */
    private DecimalFormat mDf;
    /**
     * Starts at 1 so the first total is for one day; the popup overwrites it, and it is sent as
     * the "days" parameter.
     */
    private Integer mDay = 1;
    private String mTabFlag;
    private TextView mBuytop_needpay;
    private TextView mBuytop_prefer;

    /**
     * Per-day price, 0 until topPriceCallback fills it, so a total computed before the price
     * response arrives ignores the price.
     */
    private double mConstPrice;
    /**
     * Flat amount subtracted once from the whole total, not per day.
     */
    private double mDisCount;

    private TimePopupWindow timePopupWindow;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_top_at__buy_view_;
    }

    @Override
    public void initUI() {
        this.setTitleText("置顶购买");
        mDf = new DecimalFormat("#.##");
        // Needed for onEventMainThread to receive payment results; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // Both pay helpers exist before any payment callback can reach them.
        payActivity = new PayActivity(TopAt_BuyView_Act.this);
        payWXActivity = new PayWXActivity(TopAt_BuyView_Act.this);

        timePopupWindow = new TimePopupWindow(this, new TimePopupWindow.FullTimeInterface() {

            @Override
            public void getSelectedFullTime(String str) {
                buytop_time.setText(str);
                // Drops the last character of the picked text, so a value such as "7天" gives 7;
                // text whose remainder is not an integer throws NumberFormatException. Example: 7
                // days at 10.0 with discount 5.0 gives 65.0, shown as "65".
                mDay = Integer.valueOf(str.substring(0, str.length() - 1));
                mBuytop_needpay.setText(mDf.format(mDay * mConstPrice - mDisCount) + "");
            }
        }, 31, 1);

        // Must run before the price request, because its callback writes to the text views that
        // initUi looks up.
        initUi();
        // 获取置顶折扣信息
        getSupplyDemandTopPrice();
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * EventBus delivers each EventMsg here on the main thread; only code 1020 is acted on.
     */
    public void onEventMainThread(EventMsg eventMesg) {

        if (eventMesg.msg == 1020) {
            Intent mIntent = new Intent(TopAt_BuyView_Act.this, BuyAtTopSuccessAct.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("mUsePayType", mUsePayType);
            mBundle.putString("tabFlag", mTabFlag);
            mBundle.putString("orderNumber", mOrdeNum);
            // The amount passed on is the displayed text, not a fresh calculation.
            mBundle.putString("payPrice", mBuytop_needpay.getText().toString().trim());
            mIntent.putExtra("buysuccesjump", mBundle);
            navigatorTo(BuyAtTopSuccessAct.class, mIntent);
            // Finishing keeps Back from returning to a purchase that is already paid.
            TopAt_BuyView_Act.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化定义控件
     */
    private void initUi() {

        // The launching Intent must carry this bundle; without it the next line throws
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("goTopBuyView");
        String titleName = bundle.getString("editTitle");
        TextView title = (TextView) findViewById(R.id.buytop_titlename);
        title.setText(titleName);
        TextView buytop_location = (TextView) findViewById(R.id.buytop_location);
        mTabFlag = bundle.getString("tabFlag");
        // Only tabFlag "3" gets the supply-page label; any other value, or none, gets the
        // demand-page label.
        if (!TextUtils.isEmpty(mTabFlag) && mTabFlag.equals("3")) {
            buytop_location.setText("供应界面");
        } else {
            buytop_location.setText("求购界面");
        }
        mBuytop_prefer = (TextView) findViewById(R.id.buytop_prefer);
        buytop_time = (TextView) findViewById(R.id.buytop_time);
        mBuytop_needpay = (TextView) findViewById(R.id.buytop_needpay);
        // Final so the buy button's listener can read it.
        final CheckBox ruleCheck = (CheckBox) findViewById(R.id.buytop_tocheckrule);

        findViewById(R.id.buytop_gotoseerule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Read once here and handed to the order request on each click.
        final String postId = bundle.getString("postId");
        Button buytop_bnt_startBuy = (Button) findViewById(R.id.buytop_bnt_startBuy);
        buytop_bnt_startBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order is only sent when the terms box is ticked; otherwise a toast asks for
                // it.
                if (!ruleCheck.isChecked()) {
                    StringUtil.showToast("请确认并勾选《示例商城条款》");
                } else {
                    addMySupplyDemandTop(postId);
                }
            }
        });

        findViewById(R.id.topat_showBuyTimeChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the day picker anchored to the bottom centre of the root view.
                timePopupWindow.showAtLocation((View) findViewById(R.id.buyTopMainView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    // 提交网络请求
    private void getSupplyDemandTopPrice() {
        String url = WebService.getSupplyDemandTopPrice();
        // Each request builds a new presenter in mPresenter; this one parses the response into a
        // TopBuyDeffData.
        mPresenter = new CommonPresenterImpl<>(topPriceCallback, new TopBuyDeffData(), TopBuyDeffData.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView topPriceCallback = new CommonView<TopBuyDeffData>() {

        @Override
        public void getDataList(TopBuyDeffData o) {
            // Server values arrive as strings; a null or non-numeric value makes Double.valueOf
            // throw here. Example: price "10", discount "5" and one day show "-5.0" and a total of
            // "5".
            mDisCount = Double.valueOf(o.getDisCount());
            mBuytop_prefer.setText("-" + mDisCount);
            mConstPrice = Double.valueOf(o.getConstPrice());
            // Resets the time label to the current mDay, matching the total computed below.
            buytop_time.setText(mDay + "天");
            mBuytop_needpay.setText(mDf.format(mDay * mConstPrice - mDisCount) + "");
        }

        @Override
        public void showError(Object o) {
            StringUtil.showToast(o.toString());
        }
    };

    private PayActivity payActivity;
    private PayWXActivity payWXActivity;
    private TextView buytop_time;
    private String mUsePayType;

    /**
     * 置顶购买接口
     */
    private void addMySupplyDemandTop(String postId) {
        String url = WebService.addMySupplyDemandTop();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("postId", postId);
        ajaxParams.put("days", mDay + "");
        ajaxParams.put("action", "addMySupplyDemandTop");
        ajaxParams.getParamString();
        // The reply is kept as a raw string; that string is later passed to payOrder as the order
        // number.
        mPresenter = new CommonPresenterImpl<>(topPayChoiceCallback, new String(), MyApp.BACK_STRING);
        mPresenter.postData(url, ajaxParams);
    }

    public CommonView topPayChoiceCallback = new CommonView<String>() {
        @Override
        public void showError(Object object) {
            setIsLoadingAnim(false);
            StringUtil.showToast("置顶购买失败:" + object.toString());
        }

        @Override
        public void getDataList(final String object) {
            setIsLoadingAnim(false);
            try {

                final ZFDialog dialog = new ZFDialog(TopAt_BuyView_Act.this);
                dialog.setLayoutListenerZFB(new ZFDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        mUsePayType = "1";
                        //控制支付
                        payOrder(object, "1");
                    }
                });
                dialog.setLayoutListenerWX(new ZFDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        mUsePayType = "2";
                        payOrder(object, "2");
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private String mOrdeNum;

    /**
     * 获取支付订单信息
     *
     * @param orderNumber
     * @param payType
     */
    private void payOrder(String orderNumber, String payType) {
        // The loading animation started here is turned off in both branches of payOrderCallback.
        setIsLoadingAnim(true);
        // Stores the order string before stripping, so the success screen receives it with its
        // first and last characters still present.
        mOrdeNum = orderNumber;
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        // Drops the first and last characters, e.g. a quoted reply "A1" becomes A1; a string
        // shorter than two characters throws StringIndexOutOfBoundsException.
        String orderNo = orderNumber.substring(1, orderNumber.length() - 1);
        params.put("action", "payOrder");
        params.put("orderNumber", orderNo);
        params.put("payType", payType);
        mPresenter = new CommonPresenterImpl<>(payOrderCallback, new PayOrderEntity(), PayOrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.postData(url, params);
    }

    public CommonView payOrderCallback = new CommonView<PayOrderEntity>() {
        @Override
        public void showError(Object o) {
            setIsLoadingAnim(false);
            StringUtil.showToast("置顶购买失败：" + o.toString());
        }

        @Override
        public void getDataList(PayOrderEntity o) {
            setIsLoadingAnim(false);
            try {
                PayChageEntity payChageEntity = o.getPayChageEntity();
                // 初始化支付的宝
                if (mUsePayType.equals("1")) {
                    payActivity.pay(payChageEntity.getOrder_string(), o.getOrder_id());
                } else if (mUsePayType.equals("2")) {
                    payWXActivity.pay(payChageEntity.getAppid(), payChageEntity.getPartnerid(), payChageEntity.getPrepayid(),
                            payChageEntity.getPacage(), payChageEntity.getNoncestr(), payChageEntity.getTimestamp(), payChageEntity.getSign());
                } else {
                    StringUtil.showToast("支付失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * These static methods expose private fields and methods to callers holding an instance; each
     * setter returns the value it stored.
     */
    public static TextView getBuytopTime(TopAt_BuyView_Act activity) {
        return activity.buytop_time;
    }

    public static Integer getDay(TopAt_BuyView_Act activity) {
        return activity.mDay;
    }

    public static void startPayOrder(TopAt_BuyView_Act activity, String object, String payType) {
        activity.payOrder(object, payType);
    }

    public static Integer setDay(TopAt_BuyView_Act activity, Integer Integer) {
        activity.mDay = Integer;
        return Integer;
    }

    public static PayActivity getPayActivity(TopAt_BuyView_Act activity) {
        return activity.payActivity;
    }

    public static PayWXActivity getPayWXActivity(TopAt_BuyView_Act activity) {
        return activity.payWXActivity;
    }

    public static double getConstPrice(TopAt_BuyView_Act activity) {
        return activity.mConstPrice;
    }

    public static double setConstPrice(TopAt_BuyView_Act activity, double Double) {
        activity.mConstPrice = Double;
        return Double;
    }

    public static double getDisCount(TopAt_BuyView_Act activity) {
        return activity.mDisCount;
    }

    public static double setDisCount(TopAt_BuyView_Act activity, double Double) {
        activity.mDisCount = Double;
        return Double;
    }

    public static DecimalFormat getDecimalFormat(TopAt_BuyView_Act activity) {
        return activity.mDf;
    }

    public static TextView getBuytopNeedpay(TopAt_BuyView_Act activity) {
        return activity.mBuytop_needpay;
    }

    public static void submitTopBuy(TopAt_BuyView_Act activity, String object) {
        activity.addMySupplyDemandTop(object);
    }

    public static TimePopupWindow getTimePopupWindow(TopAt_BuyView_Act activity) {
        return activity.timePopupWindow;
    }

    public static TextView getBuytopPrefer(TopAt_BuyView_Act activity) {
        return activity.mBuytop_prefer;
    }

    public static String getUsePayType(TopAt_BuyView_Act activity) {
        return activity.mUsePayType;
    }

    public static String setUsePayType(TopAt_BuyView_Act activity, String String) {
        activity.mUsePayType = String;
        return String;
    }
}
