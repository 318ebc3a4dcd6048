/*
 * Binds BrandEntity products to product_listview_new_item rows, reusing rows through a BrandHold
 * tag. A row whose product_id is empty is drawn as a blank placeholder on the act_bg color. Other
 * rows get the company and product name, time, view count, big image and a recommend icon. Each
 * bind attaches a click listener to the row's top area, which passes the position to the
 * TopClickListener given through setTopClickListener. mType is fixed at construction and hides the
 * time when it is 8 and the view count when it is 2.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 *
 * 选材库
 *
 */
public class NewBrandAdapter extends BaseAdapter {
    private List<BrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    private int mType = -1;
    private String keyWord;
    private String colorString;
    private Resources mRes;
    /**
     * May be null; it is checked at click time, so it can be set before or after rows are bound.
     */
    private TopClickListener topClickListener;
    private java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public NewBrandAdapter(List<BrandEntity> dataList, Context context) {
        super();
        this.dataList = dataList;
        this.context = context;
        mRes = context.getResources();
        fb = MyApp.getInstance().getSetting().fb;
    }

    public NewBrandAdapter(List<BrandEntity> dataList, Context context, int type) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mRes = context.getResources();
        mType = type;
    }

    public NewBrandAdapter(List<BrandEntity> dataList, Context context, String keyword, String colorString) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = android.R.attr.type;
        this.colorString = colorString;
        mRes = context.getResources();
        this.keyWord = keyword;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BrandHold hold;
        View view = convertView;
        if (convertView == null) {
            hold = new BrandHold();
            view = View.inflate(context, R.layout.product_listview_new_item, null);
            hold.topLayout = view.findViewById(R.id.top_layout);
            hold.allLayout = view.findViewById(R.id.all_layout);
            hold.bgLayout = view.findViewById(R.id.bg_layout);
            hold.ivBigLogo = (ImageView) view.findViewById(R.id.iv_big_logo);
            hold.tvCompName = (TextView) view.findViewById(R.id.tv_comp_name);
            hold.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            hold.tvTime = (TextView) view.findViewById(R.id.tv_time);
            hold.tvLooknum = (TextView) view.findViewById(R.id.tv_looknum);
            hold.ivRecommend=(ImageView)view.findViewById(R.id.iv_recommend);
            view.setTag(hold);
        } else {
            hold = (BrandHold) view.getTag();
        }
        // A new listener is attached on every bind so that it captures this call's position. A
        // recycled row therefore reports the position it now shows, not the one it was first
        // created for.
        hold.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topClickListener != null)
                    topClickListener.onClickListener(position);
            }
        });

        // These views are never made visible again here, which holds because mType does not change
        // after construction.
        if (8 == mType) {
            hold.tvTime.setVisibility(View.GONE);
        }
        if (2 == mType) {
            hold.tvLooknum.setVisibility(View.GONE);
        }

        // An empty product_id marks a placeholder row. It keeps its height because allLayout
        // becomes INVISIBLE rather than GONE, and it takes the act_bg color instead of white.
        if (StringUtil.isNotNull(dataList.get(position).getProduct_id())) {
            hold.bgLayout.setBackgroundColor(mRes.getColor(R.color.white));
            hold.allLayout.setVisibility(View.VISIBLE);

            BrandEntity brand = dataList.get(position);
            // Only a non-empty recommend value updates the icon: "0" hides it, and any other value
            // shows it and loads the recommend drawable into it.
            if (StringUtil.isNotNull(brand.getProduct_recommend())) {
                if (brand.getProduct_recommend().equals("0")) {
                    hold.ivRecommend.setVisibility(View.GONE);
                } else {
                    hold.ivRecommend.setVisibility(View.VISIBLE);
                    Setting.loadImage1(context,R.drawable.market_icon_recommend, hold.ivRecommend,3);
                }
            }
            changeKeywordColor(hold.tvProductName, brand.getProduct_title());

            if (brand.getProduct_modified() != null) {

                hold.tvTime.setText(Config.formartData(brand.getProduct_modified()));
            }

            hold.tvCompName.setText(brand.getCompany_name());
            // For example, 12 clicks show as "12浏览"; StringUtil.nullToZero handles a null count.
            hold.tvLooknum.setText(StringUtil.nullToZero(brand.getProduct_clicks()) + "浏览");
            Setting.loadImage1(context, brand.getProduct_big_image() + "", hold.ivBigLogo);

        } else {
            hold.bgLayout.setBackgroundColor(mRes.getColor(R.color.act_bg));
            hold.allLayout.setVisibility(View.INVISIBLE);

        }
        return view;
    }

    /**
     * Colors the first occurrence of keyWord in the product title and sets the plain title
     * otherwise, so recycled rows never keep an old title. colorString is overwritten with
     * "#27AEDD" on every call, so the highlight color does not depend on the constructor argument.
     * For the title "Granite tile" and the keyword "tile", the span covers 8 to 12, end exclusive.
     */
    private void changeKeywordColor(TextView tv, String title) {

        colorString = "#27AEDD";
        if (StringUtil.isNotNull(keyWord)) {
            int index = title.indexOf(keyWord);
            if (index >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), index, index + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(style);
            } else {
                tv.setText(title);
            }
        } else {
            tv.setText(title);
        }
    }

    public static class BrandHold {
        public View allLayout;
        public TextView tvCompName;
        public TextView tvProductName;
        public ImageView ivBigLogo;
        public TextView tvTime;
        public TextView tvLooknum; //浏览量
        public View bgLayout;
        public View topLayout;
        public ImageView ivRecommend; //推荐

    }

    /**
     * Replaces any earlier listener. Rows already bound use the new one on their next click,
     * because the field is read at click time.
     */
    public void setTopClickListener(TopClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    /**
     * Receives the adapter position of the row whose top area was tapped.
     */
    public interface TopClickListener {
        void onClickListener(int position);
    }

}
