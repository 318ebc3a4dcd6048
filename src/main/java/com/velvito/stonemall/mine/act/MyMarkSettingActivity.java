/*
 * Lets the user view and edit their stone market's area, area unit and shelf count. onCreate
 * builds the views, then starts two requests: one for the current market info, which setView
 * copies into the fields, and one for the unit list, which fills the picker. Each request creates
 * a new CommonPresenterImpl and stores it in mPresenter, replacing the previous one. The save
 * button is enabled by text in the area field or by a loaded nonzero area. Tapping it runs
 * saveInfo, which validates the fields, sends the edit request and closes the screen on success.
 */
package com.velvito.stonemall.mine.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.MyStoneMarketInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.PickerScrollView;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 市场设置
 */
public class MyMarkSettingActivity extends BaseDotActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private TextView mTvPrice;
    private EditText mEdLand;
    private EditText mEdFrame;
    private TextView mTvUnitName;
    private TextView mTvUnit;

    private ImageView mIvRight;
    private ImageView mIvUnit;
    private TextView mPickerNo;
    private TextView mPickerYes;
    private TextView mMsg;
    private RelativeLayout mTitlesLayout;
    private PickerScrollView mPickerscrlllview;
    private RelativeLayout mRelativeLayout2;
    private LinearLayout mLayoutUnit;
    private RelativeLayout mPickerRel;
    private String markId;
    private String compId;
    private TextView bt_yes;
    /**
     * Prompt shown in tv_msg; initView colors its first three characters blue, so the span indices
     * assume this text is at least three characters long.
     */
    private String msg = "去完善基础资料";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mark_setting);
        initView();
        initData();
        initUnit();
    }

    /**
     * Requests the user's market record and parses it as MyStoneMarketInfoEntity in object mode
     * (MyApp.BACK_OBJECT); infoView hands the result to setView through applyEntity.
     */
    private void initData() {
        String urlStr = WebService.getMyStoneMarketInfo();
        mPresenter = new CommonPresenterImpl<MyStoneMarketInfoEntity>(
                infoView, new MyStoneMarketInfoEntity(),
                MyStoneMarketInfoEntity.class,
                MyApp.BACK_OBJECT);
        mPresenter.getUrlData(urlStr);
    }

    /**
     * Requests the unit list as a raw string (MyApp.BACK_STRING, so no entity class is given);
     * unitView parses it into a list of strings for the picker.
     */
    private void initUnit() {
        String urlStr = WebService.getStoneMarketAreaUnitList();
        mPresenter = new CommonPresenterImpl<String>(
                unitView, new String(),
                null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mIvBack = (ImageView) findViewById(R.id.iv_left_back);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mEdLand = (EditText) findViewById(R.id.ed_land);
        mEdFrame = (EditText) findViewById(R.id.ed_frame);
        mTvUnitName = (TextView) findViewById(R.id.tv_unit_name);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvUnit = (ImageView) findViewById(R.id.iv_unit);
        mPickerNo = (TextView) findViewById(R.id.picker_no);
        mPickerYes = (TextView) findViewById(R.id.picker_yes);
        mMsg = (TextView) findViewById(R.id.tv_msg);
        mTitlesLayout = (RelativeLayout) findViewById(R.id.titles_layout);
        mPickerscrlllview = (PickerScrollView) findViewById(R.id.pickerscrlllview);
        mRelativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        mLayoutUnit = (LinearLayout) findViewById(R.id.unit_layout);
        mPickerRel = (RelativeLayout) findViewById(R.id.picker_rel);

        mTvTitle.setText(R.string.data_setting);
        mTvRight.setText(getString(com.hyphenate.easeui.R.string.save));
        // Save starts disabled until the area field gets text or setView loads a nonzero area.
        mTvRight.setEnabled(false);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSave(MyMarkSettingActivity.this);
            }
        });

        // Opening the unit picker writes the default unit 平方米 into the unit field before any
        // selection is made, so the field has text once the picker has been opened.
        mLayoutUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKb();
                getUnitArrow(MyMarkSettingActivity.this).setImageResource(R.drawable.details_btn_foldup);
                getUnitText(MyMarkSettingActivity.this).setText("平方米");
                getPickerLayout(MyMarkSettingActivity.this).setVisibility(View.VISIBLE);
            }
        });

        // Confirm and cancel behave the same: they only close the picker and flip the arrow back.
        // The unit text keeps whatever the picker or the default last wrote, so cancel does not
        // restore the earlier unit.
        mPickerYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUnitArrow(MyMarkSettingActivity.this).setImageResource(R.drawable.details_btn_unfolded);
                getPickerLayout(MyMarkSettingActivity.this).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.picker_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUnitArrow(MyMarkSettingActivity.this).setImageResource(R.drawable.details_btn_unfolded);
                getPickerLayout(MyMarkSettingActivity.this).setVisibility(View.GONE);
            }
        });
        // Opens the company information screen through the base class's navigatorTo.
        findViewById(R.id.comp_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMarkSettingActivity.this, CompleteCompanyInformationActivity.class);
                navigatorTo(CompleteCompanyInformationActivity.class, intent);
            }
        });

        openKeyWord();
        // Only the area field drives the save button; the shelf count and unit are checked later
        // in saveInfo. The setText call in setView also fires this watcher.
        mEdLand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    getSaveText(MyMarkSettingActivity.this).setEnabled(false);
                    getSaveText(MyMarkSettingActivity.this).setTextColor(getResources().getColor(R.color.gery_subtitle));
                } else {
                    getSaveText(MyMarkSettingActivity.this).setEnabled(true);
                    getSaveText(MyMarkSettingActivity.this).setTextColor(getResources().getColor(R.color.city_text_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A selection updates the unit text at once but leaves the picker open; it closes only
        // through picker_yes or picker_no.
        mPickerscrlllview.setOnSelectListener(new PickerScrollView.onSelectListener() {

            @Override
            public void onSelect(String pickers) {
                getUnitArrow(MyMarkSettingActivity.this).setImageResource(R.drawable.details_btn_unfolded);
                getUnitText(MyMarkSettingActivity.this).setText(pickers);
            }
        });
        //设置部分文字颜色
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#1582E0"));
        // The span covers indices 0 to 3, the first three characters 去完善 of msg;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the color.
        builder.setSpan(blueSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMsg.setText(builder);
    }

    /**
     * Schedules a one-shot task 500 ms later on a Timer thread. toggleSoftInput shows the keyboard
     * if it is hidden and hides it if it is shown; HIDE_NOT_ALWAYS limits hiding to a keyboard the
     * user did not explicitly open.
     */
    private void openKeyWord() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Checks area, then shelf count, then unit, and stops at the first blank one with a toast, so
     * no request is sent unless all three have text. The values are URL-encoded and passed to
     * editMyStoneMarket in the order area, unit, shelf count.
     */
    private void saveInfo() {
        if (StringUtil.isNull(mEdLand.getText().toString())) {
            StringUtil.showToast("请输入平方数");
            return;
        }
        if (StringUtil.isNull(mEdFrame.getText().toString())) {
            StringUtil.showToast("请输入架子位");
            return;
        }
        if (StringUtil.isNull(mTvUnit.getText().toString())) {
            StringUtil.showToast("请输入单位");
            return;
        }
        String urlStr = WebService.editMyStoneMarket(URLEncoder.encode(mEdLand.getText().toString()),
                URLEncoder.encode(mTvUnit.getText().toString()),
                URLEncoder.encode(mEdFrame.getText().toString()));
        // saveView closes the screen on success and shows the error text on failure.
        mPresenter = new CommonPresenterImpl<String>(
                saveView, new String(),
                null,
                MyApp.BACK_STRING);
        mPresenter.getUrlData(urlStr);
    }

    public CommonView infoView = new CommonView<MyStoneMarketInfoEntity>() {
        @Override
        public void getDataList(MyStoneMarketInfoEntity flgEntity) {
            applyEntity(MyMarkSettingActivity.this, flgEntity);
        }

        @Override
        public void showError(Object ex) {

        }
    };
    public CommonView saveView = new CommonView<String>() {
        @Override
        public void getDataList(String flgEntity) {
            StringUtil.showToast("修改成功");
            finish();
        }

        @Override
        public void showError(Object ex) {
            StringUtil.showToast("修改失败" + ex.toString());
        }
    };
    public CommonView unitView = new CommonView<String>() {
        @Override
        public void getDataList(String flgEntity) {
            // flgEntity is the raw JSON response; getBeanList turns it into strings, which become
            // the picker's entries.
            List<String> list = GsonUtils.getBeanList(flgEntity);
            getPickerView(MyMarkSettingActivity.this).setData(list);
        }

        @Override
        public void showError(Object ex) {

        }
    };


    /**
     * Area and shelf count are filled only when the area is non-null and not "0". A stored area of
     * "0" leaves both fields blank and the save button disabled. The unit is filled separately
     * whenever it is non-null.
     */
    private void setView(MyStoneMarketInfoEntity marketInfoEntity) {
        if (StringUtil.isNotNull(marketInfoEntity.getMarket_area_size()) && !"0".equals(marketInfoEntity.getMarket_area_size())) {
            mTvRight.setEnabled(true);
            mTvRight.setTextColor(getResources().getColor(R.color.city_text_blue));
            mEdLand.setText(marketInfoEntity.getMarket_area_size());
            mEdFrame.setText(marketInfoEntity.getMarket_booth_count());
            // Moves the cursor to the end of each filled field so further typing appends.
            mEdLand.setSelection(marketInfoEntity.getMarket_area_size().length());
            mEdFrame.setSelection(mEdFrame.getText().length());
        }
        if (StringUtil.isNotNull(marketInfoEntity.getMarket_area_unit())) {
            mTvUnit.setText(marketInfoEntity.getMarket_area_unit());
        }
        KLog.e("MarkSetting", "单位" + marketInfoEntity.getMarket_area_unit() + ":::" + marketInfoEntity.getMarket_area_size());
        markId = marketInfoEntity.getMarket_id();
        compId = marketInfoEntity.getCompany_id();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hintKb();
    }

    /**
     * These static helpers give the anonymous listeners and callbacks access to this activity's
     * private views and methods through an explicit instance.
     */
    public static void startSave(MyMarkSettingActivity activity) {
        activity.saveInfo();
    }

    public static ImageView getUnitArrow(MyMarkSettingActivity activity) {
        return activity.mIvUnit;
    }

    public static TextView getUnitText(MyMarkSettingActivity activity) {
        return activity.mTvUnit;
    }

    public static RelativeLayout getPickerLayout(MyMarkSettingActivity activity) {
        return activity.mPickerRel;
    }

    public static TextView getSaveText(MyMarkSettingActivity activity) {
        return activity.mTvRight;
    }

    public static void applyEntity(MyMarkSettingActivity activity, MyStoneMarketInfoEntity marketInfoEntity) {
        activity.setView(marketInfoEntity);
    }

    public static PickerScrollView getPickerView(MyMarkSettingActivity activity) {
        return activity.mPickerscrlllview;
    }
}
