/*
 * Binds BrandEntity search results to rows that show a highlighted title, company, modified time,
 * view count and big image, and lets the user tick rows to build a comma-separated list of product
 * ids. Each row's selector icon toggles the entity's own selected flag and appends that id to
 * productIds or cuts it out. selectAll and cancelselectAll set every flag, rebuild or clear the
 * list, and then refresh the rows. The caller reads the result with getProductIds, and taps on a
 * row's top area are passed by position to the listener set through setTopClickListener.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewBrandSearchAdapter extends BaseAdapter {

    private List<BrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    private Resources mRes;
    private String colorString;
    private String keyWord;
    private TopClickListener topClickListener;

    /**
     * Callback that receives the position of the row whose top area was tapped.
     */
    public static interface TopClickListener {
        public void onClickListener(int position);
    }

    public void setTopClickListener(TopClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    /**
     * Selected ids, each followed by a comma, in the order they were selected, for example
     * "12,34,".
     */
    private StringBuilder productIds;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    public NewBrandSearchAdapter(List<BrandEntity> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        mRes = context.getResources();
        productIds = new StringBuilder();
    }

    public static class BrandHold {
        public View topLayout;
        public View allLayout;
        public View bgLayout;
        public ImageView selectorIcon;
        public ImageView bigLogo;
        public TextView productNameText;
        public TextView compNameText;
        public TextView timeText;
        public TextView lookNumText;
        public ImageView recommendIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        BrandHold hold = null;
        View v = null;
        if (convertView == null) {
            hold = new BrandHold();
            v = View.inflate(context, R.layout.product_listview_new_item, null);
            hold.topLayout = v.findViewById(R.id.top_layout);
            hold.allLayout = v.findViewById(R.id.all_layout);
            hold.bgLayout = v.findViewById(R.id.bg_layout);
            hold.bigLogo = (ImageView) v.findViewById(R.id.iv_big_logo);
            hold.compNameText = (TextView) v.findViewById(R.id.tv_comp_name);
            hold.productNameText = (TextView) v.findViewById(R.id.tv_product_name);
            hold.timeText = (TextView) v.findViewById(R.id.tv_time);
            hold.lookNumText = (TextView) v.findViewById(R.id.tv_looknum);
            hold.recommendIcon = (ImageView) v.findViewById(R.id.iv_recommend);
            hold.selectorIcon = (ImageView)v.findViewById(R.id.iv_product_selector);
            v.setTag(hold);
        } else {
            v = convertView;
            hold = (BrandHold) v.getTag();
        }

        // A new listener is set on every bind, so a recycled row reports its current position.
        // With no listener set, the tap is ignored.
        hold.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewBrandSearchAdapter.this.topClickListener != null) {
                    NewBrandSearchAdapter.this.topClickListener.onClickListener(position);
                }
            }
        });

        BrandEntity entity = dataList.get(position);
        final BrandHold finalHold = hold;
        hold.selectorIcon.setVisibility(View.VISIBLE);
        // The icon follows the flag stored on the entity, so a selection survives row recycling.
        hold.selectorIcon.setImageResource(entity.isSelector() ? R.drawable.publish_radio_sel : R.drawable.publish_radio_def);
        // The lambda captures this bind's entity and holder, so a tap always toggles the item the
        // row shows right now.
        hold.selectorIcon.setOnClickListener(v1 -> {
            entity.setSelector(!entity.isSelector());
            finalHold.selectorIcon.setImageResource(entity.isSelector() ? R.drawable.publish_radio_sel : R.drawable.publish_radio_def);
            String id = entity.getProduct_id();
            if (entity.isSelector()) {
                productIds.append(id + ",");
            } else {
                // The leading comma lets a match start at the first id. Example: productIds
                // "12,34," and id "34": ",34," is found at index 3 of ",12,34,", which is where
                // "34" starts in the unprefixed builder.
                int i = ("," + productIds).indexOf("," + id + ",");
                if (i >= 0) {
                    // Removes the id plus its trailing comma. Continuing the example, range 3 to 6
                    // is cut and "12," remains.
                    productIds.replace(i,  i + id.length() + 1, "");
                }
            }
        });

        // Rows whose product id fails the isNotNull check are drawn as fillers: act_bg background
        // and INVISIBLE content, which keeps the row's space but shows nothing.
        if (StringUtil.isNotNull(dataList.get(position).getProduct_id())) {

            hold.bgLayout.setBackgroundColor(mRes.getColor(R.color.white));
            hold.allLayout.setVisibility(View.VISIBLE);
            BrandEntity be = dataList.get(position);


            if (StringUtil.isNotNull(be.getProduct_recommend())) {
                if (be.getProduct_recommend().equals("0")) {

                    hold.recommendIcon.setVisibility(View.GONE);
                } else {
                    hold.recommendIcon.setVisibility(View.VISIBLE);
                    hold.recommendIcon.setImageResource(R.drawable.market_icon_recommend);
                }
            }

            // The title goes through changeKeywordColor, which colours the first keyword match.
            changeKeywordColor(hold.productNameText, be.getProduct_title());
            if (be.getProduct_modified() != null) {
                hold.timeText.setText(Config.formartData(be.getProduct_modified()));
            }
            hold.compNameText.setText(be.getCompany_name());
            // nullToZero makes sure the count shows a number.
            hold.lookNumText.setText(StringUtil.nullToZero(be.getProduct_clicks()) + "浏览");

            // 加载产品大图
            Glide.with(Config.context).load("http://images.example" + be.getProduct_big_image()).dontAnimate()
                    .error(R.drawable.default_pic_small).placeholder(finalHold.bigLogo.getDrawable()).into(finalHold.bigLogo);
            // Text is set only for a non-null time, and the view is hidden whenever
            // StringUtil.isNull accepts the value, so the row does not show a time for a missing
            // value.
            if (StringUtil.isNull(be.getProduct_modified())) {
                hold.timeText.setVisibility(View.GONE);
            } else {
                hold.timeText.setVisibility(View.VISIBLE);
            }
        } else {
            hold.bgLayout.setBackgroundColor(mRes.getColor(R.color.act_bg));
            hold.allLayout.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    //修改颜色
    private void changeKeywordColor(TextView textView, String content) {
        // The colour is reset to this fixed value on every call, so any colour stored before is
        // overwritten.
        colorString = "#27AEDD";
        if (StringUtil.isNotNull(keyWord)) {
            // Only the first, case-sensitive match is coloured. Example: content "Granite slab"
            // and keyword "slab" give start 8 and a span from 8 to 12.
            int start = content.indexOf(keyWord);
            if (start >= 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                        content);
                ForegroundColorSpan spannable = new ForegroundColorSpan(
                        Color.parseColor(colorString));
                spannableStringBuilder.setSpan(spannable, start, start + keyWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableStringBuilder);
            } else {
                textView.setText(content);
            }
        } else {
            textView.setText(content);
        }
    }

    /**
     * Clears every flag and the id list together, then redraws the rows so every icon shows as
     * unticked. An empty or null list is left alone.
     */
    public void cancelselectAll() {
        if (dataList != null && dataList.size() > 0) {
            for (BrandEntity be : dataList) {
                be.setSelector(false);
            }
            productIds.replace(0, productIds.length(), "");
            notifyDataSetChanged();
        }
    }

    /**
     * The list is cleared first, so ids are not repeated. Example: items with ids 5 and 7 give
     * "5,7,".
     */
    public void selectAll() {
        if (dataList != null && dataList.size() > 0) {
            productIds.replace(0, productIds.length(), "");
            for (BrandEntity be : dataList) {
                be.setSelector(true);
                productIds.append(be.getProduct_id() + ",");
            }
            notifyDataSetChanged();
        }
    }

    public String getProductIds() {
        return productIds.toString();
    }

    /**
     * Clears only the id string. Entity flags stay set, so ticked icons still show as selected.
     */
    public void cleanProductIds() {
        productIds.replace(0, productIds.length(), "");
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect on the next bind; no refresh is triggered here.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
