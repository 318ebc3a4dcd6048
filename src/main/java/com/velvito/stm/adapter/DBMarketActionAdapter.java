/*
 * Fills the rows of a vertical scrolling banner with market action entries. getView inflates an
 * empty row, and setItem binds one entry into it. Each row shows the company image, the product
 * title, the company name and the market name, and tapping the row opens the product detail screen
 * for that entry's product id.
 */
package com.velvito.stm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stm.entity.MarketActionEntityNew;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.VerticalBanner.BaseBannerAdapter;
import com.velvito.stonetmall.VerticalBanner.VerticalBannerView;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.utils.GlideUtil;

import java.util.List;

public class DBMarketActionAdapter extends BaseBannerAdapter<MarketActionEntityNew> {
    /**
     * The Activity is used to inflate rows, to load images and to start the detail screen.
     */
    private Activity context;

    public DBMarketActionAdapter(Activity context, List<MarketActionEntityNew> data) {
        super(data);
        this.context = context;
    }

    @Override
    public void setItem(View view, final MarketActionEntityNew entity) {
        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_market = view.findViewById(R.id.tv_market);
        TextView tv_company_name = view.findViewById(R.id.tv_company_name);

        // The stored image path goes through Setting.getRealUrl before loading, and
        // default_pic_small is passed with it for the image view.
        String imageUrl = Setting.getRealUrl(entity.getCompany_image());
        GlideUtil.showImg(context, imageUrl, iv_logo, R.drawable.default_pic_small);

        tv_title.setText(entity.getProduct_title());
        tv_company_name.setText(entity.getCompany_name());
        tv_market.setText(entity.getMarket_name());

        View rootView = view.findViewById(R.id.layout_marketaction_root);
        // The listener captures the entity passed to this call. Binding the same view again
        // replaces it, so a tap opens the product that was bound last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.toProductDetailActivity(context, entity.getProduct_id());
            }
        });
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // Inflated with a null parent, so no parent supplies layout parameters for the row's root
        // here.
        return LayoutInflater.from(context).inflate(R.layout.item_market_action_list, null);
    }
}
