/*
 * Binds company entries to RecyclerView rows. onCreateViewHolder inflates item_company_list into a
 * SearchCompHold that looks up its child views once, and onBindViewHolder fills it per position
 * with badges, logo, address, the optionally keyword-tinted name, main stones and up to three
 * product thumbnails. Because holders are reused, binding resets any images, visibility and click
 * listeners a previous row may have left. Thumbnail taps go to one of three caller-supplied
 * providers with that product's id. Row taps, and taps on empty thumbnail slots when there are
 * fewer than three products, go to the listener set through setOnItemClickListener, along with the
 * holder's current position.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.adapter.MarkListRecyleAdapter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives a plain ViewHolder and casts
 * it.
 */
public class NewCompRecyleAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Only the reference is stored; after the caller changes the list it must notify the adapter,
     * as refreshAdapter does, or rows go stale.
     */
    private List<NewCompListEntity> dataList;
    /**
     * Passed to Color.parseColor for the keyword span; names are tinted only when
     * StringUtil.isNotNull accepts it.
     */
    private String colorString;
    private String keyWord;
    private FinalBitmap fb;
    private ProImg1Provider proImg1Provider;
    private ProImg2Provider proImg2Provider;
    private ProImg3Provider proImg3Provider;
    private Resources mRes;

    public NewCompRecyleAdapter(Context context,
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
     * Leaves keyWord and colorString null, so names stay untinted unless both are set later.
     */
    public NewCompRecyleAdapter(Context context,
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
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id.
        return position;
    }

    /**
     * Tints only the first match. Example: text "Acme Stone Co" with keyWord "Stone" gives i = 5
     * and a span over characters 5 to 10 exclusive; with no match the text is set plain.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates a SearchCompHold.
        final SearchCompHold hold = (SearchCompHold) holder;
        // Reattaches the row tap handler on every bind; it reads the position when tapped, not
        // when bound.
        setOnItemClickListener(hold);

        if (StringUtil.isNotNull(dataList.get(position).getCompany_id())) {
            // Set explicitly because a reused holder may have been made INVISIBLE by a placeholder
            // row.
            hold.companyLayout.setVisibility(View.VISIBLE);
            final NewCompListEntity entity = dataList.get(position);

            String vipLevel = entity.getCompany_level();
            Tools.setVipImage(vipLevel,hold.vipImage);

            if (entity.getMarket_level() != null) {
                //市场会员
                String markLevel = entity.getMarket_level();
                Tools.setVipMarketImage(markLevel,hold.marketLevelImage);
            } else {
                // Clears a market badge left by an earlier row bound to this holder.
                hold.marketLevelImage.setImageBitmap(null);
            }
            if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
                //公司成长值
                String growValue = entity.getCompany_growth_petals();
                Tools.setGrowImage(growValue,hold.growImage);
            } else {
                // Clears a growth badge left by an earlier row.
                hold.growImage.setImageBitmap(null);
            }
            // Only the exact string "1" shows the licensed icon.
            if (entity.getCompany_licence_ok().equals("1")) {
                //公司认证
                hold.okCompanyImage
                        .setImageResource(R.drawable.icon_authenticate);
            } else {
                hold.okCompanyImage
                        .setImageResource(R.drawable.icon_authenticate_def);
            }
            if ("1".equals(entity.getCompany_status())) {
                hold.closeDownText.setVisibility(View.VISIBLE);
            } else {
                hold.closeDownText.setVisibility(View.GONE);
            }
            //公司头像
            Setting.loadImage1(context, hold.companyImage,
                    entity.getCompany_image() + "");

            // Concatenates country, province, city and area directly, with no separators and
            // without the StringUtil checks that NewCompAdapter's setCompanyAddress applies.
            hold.address.setText(entity.getCompany_country()+entity.getCompany_prov()+entity.getCompany_city()+entity.getCompany_area());

            // Highlighting depends only on colorString being present; keyWord is used inside
            // changeKeywordColor.
            if(StringUtil.isNotNull(colorString)){
                changeKeywordColor(hold.companyName, entity.getCompany_name());
            } else {
                hold.companyName.setText(entity.getCompany_name());
            }

            // Main stones show only for levels other than "0" and "0.5". Each stone is followed by
            // two spaces, e.g. ["A", "B"] gives "主营:  A  B  ".
            if(entity.getCompany_stones() != null && !"0".equals(vipLevel) && !"0.5".equals(vipLevel)){
                // Visibility is reset here because an earlier row may have hidden this view.
                hold.mainBusiness.setVisibility(View.VISIBLE);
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



            // Same level rule as the main stones; otherwise the thumbnail strip is hidden below.
            if(entity.getCompany_products() != null  && !"0".equals(vipLevel) && !"0.5".equals(vipLevel)) {
                // Restores the strip, which a previous row bound to this holder may have hidden.
                hold.imageLayout.setVisibility(View.VISIBLE);
                // All three listeners are cleared first, so a reused holder keeps no product
                // callbacks from another company.
                hold.productImage1.setOnClickListener(null);
                hold.productImage2.setOnClickListener(null);
                hold.productImage3.setOnClickListener(null);
                int size=entity.getCompany_products().size();
                // Empty slots act as row taps. With one product, slots 2 and 3 forward to the row
                // listener; with two, only slot 3 does. With three or more, none do, and a size of
                // 0 leaves all three without listeners.
                if(size==1){
                    hold.productImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the holder's position at tap time, so the reported index
                            // follows later moves of the row.
                            int position = hold.getPosition();
                            mOnClickListener.onItemClickListener(hold.itemView, position);
                        }
                    });
                    hold.productImage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = hold.getPosition();
                            mOnClickListener.onItemClickListener(hold.itemView, position);
                        }
                    });
                }else if(size==2){
                    hold.productImage3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = hold.getPosition();
                            mOnClickListener.onItemClickListener(hold.itemView, position);
                        }
                    });
                }
                // Clears every thumbnail so no image from a previous row remains in slots this
                // entry does not fill.
                hold.productImage1.setImageBitmap(null);
                hold.productImage2.setImageBitmap(null);
                hold.productImage3.setImageBitmap(null);
                // Only indexes 0 to 2 map to slots, and extra products are skipped. A slot whose
                // product_image fails isNotNull keeps a cleared image and either no listener or
                // the row-forwarding one set above.
                for(int i=0;i<size;i++){
                    if(i==0&&StringUtil.isNotNull( entity.getCompany_products().get(i).getProduct_image())) {
                        // Unlike NewCompAdapter, the stored image value is passed without
                        // Setting.getRealUrl.
                        Setting.loadImage(context, entity.getCompany_products().get(0).getProduct_image()+ "",
                                hold.productImage1, 250, 200);
                        hold.productImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The provider is fetched at tap time and receives the first
                                // product's product_id.
                                getProImg1Provider(NewCompRecyleAdapter.this).intentPro1(entity.getCompany_products().get(0).getProduct_id());
                            }
                        });
                        // These clears run before later iterations, which then load slots 2 and 3
                        // only if those products have images.
                        hold.productImage2.setImageBitmap(null);
                        hold.productImage3.setImageBitmap(null);
                    }else if(i==1&&StringUtil.isNotNull( entity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context, entity.getCompany_products().get(1).getProduct_image()+ "",
                                hold.productImage2, 250, 200);
                        hold.productImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Receives the second product's product_id.
                                getProImg2Provider(NewCompRecyleAdapter.this).intentPro2(entity.getCompany_products().get(1).getProduct_id());
                            }
                        });

                        hold.productImage3.setImageBitmap(null);
                    }else if(i==2&&StringUtil.isNotNull( entity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context, entity.getCompany_products().get(2).getProduct_image()+ "",
                                hold.productImage3, 250, 200);
                        hold.productImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Receives the third product's product_id.
                                getProImg3Provider(NewCompRecyleAdapter.this).intentPro3(entity.getCompany_products().get(2).getProduct_id());
                            }
                        });
                    }

                }

            } else {
                hold.imageLayout.setVisibility(View.GONE);
            }

        } else {
            // Placeholder row for an entry without a company_id. Only companyLayout visibility is
            // restored when the holder is rebound to a real company.
            hold.allLayout.setBackgroundColor(mRes
                    .getColor(R.color.act_bg));
            // INVISIBLE rather than GONE keeps the layout's space, so placeholder rows keep their
            // normal height.
            hold.companyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called only when RecyclerView needs a new holder; every view type gets the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_company_list,null);
        return new SearchCompHold(view);
    }

    /**
     * Replaces the keyword and rebinds all rows so the new highlight shows.
     */
    public void refreshAdapter(String key) {
        keyWord = key;
        notifyDataSetChanged();
    }

    /**
     * Static accessors that the thumbnail listeners use to reach the adapter's providers at tap
     * time.
     */
    public static ProImg1Provider getProImg1Provider(NewCompRecyleAdapter adapter) {
        return adapter.proImg1Provider;
    }

    public static ProImg2Provider getProImg2Provider(NewCompRecyleAdapter adapter){
        return adapter.proImg2Provider;
    }

    public static ProImg3Provider getProImg3Provider(NewCompRecyleAdapter adapter){
        return adapter.proImg3Provider;
    }
    /**
     * Receives the product_id of the first listed product.
     */
    public interface ProImg1Provider {
        void intentPro1(String company_id);
    }
    public interface ProImg2Provider {
        void intentPro2(String company_id);
    }
    public interface ProImg3Provider {
        void intentPro3(String company_id);
    }


    /**
     * Does not notify the adapter, so bound rows keep their old highlight until they are rebound.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }




    /**
     * An inner class, so each holder belongs to an adapter instance. The constructor looks up
     * every child view once, so binding never calls findViewById.
     */
    public class SearchCompHold extends RecyclerView.ViewHolder {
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

        public SearchCompHold(View itemView) {
            super(itemView);
            marketLevelImage = (ImageView) itemView.findViewById(R.id.iv_market);
            allLayout = itemView.findViewById(R.id.all_layout);
            companyLayout = itemView.findViewById(R.id.company_layout);
            companyName = (TextView) itemView.findViewById(R.id.tv_commpany_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            mainBusiness = (TextView) itemView.findViewById(R.id.tv_main_bussiness);
            companyImage = (ImageView) itemView.findViewById(R.id.iv_company);
            okCompanyImage = (ImageView) itemView.findViewById(R.id.iv_okcompany);
            closeDownText = (TextView) itemView.findViewById(R.id.tv_bs_close_down);
            growImage = (ImageView) itemView.findViewById(R.id.iv_grow);
            vipImage = (ImageView) itemView.findViewById(R.id.iv_vip);
            productImage1 = (ImageView) itemView.findViewById(R.id.iv_product1);
            productImage2 = (ImageView) itemView.findViewById(R.id.iv_product2);
            productImage3 = (ImageView) itemView.findViewById(R.id.iv_product3);
            imageLayout = itemView.findViewById(R.id.image_layout);
        }


    }

    /**
     * 列表项点击监听
     */
    private MarkListRecyleAdapter.onItemClickListener mOnClickListener;


    /**
     * Must be called before any row or forwarding thumbnail is tapped, because the click handlers
     * call mOnClickListener without a null check.
     */
    public void setOnItemClickListener(MarkListRecyleAdapter.onItemClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Replaces the row's tap listener on each bind. The position comes from the holder when
     * tapped, so it stays correct after inserts or removals above the row.
     */
    private void setOnItemClickListener(final SearchCompHold hold) {
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = hold.getPosition();
                mOnClickListener.onItemClickListener(hold.itemView, position);
            }
        });
    }

    /**
     * Has the same shape as MarkListRecyleAdapter.onItemClickListener, which is the type the
     * stored listener field and both setOnItemClickListener methods use.
     */
    public interface onItemClickListener {
        void onItemClickListener(View view, int pos);
    }
}
