/*
 * Edits one product field, chosen by the "title" extra: a reference price range with a unit, the
 * product name, or the description. For a price title, the "name1" extra is split into minimum
 * price, maximum price and unit. These fill two price fields and a unit label, and the unit is
 * picked in UnitActivity. Other titles use the single text box. On OK, if the "add" extra is
 * present, the price is formatted into display text, posted on EventBus as MSG_PRODUCT_GET_UNIT,
 * and the screen closes with no request. Otherwise editSaveTxt validates the input and posts it to
 * the server, and on success uploadView posts MSG_PRODUCT_EDIT_INFO with a type and display text,
 * then closes.
 */
package com.velvito.stonemall.brand.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.CTButton;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.UnitActivity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxParams;

/**
 * 编辑產品信息
 */
public class EditProductTxtActivity extends AbsSubActivity implements
        BaseDotActivity.BackActivityResult {
    private EditText mEditTxt1;// 编辑内容

    private CTButton mOk;

    /**
     * Created once in initView and filled by editSaveTxt on each save attempt.
     */
    private AjaxParams params;

    private LinearLayout llPer;

    private TextView tvPer;

    private LinearLayout llPrice;

    private EditText edMaxPrice;

    private EditText edMinPrice;

    /**
     * These hold the text read from the price fields. editSaveTxt then replaces them with the
     * server form: the cents text, or the literal "null".
     */
    private String minPrice;

    private String maxPrice;

    @Override
    public int getLayoutResourceId() {
        return R.layout.edit_product_txt;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    private void initView(){
        params = new AjaxParams();
        mEditTxt1 = (EditText)findViewById(R.id.edit_product_edittxt1);
        mOk = (CTButton)findViewById(R.id.edit_product_ok);

        llPer = (LinearLayout)findViewById(R.id.ll_per);
        llPrice = (LinearLayout)findViewById(R.id.ll_price);
        tvPer = (TextView)findViewById(R.id.tv_per);
        edMaxPrice = (EditText)findViewById(R.id.ed_max_price);
        edMinPrice = (EditText)findViewById(R.id.ed_min_price);
    }

    @Override
    public void initUI() {
        String title = getIntent().getStringExtra("title");
        this.setTitleText(title);
        initView();
        String name1 = getIntent().getStringExtra("name1");
        String name2 = getIntent().getStringExtra("name2");
        // Any title containing 参考价 gets the price layout, which hides the single text box.
        if (title.contains("参考价")) {
            mEditTxt1.setVisibility(View.GONE);
            llPer.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.VISIBLE);
            // 价格与单位以"/"分隔
            if (name1 != null && name1.contains("/")) {
                // The unit keeps its leading slash. Example: name1 "10--20/吨" becomes name1
                // "10--20" and name2 "/吨".
                name2 = name1.substring(name1.indexOf("/"));
                name1 = name1.substring(0, name1.indexOf("/"));
            } else if (name1 == null) {
                // An empty name1 keeps the contains calls below from throwing, and the unit label
                // is cleared.
                name1 = "";
                name2 = null;
            }


            // Example: "10--20" puts 10 in the minimum field and 20 in the maximum field. Text
            // without "--" goes only to the minimum field.
            if (name1.contains("--")) {
                edMinPrice.setText(name1.substring(0, name1.indexOf("--")));
                edMaxPrice.setText(name1.substring(name1.indexOf("--") + 2));
            } else {
                edMinPrice.setText(name1);
            }
            tvPer.setText(name2);
            mOk.addEditText(edMaxPrice, edMinPrice, tvPer);
        } else {
            mEditTxt1.setText(name1);
            llPer.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            mOk.addEditText(mEditTxt1);
            // This is the default hint for the name. The description branch below replaces it.
            mEditTxt1.setHint("请输入2-50个字");
            if (title.equals("产品描述")) {
                mEditTxt1.setHint("请输入4-700个字");
                // The height of 300 is in pixels. Together with left gravity, it gives the
                // description a taller box aligned to the left.
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        300);
                mEditTxt1.setGravity(Gravity.LEFT);
                mEditTxt1.setLayoutParams(lp);
            }
            mOk.addEditText(mEditTxt1);
        }

        // 设置监听
        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the "add" extra, the result goes back only by event, and nothing is sent to
                // the server.
                if (getIntent().getStringExtra("add") != null) {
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
                    // At least one price must be entered, and the unit label must not be empty.
                    if (edMaxPrice.getText().toString().equals("") && edMinPrice.getText().toString().equals("")) {
                        StringUtil.showToast("价格不能为空");
                        return;
                    }
                    if (tvPer.getText().toString().equals("")) {
                        StringUtil.showToast("单位不能为空");
                        return;
                    }
                    if (StringUtil.isNotNull(edMinPrice.getText().toString()) && StringUtil.isNotNull(edMaxPrice.getText().toString())) {
                        // When both prices are given, the maximum must be at least the minimum and
                        // at most 10000000. Example: min 10 with max 5 is rejected.
                        if (StringUtil.getDouble(maxPrice) < StringUtil.getDouble(minPrice) ||
                                StringUtil.getDouble(maxPrice) > 10000000) {
                            StringUtil.showToast("请输正确的最高价");
                            return;
                        }
                        Bundle b = new Bundle();
                        // Prices are rounded to whole numbers. Example: min "12.4", max "20.6" and
                        // unit "吨" give "12--21元/吨".
                        b.putString("name", Math.round(Double.parseDouble(minPrice)) + "--" + Math.round(Double.parseDouble(maxPrice)) + "元/" + tvPer.getText().toString());
                        EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_UNIT, b));

                    } else if (StringUtil.isNotNull(maxPrice)) {
                        if(StringUtil.getDouble(maxPrice) > 10000000){
                            StringUtil.showToast("请输正确的最高价");
                            return;
                        }
                        Bundle b = new Bundle();
                        b.putString("name", "最高" + Math.round(Double.parseDouble(maxPrice)) + "元/" + tvPer.getText().toString());
                        EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_UNIT, b));
                    } else {
                        // This branch is reached only when the maximum is empty, so the earlier
                        // empty check guarantees the minimum has text.
                        Bundle b = new Bundle();
                        b.putString("name", "最低" + Math.round(Double.parseDouble(minPrice)) + "元/" + tvPer.getText().toString());
                        EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_GET_UNIT, b));
                    }
                    finish();
                } else {
                    editSaveTxt();
                }
            }
        });

        llPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 matches the case handled in bingoActResult.
                navigatorForResultTo(UnitActivity.class, new Intent(EditProductTxtActivity.this, UnitActivity.class), 1000, EditProductTxtActivity.this);
            }
        });
    }

    private void bingoActResult(int requestCode, int resultCode, Intent r) {
        switch (requestCode) {
            case 1000: {
                // Only result code 1000 updates the label, taking the "unit" extra. Any other
                // result leaves the unit unchanged.
                if (resultCode == 1000) {
                    tvPer.setText(r.getStringExtra("unit"));
                }
            }
            break;
        }
    }

    /**
     * 编辑保存
     */
    private void editSaveTxt() {
        // Uses the same contains test as initUI, so the price branch here matches the price
        // layout.
        if (getIntent().getStringExtra("title").contains("参考价")) {
            if (edMaxPrice.getText().toString().equals("") && edMinPrice.getText().toString().equals("")) {
                StringUtil.showToast("价格不能为空");
                return;
            }
            // Slashes are removed before the check, so a label such as "/" alone counts as an
            // empty unit.
            if (tvPer.getText().toString().replace("/", "").equals("")) {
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
            KLog.e("EditProductTxtActivity");
            KLog.e("--------max:" + maxPrice);
            KLog.e("--------min:" + minPrice);
            // When both prices are present, they are range-checked the same way as in the add path
            // before conversion.
            if (StringUtil.isNotNull(minPrice) && StringUtil.isNotNull(maxPrice)) {
                if(StringUtil.getDouble(maxPrice) < (StringUtil.getDouble(minPrice)) || StringUtil.getDouble(maxPrice) > 10000000){
                    StringUtil.showToast("请输正确的最高价");
                    return;
                }
                // Prices go to the server multiplied by 100 as plain decimal text: "12.5" becomes
                // "1250.0".
                maxPrice = StringUtil.toCents(maxPrice);
                minPrice = StringUtil.toCents(minPrice);

            } else if (StringUtil.isNotNull(maxPrice)) {
                if(StringUtil.getDouble(maxPrice) > 10000000){
                    StringUtil.showToast("请输正确的最高价");
                    return;
                }
                maxPrice = StringUtil.toCents(maxPrice);
                // A single-bound price sends the missing bound as the literal text "null".
                minPrice = "null";
            } else {
                // This branch is reached only when the maximum is empty, so the minimum is known
                // to have text.
                minPrice = StringUtil.toCents(minPrice);
                maxPrice = "null";
            }
            params.put("action", "editProductPrice");
            params.put("id", getIntent().getStringExtra("proId"));
            params.put("price", minPrice);
            params.put("maxPrice", maxPrice);
            // Slashes are removed from the unit before sending. The one-argument URLEncoder.encode
            // uses the platform default charset.
            params.put("priceUnit", URLEncoder.encode(tvPer.getText().toString().replace("/", "")));
        } else if (getIntent().getStringExtra("title").equals("产品名称")) {
            // The product name must be at least 2 characters.
            if(mEditTxt1.getText().toString().length()<2){
                StringUtil.showToast("请输入2-50个字");
                return;
            }
            params.put("action", "editProductTitle");
            params.put("id", getIntent().getStringExtra("proId"));
            params.put("title", URLEncoder.encode(mEditTxt1.getText().toString()));
        } else {
            // Any title other than the price and 产品名称 is saved as the description, which needs at
            // least 4 characters.
            if(mEditTxt1.getText().toString().length()<4){
                StringUtil.showToast("请输入4-700个字");
                return;
            }
            params.put("action", "editProductDescription");
            params.put("id", getIntent().getStringExtra("proId"));
            params.put("description", URLEncoder.encode(mEditTxt1
                    .getText().toString()));
        }
        // The loading animation stays on until either callback of uploadView turns it off.
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        mPresenter = new CommonPresenterImpl<>(
                uploadView, new String(), null, MyApp.BACK_STRING);
        // All three edits post to the same endpoint, and the "action" parameter selects the
        // operation.
        mPresenter.postData(url, params);
    }

    public CommonView uploadView = new CommonView<String>() {
        @Override
        public void getDataList(String dataList) {
            setIsLoadingAnim(false);
            Bundle b = new Bundle();
            // The display text is built from the raw field text, not the cents values sent to the
            // server. An empty or zero minimum shows "最高" plus the maximum, and an empty or zero
            // maximum shows "最低" plus the minimum.
            if (getIntent().getStringExtra("title").equals("参考价")) {
                b.putString("type", "price");
                String minPriceStr = edMinPrice.getText().toString();
                String maxPriceStr = edMaxPrice.getText().toString();
                // A unit without "/" gets "元/" inserted before it. A unit that already contains
                // "/", such as "/吨" from the split in initUI, is appended after "元". Example: 10,
                // 20 and "/吨" give "10--20元/吨".
                if (!tvPer.getText().toString().contains("/")) {
                    if ("0".equals(minPriceStr) || "0.0".equals(minPriceStr) || !StringUtil.isNotNull(minPriceStr)) {
                        b.putString("name", "最高" + maxPriceStr + "元/" + tvPer.getText().toString());
                    } else if ("0".equals(maxPriceStr) || "0.0".equals(maxPriceStr) || !StringUtil.isNotNull(maxPriceStr)) {
                        b.putString("name", "最低" + minPriceStr + "元/" + tvPer.getText().toString());
                    } else {
                        b.putString("name", edMinPrice.getText().toString() + "--" + edMaxPrice.getText().toString() + "元/" + tvPer.getText().toString());
                    }
                } else {
                    // 单位已带"/"
                    if ("0".equals(minPriceStr) || "0.0".equals(minPriceStr) || !StringUtil.isNotNull(minPriceStr)) {
                        b.putString("name", "最高" + maxPriceStr + "元" + tvPer.getText().toString());
                    } else if ("0".equals(maxPriceStr) || "0.0".equals(maxPriceStr) || !StringUtil.isNotNull(maxPriceStr)) {
                        b.putString("name", "最低" + minPriceStr + "元" + tvPer.getText().toString());
                    } else {
                        b.putString("name", edMinPrice.getText().toString() + "--" + edMaxPrice.getText().toString() + "元" + tvPer.getText().toString());
                    }
                }
            } else if (getIntent().getStringExtra("title").equals("产品名称")) {
                b.putString("type", "name");
                b.putString("name", mEditTxt1.getText().toString());// productname
            } else {
                b.putString("type", "remark");
                b.putString("name", mEditTxt1.getText().toString());// remark
            }
            // The "type" value (price, name or remark) tells the receiver which field changed.
            EventBus.getDefault().post(
                    new EventMsg(Contents.MSG_PRODUCT_EDIT_INFO, b));
            StringUtil.showToast("上传成功");
            finish();
        }

        @Override
        public void showError(Object errorString) {
            setIsLoadingAnim(false);
            // On failure the error text is shown and the screen stays open, so the user can edit
            // and save again.
            StringUtil.showToast("上传：" + errorString.toString());
        }
    };

    @Override
    public void backResult(int requestCode, int resultCode, Intent data) {
        bingoActResult(requestCode, resultCode, data);
    }
}
