/*
 * Turns a list of company entries into rows of a refreshable RecyclerView, using one view type
 * whose rows inflate item_company_list. onCreateViewHolder builds holders that look up every row
 * view, and getViewHolder wraps a view without any lookups. onBindViewHolder reads the entry at
 * the position. An entry with no company id becomes a blank placeholder row. Any other entry fills
 * badges, the licence icon, the logo, the address, the name, the main stones and up to three
 * product images. The same list backs count, lookup and bind; setData swaps it, and remove, insert
 * and clear pass it to the base class's helpers.
 */
package com.velvito.stonemall.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.hyphenate.util.DensityUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MarkCompDetailCommercialTenantAdapter extends BaseRecyclerAdapter<MarkCompDetailCommercialTenantAdapter.SimpleAdapterViewHolder> {

    /**
     * The list is owned by the caller and is not copied, so changes the caller makes appear at the
     * next bind. remove, insert and clear change it in place.
     */
    private List<NewCompListEntity> list;
    private int largeCardHeight, smallCardHeight;
    private FinalBitmap fb;
    private Resources mRes;
    private Context context;
    /**
     * The view fields are set only when load is true and stay null otherwise. onBindViewHolder
     * dereferences them, so it relies on holders from onCreateViewHolder.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public View company_layout,all_layout;
        public TextView commpanyNameTxt,addressTxt,mainBussinessTxt;
        public ImageView commpanyImg,okCompanyImg,growImg,vipImg,img1,img2,img3;
        public View imageLayout;

        public SimpleAdapterViewHolder(View view, boolean load) {
            super(view);
            if (load) {
                all_layout = view.findViewById(R.id.all_layout);
                company_layout = view.findViewById(R.id.company_layout);
                commpanyNameTxt = view.findViewById(R.id.tv_commpany_name);
                addressTxt = view.findViewById(R.id.tv_address);
                mainBussinessTxt = view.findViewById(R.id.tv_main_bussiness);
                commpanyImg = view.findViewById(R.id.iv_company);
                okCompanyImg = view.findViewById(R.id.iv_okcompany);
                growImg = view.findViewById(R.id.iv_grow);
                vipImg = view.findViewById(R.id.iv_vip);
                img1 = view.findViewById(R.id.iv_product1);
                img2 = view.findViewById(R.id.iv_product2);
                img3 = view.findViewById(R.id.iv_product3);
                imageLayout = view.findViewById(R.id.image_layout);
            }
        }
    }

    /**
     * The image loader fb comes from the app-wide Setting, so every row shares one loader. The
     * context is kept for Setting.loadImage when product images are bound.
     */
    public MarkCompDetailCommercialTenantAdapter(List<NewCompListEntity> list, Context context) {
        this.list = list;
        largeCardHeight = DensityUtil.dip2px(context, 150);
        smallCardHeight = DensityUtil.dip2px(context, 100);
        fb = MyApp.getInstance().getSetting().fb;
        mRes = context.getResources();
        this.context = context;
    }

    @Override
    public int getAdapterItemCount() {
        // The list must be non-null here and in every method that reads it.
        return list.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row uses view type 0, so all rows share the item_company_list layout.
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup vGroup, int viewType, boolean isItem) {
        // The row is inflated against the parent so it gets the parent's layout params, and
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(vGroup.getContext()).inflate(R.layout.item_company_list, vGroup, false);
        return new SimpleAdapterViewHolder(view, true);
    }

    public NewCompListEntity getItem(int position) {
        // A position at or past the end returns null, but a negative position still reaches
        // list.get and throws IndexOutOfBoundsException.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        // The holder is built with load false, so none of its view fields are looked up.
        return new SimpleAdapterViewHolder(view, false);
    }

    @Override
    @SuppressLint({"SetTextI18n", "ResourceType"})
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        NewCompListEntity companyEntity = list.get(position);
        // StringUtil.isNotNull decides whether the entry has a company id. Without one, the row
        // shows the act_bg background and the company block is made INVISIBLE, so it keeps its
        // space but shows nothing.
        if (!StringUtil.isNotNull(list.get(position).getCompany_id())) {
            holder.all_layout.setBackgroundColor(mRes.getColor(R.color.act_bg));
            holder.company_layout.setVisibility(View.INVISIBLE);
        } else {
            holder.company_layout.setVisibility(View.VISIBLE);
            String company_level = companyEntity.getCompany_level();
            // The level string picks the VIP badge and the growth value picks the growth badge,
            // both through Tools.
            Tools.setVipImage(company_level, holder.vipImg);
            Tools.setGrowImage(companyEntity.getCompany_growth_petals(), holder.growImg);
            // Only the exact string "1" shows the authenticated icon, and any other value shows
            // the default icon. equals is called on the getter's result, so that value must be
            // non-null.
            if (companyEntity.getCompany_licence_ok().equals("1")) {
                holder.okCompanyImg.setImageResource(R.drawable.icon_authenticate);
            } else {
                holder.okCompanyImg.setImageResource(R.drawable.icon_authenticate_def);
            }

            // Appending "" turns a null image value into the text "null" before Setting.getRealUrl
            // builds the address that fb loads into the logo view.
            fb.display(holder.commpanyImg, Setting.getRealUrl(companyEntity.getCompany_image() + ""));
            // The three parts are joined with no separator, so "A", "B" and "C" give "ABC". A null
            // part appears as "null".
            holder.addressTxt.setText(companyEntity.getCompany_prov() + companyEntity.getCompany_city() + companyEntity.getCompany_area());
            holder.commpanyNameTxt.setText(companyEntity.getCompany_name());
            // "0".equals tolerates a null level, so a null level counts as not "0" and the stones
            // are still shown when the stone list exists.
            if (companyEntity.getCompany_stones() != null && !"0".equals(company_level)) {
                holder.mainBussinessTxt.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < companyEntity.getCompany_stones().size(); i++) {
                    // Each stone is followed by two spaces, so ["a", "b"] gives "a  b  " after the
                    // label prefix.
                    buffer.append(companyEntity.getCompany_stones().get(i) + "  ");
                }
                holder.mainBussinessTxt.setText("主营:  " + buffer.toString());
            } else {
                holder.mainBussinessTxt.setVisibility(View.GONE);
            }

            // Only products at index 0 to 2 are shown, in img1 to img3. Later entries are ignored,
            // and an entry with no image leaves its slot empty.
            if (companyEntity.getCompany_products() != null && !"0".equals(company_level)) {
                // The product row uses the same condition as the stones: the product list must be
                // non-null and the level must not be "0".
                holder.imageLayout.setVisibility(View.VISIBLE);
                // All three slots are cleared first so that a recycled holder does not keep the
                // previous company's images. Without this, a company with fewer products or empty
                // images would show stale pictures.
                holder.img1.setImageDrawable(null);
                holder.img2.setImageDrawable(null);
                holder.img3.setImageDrawable(null);
                for (int i = 0; i < companyEntity.getCompany_products().size(); i++) {
                    if ((i == 0) && StringUtil.isNotNull(companyEntity.getCompany_products().get(i).getProduct_image())) {
                        // Product images load through Setting.loadImage with the row's context and
                        // the same fixed size arguments in all three slots.
                        Setting.loadImage(context,companyEntity.getCompany_products().get(0).getProduct_image() + "", holder.img1, 250, 200);
                        holder.img1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else if ((i == 1) && StringUtil.isNotNull(companyEntity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context,companyEntity.getCompany_products().get(1).getProduct_image() + "", holder.img2, 250, 200);
                        holder.img2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else if ((i == 2) && StringUtil.isNotNull(companyEntity.getCompany_products().get(i).getProduct_image())) {
                        Setting.loadImage(context,companyEntity.getCompany_products().get(2).getProduct_image() + "", holder.img3, 250, 200);
                        holder.img3.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            } else {
                // GONE removes the product row from the layout, so it takes no space.
                holder.imageLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setData(List<NewCompListEntity> Entitylist) {
        // setData swaps the reference rather than copying entries, then notifyDataSetChanged
        // rebinds every visible row.
        this.list = Entitylist;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // remove, insert and clear act on whichever list setData stored last, through the base
        // class's helpers.
        remove(list, position);
    }

    public void insert(NewCompListEntity data, int position) {
        insert(list, data, position);
    }

    public void clear() {
        clear(list);
    }
}
