/*
 * Lets the user enter a minimum and maximum reference price and pick a unit from a scroll picker,
 * then hands the values back to the calling screen. onCreate builds the views, fills them from
 * intent extras and requests the unit list; unitListCallback then feeds that list into the picker.
 * On save, the "type" extra picks the path. "add" validates the input and posts an EventBus
 * message at once. Any other value converts the prices with toCents and sends them to the server;
 * only a success in saveCallback posts the messages and closes the screen.
 */
package com.velvito.stonetmall.main.act;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.PickerScrollView;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

public class EditProductPriceActivity extends BaseDotActivity {
    private TextView titleText;
    private TextView tvLeft;
    private ImageView ivLeftBack;
    private TextView saveText;
    private TextView bt_yes;
    private TextView unitText;//单位
    private EditText edMaxPrice;
    private EditText edMinPrice;
    private RelativeLayout picker_rel;//选择器
    private PickerScrollView pickerscrlllview;//单位选择器
    private LoadingFragment loadingFragment;
    private String minPrice;
    private String maxPrice;
    private AjaxParams params;
    private String mType;//add代表添加
    private List<String> mDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product_price);
        // initUi must run first, because initGetIntent writes into the EditTexts it looks up.
        initUi();
        //获取上个界面传递过来的值

        initGetIntent();

        // The loading fragment has to be found before initUnitData, whose call to
        // setIsLoadingAnim(true) goes through loadingFragment.
        initLoadingFragment();

        initData();
        initUnitData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hintKb();
    }

    /**
     * 加载loadingFragment
     */
    private void initLoadingFragment() {
        // The fragment comes from the layout's container_loading slot, and every later show or
        // hide call depends on this lookup. The fragment starts hidden.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * 设置loading
     *
     * @param isShow
     */
    public void setIsLoadingAnim(boolean isShow) {
        if (isShow) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    private void initData() {
        params = new AjaxParams();
        // "add" sends a save to addSaveTxt. Any other value, including a missing extra, goes to
        // editSaveTxt.
        mType = getIntent().getStringExtra("type");
    }

    private void initUnitData() {
        // A fresh list is built on each call; unitListCallback appends the server's units to it.
        mDataList = new ArrayList();
        setIsLoadingAnim(true);
        String url = WebService.getPriceUnitList();
        // This replaces the shared mPresenter. editSaveTxt later swaps in a presenter bound to
        // saveCallback.
        mPresenter = new CommonPresenterImpl(unitListCallback, new ArrayList<String>(), MyApp.BACK_STRING_LIST);
        mPresenter.getUrlData(url);
    }

    private void initGetIntent() {
        minPrice = getIntent().getStringExtra("min");
        maxPrice = getIntent().getStringExtra("max");
        String unit = getIntent().getStringExtra("unit");
        // The price fields are pre-filled only when a non-empty unit extra came in. Otherwise they
        // stay blank, even if "min" or "max" were passed.
        if (StringUtil.isNotNull(unit)) {
            edMaxPrice.setText(maxPrice);
            edMinPrice.setText(minPrice);
            unitText.setText(unit);
        }
    }

    /**
     * 创建界面
     */
    private void initUi() {
        picker_rel = (RelativeLayout) findViewById(R.id.picker_rel);
        pickerscrlllview = (PickerScrollView) findViewById(R.id.pickerscrlllview);
        bt_yes = (TextView) findViewById(R.id.picker_yes);
        edMaxPrice = (EditText) findViewById(R.id.ed_max_price);
        edMinPrice = (EditText) findViewById(R.id.ed_min_price);
        unitText = (TextView) findViewById(R.id.tv_unit);

        titleText = (TextView) findViewById(R.id.tv_title);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        saveText = (TextView) findViewById(R.id.tv_right);
        ivLeftBack.setVisibility(View.GONE);
        titleText.setText("参考价");
        saveText.setText(R.string.finish);
        tvLeft.setText(R.string.cancel);
        saveText.setTextColor(getResources().getColor(R.color.blue27aedd));
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact, case-sensitive match on "add" is needed for the local-only save.
                if ("add".equals(mType)) {
                    addSaveTxt();
                } else {
                    editSaveTxt();
                }
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProductPriceActivity.this.finish();
            }
        });
        findViewById(R.id.layout_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKb();
                // Opening the picker first sets the label to 平方米. After that, the label changes
                // only when the picker's select listener fires.
                unitText.setText("平方米");
                picker_rel.setVisibility(View.VISIBLE);
            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and cancel both only hide the picker. Whatever onSelect already wrote
                // into unitText stays, so cancel does not restore the earlier unit.
                picker_rel.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.picker_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker_rel.setVisibility(View.GONE);
            }
        });
        //单位选择器选中监听
        pickerscrlllview.setOnSelectListener(new PickerScrollView.onSelectListener() {

            @Override
            public void onSelect(String content) {
                unitText.setText(content);
            }
        });
        // Only the minimum field is given phone-style input here; the maximum field keeps the
        // input type from the layout.
        edMinPrice.setInputType(InputType.TYPE_CLASS_PHONE);
        openKeyWord();
    }

    private void addSaveTxt() {
        // The save is rejected only when both prices are empty, so either one alone is accepted.
        if (StringUtil.isNull(edMaxPrice.getText().toString()) && StringUtil.isNull(edMinPrice.getText().toString())) {
            // 如果没有输入最高价和最低价，提示
            StringUtil.showToast("价格不能为空");
            return;
        }
        if (StringUtil.isNull(unitText.getText().toString())) {
            //单位为空，提示
            StringUtil.showToast("单位不能为空");
            return;
        }
        if (StringUtil.isNotNull(edMinPrice.getText().toString())) {
            minPrice = edMinPrice.getText().toString();
        } else {
            minPrice = "";
        }
        if (StringUtil.isNotNull(edMaxPrice.getText().toString())) {
            maxPrice = edMaxPrice.getText().toString();
        } else {
            maxPrice = "";
        }

        // With both prices set, for example min 50 and max 30, the save is refused. A max of
        // 20000000 is refused too, because it exceeds the 10,000,000 cap.
        if (StringUtil.isNotNull(minPrice) && StringUtil.isNotNull(maxPrice)) {
            if (StringUtil.getDouble(maxPrice) < StringUtil.getDouble(minPrice) || StringUtil.getDouble(maxPrice) > 10000000d) {
                StringUtil.showToast("请输正确的最高价");
                return;
            }
        } // 有最高，无最低
        else if (StringUtil.isNotNull(maxPrice)) {

            if (StringUtil.getDouble(maxPrice) > 10000000d) {
                StringUtil.showToast("请输正确的最高价");
                return;
            }
            // When only a maximum is given, the minimum is sent as an empty string.
            minPrice = "";
        } else {
            // When only a minimum is given, the maximum becomes empty and no range check runs.
            maxPrice = "";
        }
        // The add path hands back the prices as typed, with no cent conversion and no network
        // call.
        Bundle bundle = new Bundle();
        bundle.putString("minPrice", minPrice);
        bundle.putString("maxPrice", maxPrice);
        bundle.putString("unit", unitText.getText().toString());
        EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_UNIT, bundle));
        finish();
    }

    private void editSaveTxt() {
        // Unlike addSaveTxt, this path does not require either price.
        if (StringUtil.isNull(unitText.getText().toString())) {
            //单位为空，提示
            StringUtil.showToast("单位不能为空");
            return;
        }
        if (StringUtil.isNotNull(edMinPrice.getText().toString())) {
            minPrice = edMinPrice.getText().toString();
        } else {
            minPrice = "";
        }
        if (StringUtil.isNotNull(edMaxPrice.getText().toString())) {
            maxPrice = edMaxPrice.getText().toString();
        } else {
            maxPrice = "";
        }

        if (StringUtil.isNotNull(minPrice) && StringUtil.isNotNull(maxPrice)) {
            if (StringUtil.getDouble(maxPrice) < StringUtil.getDouble(minPrice) || StringUtil.getDouble(maxPrice) > 10000000d) {
                StringUtil.showToast("请输正确的最高价");
                return;
            }
            // toCents runs only after validation, so the comparison and the cap use the values as
            // entered.
            maxPrice = StringUtil.toCents(maxPrice);
            minPrice = StringUtil.toCents(minPrice);
        } // 有最高，无最低
        else if (StringUtil.isNotNull(maxPrice)) {

            if (StringUtil.getDouble(maxPrice) > 10000000d) {
                StringUtil.showToast("请输正确的最高价");
                return;
            }
            maxPrice = StringUtil.toCents(maxPrice);
            // A missing side is sent to the server as the literal text "null", not as an empty
            // value.
            minPrice = "null";
        } else {
            minPrice = StringUtil.toCents(minPrice);
            maxPrice = "null";
        }
        params.put("action", "editProductPrice");
        // The product id comes from the "proId" extra of the launching intent.
        params.put("id", getIntent().getStringExtra("proId"));
        params.put("price", minPrice);
        params.put("maxPrice", maxPrice);
        // The unit text is URL-encoded before it is added to the request parameters.
        params.put("priceUnit", URLEncoder.encode(unitText.getText().toString()));
        //请求网络
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        // Binds the POST result to saveCallback, which also stops the loading animation started
        // above.
        mPresenter = new CommonPresenterImpl(saveCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    public CommonView saveCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            // On failure the screen stays open, so the user can retry with the same input.
            setIsLoadingAnim(false);
            StringUtil.showToast("上传：" + msg.toString());
        }

        @Override
        public void getDataList(String dataList) {
            setIsLoadingAnim(false);
            Bundle bundle = new Bundle();
            bundle.putString("type", "price");
            // The values are read again from the fields, so the bundle carries the prices as typed
            // rather than the cent strings that were sent.
            String minPrice = edMinPrice.getText().toString();
            String maxPrice = edMaxPrice.getText().toString();
            bundle.putString("minPrice", minPrice);
            bundle.putString("maxPrice", maxPrice);
            bundle.putString("unit", unitText.getText().toString());
            // The same bundle, tagged with type "price", goes out under two message codes before
            // the screen closes.
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_UNIT, bundle));
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_EDIT_INFO, bundle));
            StringUtil.showToast("上传成功");
            finish();
        }
    };
    public CommonView unitListCallback = new CommonView<List<String>>() {
        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("单位:" + msg.toString());
        }

        @Override
        public void getDataList(List<String> dataList) {
            setIsLoadingAnim(false);
            // The picker shows the fetched units and preselects the first one.
            mDataList.addAll(dataList);
            pickerscrlllview.setData(mDataList);
            pickerscrlllview.setSelected(0);
        }
    };

    private void openKeyWord() {
        // The Timer runs the task once, 500 ms later, on its own thread. toggleSoftInput flips the
        // keyboard's current state rather than always opening it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(EditProductPriceActivity.this.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

}
