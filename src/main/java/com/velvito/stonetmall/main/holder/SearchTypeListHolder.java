/*
 * Binds one row of a search result list, showing either a company or a market in the same inflated
 * layout. createInstance inflates the row, the constructor looks up every child view once, and the
 * adapter then calls bindCompany or bindMarket for each position. Both bind methods set the
 * visibility of the same group of views, so a holder recycled from one kind of row to the other
 * shows no leftover views. Row clicks go to the OnItemClickListener with the position kept in a
 * view tag. Product thumbnail clicks go to the supply-demand listener with the slot index, and
 * both listeners are read at click time, so they can be set before or after binding.
 */
package com.velvito.stonetmall.main.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.AllSearchMarkEntity;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

public class SearchTypeListHolder extends SearchTypeBaseHolder {


    /**
     * Caches the resources, the corner radius and every child view once, so binding only sets
     * content. The shared row click handler reads the position that each bind stores in the item
     * view's tag. A recycled row therefore reports its latest position, and a click does nothing
     * until a listener is set.
     */
    public SearchTypeListHolder(Context mContext, @NonNull View itemView) {
        super(mContext, itemView);
        this.itemView = itemView;
        this.context=mContext;
        resources = mContext.getResources();
        // Corner radius in pixels, used for both the placeholder and the loaded head image.
        RADIUS = XXPixelUtil.dp2px(mContext, 4);
        ivHead = itemView.findViewById(R.id.iv_search_listhead);
        ivVip=itemView.findViewById(R.id.iv_search_list_vip);
        ivOkCompany=itemView.findViewById(R.id.iv_search_list_okcompany);
        ivGrow=itemView.findViewById(R.id.iv_search_list_grow);
        tvCompanyMainBuy=itemView.findViewById(R.id.tv_search_list_mainbussiness);
        imageLayout=itemView.findViewById(R.id.layout_search_list_growimage);
        img1=itemView.findViewById(R.id.iv_product1);
        img2=itemView.findViewById(R.id.iv_product2);
        img3=itemView.findViewById(R.id.iv_product3);
        tvTop = itemView.findViewById(R.id.tv_search_listcontent_top);
        tvCenter = itemView.findViewById(R.id.tv_search_listcontent_center);
        tvBottom = itemView.findViewById(R.id.tv_search_listcontent_bottom);
        tvDescribe=itemView.findViewById(R.id.tv_search_market_describe);
        onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The cast needs the R.id.position tag, which bindCompany and bindMarket set
                    // before attaching this handler.
                    itemClickListener.onItemClick((Integer) v.getTag(R.id.position));
                }
            }
        };
    }

    private View itemView;
    private Context context;
    private final Resources resources;
    private final int RADIUS;
    private ImageView ivHead;
    private ImageView ivVip,ivOkCompany,ivGrow;
    private View imageLayout;
    private ImageView img1,img2,img3;
    private TextView tvCompanyMainBuy;
    private TextView tvTop;
    private TextView tvCenter;
    private TextView tvBottom;
    private TextView tvDescribe;
    private View.OnClickListener onItemClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * Receives product thumbnail clicks from company rows as the row position and the product
     * slot, 0 to 2.
     */
    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;
    public void setOnSupplyDemandItemClickListener(
            OnSupplyDemandItemClickListener itemClickListener) {
        this.onSupplyDemandItemClickListener = itemClickListener;
    }
    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Anchors a badge's bottom to the top of the address line with a 7dp gap, editing the given
     * params object in place.
     */
    public void setCommanyLevelLocation(ConstraintLayout.LayoutParams layoutParams){
        layoutParams.bottomToTop=tvBottom.getId();
        layoutParams.bottomMargin=Tools.dp2px(7);
    }

    /**
     * Joins province, city and area with no separator, and each part that StringUtil.isNull
     * reports becomes empty. For example, province "P", no city and area "A" give "PA". When all
     * three are missing, the line is cleared so a recycled row keeps no old address.
     */
    private void setCompanyAddress(final NewCompListEntity companyListEntity) {
        boolean companyProv = StringUtil.isNull(companyListEntity.getCompany_prov());
        boolean companyCity = StringUtil.isNull(companyListEntity.getCompany_city());
        boolean companyArea = StringUtil.isNull(companyListEntity.getCompany_area());
        if (companyProv && companyCity && companyArea) {
            tvBottom.setText("");
        } else {
            String prov = companyProv ? "" : companyListEntity.getCompany_prov();
            String city = companyCity ? "" : companyListEntity.getCompany_city();
            String area = companyArea ? "" : companyListEntity.getCompany_area();
            String address = String.format("%s%s%s", prov, city, area);
            tvBottom.setText(address);
        }
    }


    /**
     * 设置头像
     *
     * @param imageUrl
     * @param position
     */
    private void setHeadPic(String imageUrl, final int position) {
        ivHead.setTag(R.id.position, position);
        ivHead.setTag(R.id.url, imageUrl);
        RoundedUtil.into(resources, ivHead, R.drawable.default_pic_small, RADIUS);
        GlideUtil.showImgAsBitmap(context, imageUrl, new BitmapTarget(){
            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                Object tag = ivHead.getTag(R.id.url);
                if(tag!=null&&tag.equals(imageUrl)){
                    RoundedUtil.into(resources,ivHead,bitmap,RADIUS);
                }

            }
        });
    }




    /**
     * 公司
     */
    public void bindCompany(NewCompListEntity companyListEntity, final int position) {
        itemView.setTag(R.id.position, position);
        itemView.setOnClickListener(onItemClickListener);
        tvTop.setMaxLines(1);
        tvTop.setEllipsize(TextUtils.TruncateAt.END);
        ivVip.setVisibility(View.VISIBLE);
        ivOkCompany.setVisibility(View.VISIBLE);
        ivGrow.setVisibility(View.VISIBLE);
        tvCenter.setVisibility(View.GONE);
        tvDescribe.setVisibility(View.GONE);
        tvBottom.setVisibility(View.VISIBLE);
        tvBottom.setTextSize(14f);
        tvBottom.setMaxLines(1);
        tvBottom.setEllipsize(TextUtils.TruncateAt.END);
        RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The 16dp bottom margin is written into the existing params object.
        layoutParams.bottomMargin= Tools.dp2px(16);

        setHeadPic(companyListEntity.getCompany_image(), position);
        tvTop.setText(companyListEntity.getCompany_name());
        setCompanyAddress(companyListEntity);
        // The three badges are pinned above the address line on every bind.
        setCommanyLevelLocation((ConstraintLayout.LayoutParams) ivVip.getLayoutParams());
        setCommanyLevelLocation((ConstraintLayout.LayoutParams) ivOkCompany.getLayoutParams());
        setCommanyLevelLocation((ConstraintLayout.LayoutParams) ivGrow.getLayoutParams());
        String level=companyListEntity.getCompany_level();
        Tools.setVipImage(level,ivVip);
        // A licence value of "1" shows the verified icon, and any other value shows the default
        // icon.
        if(companyListEntity.getCompany_licence_ok().equals("1")){
            ivOkCompany.setImageResource(R.drawable.icon_authenticate);
        }else{
            ivOkCompany.setImageResource(R.drawable.icon_authenticate_def);
        }
        if(StringUtil.isNotNull(companyListEntity.getCompany_growth_petals())){
            Tools.setGrowImage(companyListEntity.getCompany_growth_petals(),ivGrow);
        }else{
            // Clearing the drawable stops a recycled row from keeping the previous company's
            // growth image.
            ivGrow.setImageDrawable(null);
        }
        //判断是否付费  ，付费才显示商品和主营
        if(companyListEntity.getCompany_stones()!=null&&!"0".equals(level)&&!"0.5".equals(level)){
            StringBuffer stringBuffer=new StringBuffer();
            for(int i=0;i<companyListEntity.getCompany_stones().size();i++){
                stringBuffer.append(companyListEntity.getCompany_stones().get(i)+"  ");
            }
            tvCompanyMainBuy.setVisibility(View.VISIBLE);
            tvCompanyMainBuy.setText("主营:  "+stringBuffer.toString());
        }else{
            tvCompanyMainBuy.setVisibility(View.GONE);
        }
        /**
         * 判断是否付费   付费  显示
         */
        if(companyListEntity.getCompany_products()!=null&&!"0".equals(level)&&!"0.5".equals(level)){
            imageLayout.setVisibility(View.VISIBLE);
            // All three slots are emptied and their click handlers removed first. This stops slots
            // the current company has no image for from showing, or reacting to, the previous
            // binding's product.
            img1.setImageDrawable(null);
            img1.setOnClickListener(null);
            img2.setImageDrawable(null);
            img2.setOnClickListener(null);
            img3.setImageDrawable(null);
            img3.setOnClickListener(null);
            // Only indexes 0, 1 and 2 are used, and further products are ignored. A product with
            // no image leaves its slot empty and unclickable.
            for(int i=0;i<companyListEntity.getCompany_products().size();i++){
                if(i==0){
                    if(StringUtil.isNotNull(companyListEntity.getCompany_products().get(i).getProduct_image())){
                        // The stored image path is first resolved through Setting.getRealUrl, then
                        // loaded into the first slot.
                        Setting.loadImage(context, Setting.getRealUrl(companyListEntity.getCompany_products().get(0).getProduct_image()),img1,250,200);
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != onSupplyDemandItemClickListener) {
                                    // The callback gets the position captured when this row was
                                    // bound and the slot index. Nothing happens if no
                                    // supply-demand listener is set.
                                    onSupplyDemandItemClickListener.onCommentClick(position,0);
                                }
                            }
                        });
                    }
                }else if(i==1){
                    if(StringUtil.isNotNull(companyListEntity.getCompany_products().get(i).getProduct_image())){
                        Setting.loadImage(context, Setting.getRealUrl(companyListEntity.getCompany_products().get(1).getProduct_image()),img2,250,200);
                        img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != onSupplyDemandItemClickListener) {
                                    onSupplyDemandItemClickListener.onCommentClick(position,1);
                                }
                            }
                        });
                    }
                }else if(i==2){
                    if(StringUtil.isNotNull(companyListEntity.getCompany_products().get(i).getProduct_image())){
                        Setting.loadImage(context, Setting.getRealUrl(companyListEntity.getCompany_products().get(2).getProduct_image()),img3,250,200);
                        img3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != onSupplyDemandItemClickListener) {
                                    onSupplyDemandItemClickListener.onCommentClick(position,2);
                                }
                            }
                        });
                    }
                }
            }
        }else{
            imageLayout.setVisibility(View.GONE);
        }



    }


    /**
     * 市场
     *
     * @param searchMarkEntity
     * @param position
     */
    public void bindMarket(AllSearchMarkEntity searchMarkEntity, final int position) {
        itemView.setTag(R.id.position, position);
        itemView.setOnClickListener(onItemClickListener);

        tvTop.setMaxLines(1);
        tvTop.setEllipsize(TextUtils.TruncateAt.END);
        tvCenter.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        tvCompanyMainBuy.setVisibility(View.GONE);
        tvBottom.setTextSize(14f);
        tvBottom.setMaxLines(1);
        tvBottom.setEllipsize(TextUtils.TruncateAt.END);
        tvDescribe.setVisibility(View.VISIBLE);
        ivVip.setVisibility(View.GONE);
        ivOkCompany.setVisibility(View.GONE);
        ivGrow.setVisibility(View.GONE);

        setHeadPic(searchMarkEntity.getCompany_image(), position);
        tvTop.setText(searchMarkEntity.getCompany_name());
        // Appends the supplier count to the label, so a count of 12 shows "供应商12".
        tvCenter.setText(String.format("供应商%s", searchMarkEntity.getMarket_supply_company_count()));
        tvBottom.setText(String.format("%s%s%s", searchMarkEntity.getCompany_prov(), searchMarkEntity.getCompany_city(), searchMarkEntity.getCompany_area()));
        tvDescribe.setText(String.format("占地规模：%s%s，入驻商户：%s家", searchMarkEntity.getMarket_area_size(), searchMarkEntity.getMarket_area_unit(), searchMarkEntity.getMarket_company_count()));
    }



    /**
     * Inflates with attachToRoot false because the RecyclerView attaches rows itself. Passing the
     * parent still gives the item view layout params generated by that parent, which bindCompany
     * later casts.
     */
    public static SearchTypeListHolder createInstance(Context mContext, ViewGroup parent) {
        return new SearchTypeListHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.search_all_list_item, parent, false));
    }


}
