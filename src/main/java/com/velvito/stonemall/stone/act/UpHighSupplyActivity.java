/*
 * Shows a page for upgrading to a premium supplier for one stone, using the stone name and id
 * passed in the launching intent. initUI reads those extras, asks the presenter for pay info, and
 * payInfoView fills the price and description views when the answer comes back. The price string
 * kept from that answer goes to SubmitOrderActivity, along with the stone id and name, when the
 * bottom button is tapped. Tapping llType dims the window to 0.4 alpha and opens a bottom popup
 * with a one-item option grid. Closing the popup by any route brings the alpha back to 1.
 */
package com.velvito.stonemall.stone.act;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.adapter.VipAdapter;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.base.BaseRecyclerViewAdapter;
import com.velvito.stonetmall.common.entity.PayInfoEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;

import java.util.Arrays;

public class UpHighSupplyActivity extends AbsSubNewActivity {

    private View mPopView;
    private PopupWindow mPopWindow;
    private TextView tvPrice;
    private VipAdapter vipAdapter;
    /**
     * price holds the plain price string from the latest pay-info response and stays null until
     * getDataList runs; it is the value handed to the order screen.
     */
    private String stoneId, stoneName,price;
    private TextView tvDesc,tvTitle;
    /**
     * Callback passed to CommonPresenterImpl in initData; both paths stop the loading animation
     * before touching the UI.
     */
    public CommonView payInfoView = new CommonView<PayInfoEntity>() {

        @Override
        public void showError(Object o) {
            setIsLoadingAnim(false);
            StringUtil.showToast(o.toString());
        }


        @Override
        public void getDataList(PayInfoEntity data) {
            setIsLoadingAnim(false);
            // Shows the yuan sign at size 13 in front of the price, so the view holds a styled
            // span rather than the plain number.
            tvPrice.setText(new SpanUtils().
                    append("¥").setFontSize(13, true)
                    .append(data.getStoneRecommendCompany().getAndriodPrice())
                    .create());
            // Stored apart from the span so the order intent gets the bare price text.
            price = data.getStoneRecommendCompany().getAndriodPrice();
            tvDesc.setText(data.getStoneRecommendCompany().getIntroduction());

        }

    };
    private void initData(){
        String url = WebService.getPayInfo();
        // The presenter is built with an empty PayInfoEntity and its class; getUrlData then
        // reports back through payInfoView.
        mPresenter = new CommonPresenterImpl(payInfoView, new PayInfoEntity()
                , PayInfoEntity.class, MyApp.BACK_OBJECT);
        ((CommonPresenterImpl) mPresenter).getUrlData(url);
    }
    private void initGetIntent() {
        // A missing extra leaves the field null, and string concatenation in initUI then puts the
        // text "null" into the title.
        stoneName = getIntent().getStringExtra("stoneName");
        stoneId = getIntent().getStringExtra("stoneId");
    }

    private void initPopWindow(){
        mPopView = getLayoutInflater().inflate(R.layout.pop_update_supplier, null);
        // The last argument makes the popup focusable; width fills the screen and height wraps the
        // grid.
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setTouchable(true);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);

        RecyclerView rcyGrid = mPopView.findViewById(R.id.rcyGrid);

        tvTitle = mPopView.findViewById(R.id.tvTitle);
        // Copies whatever text tvPrice holds at the moment this runs, so tvPrice must already be
        // assigned; initUI does that just before calling initPopWindow.
        tvTitle.setText(new SpanUtils().
                append("¥").setFontSize(13, true)
                .append(tvPrice.getText())
                .create());
        mPopView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        // Like the close icon, this button only dismisses the popup, which triggers the dismiss
        // listener below.
        mPopView.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rcyGrid.setLayoutManager(manager);
        // A single option, so the only position a click can select is 0.
        vipAdapter = new VipAdapter(this, Arrays.asList("365天"));
        rcyGrid.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(int position) {
                // The selection is kept inside the adapter; nothing in this class reads it back.
                vipAdapter.setSelectPosition(position);
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.4 dimming applied by the llType click, whichever way the popup was
                // closed.
                backGroundAlpha(UpHighSupplyActivity.this, 1f);
            }
        });

    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes; calling it
     * with 1f returns the window to full opacity.
     */
    public void backGroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void initUI() {
        setTitleText("升级为优质供应商");

        // The extras are read first because the title set below concatenates stoneName.
        initGetIntent();
        initData();

        // This local tvTitle is a different view from the field of the same name, which belongs to
        // the popup layout.
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvDesc = findViewById(R.id.tvDesc);
        tvTitle.setText("升级为"+stoneName+"石材优质供应商");
        LinearLayout llBottom = (LinearLayout)findViewById(R.id.llBottom);

        if (MyApp.getInstance().ctrlInfoEntity != null
                && "1".equals(MyApp.getInstance().ctrlInfoEntity.getCtrl_andriod_recommand_company_pay())) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
        }
        // price is still null if this is tapped before the pay-info response arrives.
        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpHighSupplyActivity.this, SubmitOrderActivity.class);
                intent.putExtra("stoneId", stoneId);
                intent.putExtra("price", price);
                intent.putExtra("stoneName",stoneName);
                navigatorTo(SubmitOrderActivity.class, intent);
            }
        });
        findViewById(R.id.llType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backGroundAlpha(UpHighSupplyActivity.this, 0.4f);
                mPopWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
            }
        });
        ImageView imgCover = (ImageView) findViewById(R.id.imgCover);
        ViewGroup.LayoutParams layoutParams = imgCover.getLayoutParams();
        // Makes the cover image fill its parent in both directions.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imgCover.setLayoutParams(layoutParams);
        tvPrice = (TextView)findViewById(R.id.tvPrice);
        // Must come after tvPrice is found, because initPopWindow reads its text.
        initPopWindow();
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_high_supplier;
    }
}
