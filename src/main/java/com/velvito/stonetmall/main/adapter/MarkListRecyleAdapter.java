/*
 * RecyclerView version of the market list row. onCreateViewHolder inflates item_mark_list into a
 * BrandHold that looks up its views once. onBindViewHolder then fills those views from the
 * MarkListEntity at the bound position. Holders are reused across rows, so every bind explicitly
 * sets the gallery visibilities, the market and growth badges and the address text, and no earlier
 * row's state remains. Row clicks go to an onItemClickListener that callers register through the
 * public setOnItemClickListener. Images load through Setting.loadImage1.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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

public class MarkListRecyleAdapter extends RecyclerView.Adapter {
    private List<MarkListEntity> dataList;
    private Context context;
    private FinalBitmap fb;

    private int mType = -1;
    private String colorString;
    private String keyWord;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still
     * receives clicks. It must be set before the first click, or the call on it throws
     * NullPointerException.
     */
    private onItemClickListener mOnClickListener;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private Resources mRes;

    public MarkListRecyleAdapter(List<MarkListEntity> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.mRes = context.getResources();
        fb = MyApp.getInstance().getSetting().fb;
    }

    /**
     * Colours only the first match of keyWord. If a keyword is set but absent from sourceString,
     * the view keeps its current text, which on a recycled holder is the previous row's.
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Re-attaches the click handler on every bind. The handler looks up the position at click
        // time, so it stays correct after the holder is rebound to another item.
        setOnItemClickListener(holder);

        BrandHold brandHold = (BrandHold) holder;
        MarkListEntity entity = dataList.get(position);
        List<String> list = new ArrayList<>();
        // The first image is loaded whenever one exists, but whether it is shown is decided below
        // from the market level.
        if (entity.getCompany_images() != null) {
            for (int i = 0; i < entity.getCompany_images().size(); i++) {
                list.add(entity.getCompany_images().get(i));
            }

            if (!list.isEmpty()) {
                Setting.loadImage1(context,  "" + list.get(0), brandHold.oneLogo);
            }
        }
        String marketLevel = entity.getMarket_level();
        float aFloat = 0f;
        // The market level decides the gallery. A value of at least 1 shows oneLogo if there is an
        // image; a value below 1, or null, hides everything. For example, "2" parses to 2.0 and
        // shows the gallery, while "0.5" hides it. A non-numeric level throws
        // NumberFormatException from parseFloat.
        if (marketLevel != null) {
            Tools.setVipMarketImage(marketLevel, brandHold.marketImage);
            aFloat = Float.parseFloat(marketLevel);
            if (aFloat >= 1f) {
                if (list.size() > 0) {
                    brandHold.rightTwoImageLayout.setVisibility(View.GONE);
                    brandHold.allImageLayout.setVisibility(View.VISIBLE);
                    brandHold.oneLogo.setVisibility(View.VISIBLE);
                } else {
                    brandHold.allImageLayout.setVisibility(View.GONE);
                    brandHold.oneLogo.setVisibility(View.GONE);
                    brandHold.rightTwoImageLayout.setVisibility(View.GONE);
                }
            } else {

                brandHold.allImageLayout.setVisibility(View.GONE);
                brandHold.oneLogo.setVisibility(View.GONE);
                brandHold.rightTwoImageLayout.setVisibility(View.GONE);
            }
        } else {
            // Clears the badge so a recycled holder does not keep the previous row's market image.
            brandHold.marketImage.setImageDrawable(null);
            brandHold.allImageLayout.setVisibility(View.GONE);
            brandHold.oneLogo.setVisibility(View.GONE);
            brandHold.rightTwoImageLayout.setVisibility(View.GONE);
        }
        brandHold.companyNameView.setText(entity.getCompany_name());



        Tools.setVipImage(entity.getCompany_level(), brandHold.vipImage);

        if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
            Tools.setGrowImage(entity.getCompany_growth_petals(), brandHold.growImage);
        } else {
            // Cleared for the same reason, because Tools.setGrowImage runs only when petals are
            // present.
            brandHold.growImage.setImageDrawable(null);
        }
        // Any value other than "0", including an empty string, shows the authenticated icon. A
        // null value throws NullPointerException.
        if (!entity.getCompany_licence_ok().equals("0")) {
            brandHold.okCompanyImage.setImageResource(R.drawable.icon_authenticate);

        } else {
            brandHold.okCompanyImage.setImageResource(R.drawable.icon_authenticate_def);
        }


        // The "" + prefix turns a null path into the text "null" instead of throwing.
        Setting.loadImage1(context, "" + entity.getCompany_image(), brandHold.companyImage);
        if (StringUtil.isNotNull(entity.getCompany_prov()) && StringUtil.isNotNull(entity.getCompany_area()) && StringUtil.isNotNull(entity.getCompany_city())) {
            brandHold.addressView.setText(entity.getCompany_prov() + entity.getCompany_city() + entity.getCompany_area());
        } else {
            // Reset to empty so a recycled row does not show the previous company's address.
            brandHold.addressView.setText("");
        }

        brandHold.distanceView.setText(entity.getDistance());
        // For example, size "200", unit "U" and count "35" give "占地规模:  200多U, 入驻商户:  35家". A
        // missing size or unit shows 未设置, and a missing count shows 0家.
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
        brandHold.mainBusinessView.setText(buffer.toString());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the attributes on the layout's root element for width and
        // height are not applied.
        View view = View.inflate(context, R.layout.item_mark_list, null);

        return new BrandHold(view);
    }


    /**
     * Public overload that callers use to register the row callback. The private overload that
     * takes a ViewHolder is the one that attaches a handler to each row.
     */
    public void setOnItemClickListener(onItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getPosition reports the holder's position at click time, so it follows the row
                // after rebinding instead of a value captured at bind.
                int position = holder.getPosition();
                getOnItemClickListener(MarkListRecyleAdapter.this).onItemClickListener(holder.itemView, position);
            }
        });
    }

    /**
     * Used by the anonymous click handler. It returns null until a listener has been registered.
     */
    public static onItemClickListener getOnItemClickListener(MarkListRecyleAdapter adapter) {
        return adapter.mOnClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }



    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than records.
        return i;
    }

    /**
     * Callback that receives the clicked row view and its position in dataList.
     */
    public interface onItemClickListener {
        void onItemClickListener(View itemView, int pos);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its adapter. Views are looked up
     * once here and reused on every bind.
     */
    public class BrandHold extends RecyclerView.ViewHolder {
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

        public BrandHold(View itemView) {
            super(itemView);

            marketImage = (ImageView) itemView.findViewById(R.id.iv_market);
            allLayout = itemView.findViewById(R.id.all_layout);
            vipImage = (ImageView) itemView.findViewById(R.id.iv_vip);
            okCompanyImage = (ImageView) itemView.findViewById(R.id.iv_okcompany);
            growImage = (ImageView) itemView.findViewById(R.id.iv_grow);
            companyImage = (ImageView) itemView.findViewById(R.id.iv_company);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            distanceView = (TextView) itemView.findViewById(R.id.tv_km);
            mainBusinessView = (TextView) itemView.findViewById(R.id.tv_main_bussiness);
            companyNameView = (TextView) itemView.findViewById(R.id.tv_commpany_name);
            allImageLayout = (LinearLayout) itemView.findViewById(R.id.all_image_layout);

            rightTwoImageLayout = (LinearLayout) itemView.findViewById(R.id.right_two_image_layout);
            oneLogo = (ImageView) itemView.findViewById(R.id.iv_one_logo);
            twoLogo = (ImageView) itemView.findViewById(R.id.iv_two_logo);
            threeLogo = (ImageView) itemView.findViewById(R.id.iv_three_logo);


        }
    }

}
