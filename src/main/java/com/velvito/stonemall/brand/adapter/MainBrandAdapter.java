/*
 * Binds BrandEntity products to rows built from product_listview, reusing rows through a BrandHold
 * tag of public view fields. getView sets the title with keyword highlighting and the company
 * name. It also sets a VIP level badge, a sale label and recommend icon taken from
 * product_recommend, and a counts line. It loads the product image through the FinalBitmap held by
 * the app settings. mType is fixed at construction and hides the counts line when it equals 2;
 * setKeyWord replaces the keyword for rows bound afterwards.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MainBrandAdapter extends BaseAdapter {

    private List<BrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    /**
     * Stays -1 unless a constructor sets it; only the value 2 changes what a row shows.
     */
    private int mType = -1;
    private String keyWord;
    private String colorString;

    public MainBrandAdapter(List<BrandEntity> dataList, Context context) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
    }

    public MainBrandAdapter(List<BrandEntity> dataList, Context context, int type) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = type;
    }


    /**
     * colorString must be a string Color.parseColor accepts whenever keyWord is set, because the
     * highlight parses it on each bind.
     */
    public MainBrandAdapter(List<BrandEntity> dataList, Context context, String keyword, String colorString) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = android.R.attr.type;
        this.colorString = colorString;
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

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BrandHold hold;
        View view = null;
        if (convertView == null) {
            hold = new BrandHold();
            view = View.inflate(context, R.layout.product_listview, null);
            hold.llLayout = (LinearLayout) view
                    .findViewById(R.id.brand_listview_layout);

            hold.ivImage = (ImageView) view
                    .findViewById(R.id.brand_listview_img);
            hold.ivRecommend = (ImageView) view.findViewById(R.id.brand_listview_recommend_img);
            hold.tvName = (TextView) view.findViewById(R.id.brand_listview_name);
            hold.tvContent = (TextView) view
                    .findViewById(R.id.brand_listview_content);
            hold.tvShop = (TextView) view.findViewById(R.id.brand_listview_shop);
            hold.tvVip = (TextView) view.findViewById(R.id.brand_listview_vip);
            hold.tvInfo = (TextView) view.findViewById(R.id.brand_listview_info);
            hold.tvDate = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(hold);
        } else {
            view = convertView;
            hold = (BrandHold) view.getTag();
        }
        hold.tvDate.setVisibility(View.GONE);

        final BrandEntity brand = dataList.get(position);
        changeKeywordColor(hold.tvName, brand.getProduct_title());
        // When present, product_modified must have at least ten characters, since its first ten
        // are taken.
        if (brand.getProduct_modified() != null)
            hold.tvDate.setText(brand.getProduct_modified().substring(0, 10));
        hold.tvShop.setText(brand.getCompany_name());
        // After StringUtil.nullToZero, the recommend value "0" clears the label and hides the
        // icon. "1" shows the 急售 label and the icon. Any other value shows the label but hides the
        // icon.
        if ("0".equals(StringUtil.nullToZero(brand.getProduct_recommend()))) {
            hold.tvContent.setText("");
        } else {
            hold.tvContent.setText("急售");
        }
        if ("1".equals(StringUtil.nullToZero(brand.getProduct_recommend()))) {
            hold.ivRecommend.setVisibility(View.VISIBLE);
        } else {
            hold.ivRecommend.setVisibility(View.GONE);
        }
        // Level "0" gets the gray badge and any other level gets the orange one; the badge text is
        // the level after "V", e.g. "V3".
        if (StringUtil.nullToZero(brand.getCompany_level()).equals("0")) {
            hold.tvVip.setBackgroundResource(R.drawable.bg_gray_small);
        } else {
            hold.tvVip.setBackgroundResource(R.drawable.bg_orange_small);
        }
        hold.tvVip.setText("V" + StringUtil.nullToZero(brand.getCompany_level()));
        // For example, 12 clicks, 3 marks and 5 likes give "12 浏览 3 收藏 5 赞".
        hold.tvInfo.setText(StringUtil.nullToZero(brand.getProduct_clicks()) + " 浏览 "
                + StringUtil.nullToZero(brand.getProduct_marks()) + " 收藏 "
                + StringUtil.nullToZero(brand.getProduct_likes()) + " 赞");
        fb.display(hold.ivImage, Setting.getRealUrl(brand.getProduct_image()));

        // INVISIBLE keeps the line's space in the layout. getView never sets it back to VISIBLE,
        // which holds because mType does not change after construction.
        if (2 == mType) {
            hold.tvInfo.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Both the no-match path and the no-keyword path set the plain title. This matters because
     * this is the only place tvName is written, and a recycled row would otherwise keep the
     * previous product's title.
     */
    private void changeKeywordColor(TextView tv, String title) {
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

    /**
     * Child views of one row, looked up once at inflation and stored as the row's tag.
     */
    public static class BrandHold {
        public TextView tvContent;
        public LinearLayout llLayout;
        public ImageView ivImage;
        public ImageView ivRecommend;
        public TextView tvName;
        public TextView tvShop;
        public TextView tvVip;
        public TextView tvInfo;
        public TextView tvDate;
    }
}
