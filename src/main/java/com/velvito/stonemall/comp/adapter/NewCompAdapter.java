/*
 * Binds a list of company entries to ListView rows, inflating one item_company_list row per call.
 * getView fills a SearchCompHold with the row's views. For entries with a company_id it then sets
 * the level, growth, licence and status badges, the logo, the joined address, the name (with the
 * search keyword tinted when a color is given), the main stones and up to three product
 * thumbnails. Entries without a company_id become a blank row in the act_bg color. Thumbnail taps
 * go to one of three caller-supplied providers with that product's id, and the keyword can be
 * replaced later through refreshAdapter or setKeyWord.
 */
package com.velvito.stonemall.comp.adapter;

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

import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewCompAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only the reference is stored, and getCount and getView read it directly, so a caller that
     * changes the list must call notifyDataSetChanged (refreshAdapter does so) for rows to follow.
     */
    private List<NewCompListEntity> dataList;
    /**
     * Passed to Color.parseColor for the keyword span; when StringUtil.isNotNull rejects it,
     * getView shows names unstyled and never calls changeKeywordColor.
     */
    private String colorString;
    private String keyWord;
    private FinalBitmap fb;
    private ProImg1Provider proImg1Provider;
    private ProImg2Provider proImg2Provider;
    private ProImg3Provider proImg3Provider;
    private Resources mRes;


    /**
     * Use this constructor when names should have the search keyword highlighted; both keyWord and
     * colorString are needed for that path.
     */
    public NewCompAdapter(Context context,
                          List<NewCompListEntity> dataList,
                          String keyWord,
                          String colorString,
                          ProImg1Provider proImg1Provider,
                          ProImg2Provider proImg2Provider,
                          ProImg3Provider proImg3Provider) {
        this.context = context;
        this.dataList = dataList;
        this.colorString = colorString;
        this.keyWord = keyWord;
        fb = MyApp.getInstance().getSetting().fb;
        this.proImg1Provider = proImg1Provider;
        this.proImg2Provider = proImg2Provider;
        this.proImg3Provider = proImg3Provider;
        mRes = context.getResources();
    }

    /**
     * Leaves keyWord and colorString null, so getView only highlights after both are set elsewhere
     * and StringUtil.isNotNull(colorString) passes.
     */
    public NewCompAdapter(Context context,
                          List<NewCompListEntity> dataList,
                          ProImg1Provider proImg1Provider,
                          ProImg2Provider proImg2Provider,
                          ProImg3Provider proImg3Provider) {
        this.context = context;
        this.dataList = dataList;
        fb = MyApp.getInstance().getSetting().fb;
        this.proImg1Provider = proImg1Provider;
        this.proImg2Provider = proImg2Provider;
        this.proImg3Provider = proImg3Provider;
        mRes = context.getResources();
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular company.
        return position;
    }

    /**
     * Tints only the first occurrence of keyWord. Example: text "Acme Stone Co" with keyWord
     * "Stone" gives indexOf 5, so the span covers characters 5 up to 10 exclusive; with no match
     * the plain text is set.
     */
    private void changeKeywordColor(TextView textView, String text){
        int i = text.indexOf(keyWord);
        if(i >= 0){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
            spannableStringBuilder.setSpan(colorSpan, i, i + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
        } else {
            textView.setText(text);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCompHold hold = new SearchCompHold();
        // A fresh row is inflated on every call, so nothing set for an earlier position carries
        // over; that is why the branches below never reset views they leave untouched.
        convertView = View.inflate(context, R.layout.item_company_list, null);

        hold.marketLevelImage = (ImageView) convertView.findViewById(R.id.iv_market);
        hold.allLayout = convertView.findViewById(R.id.all_layout);
        hold.companyLayout = convertView.findViewById(R.id.company_layout);
        hold.companyName = (TextView) convertView
                .findViewById(R.id.tv_commpany_name);
        hold.address = (TextView) convertView
                .findViewById(R.id.tv_address);
        hold.mainBusiness = (TextView) convertView
                .findViewById(R.id.tv_main_bussiness);
        hold.companyImage = (ImageView) convertView
                .findViewById(R.id.iv_company);
        hold.okCompanyImage = (ImageView) convertView
                .findViewById(R.id.iv_okcompany);
        hold.closeDownText = (TextView) convertView
                .findViewById(R.id.tv_bs_close_down);
        hold.growImage = (ImageView) convertView.findViewById(R.id.iv_grow);
        hold.vipImage = (ImageView) convertView.findViewById(R.id.iv_vip);

        hold.productImage1 = (ImageView) convertView.findViewById(R.id.iv_product1);
        hold.productImage2 = (ImageView) convertView.findViewById(R.id.iv_product2);
        hold.productImage3 = (ImageView) convertView.findViewById(R.id.iv_product3);

        hold.imageLayout = convertView.findViewById(R.id.image_layout);
        convertView.setTag(hold);


        // Entries whose company_id fails StringUtil.isNotNull are placeholders and go to the else
        // branch, which shows no company details.
        if (StringUtil.isNotNull(dataList.get(position).getCompany_id())) {
            hold.companyLayout.setVisibility(View.VISIBLE);
            final NewCompListEntity entity = dataList.get(position);

            String vipLevel = entity.getCompany_level();
            Tools.setVipImage(vipLevel,hold.vipImage);

            // With a null market_level the badge keeps whatever the inflated layout gives it.
            if (entity.getMarket_level() != null) {
                //市场会员
                String markLevel = entity.getMarket_level();
                Tools.setVipMarketImage(markLevel,hold.marketLevelImage);
            }
            if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
                //公司成长值
                String growValue = entity.getCompany_growth_petals();
                Tools.setGrowImage(growValue,hold.growImage);
            }
            // Only the exact string "1" counts as licensed; any other value shows the default
            // icon.
            if (entity.getCompany_licence_ok().equals("1")) {
                //公司认证
                hold.okCompanyImage
                        .setImageResource(R.drawable.icon_authenticate);
            } else {
                hold.okCompanyImage
                        .setImageResource(R.drawable.icon_authenticate_def);
            }
            // A status of "1" shows the closed-down label; every other value hides it.
            if ("1".equals(entity.getCompany_status())) {
                hold.closeDownText.setVisibility(View.VISIBLE);
            } else {
                hold.closeDownText.setVisibility(View.GONE);
            }
            //公司头像
            Setting.loadImage1(context, hold.companyImage,
                    entity.getCompany_image() + "");

            setCompanyAddress(hold,entity);

            // Highlighting depends only on colorString being present; keyWord is read inside
            // changeKeywordColor.
            if(StringUtil.isNotNull(colorString)){
                changeKeywordColor(hold.companyName, entity.getCompany_name());
            } else {
                hold.companyName.setText(entity.getCompany_name());
            }

            // Main stones show only for levels other than "0" and "0.5". Each stone is followed by
            // two spaces, so ["A", "B"] renders as "主营:  A  B  ".
            if(entity.getCompany_stones() != null && !"0".equals(vipLevel) && !"0.5".equals(vipLevel)){
                StringBuffer mainBussiness = new StringBuffer();
                for (int i = 0; i < entity.getCompany_stones()
                        .size(); i++) {
                    mainBussiness.append(entity.getCompany_stones().get(
                            i)
                            + "  ");
                }
                hold.mainBusiness.setText("主营:  " + mainBussiness.toString());
            } else {
                hold.mainBusiness.setVisibility(View.GONE);
            }

            // Same level rule as the main stones. The loop binds indexes 0 to 2 only, one per
            // thumbnail slot, so further products are ignored, and a slot whose product_image
            // fails isNotNull gets no image and no listener.
            if(entity.getCompany_products() != null  && !"0".equals(vipLevel) && !"0.5".equals(vipLevel)) {
                for(int i=0;i<entity.getCompany_products().size();i++){
                    if(i==0&&StringUtil.isNotNull( entity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context, Setting.getRealUrl(entity.getCompany_products().get(0).getProduct_image()),
                                hold.productImage1, 250, 200);
                        hold.productImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The provider is fetched when the thumbnail is tapped and
                                // receives the product_id of the first product.
                                getProImg1Provider(NewCompAdapter.this).intentPro1(entity.getCompany_products().get(0).getProduct_id());
                            }
                        });
                    }else if(i==1&&StringUtil.isNotNull( entity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context, Setting.getRealUrl(entity.getCompany_products().get(1).getProduct_image()),
                                hold.productImage2, 250, 200);
                        hold.productImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getProImg2Provider(NewCompAdapter.this).intentPro2(entity.getCompany_products().get(1).getProduct_id());
                            }
                        });
                    }else if(i==2&&StringUtil.isNotNull( entity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context, Setting.getRealUrl(entity.getCompany_products().get(2).getProduct_image()),
                                hold.productImage3, 250, 200);
                        hold.productImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getProImg3Provider(NewCompAdapter.this).intentPro3(entity.getCompany_products().get(2).getProduct_id());
                            }
                        });
                    }
                }

            } else {
                // Hides the whole thumbnail strip when there are no products or the level is "0"
                // or "0.5".
                hold.imageLayout.setVisibility(View.GONE);
            }

        } else {
            hold.allLayout.setBackgroundColor(mRes
                    .getColor(R.color.act_bg));
            // INVISIBLE rather than GONE keeps the company layout's space, so the placeholder row
            // keeps its normal height.
            hold.companyLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * Holds the looked-up child views of one row; the private constructor limits creation to the
     * enclosing adapter.
     */
    public static class SearchCompHold {
        public ImageView marketLevelImage;
        public View allLayout;
        public View companyLayout;
        public TextView companyName;
        public TextView address;
        public ImageView companyImage;
        public ImageView okCompanyImage;
        public TextView closeDownText;
        public ImageView growImage;
        public ImageView vipImage;
        public ImageView productImage1;
        public ImageView productImage2;
        public ImageView productImage3;
        public TextView mainBusiness;
        public View imageLayout;

        private SearchCompHold() {}
    }

    /**
     * Joins province, city and area with no separator, keeping only parts that StringUtil.isNull
     * does not flag. Example: province "P", empty city, area "A" gives "PA". When all three are
     * flagged, the text is cleared.
     */
    private void setCompanyAddress(SearchCompHold hold, NewCompListEntity entity){
        if(StringUtil.isNull(entity.getCompany_prov()) && StringUtil.isNull(entity.getCompany_city()) && StringUtil.isNull(entity.getCompany_area())){
            hold.address.setText("");
        } else {
            String province = "";
            String city = "";
            String area = "";
            if(!StringUtil.isNull(entity.getCompany_prov())){
                province = entity.getCompany_prov();
            }
            if(!StringUtil.isNull(entity.getCompany_city())){
                city = entity.getCompany_city();
            }
            if(!StringUtil.isNull(entity.getCompany_area())){
                area = entity.getCompany_area();
            }
            hold.address.setText(province + city + area );
        }
    }


    /**
     * Replaces the keyword and redraws every row, so the new highlight shows at once.
     */
    public void refreshAdapter(String key) {
        keyWord = key;
        notifyDataSetChanged();
    }

    /**
     * Static accessors that the anonymous click listeners in getView use to reach the adapter's
     * providers at tap time.
     */
    public static ProImg1Provider getProImg1Provider(NewCompAdapter adapter) {
        return adapter.proImg1Provider;
    }

    public static ProImg2Provider getProImg2Provider(NewCompAdapter adapter){
        return adapter.proImg2Provider;
    }

    public static ProImg3Provider getProImg3Provider(NewCompAdapter adapter){
        return adapter.proImg3Provider;
    }
    /**
     * Receives the product_id of the first listed product when its thumbnail is tapped.
     */
    public interface ProImg1Provider {
        void intentPro1(String company_id);
    }
    /**
     * Receives the product_id of the second listed product when its thumbnail is tapped.
     */
    public interface ProImg2Provider {
        void intentPro2(String company_id);
    }
    /**
     * Receives the product_id of the third listed product when its thumbnail is tapped.
     */
    public interface ProImg3Provider {
        void intentPro3(String company_id);
    }


    /**
     * Unlike refreshAdapter, this does not call notifyDataSetChanged, so visible rows keep the old
     * highlight until the next redraw.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
