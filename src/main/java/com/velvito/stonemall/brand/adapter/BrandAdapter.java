/*
 * Fills a ListView with product rows, one BrandEntity per row, inflating product_listview and
 * caching its child views in a BrandHold tag for reuse. The chosen constructor fixes the display
 * mode: mType 2 hides the statistics line and mType 8 hides the date. The keyword constructors
 * turn on highlighting of the search keyword in each title, using the given colour. When a company
 * id is supplied, a same-group divider appears on one row whose company differs. isfirst and
 * sameGroupRow decide which row that is, and both persist across getView calls. setIsfirst and
 * setKeyWord change that state for rows bound later.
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
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌适配器
 */
public class BrandAdapter extends BaseAdapter {

    private List<BrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;

    /**
     * Display mode: -1 by default, or the caller's value from the three-argument constructor;
     * getView checks only for 2 and 8.
     */
    private int mType = -1;
    private String keyWord;
    private String colorString;

    private String compId;
    private boolean isfirst = false;
    /**
     * Position of the row that currently owns the same-group divider, -1 until one is chosen.
     */
    private int sameGroupRow = -1;

    public BrandAdapter(List<BrandEntity> dataList, Context context) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
    }

    public BrandAdapter(List<BrandEntity> dataList, Context context,
                        int mType) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        this.mType = mType;
    }

    public BrandAdapter(List<BrandEntity> dataList, Context context,
                        String keyWord, String colorString) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        // The keyword constructors take mType from the framework constant android.R.attr.type
        // instead of a caller value.
        mType = android.R.attr.type;

        this.colorString = colorString;
        this.keyWord = keyWord;
    }

    /**
     * Adds compId for the same-group divider; passing isfirst true keeps the divider hidden on
     * every row until setIsfirst(false), because sameGroupRow starts at -1.
     */
    public BrandAdapter(List<BrandEntity> dataList, Context context,
                        String keyWord, String colorString, String compId, boolean isfirst) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = android.R.attr.type;

        this.colorString = colorString;
        this.keyWord = keyWord;

        this.compId = compId;
        this.isfirst = isfirst;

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
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandHold hold = null;
        View view = null;
        // A null convertView means a fresh row, so its views are inflated and cached in a
        // BrandHold tag; otherwise the holder stored on the recycled view is reused.
        if (convertView == null) {
            hold = new BrandHold();
            view = View.inflate(context, R.layout.product_listview, null);
            hold.layout = (LinearLayout) view
                    .findViewById(R.id.brand_listview_layout);
            hold.img = (ImageView) view.findViewById(R.id.brand_listview_img);
            hold.recommendImg=(ImageView) view.findViewById(R.id.brand_listview_recommend_img);
            hold.name = (TextView) view.findViewById(R.id.brand_listview_name);
            hold.content = (TextView) view
                    .findViewById(R.id.brand_listview_content);
            hold.shop = (TextView) view.findViewById(R.id.brand_listview_shop);
            hold.vip = (TextView) view.findViewById(R.id.brand_listview_vip);
            hold.info = (TextView) view.findViewById(R.id.brand_listview_info);
            hold.date = (TextView) view.findViewById(R.id.tv_date);
            hold.sameGroupLayout = (LinearLayout) view.findViewById(R.id.ll_same_group_comp);
            view.setTag(hold);
        } else {
            view = convertView;
            hold = (BrandHold) view.getTag();
        }

        // In mode 8 the date stays hidden; the visibility check further down also leaves it hidden
        // for this mode.
        if (8 == mType) {
            hold.date.setVisibility(View.GONE);
        }
        BrandEntity entity = dataList.get(position);

        // The title goes through keyword highlighting, which falls back to plain text when no
        // keyword is set or found.
        changeKeywordColor(hold.name, entity.getProduct_title());
        if (entity.getProduct_modified() != null) {
            hold.date.setText(Config.formartData(entity.getProduct_modified()));
        }
        hold.shop.setText(entity.getCompany_name());
        // After nullToZero, exactly "0" clears the label and any other value shows it, while only
        // "1" shows the recommend image; for example, "2" shows the label but not the image.
        if("0".equals(StringUtil.nullToZero(entity.getProduct_recommend()))){
            hold.content.setText("");
        }else {
            hold.content.setText("急售");
        }
        if("1".equals(StringUtil.nullToZero(entity.getProduct_recommend()))){
            hold.recommendImg.setVisibility(View.VISIBLE);

        }else {
            hold.recommendImg.setVisibility(View.GONE);
        }
        // Level "0" gets the gray badge and any other level the orange one; the badge text is the
        // level prefixed with V, e.g. "V3".
        if (StringUtil.nullToZero(entity.getCompany_level()).equals("0")) {
            hold.vip.setBackgroundResource(R.drawable.bg_gray_small);
        } else {
            hold.vip.setBackgroundResource(R.drawable.bg_orange_small);
        }
        hold.vip.setText("V" + StringUtil.nullToZero(entity.getCompany_level()));// 公司级别
        hold.info.setText(StringUtil.nullToZero(entity.getProduct_clicks())//浏览人数
                + " "
                + context.getString(R.string.browse)
                + " "
                + StringUtil.nullToZero(entity.getProduct_marks())
                + " "
                + context.getString(R.string.collect)
                + StringUtil.nullToZero(entity.getProduct_likes())
                + " "
                + context.getString(R.string.praise));
        // Only exceptions thrown synchronously by getRealUrl or display fall back to the
        // placeholder image.
        try {
            fb.display(hold.img, Setting.getRealUrl(entity.getProduct_image()));
        } catch (Exception e) {

            hold.img.setImageResource(R.drawable.pulic_no_image);
        }
        // INVISIBLE rather than GONE hides the statistics line but keeps its space in the layout.
        if (2 == mType) {
            hold.info.setVisibility(View.INVISIBLE);
        }


        // A recycled row may have had its date hidden for an earlier entity, so it is made visible
        // again here; mode 8 stays hidden.
        if (StringUtil.isNull(entity.getProduct_modified())) {
            hold.date.setVisibility(View.GONE);
        } else if (8 != mType) {
            hold.date.setVisibility(View.VISIBLE);
        }
        // isfirst makes the same-group divider appear once, on the first row bound whose company
        // differs from compId; that row is kept in sameGroupRow and shows it again when rebound.
        // Every other row hides it until setIsfirst(false) is called, so which row gets it
        // depends on the order rows are bound.
        if (compId != null && (!isfirst || position == sameGroupRow) && !compId.equals(entity.getCompany_id())) {
            // Example with compId "A", isfirst false and rows bound in order 0 (company A), 1 (B),
            // 2 (C): row 0 matches compId and hides the divider. Row 1 claims it and sets
            // sameGroupRow to 1. Row 2 hides it because isfirst is now true.
            isfirst = true;
            sameGroupRow = position;
            hold.sameGroupLayout.setVisibility(View.VISIBLE);
        } else {
            hold.sameGroupLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Highlights only the first occurrence of keyWord in str; for the title "Granite Slab" and
     * keyword "Slab", indexOf gives 8 and the colour span covers 8 to 12. str must be non-null
     * when a keyword is set, and colorString must be a format Color.parseColor accepts, or it
     * throws IllegalArgumentException.
     */
    private void changeKeywordColor(TextView name, String str) {
        if (StringUtil.isNotNull(keyWord)) {
            int start = str.indexOf(keyWord);
            if (start >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(Color
                                .parseColor(colorString)), start,
                        start + keyWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(style);
            } else {
                name.setText(str);
            }
        } else {
            name.setText(str);
        }

    }

    /**
     * Per-row view cache stored as the row view's tag.
     */
    public static class BrandHold {
        public ImageView recommendImg;
        public TextView info, content, shop, vip, name,date;
        public LinearLayout layout;
        public ImageView img;
        public LinearLayout sameGroupLayout;
    }

    /**
     * Setting false lets the next qualifying row that is bound claim the divider again.
     */
    public void setIsfirst(boolean isfirst){
        this.isfirst = isfirst;
    }

    /**
     * Applies only to rows bound after the call; rows already shown keep their old highlighting
     * until they are rebound.
     */
    public void setKeyWord(String str){
        this.keyWord = str;
    }
}
