/*
 * Binds a list of MarkListEntity records to rows of the item_mark_list layout for a ListView-style
 * adapter. getView inflates a row and collects its views in a BrandHold. It then sets the market
 * and VIP badges, the licence icon, the company image, address and distance. It also builds a
 * summary line from area size and tenant count, and shows an optional first gallery image. Images
 * load through the FinalBitmap instance taken from the application settings when the adapter is
 * constructed. The keyword from setKeyWord is stored for changeKeywordColor to highlight.
 */
package com.velvito.stonetmall.main.adapter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.MarkListEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MarkListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so a caller that changes this list has to call
     * notifyDataSetChanged itself.
     */
    private List<MarkListEntity> dataList;
    private Context context;
    private FinalBitmap fb;

    private int mType = -1;
    private String colorString;
    private String keyWord;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private Resources mRes;

    public MarkListAdapter(List<MarkListEntity> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.mRes = context.getResources();
        // Takes the FinalBitmap loader held by MyApp's settings, so the settings have to exist
        // before any adapter is built.
        fb = MyApp.getInstance().getSetting().fb;
    }

    /**
     * Colours only the first occurrence of keyWord. For example, keyword "stone" in "Big stone
     * market" spans indices 4 to 9, end exclusive. If a keyword is set but not found, the TextView
     * keeps whatever text it had. sourceString is written plain only when StringUtil.isNotNull
     * rejects the keyword.
     */
    private void changeKeywordColor(TextView textView, String sourceString) {


        colorString = "#27AEDD";

        if (StringUtil.isNotNull(keyWord)) {
            int startIndex = sourceString.indexOf(keyWord);
            if (startIndex >= 0) {// 存在
                //修改字体颜色
                SpannableStringBuilder textBuilder = new SpannableStringBuilder(sourceString);
                textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)),
                        startIndex, startIndex + keyWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(textBuilder);
            }
        } else {
            textView.setText(sourceString);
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
        // Uses the position as the id, so ids are not tied to records and shift whenever the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated anew on each call, so every row starts from the layout's defaults
        // and no state from an earlier row carries over.
        BrandHold holder = new BrandHold();
        convertView = View.inflate(context, R.layout.item_mark_list, null);

        //为holder绑定控件
        holder.marketImage = (ImageView) convertView.findViewById(R.id.iv_market);
        holder.allLayout = convertView.findViewById(R.id.all_layout);
        holder.vipImage = (ImageView) convertView.findViewById(R.id.iv_vip);
        holder.okCompanyImage = (ImageView) convertView.findViewById(R.id.iv_okcompany);
        holder.growImage = (ImageView) convertView.findViewById(R.id.iv_grow);
        holder.companyImage = (ImageView) convertView.findViewById(R.id.iv_company);
        holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
        holder.distanceView = (TextView) convertView.findViewById(R.id.tv_km);
        holder.mainBusinessView = (TextView) convertView.findViewById(R.id.tv_main_bussiness);
        holder.companyNameView = (TextView) convertView.findViewById(R.id.tv_commpany_name);
        holder.allImageLayout = (LinearLayout) convertView.findViewById(R.id.all_image_layout);

        holder.rightTwoImageLayout = (LinearLayout) convertView.findViewById(R.id.right_two_image_layout);
        holder.oneLogo = (ImageView) convertView.findViewById(R.id.iv_one_logo);
        holder.twoLogo = (ImageView) convertView.findViewById(R.id.iv_two_logo);
        holder.threeLogo = (ImageView) convertView.findViewById(R.id.iv_three_logo);


        convertView.setTag(holder);

        MarkListEntity entity = dataList.get(position);
        // With a null market level the badge keeps the layout's default image.
        if (entity.getMarket_level() != null) {
            Tools.setVipMarketImage(entity.getMarket_level(), holder.marketImage);
        }
        holder.companyNameView.setText(entity.getCompany_name());



        Tools.setVipImage(entity.getCompany_level(), holder.vipImage);

        if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
            Tools.setGrowImage(entity.getCompany_growth_petals(), holder.growImage);
        }
        // Any value other than "0", including an empty string, counts as licensed. A null value
        // throws NullPointerException because equals is called on it.
        if (!entity.getCompany_licence_ok().equals("0")) {
            holder.okCompanyImage.setImageResource(R.drawable.icon_authenticate);

        } else {
            holder.okCompanyImage.setImageResource(R.drawable.icon_authenticate_def);
        }

        // The "" + prefix turns a null image path into the text "null" before Setting.getRealUrl
        // sees it, instead of throwing.
        fb.display(holder.companyImage, Setting.getRealUrl("" + entity.getCompany_image()));
        // The address is set only when province, area and city all pass StringUtil.isNotNull. It
        // joins them as province, city, area with no separator; otherwise the layout's default
        // text stays.
        if (StringUtil.isNotNull(entity.getCompany_prov()) && StringUtil.isNotNull(entity.getCompany_area()) && StringUtil.isNotNull(entity.getCompany_city())) {
            holder.addressView.setText(entity.getCompany_prov() + entity.getCompany_city() + entity.getCompany_area());
        }

        holder.distanceView.setText(entity.getDistance());
        // Builds the summary from two parts. For example, size "200", unit "U" and count "35" give
        // "占地规模:  200多U, 入驻商户:  35家". A missing size or unit shows 未设置, and a missing count shows
        // 0家.
        StringBuffer buffer = new StringBuffer();
        if (StringUtil.isNotNull(entity.getMarket_area_size()) && StringUtil.isNotNull(entity.getMarket_area_unit())) {
            buffer.append("占地规模:  " + entity.getMarket_area_size() + "多" + entity.getMarket_area_unit() + ", ");
        } else {
            buffer.append("占地规模:  " + "未设置" + ", ");
        }
        if (StringUtil.isNotNull(entity.getMarket_company_count())) {
            buffer.append("入驻商户:  " + entity.getMarket_company_count() + "家");

        } else {
            buffer.append("入驻商户:  " + "0家");
        }
        holder.mainBusinessView.setText(buffer.toString());
        // Copy of the company's images. Only its first entry is ever displayed.
        List<String> list = new ArrayList<>();
        // Company level "0" hides the whole gallery area whatever the images are. Any other level,
        // including null, shows the first image when there is one.
        if ("0".equals(entity.getCompany_level())) {
            holder.oneLogo.setImageResource(R.drawable.default_pic_small);
            holder.allImageLayout.setVisibility(View.GONE);
            holder.oneLogo.setVisibility(View.GONE);
            holder.rightTwoImageLayout.setVisibility(View.GONE);
        } else {
            if (entity.getCompany_images() != null && !entity.getCompany_images().isEmpty()) {
                for (int i = 0; i < entity.getCompany_images().size(); i++) {
                    list.add(entity.getCompany_images().get(i));
                }

                holder.rightTwoImageLayout.setVisibility(View.GONE);
                holder.allImageLayout.setVisibility(View.VISIBLE);
                holder.oneLogo.setVisibility(View.VISIBLE);
                // Only oneLogo is shown. twoLogo and threeLogo are never set, and
                // rightTwoImageLayout stays hidden.
                fb.display(holder.oneLogo, Setting.getRealUrl("" + list.get(0)));
            } else {
                holder.allImageLayout.setVisibility(View.GONE);
                holder.oneLogo.setVisibility(View.GONE);
                holder.rightTwoImageLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Static holder for one row's views. getView fills it and attaches it to the row with setTag.
     */
    public static class BrandHold {
        public ImageView marketImage;
        public View allLayout;
        public ImageView vipImage;
        public ImageView okCompanyImage;
        public ImageView growImage;
        public ImageView companyImage;
        public TextView addressView;
        public TextView distanceView;
        public TextView mainBusinessView;//主营业务
        public TextView companyNameView;
        public LinearLayout allImageLayout;
        public LinearLayout rightTwoImageLayout;
        public ImageView oneLogo;
        public ImageView twoLogo;
        public ImageView threeLogo;

    }
}
