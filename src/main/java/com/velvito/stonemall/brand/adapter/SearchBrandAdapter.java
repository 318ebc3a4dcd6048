/*
 * Binds SearchBrandEntity results to rows that show a keyword-highlighted title, company name, a
 * V-level badge, recommend text, an image and a modified time. Every row's more view carries its
 * position as a tag and shares one click listener from setOnClickListener, so the listener finds
 * the row through that tag. The four-argument constructor supplies the keyword and highlight
 * colour. With the two-argument one no keyword is set, so titles are shown plain.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchBrandAdapter extends BaseAdapter {

    private List<SearchBrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    private int type;
    private String keyWord;
    private SimpleDateFormat sdf;
    private View.OnClickListener onClickListener;
    private String colorString;

    public SearchBrandAdapter(Context context, List<SearchBrandEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        fb = MyApp.getInstance().getSetting().fb;
    }

    /**
     * Row view holder; its private constructor lets only this adapter create it.
     */
    public static class SearchBrandHold {
        public TextView nameText;
        public LinearLayout layout;
        public ImageView image;
        public TextView shopNameText;
        public TextView timeText;
        public TextView vipText;
        public TextView contentText;
        public TextView titleText;
        public View moreView;

        private SearchBrandHold() {}
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SearchBrandHold hold = null;
        View v = null;
        if (convertView == null) {
            hold = new SearchBrandHold();
            v = View.inflate(context, R.layout.search_info_listview_brand, null);
            hold.titleText = (TextView) v.findViewById(R.id.search_info_listview_brand_title);
            hold.layout = (LinearLayout) v
                    .findViewById(R.id.search_info_listview_brand_layout);
            hold.image = (ImageView) v.findViewById(R.id.search_info_listview_brand_img);
            hold.nameText = (TextView) v.findViewById(R.id.search_info_listview_brand_name);
            hold.shopNameText = (TextView) v
                    .findViewById(R.id.search_info_listview_brand_shopname);
            hold.moreView = v.findViewById(R.id.search_info_listview_brand_more);
            hold.contentText = (TextView) v.findViewById(R.id.search_info_listview_brand_content);
            hold.vipText = v.findViewById(R.id.tv_vip);
            hold.timeText = v.findViewById(R.id.tv_time);
            v.setTag(hold);
        } else {
            v = convertView;
            hold = (SearchBrandHold) v.getTag();
        }

        // The tag is updated on every bind, so a recycled row reports its current position to the
        // shared listener.
        hold.moreView.setTag(i);
        hold.moreView.setOnClickListener(onClickListener);


        SearchBrandEntity be = dataList.get(i);
        changeKeywordColor(hold.nameText, be.getProductTitle());
        hold.shopNameText.setText(be.getCompanName());

        // A null or "0" level shows a grey-style "V0" badge. Otherwise the level is prefixed with
        // "V" on the orange background, for example "2" gives "V2".
        if (be.getCompanyLevel() == null || be.getCompanyLevel().equals("0")) {
            hold.vipText.setBackgroundResource(R.drawable.bg_gray_small);
            hold.vipText.setText("V0");
        } else {
            hold.vipText.setText("V" + be.getCompanyLevel());
            hold.vipText.setBackgroundResource(R.drawable.bg_orange_small);
        }


        // When null or empty, the text is cleared, so a recycled row does not keep its earlier content.
        if ( be.getProductRecommend() != null && !be.getProductRecommend().equals(""))
            hold.contentText.setText(be.getProductRecommend());
        else
            hold.contentText.setText("");
        // The image is loaded through FinalBitmap from the address built by Setting.getRealUrl.
        fb.display(hold.image, Setting.getRealUrl(be.getProductImage()));
        hold.timeText.setText(Config.formartData(be.getProductModified()));
        return v;
    }

    /**
     * Sets the keyword and colour used by changeKeywordColor. type and sdf are assigned only here.
     */
    public SearchBrandAdapter(Context context, List<SearchBrandEntity> dataList, String keyWord, String colorString) {
        this.context = context;
        this.dataList = dataList;
        this.colorString = colorString;
        this.keyWord = keyWord;
        type = 3;
        fb = MyApp.getInstance().getSetting().fb;
        sdf = new SimpleDateFormat("yyyyMMdd");
    }

    //修改颜色
    private void changeKeywordColor(TextView textView, String content) {
        // The default applies only when no colour was given, so a caller's colour is kept. A
        // string that Color.parseColor cannot read throws IllegalArgumentException once a keyword
        // matches.
        if (StringUtil.isNull(colorString)) {
            colorString = "#27AEDD";
        }
        if (StringUtil.isNotNull(keyWord)) {
            // Only the first, case-sensitive match is coloured, from start to start plus the
            // keyword length.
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

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }
}
