/*
 * Lists market-action products as cards, each with a company logo, product title, company name and
 * market name. Tapping a card opens the product detail page. Every row comes from the public
 * datalist and uses a single layout, and the last row also shows a load-finished label.
 */
package com.velvito.stm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.MarketActionEntityNew;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;

public class MarketActionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public so callers can read or replace it; getItemCount treats null as empty.
     */
    public ArrayList<MarketActionEntityNew> datalist;
    private Activity context;


    public MarketActionListAdapter(Activity context, ArrayList<MarketActionEntityNew> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder builds only MarketViewHolder.
        MarketViewHolder avh = (MarketViewHolder) holder;
        final MarketActionEntityNew entity = datalist.get(position);
        // The image path is turned into a full URL and stored as a tag on the logo view. Glide
        // then loads it, with default_pic_small as the placeholder.
        String logourl = Setting.getRealUrl(entity.getCompany_image());
        avh.iv_logo.setTag(R.id.bitmap_tag, logourl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avh.cardview_logo.getLayoutParams();
        // Sets the logo card's top margin to 20 dp on its existing layout params at every bind.
        layoutParams.topMargin = XXPixelUtil.dp2px(context, 20);

        GlideUtil.showImg(context, logourl, avh.iv_logo, R.drawable.default_pic_small);
        avh.tv_title.setText(entity.getProduct_title());
        avh.tv_companyname.setText(entity.getCompany_name());
        avh.tv_market.setText(entity.getMarket_name());
        // Reset to GONE first because views are reused; otherwise a recycled row that was once
        // last would keep the label. With 10 items, only position 9 shows it.
        avh.tv_finish.setVisibility(View.GONE);
        if (position == datalist.size() - 1) {
            avh.tv_finish.setVisibility(View.VISIBLE);
        }
        // entity is final, so the click keeps this row's product id.
        avh.layoutroot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toProductDetailActivity(context, entity.getProduct_id());
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_action_list, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so bind never reads a null list.
        if (datalist == null || datalist.size() <= 0) return 0;
        return datalist.size();
    }

    public class MarketViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_logo;
        public TextView tv_title;
        public TextView tv_market;
        public TextView tv_companyname;
        public RelativeLayout layoutroot;
        public TextView tv_finish;
        public CardView cardview_logo;

        /**
         * Finds each child view once per inflated row of item_market_action_list.
         */
        public MarketViewHolder(View view) {
            super(view);
            iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            cardview_logo = (CardView) view.findViewById(R.id.cardview_logo);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_market = (TextView) view.findViewById(R.id.tv_market);
            tv_companyname = (TextView) view.findViewById(R.id.tv_company_name);
            layoutroot = (RelativeLayout) view.findViewById(R.id.layout_marketaction_root);
            tv_finish = (TextView) view.findViewById(R.id.tv_load_finish);
        }
    }
}
