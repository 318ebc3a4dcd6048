/*
 * Order confirmation step for a points exchange. initUI shows the title, price, amount to spend
 * and the user's balance from the intent, then creates the presenter. A tap on the exchange button
 * opens a confirm dialog whose OK button sends the exchange request. exchangeView then opens
 * PointsExchangeResultActivity on success or shows a failure dialog on error. mExchanging is
 * shared between the dialog and the callback to keep one request in flight.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.AlertDialogOk;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.titoollib.utils.Util;

public class PointsOrderActivity extends AbsSubNewActivity implements View.OnClickListener {

    public static final String INTENT_PARAM_TITLE = "title";
    /**
     * These keys must match what PointsDetailActivity puts into the intent.
     */
    public static final String INTENT_PARAM_PRODUCT_COIN = "product_coin";
    public static final String INTENT_PARAM_OWN_TOTAL_COIN = "own_total_coin";

    private TextView mProductTitleTV;
    private TextView mProductCoinTV;
    private TextView mSpendTotalCoinTV;
    private TextView mOwnTotalCoinTV;
    private TextView mExchangeTV;

    private String mProductTitle;
    /**
     * Coins spent on this order, shown on screen and in the confirm message.
     */
    private int mSpendTotalCoin;

    private int mProductCoins;
    private int mOwnTotalCoins;

    /**
     * True from sending the exchange request until an error comes back. On success the activity
     * finishes, so the flag is not cleared.
     */
    private boolean mExchanging;

    public CommonView<String> exchangeView = new CommonView<String>() {
        @Override
        public void getDataList(String dataList) {
            // Success closes this screen and opens the result screen, and the reply body itself is
            // not read.
            if (PointsOrderActivity.this.isFinishing()) {
                return;
            }

            Intent intent = new Intent(PointsOrderActivity.this, PointsExchangeResultActivity.class);
            PointsOrderActivity.this.navigatorTo(PointsExchangeResultActivity.class, intent);
            PointsOrderActivity.this.finish();
        }

        @Override
        public void showError(Object error) {
            Util.toString(error);
            // Cleared before the isFinishing check, so a later retry is allowed even when no
            // dialog is shown.
            mExchanging = false;

            if (PointsOrderActivity.this.isFinishing()) {
                return;
            }

            AlertDialogOk alertDialog = new AlertDialogOk(PointsOrderActivity.this);
            alertDialog.setMessage("兑换失败，请稍后重试");
            alertDialog.setButtonOk("确定", null);
            alertDialog.show();
        }
    };


    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_points_order;
    }

    @Override
    public void initUI() {

        Intent intent = getIntent();
        mProductTitle = intent.getStringExtra(INTENT_PARAM_TITLE);
        mProductCoins = intent.getIntExtra(INTENT_PARAM_PRODUCT_COIN, 0);
        mOwnTotalCoins = intent.getIntExtra(INTENT_PARAM_OWN_TOTAL_COIN, 0);

        // Only one item is ordered, so the spend equals the product price. For example, a price of
        // 99 shows 99 here and "消耗99积分" in the confirmation.
        mSpendTotalCoin = mProductCoins;

        mProductTitleTV = (TextView) findViewById(R.id.tv_points_order_item_title);
        mProductCoinTV = (TextView) findViewById(R.id.tv_points_order_item_coin_count);
        mSpendTotalCoinTV = (TextView) findViewById(R.id.tv_points_order_total_spend_coins);
        mOwnTotalCoinTV = (TextView) findViewById(R.id.tv_points_order_item_total_own_coins);
        mExchangeTV = (TextView) findViewById(R.id.tv_points_order_exchange);


        mProductTitleTV.setText(Util.toString(mProductTitle));
        mProductCoinTV.setText(Util.toString(mProductCoins));
        mSpendTotalCoinTV.setText(Util.toString(mSpendTotalCoin));
        mOwnTotalCoinTV.setText(Util.toString(mOwnTotalCoins));

        mExchangeTV.setOnClickListener(this);
        // The request URL is given later, in the confirm handler, rather than here.
        mPresenter = new CommonPresenterImpl(exchangeView, "", MyApp.BACK_STRING);

    }

    @Override
    public void onClick(View v) {

        AlertDialog alertDialog = new AlertDialog(PointsOrderActivity.this);
        alertDialog.setButton1("取消", null);
        alertDialog.setMessage("本次兑换需要消耗" + mSpendTotalCoin + "积分");
        alertDialog.setButton2("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can be opened and confirmed again while a request is pending, and
                // this guard drops such repeats.
                if (mExchanging) {
                    return;
                }
                mExchanging = true;
                mPresenter.getUrlData(WebService.exchangePostTopTicket());
            }
        });
        alertDialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
